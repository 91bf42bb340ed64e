package com.zalrito.SYLATO_Phone.view.components;

/**
 * A screen's size in pixels, as PeopleInfoActivity measures it for its page.
 */
public class ScreenParams {
	public final int height;
	public final int width;

	public ScreenParams(int height, int width) {
		this.height = height;
		this.width = width;
	}
}
