/*
 * Binds hot-topic RecommendItemModel entries into a single row layout of the multi-item adapter.
 * Each row shows the title in the night or day colour, a promotion image, an icon image and a new
 * marker. A tap routes the item with the channel URL model given through setChannelUrlModel and
 * records its pk as shown in RedPointPreferences. It then clears the marker on the row and sends a
 * HotTopicClick stat.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureColumnItemView;

import java.util.HashMap;
import java.util.List;

/**
 * 热门专题列表的 Adapter。
 */
public class HotTopicListAdapter extends BaseMultiItemQuickAdapter {
    /**
     * This is the only type registered in the constructor; convertItem binds nothing for any other
     * type.
     */
    private static final int TYPE_LEVEL_0 = 0;
    /**
     * Read when a row is tapped, not when it is bound, so it can be set after rows exist; it is
     * null until setChannelUrlModel is called.
     */
    private ChannelUrlModel channelUrlModel;
    /**
     * Every item must be a RecommendItemModel, or the cast throws.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        convertItem(baseViewHolder, (RecommendItemModel) item);
    }

    public HotTopicListAdapter(List data) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.item_hot_topic_normal);
    }

    /**
     * 绑定列表项数据
     */
    protected void convertItem(BaseViewHolder holder, final RecommendItemModel item) {
        switch (holder.getItemViewType()) {
            case TYPE_LEVEL_0:
                // A null item or a missing context leaves the row as it was.
                if (item == null || mContext == null) {
                    return;
                }
                holder.setText(R.id.feature_square_item_name, item.getTitle());
                if (ThemeManager.NightModeHelper.isNightMode()) {
                    holder.setTextColor(R.id.feature_square_item_name, ContextCompat.getColor(mContext, R.color.sylato_title_color_night));
                } else {
                    holder.setTextColor(R.id.feature_square_item_name, ContextCompat.getColor(mContext, R.color.sylato_title_color));
                }
                // Both image URLs pass through ImageLoaderHelper.resolveUrl before loading; the
                // icon goes into the view with the new-flag id.
                ImageLoaderHelper.load(mContext, GlideProvider.with(mContext).load(ImageLoaderHelper.resolveUrl(item.getPromotion_img()))).into((ImageView) holder.getView(R.id.feature_square_item_image));
                ImageLoaderHelper.load(mContext, GlideProvider.with(mContext).load(ImageLoaderHelper.resolveUrl(item.getIcon_url()))).into((ImageView) holder.getView(R.id.feature_square_item_new_flag));
                // The row's root view must be a FeatureColumnItemView, both for this cast and for
                // the one in the click handler.
                FeatureColumnItemView featureColumnItemView = (FeatureColumnItemView) holder.getConvertView();
                featureColumnItemView.setIsNew(item.isNew(mContext));
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        RecommendItemRouter.dispatchItem(item, context, channelUrlModel, OpenBlockType.OpenDefault, "Block","");
                        // The pk is recorded and the marker cleared at once, so the row stops
                        // showing as new without being rebound.
                        RedPointPreferences.getInstance(context).markShown(item.getPk());
                        FeatureColumnItemView featureColumnItemView = (FeatureColumnItemView) v;
                        featureColumnItemView.setIsNew(false);
                        HashMap<String, String> params = new HashMap<>();
                        // The stat carries the topic pk as id and HotTopicClick as event_id.
                        params.put("id", item.getPk());
                        params.put("event_id", "HotTopicClick");
                        EventStatManager.getInstance(context).sendEventStat(params);
                    }
                });
                break;
            default:
        }
    }

    public void setChannelUrlModel(ChannelUrlModel channelUrlModel) {
        this.channelUrlModel = channelUrlModel;
    }
}
