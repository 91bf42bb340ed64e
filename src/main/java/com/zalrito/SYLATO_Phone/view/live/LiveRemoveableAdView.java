/*
 * Floating live-event ad that can be dragged with one finger, and that counts as a tap when it
 * barely moves. onTouchEvent moves it by translation within bounds built from parentWidth,
 * parentHeight, its measured size and a padding. On release it snaps horizontally to one of two
 * edges. setActivityInfo loads the title and background image and skips the work when they are
 * unchanged. The parent sizes must be set through the setters before a drag, because the bounds
 * are computed from them.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveActivityInfoModel;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.lang.ref.WeakReference;

/**
 * 直播广告
 * <p/>
 *
 * 单指可拖动
 */
public class LiveRemoveableAdView extends FrameLayout {
    private float downX = 0, downY = 0;
    private int parentWidth = 0, parentHeight = 0;
    private int viewWidth = 0, viewHeight = 0;
    /**
     * Becomes true once the current gesture moves past dragSlop. On ACTION_UP it decides between a
     * click and a snap.
     */
    private boolean dragging = false;

    private static int dragSlop;
    private int padding = 0;

    private AutoHideHandler hideHandler; // 自动隐藏Handler

    /**
     * Accumulated translation. x stays between 0 and the negative span to the left, and y stays
     * between 0 and the span below.
     */
    private int offsetX, offsetY; // 位置偏移

    private AdClickListener listener; // 单击事件
    private TextView titleView; // 标题
    private TextView secondaryTextView; // 副标题

    private ImageView imageView; // 图片
    private LiveActivityInfoModel activityInfo;

    public LiveRemoveableAdView(Context context) {
        super(context);
        init();
    }

    public LiveRemoveableAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        padding = getResources().getDimensionPixelOffset(R.dimen.live_ad_content_view_padding);
        dragSlop = 5;

        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        addView(imageView, imgParams);

        activityInfo = new LiveActivityInfoModel();
        titleView = new TextView(getContext());
        secondaryTextView = new TextView(getContext());

        // The handler holds the view only weakly, so a pending tick does not keep a detached view
        // alive.
        hideHandler = new AutoHideHandler(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sizes are saved for the drag bounds used in onTouchEvent and snapVerticalToBounds.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance from the down point in this view's coordinates. It is added to the
                // offsets on every move.
                int dx = (int) (ev.getX() - downX);
                int dy = (int) (ev.getY() - downY);
                if (dx == 0 && dy == 0) {
                    break;
                }

                // A drag starts when either |dx| or |dy| reaches dragSlop.
                if (!dragging && (Math.abs(dx) < dragSlop && Math.abs(dy) < dragSlop)) {
                    // 移动距离需要大于Slop
                    break;
                }
                dragging = true;
                offsetX += dx;
                offsetY += dy;
                if (offsetX >= 0) {
                    offsetX = 0;
                }else if (offsetX < -(parentWidth - viewWidth - padding * 2)) {
                    offsetX = -(parentWidth - viewWidth - padding * 2);
                }

                // top never over screen
                if (offsetY <= 0) {
                    offsetY = 0;
                } else if (offsetY > parentHeight - viewHeight - padding * 2) {
                    offsetY = parentHeight - viewHeight - padding * 2;
                }
                ViewHelper.setTranslationX(this, offsetX);
                ViewHelper.setTranslationY(this, offsetY);
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    if (listener != null) {
                        listener.onAdClick();
                    }
                } else {
                    int snapX;
                    // Snaps to the nearer edge. With the numbers above, the midpoint is 1000/2 -
                    // 200/2 - 20 = 380, so offsetX -300 returns to 0 and -500 goes to -760.
                    if (-offsetX < parentWidth / 2.0f - viewWidth / 2.0f - padding) {
                        snapX = 0;
                    } else {
                        snapX = -(parentWidth - viewWidth - padding * 2);
                    }
                    ObjectAnimator.ofFloat(this, "translationX", offsetX, snapX).setDuration(300).start();
                    offsetX = snapX;

                }
                break;
        }

        // Every event is consumed, so touches on the ad never reach the views beneath it.
        return true;
    }

    /**
     * 重置: 纵向位置超出父容器范围时回弹
     */
    public void snapVerticalToBounds() {
        // Only the lower limit is checked, for example after parentHeight has been lowered since
        // the last drag.
        if (offsetY > parentHeight - viewHeight - padding * 2) { // 父容器高度-内容高度-padding的值
            int snapTo = parentHeight - viewHeight - padding * 2;
            ObjectAnimator.ofFloat(this, "translationY", offsetY, snapTo).setDuration(300).start();
            offsetY = snapTo;
        }
    }

    /**
     * 设置广告标题与图片
     */
    public void setActivityInfo(@NonNull LiveActivityInfoModel infoModel){

        if(TextUtils.isEmpty(infoModel.getText())){
            titleView.setVisibility(GONE);
        }else if(!infoModel.getText().equals(this.activityInfo.getText())){ // new data
            titleView.setVisibility(VISIBLE);
            titleView.setText(infoModel.getText());
        }

        ArticleMediaModel bgImage = infoModel.getBgImage();
        // Stores activityInfo before returning, so the next title compare uses this model.
        if(bgImage == null){
            activityInfo = infoModel;
            return;
        }

        // The image view's tag holds the last loaded URL, so the same URL does not reload the
        // image.
        if(!TextUtils.isEmpty(bgImage.getUrl()) && !bgImage.getUrl().equals(imageView.getTag())){
            if(imageView != null){
                imageView.setTag(bgImage.getUrl());
                ImageLoaderHelper.displayImage(bgImage.getUrl(), imageView, null,getContext());
            }
        }
        activityInfo = infoModel;
    }

    public void setListener(AdClickListener listener) {
        this.listener = listener;
    }


    public void setParentWidth(int parentWidth) {
        this.parentWidth = parentWidth;
    }

    public void setParentHeight(int parentHeight) {
        this.parentHeight = parentHeight;
    }

    // 定时回调
    public void onAutoHideTick() {
    }

    public interface AdClickListener {
        void onAdClick();
    }

    private class AutoHideHandler extends Handler {
        private WeakReference<LiveRemoveableAdView> viewRef;

        public AutoHideHandler(LiveRemoveableAdView view) {
            viewRef = new WeakReference<LiveRemoveableAdView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef.get() == null) {
                return;
            }

            viewRef.get().onAutoHideTick();

            // After each tick the handler re-posts itself one second later. Once a first message
            // arrives, it keeps ticking until the view is collected.
            sendEmptyMessageDelayed(10001, 1000);
        }
    }
}
