/*
 * Binds one bullet-comment row. It picks the background from the message type, and for a host
 * comment (type 3) with a valid icon URL and a SpannableStringBuilder text, it loads a rounded
 * host badge through Glide and lays it as a DrawableSpan over the first two characters before
 * showing the text. The holder keeps the pending Glide target so each rebind cancels the earlier
 * request first. BulletMessage is the value that LiveBulletEmitter queues and that the adapter
 * hands to bind.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.components.DrawableSpan;

final class BulletViewHolder extends RecyclerView.ViewHolder {

    private final TextView textView;
    private final Context context;

    /**
     * Set only while a host-icon request started by the latest bind is pending or delivered. bind
     * clears and nulls it before doing anything else.
     */
    @Nullable
    private CustomTarget<Drawable> loadingTarget;

    BulletViewHolder(@NonNull View itemView) {
        super(itemView);
        this.textView = itemView.findViewById(R.id.v_live_bullet_item);
        this.context = itemView.getContext();
    }

    // 单纯显示文本，或者需要主播角标
    void bind(@NonNull BulletViewHolder.BulletMessage message) {
        // 1. 无论是否需要主播标与否，首先都应该设置 文字背景
        // 2. 设置文字内容
        // 3. 若是主播，载入主播图标，加入到到文字中
        CharSequence text = message.text;
        // Clearing happens before the path is chosen. Without it, a recycled holder could receive
        // the previous message's icon callback and overwrite the new row's text with the old
        // message.
        if (loadingTarget != null) {
            GlideProvider.with(context).clear(loadingTarget);
            loadingTarget = null;
        }

        // 1. 设置背景，类型 3 为主播评论
        if (message.type == 3) {
            textView.setBackgroundResource(R.drawable.bg_v_live_item_bullet_host);
            // 2. 文字状态为复杂类型
            if (URLUtil.isValidUrl(message.iconUrl) && text instanceof SpannableStringBuilder) {
                assert message.iconUrl != null;
                loadHostIcon((SpannableStringBuilder) text, message.iconUrl);
                // On this path the text is set only inside the Glide callbacks, so the TextView
                // keeps its previous text until the icon arrives or the load fails.
                return;
            }
        } else {
            textView.setBackgroundResource(R.drawable.bg_v_live_item_bullet);
        }

        // 2. 纯文字布局
        textView.setText(text);
    }

    private void loadHostIcon(SpannableStringBuilder text, @NonNull String iconUrl) {
        Resources resources = context.getResources();
        final int iconSize = resources.getDimensionPixelSize(R.dimen.v_live_comment_host_icon_square);
        final int borderColor = resources.getColor(R.color.v_live_border_color);
        final int cornorRadius = resources.getDimensionPixelSize(R.dimen.v_live_comment_host_icon_radius);
        // 4. 角标图形与文字间的距离
        final int iconHorizontalMargin = resources.getDimensionPixelSize(R.dimen.v_live_comment_host_icon_right_padding);
        // The cast holds because into() returns the target passed to it. The bitmap is forced to
        // an iconSize square, center-cropped, and then given the rounded border using cornorRadius
        // and borderColor.
        loadingTarget = (CustomTarget<Drawable>) GlideProvider.with(context)
                .asDrawable()
                .load(iconUrl)
                .override(iconSize, iconSize)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new Transformation[]{
                        new CenterCrop(),
                        new RoundedBorderTransformation(context, cornorRadius, 0, 0, borderColor, 0xF)
                })
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        applyIcon(resource, transition);
                    }

                    public void applyIcon(
                            @NonNull Drawable resource,
                            @Nullable Transition<? super Drawable> transition
                    ) {

                        // 3. 创建 Span
                        DrawableSpan drawableSpan = new DrawableSpan(context, resource);
                        drawableSpan.setIconSize(iconSize);
                        drawableSpan.setRightPadding(iconHorizontalMargin);
                        // 5. 代替角标的文字
                        int noText = "  ".length();
                        // The span covers indices 0 to 2, so the icon draws in place of the first
                        // two characters of the message. A text shorter than two characters would
                        // make setSpan throw an IndexOutOfBoundsException.
                        text.setSpan(drawableSpan, 0, noText, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(text);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // On failure the same text is shown without a badge, so the two leading
                        // characters stay visible as plain text.
                        textView.setText(text);
                    }

                    // Nothing is reset here, because the next bind sets the background and the
                    // text itself.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // do nothing
                    }
                });
    }

    /**
     * Immutable bullet record. Type 3 marks a host comment. filterKey is compared by
     * LiveBulletEmitter against registered keys to drop one matching message. iconUrl is read only
     * for type 3.
     */
    final static class BulletMessage {

        final int type;
        @NonNull
        final CharSequence text;
        final String filterKey;

        @Nullable
        final String iconUrl; // 主播角标图片链接

        BulletMessage(int type, @NonNull CharSequence text, @NonNull String filterKey, @Nullable String iconUrl) {
            this.type = type;
            this.text = text;
            this.filterKey = filterKey;
            this.iconUrl = iconUrl;
        }

        /**
         * Field-by-field copy that shares the same text reference. A span set on a
         * SpannableStringBuilder through one copy is therefore seen through the other.
         */
        BulletMessage(BulletMessage origin) {
            this.type = origin.type;
            this.text = origin.text;
            this.filterKey = origin.filterKey;
            this.iconUrl = origin.iconUrl;
        }
    }
}
