/*
 * Binds a single-image news row: title, author, an optional publish time, an optional tag icon and
 * the first picture from the Bundle's picture list. It then applies read-state text colors and
 * item listeners through NewsUtils. Rows of view type 106 hide the time and use top-list margins.
 * In editable mode the inflated row is wrapped in a CheckableFrameLayout, so itemView is the
 * wrapper and the child views are looked up inside it.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.util.ViewUtils;
import com.zalrito.SYLATO_Phone.elder.viewholder.BaseViewHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;

import java.util.ArrayList;

public class OneImgNewsItemViewHolder extends BaseViewHolder {
    private final TextView titleView;
    private final TextView authorView;
    private final TextView timeView;
    private final ImageView tagView;
    private final ImageView firstPicView;
    private final View bottomSpaceView;

    private OneImgNewsItemViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.news_item_title_tv);
        authorView = itemView.findViewById(R.id.news_item_author_name_tv);
        timeView = itemView.findViewById(R.id.news_item_publish_time_tv);
        tagView = itemView.findViewById(R.id.news_item_tag_iv);
        firstPicView = itemView.findViewById(R.id.news_item_first_pic_iv);
        bottomSpaceView = itemView.findViewById(R.id.news_item_bottom_space);
    }

    public static OneImgNewsItemViewHolder create(ViewGroup parent, boolean isEditableMode) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.elders_news_one_img_item, parent, false);
        // findViewById searches descendants, so the ids resolve whether itemView is the wrapper or
        // the bare row.
        View wrapped = isEditableMode ? new CheckableFrameLayout(context).wrapContent(itemView) : itemView;
        return new OneImgNewsItemViewHolder(wrapped);
    }

    @Override
    public void bind(Bundle data) {
        ArticleModel model = (ArticleModel) data.getParcelable("p_article_obj_key");
        BlockInfoModel blockInfo = (BlockInfoModel) data.getParcelable("p_block_info_obj_key");
        // Without an article the row keeps whatever an earlier bind left in it.
        if (model == null) {
            return;
        }

        titleView.setText(model.getTitle());
        authorView.setText(model.getAuther_name());
        // Type-106 rows show no time; every other type shows the date that NewsUtils derives from
        // the article and the block info.
        boolean timeHidden = isTimeHidden();
        if (timeHidden) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(NewsUtils.getDisplayDate(model, blockInfo));
        }

        // This runs on every bind because a recycled row may still carry the margins of another
        // type.
        applyMargins(timeHidden, model.isToTopLast());

        boolean isRead = data.getBoolean("b_item_is_read");
        NewsUtils.applyTextColors(titleView, authorView, timeView, isRead);

        SpecialInfoModel specialInfo = model.getSpecial_info();
        // Both a missing special info and an empty icon URL hide the tag, so a recycled row never
        // shows an old icon.
        if (specialInfo == null || TextUtils.isEmpty(specialInfo.getIcon_url())) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);

            String url = specialInfo.getIcon_url();
            NewsUtils.loadImageRequest(tagView.getContext(), url).into(tagView);
        }

        // 图片
        ArrayList<Bundle> imgList = data.getParcelableArrayList("pal_article_pic_list_key");
        if (imgList == null || imgList.isEmpty()) {
            firstPicView.setVisibility(View.GONE);
        } else {
            firstPicView.setVisibility(View.VISIBLE);
            // Only the first picture is used, and the rest of the list is ignored.
            Bundle imgInfo = imgList.get(0);
            NewsUtils.showPicture(firstPicView, imgInfo);
        }

        NewsUtils.bindItemListeners(itemView, data, getAdapterPosition());
        NewsUtils.adjustTextWidth(authorView);
    }

    private boolean isTimeHidden() {
        return getItemViewType() == 106;
    }

    private void applyMargins(boolean timeHidden, boolean lastPinned) {
        Resources res = titleView.getContext().getResources();
        final int topMargin;
        final int bottomMargin;
        // For type-106 rows the top spacing is the top-list vertical margin. The bottom spacing
        // equals that margin only when model.isToTopLast() is true, and otherwise uses the
        // top-list bottom margin. All other rows use the normal list margin above and below.
        if (timeHidden) {
            topMargin = res.getDimensionPixelOffset(R.dimen.elders_news_top_list_margin_vertical);
            bottomMargin = lastPinned
                    ? topMargin
                    : res.getDimensionPixelOffset(R.dimen.elders_news_top_list_margin_bottom);
        } else {
            topMargin = bottomMargin = res.getDimensionPixelOffset(R.dimen.elders_news_list_margin_vertical);
        }

        ViewUtils.setMargins(titleView, null, topMargin, null, null);
        ViewUtils.setMargins(firstPicView, null, topMargin, null, null);
        // The bottom spacing is applied as the height of a spacer view, not as a margin.
        ViewUtils.applyLayoutParams(bottomSpaceView, params -> setHeight(bottomMargin, params));
    }

    /**
     * Returns the same params object so it can be the lambda's result passed to applyLayoutParams.
     */
    private static ViewGroup.LayoutParams setHeight(int height, ViewGroup.LayoutParams params) {
        params.height = height;
        return params;
    }
}
