/*
 * Turns command URLs from web pages into actions. The parse methods split the query string on '&',
 * check the first parameter for a marker, then take a URL-encoded, HTML-escaped JSON value from a
 * later parameter and decode it into a model. handleOpenModel passes an ADOpenModel to the
 * inherited dispatchAdOpen. handleThirdAppUrl adds or removes a channel through BlockManager.
 * shareToWeixin opens the WeChat share dialog and keeps a callback id, which startPhoneBinding
 * returns later.
 */
package com.zalrito.SYLATO_Phone.view.components.adtools;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AuthTokenInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ToastInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.utils.TextFormatUtils;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.sns.guide.SubscribeLoginGuide;
import com.zalrito.SYLATO_Phone.wxapi.WeChatShareDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class AdOpenHandler extends AdLinkRouter {
    /**
     * Set only by shareToWeixin when the share model has a JS callback; otherwise it keeps the
     * value from an earlier share, or null.
     */
    private String jsCallbackId;

    public AdOpenHandler(Context context) {
        super(context);
        // Stores the context in the inherited field that shareToWeixin and handleThirdAppUrl read.
        this.context = context;
    }

    /**
     * The argument is URL-decoded as UTF-8, HTML-unescaped, then read as JSON into a
     * ToastInfoModel. Empty input, an empty decoded result or an encoding failure returns null.
     */
    public ToastInfoModel openAppByPackage(String package_name_arg) {
        if (TextUtils.isEmpty(package_name_arg)) {
            return null;
        }
        String decodeArgs = "";
        try {
            decodeArgs = TextFormatUtils.unescapeHtml(URLDecoder.decode(package_name_arg, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        if (TextUtils.isEmpty(decodeArgs)) {
            return null;
        }
        return BasicProObject.convertFromJson(new ToastInfoModel(), decodeArgs);
    }

    public BlockInfoModel parseBlockInfo(String url, View sourceView, String addOrDel) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        //取出 ?后面的字符串
        String andString = url.substring(url.indexOf("?") + 1, url.length());
        //字符串以 & 进行拆分
        String[] andStringList = andString.split("&");
        // At least two parameters are needed: the marker and the value.
        if (andStringList == null || andStringList.length <= 1) {
            return null;
        }
        // The marker is matched as a substring anywhere in the first parameter, key or value.
        if (andStringList[0] == null || !andStringList[0].contains(addOrDel)) {
            return null;
        }
        String[] keyValue = null;
        // Only the text between the first and second '=' of that parameter is kept as the value.
        if (andStringList[1].contains("block_info")) {
            //取出第二组的键值对
            keyValue = andStringList[1].split("=");
        }
        if (keyValue == null || keyValue.length <= 1) {
            return null;
        }
        //取出value，解码后再转成对象
        String value = keyValue[1];
        String decodeArgs = "";
        try {
            decodeArgs = TextFormatUtils.unescapeHtml(URLDecoder.decode(value, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        if (TextUtils.isEmpty(decodeArgs)) {
            return null;
        }

        return BasicProObject.convertFromJson(new BlockInfoModel(), decodeArgs);
    }

    /**
     * Uses the same layout as parseBlockInfo, but the first parameter must contain open_type, and
     * androidphone_cmd_arg may be the second or third parameter. Example:
     * "?open_type=x&androidphone_cmd_arg=%7B%7D" yields an ADOpenModel filled from {}.
     */
    public ADOpenModel parseOpenModel(String url, View sourceView) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        //取出 ?后面的字符串
        String andString = url.substring(url.indexOf("?") + 1, url.length());
        //字符串以 & 进行拆分
        String[] andStringList = andString.split("&");
        if (andStringList == null || andStringList.length <= 1) {
            return null;
        }
        if (andStringList[0] == null || !andStringList[0].contains("open_type")) {
            return null;
        }
        String[] keyValue = null;
        if (andStringList[1].contains("androidphone_cmd_arg")) {
            //取出第二组的键值对
            keyValue = andStringList[1].split("=");
        } else if (andStringList.length > 2 && andStringList[2].contains("androidphone_cmd_arg")) {
            keyValue = andStringList[2].split("=");
        }
        if (keyValue == null || keyValue.length <= 1) {
            return null;
        }
        //取出value，解码后再转成json对象
        String value = keyValue[1];
        String decodeArgs = "";
        try {
            decodeArgs = TextFormatUtils.unescapeHtml(URLDecoder.decode(value, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        // Invalid JSON is swallowed, leaving jsonObject null, so the method returns null instead
        // of throwing.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(decodeArgs);
        } catch (Exception e) {

        }
        if (jsonObject != null) {
            ADOpenModel adOpenModel = new ADOpenModel();
            adOpenModel.fillWithJSONObject(jsonObject);
            return adOpenModel;
        }
        return null;
    }

    /**
     * Same as handleOpenModelWithParams with both URLs null.
     */
    public void handleOpenModel(ADOpenModel adOpenModel) {
        handleOpenModelWithParams(adOpenModel, null, null);
    }

    /**
     * Null models are ignored; other models go to the inherited dispatchAdOpen with both strings
     * unchanged.
     */
    public void handleOpenModelWithParams(ADOpenModel adOpenModel, final String articleUrl, final String sourceURL) {
        if (adOpenModel == null) {
            return;
        }
        dispatchAdOpen(adOpenModel, articleUrl, sourceURL);
    }

    /**
     * True only for open_type "wechat" whose wechat_info has a JS callback. AdThirdAppLauncher
     * uses this to decide whether to build its callback bridge.
     */
    public boolean isWechatShare(ADOpenModel adOpenModel) {
        if (adOpenModel == null || !"wechat".equals(adOpenModel.getOpen_type())) {
            return false;
        }
        SocialShareInfoModel wechatInfoModel = adOpenModel.getWechat_info();

        if (wechatInfoModel != null && wechatInfoModel.getJsCallback() != null) {
            return true;
        }
        return false;
    }

    /**
     * The same test as isWechatShare, for open_type "authtoken" against the authtoken info. Unlike
     * isWechatShare, the model must not be null.
     */
    public boolean isAuthToken(@NonNull ADOpenModel adOpenModel) {
        if (!"authtoken".equals(adOpenModel.getOpen_type())) {
            return false;
        }

        AuthTokenInfoModel authInfo = adOpenModel.getAuthtoken();
        if (authInfo == null) {
            return false;
        }

        return authInfo.getJsCallback() != null;
    }

    /**
     * Builds a WeChatShareDialog from the share model and shares at once. With no send-callback
     * info, the stored WeChat share setting is cleared first. When a JS callback is present, the
     * share key the dialog returns for the md5Half of the web URL is kept in jsCallbackId.
     */
    @Override
    public void shareToWeixin(final SocialShareInfoModel socialShareInfoModel) {
        if (socialShareInfoModel == null) {
            return;
        }
        final int socialShareType = socialShareInfoModel.getSocialShareType();
        PushDataModel pushDataModel = socialShareInfoModel.getReturnInfo();
        // The return info is passed on as the push model's toString text, or null when absent.
        String returnInfo = (pushDataModel != null) ? pushDataModel.toString() : null;
        String title = socialShareInfoModel.getTitle();
        String description = socialShareInfoModel.getDescription();
        final String message = socialShareInfoModel.getMessage();
        final String webUrl = socialShareInfoModel.getWebUrl();
        String picUrl = socialShareInfoModel.getPicUrl();
        RecommendItemModel shareRecommendItemModel = socialShareInfoModel.getSendCallbackInfo();
        if (shareRecommendItemModel == null) {
            AppSettings2.getInstance(context).setWechatShare(false);
        }
        WeChatShareDialog weChatShareDialog = new WeChatShareDialog(
                context, title, description, message, webUrl,
                returnInfo, shareRecommendItemModel,
                socialShareType, WeChatShareDialog.ShareSource.isFromArticleContent);
        //分享的时候H5兼容回调
        if (socialShareInfoModel != null && socialShareInfoModel.getJsCallback() != null) {
            jsCallbackId = weChatShareDialog.setShareKey(WeChatShareDialog.ShareChannel.isWeChat, Md5Utils.md5Half(socialShareInfoModel.getWebUrl()));
        }
        weChatShareDialog.setPicId(picUrl);
        weChatShareDialog.share();
    }

    /**
     * Returns the id stored by the last shareToWeixin call that had a JS callback, and null if
     * there was none.
     */
    public String startPhoneBinding() {
        return jsCallbackId;
    }


    /**
     * Only URLs containing target=_blank are opened, through the inherited openUrl. Others return
     * false so the caller handles them.
     */
    public boolean openUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.contains("target=_blank")) {
            openUrl(url, false);
            return true;
        }
        return false;
    }

    /**
     * For zkopenthirdapp URLs it tries the add_block marker first, then remove_block. Any parsed
     * model returns true even when its pk is empty or the channel already has the wanted state, so
     * the two paths never both run. url must not be null.
     */
    public boolean handleThirdAppUrl(WebView webView, String url) {
        if (url.contains("zkopenthirdapp")) {
            BlockInfoModel blockInfoModel = parseBlockInfo(url, webView, "add_block");
            if (blockInfoModel != null) {
                if (!TextUtils.isEmpty(blockInfoModel.getPk())) {
                    // Adds only channels not yet blocked, tagged "hand_add". With an activity
                    // context, a login reminder may follow; when it shows, the channel is stored
                    // as pending in SubscribeLoginGuide.
                    if (!BlockManager.getInstance().isBlocked(blockInfoModel.getPk())) {
                        ChannelModel channelModel = toChannelModel(blockInfoModel);
                        BlockManager.getInstance().addBlock(context, "hand_add", new AppGetBlockResult(channelModel));
                        
                        if (context instanceof BaseActivity) {
                            BaseActivity baseActivity = (BaseActivity) context;
                            boolean needShowDialog = SubscribeLoginGuide.showLoginRemindIfNeeded(baseActivity.getApplicationContext(), baseActivity, baseActivity.getSupportFragmentManager());
                            if (needShowDialog) {
                                SubscribeLoginGuide.setPendingChannel(channelModel);
                            }
                        }
                    }
                }
                return true;
            }
            blockInfoModel = parseBlockInfo(url, webView, "remove_block");
            if (blockInfoModel != null) {
                if (!TextUtils.isEmpty(blockInfoModel.getPk())) {
                    // Removes only channels that are currently blocked, tagged "hand_del".
                    if (BlockManager.getInstance().isBlocked(blockInfoModel.getPk())) {
                        ChannelModel channelModel = toChannelModel(blockInfoModel);
                        BlockManager.getInstance().removeBlock(context, "hand_del", new AppGetBlockResult(channelModel));
                    }
                }
                return true;
            }
        }
        return false;
    }
}
