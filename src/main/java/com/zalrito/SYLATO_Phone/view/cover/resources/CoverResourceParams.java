/*
 * Turns a cover model into a Bundle of display parameters for the launch cover. buildParams first
 * tries getAdBundle, which picks one ad play from a comma-separated play order or pull order,
 * rotating with an index read from CoverPreferences. It accepts only plays within their dates and
 * under their click and show limits. The chosen play's media and play settings are copied in, and
 * GDT or DSP plays override the resource type. When no play can be chosen, the plain cover picture
 * is used. Resource types written are 0 picture, 1 HTML5, 2 GIF, 3 video, 4 GDT and 5 DSP.
 */
package com.zalrito.SYLATO_Phone.view.cover.resources;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BaseMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdPlayModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverPlayOrderModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverPullOrderModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;
import com.zalrito.SYLATO_Phone.view.cover.CoverPreferences;
import com.zalrito.SYLATO_Phone.view.cover.fit.CoverAdFit;
import com.zalrito.SYLATO_Phone.view.cover.fit.CoverFitHelper;
import com.zalrito.SYLATO_Phone.view.cover.fit.CoverFitter;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页资源参数构建
 */
public final class CoverResourceParams {
    @NonNull
    private final CoverModel coverModel;
    /**
     * Taken from coverModel once at construction; null sends buildParams to the plain picture
     * path.
     */
    @Nullable
    private final CoverAdModel coverAdModel;
    /**
     * Value 3 starts both orders from their first entry instead of the stored index, and also adds
     * the arrival stat URLs.
     */
    private final int source;
    /**
     * Value 3 selects the pull order; any other value selects the play order.
     */
    private final int orderType;

    public CoverResourceParams(@NonNull CoverModel coverModel, int source, int orderType) {
        this.coverModel = coverModel;
        this.coverAdModel = coverModel.getCoverAdModel();
        this.source = source;
        this.orderType = orderType;
    }

    /**
     * 构建启动页资源参数
     */
    @NonNull
    public Bundle buildParams() {
        CoverModel coverModel = this.coverModel;
        Bundle bundle = new Bundle();
        // The cover's share info goes in first; putAll below replaces it when the chosen play
        // carries its own share info.
        bundle.putParcelable("p_share_info_obj_key", coverModel.getShareInfo());

        Bundle coverAdResourcesParams = getAdBundle(coverAdModel);
        // Without a usable ad play, the cover falls back to its picture URL as a type 0 resource
        // with the share button shown.
        if (coverAdResourcesParams == null) {
            String picUrl = coverModel.getPic();
            String cuttableArea = coverModel.getCuttableArea();
            bundle.putInt("i_resources_type_key", 0); //默认设为图片资源
            bundle.putString("s_resources_url_key", picUrl);
            bundle.putBoolean("b_should_show_share_btn_key", true);
            bundle.putString("s_pic_res_cuttable_area_key", cuttableArea);
            return bundle;
        }

        bundle.putAll(coverAdResourcesParams);
        return bundle;
    }


    /**
     * Returns media for the eligible ad ids (see collectAdIds) as the preload list, or null when
     * no play qualifies.
     */
    @Nullable
    private static ArrayList<CoverAdMediaModel> getMatchedMedia(@NonNull List<CoverAdPlayModel> coverAdPlayModels, @NonNull List<CoverAdMediaModel> coverAdMediaModels) {
        List<String> adIds = collectAdIds(coverAdPlayModels);
        if (adIds == null || adIds.isEmpty()) {
            return null;
        }
        return filterMediaByIds(coverAdMediaModels, adIds);
    }

    @Nullable
    private Bundle getAdBundle(@Nullable CoverAdModel coverAdModel) {
        if (coverAdModel == null) {
            return null;
        }

        List<CoverAdPlayModel> coverAdPlayModels = coverAdModel.getCoverAdPlayModels();
        List<CoverAdMediaModel> coverAdMediaModels = coverAdModel.getCoverAdMediaModels();
        // Both lists are required; if either is missing there is no ad bundle, and the picture
        // fallback is used.
        if (coverAdPlayModels == null || coverAdMediaModels == null) {
            return null;
        }

        Bundle bundle = new Bundle();
        if (this.source == 3) {
            bundle.putStringArrayList("sa_statistics_arrive_url_key", collectStatArriveUrls(coverAdPlayModels));
        }

        CoverPlayOrderModel coverPlayOrderModel = coverAdModel.getCoverPlayOrderModel();
        CoverPullOrderModel coverPullOrderModel = coverAdModel.getCoverPullOrderModel();
        Bundle playOrderBundle;
        if (this.orderType == 3) {
            playOrderBundle = getPullOrderBundle(coverAdPlayModels, coverPullOrderModel);
        } else {
            playOrderBundle = getPlayOrderBundle(coverAdPlayModels, coverPlayOrderModel);
        }

        // getPlayOrderBundle returns an empty bundle when it has no order, so emptiness is treated
        // like null here.
        if (playOrderBundle == null || playOrderBundle.isEmpty()) {
            return null;
        }

        bundle.putAll(playOrderBundle);

        // The selected play is null when no entry is active, and that also sends the caller to the
        // picture fallback.
        CoverAdPlayModel adPlay = (CoverAdPlayModel) playOrderBundle.getParcelable("p_cover_ad_play_obj_key");
        if (adPlay == null) {
            return null;
        }

        // The preload list covers the media of every eligible play, not just the selected one, and
        // may be null.
        bundle.putParcelableArrayList("p_array_preload_resources_obj_key", getMatchedMedia(coverAdPlayModels, coverAdMediaModels));

        String playId = adPlay.getId();
        String targetAdId = adPlay.getAd_id();

        // Without a play id or ad id, the bundle is returned with only the order and preload
        // fields, without media, play settings or a resource type.
        if (TextUtils.isEmpty(playId) || TextUtils.isEmpty(targetAdId)) {
            return bundle;
        }

        CoverAdMediaModel targetAd = findMediaByAdId(coverAdModel, targetAdId);
        if (targetAd != null) {
            fillMediaParams(bundle, targetAd);
        }

        int oldDisplayType;
        // Tale plays and plays without matching media report display type 0; otherwise the media's
        // own display type is kept.
        if (adPlay.isCoverTale() || targetAd == null) {
            oldDisplayType = 0;
        } else {
            oldDisplayType = targetAd.getDisplay_type();
        }
        bundle.putInt("i_compat_old_pic_display_type_key", oldDisplayType);
        fillPlayParams(bundle, adPlay);


        QQGdtAdModel qqGdtAd = adPlay.getQqGdtAdModel();
        // A GDT model counts only when its position id is set, and a DSP play needs both a flag
        // and an API URL. GDT is checked first, so a play with both is treated as GDT.
        boolean isGdtAd = qqGdtAd != null ? !TextUtils.isEmpty(qqGdtAd.getPositionId()) : false;
        boolean isDspAd = !TextUtils.isEmpty(adPlay.getDspFlag()) && !TextUtils.isEmpty(adPlay.getDspApi());
        if (isGdtAd) {
            bundle.putInt("i_resources_type_key", 4);
            bundle.putString("s_cover_gdt_position_id_key", qqGdtAd.getPositionId());
            bundle.putParcelable("p_gdt_obj_key", qqGdtAd);
        } else if (isDspAd) {
            bundle.putInt("i_resources_type_key", 5);
            bundle.putString("s_dsp_api_url_key", adPlay.getDspApi());
        } else {
            // Otherwise the type already written by getMediaResourceParams is kept, with 0 as the
            // default when no media matched.
            if (bundle.getInt("i_resources_type_key", -1) == -1) {
                bundle.putInt("i_resources_type_key", 0);
            }
        }

        return bundle;
    }

    /**
     * 当前播放信息，如投放的logo位置，跳过按钮位置、样式等
     */
    static void fillPlayParams(@NonNull Bundle bundle, @NonNull CoverAdPlayModel playModel) {
        bundle.putString("s_logo_gravity_key", playModel.getLogoPosition());
        bundle.putString("s_logo_style_key", playModel.getLogoStyle());
        bundle.putString("s_preloaded_tip_style_key", playModel.getLoadedStyle());
        bundle.putString("s_pic_click_area_type_key", playModel.getButton_show_type());
        bundle.putString("s_skip_btn_text_type_key", playModel.getSkipButtonStyle());
        bundle.putString("s_skip_and_tip_gravity_key", playModel.getSkip_button_position());
        bundle.putString("s_share_btn_click_stat_url_key", playModel.getShareClickUrl());
        bundle.putBoolean("b_should_show_share_btn_key", playModel.isShowShareButton());
        bundle.putBoolean("b_should_show_close_tip_key", playModel.isNeedShowCloseMsg());
        CoverShareInfoModel shareInfoModel = playModel.getShareInfo();
        // Share info replaces the earlier value only when the play has one, so the cover's default
        // stays otherwise.
        if (shareInfoModel != null) {
            bundle.putParcelable("p_share_info_obj_key", shareInfoModel);
        }

        //法定跳转提示
        boolean shouldShowJumpTips = playModel.shouldShowClickTips();
        String tipsText = playModel.getClickTipsTxt();
        CoverResourceLoader.log("cover-jump-statutory --> shouldShowClickTips: " + shouldShowJumpTips +
                " tipsTxt: " + tipsText);
        // The jump tip text is stored only when the play asks for it; the log line above records
        // both values either way.
        if (shouldShowJumpTips) {
            bundle.putString("s_statutory_jump_tip_txt_key", tipsText);
        }
    }

    /**
     * 与媒体资源相关的播放信息设置，如静音/背景色等
     */
    static void fillMediaParams(@NonNull Bundle bundle, @NonNull CoverAdMediaModel mediaModel) {
        // Type, URL and preview keys come from getMediaResourceParams, and the keys written after
        // it do not overlap with them.
        bundle.putAll(getMediaResourceParams(mediaModel)); //封装资源相关信息

        // getVideo is null for non-video media, and getMuteFlag maps that to 2.
        bundle.putInt("i_mute_btn_state_key", getMuteFlag(mediaModel.getVideo()));
        bundle.putString("s_pic_res_cuttable_area_key", mediaModel.getCuttableArea());
        bundle.putString("s_cover_bg_color_key", mediaModel.getBgColor());
        bundle.putBoolean("b_can_slide_up_key", mediaModel.canCollapse());
        bundle.putBoolean("b_h5_should_destroy_when_hide_key", mediaModel.shouldDestroyOnHide());
        bundle.putParcelable("p_cover_ad_data_obj_key", mediaModel);
    }

    /**
     * 根据静音信息构建启动页静音标志位
     *
     * @return 标志位
     */
    private static int getMuteFlag(@Nullable CoverVideoModel mediaModel) {

        // Flags are 2 for non-video media or when neither setting is 0, 8 when the mute button
        // setting is 0, and 4 when only the auto-mute setting is 0. The button check comes first,
        // so both settings at 0 give 8.
        if (mediaModel == null) { //非视频
            return 2;
        }

        if (TextUtils.equals("0", mediaModel.getMuteButton())) {
            return 8;
        }

        if (TextUtils.equals("0", mediaModel.getAutoMute())) {
            return 4;
        }

        return 2;
    }

    /**
     * 获取可预加载资源列表
     */
    @Nullable
    private static ArrayList<CoverAdMediaModel> filterMediaByIds(@NonNull List<CoverAdMediaModel> coverAdMediaModels, @NonNull List<String> actualAdIds) {
        ArrayList<CoverAdMediaModel> preloadList = null;
        // Keeps the media list's order and skips null entries; the result is null rather than
        // empty when nothing matches.
        for (CoverAdMediaModel mediaModel : coverAdMediaModels) {
            if (mediaModel != null && actualAdIds.contains(mediaModel.getAd_id())) {
                if (preloadList == null) {
                    preloadList = new ArrayList<>();
                }
                preloadList.add(mediaModel);
            }
        }

        return preloadList;
    }


    /**
     * 收集可用的投放ID
     */
    @Nullable
    private static List<String> collectAdIds(@NonNull List<CoverAdPlayModel> coverAdPlayModels) {
        List<String> actualAdIds = null;
        for (CoverAdPlayModel playModel : coverAdPlayModels) {
            if (playModel != null) {
                String ad_id = playModel.getAd_id();

                // Only plays with an ad id that are not expired and are neither DSP nor GDT
                // qualify. Plays whose start date is still ahead (state 0) are also included, and
                // the same ad id can appear more than once.
                if (!TextUtils.isEmpty(ad_id)
                        && !isExpired(playModel)
                        && TextUtils.isEmpty(playModel.getDspFlag())
                        && playModel.getQqGdtAdModel() == null) { //未过期的非dsp、非广点通广告
                    if (actualAdIds == null) {
                        actualAdIds = new ArrayList<>();
                    }
                    actualAdIds.add(ad_id);
                }
            }
        }
        return actualAdIds;
    }

    /**
     * 获取给定媒体模型绑定的启动页资源参数
     *
     * @return 启动页媒体资源参数
     */
    @NonNull
    static Bundle getMediaResourceParams(@NonNull CoverAdMediaModel mediaModel) {
        Bundle bundle = new Bundle();

        // Media kinds are tested in the order GIF, HTML5, video; anything else is treated as a
        // picture.
        if (mediaModel.isGif()) {
            bundle.putInt("i_resources_type_key", 2);
            // For GIFs, as for videos below, the media's own URL serves as the preview image,
            // while the resource URL points to the GIF or video file.
            bundle.putString("s_preview_pic_url_key", mediaModel.getUrl()); //播放前先展示预览图

            BaseMediaModel gifModel = mediaModel.getGif();
            if (gifModel != null) {
                CoverResourceLoader.log("getAdResourcesParams --- is gif : " + gifModel.getUrl());
                bundle.putString("s_resources_url_key", gifModel.getUrl());
            }
        } else if (mediaModel.isHtml5()) {
            bundle.putInt("i_resources_type_key", 1);
            bundle.putString("s_resources_url_key", mediaModel.getHtml5_zip_url());
        } else if (mediaModel.isVideo()) {
            bundle.putInt("i_resources_type_key", 3);

            CoverVideoModel videoModel = mediaModel.getVideo();
            if (videoModel != null) {
                bundle.putString("s_resources_url_key", videoModel.getUrl());
            }
            bundle.putString("s_preview_pic_url_key", mediaModel.getUrl());

            String linkageAdFlag = mediaModel.getLinkageFlag();
            bundle.putString("s_linkage_ad_flag_key", linkageAdFlag);
            ArticleModel itemModel = mediaModel.getLinkageItemObj();
            // The linked article and its embedded video URL are added only when the linkage flag
            // is non-empty; the flag itself is stored even when empty.
            if (itemModel != null && !TextUtils.isEmpty(linkageAdFlag)) {
                bundle.putString("s_linkage_ad_video_url_key", getEmbedVideoUrl(itemModel));
                bundle.putParcelable("p_linkage_ad_item_key", itemModel);
            }
        } else { //默认展示图片
            bundle.putInt("i_resources_type_key", 0);
            SYLATOApplication application = SYLATOApplication.getInstance();
            // Pictures are fitted against the minimum bottom logo height. The URL written comes
            // from coverAdFit.media, not from mediaModel directly, and a fit result is stored only
            // when one was produced.
            int bottomOffset = CoverFitHelper.getMinBottomLogoHeight(null, application);
            CoverAdFit coverAdFit = CoverFitter.fitAdMedia(mediaModel, bottomOffset, application);
            if (coverAdFit.fitResult != null) {
                bundle.putParcelable("p_pic_cover_fit_result_key", coverAdFit.fitResult);
            }
            bundle.putString("s_resources_url_key", coverAdFit.media.getUrl());
        }
        return bundle;
    }


    @Nullable
    private static CoverAdMediaModel findMediaByAdId(@NonNull CoverAdModel coverAdModel, @NonNull String adId) {
        List<CoverAdMediaModel> mediaModels = coverAdModel.getCoverAdMediaModels();
        if (mediaModels == null || mediaModels.isEmpty()) {
            return null;
        }

        // Returns the first non-null media whose ad id equals adId, or null when none does.
        for (CoverAdMediaModel mediaModel : mediaModels) {
            if (mediaModel != null) {
                if (TextUtils.equals(adId, mediaModel.getAd_id())) {
                    return mediaModel;
                }
            }
        }

        return null;
    }

    @Nullable
    private Bundle getPullOrderBundle(@NonNull List<CoverAdPlayModel> adPlayModels, @Nullable CoverPullOrderModel pullOrderModel) {
        if (pullOrderModel == null) {
            return null;
        }

        CoverPreferences coverPreferences = CoverPreferences.create(SYLATOApplication.getInstance());
        String order = pullOrderModel.getOrder();
        if (TextUtils.isEmpty(order)) {
            return null;
        }

        int anticipatedNextPullIndex;
        // Source 3 always starts at index 0; other sources resume from the stored pull index.
        if (source == 3) {
            anticipatedNextPullIndex = 0;
        } else {
            anticipatedNextPullIndex = coverPreferences.getAnticipatedPullNextIndex();
        }
        String[] orders = order.split(",");
        String preferentialAdPlayId;
        // An out-of-range index resets to the first entry. For order "a,b,c", stored index 2 picks
        // c and gives next index 0, while stored index 5 picks a and gives next index 1.
        if (anticipatedNextPullIndex < 0 || anticipatedNextPullIndex >= orders.length) {
            preferentialAdPlayId = orders[0].trim();
            anticipatedNextPullIndex = 0;
        } else {
            preferentialAdPlayId = orders[anticipatedNextPullIndex].trim();
        }

        Bundle pullOrderInfo = new Bundle();
        // The play may be null when none is active; the key is still written, and getAdBundle
        // checks the value.
        pullOrderInfo.putParcelable("p_cover_ad_play_obj_key", findPlayById(adPlayModels, preferentialAdPlayId));
        int nextIndex = anticipatedNextPullIndex + 1;
        if (nextIndex > orders.length - 1) {
            nextIndex = 0;
        }
        pullOrderInfo.putInt("i_anticipated_next_pull_index_key", nextIndex);
        return pullOrderInfo;
    }


    @NonNull
    private Bundle getPlayOrderBundle(@NonNull List<CoverAdPlayModel> coverAdPlayModels, @Nullable CoverPlayOrderModel coverPlayOrderModel) {
        Bundle playOrderBundle = new Bundle();
        CoverPreferences coverPreferences = CoverPreferences.create(SYLATOApplication.getInstance());
        if (coverPlayOrderModel == null) {
            return playOrderBundle;
        }

        String order = coverPlayOrderModel.getOrder();
        boolean isOrderNew = coverPlayOrderModel.getIsNew();

        if (TextUtils.isEmpty(order)) {
            return playOrderBundle;
        }

        int anticipatedNextIndex;
        if (source == 3) {
            // -1 falls into the reset branch below, so source 3 starts at the first entry and
            // never sets the reaches-end flag.
            anticipatedNextIndex = -1;
        } else {
            anticipatedNextIndex = coverPreferences.getAnticipatedNextIndex();
        }
        String[] orders = order.split(",");
        String preferentialAdPlayId;
        if (anticipatedNextIndex < 0 || anticipatedNextIndex >= orders.length) {
            preferentialAdPlayId = orders[0].trim();
            anticipatedNextIndex = 0;
        } else {
            // The reaches-end flag is written only for an in-range stored index, and is true when
            // that index points at the last entry. For "a,b,c", stored index 2 sets it true, picks
            // c and gives next index 0.
            playOrderBundle.putBoolean("b_reaches_end_cover_key", anticipatedNextIndex == orders.length - 1);
            preferentialAdPlayId = orders[anticipatedNextIndex].trim();
        }

        CoverAdPlayModel activePlay = findPlayById(coverAdPlayModels, preferentialAdPlayId);
        playOrderBundle.putParcelable("p_cover_ad_play_obj_key", activePlay);
        // The next index wraps to 0 after the last entry and is stored under its own key, separate
        // from the pull order's key.
        int nextIndex = anticipatedNextIndex + 1;
        if (nextIndex > orders.length - 1) {
            nextIndex = 0;
        }
        playOrderBundle.putInt("i_anticipated_next_index_in_order_key", nextIndex);
        CoverResourceLoader.log("CoverLogic:" +
                "\npreferentialAdPlayId: " + preferentialAdPlayId +
                "\nanticipatedIndex: " + anticipatedNextIndex +
                "\nplayIds.length: " + orders.length +
                "\norder: " + order +
                "\nisNew: " + isOrderNew +
                "\nfrom server?: " + (this.source == 3) +
                "\nfindActiveAdPlay is null ?:" + (activePlay == null) +
                "\nanticipatedNextIndex: " + nextIndex);

        return playOrderBundle;
    }

    @NonNull
    private static ArrayList<String> collectStatArriveUrls(@NonNull List<CoverAdPlayModel> adPlayModels) {
        ArrayList<String> statArriveUrl = new ArrayList<>();
        // GDT plays are included because only the DSP flag is checked; plays with empty arrival
        // URLs are skipped.
        for (CoverAdPlayModel adPlayModel : adPlayModels) { //收集非dsp广告（含广点通）的到达上报链接
            if (adPlayModel != null && TextUtils.isEmpty(adPlayModel.getDspFlag())) { //非dsp广告类型
                String arriveUrl = adPlayModel.getStatArriveUrl();
                if (TextUtils.isEmpty(arriveUrl)) {
                    continue;
                }
                statArriveUrl.add(arriveUrl);
            }
        }

        return statArriveUrl;
    }


    @Nullable
    private static CoverAdPlayModel findPlayById(@NonNull List<CoverAdPlayModel> playModels, @Nullable String id) {
        CoverAdPlayModel firstPlayModel = null;

        // Inactive plays are skipped; an exact id match among active plays wins, otherwise the
        // first active play is returned. For plays [x inactive, y active, z active], id "z" gives
        // z and an unknown id gives y; with no active play the result is null.
        for (CoverAdPlayModel adPlayModel : playModels) {
            String playId = adPlayModel.getId();
            if (isActive(adPlayModel)) {
                if (TextUtils.isEmpty(id)) { //未指定id时以第一条激活状态的广告为准
                    return adPlayModel;
                }
                if (firstPlayModel == null) {
                    firstPlayModel = adPlayModel;
                }
                if (TextUtils.equals(playId, id)) {
                    return adPlayModel;
                }
            }
        }
        return firstPlayModel;
    }

    private static boolean isActive(@Nullable CoverAdPlayModel adPlayModel) {
        // State 1 means within dates and under limits, 0 means not started yet, and -1 means
        // expired or over a limit.
        return adPlayModel != null && getPlayState(adPlayModel) == 1;
    }

    private static boolean isExpired(@Nullable CoverAdPlayModel adPlayModel) {
        return adPlayModel != null && getPlayState(adPlayModel) == -1;
    }

    private static int getPlayState(@NonNull CoverAdPlayModel adPlayModel) {
        String startTime = adPlayModel.getStart_date();
        String endTime = adPlayModel.getEnd_date();
        int timeCheckResult = checkTimeRange(startTime, endTime);
        // Date checks come first, so a not-yet-started play returns 0 before any counter is read.
        if (timeCheckResult != 1) { //不在有效期
            return timeCheckResult;
        }

        try {
            String adId = adPlayModel.getAd_id();
            // A play without an ad id cannot be counted and is treated as expired.
            if (TextUtils.isEmpty(adId)) {
                return -1;
            }
            CoverPreferences coverPreferences = CoverPreferences.create(SYLATOApplication.getInstance());

            int clickLimit;
            try {
                // An unparsable click limit becomes 0, which disables the click check.
                clickLimit = Integer.parseInt(adPlayModel.getClick_num());
            } catch (NumberFormatException e) {
                clickLimit = 0;
            }
            int currentClickCount = coverPreferences.getClickCount(adId);
            // Counts must exceed the limit: with a limit of 3, a count of 3 stays active and 4 is
            // expired.
            if (currentClickCount > clickLimit && clickLimit > 0) {
                return -1;
            }

            // An unparsable show limit throws here; the outer catch then falls through, and the
            // play stays active.
            int showLimit = Integer.parseInt(adPlayModel.getShow_num());
            int currentShowCount = coverPreferences.getShowCount(adId);
            if (currentShowCount > showLimit && showLimit > 0) {
                return -1;
            }
        } catch (Exception ignore) {
        }

        return 1;
    }

    private static int checkTimeRange(String startTime, String endTime) {
        if (TextUtils.isEmpty(endTime) || TextUtils.isEmpty(startTime)) { //开始和结束时间都必填
            return -1;
        }

        // The bounds are inclusive: a current time equal to the start or the end still counts as
        // in range.
        long currentMillis = System.currentTimeMillis();
        long endMillis = DateUtils2.parseToMillis(endTime);
        long startMillis = DateUtils2.parseToMillis(startTime);

        if (endMillis < startMillis) { //结束时间无效
            return -1;
        }

        if (currentMillis > endMillis) { //当前时间已经在结束时间之后
            return -1;
        }

        if (currentMillis < startMillis) { //当前时间尚未到达开始时间
            return 0;
        }

        return 1;
    }

    @Nullable
    private static String getEmbedVideoUrl(@NonNull ArticleModel articleModel) {
        // Returns the embedded video URL only for special info whose item type is 1_ev; every
        // other case yields null.
        SpecialInfoModel specialInfo = articleModel.getSpecial_info();
        if (specialInfo == null) {
            return null;
        }
        if (!TextUtils.equals("1_ev", specialInfo.getItem_type())) {
            return null;
        }
        EmbedVideoModel embedVideoModel = specialInfo.getEmbedVideoModel();
        if (embedVideoModel == null) {
            return null;
        }
        return embedVideoModel.getVideoUrl();
    }
}
