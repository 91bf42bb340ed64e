/*
 * Builds and fills a news list row that shows one large picture. create inflates the row layout
 * and, when asked, wraps it in a CheckableFrameLayout so the row can show a check icon in edit
 * mode. bind reads the article, block info, read flag and picture list from the row's Bundle and
 * passes them to the cached views, mostly through NewsUtils helpers. The constructor looks up the
 * child views once, so every later bind of a recycled holder reuses them.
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

public class BigImgNewsItemViewHolder extends BaseViewHolder {

    private final TextView titleView;
    private final TextView authorView;
    private final TextView publishTimeView;
    private final ImageView tagView;
    private final ImageView firstPicView;

    private BigImgNewsItemViewHolder(@NonNull View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.news_item_title_tv);
        authorView = itemView.findViewById(R.id.news_item_author_name_tv);
        publishTimeView = itemView.findViewById(R.id.news_item_publish_time_tv);
        tagView = itemView.findViewById(R.id.news_item_tag_iv);
        firstPicView = itemView.findViewById(R.id.news_item_first_pic_iv);
    }

    /**
     * When wrapping, the holder's itemView is the wrapper rather than the inflated layout, but the
     * constructor's findViewById calls still reach the inner views because they are descendants of
     * the wrapper.
     */
    public static BigImgNewsItemViewHolder create(ViewGroup parent, boolean addCheckLayoutIfNecessary) {
        Context context = parent.getContext();
        // Inflating with attachToRoot false lets the parent supply layout params while
        // RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.elders_news_big_img_item, parent, false);
        if (addCheckLayoutIfNecessary) {
            itemView = new CheckableFrameLayout(context).wrapContent(itemView);
        }
        return new BigImgNewsItemViewHolder(itemView);
    }

    @Override
    public void bind(Bundle params) {
        ArticleModel article = params.getParcelable("p_article_obj_key");
        BlockInfoModel blockInfo = params.getParcelable("p_block_info_obj_key");
        // Returning here leaves every view with whatever an earlier bind of this recycled holder
        // put there.
        if (article == null) return;

        titleView.setText(article.getTitle());
        authorView.setText(article.getAuther_name());
        publishTimeView.setText(NewsUtils.getDisplayDate(article, blockInfo));
        SpecialInfoModel specialInfo = article.getSpecial_info();
        // The tag icon shows only when the special info has a non-empty icon URL. Otherwise it is
        // set to GONE so that a recycled holder does not keep an earlier row's tag.
        if (specialInfo != null && !TextUtils.isEmpty(specialInfo.getIcon_url())) {
            tagView.setVisibility(View.VISIBLE);
            NewsUtils.loadImageRequest(tagView.getContext(), specialInfo.getIcon_url()).into(tagView);
        } else {
            tagView.setVisibility(View.GONE);
        }

        // A missing key reads as false, so the row is coloured as unread.
        boolean isRead = params.getBoolean("b_item_is_read");
        NewsUtils.applyTextColors(titleView, authorView, publishTimeView, isRead);

        ArrayList<Bundle> picList = params.getParcelableArrayList("pal_article_pic_list_key");
        // Only the first picture is shown. A null or empty list hides the image view entirely.
        if (picList == null || picList.isEmpty()) {
            firstPicView.setVisibility(View.GONE);
        } else {
            firstPicView.setVisibility(View.VISIBLE);
            Bundle firstPic = picList.get(0);
            NewsUtils.showPicture(firstPicView, firstPic);
        }

        // getAdapterPosition gives the holder's current position at bind time. RecyclerView
        // returns -1 (NO_POSITION) while the holder is not attached to a valid position.
        NewsUtils.bindItemListeners(itemView, params, getAdapterPosition());
        NewsUtils.adjustTextWidth(authorView);
    }

}
