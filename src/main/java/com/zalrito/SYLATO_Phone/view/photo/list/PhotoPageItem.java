/*
 * Mutable record of one positioned element on a photo page: its type, pixel size, left and top
 * margins inside the page, and a view id. PhotoPageLayouter fills these records and PhotoPageView
 * turns each one into a child view with matching layout params. The kind and role strings are
 * stored, but this class has no getter for them.
 */
package com.zalrito.SYLATO_Phone.view.photo.list;

public class PhotoPageItem {
	private PhotoPageItemType type;
	private int width;
	private int height;
	private int leftMargin;
	private int topMargin;
	private String kind;
	private String role;
	public final PhotoPageItemType getType() {
		return type;
	}
	public final void setType(PhotoPageItemType type) {
		this.type = type;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}
	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}
	public void setKind(String kind) {
		this.kind = kind;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public void setId(int id) {
		this.id = id;
	}
	private int id;

	public int getHeight() {
		return this.height;
	}
	public int getWidth(){
		return this.width;
	}
	public int getLeftMargin(){
		return this.leftMargin;
	}
	public int getTopMargin(){
		return this.topMargin;
	}
	public int getId(){
		return this.id;
	}
}
