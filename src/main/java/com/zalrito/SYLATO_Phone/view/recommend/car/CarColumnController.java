/*
 * Shows a horizontal strip of menu items from a LocalTabMenuModel in a CarColumnContainer, and
 * hides the strip and a sibling anchor view when there is nothing to show. The owner sets the
 * container width first and then calls bindMenu. ensureColumn derives the gap between items from
 * that width and the item count, installs a spacing decoration when the gap changes, and creates
 * or refreshes a single adapter. The adapter loads each row's icon with Glide into a target kept
 * on the view holder, and a tap goes through the controller's listener to RecommendItemRouter.
 * refreshTheme swaps the strip background and rebinds rows for night mode.
 */
package com.zalrito.SYLATO_Phone.view.recommend.car;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LocalTabMenuModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;

import java.util.List;

/**
 * Binds the car tab menu items into the horizontal column container.
 */
final class CarColumnController {
    @NonNull
    private final CarColumnContainer container;
    /**
     * Created on the first non-empty bind and reused after that; its item list is refilled in
     * place rather than replaced.
     */
    private ColumnAdapter adapter;
    /**
     * Pixel width read by getCenterPadding; -1 means unset, and any value of zero or less makes
     * the gap fall back to the edge padding.
     */
    private int containerWidth = -1;
    /**
     * Gap applied by the current decoration; each bind compares against it so decorations are
     * rebuilt only when the gap changes, not stacked on every bind.
     */
    private int lastCenterPadding = 0;

    CarColumnController(@NonNull CarColumnContainer container) {
        Context context = container.getContext();
        this.container = container;
        container.setHasFixedSize(true);
        container.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * Only read during a bind, so a new width takes effect on the next bindMenu call.
     */
    void setContainerWidth(int containerWidth) {
        this.containerWidth = containerWidth;
    }

    void bindMenu(@Nullable LocalTabMenuModel menuModel) {
        // The anchor is looked up among the container's siblings by id; if the parent isn't a
        // ViewGroup or has no such view, only the container's visibility changes.
        ViewParent parent = container.getParent();
        View anchor = null;
        if (parent instanceof ViewGroup) {
            anchor = ((ViewGroup) parent).findViewById(R.id.car_header_bg_anchor);
        }
        // A null model, a null list or an empty list hides both views; otherwise the column is
        // bound before it is shown.
        if (ensureColumn(menuModel)) {
            container.setVisibility(View.VISIBLE);
            if (anchor != null) {
                anchor.setVisibility(View.VISIBLE);
            }
        } else {
            container.setVisibility(View.GONE);
            if (anchor != null) {
                anchor.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks the night or day background and rebinds every row, since bindItem reads the night mode
     * flag to set the title color.
     */
    void refreshTheme() {
        boolean isNightMode = ThemeManager.NightModeHelper.isNightMode();
        if (isNightMode) {
            container.setBackgroundResource(R.drawable.bg_rounded_corners_of_car_column2);
        } else {
            container.setBackgroundResource(R.drawable.bg_rounded_corners_of_car_column);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private boolean ensureColumn(@Nullable final LocalTabMenuModel menuModel) {
        if (menuModel == null) {
            return false;
        }
        final List<RecommendItemModel> menuItems = menuModel.getList();
        if (menuItems == null || menuItems.isEmpty()) {
            return false;
        }

        CarTabThemeHelper.log("ensureColumn ----> menuItems.size(): " + menuItems.size());

        int centerPadding = getCenterPadding(menuItems.size());
        Context context = container.getContext();
        // A changed gap replaces every existing decoration with one new one, so the gap between
        // items is never added twice.
        if (lastCenterPadding != centerPadding) {
            clearItemDecorations();

            CarColumnItemDecoration decoration = new CarColumnItemDecoration(context,LinearLayoutManager.HORIZONTAL);
            // The drawable carries the gap only as its intrinsic width; its height is 1 px and its
            // paint is transparent, so nothing visible is drawn.
            ShapeDrawable drawable = new ShapeDrawable();
            RectShape shape = new RectShape();
            drawable.setShape(shape);
            drawable.setIntrinsicHeight(1);
            drawable.setIntrinsicWidth(centerPadding);// Just only need centerPadding
            drawable.getPaint().setColor(Color.TRANSPARENT);// TRANSPARENT is not drawable，but need drawable for decoration!
            decoration.setDrawable(drawable);
            container.addItemDecoration(decoration);

            lastCenterPadding = centerPadding;
        }
        // The click listener is set once and captures this first menuItems list; later binds
        // refill that same list through adapter.items, so clicks read the current contents.
        if (adapter == null) {
            adapter = new ColumnAdapter(menuItems);
            container.setAdapter(adapter);
            adapter.clickListener = new OnColumnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    RecommendItemModel itemModel = menuItems.get(position);
                    if (itemModel == null) {
                        return;
                    }

                    RecommendItemRouter.openItem(itemModel,context,(ChannelUrlModel) null);
                }
            };
        } else {
            // When the caller passes the very list the adapter already holds, clearing it would
            // empty it before the copy, so the copy is skipped and only a rebind is requested.
            if (adapter.items != menuItems) {
                adapter.items.clear();
                adapter.items.addAll(menuItems);
            }
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Removes at index 0 once per existing decoration, because each removal shifts the rest down;
     * the count is read before the loop.
     */
    private void clearItemDecorations(){
        int itemDecorationCount = container.getItemDecorationCount();
        for (int i = 0; i < itemDecorationCount; i++) {
            container.removeItemDecorationAt(0);
        }
    }

    /**
     * With up to 4 items, 4 squares and both edge paddings fill the width and the rest is split
     * over 3 gaps; with more, 4.5 squares and one edge padding are split over 4 gaps and the
     * container's disallow-parent-scroll switch is turned on. Example: width 1080, square 200 and
     * edge 40 give (1080-800-80)/3 = 66 for 4 items and (1080-900-40)/4 = 35 for 6.
     */
    private int getCenterPadding(int itemCount){
        int startOrEndPadding = container.getResources().getDimensionPixelSize(R.dimen.car_tab_column_start_or_end_padding);
        if (containerWidth <= 0){
            CarTabThemeHelper.log("getCenterPadding mContainerWidth is error!!");
            return startOrEndPadding;
        }
        // With more than 4 items, 4.5 items fit the width
        int squareLen = container.getResources().getDimensionPixelSize(R.dimen.car_tab_column_item_square);
        int endAndStartPadding = 2* startOrEndPadding;
        int centerPadding;
        if (itemCount <= 4){
            centerPadding = (int)((containerWidth - squareLen*4 - endAndStartPadding)/3f);
            container.setDisallowParentScrollEnable(false);
        }else{
            centerPadding = (int)((containerWidth - squareLen*4.5f - startOrEndPadding)/4f);
            container.setDisallowParentScrollEnable(true);
        }
        CarTabThemeHelper.log("getCenterPadding itemCount: " + itemCount +
                " centerPadding: " + centerPadding + " squareLen: " + squareLen + " endAndStartPadding: " + endAndStartPadding);
        // A gap of zero or less, when the squares alone fill the width, falls back to the edge
        // padding.
        if (centerPadding <= 0){
            return startOrEndPadding;
        }
        return centerPadding;
    }


    /**
     * A raw RecyclerView.Adapter, so onBindViewHolder casts the holder; it only ever creates
     * ColumnItemViewHolder.
     */
    private class ColumnAdapter extends RecyclerView.Adapter {
        @NonNull
        private List<RecommendItemModel> items;
        @Nullable
        OnColumnItemClickListener clickListener = null;

        ColumnAdapter(@NonNull List<RecommendItemModel> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public ColumnItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View itemView = inflater.inflate(R.layout.layout_car_tab_column_item, parent, false);
            return new ColumnItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((ColumnItemViewHolder)holder,position);
        }

        /**
         * The click listener captures the position at bind time and reports it through
         * clickListener, which ensureColumn sets after setAdapter.
         */
        public void bindItem(@NonNull final ColumnItemViewHolder holder, final int position) {
            final Context context = holder.itemView.getContext();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                }
            });

            // icon
            String iconUrl = getIconUrl(position);
            // A recycled holder may still have a load in flight for its previous row; clearing the
            // stored target cancels it so a late image can't land on this row, and the background
            // is reset to the layout default before the new load.
            if (holder.iconTarget != null) {
                GlideProvider.with(context).clear(holder.iconTarget);
                holder.iconTarget = null;
            }
            holder.icon.setBackground(holder.defaultBackground);
            // No request is made for a null URL or one URLUtil rejects, and the icon background is
            // then left at the layout's default.
            if (iconUrl != null && URLUtil.isValidUrl(iconUrl)) {
                int iconRadius = context.getResources().getDimensionPixelSize(R.dimen.car_tab_column_icon_corners_radius);
                int strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.sylato_divider_width);
                int iconSize = context.getResources().getDimensionPixelSize(R.dimen.car_tab_column_item_square);

                // The transforms run in order: center crop first, then jp.wasabeef.glide.transformations.RoundedCornersTransformation with the corner
                // radius and stroke width. The target is an iconSize square.
                ImageLoaderHelper.from(context, GlideProvider.with(context).load(iconUrl))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(
                                new Transformation[]{
                                        new CenterCrop(),
                                        new jp.wasabeef.glide.transformations.RoundedCornersTransformation(iconRadius,strokeWidth),
                                }
                        )
                        .into(holder.iconTarget = new CustomTarget(iconSize,iconSize) {
                    @Override
                    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                        applyIcon((Drawable) resource, transition);
                    }

                    // Nothing is reset here; bindItem restores the default background itself
                    // before each new load.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    // Sets the image as the ImageView's background rather than its source,
                    // matching how bindItem restores the default.
                    public void applyIcon(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        holder.icon.setBackground(resource);
                    }
                });
            }

            String title = getTitle(position);
            // A null title leaves the text the recycled holder last showed.
            if (title  != null) {
                holder.title.setText(title);
            }
            // The color is set on every bind, so refreshTheme's rebind is enough to switch it.
            if (ThemeManager.NightModeHelper.isNightMode()) {
                holder.title.setTextColor(context.getResources().getColor(R.color.car_tab_column_title_color2));
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.car_tab_column_title_color));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        // Returns null when the position is out of range
        @Nullable
        private RecommendItemModel getItem(int id){
            // Only the upper bound is checked; callers pass adapter positions.
            if (this.items.size() > id){
                return items.get(id);
            }
            return null;
        }

        @Nullable
        private String getIconUrl(int id){
            RecommendItemModel item = getItem(id);
            if (item == null){
                return null;
            }
            return item.getIcon_url();
        }

        @Nullable
        private String getTitle(int id){
            RecommendItemModel item = getItem(id);
            if (item == null){
                return null;
            }
            return item.getTitle();
        }
    }

    private class ColumnItemViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        final ImageView icon;
        @NonNull
        final TextView title;
        @Nullable
        final Drawable defaultBackground;
        @Nullable
        CustomTarget iconTarget;

        ColumnItemViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.car_column_item_icon);
            // Captured before any load replaces it, so bindItem can put the layout's background
            // back when the holder is reused.
            defaultBackground = icon.getBackground();
            title = (TextView) itemView.findViewById(R.id.car_column_item_title);

            // From Android O the title shrinks uniformly between 8 and 12 sp, in 1 sp steps, to
            // fit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                title.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                title.setAutoSizeTextTypeUniformWithConfiguration(8,12,1, TypedValue.COMPLEX_UNIT_SP);
            }
            // From Lollipop the icon is clipped to its outline and raised by a dimension-defined
            // elevation; from P its shadows use a themed color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int iconElevation = icon.getResources().getDimensionPixelSize(R.dimen.car_tab_column_icon_elevation);
                icon.setClipToOutline(true);
                icon.setElevation(iconElevation);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                int iconShadowColor = icon.getResources().getColor(R.color.car_tab_column_icon_shadow_color,null);
                icon.setOutlineAmbientShadowColor(iconShadowColor);
                icon.setOutlineSpotShadowColor(iconShadowColor);
            }
        }
    }

    /**
     * Receives the adapter position of a tapped row.
     */
    interface OnColumnItemClickListener {
        void onItemClick(int position);
    }
}
