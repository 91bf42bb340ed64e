/*
 * Copies fields of an ArticleModel onto the focus, text, web and native video item views, and
 * derives two page-style values from IpadConfigModel. Each bind method returns early on a null
 * model and pushes the ad state or read state, plus a tag icon. Focus and text items also get
 * title and author/time text. Each method ends with a refresh, relayout, animation or shape call
 * after all setters have run. An icon URL is passed only when the article has both a non-empty
 * special type and a special info object; otherwise the URL is empty.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigDiyModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;
import com.zalrito.SYLATO_Phone.utils.TextFormatUtils;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;

import java.util.List;

/**
 * 列表中各类条目视图的数据绑定工具。
 */
public class ArticleItemBinder {

    public static boolean enabled = true;

    /** 默认纯文字页背景色 */
    public static int defaultColor = Color.GRAY;

    // ===== 聚焦页 =====
    public static void bindFocusItem(TableFocusItemView itemView,
                                     ArticleModel articleModel,
                                     int nowTime) {
        if (articleModel == null) {
            return;
        }

        boolean isAD = articleModel.isIs_ad();
        itemView.setAdState(isAD);

        String titleStr = getDisplayTitle(articleModel);
        itemView.setTitleText(titleStr);
        itemView.setSpareText(articleModel.getTitle());

        // The shade is hidden when the model asks for no mask or the display title is empty, e.g.
        // a non-ad whose title and thumbnail title are both empty.
        itemView.setShouldHideShade(articleModel.isHide_mask() || TextUtils.isEmpty(titleStr));

        String specialType = articleModel.getSpecial_type();
        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
        // Icon size falls back to 0x0 without special info; with special info but an empty special
        // type, the real size is still passed alongside an empty URL.
        int tagW = specialInfoModel == null ? 0 : specialInfoModel.getIconWidth();
        int tagH = specialInfoModel == null ? 0 : specialInfoModel.getIconHeight();

        if (!TextUtils.isEmpty(specialType) && specialInfoModel != null) {
            itemView.setTagPosition(specialInfoModel.getTag_position());
            itemView.setPicture(specialInfoModel.getIcon_url(), tagW, tagH);
        } else {
            itemView.setPicture("", tagW, tagH);
        }
        String thumbPic = articleModel.getThumbnail_pic();
        String thumbMpic = articleModel.getThumbnail_mpic();
        String gifPic = articleModel.getThumbnail_gif_pic();

        String author = articleModel.getAuther_name();
        String timeStr = DateUtils2.toRelativeTimeWithThreshold(articleModel.getDate(), nowTime);
        // Author and relative time are joined with two spaces; DateUtils2 measures the article
        // date against the caller's nowTime.
        String text = String.format("%s  %s", author, timeStr);
        itemView.setAuthorText(text);

        itemView.setBackgroundUris(thumbPic, thumbMpic, gifPic);
        itemView.setFaceDataModel(articleModel.getFaceData());

        itemView.refresh();
    }

    // ===== 文字页 =====
    public static void bindTextItem(TableTextItemView itemView,
                                    ArticleModel articleModel,
                                    int nowTime) {
        if (articleModel == null) {
            return;
        }

        String titleStr = getDisplayTitle(articleModel);
        itemView.setTitleText(titleStr);

        String authorStr = articleModel.getAuther_name();
        // The tag is cleared first and then set below, with an empty URL when the article has no
        // special tag.
        itemView.clearTag();
        String date = DateUtils2.toRelativeTimeWithThreshold(articleModel.getDate(), nowTime);
        String text = String.format("%s  %s", authorStr, date);
        itemView.setAuthorText(text);

        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
        int specialWidth = 0;
        int specialHeight = 0;
        if (specialInfoModel != null) {
            specialWidth = specialInfoModel.getIconWidth();
            specialHeight = specialInfoModel.getIconHeight();
        }
        String specialType = articleModel.getSpecial_type();

        if (specialInfoModel != null && !TextUtils.isEmpty(specialType)) {
            itemView.setTagImage(specialInfoModel.getIcon_url(), specialWidth, specialHeight);
        } else {
            itemView.setTagImage("", specialWidth, specialHeight);
        }
        // Topic articles use the key that ReadStateRecoder.buildTopicReadPk derives from the pk;
        // other articles use the pk itself.
        itemView.setReadState(articleModel.isTopic() ? ReadStateRecoder.getInstance().buildTopicReadPk(articleModel.getPk()) : articleModel.getPk());
        itemView.requestRelayout();
    }

    // ===== Web 页 =====
    public static void bindWebItem(TableWebItemView itemView,
                                   ArticleModel articleModel) {
        if (articleModel == null) {
            return;
        }

        boolean isAD = articleModel.isIs_ad();
        itemView.setAdState(isAD);
        String specialTagUrl = articleModel.getSpecial_type();
        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();

        // Unlike bindFocusItem, the no-tag case passes a 0x0 size, and the tag position is left
        // unchanged.
        if (!TextUtils.isEmpty(specialTagUrl) && specialInfoModel != null) {
            itemView.setTagPosition(specialInfoModel.getTag_position());
            itemView.updateShape(specialInfoModel.getIcon_url(),
                    specialInfoModel.getIconWidth(),
                    specialInfoModel.getIconHeight());
        } else {
            itemView.updateShape("", 0, 0);
        }
        itemView.startShapeAnim();
    }

    // ===== Native Video 页 =====
    public static void bindNativeVideoItem(TableNativeVideoItemView itemView,
                                           ArticleModel articleModel ,
                                           boolean isFullscreen) {
        // Also tolerates a null view, unlike the other bind methods.
        if (articleModel == null || itemView == null) {
            return;
        }
        itemView.setAdState(articleModel.isIs_ad());
        String specialTagUrl = articleModel.getSpecial_type();
        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
        if (!TextUtils.isEmpty(specialTagUrl) && specialInfoModel != null) {
            itemView.setTagPosition(specialInfoModel.getTag_position());
            itemView.loadTagImage(specialInfoModel.getIcon_url(),
                    specialInfoModel.getIconWidth(),
                    specialInfoModel.getIconHeight());
        }else{
            itemView.loadTagImage("",0,0);
        }
        itemView.bindArticle(articleModel, isFullscreen);
        itemView.refreshShape();
    }

    /**
     * Only the first entry of only_text_page_bgcolors is used; a null config, a null or empty
     * list, or a string Color.parseColor rejects all give defaultColor.
     */
    public static int parseBgColor(IpadConfigModel ipadConfigModel) {
        if (ipadConfigModel == null) return defaultColor;
        List<String> only_text_page_bgcolors = ipadConfigModel.getOnly_text_page_bgcolors();
        if (only_text_page_bgcolors == null || only_text_page_bgcolors.isEmpty()) return defaultColor;
        try {
            return Color.parseColor(only_text_page_bgcolors.get(0));
        } catch (Exception e) {
            return defaultColor;
        }
    }

    /**
     * Divides the frame's right by its bottom as width over height, e.g. right 1080 and bottom 270
     * give 4.0; a missing config, diy model or frame, or a zero bottom, gives the 16:3 default of
     * about 5.33.
     */
    public static float getBgImageRatio(IpadConfigModel ipadConfigModel) {
        if (ipadConfigModel == null) return ratio;
        IpadConfigDiyModel diy = ipadConfigModel.getDiy();
        if (diy == null) return ratio;
        Rect frame = diy.getBgimageFrame();
        if (frame == null || frame.bottom == 0) return ratio;
        return ((float) frame.right) / frame.bottom;
    }

    /** 背景图默认比例（宽/高） */
    private static final float ratio = 16f / 3f;


    /**
     * 获取展示标题：非广告且缩略标题为空时使用原标题，否则使用缩略标题
     */
    public static String getDisplayTitle(@NonNull ArticleModel articleModel) {
        // E.g. an ad with an empty thumbnail title passes that empty title to formatParagraphs
        // rather than its full title.
        String thumbnailTitle = articleModel.getThumbnail_title();
        boolean preferThumb = !articleModel.isIs_ad() && TextUtils.isEmpty(thumbnailTitle);
        String rawTitle = preferThumb ? articleModel.getTitle() : thumbnailTitle;
        return TextFormatUtils.formatParagraphs(rawTitle);
    }


}
