/*
 * Builds the bottom toolbar of the letter chat screen, a bar in the weibo_bg colour holding a
 * single image button. The button shows a selector drawable and gets a BottomBarClickListener
 * bound to this bar. On each layout pass, the button is placed at the LayoutProvider's letter
 * button rectangle rather than at a position worked out from the bar's own size. After clear() the
 * bar must not be laid out again, because onLayout still uses actionButton.
 */
package com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboDetial;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticlePersonalLetterModel;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboHome.LayoutProvider;
import com.zalrito.SYLATO_Phone.callbacks.ChatInputListener;

public class WeiboLetterChatBottomBar extends ViewGroup {

    private Rect bounds = null;
    private ImageView actionButton = null;
    private String caption = null;
    /**
     * Package-visible; it stays null until setInputListener is called and is set back to null by
     * clear().
     */
    ChatInputListener inputListener = null;
    LayoutProvider controller = null;
    ArticlePersonalLetterModel letter = null;
    WeiboLetterChatView chatView = null;

    public WeiboLetterChatBottomBar(Context context, WeiboLetterChatView chatView,
            LayoutProvider controller, ArticlePersonalLetterModel letter) {
        super(context);
        this.chatView = chatView;
        this.controller = controller;
        this.letter = letter;
        actionButton = new ImageView(context);
        actionButton.setScaleType(ImageView.ScaleType.CENTER);
        actionButton.setImageResource(R.drawable.weibo_letter_detail_bottom_selector);
        this.addView(actionButton);
        // The listener is given this bar, so it can reach the bar's fields from the click handler.
        actionButton.setOnClickListener(new BottomBarClickListener(this));
        this.setBackgroundResource(R.color.weibo_bg);
    }

    /**
     * 清理全部对象
     */
    public final void clear() {
        // Child views are detached before the fields are nulled, so the button is no longer in the
        // hierarchy once its reference is gone.
        removeAllViews();
        actionButton = null;
        this.inputListener = null;
        bounds = null;
    }

    public final void setInputListener(ChatInputListener listener) {
        this.inputListener = listener;
    }

    /**
     * 重新计算布局
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The rectangle is kept only as a record of the last pass; the button's position does not
        // depend on it.
        bounds = new Rect(l, t, r, b);
        if (bounds != null) {
            Rect inputbounds = controller.getLayoutMetrics().getLetterButtonRect();
            // Child layout coordinates are relative to this bar, so the provider's rectangle must
            // be given in the bar's own space, not in screen space.
            actionButton.layout(inputbounds.left, inputbounds.top, inputbounds.right,
                    inputbounds.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    public WeiboLetterChatBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiboLetterChatBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
