/*
 * A horizontal strip of tappable emoji icons, each of which reports its key to the
 * EmojiClickListener. It starts with six bundled emojis. setEmojis rebuilds the strip from a model
 * list: default entries map to bundled drawables, and other entries load their image from a URL
 * and stay hidden until it arrives. Each bundled or loaded image is also handed to the linked
 * LiveEmojiContentView, so that view can animate the same keys; it must be linked before setEmojis
 * to receive them. Icons appear left to right in the order they are added.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiInfoModel;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.life.LifeListItemView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 *  底部的点击表情
 */

public class LiveEmojiBottomView extends LinearLayout {

    private ArrayList<ImageView> emojiViews;
    private ArrayList<LiveEmojiInfoModel> emojiModels; // 对应图片的key
    private EmojiClickListener clickListener;
    private LiveEmojiContentView contentView;

    public LiveEmojiBottomView(Context context) {
        super(context);
        init(context);
    }

    public LiveEmojiBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        emojiViews = new ArrayList<>();
        emojiModels = new ArrayList<>();

        // Runs before any content view can be linked, so these six keys are not pushed to it; the
        // content view registers the same six on its own.
        addDefaultEmojis();
    }

    private void addDefaultEmojis() {
        addDefaultEmoji("like", R.drawable.live_emoji_like);
        addDefaultEmoji("happy", R.drawable.live_emoji_happy);
        addDefaultEmoji("doge", R.drawable.live_emoji_doge);
        addDefaultEmoji("joy", R.drawable.live_emoji_joy);
        addDefaultEmoji("scream", R.drawable.live_emoji_scream);
        addDefaultEmoji("angry", R.drawable.live_emoji_angry);
    }

    /**
     * Creates and appends an icon, records its key and makes a tap report that key.
     */
    private void addDefaultEmoji(String key, int imgRes) {
        ImageView imageView = getEmojiImageView();
        LiveEmojiInfoModel model = new LiveEmojiInfoModel();
        model.setKey(key);
        emojiModels.add(model);
        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), imgRes));

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it can be set after the icons exist. While
                // it is null, taps are ignored.
                if (clickListener != null) {
                    clickListener.onEmojiClick(key);
                }
            }
        });
    }

    /**
     * A null or empty list keeps the current icons. Otherwise the old icons are removed and every
     * drawable in the linked content view is cleared, the six bundled ones included. Afterwards
     * that view knows only the keys this list supplies.
     */
    public void setEmojis(ArrayList<LiveEmojiInfoModel> models) {
        if (models == null || models.size() == 0) {
            return;
        }

        emojiModels.clear();
        emojiModels.addAll(models);
        emojiViews.clear();
        removeAllViews();
        if (contentView != null) {
            contentView.clearDrawables();
        }

        for (int i = 0; i < models.size(); i++) {
            addEmojiModel(models.get(i));
        }
    }

    private void addEmojiModel(LiveEmojiInfoModel model) {
        if (model == null) {
            return;
        }
        final String key = model.getKey();
        // A default entry whose key has no bundled drawable gets neither an icon nor a
        // content-view drawable.
        if (model.isDefault()) {
            int defaultEmojiRes = getDefaultEmojiRes(key);
            if (defaultEmojiRes == -1) {
                return;
            }
            addDefaultEmoji(key, defaultEmojiRes);
            if (contentView != null) {
                contentView.putEmojiDrawable(key, defaultEmojiRes);
            }
        } else {
            final ImageView imageView = getEmojiImageView();
            // GONE takes no room in the strip, so an icon whose image never loads leaves no gap.
            imageView.setVisibility(GONE);
            LiveEmojiInfoModel info = new LiveEmojiInfoModel();
            info.setKey(key);
            emojiModels.add(info);

            ImageLoaderHelper.loadImage(model.getUrl(),
                    imageView,
                    LifeListItemView.createImageOptions(false).build(),
                    getContext(),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Only a completed load shows the icon and registers the bitmap. On
                            // failure, the key has no picture in either view.
                            imageView.setVisibility(VISIBLE);
                            if (contentView != null) {
                                contentView.putEmojiBitmap(key, loadedImage);
                            }
                        }
                    });
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onEmojiClick(key);
                    }
                }
            });
        }
    }

    /**
     * 获取默认表情图片资源
     * @param key 表情key
     * @return 表情图资源
     */
    private int getDefaultEmojiRes(String key) {
        // Maps the six bundled keys to drawables, and anything else, null included, to -1, which
        // addEmojiModel treats as unknown.
        if ("like".equals(key)) {
            return R.drawable.live_emoji_like;
        } else if ("happy".equals(key)) {
            return R.drawable.live_emoji_happy;
        } else if ("doge".equals(key)) {
            return R.drawable.live_emoji_doge;
        } else if ("joy".equals(key)) {
            return R.drawable.live_emoji_joy;
        } else if ("scream".equals(key)) {
            return R.drawable.live_emoji_scream;
        } else if ("angry".equals(key)) {
            return R.drawable.live_emoji_angry;
        } else {
            return -1;
        }
    }

    /**
     * Each call appends a square live_emoji_size_main icon with uniform padding to this layout and
     * to emojiViews, so call order fixes icon order.
     */
    private ImageView getEmojiImageView() {
        ImageView imageView = new ImageView(getContext());
        int width = getResources().getDimensionPixelOffset(R.dimen.live_emoji_size_main);
        int padding = getResources().getDimensionPixelOffset(R.dimen.live_emoji_padding);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams params = new LayoutParams(width, width);

        addView(imageView);
        emojiViews.add(imageView);

        // Replaces the default params that addView assigned.
        imageView.setLayoutParams(params);
        return imageView;
    }

    public void setEmojiClickListener(EmojiClickListener listener) {
        this.clickListener = listener;
    }

    public void setEmojiContentView(LiveEmojiContentView view) {
        this.contentView = view;
    }

    public interface EmojiClickListener {
        void onEmojiClick(String key);
    }

    /**
     * Drops the lists and listeners but leaves the icons attached. Call nothing else afterwards,
     * since setEmojis uses emojiModels.
     */
    public void release() {
        if (emojiViews != null) {
            emojiViews.clear();
            emojiViews = null;
        }

        if (emojiModels != null) {
            emojiModels.clear();
            emojiModels = null;
        }
        clickListener = null;
        contentView = null;
    }
}
