/*
 * Rounded image view that can force its measured height to a set multiple of its measured width
 * and can load a GIF from a URL with LoadGifTask. It holds at most one task, and setting a new URL
 * or clearing the image cancels the one before.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;

public class BoxLoadGifImageView extends RoundedImageView {

    /**
     * Current GIF task, or null when none is running.
     */
    private LoadGifTask gifTask;

    private float heightWidthScale = 1.0f;
    private boolean fixedHeightWidthScale = false;

    public BoxLoadGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(fixedHeightWidthScale) {
            int width = getMeasuredWidth();
            // With a width of 200 and a scale of 1.5 the height is 300; the cast drops any
            // fraction.
            setMeasuredDimension(width, (int) (heightWidthScale * width));
        }

    }

    /**
     * set Gif url
     */
    public void setGifUrl(String gif_url) {

        // The old task is cancelled first, so an empty URL also stops any running load and leaves
        // no task behind.
        cancelGifTask();
        if (!TextUtils.isEmpty(gif_url)) {
            gifTask = new LoadGifTask(this, gif_url, getContext(), true);
            gifTask.execute();
        }

    }

    public void setFixedHeightWidthScale(boolean fixedHeightWidthScale){
        this.fixedHeightWidthScale = fixedHeightWidthScale;
    }

    @Override
    public void setHeightWidthScale(float scale){
        heightWidthScale = scale;
    }

    /**
     * 取消gif图片加载任务
     */
    public void cancelGifTask(){
        if (gifTask != null) {
            gifTask.cancel(true);
            gifTask = null;
        }
    }

    public void clearGifImage(){
        cancelGifTask();
        // The task is cancelled before the image is emptied.
        setImageDrawable(null);
    }

}
