/*
 * Binds the rows of one feature group inside the nested RecyclerView that
 * FeatureChannelListAdapter builds for each card. There are three kinds of row: a banner image
 * with its title, a plain entrance title, or an article title in day or night colors that is
 * dimmed once read. convert casts each item and bindItem dispatches on the holder's view type.
 * applyReadStyle is also called directly from the list adapter's click listener, so a tapped title
 * changes color at once without a rebind.
 */
package com.zalrito.SYLATO_Phone.view.featurechannel;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;

import java.util.List;

/**
 * 专题频道文章适配器
 */
public class FeatureChannelItemAdapter extends BaseMultiItemQuickAdapter {
    /**
     * The list adapter always passes an empty list here and later refills getData() in place on
     * every bind of the outer row.
     */
    FeatureChannelItemAdapter(List data) {
        super(data);
        // 2: gallery, 1: entrance layout, 0: article
        addItemType(2, R.layout.feature_channel_list_item_view_gallery);
        addItemType(1, R.layout.feature_channel_list_item_view_layout);
        addItemType(0, R.layout.feature_channel_list_item_view_article);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast expects every entry to be a RecommendItemModel, which is the only type the list
        // adapter adds.
        bindItem(helper, (RecommendItemModel) item);
    }

    /**
     * 填充数据
     */
    protected void bindItem(BaseViewHolder holder, RecommendItemModel itemModel) {
        // With a missing model, holder or context, nothing is bound and the recycled view keeps
        // whatever it showed before.
        if (itemModel == null || holder == null || this.mContext == null) {
            return;
        }

        switch (holder.getItemViewType()) {
            case 2:
                RoundedImageView bannerImageView = holder.getView(R.id.feature_channel_banner_image);
                // 9 / 16f is float division and gives 0.5625; the integer form 9 / 16 would give
                // 0.
                bannerImageView.setWidthHeightScale(9 / 16f);
                holder.setText(R.id.feature_channel_banner_title, itemModel.getTitle());
                // DiskCacheStrategy.RESOURCE makes Glide keep the decoded, transformed image on
                // disk rather than the original download.
                ImageLoaderHelper.prepareRequest(this.mContext, GlideProvider.with(this.mContext).load(itemModel.getPromotion_img())).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(bannerImageView);
                break;

            case 1:
                holder.setText(R.id.feature_channel_feature_tv, itemModel.getTitle());
                break;

            case 0:
                holder.setText(R.id.feature_channel_article1_tv, itemModel.getTitle());

                // Both colors are set on every bind because holders are recycled; without this, a
                // row that last showed a read article would keep the read color. This step must
                // run before the read check so that the read color can override it.
                if (PersonalizeSettings.isNightMode(this.mContext)) {
                    holder.setTextColor(R.id.feature_channel_article1_tv, this.resolveColor(R.color.sylato_title_color_night));
                    holder.setBackgroundColor(R.id.divider1, this.resolveColor(R.color.sylato_list_divider_color_night));
                } else {
                    holder.setTextColor(R.id.feature_channel_article1_tv, this.resolveColor(R.color.sylato_title_color));
                    holder.setBackgroundColor(R.id.divider1, this.resolveColor(R.color.sylato_list_divider_color));
                }

                // Only read articles get the dimmed color, which is applied on top of the base
                // color set just above.
                if (ReadStateRecoder.getInstance().isRead(itemModel.getPk())) {
                    this.applyReadStyle((TextView) holder.getView(R.id.feature_channel_article1_tv));
                }
                break;

            default:
                break;
        }
    }

    /**
     * 处理 是否阅读状态
     */
    void applyReadStyle(TextView textView) {
        // Null arrives when a clicked gallery or entrance row has no article title view.
        if (textView == null) {
            return;
        }

        if (PersonalizeSettings.isNightMode(this.mContext)) {
            textView.setTextColor(this.resolveColor(R.color.hotdaily_list_title_read_text_night));
        } else {
            textView.setTextColor(this.resolveColor(R.color.hotdaily_list_title_read_text));
        }
    }

    /**
     * 处理颜色值
     */
    protected int resolveColor(int colorResourceId) {
        // Without a context the result is 0, which as an ARGB color is fully transparent.
        if (this.mContext == null) {
            return 0;
        }

        return ContextCompat.getColor(this.mContext, colorResourceId);
    }

}
