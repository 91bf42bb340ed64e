/*
 * Static helpers that turn article data into what a news list card shows: special item types, a
 * distance label, a comment-count label and the color of the sub-text. filterArticles passes each
 * article of a source list through isListArticle and keeps the matches together with their source
 * indexes. pauseVrItem stops playback only when the given view is a VRItemLayout. The methods keep
 * no state of their own; the color and distance helpers read the current theme and LocatePrefs
 * each time they are called.
 */
package com.zalrito.SYLATO_Phone.view.newsitem;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.location.LocatePrefs;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.article.tools.AudioTypeArticleUtils;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

import java.util.List;
import java.util.Locale;

public class ArticleItemUtils {

    /**
     * 判断是不是问答类型的外链类型
     */
    public static boolean isQuestionType(ArticleModel articleModel) {
        if (articleModel == null) {
            return false;
        }
        String itemType = getSpecialItemType(articleModel);
        // Only the two question item types count. The value is compared after getSpecialItemType
        // has trimmed and lowercased it, so " 1_Q_s " also matches.
        return "1_q".equals(itemType) || "1_q_s".equals(itemType);
    }


    /**
     * 得到文章的特殊类型，无法识别时返回 ""
     *
     */
    public static String getSpecialItemType(ArticleModel articleModel) {
        if (articleModel == null) {
            return "";
        }
        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
        if (specialInfoModel == null) {
            return "";
        }
        String item_type = specialInfoModel.getItem_type();
        if (TextUtils.isEmpty(item_type)) {
            return "";
        }
        String itemType;
        // Trims and lowercases before matching, then lets only twelve known values through. For
        // example " 1_B " becomes "1_b", while any other value, such as "gdt", becomes the empty
        // string, so callers can compare the result against a fixed set.
        switch (item_type.trim().toLowerCase()) {
            case "1":
                itemType = "1";
                break;
            case "3":
                itemType = "3";
                break;
            case "1_f":
                itemType = "1_f";
                break;
            case "1_b":
                itemType = "1_b";
                break;
            case "3_b":
                itemType = "3_b";
                break;
            case "1_q":
                itemType = "1_q";
                break;
            case "1_v":
                itemType = "1_v";
                break;
            case "1_v_ad":
                itemType = "1_v_ad";
                break;
            case "1_b_c":
                itemType = "1_b_c";
                break;
            case "1_v_c":
                itemType = "1_v_c";
                break;
            case "1_q_s":
                itemType = "1_q_s";
                break;
            case "1_h":
                itemType = "1_h";
                break;
            default:
                itemType = "";
                break;
        }
        return itemType;
    }

    /**
     * Picks one of four colors. The night pair is used only when the current theme is black and
     * the caller allows night style. Within each pair, hasSpecialTips selects the highlighted
     * special-text color over the ordinary subtitle color.
     */
    static int getSpecialTextColor(boolean hasSpecialTips, boolean nightStyleEnable, Resources resources) {
        int color;
        if (ThemeManager.currentTheme.isBlackTheme() && nightStyleEnable) {
            if (hasSpecialTips) {
                color = ResourcesCompat.getColor(resources, R.color.hotdaily_list_special_text_night, null);
            } else {
                color = ResourcesCompat.getColor(resources, R.color.sylato_subtitle_color_night, null);
            }
        } else {
            if (hasSpecialTips) {
                color = ResourcesCompat.getColor(resources, R.color.hotdaily_list_special_text, null);
            } else {
                color = ResourcesCompat.getColor(resources, R.color.sylato_subtitle_color, null);
            }
        }

        return color;
    }

    /**
     * 格式化距离信息
     * 当 lat 或者 lng 为空时返回 ""
     * @return lat 或 lng 为空 ? "" : 格式化后的距离
     */
    public static String formatDistance(String lat, String lng,Context context) {
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            return "";
        }
        // The stored address and location text are parsed as the reference latitude and longitude,
        // so both must hold numbers for a distance to appear.
        String defaultStr = LocatePrefs.getInstance(context).getAddress();
        String defaultLng = LocatePrefs.getInstance(context).getLocationText();
        double mLng = -1;
        double mLat = -1;
        double mDefaultLat = -1;
        double mDefaultLng = -1;
        try {
            // Parsing stops at the first failure, and then no distance is shown.
            mDefaultLat = Double.parseDouble(defaultStr);
            mDefaultLng = Double.parseDouble(defaultLng);
            mLat = Double.parseDouble(lat);
            mLng = Double.parseDouble(lng);
        } catch (Exception ignored) {
            return "";
        }
        double distance = LocatePrefs.computeDistance(mDefaultLat, mDefaultLng, mLat, mLng);
        // The computed value is divided by 1000 and printed with one decimal, so 2345 becomes "2.3
        // km"; Locale.CHINESE keeps the decimal separator a dot.
        return  String.format(Locale.CHINESE, "%.1f km", distance / 1000);
    }

    /**
     * 格式化评论条数
     * 会判断传入的参数大小 > 999 会统一返回以K为单位的String类型 否则 直接显示数字
     * 当　commentCounts < 1 会返回 ""
     *
     * @param commentCount 评论条数
     * @return 条数格式化后的结果
     */
    public static String formatCommentCount(int commentCount, @NonNull Context context) {
        if (commentCount < 1) {
            return "";
        }
        String countEnd = context.getResources().getString(R.string.comment_count_end_format_text);

        // Up to 999 the count is printed as it is, such as "999" plus the suffix. From 1000 on it
        // is divided by 1000 and shown with one decimal, so 1500 gives "1.5K" and 12345 gives
        // "12.3K", each followed by the resource suffix.
        if (commentCount <= 999) {
            return String.format(Locale.CHINESE, "%d%s", commentCount, countEnd);
        } else {
            return String.format(Locale.CHINESE, "%.1fK%s", commentCount / 1000f, countEnd);
        }
    }

    /**
     * 筛选列表文章
     * @param srcList  原数据列表
     * @param dstList 目标列表 将会按照顺序输出已过滤的数据
     * @param dstStateIndexList 已过滤数据在原列表中的下标
     */
    public static void filterArticles(@Nullable List<ArticleModel> srcList, @NonNull List<ArticleModel> dstList,
                                      @NonNull List<Integer> dstStateIndexList){
        // Nothing is cleared: matches are appended to whatever the two output lists already hold,
        // and a null or empty source leaves them untouched.
        if(srcList == null || srcList.isEmpty()){
            return;
        }
        int size = srcList.size();
        for (int i = 0; i < size; i++) {
            ArticleModel articleModel = srcList.get(i);
            if (isListArticle(articleModel)) {
                dstList.add(articleModel);
                // The two output lists grow in step, so entry n of the index list is the source
                // position of entry n of the article list. For a source of three articles where
                // only the second fails the check, they receive the first and third articles and
                // the indexes 0 and 2.
                dstStateIndexList.add(i);
            }
        }
    }

    /**
     * 判断文章是否是列表文章
     * 列表文章是非混排的普通文章
     *
     * 类型与open_type均为web3且不内嵌视频的文章也算列表文章
     * @param article 文章数据
     */
    public static boolean isListArticle(ArticleModel article){
        // The checks run in order: an exclusion for audio, topic, group, daily focus or flock
        // recommendation returns false before the special info is read.
        if(article == null){
            return false;
        }
        //当是音频时不标记为列表
        if(AudioTypeArticleUtils.isForbidSlide(article)){
            return false;
        }
        //当是专辑时不标记为混排
        if(article.isTopic()){
            return false;
        }
        if(article.isArticleGroup()){
            return false;
        }
        if(article.isDailyFocus()){
            return false;
        }
        if(article.isFlockRecommend()){
            return false;
        }
        SpecialInfoModel specialInfo = article.getSpecial_info();
        if(specialInfo == null){
            // An article without special info counts as a plain list article.
            return true;
        }
        String itemType = specialInfo.getItem_type();
        // Unlike getSpecialItemType, this compares the raw item type, without trimming or
        // lowercasing.
        if("1_vr_ad".equals(itemType) || "gdt".equals(itemType)){
            return false;
        }
        String openType = specialInfo.getOpen_type();
        if("carousel".equals(openType)){
            return false;
        }
        if(TextUtils.isEmpty(openType)){
            //如果open_type没有值，则返回true
            return true;
        }
        String articleType = article.getType();
        // With a non-empty open type, only a web3 article type paired with a web3 open type and no
        // inside video passes; every other open type ends in false.
        if("web3".equals(articleType) && "web3".equals(openType) && !specialInfo.isVideoInside()){
            return true;
        }
        return false;
    }

    /**
     * 尝试暂停VR单卡视频的播放
     * @param view itemView
     */
    public static void pauseVrItem(View view){
        // Any other kind of view is ignored, so this can be called on every item view of a list.
        if(view instanceof VRItemLayout){
            ((VRItemLayout)view).pauseVideo();
        }
    }
}
