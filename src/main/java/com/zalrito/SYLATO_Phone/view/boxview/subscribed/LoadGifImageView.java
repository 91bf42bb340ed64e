/*
 * Shows a still image or a GIF loaded by a LoadGifTask bound to this view, and can force the
 * height to a ratio of the measured width. At most one task is held: setGifUrl and clear cancel
 * the previous task first.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;

public class LoadGifImageView extends ImageView {

    private LoadGifTask gifTask;
    private float heightWidthScale = 1f;
    private boolean fixedHeightWidthScale = false;

    public LoadGifImageView(Context context) {
        super(context);
    }

    public LoadGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadGifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is computed from the measured width. Scale 0.5 with width 600 gives 300, and
        // fractional pixels are truncated by the int cast.
        if(fixedHeightWidthScale){
            int measureWidth = getMeasuredWidth();
            setMeasuredDimension(measureWidth, (int)(heightWidthScale * measureWidth));
        }
    }

    /**
     * An empty or null URL only cancels the running load and leaves the current drawable in place.
     */
    public void setGifUrl(String gifUrl){
        cancelGifLoad();
        if(!TextUtils.isEmpty(gifUrl)){
            gifTask = new LoadGifTask(this,gifUrl,getContext(),true);
            gifTask.execute();
        }
    }

    public void setFixedHeightWidthScale(boolean fixed) {
        fixedHeightWidthScale = fixed;
    }

    public void setHeightWidthScale(float scale) {
        heightWidthScale = scale;
    }

    public void cancelGifLoad(){
        // Cancels with interruption allowed and drops the reference, so repeated calls are
        // harmless.
        if(gifTask!=null){
            gifTask.cancel(true);
            gifTask = null;
        }
    }

    public void clear(){
        cancelGifLoad();
        setImageDrawable(null);
    }
}
