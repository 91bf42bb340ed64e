/*
 * Image cell for a flock item with one overlay tag, used for a "+N" extra count, a GIF marker or a
 * largest-picture marker; whichever setter runs last decides the tag's text and visibility.
 * getImageView never returns null: if the lookup failed it returns a new ImageView that is not
 * attached, so callers can load into it without checks.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrito.SYLATO_Phone.R;

public class FlockItemImageView extends ConstraintLayout {

    @Nullable
    private TextView tagView;
    @Nullable
    private ImageView imageView;

    public FlockItemImageView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public FlockItemImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FlockItemImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(@NonNull Context context) {
        inflate(context, R.layout.flock_item_image_layout, this);
        imageView = findViewById(R.id.flock_item_image);
        tagView = findViewById(R.id.flock_item_image_tag);
    }

    @NonNull
    public ImageView getImageView() {
        // The fallback ImageView is not attached to this layout, so images loaded into it are not
        // shown.
        return imageView == null ? new ImageView(getContext()) : imageView;
    }

    public void setCount(String count) {
        if (tagView == null) {
            return;
        }
        // The count is shown after a plus sign, so "3" becomes "+3".
        String text = "+" + count;
        tagView.setText(text);
        tagView.setVisibility(VISIBLE);
    }

    public void setGifTag(boolean isGif) {
        if (tagView == null) {
            return;
        }
        // A non-GIF call hides the tag even when setCount or setLargestPicTag set it earlier.
        if (!isGif) {
            tagView.setVisibility(GONE);
            return;
        }
        tagView.setText(getResources().getString(R.string.flock_item_gif_tag));
        tagView.setVisibility(VISIBLE);
    }

    public void setLargestPicTag() {
        if (tagView == null) {
            return;
        }
        tagView.setText(getResources().getString(R.string.flock_item_largest_pic_tag));
        tagView.setVisibility(VISIBLE);
    }
}
