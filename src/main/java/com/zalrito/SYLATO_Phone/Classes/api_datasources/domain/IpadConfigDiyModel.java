/*
 * Holds a custom layout config read as strings from JSON: a background image address, its frame, a
 * title height and a hide flag. The frame text is a comma-separated "x,y,width,height" list.
 * getBgimageStartPoint, getBgimageWidth, getBgimageHeight and getBgimageFrame split it again on
 * every call and turn the parts into Android Point and Rect values. A frame that is malformed
 * yields defaults instead of an exception.
 */
package com.zalrito.SYLATO_Phone.Classes.api_datasources.domain;

import android.graphics.Point;
import android.graphics.Rect;

import com.zalrito.SYLATO_Phone.Classes.api_datasources.utils.Contant;

import java.util.Map;

import org.json.JSONObject;

public class IpadConfigDiyModel extends BasicModel {
	
	private String bgimage_url;
	private String bgimage_frame;
	private String title_h;
	private String hide_title;
	
	public void fillWithJSONObject(JSONObject jsonObj) {
		super.fillWithJSONObject(jsonObj);
		if(jsonObj!=null){
			this.bgimage_url = jsonObj.optString("bgimage_url", Contant.DEFAULT_NULL);
			this.bgimage_frame = jsonObj.optString("bgimage_frame", Contant.DEFAULT_NULL);
			this.title_h= jsonObj.optString("title_h", Contant.DEFAULT_NULL);
			this.hide_title= jsonObj.optString("hide_title", Contant.DEFAULT_NULL);
		}
	}
	
	/**
	 * 以定义的分割和顺序去获取指定的数字
	 * */
	public Point getBgimageStartPoint(){
		// Starts at (0,0), and a parsing failure is logged and leaves whatever was set so far.
		// Example: "10,abc" gives (10,0), and "10, 20" also gives (10,0) because Integer.valueOf
		// rejects the leading space.
		Point result = new Point();
		if(this.bgimage_frame!=null){
			try {
				String pointArray[] = this.bgimage_frame.split(",");
				result.x = Integer.valueOf(pointArray[0]);
				result.y = Integer.valueOf(pointArray[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public int getBgimageWidth(){
		// -1 means the frame had fewer than three parts or a non-integer third part, e.g.
		// "0,0,x,5".
		int result = -1;
		if(this.bgimage_frame!=null){
			try {
				String pointArray[] = this.bgimage_frame.split(",");
				result = Integer.valueOf(pointArray[2]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public int getBgimageHeight(){
		// -1 means the frame had fewer than four parts or a non-integer fourth part, e.g. "0,0,5".
		int result = -1;
		if(this.bgimage_frame!=null){
			try {
				String pointArray[] = this.bgimage_frame.split(",");
				result = Integer.valueOf(pointArray[3]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public Rect getBgimageFrame(){
		// Converts origin plus size into edges: "10,20,100,50" gives left 10, top 20, right 110
		// and bottom 70. A failure part way through leaves the later edges at 0, and the additions
		// are plain int sums with no range check.
		Rect result = new Rect();
		if(this.bgimage_frame!=null){
			try {
				String rectParam[] = this.bgimage_frame.split(",");
				result.left = Integer.valueOf(rectParam[0]);
				result.top = Integer.valueOf(rectParam[1]);
				result.right = result.left + Integer.valueOf(rectParam[2]);
				result.bottom = result.top + Integer.valueOf(rectParam[3]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public String getBgimage_url() {
		return bgimage_url;
	}

	public String getBgimage_frame() {
		return bgimage_frame;
	}

	public String getTitle_h() {
		return title_h;
	}

	public String getHide_title() {
		return hide_title;
	}

	public void setBgimage_url(String bgimage_url) {
		this.bgimage_url = bgimage_url;
	}

	public void setBgimage_frame(String bgimage_frame) {
		this.bgimage_frame = bgimage_frame;
	}

	public void setTitle_h(String title_h) {
		this.title_h = title_h;
	}

	public void setHide_title(String hide_title) {
		this.hide_title = hide_title;
	}

	@Override
	public Map toMap() {
		return null;
	}

}
