/*
 * Builds the top toolbar of the letter chat screen: a back button, a refresh button and a centred
 * white title inside a LinearLayout, all on the weibo_bg colour. The constructor creates and adds
 * the three children. onLayout then places each one at a rectangle taken from the LayoutProvider's
 * layout metrics, so the bar's own bounds do not affect where they go. Click listeners are bound
 * to this bar, and setListener stores the callback object they can read. clear() detaches the
 * children and nulls the buttons, so the bar must not be laid out afterwards.
 */
package com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboDetial;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboHome.LayoutProvider;
import com.zalrito.SYLATO_Phone.callbacks.ChatBackListener;

public class WeiboLetterChatTopBar extends ViewGroup {

    private LinearLayout titleLayout = null; // 标题布局
    private TextView titleView = null; // 标题
    private ImageView backButton = null; // 回退按钮
    private ImageView refreshButton = null; // 刷新按钮
    /**
     * Package-visible; it stays null until setListener is called and is set back to null by
     * clear().
     */
    ChatBackListener listener = null;
    private Rect bounds = null;// 该View中所有控件的位置参数
    private LayoutProvider controller = null;
    private RotateAnimation rotateAnimation = null;

    public WeiboLetterChatTopBar(Context context, LayoutProvider controller) {
        super(context);
        this.controller = controller;

        // 返回按钮
        backButton = new ImageView(context);
        backButton.setImageResource(R.drawable.selector_weibo_back_btn);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setBackgroundColor(Color.TRANSPARENT);
        this.addView(backButton);
        // The back and refresh listeners are each given this bar rather than a callback, so they
        // reach listener through it.
        backButton.setOnClickListener(new TopBarBackClickListener(this));
        // 刷新按钮
        refreshButton = new ImageView(context);
        refreshButton.setImageResource(R.drawable.selector_weibo_refresh_button);
        refreshButton.setScaleType(ImageView.ScaleType.CENTER);
        refreshButton.setBackgroundColor(Color.TRANSPARENT);
        this.addView(refreshButton);
        refreshButton.setOnClickListener(new TopBarRefreshClickListener(this));

        // 标题
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        // TextView.setTextSize(float) reads the value as scaled pixels, so the title follows the
        // user's font scale.
        titleView.setTextSize(20);
        titleView.setGravity(Gravity.CENTER);
        // 标题布局
        titleLayout = new LinearLayout(context);
        // Wrap-content params let titleLayout's centre gravity place the title in the middle of
        // the title rectangle.
        LinearLayout.LayoutParams titlelayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.addView(titleView, titlelayoutParams);
        this.addView(titleLayout);

        this.setBackgroundResource(R.color.weibo_bg);
    }

    /**
     * 清理全部对象
     */
    public final void clear() {
        // titleView and titleLayout are not nulled here, so setTitle still works after clear() but
        // has no visible effect once the views are detached.
        removeAllViews();
        backButton = null;
        refreshButton = null;
        listener = null;
        bounds = null;
    }

    /**
     * 设置响应动作接口回调类对象——即该接口的实现类对象
     * 
     * @param listener
     *            : 接口回调对象
     */
    public final void setListener(ChatBackListener listener) {
        this.listener = listener;
    }

    /**
     * Safe to call at any time after construction, because titleView is created in the
     * constructor.
     */
    public final void setTitle(String title) {
        this.titleView.setText(title);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        bounds = new Rect(l, t, r, b);
        if (bounds != null) {
            // 返回按钮布局
            Rect backbounds = controller.getLayoutMetrics().getBackButtonRect();
            backButton.layout(backbounds.left, backbounds.top,
                    backbounds.right, backbounds.bottom);

            // 刷新按钮布局
            Rect refreshbounds = controller.getLayoutMetrics().getRefreshButtonRect();
            refreshButton.layout(refreshbounds.left, refreshbounds.top,
                    refreshbounds.right, refreshbounds.bottom);

            // 标题布局
            Rect titlebounds = controller.getLayoutMetrics().getTitleRect();
            // Size comes from the title rectangle: for example, left 100 and right 380 give a
            // width of 280. These pixel values are passed directly as the measure arguments before
            // layout.
            int width = titlebounds.right - titlebounds.left;
            int height = titlebounds.bottom - titlebounds.top;
            titleLayout.measure(width, height);
            titleLayout.layout(titlebounds.left, titlebounds.top,
                    titlebounds.right, titlebounds.bottom);

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    public WeiboLetterChatTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiboLetterChatTopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
