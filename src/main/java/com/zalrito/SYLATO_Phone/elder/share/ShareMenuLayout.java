/*
 * Builds a padded, minimum-width row of share buttons, one per channel, laid out in code as a
 * centred, packed horizontal ConstraintLayout chain. setChannels creates a vertical icon-and-label
 * item for each channel and gives its container the channel's viewId. It then wires the items into
 * the chain with a ConstraintSet. A click is turned back into a channel by matching the clicked
 * view id against every ShareItem's viewId. The matching channel is then passed to the listener
 * set through setOnShareMenuClickListener.
 */
package com.zalrito.SYLATO_Phone.elder.share;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.util.DimenUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuView;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.components.SylatoBoldTextView;

import java.util.ArrayList;
import java.util.List;

public class ShareMenuLayout extends ConstraintLayout {

    @Nullable
    private ShareMenuView.OnItemMenuClickListener menuListener;
    @NonNull
    private final OnClickListener itemClickListener = v -> onItemClick(v);

    /**
     * Scans ShareItem values in declaration order and reports the first whose viewId equals the
     * clicked view's id. With no listener set, or no match, the click does nothing.
     */
    private void onItemClick(View v) {
        if (menuListener != null) {
            for (ShareItem e : ShareItem.values()) {
                if (v.getId() == e.viewId) {
                    menuListener.onItemMenuClickEvent(e);
                    break;
                }
            }
        }
    }

    public ShareMenuLayout(@NonNull Context context) {
        this(context, null);
    }

    public ShareMenuLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr rather than 0 to the three-argument constructor, which sets
        // the padding and minimum width.
        this(context, attrs, -1);
    }

    public ShareMenuLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int horizontalPadding = getResources().getDimensionPixelOffset(R.dimen.elders_share_dialog_padding_horizontal);
        setPadding(
                horizontalPadding,
                getResources().getDimensionPixelOffset(R.dimen.elders_share_dialog_padding_top),
                horizontalPadding,
                getResources().getDimensionPixelOffset(R.dimen.elders_share_dialog_padding_bottom));
        setMinWidth(getResources().getDimensionPixelOffset(R.dimen.elders_share_dialog_width));

    }

    /**
     * Each container's id is its channel's viewId, so that onItemClick can map clicks back and the
     * ConstraintSet can address the view. An empty list adds no views, and the cloned set is
     * applied unchanged.
     */
    public void setChannels(List<ShareItem> channels) {

        int itemSpacing = getResources().getDimensionPixelOffset(R.dimen.elders_share_icon_spacing);
        List<ShareMenuItem> shareItems = new ArrayList<>(channels.size());
        for (final ShareItem channel : channels) {
            ShareMenuItem item = new ShareMenuItem(getContext(), channel);
            item.attachTo(this);
            item.container.setOnClickListener(itemClickListener);
            shareItems.add(item);
        }

        // divide views into a horizontal chain with the given spacing
        ConstraintSet set = new ConstraintSet();
        // Cloning captures the current children so that applyTo only changes the constraints set
        // below.
        set.clone(this);
        int size = shareItems.size();
        for (int i = 0; i < size; i++) {
            LinearLayout current = shareItems.get(i).container;
            // center vertically
            set.connect(current.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            set.connect(current.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

            // A single item is bound to the parent on both sides and so is centred. With more
            // items, its END is later replaced by the link to item 1 (connect overwrites an anchor
            // on the same side).
            if (i == 0) {
                // first item heads a packed chain
                set.connect(current.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
                set.connect(current.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
                // The chain style is read from the head, so packed puts all items together in the
                // centre rather than spreading them out.
                set.setHorizontalChainStyle(current.getId(), ConstraintSet.CHAIN_PACKED);
            }else if (i == size - 1) {
                // last item links back to the previous one and ends at the parent
                LinearLayout previous = shareItems.get(i - 1).container;
                // Both directions of the link are set, because a chain needs the two views to
                // point at each other. itemSpacing is placed on each side of the link.
                set.connect(current.getId(), ConstraintSet.START, previous.getId(), ConstraintSet.END, itemSpacing);
                set.connect(previous.getId(), ConstraintSet.END, current.getId(), ConstraintSet.START, itemSpacing);
                // Closes the chain at the parent. For three items the chain runs parent → 0 → 1 →
                // 2 → parent.
                set.connect(current.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            } else {
                LinearLayout previous = shareItems.get(i - 1).container;
                LinearLayout next = shareItems.get(i + 1).container;
                set.connect(current.getId(), ConstraintSet.START, previous.getId(), ConstraintSet.END, itemSpacing);
                set.connect(current.getId(), ConstraintSet.END, next.getId(), ConstraintSet.START, itemSpacing);
                set.connect(previous.getId(), ConstraintSet.END, current.getId(), ConstraintSet.START, itemSpacing);
                // The link to the next item is also written from this side, and the next iteration
                // sets it again to the same value.
                set.connect(next.getId(), ConstraintSet.START, current.getId(), ConstraintSet.END, itemSpacing);
            }
        }

        set.applyTo(this);
    }

    public void setOnShareMenuClickListener(ShareMenuView.OnItemMenuClickListener listener) {
        menuListener = listener;
    }


    /**
     * Holds the views for one channel. The container carries the channel's viewId and the click
     * listener, and stacks the icon above the label.
     */
    private static class ShareMenuItem {
        LinearLayout container;
        ImageView icon;
        TextView label;
        ShareItem channel;
        private boolean attached;

        public ShareMenuItem(Context context, final ShareItem channel) {
            Resources res = context.getResources();
            int icon_size = res.getDimensionPixelOffset(R.dimen.elders_share_icon_width);
            int title_font_size = res.getDimensionPixelOffset(R.dimen.elders_share_title_size);

            TypedValue tv = new TypedValue();
            Resources.Theme theme = context.getTheme();
            // Resolves the theme's borderless selectable background so that each item shows press
            // feedback without a bounded box.
            theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, tv, true);

            this.channel = channel;

            this.container = new LinearLayout(context);
            container.setId(channel.viewId);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setBackgroundResource(tv.resourceId);

            icon = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(icon_size, icon_size);
            icon.setId(View.generateViewId());
            icon.setLayoutParams(params);

            label = new SylatoBoldTextView(context);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            label.setId(View.generateViewId());
            label.setLayoutParams(params);

            // The dimension is already in pixels, so the size unit is PX to avoid scaling it a
            // second time.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_font_size);
            label.setText(channel.labelRes);
            label.setMaxLines(1);
            // The label is held to one line and cut with an ellipsis, so a long name cannot change
            // the row height.
            label.setEllipsize(TextUtils.TruncateAt.END);
            label.setTextColor(ThemeColors.textColor);

            container.addView(icon);
            container.addView(label);

            refreshIcon();
        }

        void refreshIcon() {
            // Passes the channel's icon resource through DimenUtils.getElderDimenResId with the
            // icon's context and shows the resource that it returns.
            icon.setImageResource(DimenUtils.getElderDimenResId(icon.getContext(), channel.getIconRes()));
        }

        void attachTo(ConstraintLayout parent) {
            // Guards against adding the same container to a parent twice, which would throw
            // because the view already has a parent.
            if (attached) {
                return;
            }
            parent.addView(container);
            attached = true;
        }
    }
}
