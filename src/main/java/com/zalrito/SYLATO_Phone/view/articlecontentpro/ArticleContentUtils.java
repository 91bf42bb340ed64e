/*
 * Gives static helpers for the article page. They classify an ArticleModel into a ContentType,
 * route ad open models, open URLs in the in-app browser, and start the photo viewer or video
 * player from article media. The photo viewer gets its items as PhotoScanBaseData lists built from
 * media models, with channel and URL-model fields added when the article context is known.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHandler;
import com.zalrito.SYLATO_Phone.view.components.webview.UrlDispatcher;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.components.webview.WxJsCallBackInvoker;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanModerateActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoScanBaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容页工具类：内容类型判断、广告打开、链接打开、图片浏览。
 */
public class ArticleContentUtils {

    /**
     * Only the type "web3" is tested; a null type or any other type gives isNormal, and isLive is
     * never returned here.
     */
    public static ContentType getContentType(ArticleModel item) {
        if (item == null) return ContentType.unknown;
        String urlType = item.getType();
        SpecialInfoModel specialInfo = item.getSpecial_info();
        if ("web3".equals(urlType)) {
            // A web3 article whose special info reports video inside counts as video.
            if (specialInfo != null && specialInfo.isVideoInside()) {
                return ContentType.isVideo;
            }
            return ContentType.isWeb3;
        }
        return ContentType.isNormal;
    }

    /**
     * openModel must not be null. Discussion and post types go straight to the link router. Any
     * other type goes to the open handler, and a WxJsCallBackInvoker is returned only when that
     * model is a wechat share.
     */
    public static WxJsCallBackInvoker createWechatAdTask(ADOpenModel openModel, Context context, WebView webView) {
        AdOpenHandler openHandler = new AdOpenHandler(context);
        AdLinkRouter linkRouter = new AdLinkRouter(context);
        if ("discussion".equals(openModel.getOpen_type())) {
            linkRouter.openTopic(openModel.getTopicModel());
        } else if ("post".equals(openModel.getOpen_type())) {
            linkRouter.openGroupPost(openModel.getGroupPostModel());
        } else {
            openHandler.handleOpenModel(openModel);
            if (openHandler.isWechatShare(openModel)) {
                // The JS from startPhoneBinding is handed to the invoker with the model's wechat
                // JS callback, so the result can be run in webView.
                String jsCode = openHandler.startPhoneBinding();
                return new WxJsCallBackInvoker(context, openModel.getWechat_info().getJsCallback(), jsCode, webView);
            }
        }
        // Null means there is no JS callback for the caller to run.
        return null;
    }

    /**
     * Opens the URL without full screen.
     */
    public static void openUrl(String url, Activity activity) {
        openUrlWithFullScreen(url, activity, false);
    }

    /**
     * url must not be null. A target=_blank URL goes to AdLinkRouter. Otherwise UrlDispatcher may
     * open it, and if it returns false the URL opens in WebBrowserBaseActivity.
     */
    public static void openUrlWithFullScreen(String url, Activity activity, boolean isFullScreen) {
        if (url.contains("target=_blank")) {
            new AdLinkRouter(activity).openUrl(url, false);
        } else if (!UrlDispatcher.openNewWindowUrl(url, activity, isFullScreen)) {
            Intent intent = new Intent(activity, WebBrowserBaseActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("mIsFullScreen", isFullScreen);
            // Started with request code 0 and then given the push-left-in transition.
            activity.startActivityForResult(intent, 0);
            ActivityTransitions.applyPushLeftIn(activity);
        }
    }

    /**
     * Opens the media at mediaIndex from the full content: a video-type media goes to the video
     * player and any other type opens the photo viewer.
     */
    public static void openPhotoScanFromMedia(ArticleModel articleModel, ArticleFullContentModel fullContentModel,
                                             ChannelModel channelModel, ChannelUrlModel urlModel,
                                             int mediaIndex, Context context) {
        List<ArticleMediaModel> mediaList = fullContentModel.getMedias();
        // Returns quietly when there is no media list or mediaIndex is past its end.
        if (mediaList == null || mediaIndex >= mediaList.size()) return;
        ArticleMediaModel media = mediaList.get(mediaIndex);
        if ("video".equals(media.getOpen_type())) {
            AdLinkRouter router = new AdLinkRouter(context);
            // Only the media id and video URL go to the player.
            PlayVideoModel playParams = new PlayVideoModel.Builder()
                    .setId(media.getId()).setVideoUrl(media.getVideo_url()).build();
            router.playVideo(playParams);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, PhotoScanModerateActivity.class);
            intent.putExtra("title", articleModel.getTitle());
            // Type 2 and the index pick the start item; the whole article gallery goes in
            // listData.
            intent.putExtra("type", 2);
            intent.putExtra("index", mediaIndex);
            intent.putExtra("webUrl", articleModel.getWeburl());
            List<PhotoScanBaseData> photos = buildPhotoScanData(articleModel, fullContentModel, channelModel, urlModel);
            intent.putParcelableArrayListExtra("listData", (ArrayList<? extends android.os.Parcelable>) photos);
            ((Activity) context).startActivityForResult(intent, 777);
            ActivityTransitions.applyPushLeftIn((Activity) context);
        }
    }

    /**
     * Unlike openPhotoScanFromMedia, this uses startActivity with no request code and adds the
     * transition only when context is an Activity.
     */
    public static void openPhotoScan(Context context, ArrayList<ArticleMediaModel> allMediaList,
                                    int index, boolean isFromLive) {
        if (context == null || allMediaList == null || index >= allMediaList.size()) return;
        Intent intent = new Intent();
        intent.setClass(context, PhotoScanModerateActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("isFromLive", isFromLive);
        List<PhotoScanBaseData> listData = buildMediaScanData(allMediaList);
        intent.putParcelableArrayListExtra("listData", (ArrayList<? extends android.os.Parcelable>) listData);
        context.startActivity(intent);
        if (context instanceof Activity) ActivityTransitions.applyPushLeftIn((Activity) context);
    }

    /**
     * Makes one viewer item per media, with channel, article and like-URL data added so likes can
     * be shown in the viewer.
     */
    private static List<PhotoScanBaseData> buildPhotoScanData(ArticleModel articleModel,
                                                              ArticleFullContentModel fullContentModel,
                                                              ChannelModel channelModel,
                                                              ChannelUrlModel urlModel) {
        List<PhotoScanBaseData> list = new ArrayList<>();
        List<ArticleMediaModel> allMediaList = fullContentModel.getMedias();
        // When the full content has no media, the article's own media list is used.
        if (allMediaList == null || allMediaList.size() == 0) {
            allMediaList = articleModel.getMedia_list();
        }
        for (ArticleMediaModel mediaModel : allMediaList) {
            PhotoScanBaseData baseData = new PhotoScanBaseData();
            baseData.setAppId(channelModel.getPk());
            baseData.setPk(articleModel.getPk());
            baseData.setUrl(mediaModel.getUrl());
            baseData.setOriginal(mediaModel.getRaw_url());
            baseData.setCaption(mediaModel.getGif_url());
            baseData.setMediaId(mediaModel.getId());
            baseData.setAppIds(articleModel.getApp_ids());
            String disableLike = channelModel.getDisable_like();
            // The channel's disable-like value wins; the article's value is used only when the
            // channel's is null.
            if (disableLike != null) {
                baseData.setDisableLike(disableLike);
            } else {
                baseData.setDisableLike(articleModel.getDisable_like());
            }
            baseData.setLabel(mediaModel.getM_url());
            baseData.setLikeCountUrl(urlModel.getLike_count_url());
            baseData.setLikeRemoveUrl(urlModel.getLike_remove_url());
            baseData.setLikeSaveUrl(urlModel.getLike_save_url());
            list.add(baseData);
        }
        return list;
    }

    /**
     * Returns null, not an empty list, for null or empty input. Only URL, raw URL, gif URL, id and
     * m_url are copied, with no channel or like data.
     */
    public static ArrayList<PhotoScanBaseData> buildMediaScanData(List<ArticleMediaModel> allMediaList) {
        if (allMediaList == null || allMediaList.size() == 0) return null;
        ArrayList<PhotoScanBaseData> mediaScanList = new ArrayList<>();
        for (ArticleMediaModel mediaModel : allMediaList) {
            PhotoScanBaseData baseData = new PhotoScanBaseData();
            baseData.setUrl(mediaModel.getUrl());
            baseData.setOriginal(mediaModel.getRaw_url());
            baseData.setCaption(mediaModel.getGif_url());
            baseData.setMediaId(mediaModel.getId());
            baseData.setLabel(mediaModel.getM_url());
            mediaScanList.add(baseData);
        }
        return mediaScanList;
    }
}
