/*
 * Static helpers that turn article, live, life-activity, topic, post and share-info models into
 * outgoing shares: email chooser intents, hand-offs to WeChatShareHelper and SsoManager2, the
 * EverNoteShare screen, and ShareActivity, PostWeiboActivity or RetransmissionActivity through
 * TransmissionWeiboBuilder bundles. Most methods that send a share or open a screen first call
 * PrivacyPolicyChecker.checkPrivacyAgreed and return silently when it fails. Thumbnails come only
 * from image files ImageLoaderHelper already has on disk. Slower steps (bitmap loading, share-info
 * fetch, mini-program cover) run in AsyncTaskRunner instances added to a ShareManager, and their
 * callbacks finish the share and call ShareCallback.postDismiss. Screenshot helpers share fixed
 * temp files, so capture, render and delete calls depend on each other's order.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.launcher.AsyncTaskRunner;
import com.zalrito.SYLATO_Phone.manager.sso.SsoManager2;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleLiveModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleVideoInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CustomShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeActivityModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.modules.share.ShareCallback;
import com.zalrito.SYLATO_Phone.modules.share.ShareManager;
import com.zalrito.SYLATO_Phone.modules.share.worker.BitmapLoadCallable;
import com.zalrito.SYLATO_Phone.modules.share.worker.ShareCoverCallable;
import com.zalrito.SYLATO_Phone.modules.share.worker.ShareInfoCallable;
import com.zalrito.SYLATO_Phone.modules.share.model.ShareInfoResult;
import com.zalrito.SYLATO_Phone.modules.share.model.ShareWechatProgramResult;
import com.zalrito.SYLATO_Phone.modules.share.model.ShareWechatTimelineResult;
import com.zalrito.SYLATO_Phone.utils.ArticleImageHelper;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.ClipboardUtil;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.PrivacyPolicyChecker;
import com.zalrito.SYLATO_Phone.utils.StringUtils;
import com.zalrito.SYLATO_Phone.utils.TextFormatUtils;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.image.ThemeSettings;
import com.zalrito.SYLATO_Phone.view.article.tools.CollectionPkUtil;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask.CreditActionType;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdBitmapUtils;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.share.builder.ShareLauncher;
import com.zalrito.SYLATO_Phone.view.share.builder.TransmissionWeiboBuilder;
import com.zalrito.SYLATO_Phone.view.share.collect.CollectShareController;
import com.zalrito.SYLATO_Phone.view.share.collect.CollectShareParams;
import com.zalrito.SYLATO_Phone.view.share.evernoteapi.EverNoteShare;
import com.zalrito.SYLATO_Phone.view.share.more.ShareCountProvider;
import com.zalrito.SYLATO_Phone.wxapi.WeChatShareHelper;
import com.sylato.support.compat.CompatChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 分享操作
 */
public class ShareUtils {

    public static ShareItem shareHelper;

    /**
     * 获取分享的纯文本内容
     */
    public static String buildShareText(String shareContent, String weburl) {
        // A null or empty body becomes "", so the result still carries the weburl line and the
        // footer line even when there is no content.
        if (shareContent == null || shareContent.length() < 1) {
            shareContent = "";
        }
        // The text is built as HTML, with <br/> pairs between the body, the weburl line and a
        // fixed footer line, so that Html.fromHtml below turns those tags into line breaks in the
        // plain text.
        String fullString = shareContent + "<br/><br/>原文地址：" + weburl + "<br/><br/>来自Paperleaf：http://www.paperleaf.example";
        // TextFormatUtils.getContentAfterStyle runs over the whole HTML first; Html.fromHtml then
        // renders it to styled text and toString keeps only the characters, dropping all markup.
        SpannableString spanString = new SpannableString(Html.fromHtml(TextFormatUtils.getContentAfterStyle(fullString)).toString());
        // Html.fromHtml leaves a U+FFFC object replacement character wherever an image tag stood;
        // every one of them is removed so plain-text targets such as mail do not show empty boxes.
        return spanString.toString().replaceAll(Character.valueOf('\ufffc').toString(), "");
    }

    /**
     * 生成全文信息的分享文案
     * @param articleFullContentModel articleFullContentModel
     * @param weburl url
     * @return 生成的全文信息分享文案
     */
    public static String buildFullContentHtml(ArticleFullContentModel articleFullContentModel, String weburl) {
        // articleFullContentModel must be non-null. Its content goes through
        // TextFormatUtils.stripTags with true before the empty check, so a null result from
        // stripping also falls back to "".
        String shareContent = articleFullContentModel.getContent();
        shareContent = TextFormatUtils.stripTags(shareContent, true);
        if (shareContent == null || shareContent.length() < 1) {
            shareContent = "";
        }
        // Unlike buildShareText, the result stays HTML: the body, then a link to weburl and a
        // footer link, separated by <br/> runs, because shareArticleToEvernote passes this string
        // on as content.
        String fullString = shareContent + "<br/><br/><br/>" +
                "<a href=\"" + weburl + "\">点击查看原文</a><br/><br/><a href=\"http://www.paperleaf.example\">来自Paperleaf</a><br/>";

        // 依次把图片占位符替换为文章中的图片
        List<ArticleMediaModel> medias =  articleFullContentModel.getMedias();
        // Each media consumes the leftmost remaining "imageexex" marker, in list order. Example:
        // body "A imageexex B imageexex" with medias [m0, m1] gives "A <img m0> B <img m1>", each
        // img wrapped in <br/>. Extra medias find no marker and change nothing; extra markers stay
        // as literal text. A null list leaves every marker in place.
        if (medias != null) {
            for (int i = 0, length = medias.size(); i < length; i++) {
                ArticleMediaModel articleMediaModel = medias.get(i);
                fullString = fullString.replaceFirst("imageexex",
                        "<br/><img src=\"" + articleMediaModel.getUrl() + "\" width=\"100%\" height=\"auto\" /><br/>");
            }
        }
        // 为整篇文章添加边距(margin)
        fullString = wrapWithMargin(fullString, 5);

        return fullString;
    }

    /**
     * Wraps the HTML in one div whose inline style sets the left and right margins to the given
     * value. With margin 5 the opening tag is <div style="margin-left:5; margin-right:5"> and
     * </div> is appended after the last character.
     */
    private static String wrapWithMargin(String fullString, int margin) {
        StringBuilder stringBuilder = new StringBuilder(fullString);
        stringBuilder.insert(0, "<div style=\"margin-left:" + margin + "; margin-right:"+ margin + "\">");
        stringBuilder.insert(stringBuilder.length(), "</div>");

        return stringBuilder.toString();
    }

    /**
     * 判断文章id是否含在收藏的文章ID集合中
     *
     * @param pk 文章id
     * @return true是已收藏的文章，false是未收藏
     */

    public static boolean isCollectionPk(String pk) {
        // Returns false when CollectionPkUtil has no set, when pk is null or empty, or when the
        // set is empty; otherwise it is plain membership, so the answer reflects whatever the
        // shared set holds at the moment of the call.
        if (CollectionPkUtil.getCollectionPKSet() != null && !TextUtils.isEmpty(pk)) {
            Set<String> collectionPKSet = CollectionPkUtil.getCollectionPKSet();
            if (collectionPKSet.size() > 0) {
                return collectionPKSet.contains(pk);
            }
        }
        return false;
    }

    /**
     * 判断文章id是否含在取消收藏的文章ID集合中
     *
     * @param pk 文章id
     * @return true是已取消收藏的文章ID，false是未取消收藏
     */
    public static boolean isCancelCollectionPk(String pk) {
        // Same checks as isCollectionPk but against the cancel set; the two sets are looked up
        // independently, and this method never consults the collected set.
        if (CollectionPkUtil.getCancelCollectionPKSet() != null && !TextUtils.isEmpty(pk)) {
            Set<String> cancelPKSet = CollectionPkUtil.getCancelCollectionPKSet();
            if (cancelPKSet.size() > 0) {
                return cancelPKSet.contains(pk);

            }
        }
        return false;
    }

    /**
     * 邮件分享
     *
     * @param mContext   上下文
     * @param title      分享标题
     * @param shareTexts 分享内容
     */

    public static void sendEmail(Context mContext, String title, String shareTexts) {
        // Nothing happens until the privacy agreement is accepted, and the caller gets no signal
        // that the mail was skipped.
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(mContext)){
            return;
        }
        // EXTRA_EMAIL is given an empty array, so no recipient is filled in; the body goes in both
        // EXTRA_TEXT and the "sms_body" key, and the title is the subject.
        Intent itent = new Intent(Intent.ACTION_SEND);
        itent.setType("plain/text");
        // 收件人
        itent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
        // 正文
        itent.putExtra(Intent.EXTRA_TEXT, shareTexts);
        // 主题文字
        itent.putExtra(Intent.EXTRA_SUBJECT, title);
        itent.putExtra("sms_body", shareTexts);
        itent.setType("message/rfc822");
        // createChooser wraps the send intent so the user picks a target app each time, with the
        // chooser titled from R.string.email_select_title; mContext must be able to start
        // activities.
        mContext.startActivity(Intent.createChooser(itent, mContext.getString(R.string.email_select_title)));
    }

    /**
     * Body precedence: an explicit articleContent wins; otherwise the full content when isFull()
     * is true, else only the title. The chosen body then goes through buildShareText, so it gains
     * the weburl and footer lines and loses its HTML tags.
     */
    public static void shareArticleByEmail(Context mContext, ArticleModel articleModel, String articleContent) {
        String content;
        if (articleContent == null) {
            if (articleModel.isFull()) {
                content = articleModel.getContent();

            } else {
                content = articleModel.getTitle();
            }
        } else {
            content = articleContent;
        }
        String shareText = buildShareText(content, articleModel.getWeburl());
        sendEmail(mContext, articleModel.getTitle(), shareText);
    }

    /**
     * 构造短连接
     */
    public static String buildShortLink(Context context, String articlePk) {
        // Two settings decide whether the uid goes into the link: the user must have a login uid
        // and AppSettings2 must report the share-uid switch as on; either being false gives the
        // bare link.
        boolean isLoggedIn = AppSettings.getInstance(context).hasLoginUid();
        boolean isWechatSwitchOn = AppSettings2.getInstance(context).isWechatShareUidAvailable();
        String shareURL = null;
        if (isLoggedIn && isWechatSwitchOn) {
            String uid = AppSettings.getInstance(context).getUid();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("l", articlePk);
            params.put("uid", uid);
            // With both true, the pk is added as "l" and the uid as "uid", and
            // UrlUtils.appendCommonParams builds the query together with whatever common
            // parameters it adds itself.
            shareURL = UrlUtils.appendCommonParams(context, "http://iphone.paperleaf.example/l.php", params);
        } else {
            // Otherwise the link is the fixed endpoint with only the pk as the l parameter,
            // concatenated as is.
            shareURL = "http://iphone.paperleaf.example/l.php?l=" + articlePk;
        }
        return shareURL;
    }

    public static void shareLifeToWeixinSession(final Context context, LifeActivityModel lifeactivityModel) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        // The WechatShare flag in AppSettings2 is set to false before the hand-off, as in the
        // other session and timeline helpers below.
        AppSettings2 appSettings = AppSettings2.getInstance(context);
        appSettings.setWechatShare(false);
        String articlePk = lifeactivityModel.getPk();
        String shareContent = lifeactivityModel.getShare_content();
        // An empty share_content falls back to the R.string.weixin_content_header text; the title
        // is passed on as is, even when empty.
        if (TextUtils.isEmpty(shareContent)) {
            shareContent = context.getString(R.string.weixin_content_header);
        }
        String shareTitle = lifeactivityModel.getTitle();

        // A missing weekend object yields "" as the share link rather than null.
        String weekend_url = lifeactivityModel.getWeekend() != null ? lifeactivityModel.getWeekend().getShare_url() : "";
        // The thumbnail is resolved on the calling thread from the local image cache and may be
        // null; the share still goes ahead without a picture.
        new WeChatShareHelper(context).shareArticle(articlePk, shareTitle, shareContent, weekend_url, getLifeThumbnail(context, lifeactivityModel), CreditActionType.isLifeContent);
    }

    public static Bitmap getLifeThumbnail(Context context, LifeActivityModel lifeactivityModel) {
        // Only the first thumbnail media is tried, through its m_url; if ImageLoaderHelper has no
        // existing file for it, the result is null.
        if (lifeactivityModel.getThumbnail_medias() != null) {
            ArrayList<ArticleMediaModel> thumnailMedials = lifeactivityModel.getThumbnail_medias();
            if (thumnailMedials != null && thumnailMedials.size() > 0) {
                return loadMediaBitmap(context, thumnailMedials.get(0));
            }
        }
        return null;
    }

    public static void shareLifeToWeixinTimeline(final Context context, LifeActivityModel lifeactivityModel) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        AppSettings2 appSettings = AppSettings2.getInstance(context);
        appSettings.setWechatShare(false);
        String articlePk = lifeactivityModel.getPk();
        String shareContent = lifeactivityModel.getShare_content();
        String shareTitle = lifeactivityModel.getTitle();
        // An empty title is replaced by share_content; unlike shareLifeToWeixinSession, an empty
        // share_content is not defaulted, so title and content may both stay empty.
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = shareContent;
        }
        String weekend_url = lifeactivityModel.getWeekend() != null ? lifeactivityModel.getWeekend().getShare_url() : "";
        new WeChatShareHelper(context).shareWebpageToTimeline(articlePk, shareTitle, shareContent, weekend_url, getLifeThumbnail(context, lifeactivityModel),
                CreditActionType.isLifeContent);
    }


    /**
     * Resolves a media model to a local file path without decoding it. A non-empty gif_url selects
     * ArticleImageHelper.getImageUrl with true, otherwise with false. The path is returned only
     * when ImageLoaderHelper.get yields a File that exists; a null model, an empty URL or a
     * missing file all give null, which lets pickThumbnailPath move on to its next candidate.
     */
    @Nullable
    private static String getCachedMediaPath(Context context, ArticleMediaModel mediaModel) {
        if (mediaModel != null) {
            boolean isGif = !TextUtils.isEmpty(mediaModel.getGif_url());
            if (isGif) {
                String url = ArticleImageHelper.getInstance(context).getImageUrl(mediaModel, true);
                if (!TextUtils.isEmpty(url)) {
                    ImageLoaderHelper imageLoader = ImageLoaderHelper.getInstance();
                    File file = imageLoader.get(url);
                    if (file != null && file.exists()) {
                        return file.getPath();
                    }
                }
            } else {
                String url = ArticleImageHelper.getInstance(context).getImageUrl(mediaModel, false);
                if (!TextUtils.isEmpty(url)) {
                    ImageLoaderHelper imageLoader = ImageLoaderHelper.getInstance();
                    File file = imageLoader.get(url);
                    if (file != null && file.exists()) {
                        return file.getPath();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same lookup for a video's picUrl: null info, an empty URL or no existing cached file gives
     * null.
     */
    private static String getCachedVideoCoverPath(ArticleVideoInfoModel videoInfo) {
        if (videoInfo == null) {
            return null;
        }
        String url = videoInfo.getPicUrl();
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderHelper imageLoader = ImageLoaderHelper.getInstance();
            File file = imageLoader.get(url);
            if (file != null && file.exists()) {
                return file.getPath();
            }
        }
        return null;
    }

    /**
     * Uses the media's m_url; a null model gives null and everything else is left to
     * loadCachedBitmap.
     */
    public static Bitmap loadMediaBitmap(Context context, ArticleMediaModel mediaModel) {
        if (mediaModel != null) {
            String url = mediaModel.getM_url();
            return loadCachedBitmap(url, context);
        }
        return null;
    }

    /**
     * Decodes a thumbnail only from a file ImageLoaderHelper already has; an empty url or no
     * existing file returns null. The decode through BitmapUtils.loadThumbnail happens on the
     * caller's thread.
     */
    @Nullable
    public static Bitmap loadCachedBitmap(String url, Context context) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderHelper imageLoader = ImageLoaderHelper.getInstance();
            File file = imageLoader.get(url);
            if (file != null && file.exists()) {
                BitmapUtils bitmapUtils = BitmapUtils.getInstance();
                return bitmapUtils.loadThumbnail(context, file.getPath());
            }
        }
        return null;
    }

    public static void shareLiveToWeixinSession(Context context, ArticleLiveModel articleLiveModel) {
        // Copies the live model's share title, text and URL into a CustomShareInfoModel so that
        // shareCustomInfoToWeixin performs the privacy check and the defaulting for this path.
        if (articleLiveModel == null) {
            return;
        }
        CustomShareInfoModel customShareInfoModel = new CustomShareInfoModel();
        customShareInfoModel.setShareTitle(articleLiveModel.getShareTitle());
        customShareInfoModel.setShareDesc(articleLiveModel.getShareText());
        customShareInfoModel.setShareUrl(articleLiveModel.getShareUrl());
        // A picture is set only for a video live whose video and cover media are both present,
        // using the cover's m_url; any other live is shared without a picture.
        if (articleLiveModel.isVideoLive() && articleLiveModel.getVideo() != null && articleLiveModel.getVideo().getCover_media() != null){
            customShareInfoModel.setSharePic(articleLiveModel.getVideo().getCover_media().getM_url());
        }
        shareCustomInfoToWeixin(context, customShareInfoModel, CreditActionType.isLive);
    }

    /**
     * 通过微信分享自定义信息
     * @param customShareInfoModel 需要包含以下变量
     *                             shareTitle 分享标题
     *                             shareDesc 分享内容
     *                             sharePic 分享图片
     *                             shareUrl 分享链接
     */
    public static void shareCustomInfoToWeixin(Context context, CustomShareInfoModel customShareInfoModel, CreditActionType creditActionType) {
        // A null context or model is ignored silently, before the privacy check is reached.
        if (context == null || customShareInfoModel == null) {
            return;
        }
        if (!PrivacyPolicyChecker.checkPrivacyAgreed(context)) {
            return;
        }

        String shareDesc = customShareInfoModel.getShareDesc();
        // Only the description is defaulted to the header string; title and URL are passed on even
        // when empty.
        if (TextUtils.isEmpty(shareDesc)) {
            shareDesc = context.getString(R.string.weixin_content_header);
        }
        String shareTitle = customShareInfoModel.getShareTitle();
        String shareWebPage = customShareInfoModel.getShareUrl();

        Bitmap shareBitmap = null;
        // sharePic is a URL; it becomes a bitmap only when the image is already cached on disk,
        // otherwise the share is sent with a null bitmap.
        if (!TextUtils.isEmpty(customShareInfoModel.getSharePic())) {
            shareBitmap = loadCachedBitmap(customShareInfoModel.getSharePic(), context);
        }
        WeChatShareHelper weChatShareHelper = new WeChatShareHelper(context);
        // null is passed in the pk slot that article shares fill, and creditActionType is
        // forwarded unchanged.
        weChatShareHelper.shareArticle(null, shareTitle, shareDesc, shareWebPage, shareBitmap, creditActionType);
    }

    /**
     * Unlike the session variant, this does not go through CustomShareInfoModel; it repeats the
     * checks and defaults itself and loads the cover through loadMediaBitmap, which reads the
     * cover media's m_url.
     */
    public static void shareLiveToWeixinTimeline(Context context, ArticleLiveModel articleLiveModel) {
        if (context == null || articleLiveModel == null) {
            return;
        }
        if (!PrivacyPolicyChecker.checkPrivacyAgreed(context)) {
            return;
        }
        AppSettings2 appSettings = AppSettings2.getInstance(context);
        appSettings.setWechatShare(false);

        String shareContent = articleLiveModel.getShareText();
        if (TextUtils.isEmpty(shareContent)) {
            shareContent = context.getString(R.string.weixin_content_header);
        }
        String shareTitle = articleLiveModel.getShareTitle();
        String weboageUrl = articleLiveModel.getShareUrl();

        Bitmap bitmap=null;
        if (articleLiveModel.isVideoLive() && articleLiveModel.getVideo() != null && articleLiveModel.getVideo().getCover_media() != null){
            //获取现场的封面图
            bitmap = loadMediaBitmap(context, articleLiveModel.getVideo().getCover_media());
        }
        // The pk slot is null here too, and the share is tagged CreditActionType.isLive.
        new WeChatShareHelper(context).shareWebpageToTimeline(null, shareTitle, shareContent, weboageUrl, bitmap, CreditActionType.isLive);
    }

    /**
     * 通过微信分享文章朋友圈
     * @param customShareInfoModel 需要包含以下变量
     *                             shareTimeLineDesc 分享内容
     *                             sharePic 分享图片
     *                             shareUrl 分享链接
     */
    public static void shareCustomInfoToTimeline(Context context, CustomShareInfoModel customShareInfoModel, CreditActionType creditActionType) {
        if (context == null || customShareInfoModel == null) {
            return;
        }
        if (!PrivacyPolicyChecker.checkPrivacyAgreed(context)) {
            return;
        }
        AppSettings2 appSettings = AppSettings2.getInstance(context);
        appSettings.setWechatShare(false);

        // The timeline description, not shareDesc, is used, and it fills both the title and the
        // description slots; an empty one is replaced by the header string in both.
        String shareDesc = customShareInfoModel.getShareTimeLineDesc();
        if (TextUtils.isEmpty(shareDesc)) {
            shareDesc = context.getString(R.string.weixin_content_header);
        }
        String shareTitle = shareDesc;
        String shareWebPage = customShareInfoModel.getShareUrl();

        Bitmap shareBitmap = null;
        if (!TextUtils.isEmpty(customShareInfoModel.getSharePic())) {
            shareBitmap = loadCachedBitmap(customShareInfoModel.getSharePic(), context);
        }
        WeChatShareHelper weChatShareHelper = new WeChatShareHelper(context);
        weChatShareHelper.shareWebpageToTimeline(null, shareTitle, shareDesc, shareWebPage, shareBitmap, creditActionType);
    }

    public static void shareLifeToSinaWeibo(Context mContext, LifeActivityModel lifeActivityModel) {

        // A null model returns before the privacy check; the privacy check is done again inside
        // shareWebToSinaWeibo.
        if (lifeActivityModel == null) {
            return;
        }
        if (!PrivacyPolicyChecker.checkPrivacyAgreed(mContext)) {
            return;
        }
        String weekend_url = lifeActivityModel.getWeekend() != null ? lifeActivityModel.getWeekend().getShare_url() : "";

        // The picture is the first thumbnail's m_url, or "" when there is none; the weekend share
        // URL also defaults to "". share_content and title are passed as content and title, with a
        // null share id.
        String imageurl = "";
        ArrayList<ArticleMediaModel> thumnailMedials = lifeActivityModel.getThumbnail_medias();
        if (thumnailMedials != null && thumnailMedials.size() > 0) {
            imageurl = thumnailMedials.get(0).getM_url();

        }

        shareWebToSinaWeibo(mContext, null, lifeActivityModel.getShare_content(), lifeActivityModel.getTitle(), imageurl, weekend_url);


    }

    /**
     * Deletes both temp files in the media directory first, so files from an earlier capture there
     * are gone. captureViewBitmapPath returns its path at once while the JPEG is written on a pool
     * thread. For a WebView on Wi-Fi a further capture is posted to the view's queue. Only a
     * non-empty path is stored under "picPath", so bundle must be non-null whenever the view has a
     * size; a null view leaves bundle untouched.
     */
    public static String captureViewToFile(Context context, Bundle bundle, View view) {
        String picPath = null;
        if (view != null) {
            deleteJpgCache(context);
            deletePictureCache(context);
            picPath = captureViewBitmapPath(context, view);
            if (view instanceof WebView && NetworkUtils.isWifiConnected(context)) {
                captureWebViewDelayed((WebView) view);
            }
        }
        if (!TextUtils.isEmpty(picPath)) {
            bundle.putString("picPath", picPath);
        }
        return picPath;
    }

    public static void shareToWeixinSession(Context context, String webpageUrl, String shareTitle, String shareContent,
                                            String shareWebPage, @Nullable Bitmap shareBitmap, CreditActionType creditActionType) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        AppSettings2 appSettings = AppSettings2.getInstance(context);
        appSettings.setWechatShare(false);
        // An empty title falls back to the header string; shareBitmap may be null.
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = context.getString(R.string.weixin_content_header);
        }
        WeChatShareHelper strHelper = new WeChatShareHelper(context);
        // webpageUrl goes into the first argument of shareArticle, the slot other callers here
        // fill with an article pk or null.
        strHelper.shareArticle(webpageUrl, shareTitle, shareContent, shareWebPage, shareBitmap, creditActionType);
    }

    public static void shareMiniProgramToWeixin(Context context, String shareTitle, String shareContent,
                                            String shareWebPage, String programId, String programPath, byte[] thumb) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        AppSettings2 appSettings = AppSettings2.getInstance(context);
        appSettings.setWechatShare(false);
        // The title falls back to the header string; thumb is passed as raw bytes, such as the
        // cover bytes ShareCoverCallable produces in shareArticleWithContent.
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = context.getString(R.string.weixin_content_header);
        }
        WeChatShareHelper strHelper = new WeChatShareHelper(context);
        strHelper.shareMiniProgram(shareTitle, shareContent, shareWebPage, programId, programPath, thumb);
    }

    public static void shareToWeixinTimeline(Context context, String webpageUrl,
                                             String shareTitle, String shareContent,
                                             String shareWebPage, Bitmap shareBitmap, CreditActionType creditActionType) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        AppSettings2 appSettings = AppSettings2.getInstance(context);
        appSettings.setWechatShare(false);
        // Same rules as shareToWeixinSession, but the hand-off is to shareWebpageToTimeline.
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = context.getString(R.string.weixin_content_header);
        }
        WeChatShareHelper strHelper = new WeChatShareHelper(context);
        strHelper.shareWebpageToTimeline(webpageUrl, shareTitle, shareContent, shareWebPage, shareBitmap, creditActionType);
    }

    /**
     * Immediate share of an article link with no async step: the content is the header string, the
     * URL comes from buildShortLink, no thumbnail is attached, and
     * WeChatShareHelper.isPlainArticle supplies the last flag from the model.
     */
    public static void shareArticleToWeixin(Context context, ArticleModel articleModel) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        AppSettings2 appSettings = AppSettings2.getInstance(context);
        appSettings.setWechatShare(false);
        String articlePk = articleModel.getPk();
        String shareContent = context.getString(R.string.weixin_content_header);
        String shareTitle = articleModel.getTitle();
        String shareURL = buildShortLink(context, articlePk);
        new WeChatShareHelper(context).shareArticleTo(articlePk, shareTitle, shareContent, shareURL, null, CreditActionType.isShareArticle,
                WeChatShareHelper.isPlainArticle(articleModel));
    }

    /**
     * Picks a local thumbnail path on the calling thread, then decodes it inside an
     * AsyncTaskRunner through BitmapLoadCallable; the completion callback builds and sends the
     * share, so the share happens after this method has returned.
     */
    private static void shareFullArticleToWeixin(final Context context, ShareManager shareManager,
                                                 final ArticleModel articleModel, final ArticleFullContentModel fullContentModel,
                                                 @Nullable final ShareCallback shareCallback) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        // Path may be null when no candidate image is cached locally; it is still handed to
        // BitmapLoadCallable.
        String sharePictureLocalPath = pickThumbnailPath(context, articleModel, fullContentModel);
        AsyncTaskRunner<Bitmap> loadBitmapTask = new AsyncTaskRunner<>();
        loadBitmapTask.execute(new BitmapLoadCallable(sharePictureLocalPath, context), new AsyncTaskRunner.CompleteCallback<Bitmap>() {
            @Override
            public void onCompleteExecute(@Nullable Bitmap bitmap) {
                // A null articleModel is only detected here, after the load; then nothing is
                // shared and postDismiss is not called.
                if (articleModel == null) {
                    return;
                }
                AppSettings2 appSettings = AppSettings2.getInstance(context);
                appSettings.setWechatShare(false);

                String articlePk = articleModel.getPk();
                String shareContent = context.getString(R.string.weixin_content_header);
                // When the full content is present it replaces the header string as the
                // description, stripped with stripTags(false), unlike the true used in
                // buildFullContentHtml.
                if (fullContentModel != null && !TextUtils.isEmpty(fullContentModel.getContent())) {
                    shareContent = TextFormatUtils.stripTags(fullContentModel.getContent(), false);
                }
                String shareTitle = articleModel.getTitle();
                String shareURL = buildShortLink(context, articlePk);
                new WeChatShareHelper(context).shareArticleTo(articlePk, shareTitle, shareContent, shareURL,
                        bitmap, CreditActionType.isShareArticle, WeChatShareHelper.isPlainArticle(articleModel));
                // postDismiss is called only after the hand-off to WeChatShareHelper, so a caller
                // that closes its share panel on this callback waits for the bitmap load.
                if (shareCallback != null) {
                    shareCallback.postDismiss();
                }
            }
        });
        shareManager.add(loadBitmapTask);
    }

    public static void shareArticleWithContent(final Context context, ShareManager shareManager,
                                               final ArticleModel articleModel, final ArticleFullContentModel fullContentModel,
                                               @Nullable final ShareCallback shareCallback) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        // fullContentModel must be non-null. Without a share-info URL the article goes straight to
        // the thumbnail share in shareFullArticleToWeixin.
        String shareInfoUrl = fullContentModel.getShareInfoUrl();
        if (TextUtils.isEmpty(shareInfoUrl)) {
            shareFullArticleToWeixin(context, shareManager, articleModel, fullContentModel, shareCallback);
        } else {
            // 同一个任务执行器先获取分享信息，再生成小程序封面
            final AsyncTaskRunner shareInfoAsyncTaskRunner = new AsyncTaskRunner<>();
            // With a URL, ShareInfoCallable fetches a ShareInfoResult for the pk and app ids; the
            // chain below either sends a mini program or falls back to the thumbnail share.
            shareInfoAsyncTaskRunner.execute(
                new ShareInfoCallable(context, shareInfoUrl,  articleModel.getPk(),  articleModel.getApp_ids()),
                new AsyncTaskRunner.CompleteCallback<ShareInfoResult>() {
                    @Override
                    public void onCompleteExecute(@Nullable ShareInfoResult shareInfoResult) {
                        // A mini-program result with a non-null wechatProgram starts a second task
                        // on the same runner, ShareCoverCallable, which produces the cover bytes
                        // for the final share.
                        if (shareInfoResult != null && shareInfoResult.isMiniProgram()) {
                            final ShareWechatProgramResult wechatProgram = shareInfoResult.getWechatProgram();
                            if (wechatProgram != null) {
                                ShareCoverCallable coverBuilder = new ShareCoverCallable(context, wechatProgram);
                                shareInfoAsyncTaskRunner.execute(coverBuilder, new AsyncTaskRunner.CompleteCallback<byte[]>() {
                                    @Override
                                    public void onCompleteExecute(@Nullable byte[] cover) {
                                        // The program's desc fills both the title and the content
                                        // slots; the web page is a fresh buildShortLink for the
                                        // article pk, and the cover is passed through even when
                                        // null.
                                        shareMiniProgramToWeixin(context, wechatProgram.getDesc(), wechatProgram.getDesc(),
                                                buildShortLink(context, articleModel.getPk()),
                                                wechatProgram.getMpAppId(), wechatProgram.getMpAppPath(), cover);
                                        if (shareCallback != null) {
                                            shareCallback.postDismiss();
                                        }
                                    }
                                });
                            }
                        } else {
                            // A null result or one that is not a mini program takes the thumbnail
                            // share path instead.
                            shareFullArticleToWeixin(context, shareManager, articleModel, fullContentModel, shareCallback);
                        }
                    }
                }
            );
            shareManager.add(shareInfoAsyncTaskRunner);
        }
    }

    /**
     * Sends a timeline share, optionally with a remote cover image. An empty shareCoverUrl sends
     * at once with shareBitmap and dismisses; otherwise the cover is loaded first in an
     * AsyncTaskRunner added to shareManager, and shareArticleWithBitmap finishes the share.
     */
    private static void shareArticleWithCover(Context context, ShareManager shareManager,
                                                    String articlePk, String shareTitle, String shareContent,
                                                    String shareURL, Bitmap shareBitmap, String shareCoverUrl,
                                                    @Nullable final ShareCallback shareCallback) {
        final WeChatShareHelper weChatShareHelper = new WeChatShareHelper(context);
        if (TextUtils.isEmpty(shareCoverUrl)) {
            weChatShareHelper.shareWebpageToTimeline(articlePk, shareTitle, shareContent, shareURL, shareBitmap, CreditActionType.isShareArticle);
            if (shareCallback != null) {
                shareCallback.postDismiss();
            }
            return;
        }

        AsyncTaskRunner<Bitmap> coverLoader = new AsyncTaskRunner<>();
        // The lambda forwards every share field plus the loaded cover to shareArticleWithBitmap,
        // which runs after the load completes.
        coverLoader.execute(new BitmapLoadCallable(shareCoverUrl, context),
                (AsyncTaskRunner.CompleteCallback<Bitmap>) coverBitmap -> shareArticleWithBitmap(
                        weChatShareHelper, articlePk, shareTitle, shareContent,
                        shareURL, shareBitmap, shareCallback, coverBitmap));
        shareManager.add(coverLoader);
    }

    /**
     * Prefers the loaded cover; when it is null the fallback shareBitmap is sent instead, so a
     * failed cover load still produces a share. postDismiss follows the hand-off in both cases.
     */
    private static void shareArticleWithBitmap(WeChatShareHelper weChatShareHelper,
                                               String articlePk, String shareTitle,
                                               String shareContent, String shareWebURL, Bitmap shareBitmap,
                                               @Nullable final ShareCallback shareCallback, Bitmap coverBitmap) {
        if (coverBitmap != null) {
            weChatShareHelper.shareWebpageToTimeline(articlePk, shareTitle, shareContent, shareWebURL, coverBitmap,
                    CreditActionType.isShareArticle);
        } else {
            weChatShareHelper.shareWebpageToTimeline(articlePk, shareTitle, shareContent, shareWebURL, shareBitmap,
                    CreditActionType.isShareArticle);
        }
        if (shareCallback != null) {
            shareCallback.postDismiss();
        }
    }

    /**
     * fullContentModel must be non-null. The fallback bitmap is R.drawable.icon_wechat decoded for
     * a 96x96 target by AdBitmapUtils.decodeSampledResource before the branch, so both paths carry
     * it.
     */
    public static void shareArticleTimelineWithInfo(Context context, ShareManager shareManager,
                                                    final ArticleModel articleModel, final ArticleFullContentModel fullContentModel,
                                                    @Nullable final ShareCallback shareCallback) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        String shareInfoUrl = fullContentModel.getShareInfoUrl();
        Bitmap shareBitmap = AdBitmapUtils.decodeSampledResource(context.getResources(),
                R.drawable.icon_wechat, 96, 96);

        String articlePk = articleModel.getPk();
        String shareTitle = context.getString(R.string.weixin_content_header);
        String shareContent = articleModel.getTitle();
        AppSettings2 appSettings = AppSettings2.getInstance(context);
        appSettings.setWechatShare(false);

        // shareContent (the article title) is passed into the title slot and shareTitle (the
        // header string) into the content slot of shareArticleWithCover, with a short link and no
        // cover URL.
        if (TextUtils.isEmpty(shareInfoUrl)) {
            shareArticleWithCover(context, shareManager, articlePk, shareContent, shareTitle,
                    buildShortLink(context, articlePk), shareBitmap, null, shareCallback);
        } else {
            // With a share-info URL the result is fetched first and shareArticleFromInfoResult
            // decides which fields to use once it arrives.
            AsyncTaskRunner<ShareInfoResult> shareInfoFetcher = new AsyncTaskRunner<>();
            shareInfoFetcher.execute(new ShareInfoCallable(context, shareInfoUrl, articleModel.getPk(), articleModel.getApp_ids()),
                    (AsyncTaskRunner.CompleteCallback<ShareInfoResult>) shareInfoModel -> shareArticleFromInfoResult(context, shareManager, articlePk,
                            shareBitmap, shareCallback, shareContent, shareTitle, shareInfoModel));
            shareManager.add(shareInfoFetcher);
        }
    }

    /**
     * A result with timeline data supplies title, content, cover URL and page URL; an empty cover
     * URL there leads to an immediate share with the icon bitmap. A null result or no timeline
     * data repeats the no-URL path: article title as title, header as content, short link, no
     * cover.
     */
    private static void shareArticleFromInfoResult(Context context, ShareManager shareManager,
                                                   String articlePk, Bitmap shareBitmap,
                                                   @Nullable ShareCallback shareCallback, String shareContent,
                                                   String shareTitle, ShareInfoResult shareInfoModel) {
        if (shareInfoModel!=null && shareInfoModel.getWechatTimeline()!=null) {
            ShareWechatTimelineResult timelineResult = shareInfoModel.getWechatTimeline();
            String content = timelineResult.getContent();
            String title = timelineResult.getTitle();
            String sharePicUrl = timelineResult.getCover();
            String shareWebURL = timelineResult.getUrl();
            shareArticleWithCover(context, shareManager, articlePk, title, content, shareWebURL,
                    shareBitmap, sharePicUrl, shareCallback);
        } else {
            shareArticleWithCover(context, shareManager, articlePk, shareContent, shareTitle,
                    buildShortLink(context, articlePk), shareBitmap, null, shareCallback);
        }
    }

    /**
     * Returns the first locally cached image path in this order: the article's own thumbnail
     * fields, the first thumbnail media, the first full-content media, then the video cover.
     * Example: thumbnail not cached but the first thumbnail media cached gives that media's path.
     * If none is cached the result is null; a null context returns null at once.
     */
    private static String pickThumbnailPath(Context context, ArticleModel sourceModel, ArticleFullContentModel fullContentModel) {
        String sharePictureLocalPath = null;
        if (context == null) {
            return null;
        }

        if (sourceModel != null) {
            // A temporary media model is filled from the article's thumbnail, medium thumbnail and
            // gif fields so getCachedMediaPath can choose between the gif and the static URL.
            ArticleMediaModel mediaModel = new ArticleMediaModel();
            mediaModel.setUrl(sourceModel.getThumbnail_pic());
            mediaModel.setMinUrl(sourceModel.getThumbnail_mpic());
            mediaModel.setGif_url(sourceModel.getThumbnail_gif_pic());
            sharePictureLocalPath = getCachedMediaPath(context, mediaModel);
        }
        if (!TextUtils.isEmpty(sharePictureLocalPath)) {
            return sharePictureLocalPath;
        }

        if (sourceModel != null) {
            List<ArticleMediaModel> thumbnail_medias = sourceModel.getThumbnail_medias();
            if (thumbnail_medias != null && thumbnail_medias.size() > 0) {
                sharePictureLocalPath = getCachedMediaPath(context, thumbnail_medias.get(0));
            }
        }
        if (!TextUtils.isEmpty(sharePictureLocalPath)) {
            return sharePictureLocalPath;
        }

        if (fullContentModel != null) {
            if (fullContentModel.getMedias() != null && fullContentModel.getMedias().size() > 0) {
                sharePictureLocalPath = getCachedMediaPath(context, fullContentModel.getMedias().get(0));
            }
        }
        if (!TextUtils.isEmpty(sharePictureLocalPath)) {
            return sharePictureLocalPath;
        }

        if (fullContentModel != null) {
            sharePictureLocalPath = getCachedVideoCoverPath(fullContentModel.getVideoInfo());
        }

        return sharePictureLocalPath;
    }

    /**
     * 分享文章链接到朋友圈
     * @param context 上下文环境
     * @param articleModel articleModel
     */
    public static void shareArticleTimelineSimple(Context context, ArticleModel articleModel) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        AppSettings2 appSettings = AppSettings2.getInstance(context);
        appSettings.setWechatShare(false);

        String articlePk = articleModel.getPk();
        String shareTitle = context.getString(R.string.weixin_content_header);
        String shareContent = articleModel.getTitle();
        WeChatShareHelper weChatShareHelper = new WeChatShareHelper(context);
        // The bitmap comes from the first thumbnail media, or from the first media_list entry when
        // that is null; both are cache-only and decoded on the calling thread, so it can stay
        // null.
        Bitmap shareBitmap = null;
        if (articleModel.getThumbnail_medias() != null && articleModel.getThumbnail_medias().size() > 0) {
            shareBitmap = loadMediaBitmap(context, articleModel.getThumbnail_medias().get(0));
        }
        if (shareBitmap == null) {
            if (articleModel.getMedia_list() != null && articleModel.getMedia_list().size() > 0) {
                shareBitmap = loadMediaBitmap(context, articleModel.getMedia_list().get(0));
            }
        }
        // The article title is passed in the title slot and the header string in the content slot,
        // with a short link and the isShareArticle tag.
        weChatShareHelper.shareWebpageToTimeline(articlePk, shareContent, shareTitle, buildShortLink(context, articlePk), shareBitmap, CreditActionType.isShareArticle);
    }

    /**
     * 微信分享话题
     *
     * @param context       上下文
     * @param shareBitmap   大图
     * @param model         分享图片的信息
     * @param topicModel    圈子信息
     */
    public static void shareTopicToWeixin(Context context, Bitmap shareBitmap,
                                          GroupPostModel model, TopicModel topicModel,
                                          TopicModel xSpecialInfoModel, boolean isGrapicGroup,
                                          CreditActionType creditActionType) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        AppSettings2 appSettings = AppSettings2.getInstance(context);
        appSettings.setWechatShare(false);
        // Only an exact empty string switches the content to the topic title; a null content stays
        // null. Example: content "" with topic title "T" gives content "T".
        String shareContent = "".equals(model.getContent()) ? topicModel
                .getTitle() : model.getContent();
        String shareTitle = "";
        //话题名称
        if (xSpecialInfoModel != null) {
            shareTitle = xSpecialInfoModel.getTitle();
        }

        if (TextUtils.isEmpty(shareTitle) && topicModel != null) {
            shareTitle = topicModel.getTitle();
        }
        //问答标题
        if (TextUtils.isEmpty(shareTitle) && model.getSpecialInfoModel() != null) {
            shareTitle = model.getSpecialInfoModel().getDiscussion_title();
        }

        // isGrapicGroup overrides every title chosen above with R.string.topic_content_header.
        if (isGrapicGroup) {
            shareTitle = context.getString(R.string.topic_content_header);
        }
        WeChatShareHelper strHelper = new WeChatShareHelper(context);
        // The post's pk and weburl identify the shared item; creditActionType is forwarded
        // unchanged.
        strHelper.shareArticle(model.getPk(), shareTitle, shareContent, model.getWeburl(),
                shareBitmap, creditActionType);
    }

    /**
     * 微信分享简化话题
     *
     * @param context       上下文
     * @param shareBitmap   大图
     * @param model         分享图片的信息
     * @param topicModel    圈子信息
     */
    public static void shareTopicSimpleToWeixin(Context context, Bitmap shareBitmap,
                                                GroupPostModel model, TopicModel topicModel, CreditActionType creditActionType) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        AppSettings2 appSettings = AppSettings2.getInstance(context);
        appSettings.setWechatShare(false);
        String shareContent = model.getContent();
        // The post content serves as both title and description; only an exact "" switches it to
        // the topic title, and the same value then fills both slots.
        String shareTitle = shareContent;
        if ("".equals(shareTitle)) {
            shareTitle = topicModel.getTitle();
        }
        WeChatShareHelper strHelper = new WeChatShareHelper(context);
        strHelper.shareWebpageToTimeline(model.getPk(), shareTitle, shareTitle, model.getWeburl(),
                shareBitmap, creditActionType);

    }

    /**
     * 收集文章图片地址
     */
    public static ArrayList<String> collectImageUrls(ArticleModel articleModel, ArticleFullContentModel fullContentModel) {
        // Full-content media URLs come first, in list order, skipping null media entries; the
        // article thumbnail is used only when that produces nothing. Example: two medias give two
        // URLs and the thumbnail is ignored; no medias and thumbnail "t" gives ["t"]; neither
        // gives an empty list.
        ArrayList<String> pictureList = new ArrayList<>();
        List<ArticleMediaModel> mediaList = null;
        if (fullContentModel != null) {
            mediaList = fullContentModel.getMedias();
        }
        if (mediaList != null && mediaList.size() > 0) {
            for (ArticleMediaModel model : mediaList) {
                if (model != null) {
                    pictureList.add(model.getUrl());
                }
            }
        }
        if (pictureList.isEmpty()) {
            if (articleModel != null && !TextUtils.isEmpty(articleModel.getThumbnail_pic())) {
                pictureList.add(articleModel.getThumbnail_pic());
            }
        }
        return pictureList;
    }

    /**
     * 分享单张图片到腾讯其它客户端(qq, 空间等)
     * @param context 上下文
     * @param title 分享标题
     * @param content 分享内容
     * @param shareUrl 分享后跳转的连接地址
     * @param coverUrl 分享封面的图片地址
     * @param pkString pkString
     */
    public static void shareToSso(Context context, String title, String content, String shareUrl,
                                  String coverUrl, String pkString) {
        // Fixes the credit action to isShareArticle; everything else, including the privacy check,
        // happens in shareToSsoWithType.
        shareToSsoWithType(context, title, content, shareUrl, coverUrl, pkString, CreditActionType.isShareArticle);
    }

    /**
     * 分享单张图片到腾讯其它客户端
     *
     * @param context    上下文
     * @param title      分享的标题
     * @param content    分享内容
     * @param shareUrl   分享地址
     * @param coverUrl   分享的图片
     * @param pk         pk
     * @param actionType 功能类型
     */
    public static void shareToSsoWithType(Context context, String title, String content,
                                          String shareUrl, String coverUrl, String pk, CreditActionType actionType) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        // An empty cover URL is replaced by a fixed remote logo image, so SsoManager2 receives a
        // non-empty picture URL.
        if (TextUtils.isEmpty(coverUrl)) {
            coverUrl = "http://res3.paperleaf.example/data/image/user_icon/share_logo.png";
        }
        // A new SsoManager2 is created per call; no share state is kept in this class between
        // calls.
        SsoManager2 ssoManager = new SsoManager2();
        ssoManager.shareArticleToQq(context, title, content, shareUrl, coverUrl, pk, actionType);
    }

    /**
     * 分享应用logo到qq
     * @param context 上下文
     * @param coverUrl 封面url
     */
    public static void shareLogoToSso(Context context, String coverUrl) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        // Same logo default as shareToSsoWithType; only the image is handed to
        // SsoManager2.shareImageToQq, with no title or link.
        if (TextUtils.isEmpty(coverUrl)) {
            coverUrl = "http://res3.paperleaf.example/data/image/user_icon/share_logo.png";
        }
        SsoManager2 ssoManager = new SsoManager2();
        ssoManager.shareImageToQq(context, coverUrl);
    }

    public static void shareImagesToSso(Context context, ArrayList<String> pictureUrlArray, String pkString) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        // A null list is passed through unchanged, but an empty one has the logo URL added in
        // place, so the caller's own list object is modified.
        if (pictureUrlArray != null) {
            if (pictureUrlArray.size() == 0) {
                pictureUrlArray.add("http://res3.paperleaf.example/data/image/user_icon/share_logo.png");
            }
        }
        SsoManager2 ssoManager = new SsoManager2();
        ssoManager.shareImagesToQzone(context, pictureUrlArray, pkString);
    }

    /**
     * 分享多张图片到腾讯其它客户端
     *
     * @param context        上下文
     * @param title          分享的标题
     * @param content        分享的内容
     * @param shareUrl       分享的地址
     * @param pictureUrlList 分享的图片
     * @param pkString       pk
     */
    public static void shareImageListToSso(Context context, String title, String content,
                                           String shareUrl, ArrayList<String> pictureUrlList, String pkString) {
        // Fixes the credit action to isShareArticle and leaves the rest to
        // shareImageListToSsoWithType.
        shareImageListToSsoWithType(context, title, content, shareUrl, pictureUrlList, pkString, CreditActionType.isShareArticle);
    }

    public static void shareImageListToSsoWithType(Context context, String title, String content,
                                                   String shareUrl, ArrayList<String> pictureUrlList, String pkString, CreditActionType creditActionType) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        // As in shareImagesToSso, an empty list gets the logo URL added in place, while a null
        // list is forwarded as null.
        if (pictureUrlList != null) {
            if (pictureUrlList.size() == 0) {
                pictureUrlList.add("http://res3.paperleaf.example/data/image/user_icon/share_logo.png");
            }
        }
        SsoManager2 ssoManager = new SsoManager2();
        ssoManager.shareArticleToQzone(context, title, content, shareUrl, pictureUrlList, pkString, creditActionType);
    }

    /**
     * 更多分享(文章)
     */
    public static void showArticleMoreShare(Context context, ArticleModel articleModel, ArticleFullContentModel fullContentModel) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        String title = articleModel.getTitle();
        // The more-share text is "title weburl". Example: title "T", weburl "u" gives "T u"; an
        // empty title gives "" even when a weburl exists.
        String shareText = !TextUtils.isEmpty(title) ? title + " " + articleModel.getWeburl() : "";
        // show() returning false means nothing could be shown, and the user gets the
        // moreshare_empty toast at the bottom instead.
        if (!new ShareCountProvider(context, shareText, articleModel.getTitle(), articleModel.getWeburl(), articleModel,
                fullContentModel).show()) {
            new ToastHelper(context).showWithGravity(context.getString(R.string.moreshare_empty), 0, Gravity.BOTTOM);
        }
    }

    public static void shareArticleToEvernote(Context context, ArticleModel articleModel, ArticleFullContentModel fullContentModel) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        // Only shared when the full content is loaded; without it the call does nothing, and the
        // content becomes HTML through buildFullContentHtml with the article weburl.
        if (fullContentModel != null) {
            String content = buildFullContentHtml(fullContentModel, articleModel.getWeburl());
            shareToEvernote(context, articleModel.getTitle(), content, articleModel.getWeburl());
        }
    }

    public static void shareToEvernote(Context context, String title, String content, String url) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        // An empty content ends the call after the privacy check, with no screen opened.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // An explicit intent to EverNoteShare; the receiving screen reads the three EVERNOTE_*
        // extra keys, so they must stay in step with it.
        Intent intent = new Intent();
        intent.setClass(context, EverNoteShare.class);
        intent.putExtra("EVERNOTE_TITLE", title);
        intent.putExtra("EVERNOTE_CONTENT", content);
        intent.putExtra("EVERNOTE_URL", url);
        context.startActivity(intent);
    }

    /**
     * 收藏或取消收藏文章
     */
    public static void collectArticle(Context context, ArticleModel articleModel, ChannelUrlModel channelUrlModel,
                                      boolean collectDirectly) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        // Context, article and channel URLs must all be non-null, otherwise the call does nothing.
        if (channelUrlModel != null && articleModel != null && context != null) {
            String pk = articleModel.getPk();
            boolean isCollected;
            // Without an article_pk the pk is both the lookup key and the id passed on. Otherwise
            // article_pk is passed on and either key counts as collected. Example: pk "p1" not in
            // the set but article_pk "a1" in it gives isCollected true and pk "a1".
            if (TextUtils.isEmpty(articleModel.getArticle_pk())) {
                isCollected = isCollectionPk(articleModel.getPk());
            } else {
                pk = articleModel.getArticle_pk();
                isCollected = isCollectionPk(articleModel.getPk());
                if (!isCollected) {
                    isCollected = isCollectionPk(articleModel.getArticle_pk());
                }
            }
            // 已收藏时走取消收藏
            CollectShareParams collectBuilder = new CollectShareParams().setShareType(isCollected ? -1 : 1)
                    .setWebUrl(articleModel.getWeburl()).setContentTitle(articleModel.getTitle())
                    .setShareUrl(isCollected ? channelUrlModel.getLocalremove_url() : channelUrlModel.getLocalsave_url())
                    .setArticlePk(articleModel.getPk());
            // shareType -1 pairs with localremove_url and 1 with localsave_url, and setArticlePk
            // receives getPk, not the chosen pk. collectDirectly sends through
            // CollectShareController with the chosen pk; otherwise the bundle opens ShareActivity
            // with no sns pk.
            if (collectDirectly) {
                new CollectShareController(context).collect(collectBuilder, pk, context);
            } else {
                startShareActivity(context, collectBuilder.build(), (String) null);
            }
        }
    }

    public static void openShareActivity(Context context, Bundle bundle, int snsPosition, String snsPk,
                                         ShareCaptureHolder.CaptureViewProvider captureViewProvider) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        Intent intent = new Intent(context, ShareActivity.class);
        // -1 means no position, so the extra is left out; a null snsPk is likewise left out.
        if (snsPosition != -1) {
            intent.putExtra("sns_position", snsPosition);
        }
        if (snsPk != null) {
            intent.putExtra("sns_pk", snsPk);
        }
        // Capture must run before putExtras copies bundle into the intent, or the "picPath" entry
        // it adds would not reach ShareActivity.
        if (captureViewProvider != null) {
            captureViewToFile(context, bundle, captureViewProvider.getCaptureView());
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openShareActivityByPk(Context context, Bundle bundle, String snsPk,
                                             ShareCaptureHolder.CaptureViewProvider captureViewProvider) {
        // A pk not found among the enabled accounts gives -1, and then no screen is opened and the
        // caller is not told.
        int position = findAccountPosition(context, snsPk);
        if (position >= 0) {
            openShareActivity(context, bundle, position, snsPk, captureViewProvider);
        }
    }

    /**
     * Returns the index of the first enabled account whose pk equals snsPk, in the order
     * SocialAccountUtils.getEnableSocialAccount lists them; no list, an empty list or no match
     * gives -1.
     */
    private static int findAccountPosition(Context context, String snsPk) {
        List<SocialAccountModel> accountList = SocialAccountUtils.getEnableSocialAccount(context).getList();
        if (accountList != null && accountList.size() > 0) {
            int size = accountList.size();
            for (int i = 0; i < size; i++) {
                if (accountList.get(i).getPk().equals(snsPk)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static void startShareActivity(Context context, Bundle bundle, String snsPk) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtras(bundle);
        // sns_position is written after putExtras, so it is 0 even if bundle carried its own
        // value; sns_pk is only set when given.
        intent.putExtra("sns_position", 0);
        if (snsPk != null) {
            intent.putExtra("sns_pk", snsPk);
        }
        context.startActivity(intent);
    }

    public static void startShareActivityWithPk(Context context, String snsPk, Bundle bundle) {
        // Only the argument order differs; the call goes straight to startShareActivity.
        startShareActivity(context, bundle, snsPk);
    }

    public static void shareArticleToAccount(Context context, Bundle bundle, SocialAccountModel accountModel) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        TransmissionWeiboBuilder weiboBuilder = new TransmissionWeiboBuilder();
        // The bundle is parsed first and the account's fields are layered on top: title, at-URL,
        // post URL and pk. Capture is off, and the sina flag is true only for pk "100000".
        weiboBuilder.parse(bundle);
        String postArticleUrl = accountModel.getPost_article_url();
        String snsPk = accountModel.getPk();
        String atUrl = accountModel.getAt_url();
        String snsTitle = accountModel.getTitle();
        weiboBuilder.setSnsTitle(snsTitle).setAtUrl(atUrl).setSupportCapture(false).setSinaWeibo("100000".equals(snsPk));
        weiboBuilder.setShareUrl(postArticleUrl).setSnsPk(snsPk);
        // "N" means the post carries only the title, cut with StringUtils.truncateUtf8 to 100. If
        // cutting throws, the uncut title is kept.
        if ("N".equals(accountModel.getNeedShareContent())) {
            String articleTitle = weiboBuilder.getContentTitle();
            try {
                articleTitle = StringUtils.truncateUtf8(articleTitle, 100);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            weiboBuilder.setContentTitle(articleTitle);
            startPostActivity(context, weiboBuilder.build());
        } else {
            // Example: title "Foo" and web URL "u" give "【Foo】 u"; a null or blank title gives "
            // u". This text becomes the share content and need-content is set.
            String articleTitle = weiboBuilder.getContentTitle();
            String shareText = (articleTitle != null && !articleTitle.trim().equals("") ? "【" + articleTitle + "】" : "")
                    + " " + weiboBuilder.getWebUrl();
            weiboBuilder.setContentTitle(articleTitle);
            weiboBuilder.setShareUrl(postArticleUrl).setArticlePk(weiboBuilder.getArticlePk()).setWebUrl(weiboBuilder.getWebUrl());
            weiboBuilder.setNeedShareContent(true).setSnsPk(snsPk).setShareContent("").setShareContent(shareText);
            startPostActivity(context, weiboBuilder.build());
        }
    }

    /**
     * The bundle's "snsPk" decides the screen: "100000" opens PostWeiboActivity with
     * OpenFromInnerKey set, any other value opens RetransmissionActivity.
     */
    private static void startPostActivity(Context context, Bundle bundle) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        Intent intent = new Intent();
        // 100000 为新浪微博
        if ("100000".equals(bundle.getString("snsPk"))) {
            // On API 24 and above, when CompatChecker.needWeiboClient() is true and SsoManager2
            // reports the client missing, a toast is shown and no screen opens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && CompatChecker.needWeiboClient()
                    && !new SsoManager2().isWeiboInstalled(context)) {
                DialogUtils.showToast(context.getString(R.string.weibo_apk_install_tip), Gravity.BOTTOM, context);
                return;
            }
            intent.setClass(context, PostWeiboActivity.class);
            // OpenFromInnerKey is added before putExtras copies the bundle, so it reaches the
            // screen.
            bundle.putBoolean("OpenFromInnerKey", true);
        } else {
            intent.setClass(context, RetransmissionActivity.class);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
        // context must be an Activity, because it is cast for the slide-in transition after the
        // screen starts.
        ActivityTransitions.applyPushLeftIn((Activity) context);
    }

    public static void shareGroupPostToAccount(Context context, Bundle bundle, SocialAccountModel accountModel) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        TransmissionWeiboBuilder weiboBuilder = new TransmissionWeiboBuilder();
        weiboBuilder.parse(bundle);
        String postGroupPostUrl = accountModel.getPost_grouppost_url();
        String snsPk = accountModel.getPk();
        String atUrl = accountModel.getAt_url();
        String snsTitle = accountModel.getTitle();
        // Unlike shareArticleToAccount, capture support comes from the account model, and the post
        // URL is the account's group-post URL.
        boolean supportCapture = accountModel.isSupportCapture();
        weiboBuilder.setSnsTitle(snsTitle).setAtUrl(atUrl);
        weiboBuilder.setShareUrl(postGroupPostUrl).setSnsPk(snsPk).setSupportCapture(supportCapture).setSinaWeibo("100000".equals(snsPk));
        startPostActivity(context, weiboBuilder.build());
    }

    public static void sharePostLabel(Context context, Bundle bundle, SocialAccountModel accountModel) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        TransmissionWeiboBuilder weiboBuilder = new TransmissionWeiboBuilder();
        weiboBuilder.parse(bundle);
        // Same as shareGroupPostToAccount, except the account's post-label URL is used as the
        // share URL.
        String postLabelUrl = accountModel.getPost_post_label_url();
        String snsPk = accountModel.getPk();
        String atUrl = accountModel.getAt_url();
        String snsTitle = accountModel.getTitle();
        boolean supportCapture = accountModel.isSupportCapture();
        weiboBuilder.setSnsTitle(snsTitle).setAtUrl(atUrl);
        weiboBuilder.setShareUrl(postLabelUrl).setSnsPk(snsPk).setSupportCapture(supportCapture).setSinaWeibo("100000".equals(snsPk));
        startPostActivity(context, weiboBuilder.build());
    }

    public static void shareTopicToAccount(Context context, Bundle bundle, SocialAccountModel accountModel) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        TransmissionWeiboBuilder weiboBuilder = new TransmissionWeiboBuilder();
        weiboBuilder.parse(bundle);
        // The account's topic URL is used and capture is off regardless of the account.
        String postTopicUrl = accountModel.getPost_topic_url();
        String snsPk = accountModel.getPk();
        String atUrl = accountModel.getAt_url();
        weiboBuilder.setSnsTitle(accountModel.getTitle()).setAtUrl(atUrl);
        weiboBuilder.setShareUrl(postTopicUrl).setSnsPk(snsPk).setSupportCapture(false).setSinaWeibo("100000".equals(snsPk));
        startPostActivity(context, weiboBuilder.build());
    }

    public static Bundle buildArticleBundle(String snsPk, ArticleModel articleModel) {
        // The bundle carries article_pk, not pk, plus the weburl, title and snsPk, marked as
        // coming from an article.
        TransmissionWeiboBuilder weiboBuilder = new TransmissionWeiboBuilder()
                .setArticlePk(articleModel.getArticle_pk()).setWebUrl(articleModel.getWeburl())
                .setContentTitle(articleModel.getTitle()).setSnsPk(snsPk);
        weiboBuilder.setFromArticle(true).setSinaWeibo("100000".equals(snsPk));
        return weiboBuilder.build();
    }

    public static Bundle buildImageBundle(String articlePk, String webUrl, String title, String snsPk) {
        TransmissionWeiboBuilder weiboBuilder = new TransmissionWeiboBuilder().setArticlePk(articlePk).setWebUrl(webUrl)
                .setContentTitle(title).setSnsPk(snsPk);
        // The sina flag is false whatever snsPk is, and the bundle is marked as an image share.
        weiboBuilder.setFromImage(true).setSinaWeibo(false);
        return weiboBuilder.build();
    }

    public static Bundle buildLinkBundle(String snsPk, String articlePk, String title, String webUrl, String picUrl) {
        // picUrl is stored through setPicPath, and the bundle is marked as a link share, with the
        // sina flag set only for "100000".
        TransmissionWeiboBuilder weiboBuilder = new TransmissionWeiboBuilder().setArticlePk(articlePk).setWebUrl(webUrl)
                .setContentTitle(title).setPicPath(picUrl).setSnsPk(snsPk);
        weiboBuilder.setFromLink(true).setSinaWeibo("100000".equals(snsPk));
        return weiboBuilder.build();
    }

    public static void shareImageToAccount(Context context, String snsPk, Bundle bundle) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        TransmissionWeiboBuilder imageBuilder = new TransmissionWeiboBuilder();
        // Bundle fields are parsed first; the account, when found, only sets the share URL and
        // possibly upload-by-server.
        imageBuilder.parse(bundle);
        SocialAccountModel accountModel = SocialAccountUtils.getAccountByPk(snsPk, context);
        if (accountModel != null) {
            String postUrl;
            // Without a server-upload URL the account's article URL is used; with one, that URL is
            // used and uploadByServer is set. An unknown pk keeps whatever share URL the bundle
            // held.
            if (accountModel.getPost_image_by_server_url() == null) {
                postUrl = accountModel.getPost_article_url();
            } else {
                postUrl = accountModel.getPost_image_by_server_url();
                imageBuilder.setUploadByServer(true);
            }
            imageBuilder.setShareUrl(postUrl);
        }
        imageBuilder.setSnsPk(snsPk).setSinaWeibo("100000".equals(snsPk)).setFromImage(true);
        startPostActivity(context, imageBuilder.build());
    }

    public static void shareRecommendToSinaWeibo(Context context, String title, String content, String url, String picUrl,
                                                 RecommendItemModel recommendItemModel) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        // The pk is fixed to "100000", so startPostActivity opens PostWeiboActivity; the recommend
        // item is attached as callback info and the bundle is marked as an image share.
        TransmissionWeiboBuilder weiboBuilder = new TransmissionWeiboBuilder().setWebUrl(url).setShareUrl(url)
                .setPicPath(picUrl).setShareContent(content).setContentTitle(title).setSnsPk("100000")
                .setSendCallbackInfo(recommendItemModel);
        weiboBuilder.setFromImage(true);
        startPostActivity(context, weiboBuilder.build());
    }

    /**
     * Records the WebView's content as a Picture into the "temp" file of the shared media
     * directory, then saves a web archive named "aaa" beside it; the old "temp" is removed first.
     * renderPictureToJpg later turns "temp" into "temp.jpg".
     */
    @SuppressLint("NewApi")
    public static void captureWebViewPicture(WebView webView) {
        Context context = webView.getContext();
        System.gc();
        deletePictureCache(context);
        Picture picture = webView.capturePicture();
        if (picture != null) {
            String dirPath = FileStorage.getInstance().mediaDirPath(context, 2);
            File dir = new File(dirPath);
            // The directory is created only when missing; if creation fails, nothing is written.
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            try {
                // The try-with-resources block closes the picture stream before saveWebArchive
                // runs; an IOException from either step is printed and ignored.
                try (FileOutputStream pictureStream = new FileOutputStream(dirPath + File.separator + "temp")) {
                    picture.writeToStream(pictureStream);
                }
                webView.saveWebArchive(dirPath + File.separator + "aaa");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posting to the WebView's queue runs the capture after work already queued there. API 11 to
     * 18 takes the Picture path, which writes "temp"; every other level draws straight to
     * "temp.jpg" through captureWebViewBitmap.
     */
    public static void captureWebViewDelayed(final WebView webView) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    captureWebViewPicture(webView);
                } else {
                    captureWebViewBitmap(webView.getContext(), webView);
                }
            }
        });
    }

    public static void savePictureAsJpg(Context context) {
        // Below API 11 this does nothing; from 11 on it renders the stored Picture into
        // "temp.jpg".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            renderPictureToJpg(context);
        }
    }

    @TargetApi(13)
    public static void renderPictureToJpg(Context context) {
        String dirPath = FileStorage.getInstance().mediaDirPath(context, 2);
        File pictureFile = new File(dirPath + File.separator + "temp");
        deleteJpgCache(context);
        if (!pictureFile.exists()) {
            return;
        }
        try {
            Point screenSize = new Point();
            ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getSize(screenSize);
            Picture picture;
            try (FileInputStream pictureStream = new FileInputStream(pictureFile)) {
                picture = Picture.createFromStream(pictureStream);
            }
            int complete = 1;
            int height = picture.getHeight();
            // 内容过长时只截取一屏半并在底部加遮罩
            if (height > 5000) {
                height = screenSize.y * 3 / 2;
                complete = 0;
            }
            PictureDrawable drawable = new PictureDrawable(picture);
            drawable.setBounds(0, 0, picture.getWidth(), height);
            System.gc();
            float scale = 1.0F;
            Bitmap bitmap;
            try {
                // A full-size RGB_565 bitmap is tried first; on OutOfMemoryError the bitmap is
                // left null and a half-size retry follows.
                bitmap = Bitmap.createBitmap(picture.getWidth(), height, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                System.gc();
                bitmap = null;
            }
            if (bitmap == null) {
                scale = 0.5F;
                // Example: a 1080 x 2880 picture retries as 540 x 1440, and the canvas scale of
                // 0.5 shrinks the drawing to match.
                bitmap = Bitmap.createBitmap((int) (picture.getWidth() * 0.5F), (int) (height * 0.5F),
                        Bitmap.Config.RGB_565);
            }
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(scale, scale);
            drawable.draw(canvas);
            // The mask is drawn only for cut content, and only when ThemeSettings does not hide
            // it; it is aligned to the bottom of the bitmap, whose height is already scaled.
            if (complete == 0) {
                ThemeSettings.init(context);
                if (!ThemeSettings.isMaskHidden(context)) {
                    Bitmap maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bottom_mask);
                    canvas.drawBitmap(maskBitmap, 0.0F, bitmap.getHeight() - maskBitmap.getHeight(), null);
                }
            }
            try {
                // The JPEG is written at quality 100 to "temp.jpg"; any Error or Exception while
                // writing is printed and the bitmap is still recycled.
                try (FileOutputStream jpgStream = new FileOutputStream(dirPath + File.separator + "temp.jpg")) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpgStream);
                }
            } catch (Error e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            bitmap.recycle();
            System.gc();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteJpgCache(Context context) {
        // Removes "temp.jpg" from the shared media directory; a failed delete is ignored.
        String dirPath = FileStorage.getInstance().mediaDirPath(context, 2);
        File file = new File(dirPath + File.separator + "temp.jpg");
        if (file.exists()) {
            file.delete();
        }
    }

    public static void deletePictureCache(Context context) {
        // Removes the Picture file "temp" from the same directory; a failed delete is ignored.
        String dirPath = FileStorage.getInstance().mediaDirPath(context, 2);
        File file = new File(dirPath + File.separator + "temp");
        if (file.exists()) {
            file.delete();
        }
    }

    static String captureViewBitmapPath(Context context, View view) {
        if (view != null) {
            // The path is fixed, so each capture replaces the previous file; it is returned before
            // the background write finishes, so the file may not exist yet when the caller reads
            // it.
            String picPath = context.getCacheDir().getAbsolutePath() + "temp.jpg";
            int width = view.getWidth();
            int height = view.getHeight();
            // A view with no size yet yields null and no file.
            if (width > 0 && height > 0) {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
                ThemeSettings.init(context);
                if (!ThemeSettings.isMaskHidden(context)) {
                    // The mask is stretched over the bottom fortieth of the view. Example: height
                    // 800 gives a strip from 780 to 800 across the full width.
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.bottom_mask), null,
                            new Rect(0, height - height / 40, width, height), null);
                }
                // The bitmap is handed to the pool task, which compresses and then recycles it;
                // the caller must not use it afterwards.
                ThreadPoolManager.getInstance().execute(createSaveBitmapTask(picPath, bitmap));
                return picPath;
            }
            return null;
        }
        return null;
    }

    /**
     * Writes the bitmap as a JPEG at quality 50 to path, closes the stream, recycles the bitmap
     * and requests garbage collection; any exception is printed and ignored.
     */
    private static Runnable createSaveBitmapTask(final String path, final Bitmap bitmap) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    FileOutputStream stream = new FileOutputStream(path);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    stream.close();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    static void captureWebViewBitmap(Context context, WebView webView) {
        if (webView != null) {
            // Writes to "temp.jpg" in the shared media directory, not the cache-dir path used by
            // captureViewBitmapPath.
            String dirPath = FileStorage.getInstance().mediaDirPath(context, 2);
            File dir = new File(dirPath);
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            String jpgPath = dirPath + File.separator + "temp.jpg";
            deleteJpgCache(context);
            try {
                int width = webView.getWidth();
                int height = webView.getHeight();
                int complete = 1;
                int contentHeight = webView.getContentHeight();
                // 最多截取三屏高度
                int drawHeight = height * 3;
                if (contentHeight > drawHeight) {
                    complete = 0;
                } else {
                    drawHeight = contentHeight;
                }
                // A zero width, or zero content height, means nothing has been laid out, so no
                // bitmap is made.
                if (width <= 0 || drawHeight <= 0) {
                    return;
                }
                Bitmap bitmap = Bitmap.createBitmap(width, drawHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                webView.draw(canvas);
                if (complete == 0) {
                    ThemeSettings.init(context);
                    if (!ThemeSettings.isMaskHidden(context)) {
                        Bitmap maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bottom_mask);
                        // The mask sits at the bottom edge of the drawn area, drawHeight minus the
                        // mask's own height.
                        canvas.drawBitmap(maskBitmap, 0.0F, drawHeight - maskBitmap.getHeight(), null);
                    }
                }
                // Saving runs on the pool at quality 50; an OutOfMemoryError from creating or
                // drawing the bitmap is printed and no file is written.
                ThreadPoolManager.getInstance().execute(createSaveBitmapTask(jpgPath, bitmap));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    public static void shareWebToSinaWeibo(Context context, String shareId, String content, String title, String picUrl,
                                           String shareUrl) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        TransmissionWeiboBuilder weiboBuilder = new TransmissionWeiboBuilder();
        // The pk is fixed to "100000", capture is off, the bundle is marked as a web share, and
        // the title fills both the content title and the sns title.
        weiboBuilder.setShareContent(content).setSnsPk("100000").setContentTitle(title).setPicPath(picUrl)
                .setWebUrl(shareUrl).setSupportCapture(false).setFromWeb(true).setSnsTitle(title);
        startPostActivity(context, weiboBuilder.build());
    }

    public static void shareArticleToSns(Context context, ArticleModel articleModel, String snsPk) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        if (context != null && articleModel != null && !TextUtils.isEmpty(snsPk)) {
            String articlePk = articleModel.getPk();
            // The pk falls back to article_pk; with neither there is nothing to share and the call
            // returns.
            if (TextUtils.isEmpty(articlePk)) {
                articlePk = articleModel.getArticle_pk();
                if (TextUtils.isEmpty(articlePk)) {
                    return;
                }
            }
            SocialAccountModel accountModel = SocialAccountUtils.getAccountByPk(snsPk, context);
            String suid = null;
            // An unknown account leaves the post URL null in the builder.
            String postUrl = accountModel != null ? accountModel.getPost_article_url() : null;
            TransmissionWeiboBuilder shareBuilder = new TransmissionWeiboBuilder();
            shareBuilder.setArticlePk(articlePk);
            shareBuilder.setSnsPk(snsPk);
            shareBuilder.setShareUrl(postUrl);
            // 已绑定的账号直接分享，否则进入分享页
            if (ShareBindingHelper.isAccountBound(snsPk, context)) {
                // For a bound account the stored suid and name go into the bundle, and
                // ShareLauncher sends it with empty content, without opening ShareActivity.
                SocialAccountBindModel bindModel = SocialAccountUtils.getBindAccountByPk(context, snsPk);
                String name;
                if (bindModel != null) {
                    suid = bindModel.getSuid();
                    name = bindModel.getName();
                } else {
                    name = null;
                }
                shareBuilder.setSuid(suid);
                shareBuilder.setName(name);
                ShareLauncher.launch(context, shareBuilder.setContent("").build());
            } else {
                // An unbound account opens ShareActivity at that account's position with no
                // capture; a pk missing from the enabled list opens nothing.
                openShareActivityByPk(context, shareBuilder.build(), snsPk, null);
            }
        }
    }

    public static void shareInfoToSso(Context context, String pkString, ShareInfoModel shareInfoModel, CreditActionType creditActionType) {
        if (context == null) {
            return;
        }
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        // The click flag is saved before the model checks, so it is set even when no share
        // follows.
        AppSettings.getInstance(context).saveQQClick(true);
        if (shareInfoModel == null) {
            return;
        }
        if (TextUtils.isEmpty(shareInfoModel.getShareUrl())) {
            return;
        }

        String title = shareInfoModel.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.weixin_content_header);
        }
        // An empty title falls back to the header string; an empty icon URL is replaced by the
        // logo in shareToSsoWithType.
        shareToSsoWithType(context, title, shareInfoModel.getContent(), shareInfoModel.getShareUrl(),
                shareInfoModel.getIconUrl(), pkString, creditActionType);
    }

    public static void shareInfoWithIcons(Context context, String pkString, ShareInfoModel shareInfoModel, CreditActionType creditActionType) {
        if (context == null) {
            return;
        }
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        // The click flag is saved before the model checks, as in shareInfoToSso.
        AppSettings.getInstance(context).saveQQZoneClick(true);
        if (shareInfoModel == null) {
            return;
        }
        if (TextUtils.isEmpty(shareInfoModel.getShareUrl())) {
            return;
        }

        String title = shareInfoModel.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.weixin_content_header);
        }
        // The list holds the icon URL when there is one; an empty list is given the logo URL by
        // shareImageListToSsoWithType.
        ArrayList<String> sharePictures = new ArrayList<>();
        if (!TextUtils.isEmpty(shareInfoModel.getIconUrl())) {
            sharePictures.add(shareInfoModel.getIconUrl());
        }
        shareImageListToSsoWithType(context, title, shareInfoModel.getContent(), shareInfoModel.getShareUrl(),
                sharePictures, pkString, creditActionType);

    }

    public static void shareInfoToSinaWeibo(Context context, String pkString, ShareInfoModel shareInfoModel) {
        if (context == null) {
            return;
        }
        if (shareInfoModel == null) {
            return;
        }
        if (TextUtils.isEmpty(shareInfoModel.getShareUrl())) {
            return;
        }
        // Here the privacy check comes after the null and empty-URL checks, so those cases return
        // without it.
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }

        String shareUrl = shareInfoModel.getShareUrl();
        String content = shareInfoModel.getContent();
        // A non-empty pkString replaces the model's content with a tag. Example: "abc" gives
        // "#abc# "; an empty pkString keeps the model content.
        if (!TextUtils.isEmpty(pkString)) {
            String hashString = "#" + pkString + "# ";
            content = hashString;
        }

        TransmissionWeiboBuilder weiboBuilder = new TransmissionWeiboBuilder();
        // pkString is used as the article pk and the content title, and the bundle is marked as a
        // topic share.
        weiboBuilder.setArticlePk(pkString).setWebUrl(shareUrl).setContentTitle(pkString).setShareContent(content).setFromTopic(true);
        Bundle bundle = weiboBuilder.build();
        String sourceWeibo = "100000";
        // A bound "100000" account posts at once through sharePostLabel with the account from
        // getSinaAccount; otherwise ShareActivity opens with that pk.
        if (ShareBindingHelper.isAccountBound(sourceWeibo, context)) {
            sharePostLabel(context, bundle, SocialAccountUtils.getSinaAccount(context));
        } else {
            startShareActivity(context, bundle, sourceWeibo);
        }
    }

    /**
     * 更多分享
     *
     * @param context
     */
    public static void showMoreShareDialog(Context context, String shareText) {
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        // Only the text is passed; title, URL and models are null.
        ShareCountProvider shareCountProvider = new ShareCountProvider(context, shareText, null, null, null, null);
        // show() returning false leads to the moreshare_empty toast at the bottom.
        if (!shareCountProvider.show()) {
            String emptyShareString = context.getString(R.string.moreshare_empty);
            DialogUtils.showToast(emptyShareString, Gravity.BOTTOM, context);
        }
    }

    public static void copyToClipboard(Context context, String sourceText) {
        // A non-Activity context is ignored before the privacy check, because ClipboardUtil needs
        // an Activity.
        if (!(context instanceof  Activity)) {
            return;
        }
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        Activity activity = (Activity) context;
        // The copy succeeds with the web_browser_copy_succeed message; null is passed as the clip
        // label argument.
        ClipboardUtil.copyToClipboard(activity, null, sourceText, R.string.web_browser_copy_succeed);
    }

}
