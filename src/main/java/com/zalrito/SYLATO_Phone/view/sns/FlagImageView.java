/*
 * Shows a rounded image that paints a centred flag drawable over itself when marked as video and
 * can report taps on that flag. setVideo turns the flag on and loads a default play icon unless
 * setFlagResId has already set one. onDraw paints the flag after the image using bounds derived
 * from the view size, and onTouchEvent tests taps against those same bounds.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.res.ResourcesCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;

public class FlagImageView extends RoundedImageView{

    public FlagImageView(Context context) {
        super(context);
        // The inherited fixed width/height ratio is turned off at construction and again before every measure
        // pass.
        setNeedFixedWidthHeightRadio(false);
    }

    public FlagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNeedFixedWidthHeightRadio(false);
    }

    public FlagImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNeedFixedWidthHeightRadio(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setNeedFixedWidthHeightRadio(false);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    private OnFlagClickListener flagClickListener;
    private Drawable flagDrawable;
    private boolean isVideo;

    public OnFlagClickListener getmOnFlagClickListener() {
        return flagClickListener;
    }

    public void setmOnFlagClickListener(OnFlagClickListener mOnFlagClickListener) {
        this.flagClickListener = mOnFlagClickListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFlag(canvas);
    }

    private void drawFlag(Canvas canvas) {
        if(isVideo && flagDrawable != null) {
            int intrinsicWidth = flagDrawable.getIntrinsicWidth();
            int intrinsicHeight = flagDrawable.getIntrinsicHeight();
            // Centres the drawable at its intrinsic size; for example, a 100x80 view with a 24x24
            // icon gives the bounds (38,28)-(62,52). onTouchEvent tests taps against these bounds.
            flagDrawable.setBounds(getWidth()/2 - intrinsicWidth/2, getHeight()/2 - intrinsicHeight/2, getWidth()/2 + intrinsicWidth/2, getHeight()/2 + intrinsicHeight/2);
            flagDrawable.draw(canvas);
        }

    }

    public void setFlagResId(int drawId) {
        // Replaces the flag drawable; it is drawn only while isVideo is true.
        flagDrawable = ResourcesCompat.getDrawable(getResources(), drawId, getContext().getTheme());
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
        // The default icon is loaded only when no drawable is set, so one set by setFlagResId is
        // kept; passing false keeps the drawable but stops it from being drawn.
        if(isVideo && flagDrawable == null) {
            flagDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_video_play_small, getContext().getTheme());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a listener, the video flag and a drawable all present, every touch event is
        // consumed, so the superclass's own touch handling never runs; only an ACTION_UP inside
        // the bounds from the last draw calls onFlagClick.
        if(flagClickListener != null && isVideo && flagDrawable != null) {
            if(event.getAction() == MotionEvent.ACTION_UP) {
                if(flagDrawable.getBounds() != null && flagDrawable.getBounds().contains((int)event.getX(), (int)event.getY())) {
                    flagClickListener.onFlagClick();
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnFlagClickListener{
        void onFlagClick();
    }
}
