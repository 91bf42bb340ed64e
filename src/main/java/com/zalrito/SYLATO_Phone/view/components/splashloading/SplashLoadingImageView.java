/*
 * An ImageView that decodes a drawable resource into a bitmap kept in a field and shows it only
 * when showBitmap or resetBitmap is called; both put that same decoded bitmap on the view.
 */
package com.zalrito.SYLATO_Phone.view.components.splashloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.widget.ImageView;

public class SplashLoadingImageView extends ImageView {

    Bitmap currentBitmap=null;
    Bitmap bitmapBackup=null;

    public SplashLoadingImageView(Context context) {
        super(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Only decodes and stores the bitmap, so the image stays blank until showBitmap or resetBitmap
     * runs; the splash view calls resetBitmap straight after this.
     */
    public void setImageSrc(int drawableId){
        currentBitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        bitmapBackup=currentBitmap;
    }

    public void showBitmap(){
        setImageBitmap(currentBitmap);
    }

    public void resetBitmap(){
        setImageBitmap(currentBitmap);
    }
}
