/*
 * Wraps another view in place: this layout takes the child's slot and layout params in the child's
 * parent, then holds the child full size with a download icon drawn on top. Taps on the icon go to
 * an OnClickDownloadListener, and all other taps are forwarded to the wrapped child. setState
 * switches the icon among the download image, an animated loading GIF and hidden. Wrapping and
 * unwrapping happen in posted runnables that check a shared AtomicBoolean when they run, so
 * whichever of setupWrappedChildView or unloadWrappedChildView was called last decides the
 * outcome. The hide, recycle and gesture-reset callbacks are forwarded to the wrapped child when
 * it implements ArticleListCallback.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.zalrito.SYLATO_Phone.R;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.droidsonroids.gif.GifDrawable;

public class ProvincialTrafficWrappedLayout extends FrameLayout implements ArticleListCallback {

    private ImageView imageView;
    private OnClickDownloadListener clickDownloadListener;


    private Drawable defaultDrawable;
    /**
     * Stays null when the GIF cannot be loaded, and setState checks for that before starting or
     * stopping it.
     */
    private GifDrawable loadingDrawable;

    public ProvincialTrafficWrappedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.provincial_traffic_wrapped_layout, this);
        imageView = findViewById(R.id.wrapped_image_view);

        // 默认下载图标
        defaultDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.image_download, null);

        // 加载图标
        try {
            loadingDrawable = new GifDrawable(getResources(), R.drawable.loading);
        } catch (IOException e) {
            // 加载图标不可用时忽略
        }

        imageView.setImageDrawable(defaultDrawable);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // dummy click listener.
            }
        });
    }

    /**
     * Position of the last ACTION_UP, read by performClick to decide whether the tap hit the icon.
     */
    private int lastUpX = 0;
    private int lastUpY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records the ACTION_UP position so performClick can route the tap. The hit rect and the
        // event coordinates are both in this layout's space.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            lastUpX = (int) ev.getX();
            lastUpY = (int) ev.getY();
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean performClick() {
        if (wrappedChildView != null) {
            Rect imgRect = new Rect();
            imageView.getHitRect(imgRect);
            if (imgRect.contains(lastUpX, lastUpY)) {
                // 点击图片，触发下载
                if (clickDownloadListener != null) {
                    clickDownloadListener.onDownloadClick();
                }
            } else {
                // 点击提示标语，触发点击
                wrappedChildView.performClick();
            }
            return true;
        }
        return super.performClick();
    }

    @Override
    public void setClickable(boolean clickable) {
        // Once a child is wrapped, clickability is applied to the child instead of to this layout.
        if (wrappedChildView != null) {
            wrappedChildView.setClickable(clickable);
        } else {
            super.setClickable(clickable);
        }
    }

    /**
     * Accepts 0 for the download icon, 1 for the loading animation and 2 to hide the icon; other
     * values do nothing. In state 1 without a GIF, the icon shows nothing but stays visible.
     */
    public void setState(int state) {
        switch (state) {
            case 0: {
                // 普通态
                if (loadingDrawable != null) {
                    loadingDrawable.stop();
                }
                imageView.setImageDrawable(defaultDrawable);
                imageView.setVisibility(View.VISIBLE);
            }
                break;
            case 1: {
                // 加载态
                if (loadingDrawable != null) {
                    loadingDrawable.start();
                }
                imageView.setImageDrawable(loadingDrawable);
                imageView.setVisibility(View.VISIBLE);
            }
                break;
            case 2: {
                // 下载完成，隐藏
                imageView.setImageDrawable(null);
                imageView.setVisibility(View.GONE);
            }
                break;
            default:
                break;
        }
    }

    public void setOnClickDownloadListener(OnClickDownloadListener onClickDownloadListener) {
        this.clickDownloadListener = onClickDownloadListener;
    }

    /**
     * Only the most recently posted wrap or unwrap runnable is tracked, which is the one
     * cancelPending can remove. The lock covers assigning it and posting it.
     */
    private Runnable pendingRunnable = null;
    private final Object lock = new Object();
    /**
     * Set to true by setupWrappedChildView and false by unloadWrappedChildView. Each runnable
     * checks it when it runs, so an unwrap followed quickly by a wrap makes the pending unwrap
     * return without acting.
     */
    private final AtomicBoolean wrapping = new AtomicBoolean(false);

    public void unloadWrappedChildView(final View child) {
        log(" unloadWrappedChildView (1) ", ((TableFocusItemView) child).title);
        if (!(getParent() instanceof ViewGroup)) {
            return;
        }
        // Only a child currently held by a wrapper of this type is unwrapped.
        if (!(child.getParent() instanceof ProvincialTrafficWrappedLayout)) {
            return;
        }
        wrapping.set(false);
        log(" unloadWrappedChildView (2) ", ((TableFocusItemView) child).title);
        // 同步
        synchronized (lock) {
            log(" unloadWrappedChildView (2.1) ", ((TableFocusItemView) child).title);
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    if (wrapping.get()) {
                        return;
                    }
                    // Parent, slot index and params are read when the runnable runs, and the child
                    // is put back into this layout's slot with this layout's params.
                    ViewGroup parent = (ViewGroup) getParent();
                    ViewGroup.LayoutParams params = getLayoutParams();
                    int index = parent.indexOfChild(ProvincialTrafficWrappedLayout.this);

                    removeView(child);
                    parent.removeView(ProvincialTrafficWrappedLayout.this);
                    parent.addView(child, index, params);
                    log(" unloadWrappedChildView (3) ", ((TableFocusItemView) child).title);
                }
            };

            post(pendingRunnable);
        }
    }

    private View wrappedChildView;

    public void setupWrappedChildView(final View child) {
        log(" setupWrappedChildView (1) ", ((TableFocusItemView) child).title);
        if (!(child.getParent() instanceof ViewGroup)) {
            return;
        }
        log(" setupWrappedChildView (1.1) ", ((TableFocusItemView) child).title);
        // A child that is already wrapped is not wrapped again; only the icon is reset to its
        // download state.
        if (child.getParent() instanceof ProvincialTrafficWrappedLayout) {
            setState(0);
            log(" setupWrappedChildView (1.2) ", ((TableFocusItemView) child).title);
            return;
        }
        wrapping.set(true);
        log(" setupWrappedChildView (2) ", ((TableFocusItemView) child).title);
        // 同步
        synchronized (lock) {
            log(" setupWrappedChildView (2.1) ", ((TableFocusItemView) child).title);
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!wrapping.get()) {
                        return;
                    }
                    // The child's original params move to this layout, and the child gets
                    // MATCH_PARENT params inside it so it fills the wrapper.
                    ViewGroup parent = (ViewGroup) child.getParent();
                    ViewGroup.LayoutParams childParams = child.getLayoutParams();
                    int index = parent.indexOfChild(child);

                    parent.removeView(child);
                    parent.removeView(ProvincialTrafficWrappedLayout.this);
                    addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    parent.addView(ProvincialTrafficWrappedLayout.this, index, childParams);
                    // bring image to front
                    imageView.bringToFront();

                    // save wrapped child view reference
                    wrappedChildView = child;
                    log(" setupWrappedChildView (3) ", ((TableFocusItemView) child).title);
                }
            };

            post(pendingRunnable);
        }

    }

    /**
     * Removes only the last posted runnable; onItemHidden uses it so no wrap or unwrap runs after
     * the page is hidden.
     */
    private void cancelPending() {
        if (pendingRunnable != null) {
            removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
    }

    // no-op
    private void log(String function, String title) {
    }

    public View getWrappedChildView() {
        return wrappedChildView;
    }

    @Override
    public void initGesture() {
        // Gesture resets are forwarded to the wrapped child, since this layout keeps no gesture
        // state of its own.
        if (wrappedChildView instanceof ArticleListCallback) {
            ((ArticleListCallback) wrappedChildView).initGesture();
        }
    }

    @Override
    public void onItemHidden() {
        // dispatch message to wrapped article list view
        if (wrappedChildView instanceof ArticleListCallback) {
            ((ArticleListCallback) wrappedChildView).onItemHidden();
        }
        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }

        cancelPending();
    }

    @Override
    public void onItemRecycled() {
        // dispatch message to wrapped article list view
        if (wrappedChildView instanceof ArticleListCallback) {
            ((ArticleListCallback) wrappedChildView).onItemRecycled();
        }

        // After recycling, both drawables are gone, so setState(0) and setState(1) leave the icon
        // visible but empty.
        if (loadingDrawable != null) {
            // 释放掉动画资源
            loadingDrawable.recycle();
            loadingDrawable = null;
        }

        // 释放掉默认下载图
        if (defaultDrawable != null) {
            defaultDrawable = null;
        }

    }

    /**
     * Receives taps that land inside the download icon's hit rect.
     */
    public interface OnClickDownloadListener {
        void onDownloadClick();
    }

}
