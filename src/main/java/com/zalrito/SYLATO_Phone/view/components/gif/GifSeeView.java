/*
 * Wraps a WebView to show one local image file. The constructor turns off zoom and scroll
 * containment and, on newer releases, switches to software rendering. loadImage wraps the file
 * path in a small HTML page stretched to full width.
 */
package com.zalrito.SYLATO_Phone.view.components.gif;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;


public class GifSeeView extends WebView {
    public GifSeeView(Context context) {
		this(context, null);
	}

	@TargetApi(11)
	public GifSeeView(Context context, AttributeSet attris) {
		super(context, attris);
		
		WebSettings webSet = getSettings();
		webSet.setBuiltInZoomControls(false);
		webSet.setSupportZoom(false);
		setScrollContainer(false);
		// HONEYCOMB is API 11, so only API 12 and above switch to a software layer.
		if (Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}	
	}

	public final void loadImage(String path) {
		// The page background follows the night-mode flag as it stands when the image is loaded.
		String bgColor = ThemeManager.NightModeHelper.isNightMode()?"#000000":"#ffffff";
		String html="<html><body style=\"text-align: center; background-color:"
				+ bgColor
				+ "; vertical-align: middle;\">"
				+ "<img  src='file://" + path
				+ "'  style='width:100%;'/></body></html>";
		loadDataWithBaseURL(null, html, "text/html", "utf-8",null);
	}

}
