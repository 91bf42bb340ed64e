/*
 * Binds a three-image news row: title, author, publish time, an optional tag icon and up to three
 * pictures from the Bundle's picture list. It then applies read-state colors and item listeners
 * through NewsUtils. In editable mode the inflated row is wrapped in a CheckableFrameLayout, and
 * child views are looked up inside that wrapper. Unlike the single-image row, this one always
 * shows the time and leaves margins alone whatever the view type.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.viewholder.BaseViewHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;

import java.util.ArrayList;

public class ThreeImgNewsItemViewHolder extends BaseViewHolder {
    private final TextView titleView;
    private final TextView authorView;
    private final TextView timeView;
    private final ImageView tagView;
    private final ImageView firstPicView;
    private final ImageView secondPicView;
    private final ImageView thirdPicView;

    private ThreeImgNewsItemViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.news_item_title_tv);
        authorView = itemView.findViewById(R.id.news_item_author_name_tv);
        timeView = itemView.findViewById(R.id.news_item_publish_time_tv);
        tagView = itemView.findViewById(R.id.news_item_tag_iv);
        firstPicView = itemView.findViewById(R.id.news_item_first_pic_iv);
        secondPicView = itemView.findViewById(R.id.news_item_second_pic_iv);
        thirdPicView = itemView.findViewById(R.id.news_item_third_pic_iv);
    }

    public static ThreeImgNewsItemViewHolder create(ViewGroup parent, boolean isEditableMode) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.elders_news_three_img_item, parent, false);
        // The holder keeps the wrapper as itemView; the ids still resolve because findViewById
        // searches descendants.
        View wrapped = isEditableMode ? new CheckableFrameLayout(context).wrapContent(itemView) : itemView;
        return new ThreeImgNewsItemViewHolder(wrapped);
    }

    @Override
    public void bind(Bundle data) {
        ArticleModel model = (ArticleModel) data.getParcelable("p_article_obj_key");
        BlockInfoModel blockInfo = (BlockInfoModel) data.getParcelable("p_block_info_obj_key");
        // A missing article leaves the row with its previous contents.
        if (model == null) {
            return;
        }

        titleView.setText(model.getTitle());
        authorView.setText(model.getAuther_name());
        // This holder never changes the time view's visibility.
        timeView.setText(NewsUtils.getDisplayDate(model, blockInfo));

        boolean isRead = data.getBoolean("b_item_is_read");
        NewsUtils.applyTextColors(titleView, authorView, timeView, isRead);

        SpecialInfoModel specialInfo = model.getSpecial_info();
        // The tag is hidden on every bind that has no icon, so a recycled row never shows another
        // article's tag.
        if (specialInfo == null || TextUtils.isEmpty(specialInfo.getIcon_url())) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);

            String url = specialInfo.getIcon_url();
            NewsUtils.loadImageRequest(tagView.getContext(), url).into(tagView);
        }

        // 图片
        ArrayList<Bundle> imgList = data.getParcelableArrayList("pal_article_pic_list_key");
        // All picture views are hidden without pictures; otherwise views without a picture stay blank.
        if (imgList == null || imgList.isEmpty()) {
            firstPicView.setVisibility(View.GONE);
            secondPicView.setVisibility(View.GONE);
            thirdPicView.setVisibility(View.GONE);
        } else {
            firstPicView.setVisibility(View.VISIBLE);
            // INVISIBLE keeps each slot's space, so the row's layout stays fixed. For example, a
            // list of size 2 makes the first and second slots VISIBLE and leaves the third as an
            // empty gap.
            secondPicView.setVisibility(imgList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
            thirdPicView.setVisibility(imgList.size() > 2 ? View.VISIBLE : View.INVISIBLE);

            // index maps each list entry to a slot. Entries after the third match no case and are
            // skipped, so a list of five shows only the first three.
            int index = 0;
            for (Bundle imgInfo : imgList) {
                switch (index) {
                    case 0:
                        NewsUtils.showPicture(firstPicView, imgInfo);
                        break;
                    case 1:
                        NewsUtils.showPicture(secondPicView, imgInfo);
                        break;
                    case 2:
                        NewsUtils.showPicture(thirdPicView, imgInfo);
                        break;
                }
                index++;
            }
        }

        // The listeners receive the adapter position as it was at this bind.
        NewsUtils.bindItemListeners(itemView, data, getAdapterPosition());
        NewsUtils.adjustTextWidth(authorView);
    }
}
