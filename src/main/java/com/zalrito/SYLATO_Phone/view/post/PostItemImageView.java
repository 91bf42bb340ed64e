/*
 * Rounded image view for post items that derives its height from its width and can paint a
 * centered play icon for videos. On measuring, it keeps the width chosen by the parent class. It
 * sets the height equal to the width, or for B4to3 to the width times the custom ratio, with three
 * quarters as the fallback. The video flag and its icon are only read while drawing.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;

public class PostItemImageView extends RoundedImageView {

    private AspectRatio request = AspectRatio.A1to1;
    private boolean video;
    private Drawable videoIcon;
    /**
     * A value of -1 or any other non-positive value means no custom ratio, so B4to3 uses 3/4.
     */
    private float heightWidthRatio = -1;
    private boolean needBorder = true;//是否需要边框;

    public PostItemImageView(Context context) {
        super(context);
    }

    public PostItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
   重绘：宽度不变；4:3 时高度按比例（默认为宽度的3/4），其余情况高度等于宽度
    */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setNeedFixedWidthHeightRadio(false);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        final int height;
        switch (request) {
            // The default label sits before A1to1, so _default falls into the square case.
            default:
            case A1to1:
                height = width;
                break;
            case B4to3:
                // With a width of 200 and a ratio of 1.5 the height is 300. With no ratio it is
                // 150.
                height = heightWidthRatio>0 ? (int)(width*heightWidthRatio) : (int)(width * 3f/4);
                break;
        }
        setMeasuredDimension(width, height);
    }

    public void setRequest(AspectRatio request) {
        this.request = request;
        requestLayout();
    }

    public void setNeedBorder(boolean needBorder) {
        this.needBorder = needBorder;
    }

    public AspectRatio getRequest() {
        return request;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The icon is drawn after the image so that it appears on top.
        drawVideoIcon(canvas);
    }

    public void setHeightWidthRatio(float h_w_Ratio) {
        heightWidthRatio = h_w_Ratio;
    }

    private void drawVideoIcon(Canvas canvas) {
        if (videoIcon != null && video) {
            int iconWidth = videoIcon.getIntrinsicWidth();
            int iconHeight = videoIcon.getIntrinsicHeight();
            // With a 48x48 icon on a 200x200 view, the bounds are 76,76 to 124,124.
            videoIcon.setBounds(getWidth() / 2 - iconWidth / 2, getHeight() / 2 - iconHeight / 2,
                    getWidth() / 2 + iconWidth / 2, getHeight() / 2 + iconHeight / 2);
            videoIcon.draw(canvas);
        }
    }

    public void setVideo(boolean video) {
        this.video = video;
        // The drawable is loaded once and kept after video is switched off. No redraw is requested
        // here.
        if(video && videoIcon == null){
            videoIcon = ResourcesCompat.getDrawable(getResources(),R.drawable.icon_video_play_big,getContext().getTheme());
        }
    }

    public enum AspectRatio {
        A1to1,B4to3,_default
    }
}
