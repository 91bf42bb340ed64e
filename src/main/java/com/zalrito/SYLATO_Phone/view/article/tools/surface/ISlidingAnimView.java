/*
 * Contract for a view that animates from a current-page bitmap to a next view, reports to a
 * delegate and can be stopped.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.surface;

import android.graphics.Bitmap;
import android.view.View;

public interface ISlidingAnimView {
	   public void startPageTurning(int turnType,Bitmap currentViewBitmap,View nextView);
	   public void setDelegate(IDrawViewDelegate delegate);
	   public void close();
}
