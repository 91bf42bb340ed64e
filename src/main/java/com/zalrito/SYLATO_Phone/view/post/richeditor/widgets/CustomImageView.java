/*
 * Adds two caller-managed values to an AppCompatImageView: a file path and a Bitmap. The class
 * only stores them and never passes either one to the image view, so setting them does not change
 * what is drawn.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CustomImageView extends AppCompatImageView {

    private String absolutePath;
    /**
     * Storing a bitmap here does not display it; callers still have to set the image on the view
     * separately.
     */
    private Bitmap bitmap;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
