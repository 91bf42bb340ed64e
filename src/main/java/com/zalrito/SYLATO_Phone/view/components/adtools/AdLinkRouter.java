/*
 * Turns open requests from ads, recommendations and shares into launches of in-app screens, the
 * system browser, other apps or share dialogs, starting each one from the single Context given at
 * construction. Text open descriptions enter through parseAdOpenUrl, which pulls a JSON command
 * out of a query string, fills an ADOpenModel and hands it to dispatchAdOpen. That method switches
 * on the model's open_type and calls one of the public open, share or live methods below. Many of
 * those methods cast the context to Activity to start for a result or to apply the push-left
 * transition. Phone binding spans several calls: dispatch stores the binding model,
 * startPhoneBinding may register this router on the default EventBus and wait for a login event,
 * and release() releases the binding controller and unregisters. The live methods also keep a
 * per-instance timestamp that drops repeat opens within one second.
 */
package com.zalrito.SYLATO_Phone.view.components.adtools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ExtrasEvent;
import com.zalrito.SYLATO_Phone.flock.FlockActivity;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.manager.preload.ChannelRouter;
import com.zalrito.SYLATO_Phone.model.apimodel.ADLiveInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ADWebModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AddPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AuthTokenInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShowAnimationModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebBindingPhoneNumberModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebShowInfoModelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeekendModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.TextFormatUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.video.PlayVideoActivity;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.video.ShortVideoDataHolder;
import com.zalrito.SYLATO_Phone.view.ar.ArLoadTask;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.articlepro.ImmersiveColorOptions;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;
import com.zalrito.SYLATO_Phone.view.article.content.relative.RelativeArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.relative.RelativeArticleContentResult;
import com.zalrito.SYLATO_Phone.view.authtoken.AuthTokenErrorEvent;
import com.zalrito.SYLATO_Phone.view.authtoken.AuthTokenTask;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.channelintegration.ArticleTagActivity;
import com.zalrito.SYLATO_Phone.view.components.dialog.CheckYesNoDialog;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.components.webview.ARActivity;
import com.zalrito.SYLATO_Phone.view.components.webview.SimpleWebViewActivity;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.feature.FeatureContentActivity;
import com.zalrito.SYLATO_Phone.view.feature.FeatureContentResultCache;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureProActivity;
import com.zalrito.SYLATO_Phone.view.life.LifeActivity;
import com.zalrito.SYLATO_Phone.view.life.LifeContentActivity;
import com.zalrito.SYLATO_Phone.view.life.LifeFragment;
import com.zalrito.SYLATO_Phone.view.live.LiveActivity;
import com.zalrito.SYLATO_Phone.view.post.GroupPostActivity;
import com.zalrito.SYLATO_Phone.view.post.PostListActivity;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivity;
import com.zalrito.SYLATO_Phone.view.setting.SettingMoreActivity;
import com.zalrito.SYLATO_Phone.view.share.QqShareParams;
import com.zalrito.SYLATO_Phone.view.share.ShareUtils;
import com.zalrito.SYLATO_Phone.view.share.WebShareQQActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneBindingController;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;
import com.zalrito.SYLATO_Phone.view.snspro.SnsNavigator;
import com.zalrito.SYLATO_Phone.wxapi.WeChatShareDialog;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class AdLinkRouter {

    /**
     * Created only by doPhoneBinding when the binding action is "binding", and kept so release()
     * can release it when the owner is done.
     */
    private PhoneBindingController snsBindHelper;

    /**
     * Set by the "open_phone_number" case in dispatchAdOpen and read later by startPhoneBinding
     * and doPhoneBinding. It must outlive that call because binding may only continue after the
     * login screen returns and the event callback fires.
     */
    private WebBindingPhoneNumberModel bindingPhoneModel;

    /**
     * Launch source for every method here. Methods that cast it to Activity throw
     * ClassCastException when it is an application or service context, so callers that use those
     * methods must pass an Activity.
     */
    protected Context context;

    /**
     * 构建对象
     */
    public AdLinkRouter(Context context) {
        // Only stores the context; no EventBus registration happens here, it is deferred until
        // startPhoneBinding needs it.
        this.context = context;
    }

    /**
     * 用WebView打开页面
     *
     * @param url         链接
     * @param isAddUserId 是否用请求参数追加用户id
     */
    public void openWebPage(String url, boolean isAddUserId, WebShowInfoModelModel web_show_arg, String style) {
        // 生成链接
        String uri = UrlUtils.buildWebViewUrl(url, context, isAddUserId);
        // No title is passed, so the loading message comes only from web_show_arg when that model
        // is present.
        openWebPageWithTitle(uri, null, web_show_arg, style);
    }

    /**
     * 用AR模块打开AR页面
     *
     * @param url
     * @param isAddUserId
     * @param web_show_arg
     */
    public void openArPage(String url, boolean isAddUserId, WebShowInfoModelModel web_show_arg) {
        // The empty check comes before the CPU check, so an empty url returns without showing the
        // CPU toast.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Devices for which ArLoadTask.isArmSupported() is false get the cpu_error toast and no
        // screen.
        if (!ArLoadTask.isArmSupported()) {
            Toast.makeText(context, context.getString(R.string.cpu_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // 生成链接
        String uri = UrlUtils.buildWebViewUrl(url, context, isAddUserId);

        // 打开网页
        Intent intent = new Intent(context, ARActivity.class);
        if (uri.startsWith("http")) {
            intent.putExtra("url", uri);
        } else {
            intent.putExtra("url", "http://" + uri);
        }
        // With a null web_show_arg none of the loading, title or toolbar extras are set and the
        // screen uses its own defaults.
        if (web_show_arg != null) {
            intent.putExtra(WebBrowserBaseActivity.LOADING_MESSAGE_KEY, web_show_arg.getLoading_title());
            intent.putExtra(WebBrowserBaseActivity.TITLE_KEY, web_show_arg.getTitle());
            intent.putExtra(WebBrowserBaseActivity.BAR_POSITION_KEY, web_show_arg.getToolbar_position());
            intent.putExtra(WebBrowserBaseActivity.LOADING_TEXT_KEY, web_show_arg.getLoading_text());
            // Only the exact value "Y" sets isMoreSetting to false; any other value, including
            // null or "y", leaves the extra absent.
            if ("Y".equals(web_show_arg.getDisable_more_btn())) {
                // 不显示更多按钮
                intent.putExtra("isMoreSetting", false);
            }
        }
        // The "def" extra is always false on this path.
        intent.putExtra("def", false);
        // An Activity context starts the page for a result with request code 0 and adds the
        // push-left transition. Any other context needs FLAG_ACTIVITY_NEW_TASK, which Android
        // requires when starting an activity outside an Activity, and gets no transition.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0);
            ActivityTransitions.applyPushLeftIn(((Activity) context));
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 用WebView打开页面
     * @param url
     * @param isAddUserId
     * @param web_show_arg
     */
    public void openWebPageDefault(String url, boolean isAddUserId, WebShowInfoModelModel web_show_arg) {
        // Passes a null style, so the special animation extra is never set from here.
        openWebPage(url, isAddUserId, web_show_arg, null);
    }

    /**
     * 用WebView打开页面
     *
     * @param url   链接
     * @param title 标题
     */
    public void openWebPageWithTitle(String url, String title, WebShowInfoModelModel web_show_arg, String style) {
        // Always passes false for full screen; only openWebPageFullScreen reaches openWebPageFull
        // with true.
        openWebPageFull(url, title, web_show_arg, style, false);
    }

    /**
     * 用WebView全屏打开页面
     *
     * @param url          链接
     * @param isAddUserId  是否用请求参数追加用户id
     * @param isFullScreen 是否全屏
     */
    public void openWebPageFullScreen(String url, boolean isAddUserId, boolean isFullScreen) {
        // The user-id decision is made here, before the full-screen launch, so openWebPageFull
        // receives a finished URL.
        String uri = UrlUtils.buildWebViewUrl(url, context, isAddUserId);
        openWebPageFull(uri, null, null, null, isFullScreen);
    }

    /**
     * 用WebView打开全屏页面
     *
     * @param url   链接
     * @param title 标题
     */
    public void openWebPageFull(String url, String title, WebShowInfoModelModel web_show_arg, String layout_style, boolean isFullScreen) {
        // Null or empty URLs return before any intent is built.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // 打开网页
        Intent intent = new Intent(context,
                WebBrowserBaseActivity.class);
        if (url.startsWith("http")) {
            intent.putExtra("url", url);
        } else {
            intent.putExtra("url", "http://" + url);
        }
        // The title goes under LOADING_MESSAGE_KEY first. When web_show_arg is non-null the same
        // key is written again below with its loading title, and putExtra replaces the earlier
        // value, so the title parameter reaches the page only when web_show_arg is null.
        intent.putExtra(WebBrowserBaseActivity.LOADING_MESSAGE_KEY, title);
        intent.putExtra("mIsFullScreen", isFullScreen);

        if (web_show_arg != null) {
            intent.putExtra(WebBrowserBaseActivity.LOADING_MESSAGE_KEY, web_show_arg.getLoading_title());
            intent.putExtra(WebBrowserBaseActivity.TITLE_KEY, web_show_arg.getTitle());
            intent.putExtra(WebBrowserBaseActivity.BAR_POSITION_KEY, web_show_arg.getToolbar_position());
            intent.putExtra(WebBrowserBaseActivity.LOADING_TEXT_KEY, web_show_arg.getLoading_text());
            if ("Y".equals(web_show_arg.getDisable_more_btn())) {
                // 不显示更多按钮
                intent.putExtra("isMoreSetting", false);
            }
        }
        // Only the exact style "1" sets isSpecialAnim; null or any other style leaves it absent.
        if ("1".equals(layout_style)) {
            intent.putExtra("isSpecialAnim", true);
        }
        intent.putExtra("def", false);
        // Same launch rule as openArPage: start for result with code 0 from an Activity, otherwise
        // add FLAG_ACTIVITY_NEW_TASK and start without a transition.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0);
            ActivityTransitions.applyPushLeftIn(((Activity) context));
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    /**
     * 打开链接
     *
     * @param url         链接
     * @param isAddUserId 是否用请求参数追加用户id
     */
    public void openUrl(String url, boolean isAddUserId) {
        // 生成链接
        String uri = UrlUtils.buildWebViewUrl(url, context, isAddUserId);
        // Builds the URL with UrlUtils and then hands it to the system browser rather than the
        // in-app WebView.
        openExternalUrl(uri);
    }

    /** The page in the app's browser when inWebView, else in the phone's browser. */
    public void openUrl(String url, boolean isAddUserId, boolean inWebView) {
        // True opens the in-app browser with no show arguments or style; false opens the external
        // browser. Both paths apply the same user-id choice.
        if (inWebView) {
            openWebPage(url, isAddUserId, null, null);
        } else {
            openUrl(url, isAddUserId);
        }
    }

    /**
     * 打开外部链接
     *
     * @param url 链接
     */
    public void openExternalUrl(String url) {
        // Null and empty URLs are ignored without an error.
        if (url == null || "".equals(url)) {
            return;
        }
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        Uri mUri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
        // If no app handles ACTION_VIEW for the URI, startActivity throws; the exception is
        // printed and the call ends with nothing opened.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开专辑页面
     *
     * @param block 专辑参数
     */
    public void openBlock(BlockInfoModel block) {
        // toChannelModel returns null for a null block, and openChannelWithMode returns on a null
        // channel, so a null block opens nothing.
        ChannelModel channelModel = toChannelModel(block);
        openChannelWithMode(channelModel, OpenBlockType.OpenDefault);
    }

    /**
     * 打开栏目页面
     *
     * @param channel 栏目参数
     */
    public void openChannel(ChannelModel channel) {
        openChannelWithMode(channel, OpenBlockType.OpenDefault);
    }

    /**
     * 打开栏目页面
     */
    public void openChannelWithMode(ChannelModel channel, OpenBlockType openType) {
        // A null channel returns here before BlockManager is queried.
        if (channel == null) {
            return;
        }
        // When BlockManager reports the channel pk, the channel opens through
        // ChannelRouter.openChannelWithFlag with true; otherwise it goes through
        // addChannelShortcut with the caller's open type.
        boolean activate = BlockManager.getInstance().isBlocked(channel.getPk());
        if (activate) {
            ChannelRouter.openChannelWithFlag(context, channel, activate);
        } else {
            // 栏目不存在，添加栏目栏目
            addChannelShortcut(channel, openType);
        }
    }

    /**
     * 打开家族栏目
     * @param flockChannelModel
     * @param posArg
     */
    public void openFlockChannel(@NonNull ChannelModel flockChannelModel, String posArg){
        // 打开频道
        Intent intent = new Intent();
        // The cast to Parcelable selects the Parcelable overload of putExtra for the channel
        // model; the position string travels under its own key.
        intent.setClass(context,FlockActivity.class);
        intent.putExtra("flock_channel_model_key", (Parcelable) flockChannelModel);
        intent.putExtra("flock_position_key", posArg);
        context.startActivity(intent);
        // The transition call casts the context to Activity, so this method needs an Activity
        // context.
        ActivityTransitions.applyPushLeftIn(((Activity) context));
    }

    /**
     * 添加栏目快捷方式
     *
     * @param channel 栏目参数
     */
    public void addChannelShortcutDefault(ChannelModel channel) {
        // Uses OpenBlockType.OpenDefault as the open type.
        addChannelShortcut(channel, OpenBlockType.OpenDefault);
    }

    /**
     * 添加栏目快捷方式
     *
     * @param channel 栏目参数
     */
    public void addChannelShortcut(ChannelModel channel, OpenBlockType openType) {
        // The last argument to ChannelRouter.openChannel is always the negation of
        // isCan_addtodesk(). The channel is dereferenced here, so it must not be null.
        if (channel.isCan_addtodesk()) {
            ChannelRouter.openChannel(context, channel, openType,
                    false);
        } else {
            ChannelRouter.openChannel(context, channel, openType,
                    true);
        }
    }

    /**
     * 启动其他App应用,无应用就打开指定链接
     */
    public void openAppOrUrl(String openUri, String packageName,
                             String webUrl) {
        // Fallback chain. With a package name that is installed: try openUri, then launch the
        // package, then open webUrl. With a package name that is not installed: go straight to
        // webUrl without trying openUri. With no package name: try openUri, then webUrl. For
        // example, an installed package whose openUri has no handler still launches through its
        // launch intent.
        if (packageName != null && !"".equals(packageName)) {
            if (isAppInstalled(context, packageName)) {
                if (!openUri(openUri)) {
                    if (!openAppByPackage(packageName)) {
                        if (webUrl != null && !"".equals(webUrl)) {
                            openFallbackUrl(webUrl);
                        }
                    }
                }
            } else {
                if (webUrl != null && !"".equals(webUrl)) {
                    openFallbackUrl(webUrl);
                }
            }
        } else {
            if (!openUri(openUri)) {
                if (webUrl != null && !"".equals(webUrl)) {
                    openFallbackUrl(webUrl);
                }
            }
        }
    }

    /**
     * 打开指定链接
     *
     * @param downUrl 指定链接
     */
    public void openFallbackUrl(String downUrl) {
        // Only null is filtered here; an empty string reaches openExternalUrl, which returns on
        // it.
        if (downUrl == null) {
            return;
        }
        openExternalUrl(downUrl);

    }

    /**
     * 打开指定样式的专辑页面
     *
     * @param block 专辑参数
     */
    public void openBlockWithLayout(BlockInfoModel block, String pos) {
        // Passes a null layout style; pos is stored under the "pk" key by openBlockPage.
        openBlockPage(block, pos, null);
    }

    /**
     * 打开指定样式的专辑页面
     *
     * @param block       专辑参数
     * @param layoutStyle 样式
     */
    public void openBlockPage(BlockInfoModel block, String pos, String layoutStyle) {
        // A null block opens nothing.
        if (block == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, FeatureProActivity.class);
        Bundle mBundle = new Bundle();
        // putSerializable only accepts Serializable values, so BlockInfoModel must implement
        // Serializable for this to compile.
        mBundle.putSerializable("block_info", block);
        mBundle.putString("layoutStyle", layoutStyle);
        // The pos argument is stored under the "pk" key, not under "pos".
        mBundle.putString("pk", pos);
        intent.putExtras(mBundle);
        context.startActivity(intent);
        // Casting the context here means this method needs an Activity.
        ActivityTransitions.applyPushLeftIn(((Activity) context));
    }

    /**
     * 跳转到帖子列表页
     *
     * @param topic
     */
    public void openTopic(TopicModel topic) {
        if (topic == null) {
            return;
        }
        // A non-Activity context makes this method return silently without opening anything.
        if (context instanceof Activity) {
            // Passes false and -1 to PostListActivity.createIntent for every topic opened from
            // here.
            Intent it = PostListActivity.createIntent((Activity) context, topic, false, -1);
            context.startActivity(it);
            ActivityTransitions.applyPushLeftIn(((Activity) context));
        }
    }

    /**
     * 通过topicModel跳转到帖子标签列表页面
     *
     * @param topic
     */
    public void openTopicLabel(TopicModel topic) {
        if (topic == null) {
            return;
        }
        // The label comes from the post_label query parameter of the topic's API URL, not from a
        // field on the model.
        String apiUrl = topic.getApiUrl();
        HashMap<String, String> urlIdMap = UrlUtils.parseQueryParams(apiUrl);
        // A URL without post_label opens nothing.
        if (urlIdMap.get("post_label") == null) {
            return;
        }
        String postLabel;
        try {
            // Decodes the label and then strips every '#'. For example post_label=%23travel%23
            // decodes to "#travel#" and becomes "travel"; a label made only of '#' becomes empty
            // and returns below.
            postLabel = URLDecoder.decode(urlIdMap.get("post_label"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            postLabel = urlIdMap.get("post_label");
        }
        postLabel = postLabel.replace("#", "");
        if (TextUtils.isEmpty(postLabel)) {
            return;
        }
        // As in openTopic, a non-Activity context opens nothing.
        if (context instanceof Activity) {
            Intent it = PostListActivity.createTagListIntent((Activity) context, postLabel);
            context.startActivity(it);
            ActivityTransitions.applyPushLeftIn(((Activity) context));
        }
    }

    /**
     * 其他地方进入的群组评论，跳转到GroupPostActivity
     */
    public void openGroupPost(GroupPostModel groupPostModel) {
        if (groupPostModel == null) {
            return;
        }
        // The intent is built with an empty string and the fixed source tag
        // "comeFromOutSideEntrance"; the transition below is applied only for an Activity context.
        Intent groupPostActivityIntent = GroupPostActivity.createIntent(context, groupPostModel, "", "comeFromOutSideEntrance");
        context.startActivity(groupPostActivityIntent);
        if (context instanceof Activity) {
            ActivityTransitions.applyPushLeftIn(((Activity) context));
        }
    }

    public void openGroupPostWithSource(GroupPostModel groupPostModel, String sourceId, String sourceType) {
        if (groupPostModel == null) {
            return;
        }
        // Passes null, true and false to createTopicIntent, together with the caller's source id
        // and type.
        Intent groupPostActivityIntent = GroupPostActivity.createTopicIntent(context, groupPostModel, null, true, false,sourceId,sourceType);
        context.startActivity(groupPostActivityIntent);
        if (context instanceof Activity) {
            ActivityTransitions.applyPushLeftIn(((Activity) context));
        }
    }

    /**
     * 播放视频
     *
     * @param model
     */
    public void playVideo(final PlayVideoModel model) {
        // A null model plays nothing and shows no message.
        if (model == null) {
            return;
        }
        // No connection shows the video_error_network toast at the bottom. A connection that is
        // not Wi-Fi asks for confirmation first. Wi-Fi starts playback at once.
        if (NetworkUtils.isNetworkConnected(context)) {
            if (!NetworkUtils.isWifiConnected(context)) {
                // 非wifi的情况
                CheckYesNoDialog checkYesNoDialog = new CheckYesNoDialog(
                        context);
                checkYesNoDialog.show();
                checkYesNoDialog
                        .setMessageResId(R.string.video_error_notice);
                checkYesNoDialog.setYesTextResId(R.string.ad_info_yes);
                checkYesNoDialog
                        .setNoTextResId(R.string.ad_info_no);
                // Only the Yes handler starts playback; the No and check-box handlers are empty,
                // so those choices start nothing.
                checkYesNoDialog
                        .setListener(new CheckYesNoDialog.OnCheckDialogListener() {

                            @Override
                            public void onClickYes(View view) {
                                startVideoActivity(model);
                            }

                            @Override
                            public void onClickNo(View view) {

                            }

                            @Override
                            public void onClickCheck(boolean isCheck, View view) {

                            }
                        });
            } else {//当wifi情况下
                startVideoActivity(model);
            }

        } else {
            new ToastHelper(context).showWithGravity(
                    context.getString(R.string.video_error_network), 0, Gravity.BOTTOM);
        }

    }

    /**
     * 启动App
     *
     * @param packageName App 包名
     * @return true:启动成功，否则为false
     */
    private boolean openAppByPackage(String packageName) {
        // Returns false for an empty name, a package without a launch intent, or when
        // startActivity throws. Success makes openAppOrUrl stop its fallback chain.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        // PackageManager returns a null launch intent when the package has no launcher entry or is
        // not installed, which falls through to false.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                packageName);
        if (intent != null) {
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 根据链接打开
     *
     * @param openUri 链接地址
     * @return true:启动成功，否则为false
     */
    private boolean openUri(String openUri) {
        // Starts as true and is cleared for an empty URI or when startActivity throws, such as
        // when no app handles the URI's scheme. Uri.parse itself does not reject malformed input,
        // so failure only shows through that exception.
        boolean start = true;
        if (openUri == null || "".equals(openUri)) {
            start = false;
        } else {
            Uri uri = Uri.parse(openUri);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                start = false;
            }
        }
        return start;
    }

    /**
     * 开启视频页面
     */
    private void startVideoActivity(PlayVideoModel model) {
        // Starts playback with no flags and no transition, so a non-Activity context relies on the
        // platform allowing the start.
        Intent intent = PlayVideoActivity.createIntent(context, model);
        context.startActivity(intent);

    }

    /**
     * 打开特殊消息
     *
     * @param specialInfo specialInfo
     * @param channelUrl  channelUrl
     */
    public void openSpecialInfo(SpecialInfoModel specialInfo, ChannelUrlModel channelUrl) {
        // specialInfo is dereferenced directly and must not be null; a missing animation model
        // opens nothing.
        ShowAnimationModel showAnimationModel = specialInfo.getShowAnimationModel();
        if (showAnimationModel == null) {
            return;
        }
        // Only the animation model's open info and the channel URL model are passed on to
        // RecommendItemRouter.
        RecommendItemRouter.openItem(showAnimationModel.getOpenInfo(), context, channelUrl);
    }

    /**
     * 打开关联文章
     *
     * @param channelUrlModel  传url
     * @param articleModel     传article
     * @param sourceChannelModel
     * @param sourceId     pos
     * @param sourceType pos_id
     */
    public void openRelativeArticle(ChannelUrlModel channelUrlModel, ArticleModel articleModel, ChannelModel sourceChannelModel, String sourceId, String sourceType) {
        // Wraps the single article in a one-item list so the relative-article screen receives the
        // same result shape it gets for a full feature list.
        RelativeArticleContentResult relativeArticleContentResult = new RelativeArticleContentResult();
        relativeArticleContentResult.setmChannelUrlModel(channelUrlModel);
        List<ArticleModel> articleModels = new ArrayList<>();
        articleModels.add(articleModel);
        relativeArticleContentResult.setmFeatureAllContent(articleModels);
        // The source pk is copied only when the source channel exists and its pk is non-empty.
        if(sourceChannelModel!=null && !TextUtils.isEmpty(sourceChannelModel.getPk())){
            relativeArticleContentResult.setmPk(sourceChannelModel.getPk());
        }
        // The intent is started for result with request code 10 and cast to Activity below, so
        // this method needs an Activity context.
        Intent intent = new Intent();
        intent.setClass(context, RelativeArticleContentActivity.class);
        intent.putExtra(RelativeArticleContentActivity.RELATIVE_ARTICLE_PARAM, relativeArticleContentResult);
        // sourceId travels under "pos" and sourceType under "pos_id", each only when non-empty.
        if (!TextUtils.isEmpty(sourceId)) {
            intent.putExtra("pos", sourceId);
        }
        if (!TextUtils.isEmpty(sourceType)) {
            intent.putExtra("pos_id", sourceType);
        }
        // Color.parseColor accepts forms such as "#FF3366" or "#80FF3366" and throws
        // IllegalArgumentException on anything else. The exception is caught, so a bad block color
        // only drops the immersive color and the page still opens.
        if (sourceChannelModel != null && !TextUtils.isEmpty(sourceChannelModel.getBlock_color())) {
            try {
                ImmersiveColorOptions immersiveColorOptions = new ImmersiveColorOptions();
                immersiveColorOptions.withImmersiveColor(Color.parseColor(sourceChannelModel.getBlock_color()));
                intent.putExtras(immersiveColorOptions.toBundle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ((Activity) context).startActivityForResult(intent, 10);
        ActivityTransitions.applyPushLeftIn(((Activity) context));
    }

    /**
     * 是否直接进入APP或者打开web页面
     *
     * @param specialInfoModel specialInfoModel
     * @return 是否打开app
     */
    public boolean tryOpenDeepLink(SpecialInfoModel specialInfoModel) {
        // Returns false without opening anything for a non-Activity context or a null model.
        if ((!(context instanceof Activity)) || specialInfoModel == null) {
            return false;
        }
        boolean isStartApp = false;
        // The deep link is used only when it is non-empty and SystemUtils2.canOpenDeepLink accepts
        // it; every other case opens the model's web_url in the in-app browser.
        if (!TextUtils.isEmpty(specialInfoModel.getDeepLink())) {//判断是否有链接进入app
            isStartApp = SystemUtils2.canOpenDeepLink((Activity) this.context, specialInfoModel.getDeepLink());
        }
        if (isStartApp) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(specialInfoModel.getDeepLink()));
            // setFlags replaces all flags with FLAG_ACTIVITY_NEW_TASK for this implicit intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            openWebPageDefault(specialInfoModel.getWeb_url(), specialInfoModel.isNeedUserInfo(), specialInfoModel.getWeb_show_arg());
        }
        // True only when the deep link was started; the web fallback returns false even though a
        // page opened.
        return isStartApp;
    }

    /**
     * 打开关联文章
     *
     * @param channelUrlModel  传url
     * @param articleModel     传article
     * @param sourceChannelModel
     * @param sourceId     pos
     * @param sourceType pos_id
     */
    public void openRelativeArticleWithVideo(ChannelUrlModel channelUrlModel, ArticleModel articleModel, ChannelModel sourceChannelModel, String sourceId, String sourceType, ShortVideoDataHolder videoHolder) {
        // Builds the same single-article result, pk, pos, pos_id and immersive color as
        // openRelativeArticle; the differences are the video holder extra and the choice of
        // transition.
        RelativeArticleContentResult relativeArticleContentResult = new RelativeArticleContentResult();
        relativeArticleContentResult.setmChannelUrlModel(channelUrlModel);
        List<ArticleModel> articleModels = new ArrayList<>();
        articleModels.add(articleModel);
        relativeArticleContentResult.setmFeatureAllContent(articleModels);
        if(sourceChannelModel!=null && !TextUtils.isEmpty(sourceChannelModel.getPk())){
            relativeArticleContentResult.setmPk(sourceChannelModel.getPk());
        }
        Intent intent = new Intent();
        intent.setClass(context, RelativeArticleContentActivity.class);
        intent.putExtra(RelativeArticleContentActivity.RELATIVE_ARTICLE_PARAM, relativeArticleContentResult);
        if (!TextUtils.isEmpty(sourceId)) {
            intent.putExtra("pos", sourceId);
        }
        if (!TextUtils.isEmpty(sourceType)) {
            intent.putExtra("pos_id", sourceType);
        }
        if (sourceChannelModel != null && !TextUtils.isEmpty(sourceChannelModel.getBlock_color())) {
            try {
                ImmersiveColorOptions immersiveColorOptions = new ImmersiveColorOptions();
                immersiveColorOptions.withImmersiveColor(Color.parseColor(sourceChannelModel.getBlock_color()));
                intent.putExtras(immersiveColorOptions.toBundle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The holder is put even when null, so the receiving screen sees the key either way.
        intent.putExtra("short_video_holder_key", videoHolder);
        ((Activity) context).startActivityForResult(intent, 10);
        // Without a holder the push-left transition runs; with one, nothing_anim is used for both
        // enter and exit.
        if (videoHolder == null) {
            ActivityTransitions.applyPushLeftIn(((Activity) context));
        } else {
            ((Activity) context).overridePendingTransition(R.anim.nothing_anim, R.anim.nothing_anim);
        }
    }

    /**
     * Parses an open-info string of the form "...?open_type=...&androidphone_cmd_arg=...&...",
     * dispatches it, and returns the parsed model. Returns null for an empty string, fewer than
     * two '&' pairs, a first pair without "open_type", a command argument that is not in the
     * second or third pair, or a value that is not valid JSON. The model is returned whether or
     * not dispatch recognised its open type.
     */
    public ADOpenModel parseAdOpenUrl(String openInfoString, View source) {
        if(TextUtils.isEmpty(openInfoString) ) {
            return null;
        }
        // Keeps the text after the first '?'. Without a '?', indexOf returns -1 and the whole
        // string is kept. For example "x?open_type=web&androidphone_cmd_arg=%7B%7D" becomes the
        // two pairs "open_type=web" and "androidphone_cmd_arg=%7B%7D".
        openInfoString= openInfoString.substring(openInfoString.indexOf("?") + 1,
                openInfoString.length());
        String[] openListStr = openInfoString.split("&");
        // Requires at least two pairs, such as "open_type=web&androidphone_cmd_arg=...".
        if (openListStr != null && openListStr.length > 1 &&openListStr[0] != null && openListStr[0].contains("open_type")) {
            // The open_type pair's value is never read here; dispatch uses the open_type inside
            // the decoded JSON.
            String[] openArray = null;

            // Matching uses contains, not an exact key compare, and split("=") keeps element 1. So
            // only the text between the first and second '=' of the pair is used; an encoded value
            // has no raw '=' and stays whole.
            if (openListStr[1].contains("androidphone_cmd_arg")) {
                openArray = openListStr[1].split("=");
            } else if (openListStr.length > 2 && openListStr[2].contains("androidphone_cmd_arg")) {
                openArray = openListStr[2].split("=");
            }

            if (openArray != null && openArray.length > 1) {
                String androidphone_cmd_arg = openArray[1];
                String open_info;
                try {
                    // The value is URL-decoded first and HTML entities are unescaped second, so a
                    // value that is both percent-encoded and entity-escaped ends up as plain JSON
                    // text.
                    open_info = TextFormatUtils.unescapeHtml(URLDecoder.decode(androidphone_cmd_arg, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }
                ADOpenModel adOpenModel =null;
                JSONObject jsonObject =null;
                // A parse failure leaves jsonObject null, and the method then returns the null
                // model without dispatching.
                try {
                     jsonObject = new JSONObject(open_info);
                } catch (Exception exception) {

                }

                if (jsonObject !=null) {
                    adOpenModel  = new ADOpenModel();
                    adOpenModel.fillWithJSONObject(jsonObject);
                    // Dispatch runs on this router, so release() also reaches its phone-binding
                    // state and any EventBus registration.
                    AdLinkRouter adAdLinkRouter = this;
                    adAdLinkRouter.dispatchAdOpen(adOpenModel,null,null);
                }
                return adOpenModel;
            }
        }
        return null;
    }

    /**
     * Returns false for a null model, an empty open_type or an unknown open_type. Every listed
     * case returns true, including "image", which does nothing, and cases whose target method
     * returns early on missing data.
     */
    public boolean dispatchAdOpen(ADOpenModel adopenModel, final String sourceId, final String sourceType) {
        if (adopenModel == null) {
            return false;
        }
        String openType = adopenModel.getOpen_type();
        if (TextUtils.isEmpty(openType)) {
            return false;
        }
        switch (openType) {
            case "web":
                this.openWebPage(adopenModel.getWeb_url(), adopenModel.isNeedUserInfo(), adopenModel.getWeb_show_arg(), null);
                break;
            case "safari":
                this.openUrl(adopenModel.getWeb_url(), adopenModel.isNeedUserInfo());
                break;
            case "app":
                // Arguments go in as openUri, packageName and webUrl, filled from
                // android_open_url, web_url and down_url; "new_app" below passes the same three
                // values.
                this.openAppOrUrl(adopenModel.getAndroid_open_url(), adopenModel.getWeb_url(), adopenModel.getDown_url());
                break;
            case "new_app":
                this.openAppOrUrl(adopenModel.getAndroid_open_url(), adopenModel.getWeb_url(), adopenModel.getDown_url());
                break;
            case "block":
                // toChannelModel returns null when open_info is null, and openChannelWithMode then
                // returns; "new_block" below takes the same path.
                ChannelModel mChannelModel = toChannelModel(adopenModel.getOpen_info());
                this.openChannelWithMode(mChannelModel, OpenBlockType.OpenDefault);
                break;
            case "new_block":
                ChannelModel channelModel = toChannelModel(adopenModel.getOpen_info());
                this.openChannelWithMode(channelModel, OpenBlockType.OpenDefault);
                break;
            case "video":
                String videoUrl = adopenModel.getVideo_url();
                String adPk = adopenModel.getAd_pk();
                // The player model carries only the ad pk and the video URL; playVideo then
                // applies its network checks.
                PlayVideoModel playVideoModel = new PlayVideoModel.Builder()
                        .setAdPk(adPk)
                        .setVideoUrl(videoUrl)
                        .build();
                this.playVideo(playVideoModel);
                break;
            case "topic":
                // The "topic" type opens a feature block page with a null position, not a post
                // list.
                this.openBlockWithLayout(adopenModel.getOpen_info(), null);
                break;
            case "wechat":
                this.shareToWeixin(adopenModel.getWechat_info());
                break;
            case "weibo":
                // The "weibo" type uses the system share sheet rather than a dedicated share
                // screen.
                this.shareToSystem(adopenModel.getWeibo_info());
                break;
            case "qq":
                this.shareToQQ(adopenModel.getQq_info());
                break;
            case "live":
                    // An article model takes priority and opens the live room through its special
                    // info; the live model is used only when there is no article.
                    ArticleModel articleModel = adopenModel.getArticle();
                    if (articleModel != null) {
                        this.openLiveFromArticle(articleModel, sourceId, sourceType);
                    }else {
                        this.openLiveWithSource(adopenModel.getLive(),sourceId, sourceType);
                    }
                break;
            case "discussion":
                this.openTopic(adopenModel.getTopicModel());
                break;
            case "post_label":
                this.openTopicLabel(adopenModel.getTopicModel());
                break;
            case "post":
                this.openGroupPostWithSource(adopenModel.getGroupPostModel(),sourceId,sourceType);
                break;
            case "weekend":
                this.openWeekend(adopenModel.getWeekend());
                break;
            case "a":
                // Hands the whole model to ChannelUrlTask together with the source id and type.
                this.runAdOpenTask(adopenModel, sourceId, sourceType);
                break;
            case "image":
                break;
            case "add_post":
                this.openAddPost(adopenModel.getAddPost());
                break;
            case "user":
                this.openSnsUser(adopenModel.getUser());
                break;
            case "recommend_sylato":
                this.openRecommendSetting();
                break;
            case "authtoken":
                this.handleAuthToken(adopenModel.getAuthtoken());
                break;
            case "open_phone_number":
                // The model must be stored before startPhoneBinding runs, because that method and
                // the later event callback read the field instead of taking a parameter.
                this.bindingPhoneModel = adopenModel.getWebBindingPhoneNumberModel();
                this.startPhoneBinding();
                break;
            default:
                return false;
        }
        return  true;
    }

    /**
     * Used three ways: as an extra value passed to the login screen, as the event action
     * onEventMainThread matches, and as the tag given to PhoneBindingController.
     */
    private static final String ADOPENTYPE_BINDING_KEY = "ADOpenTypeImp";

    /**
     * A null context or binding model ends the flow here.
     */
    private void startPhoneBinding() {
        if (context == null || bindingPhoneModel == null) {
            return;
        }
        // When no user is logged in, this router registers on the EventBus and opens the login
        // screen with request code 28; binding continues only when a matching ExtrasEvent arrives.
        // A logged-in user goes straight to doPhoneBinding.
        if (!AppSettings.getInstance(context).hasLoginUid()) {

            // greenrobot EventBus throws on a second register of the same subscriber, so the
            // registration is guarded.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            Intent intent = new Intent(context, SnsLoginActivity.class);
            intent.putExtra("requestSource", 12);
            intent.putExtra("adopentype_binding_key", ADOPENTYPE_BINDING_KEY);
            ((Activity)context).startActivityForResult(intent, 28);

            if(context instanceof Activity){
                ActivityTransitions.applyPushLeftIn(((Activity)context));
            }

        } else {
            doPhoneBinding();
        }
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread for posted
     * events of the parameter type. Only an ExtrasEvent whose action equals the binding key
     * continues binding; any other event is ignored, and the registration remains until release().
     */
    public void onEventMainThread(ExtrasEvent extrasEvent) {
        if (extrasEvent == null) {
            return;
        }
        if (ADOPENTYPE_BINDING_KEY.equals(extrasEvent.action)) {
            doPhoneBinding();
        }
    }

    /**
     * Stops with a toast when PhoneBindingController.needsPhoneBinding is false. Only the action
     * "binding" starts the controller; any other action does nothing.
     */
    private void doPhoneBinding() {
        if (context == null || bindingPhoneModel == null) {
            return;
        }
        if (!PhoneBindingController.needsPhoneBinding(context)) {
            DialogUtils.showToast(context.getResources().getString(R.string.sns_unbinding_phone_number), Gravity.BOTTOM, context);
            return;
        }
        if ("binding".equals(bindingPhoneModel.getAction())) {
            // A new controller is created for each binding run and kept in the field so release()
            // can reach it.
            snsBindHelper = new PhoneBindingController();
            snsBindHelper.startPhoneBinding(context, null, bindingPhoneModel, ADOPENTYPE_BINDING_KEY);
        }
    }

    /**
     * A null model does nothing. A silent token starts a background auth task; otherwise an
     * AuthTokenErrorEvent with an empty message and false is posted to the default bus for its
     * subscribers.
     */
    private void handleAuthToken(AuthTokenInfoModel authTokenInfoModel) {
        if (authTokenInfoModel == null) {
            return;
        }
        if (authTokenInfoModel.isSilent()) {
            startSilentAuth();
        } else {
            EventBus.getDefault().post(new AuthTokenErrorEvent("", false));
        }
    }

    /**
     * 静默授权登录
     */
    private void startSilentAuth() {
        // A null context skips the task.
        if (context != null) {
            new AuthTokenTask(context, false).execute();
        }
    }

    /**
     * Opens the settings screen with recommend_key set to true and no transition.
     */
    private void openRecommendSetting() {
        Intent intent = new Intent(context, SettingMoreActivity.class);
        intent.putExtra("recommend_key", true);
        context.startActivity(intent);
    }

    /**
     * 打开用户信息页信息
     * */
    public void openSnsUser(SnsUserModel snsUserModel){
        // A null user opens nothing; the uid is passed as is, and the context cast means this
        // method needs an Activity.
        if (snsUserModel == null){
            return;
        }
        final String uid = snsUserModel.getUid();
        SnsNavigator.openHomepageWithUid((Activity) this.context, uid, null, null);
    }

    /**
     * 打开广告模型
     * @param model ADOpenModel
     * */
    public void openAdModel(ADOpenModel model) {
        // Same as runAdOpenTask with no source id or type.
        runAdOpenTask(model, null, null);
    }

    /**
     * 执行打开任务
     * @param model ADOpenModel
     * @param sourceId source_id
     * @param sourceType source_type
     */
    public void runAdOpenTask(ADOpenModel model, String sourceId, String sourceType) {
        // The task receives this router and the context; both source values are set before execute
        // so the task sees them.
        final ChannelUrlTask channelUrlTask = new ChannelUrlTask(this, context);
        channelUrlTask.setSourceId(sourceId);
        channelUrlTask.setSourceType(sourceType);
        channelUrlTask.execute(model);
    }

    /**
     * Both models are required. The article and the channel URL model passed in are modified in
     * place, so the caller's objects change too.
     */
    public void openFeatureContent (ChannelUrlModel channelUrlModel, ArticleModel articleModel, String pk){
        if (channelUrlModel == null || articleModel == null) {
            return;
        }
        // 不显示增加评论按钮
        articleModel.setNo_comment(true);
        List<ArticleModel> allContent = new ArrayList<>();
        allContent.add(articleModel);
        BaseArticleContentResult result = new BaseArticleContentResult();
        // 重置取消喜欢地址
        channelUrlModel.setLocalremove_url("http://api.news.example/fav_act.php?act=delete");
        result.setmChannelUrlModel(channelUrlModel);
        result.setAllContent(allContent);
        result.setmPk(pk);
        // The result is cached under pk before the screen starts, and the intent carries only page
        // 1 and pk. FeatureContentActivity must look the result up with that same pk, so the cache
        // call has to come first.
        FeatureContentResultCache.putResult(result, pk);
        Intent intent = new Intent(context, FeatureContentActivity.class);
        intent.putExtra("page", 1);
        intent.putExtra("pk", pk);
        context.startActivity(intent);
    }

    /**
     * 判断指定App是否安装
     *
     * @param checkContext Context
     * @param packageName  App包名
     * @return true:已安装 false:未安装
     */
    public static boolean isAppInstalled(Context checkContext, String packageName) {
        // A null context gives false. Otherwise every installed application from
        // getInstalledApplications(0) is compared by exact package name, so a null or differently
        // cased name never matches.
        boolean installed = false;
        if (checkContext != null) {
            List<ApplicationInfo> installedApps = checkContext.getPackageManager().getInstalledApplications(0);
            for (ApplicationInfo info : installedApps) {
                if (info.packageName.equals(packageName)) {
                    installed = true;
                }
            }
        }
        return installed;
    }

    /**
     * 把BlockInfoModel映射ChannelModel
     */
    public static ChannelModel toChannelModel(BlockInfoModel blockInfo) {
        // A null block maps to null. Only the fields copied below are carried over; any other
        // ChannelModel field keeps its default.
        if (blockInfo == null) {
            return null;
        }
        ChannelModel channel = new ChannelModel();
        channel.setApi_url(blockInfo.getApi_url());
        channel.setCan_addtodesk(blockInfo
                .getCan_addtodesk());
        channel.setData_type(blockInfo.getData_type());
        channel.setTitle(blockInfo.getTitle());
        channel.setNeed_userinfo(blockInfo
                .getNeed_userinfo());
        channel.setPk(blockInfo.getPk());
        channel.setDisable_like(blockInfo
                .getDisable_like());
        channel.setHide_original_text_btn(blockInfo.getHide_original_text_btn());
        channel.setDesktop_color_number(blockInfo
                .getDesktop_color_number());
        channel.setUse_original_icon(blockInfo.isUse_original_icon());
        channel.setGif_pic(blockInfo.getGif_pic());
        channel.setBlock_title(blockInfo.getBlock_title());
        channel.setBlock_color(blockInfo.getBlock_color());
        channel.setPic(blockInfo.getPic());
        channel.setStitle(blockInfo.getStitle());
        channel.setTemplate_group(blockInfo.getTemplate_group());
        channel.setLayout_style(blockInfo.getLayout_style());
        channel.setArticle_list_type(blockInfo.getArticle_list_type());
        channel.setFlockContributionExpansionModel(blockInfo.getFlockContributionExpansionModel());
        channel.setFlockSubscribeBtnVisibilityFlag(blockInfo.getFlockSubscribeBtnVisibilityFlag());
        return channel;
    }

    /**
     * 把BlockInfoModel映射TopicModel
     */
    public static TopicModel toTopicModel(BlockInfoModel blockInfo) {
        // A null block maps to null; only pk, API URL, title and add-post URL are copied.
        if (blockInfo == null) {
            return null;
        }
        TopicModel topic = new TopicModel();
        topic.setPk(blockInfo.getPk());
        topic.setApiUrl(blockInfo.getApi_url());
        topic.setTitle(blockInfo.getTitle());
        topic.setAdd_post_url(blockInfo.getAddPostUrl());
        return topic;
    }


    /**
     * 通过微信分享
     */
    public void shareToWeixin(SocialShareInfoModel socialShareInfo){
        // A null share model does nothing.
        if(socialShareInfo==null){
            return;
        }
        int sns_id = socialShareInfo.getSocialShareType();;
        PushDataModel pushDataModel = socialShareInfo.getReturnInfo();
        // The return info travels as its toString() text, or null when absent.
        String forward_return_info = pushDataModel != null ? pushDataModel.toString():null;
        String title = socialShareInfo.getTitle();
        String message = socialShareInfo.getDescription();
        String sns_message = socialShareInfo.getMessage();
        String direct_open_url =socialShareInfo.getWebUrl();
        String thumb_bkurl = socialShareInfo.getPicUrl();
        RecommendItemModel sendCallbackInfo = socialShareInfo.getSendCallbackInfo();
        // The WeChat share setting in AppSettings2 is set to false only when there is no
        // send-callback info; otherwise it is left as it was.
        if(sendCallbackInfo==null){
            AppSettings2.getInstance(context).setWechatShare(false);
        }

        // The dialog is tagged with ShareSource.isFromArticleContent; the picture URL is set
        // through setPicId before share() runs.
        WeChatShareDialog weChatShareDialog = new WeChatShareDialog(context,title,message,sns_message,direct_open_url,forward_return_info,sendCallbackInfo,sns_id, WeChatShareDialog.ShareSource.isFromArticleContent);
        weChatShareDialog.setPicId(thumb_bkurl);
        weChatShareDialog.share();
    }

    /**
     * 通过系统分享
     */
    public void shareToSystem(SocialShareInfoModel socialShareInfo){
        if(socialShareInfo==null){
            return;
        }

        socialShareInfo.getReturnInfo();
        // String concatenation turns a null title or URL into the text "null"; for example title
        // "Deals" with a null URL shares "Deals null".
        String title = socialShareInfo.getTitle();
        String message = socialShareInfo.getDescription();
        socialShareInfo.getMessage();
        String direct_open_url =socialShareInfo.getWebUrl();
        String thumb_bkurl = socialShareInfo.getPicUrl();
        RecommendItemModel sendCallbackInfo = socialShareInfo.getSendCallbackInfo();
        // The system share carries the title and the web URL as text.
        ShareUtils.showMoreShareDialog(context, title + " " + direct_open_url);
    }

    /**
     * 通过QQ分享
     */
    public void shareToQQ(SocialShareInfoModel socialShareInfo){
        // A null share model does nothing.
        if(socialShareInfo==null){
            return;
        }
        QqShareParams builder = new QqShareParams();
        builder.setTitle(socialShareInfo.getTitle());
        builder.setDescription(socialShareInfo.getDescription());
        builder.setMessage(socialShareInfo.getMessage());
        builder.setWebUrl(socialShareInfo.getWebUrl());
        builder.setSharePicUrl(socialShareInfo.getPicUrl());
        builder.setSendCallbackInfo(socialShareInfo.getSendCallbackInfo());
        // The six share fields are packed into one Bundle, and WebShareQQActivity is started with
        // it, with no transition and no result.
        Bundle bundle = builder.build();
        Intent shareForQZoneIntent = WebShareQQActivity.createIntent(context, bundle);
        context.startActivity(shareForQZoneIntent);
    }

    /**
     * @param articleModel ArticleModel
     * @param source_id
     * @param source_type
     */
    public void openLiveFromArticle(ArticleModel articleModel, String source_id, String source_type) {
        // Only the live model inside the article's special info is used; an article without
        // special info opens nothing.
        if (articleModel == null) {
            return;
        }
        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
        if (specialInfoModel != null) {
            this.openLiveWithSource(specialInfoModel.getLive(), source_id, source_type);
        }
    }


    /**
     * 上次打开直播的时间，用于防止短时间内重复打开
     */
    private long lastActionTime;
    /**
     * @param liveInfo ADLiveInfoModel
     */
    public void openLive(ADLiveInfoModel liveInfo) {
        // Same as openLiveWithSource with no source id or type.
        openLiveWithSource(liveInfo,null,null);
    }

    public void openLiveWithSource(ADLiveInfoModel liveInfo,String sourceId,String sourceType) {
        // A null live model returns before the timestamp check, so it does not use up the
        // one-second window.
        if(liveInfo == null)return;
        long currentTime = System.currentTimeMillis();
        // Calls within 1000 ms of the last successful open are dropped, and the timestamp only
        // moves when a screen opens. For example opens at 5000 ms and 5600 ms: the second is
        // dropped; a third at 6100 ms opens because 6100 - 5000 = 1100. The field starts at 0, so
        // the first call on a router always opens.
        if (currentTime-lastActionTime < 1000)return;
        lastActionTime = currentTime;
        context.startActivity(LiveActivity.newIntent(context,liveInfo,sourceId,sourceType));
        if(context instanceof Activity){
            ActivityTransitions.applyPushLeftIn(((Activity)context));
        }
    }

    /**
     * 加载web页面
     * */
    public void openSimpleWebView(ArticleModel article, ChannelModel channel, ChannelUrlModel channelUrlModel, List<ChannelShareModel> channelShareModels) {

        // The casts pick the Serializable and Parcelable overloads of putExtra. channelShareModels
        // must actually be an ArrayList, or the cast throws ClassCastException.
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        intent.putExtra("data", (Serializable) article);
        intent.putExtra("channel_pk", (Serializable) channel);
        intent.putExtra("channel_url_mode", (Parcelable) channelUrlModel);
        intent.putParcelableArrayListExtra("channel_share_models", (ArrayList<? extends Parcelable>) channelShareModels);

        ((Activity) context).startActivityForResult(intent, 0);
        if(context instanceof Activity){
            ActivityTransitions.applyPushLeftIn(((Activity) context));
        }

    }

    /**
     * 开启广告页面
     * @param title title
     * @param isAddUserId isAddUserId
     * @param adWebModel ADWebModel
     */
    public void openAdWebPage(String title, boolean isAddUserId, ADWebModel adWebModel) {
        // A null ad model opens nothing; the page content comes from the model under "adWebModel"
        // rather than from a URL extra.
        if (adWebModel == null) {
            return;
        }
        Intent intent = new Intent(context, WebBrowserBaseActivity.class);
        intent.putExtra(WebBrowserBaseActivity.TITLE_KEY, title);
        // Layout style "1" turns on both the special animation and isShowAd; other styles set
        // neither.
        if ("1".equals(adWebModel.getLayoutStyle())) {
            intent.putExtra("isSpecialAnim", true);
            intent.putExtra("isShowAd", true);
        }
        intent.putExtra("adWebModel", (Parcelable) adWebModel);
        ((Activity)context).startActivityForResult(intent, 0);
        ActivityTransitions.applyPushLeftIn(((Activity) context));
    }

    public void openWeekend(final WeekendModel weekendModel){
        if(weekendModel == null){
            return;
        }
        // Always uses the normal life fragment type and passes null for the two optional
        // arguments.
        Intent intent = LifeContentActivity.createWeekendIntent(context, weekendModel, null, null, LifeFragment.LifeFragmentType.isNormalFragment.code);
        context.startActivity(intent);
        if(context instanceof Activity){
            ActivityTransitions.applyPushLeftIn(((Activity) context));
        }
    }

    /**
     * A null block opens nothing; the url, the block pk, its API URL and its need-userinfo flag
     * are passed with two fixed true values.
     */
    public void openLifePage(String url,final BlockInfoModel blockInfoModel){
        if (blockInfoModel == null) {
            return;
        }
        Intent intent = LifeActivity.newIntent(context, url, blockInfoModel.getPk(), blockInfoModel.getApi_url(), true, true, blockInfoModel.isNeedUserInfo());
        context.startActivity(intent);
        if(context instanceof Activity){
            ActivityTransitions.applyPushLeftIn(((Activity) context));
        }
    }

    /**
     * Only the discussion id is copied into a fresh TopicModel; a null model does nothing.
     */
    public void openAddPost(final AddPostModel addPostModel){
        if(addPostModel!=null){
            TopicModel topicModel = new TopicModel();
            topicModel.setPk(addPostModel.getDiscussionId());
            this.openWritePost(topicModel);
        }
    }

    public void openWritePost(final TopicModel topicModel){
        if(topicModel ==null){
            return;
        }
        // A logged-in user goes straight to WritePostActivity with request code 1000. Otherwise
        // the login screen gets the topic and source 10 with request code 1001, so the two
        // outcomes reach onActivityResult under different codes.
        final boolean loginFlag = AppSettings.getInstance(context).hasLoginUid();
        if (loginFlag) {
            Intent i = new Intent();
            i.setClass(context, WritePostActivity.class);
            i.putExtra("KEY_BLOCK_INFO", (Parcelable) topicModel);
            ((Activity)context).startActivityForResult(i, 1000);
            if(context instanceof Activity){
                ActivityTransitions.applyPushLeftIn(((Activity) context));
            }
        } else {
            Intent intent = new Intent(context, SnsLoginActivity.class);
            intent.putExtra("topic_model", (Parcelable) topicModel);
            intent.putExtra("requestSource", 10);
            ((Activity)context).startActivityForResult(intent, 1001);
            if(context instanceof Activity){
                ActivityTransitions.applyPushLeftIn(((Activity) context));
            }
        }
    }


    /**
     * 打开文章详情页标签列表
     * @param tab ChannelModel
     */
    public void openArticleTag(final ChannelModel tab){
        // A null tab opens nothing; the tab model travels as a Parcelable under its own key.
        if(tab==null){
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, ArticleTagActivity.class);
        intent.putExtra("article_tag_channel_model_key", (Parcelable) tab);
        context.startActivity(intent);
        if(context instanceof Activity){
            ActivityTransitions.applyPushLeftIn(((Activity) context));
        }
    }

    /**
     * 释放手机绑定和事件订阅
     */
    public void release(){
        // Releases the binding controller if one was created and leaves the EventBus. The
        // isRegistered check keeps a second call from unregistering twice.
        if (snsBindHelper != null) {
            snsBindHelper.release();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
