/*
 * A RecyclerView adapter that shows a banner header at position 0 and one feature row after it for
 * each feature, so the item count is the number of features plus one. The header view is created
 * in inflateViewHolder and kept in headerSwitchView. setBanners fills that view later and sizes it
 * from the first banner's image, so banners passed before the header exists are not shown. Tapping
 * a banner dispatches it and sends a stat event, and tapping a row opens the feature as a topic
 * channel. release tears down the header and its pager adapter.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.manager.preload.ChannelRouter;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FeatureInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.AutoLoopSwitchView;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;

import java.util.ArrayList;
import java.util.HashMap;

public class FeatureSquareAdapter extends RecyclerView.Adapter<FeatureSquareAdapter.FeatureSquareViewHolder> {
    private AutoLoopSwitchView headerSwitchView;
    private BannerPagerAdapter bannerAdapter;
    private Context context;
    /**
     * Grows on each setFeatures call and is cleared only by a null argument. Index i is shown at
     * adapter position i + 1.
     */
    private ArrayList<FeatureInfoModel> features;

    @Override
    public void onBindViewHolder(FeatureSquareViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public FeatureSquareViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    FeatureSquareAdapter(Context context) {
        this.context = context;
        this.features = new ArrayList<>();
    }

    public FeatureSquareViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        // Views are inflated with no parent, so the layout parameters in their root XML are not
        // applied.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.feature_square_recycle_view_item_layout, null);
        // viewType is already 0 or 1, and getItemViewType maps those values to themselves, so this
        // picks the header for 0 and a row for 1.
        switch (getItemViewType(viewType)) {
            case 0:
                View headerView = LayoutInflater.from(this.context).inflate(R.layout.feature_square_recycle_view_promotion_layout, null);
                // Kept so setBanners and release can reach the header after the holder is created.
                this.headerSwitchView = (AutoLoopSwitchView) headerView.findViewById(R.id.feature_square_header_autosv);
                inflate = headerView;
                break;
            case 1:
                inflate = LayoutInflater.from(this.context).inflate(R.layout.feature_square_recycle_view_item_layout, null);
                break;
        }
        return new FeatureSquareViewHolder(inflate);
    }

    /**
     * Does nothing until the header holder has been created.
     */
    void setBanners(ArrayList<RecommendItemModel> arrayList) {
        if (this.headerSwitchView != null) {
            // A null or empty list hides the header rather than showing an empty
            // pager.
            if (arrayList == null || arrayList.isEmpty()) {
                this.headerSwitchView.setVisibility(View.GONE);
                return;
            }
            // Only the first banner's image size sets the header height, so all banners share that
            // height.
            sizeHeader(arrayList.get(0));
            BannerPagerAdapter adapter = new BannerPagerAdapter(this.context, arrayList);
            adapter.setItemSelectListener(new BannerPagerAdapter.ItemSelectListener() {
                @Override
                public void onItemSelect(RecommendItemModel recommendItemModel) {
                    if (recommendItemModel != null) {
                        // Opens the banner item with stats under "FeatureSquare", then sends a
                        // separate SpecialTopicClick stat with the item pk.
                        RecommendItemRouter.dispatchItemWithStats(recommendItemModel, FeatureSquareAdapter.this.context, null, OpenBlockType.OpenDefault, "FeatureSquare", recommendItemModel.getPk());
                        HashMap hashMap = new HashMap();
                        hashMap.put("event_id", "SpecialTopicClick");
                        hashMap.put("id", recommendItemModel.getPk());
                        EventStatManager.getInstance(FeatureSquareAdapter.this.context).sendEventStat(hashMap);
                    }
                }
            });
            // Kept so release can free the pager adapter later.
            this.bannerAdapter = adapter;
            this.headerSwitchView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            this.headerSwitchView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The header is screen-wide, and its height follows the banner's aspect ratio. For example, a
     * 1080 px screen and a 750x300 image give 1080*300/750 = 432 px. A missing or zero size falls
     * back to 16:9, giving (int)(1080/1.7777778) = 607 px.
     */
    private void sizeHeader(RecommendItemModel recommendItemModel) {
        if (this.context != null && this.headerSwitchView != null) {
            int imgWidth = 0;
            int imgHeight = 0;
            if (recommendItemModel != null) {
                try {
                    imgWidth = Integer.parseInt(recommendItemModel.getImg_width());
                    imgHeight = Integer.parseInt(recommendItemModel.getImg_height());
                } catch (Exception e) {
                    // unparsable sizes fall back to the 16:9 ratio below
                }
            }
            DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
            // Assumes the header sits in a FrameLayout. A view with no layout params yet gets new
            // ones.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.headerSwitchView.getLayoutParams();
            int headerHeight;
            if (!(imgWidth == 0 || imgHeight == 0)) {
                headerHeight = (displayMetrics.widthPixels * imgHeight) / imgWidth;
            } else {
                headerHeight = (int) (((float) displayMetrics.widthPixels) / 1.7777778f);
            }
            if (layoutParams != null) {
                layoutParams.width = displayMetrics.widthPixels;
                layoutParams.height = headerHeight;
            } else {
                layoutParams = new FrameLayout.LayoutParams(displayMetrics.widthPixels, headerHeight);
            }
            this.headerSwitchView.setLayoutParams(layoutParams);
        }
    }

    /**
     * The header row binds nothing here. A row position with no matching feature, or a null
     * feature, is left as it was.
     */
    public void bindItem(final FeatureSquareViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
            default:
                return;
            case 1:
                // position 0 is the banner header
                int featureIndex = position - 1;
                if (this.features != null && featureIndex >= 0 && featureIndex < this.features.size()) {
                    final FeatureInfoModel featureInfoModel = this.features.get(featureIndex);
                    if (featureInfoModel != null) {
                        holder.contentView.bindModel(featureInfoModel);
                        holder.contentView.setTextSize(12);
                        holder.contentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Clears the row's new marker before opening, so the change shows
                                // at once.
                                holder.contentView.setIsNew(false);
                                ChannelRouter.openDefault(FeatureSquareAdapter.this.context, FeatureSquareAdapter.this.toChannelModel(featureInfoModel));
                            }
                        });
                        return;
                    }
                    return;
                }
                return;
        }
    }

    /**
     * Only the API URL and the data type "topic" are set on the channel.
     */
    private ChannelModel toChannelModel(@NonNull FeatureInfoModel featureInfoModel) {
        ChannelModel channelModel = new ChannelModel();
        channelModel.setApi_url(featureInfoModel.getApiUrl());
        channelModel.setData_type("topic");
        return channelModel;
    }

    @Override
    public int getItemCount() {
        if (this.features == null) {
            return 1;
        }
        return this.features.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    public void release() {
        if (this.headerSwitchView != null) {
            this.headerSwitchView.onItemRecycled();
            this.headerSwitchView = null;
        }
        if (this.bannerAdapter != null) {
            this.bannerAdapter.release();
            this.bannerAdapter = null;
        }
    }

    void setFeatures(ArrayList<FeatureInfoModel> arrayList) {
        // A non-null list is appended, not swapped in. For example, two calls with 3 features each
        // show 6 rows after the header.
        if (arrayList == null) {
            this.features.clear();
        } else {
            this.features.addAll(arrayList);
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0L;
    }

    /**
     * Looks up both the header view and the row view in every holder. bindItem uses only
     * contentView, and only at row positions.
     */
    static class FeatureSquareViewHolder extends RecyclerView.ViewHolder {
        final FeatureColumnItemView contentView;
        final AutoLoopSwitchView switchView;

        FeatureSquareViewHolder(View view) {
            super(view);
            this.switchView = (AutoLoopSwitchView) view.findViewById(R.id.feature_square_header_autosv);
            this.contentView = (FeatureColumnItemView) view.findViewById(R.id.feature_square_item_content_view);
        }
    }
}
