/*
 * Feeds a RecyclerView with recommend cards and category rows, followed by one extra footer row.
 * getItemViewType gives the footer type 3 and asks RecommendItemTypes for every other row.
 * onCreateViewHolder inflates a card for 1, a category row for 2 and the footer for 3.
 * onBindViewHolder fills cards through bindNormalItem and rows through bindMoreItem, and each
 * applies day or night colors last. Clicks go to the one OnItemClickListener2 with the bound model
 * and a type. The footer holder is remembered while attached, so showLoading, hideLoading and
 * showLoadEnd act only on an attached footer.
 */
package com.zalrito.SYLATO_Phone.view.discover.recommend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.DiscoverMoreCategoryRecommendModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DiscoverTabRecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DiscoveryTabRecommendNormalModel;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverCategoryModel;

import java.util.List;

public class DiscoverTabRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** data source*/
    private List<DiscoverTabRecommendItemModel> items;

    @NonNull
    private Context context;

    /** layout inflater*/
    @NonNull
    private LayoutInflater inflater;

    /** item click listener */
    private OnItemClickListener2 listener;

    /** constraint set reused when binding normal items */
    private ConstraintSet constraintSet;

    /** loading view holder */
    private DiscoverTabLoadingViewHolder loadingHolder;

    /**
     * Keeps a reference to the passed list; a null list gives zero rows until setItems supplies
     * one.
     */
    DiscoverTabRecommendAdapter(@NonNull Context context, @Nullable List<DiscoverTabRecommendItemModel> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the caller must raise a change
     * notification before the new rows are drawn.
     */
    public void setItems(@NonNull List<DiscoverTabRecommendItemModel> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;
        // These cases match the values from getItemViewType, where 3 is always the last position.
        switch (viewType) {
            case 1:
                // Create a normal item view
                itemView = inflater.inflate(R.layout.item_discover_tab_recommend_normal, parent, false);
                holder = new DiscoverTabNormalViewHolder(itemView);
                break;
            case 2:
                // Create a more item view
                itemView = inflater.inflate(R.layout.item_discover_tab_recommend_more, parent, false);
                holder = new DiscoverTabMoreViewHolder(itemView);
                break;
            case 3:
                // Create the loading footer view
                itemView = inflater.inflate(R.layout.footerview_contentlist_layout, parent, false);
                holder = new DiscoverTabLoadingViewHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The loading footer is not bound here; its state is changed later through showLoading,
        // hideLoading and showLoadEnd.
        if (holder instanceof DiscoverTabNormalViewHolder) {
            // bind normal view holder
            bindNormalItem((DiscoverTabNormalViewHolder) holder, position);
        } else if (holder instanceof DiscoverTabMoreViewHolder) {
            // bind more view holder
            bindMoreItem((DiscoverTabMoreViewHolder) holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // position + 1 < getItemCount() is the same as position < items.size(). Example: with 3
        // items the count is 4, so positions 0 to 2 take their type from their item and position 3
        // gets the footer type 3.
        if (position + 1 < getItemCount()) {
            return RecommendItemTypes.getItemViewType(items.get(position));
        } else {
            // the last position is the loading footer
            return 3;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row holds the footer: a null list gives 0 rows, while an empty list still
        // gives 1, the footer alone.
        return items == null ? 0 : items.size() + 1;
    }

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    /**
     * Scans the list in order and returns the first item whose normal model has an equal pk. It
     * returns null for an empty pk, a null or empty list, or no match, and skips items without a
     * normal model.
     */
    public DiscoverTabRecommendItemModel findItemByPk(@NonNull String pk) {
        if (TextUtils.isEmpty(pk)) return null;
        if (items == null || items.isEmpty()) return null;
        for (DiscoverTabRecommendItemModel item : items) {
            DiscoveryTabRecommendNormalModel normalModel = item.getDiscoveryTabRecommendNormalModel();
            if (normalModel != null && pk.equals(normalModel.getPk())) {
                return item;
            }
        }
        return null;
    }

    /**
     * bind normal view holder
     * @param holder
     * @param position
     */
    private void bindNormalItem(@NonNull final DiscoverTabNormalViewHolder holder, int position) {
        if (items == null) return;
        final DiscoveryTabRecommendNormalModel normalModel = items.get(position).getDiscoveryTabRecommendNormalModel();
        if (normalModel == null) return;

        // The pk tag marks which item this holder currently shows; the background image callback
        // below compares against it.
        holder.itemView.setTag(normalModel.getPk());
        holder.titleText.setText(normalModel.getTitle());
        holder.infoText.setText(normalModel.getSlogan());

        // One ConstraintSet serves all cards. clone copies the current card's constraints, so only
        // the info text's bottom margin changes before applyTo writes them back.
        if (constraintSet == null) {
            constraintSet = new ConstraintSet();
        }
        constraintSet.clone(holder.rootLayout);
        // Without count text the count view is hidden and the info text gets a 20 dp bottom
        // margin; with count text it is shown and the margin is 10 dp.
        if (TextUtils.isEmpty(normalModel.getLeftBottomText())) {
            holder.countText.setVisibility(View.GONE);
            constraintSet.setMargin(R.id.item_discover_info, ConstraintSet.BOTTOM, BitmapUtils.dpToPx(context, 20.0F));
        } else {
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText(normalModel.getLeftBottomText());
            constraintSet.setMargin(R.id.item_discover_info, ConstraintSet.BOTTOM, BitmapUtils.dpToPx(context, 10.0F));
        }
        constraintSet.applyTo(holder.rootLayout);

        // load icon image
        GlideProvider.with(context).load(normalModel.getPic()).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(context.getResources().getDrawable(R.drawable.discover_tab_icon_placeholder)).into(holder.iconImage);

        // add click listener
        bindClickListener(holder.rootLayout, normalModel, 1);

        // load normal background image
        GlideProvider.with(context).load(normalModel.getPic()).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new jp.wasabeef.glide.transformations.BlurTransformation(80, 4)).into(new SimpleTarget() {

            @Override
            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                setDrawable((Drawable) resource, transition);
            }

            // The image arrives later, possibly after this holder was recycled and bound to
            // another item. The result is dropped unless the item's pk still equals the holder's
            // tag, with both null counting as equal.
            public void setDrawable(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                Object pk = normalModel.getPk();
                Object tag = holder.itemView.getTag();
                // Example: a holder bound to pk A is rebound to B before A's image arrives; the
                // tag is now B, so A's blurred image never lands on B's card.
                if (pk == null ? tag != null : !pk.equals(tag)) return;
                holder.bgImage.setImageDrawable(drawable);
            }
        });

        // Colors are set on every bind, so a recycled card takes the current day or night look.
        applyNormalTheme(holder.titleText, holder.infoText, holder.countText, holder.mongoliaBgImage);
    }

    /**
     * 设置正常/夜间模式颜色
     * @param titleText
     * @param infoText
     * @param countText
     * @param textIconImage
     */
    private void applyNormalTheme(TextView titleText, TextView infoText, TextView countText, @NonNull ImageView textIconImage) {

        // Night mode uses the list title and subtitle colors and the night drawable on the image
        // view. Day mode sets all three texts to white.
        if (PersonalizeSettings.isNightMode(context)) {
            setTextViewColor(titleText, R.color.list_title_unread_night_color);
            setTextViewColor(infoText, R.color.list_subtitle_unread_night_color);
            setTextViewColor(countText, R.color.list_subtitle_unread_night_color);
            textIconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.discover_tab_item_image_night_bg));
        } else {
            setTextViewColor(titleText, R.color.white);
            setTextViewColor(infoText, R.color.white);
            setTextViewColor(countText, R.color.white);
            textIconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.discover_tab_item_image_bg));
        }
    }

    /**
     * Null views are skipped, so a caller may pass a view the layout lacks.
     */
    private void setTextViewColor(TextView textView, int colorId) {
        if (textView == null) return;
        textView.setTextColor(resolveColor(colorId));
    }

    private int resolveColor(int colorId) {
        return context.getResources().getColor(colorId);
    }

    /**
     * bind more view holder
     * @param holder
     * @param position
     */
    private void bindMoreItem(@NonNull DiscoverTabMoreViewHolder holder, int position) {
        if (items == null) return;
        DiscoverMoreCategoryRecommendModel moreCategoryRecommendModel = items.get(position).getMoreCategoryRecommendModel();
        // Without a category model, or below without any categories, the method returns early and
        // leaves the buttons and their listeners as the holder last had them.
        if (moreCategoryRecommendModel == null) return;

        holder.titleView.setText(moreCategoryRecommendModel.getTitle());
        List<DiscoverCategoryModel> discoverCategoryModels = moreCategoryRecommendModel.getDiscoverCategoryRecommendModels();
        if (discoverCategoryModels == null || discoverCategoryModels.isEmpty()) return;

        // Buttons two, three and more are hidden first, so a recycled row shows only as many
        // buttons as this item has categories. Categories past the third are ignored.
        holder.buttonTwo.setVisibility(View.GONE);
        holder.buttonThree.setVisibility(View.GONE);
        holder.buttonMore.setVisibility(View.GONE);
        for (int i = 0; i < discoverCategoryModels.size(); i++) {
            switch (i) {
                case 0:
                    holder.buttonOne.setVisibility(View.VISIBLE);
                    holder.buttonOne.setText(discoverCategoryModels.get(0).getCategoryName());
                    break;
                case 1:
                    holder.buttonTwo.setVisibility(View.VISIBLE);
                    holder.buttonTwo.setText(discoverCategoryModels.get(1).getCategoryName());
                    break;
                case 2:
                    holder.buttonThree.setVisibility(View.VISIBLE);
                    holder.buttonThree.setText(discoverCategoryModels.get(2).getCategoryName());
                    break;
            }
        }
        // The more button appears only when the model asks for it and fewer than three categories
        // are shown. Example: two categories with isShowMoreButton true give buttons one, two and
        // more, while three categories never show it.
        if (moreCategoryRecommendModel.isShowMoreButton() && holder.buttonThree.getVisibility() != View.VISIBLE) {
            holder.buttonMore.setVisibility(View.VISIBLE);
        }

        // add button click listener
        if (holder.buttonOne.getVisibility() == View.VISIBLE) {
            bindClickListener(holder.buttonOne, discoverCategoryModels.get(0), 2);
        }
        if (holder.buttonTwo.getVisibility() == View.VISIBLE) {
            bindClickListener(holder.buttonTwo, discoverCategoryModels.get(1), 2);
        }
        if (holder.buttonThree.getVisibility() == View.VISIBLE) {
            bindClickListener(holder.buttonThree, discoverCategoryModels.get(2), 2);
        }
        if (holder.buttonMore.getVisibility() == View.VISIBLE) {
            bindClickListener(holder.buttonMore, null, 2);
        }

        applyMoreTheme(holder.titleView, holder.buttonOne, holder.buttonTwo, holder.buttonThree, holder.buttonMore, holder.backgroundImage);
    }

    /**
     * apply normal/night mode colors to the more item
     * @param titleText
     * @param buttonOne
     * @param buttonTwo
     * @param buttonThree
     * @param buttonMore
     * @param backgroundImage
     */
    private void applyMoreTheme(TextView titleText, Button buttonOne, Button buttonTwo, Button buttonThree, Button buttonMore, ImageView backgroundImage) {

        // Night mode shows the background image. Day mode makes it INVISIBLE, which still keeps
        // its space in the layout.
        if (PersonalizeSettings.isNightMode(context)) {
            // set night mode
            backgroundImage.setVisibility(View.VISIBLE);
            setTextViewColorRes(titleText, R.color.discover_night_text_color);
            setButtonTextColor(buttonOne, R.color.discover_night_text_color);
            setButtonTextColor(buttonTwo, R.color.discover_night_text_color);
            setButtonTextColor(buttonThree, R.color.discover_night_text_color);
            setButtonTextColor(buttonMore, R.color.discover_night_text_color);
            setButtonBackground(buttonOne, R.drawable.discover_tab_item_more_btn_night);
            setButtonBackground(buttonTwo, R.drawable.discover_tab_item_more_btn_night);
            setButtonBackground(buttonThree, R.drawable.discover_tab_item_more_btn_night);
            setButtonBackground(buttonMore, R.drawable.discover_tab_item_more_btn_night);
        } else {
            // set normal mode
            backgroundImage.setVisibility(View.INVISIBLE);
            setTextViewColorRes(titleText, R.color.white);
            setButtonTextColor(buttonOne, R.color.white);
            setButtonTextColor(buttonTwo, R.color.white);
            setButtonTextColor(buttonThree, R.color.white);
            setButtonTextColor(buttonMore, R.color.white);
            setButtonBackground(buttonOne, R.drawable.discover_tab_item_more_btn);
            setButtonBackground(buttonTwo, R.drawable.discover_tab_item_more_btn);
            setButtonBackground(buttonThree, R.drawable.discover_tab_item_more_btn);
            setButtonBackground(buttonMore, R.drawable.discover_tab_item_more_btn);
        }
    }

    private void setTextViewColorRes(TextView textView, int colorId) {
        if (textView == null) return;
        textView.setTextColor(context.getResources().getColor(colorId));
    }

    private void setButtonTextColor(Button button, int colorId) {
        if (button == null) return;
        button.setTextColor(context.getResources().getColor(colorId));
    }

    private void setButtonBackground(Button button, int buttonId) {
        if (button == null) return;
        button.setBackground(context.getResources().getDrawable(buttonId));
    }

    /**
     * With no listener set, nothing is attached, so setListener has to be called before rows are
     * bound. Cards pass type 1 with their normal model, and category buttons pass type 2.
     */
    private void bindClickListener(@NonNull View view, @Nullable final Object object, final int type) {
        if (listener == null) return;

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(object, type);
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        View itemView = holder.itemView;

        // The footer is recognized by its holder's own type 3, not by a layout position that
        // may still be stale after the list changed.
        if (holder.getItemViewType() != 3 || itemView == null) return;
        // Only StaggeredGridLayoutManager params let the footer span every column. Under any other
        // layout manager loadingHolder is never recorded, so the three loading methods do nothing.
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (lp != null && (lp instanceof StaggeredGridLayoutManager.LayoutParams) ) {
            // set full span
            ((StaggeredGridLayoutManager.LayoutParams)lp).setFullSpan(true);
            if (holder instanceof DiscoverTabLoadingViewHolder) {
                loadingHolder = (DiscoverTabLoadingViewHolder) holder;
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // Dropping the reference on detach keeps the loading methods from changing a footer that
        // is off screen or being reused.
        if (holder == loadingHolder) {
            loadingHolder = null;
        }
    }

    /**
     * item click listener
     */
    public interface OnItemClickListener2 {
        /**
         * object is the bound model (a normal model, a category model, or null for the more
         * button); type is 1 or 2 as passed to bindClickListener.
         */
        void onItemClick(Object object, int type);
    }

    /**
     * Does nothing until the footer has been attached, and a call made before that is not replayed
     * when the footer appears.
     */
    public void showLoading() {
        // show loading view
        if (loadingHolder != null) {
            loadingHolder.startLoading();
        }
    }

    public void hideLoading() {
        // hide loading view
        if (loadingHolder != null) {
            loadingHolder.hideLoading();
        }
    }

    public void showLoadEnd() {
        // show loading end view
        if (loadingHolder != null) {
            loadingHolder.showLoadEnd();
        }
    }
}
