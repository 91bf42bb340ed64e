/*
 * A popup panel of LayoutDimens.panelWidth width and content height, shown below an anchor and
 * shifted toward the right side of the screen using the current display width.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zalrito.SYLATO_Phone.view.components.LayoutDimens;

public class DropDownPopupWindow extends PopupWindow{
	
	
	public View contentView = null;
	private Context context = null;
	public DropDownPopupWindow(Context context, View parentView,View contentView) {
		super(parentView);
		this.context = context;
		this.contentView = contentView;
		setContentView(contentView);
		setWidth(LayoutDimens.panelWidth);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	
    public void showAtAnchor(View anchor) {
    	showAtAnchor(anchor, 0, 0);
    }
	
    public void showAtAnchor(View anchor, int xOffset, int yOffset) {
    	
	    WindowManager windowMgr = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	    DisplayMetrics dm = new DisplayMetrics();
	    windowMgr.getDefaultDisplay().getMetrics(dm);
	    int oScreenScreenWidth = dm.widthPixels;
	    try {
	    	 // The x offset is measured from the anchor's left edge. With a 1080 px display, a 400
	    	 // px panel and no extra offset, it is 1080-400-5 = 675, so the panel ends 5 px short
	    	 // of the right edge only when the anchor starts at x 0. Any exception from showing is
	    	 // dropped.
	    	 showAsDropDown(anchor, oScreenScreenWidth - LayoutDimens.panelWidth-5+xOffset, 5+yOffset);
	    } catch (Exception e) {
	    }
		
    }
	

}
