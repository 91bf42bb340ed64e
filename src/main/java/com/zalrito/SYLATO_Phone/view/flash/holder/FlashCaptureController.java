/*
 * Binds one flash item's bundle to its title, keywords, summary, date, divider, images and
 * function bar, and colors the item in either a fixed dark style or the day/night theme. Any
 * looked-up view may be missing from the layout, so each use is null-checked. Taps go through a
 * gesture detector: a confirmed single tap and a double tap each dispatch an item event with the
 * bundle and position from the latest successful bindData. Nothing is dispatched before such a
 * bind.
 */
package com.zalrito.SYLATO_Phone.view.flash.holder;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.flash.BundleFlags;
import com.zalrito.SYLATO_Phone.view.flash.FlashFunctionLayout;

import java.util.ArrayList;

import action.ItemAction;

/**
 * 快讯条目的视图：绑定数据、日夜间/固定样式，截图时隐藏操作栏
 */
public class FlashCaptureController {
    @NonNull
    private final View itemView;
    @Nullable
    public final TextView titleView;
    @Nullable
    public final TextView symbolView;
    @Nullable
    public final TextView summaryView;
    @Nullable
    public final ImageView imageView;
    @Nullable
    private final TextView dateView;
    @Nullable
    private final ImageView maskView;
    @Nullable
    private final View dividerView;
    @Nullable
    private final View contentView;
    @Nullable
    private final FlashFunctionLayout functionLayout;
    /**
     * Set only by bindData, and null until a bundle with an article is bound, which keeps taps
     * from dispatching events for an empty item.
     */
    private Bundle data;
    private int position;

    public FlashCaptureController(@NonNull View itemView) {
        this.itemView = itemView;
        titleView = itemView.findViewById(R.id.flash_title);
        symbolView = itemView.findViewById(R.id.flash_symbol);
        summaryView = itemView.findViewById(R.id.flash_summary);
        imageView = itemView.findViewById(R.id.flash_image);
        dateView = itemView.findViewById(R.id.flash_date);
        maskView = itemView.findViewById(R.id.flash_mask);
        dividerView = itemView.findViewById(R.id.flash_body_divider);
        contentView = itemView.findViewById(R.id.flash_content);
        functionLayout = itemView.findViewById(R.id.flash_function);
        // 单击打开正文，双击点赞
        GestureDetector detector = new GestureDetector(itemView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector receive the rest of the gesture, which
                // it needs to tell a single tap from a double tap.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout passes with no second tap, so a double
                // tap never also opens the item; the click reaches the listener set below.
                return itemView.performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (data != null) {
                    BundleFlags.dispatchEvent(ItemAction.ITEM_DOUBLE_CLICK, data, position);
                }
                return true;
            }
        });
        // When the detector reports an event handled, the view's own touch handling is skipped, so
        // clicks arrive only through performClick in onSingleTapConfirmed.
        itemView.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
        itemView.setOnClickListener(v -> {
            if (data != null) {
                BundleFlags.dispatchEvent(ItemAction.ITEM_CLICK, data, position);
            }
        });
    }

    /**
     * 内容区让出状态栏和底部栏的位置
     */
    public void applyRect(Rect rect) {
        if (contentView != null) {
            // Each edge of the rect becomes the same edge's padding, replacing whatever padding
            // the content had.
            contentView.setPadding(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    /**
     * 深色底、白字
     */
    public void applyFixedStyle() {
        itemView.setBackgroundColor(Color.BLACK);
        // 0xCCFFFFFF is white at alpha 0xCC, about 80% opaque, used for summary and date.
        setTextColors(Color.WHITE, 0xCCFFFFFF);
    }

    public void applyThemeStyle(boolean nightMode) {
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),
                nightMode ? R.color.flash_item_background_night : R.color.flash_item_background));
        setTextColors(ContextCompat.getColor(itemView.getContext(), nightMode ? R.color.flash_title_night : R.color.flash_title),
                ContextCompat.getColor(itemView.getContext(), nightMode ? R.color.flash_summary_night : R.color.flash_summary));
    }

    /**
     * Title and keywords take titleColor; summary and date take textColor.
     */
    private void setTextColors(int titleColor, int textColor) {
        for (TextView view : new TextView[]{titleView, symbolView}) {
            if (view != null) {
                view.setTextColor(titleColor);
            }
        }
        for (TextView view : new TextView[]{summaryView, dateView}) {
            if (view != null) {
                view.setTextColor(textColor);
            }
        }
    }

    public void bindData(@NonNull Bundle bundle, int position) {
        ArticleModel article = bundle.getParcelable("p_article_obj_key");
        if (article == null) {
            // A bundle without an article changes nothing: the views and the stored data and
            // position stay as the last bind left them.
            return;
        }
        this.data = bundle;
        this.position = position;
        if (titleView != null) {
            titleView.setText(article.getTitle());
        }
        if (summaryView != null) {
            // HTML is reduced to plain text and trimmed; null or empty content shows an empty
            // string.
            summaryView.setText(TextUtils.isEmpty(article.getContent()) ? "" : Html.fromHtml(article.getContent()).toString().trim());
        }
        if (symbolView != null) {
            boolean hasKeywords = article.getTemplateInfo() != null && article.getTemplateInfo().getKeywords() != null;
            // Keywords are joined by single spaces, so ['A', 'B'] shows as 'A B'; a missing
            // template or keyword list shows nothing.
            symbolView.setText(hasKeywords ? TextUtils.join(" ", article.getTemplateInfo().getKeywords()) : "");
        }
        if (dateView != null) {
            dateView.setText(bundle.getCharSequence("c_item_date_key"));
        }
        if (dividerView != null) {
            dividerView.setVisibility(bundle.getBoolean("b_body_divider_visible_key") ? View.VISIBLE : View.GONE);
        }
        // Applied only when the key is present; otherwise the last style call's background stays,
        // and a later applyThemeStyle or applyFixedStyle overrides this color.
        if (bundle.containsKey("i_bg_color_key")) {
            itemView.setBackgroundColor(bundle.getInt("i_bg_color_key"));
        }
        if (maskView != null) {
            Glide.with(maskView).load(bundle.getString("s_img_mask_url_key")).into(maskView);
        }
        if (imageView != null) {
            ArrayList<Bundle> pictures = bundle.getParcelableArrayList("pal_article_pic_list_key");
            // The first picture's media URL wins; a null or empty picture list falls back to the
            // article thumbnail.
            String url = pictures == null || pictures.isEmpty() ? article.getThumbnail_pic() : pictures.get(0).getString("s_media_url_key");
            Glide.with(imageView).load(url).into(imageView);
        }
        if (functionLayout != null) {
            functionLayout.bindData(bundle, position);
        }
    }

    /**
     * 截图时隐藏操作栏，截图后恢复
     */
    public void setDecorationsVisible(boolean visible) {
        if (functionLayout != null) {
            // INVISIBLE rather than GONE keeps the bar's space, so the item's layout does not
            // shift between the on-screen view and the capture.
            functionLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
