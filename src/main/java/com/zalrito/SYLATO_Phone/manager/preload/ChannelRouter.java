/*
 * Decides how a channel is opened and starts the matching screen. routeTypeOf classifies a
 * ChannelModel by checking its flags in a fixed priority order. openChannel switches on that type
 * to open a flock, show an unsupported toast, open a web page, or start the photo, feature or
 * article-list activity. Article lists pass through a read-history check that sends users without
 * a login uid to the login screen instead. Most helpers cast the context to Activity to apply the
 * slide-in transition, so they expect an Activity context.
 */
package com.zalrito.SYLATO_Phone.manager.preload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.flock.FlockActivity;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockContributionExpansionModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebShowInfoModelModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.favorite.ReadHistoryActivity;
import com.zalrito.SYLATO_Phone.view.featurechannel.FeatureChannelActivity;
import com.zalrito.SYLATO_Phone.view.photoaritcle.PicNewsActivity;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabThemeHelper;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;

public class ChannelRouter {


    /**
     * The order matters when a channel has several flags. For example, a channel that is both web
     * and episode routes to isToWeb, and the "olympic" skey is only checked after the photo,
     * photo-news and web flags. A channel matching none of the checks falls to isToArticle, while
     * a null channel returns null.
     */
    public static ChannelRouteType routeTypeOf(ChannelModel channelModel) {
        if (channelModel == null) {
            return null;
        } else if (channelModel.isPhoto()) {
            return ChannelRouteType.isToPhoto;
        } else if (channelModel.isPhotoNews()) {
            return ChannelRouteType.isToPhotoNews;
        } else if (channelModel.isWeb()) {
            return ChannelRouteType.isToWeb;
        } else if ("olympic".equals(channelModel.getSkey())) {
            return ChannelRouteType.isToOlypimc;
        } else if (channelModel.isEpisode()) {
            return ChannelRouteType.isToEpisode;
        } else if (channelModel.isList()) {
            return ChannelRouteType.isToTable;
        } else if (channelModel.isTopicChannel()) {
            return ChannelRouteType.isToTopicChannel;
        } else if (channelModel.isFlock()) {
            return ChannelRouteType.isToFlock;
        }
        return ChannelRouteType.isToArticle;
    }




    /**
     * Shows a short toast with the generic not-supported string at the bottom of the screen.
     */
    public static void showUnsupported(Context context, ChannelModel channelModel) {
        new ToastHelper(context).showWithGravity(context.getString(R.string.global_not_support_type), Toast.LENGTH_SHORT, Gravity.BOTTOM);
    }

    public static void openPhotoChannel(Context context, ChannelModel channelModel) {
        Intent intent = new Intent(context, PicNewsActivity.class);
        // The cast selects the Parcelable overload of putExtra. openWebChannel also passes
        // ChannelModel to putSerializable, so the model has to implement both.
        intent.putExtra("channel", (Parcelable) channelModel);
        context.startActivity(intent);
        // Applied right after startActivity so that the transition animates this launch.
        ActivityTransitions.applyPushLeftIn((Activity) context);
    }

    public static void openFeatureChannel(Context context, ChannelModel channelModel) {
        Intent intent = new Intent(context, FeatureChannelActivity.class);
        intent.putExtra("channel", (Parcelable) channelModel);
        context.startActivity(intent);
        ActivityTransitions.applyPushLeftIn((Activity) context);
    }

    /**
     * Hands the URL, the display settings and the user-info flag to AdLinkRouter unchanged.
     */
    public static void openWeb(Context context, String url, WebShowInfoModelModel webShowInfoModelModel, boolean needUserInfo) {
        AdLinkRouter router = new AdLinkRouter(context);
        router.openWebPageDefault(url, needUserInfo, webShowInfoModelModel);

    }

    /**
     * Only read-history channels need a login. A logged-out user gets the login screen, and the
     * list is not opened.
     */
    public static void openWithReadHistoryCheck(Context context, ChannelModel channelModel, boolean subscriptionState, OpenBlockType fromType) {
        if (channelModel.isReadHistory()) {
            if (isLoggedIn(context)) {
                startArticleList(context, channelModel, subscriptionState, fromType);
            } else {
                requireLogin(context);
            }
        } else {
            startArticleList(context, channelModel, subscriptionState, fromType);
        }
    }

    public static void openReadHistory(Context context, boolean isSubscribed, OpenBlockType fromType) {
        if (isLoggedIn(context)) {
            startReadHistoryActivity(context, isSubscribed, fromType);
        } else {
            requireLogin(context);
        }
    }

    /**
     * 打开Flock
     *
     * @param context      执行跳转的上下文
     * @param channelModel 用来跳转的模型对象
     * @param from         跳转来源
     */
    public static void openFlock(Context context, ChannelModel channelModel, String from) {
        // A channel with no expansion model always starts FlockActivity.
        FlockContributionExpansionModel model = channelModel.getFlockContributionExpansionModel();
        if (model != null) {
            // When the entrance source is "flock_list", the channel is sent back to the calling
            // Activity as a result with a fixed code and that Activity finishes, so the caller
            // handles it in onActivityResult. Any other source starts a new FlockActivity.
            if ("flock_list".equals(model.getEntranceSource())) {
                Intent intent = new Intent();
                intent.putExtra("flock_channel_model_key", (Parcelable) channelModel);
                ActivityTransitions.applyPushLeftIn((Activity) context);
                ((Activity) context).setResult(2457, intent);
                ((Activity) context).finish();
            } else {
                startFlockActivity(context, channelModel, from);
            }
        } else {
            startFlockActivity(context, channelModel, from);
        }
    }

    private static void startFlockActivity(@NonNull Context context, ChannelModel channelModel, String from) {
        Intent intent = new Intent();
        intent.setClass(context, FlockActivity.class);
        intent.putExtra("flock_channel_model_key", (Parcelable) channelModel);
        // from is stored under the flock_position_key extra. openChannel passes an empty string
        // here.
        intent.putExtra("flock_position_key", from);
        context.startActivity(intent);
        ActivityTransitions.applyPushLeftIn((Activity) context);
    }

    protected static void startReadHistoryActivity(Context context, boolean isSubscribed, OpenBlockType fromType) {
        Intent intent = new Intent();
        intent.setClass(context, ReadHistoryActivity.class);
        // The caller's class name travels under the "packageName" extra.
        intent.putExtra("packageName", context.getClass().getName());
        context.startActivity(intent);
        ActivityTransitions.applyPushLeftIn((Activity) context);
    }

    protected static void startArticleList(Context context, ChannelModel channelModel, boolean isSubscribed, OpenBlockType openBlockType) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Photo gives 1, episode 3 and news group 4, and RSS and all other channels get 2. Photo
        // is checked first, so a channel that is both photo and episode gets 1.
        int type;
        if (channelModel.isPhoto()) {
            type = 1;
        } else if (channelModel.isEpisode()) {
            type = 3;
        } else if (channelModel.isNewsGroup()) {
            type = 4;
        } else {
            channelModel.isNewsRss();
            type = 2;
        }

        bundle.putBoolean("subscibe_key", isSubscribed);
        // getValue is the ordinal, so the receiving screen can turn it back into a constant with
        // OpenBlockType.fromValue.
        bundle.putInt("from_open_block_key", openBlockType.getValue());
        bundle.putInt("news_type_key", type);

        CarTabThemeHelper.log("flock channelModel : " + channelModel.isSubscribeBtnVisible());
        bundle.putParcelable("channel", channelModel);
        intent.putExtras(bundle);
        intent.setClass(context, ArticleListFragmentActivity.class);
        intent.putExtra("packageName", context.getClass().getName());
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the list. For such a context
        // the transition below is skipped, because only Activity contexts are animated.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityTransitions.applyPushLeftIn((Activity) context);
        }
    }

    protected static void requireLogin(Context context) {
        // Starts the login flow for a result, passing the given request arguments to
        // SnsLoginNavigator.
        SnsLoginNavigator.startSnsLoginForResult(context, 4, 5);
    }

    /**
     * A user counts as logged in when AppSettings holds a login uid.
     */
    static boolean isLoggedIn(Context context) {
        return AppSettings.getInstance(context).hasLoginUid();
    }

    /**
     * The block state looked up by the channel's pk becomes the subscription flag. This path skips
     * routeTypeOf, so web, flock and photo-news channels also go straight to the article list.
     */
    public static void openChannelWithBlockState(Context context, ChannelModel channelModel, OpenBlockType fromType) {
        String key = channelModel.getPk();
        openWithReadHistoryCheck(context, channelModel, BlockManager.getInstance().isBlocked(key), fromType);
    }

    /**
     * Always passes false as the blocked flag.
     */
    public static void openChannelWithType(Context context, ChannelModel channelModel, OpenBlockType fromType) {
        openChannel(context, channelModel, fromType, false);
    }

    public static void openDefault(Context context, ChannelModel channelModel) {
        openChannelWithType(context, channelModel, OpenBlockType.OpenDefault);
    }

    /**
     * subscripe is passed as the blocked flag, with OpenDefault as the source.
     */
    public static void openChannelWithFlag(Context context, ChannelModel channelModel, boolean subscripe) {
        openChannel(context, channelModel, OpenBlockType.OpenDefault, subscripe);
    }

    /**
     * A null channel does nothing. Olympic channels only show a toast. Web, photo-news, topic and
     * flock channels open their own screens; all others go through the read-history login check,
     * with blocked passed as the subscription flag.
     */
    public static void openChannel(Context context, ChannelModel channelModel, OpenBlockType fromType, boolean blocked) {
        if (channelModel == null) {
            return;
        }
        ChannelRouteType routeType = routeTypeOf(channelModel);
        // routeType cannot be null here, because a null channel has already returned above.
        switch (routeType) {
            case isToFlock:
                openFlock(context, channelModel, "");
                break;
            case isToOlypimc:
                showUnsupported(context, channelModel);
                break;
            case isToWeb:
                openWeb(context, channelModel.getApi_url(), channelModel.getWeb_show_arg(), channelModel.isNeedUserInfo());
                break;
            case isToPhotoNews:
                openPhotoChannel(context, channelModel);
                break;
            case isToTopicChannel:
                openFeatureChannel(context, channelModel);
                break;
            // isToPhoto, isToEpisode, isToTable and isToArticle all land here.
            default:
                openWithReadHistoryCheck(context, channelModel, blocked, fromType);
                break;
        }
    }


    /**
     * An instance method, unlike the rest of the class. A channel whose pk is "100000" starts an
     * SSO login with fixed arguments instead of a browser.
     */
    public void openWebChannel(Context context, ChannelModel channelModel) {
        if ("100000".equals(channelModel.getPk())) {
            SnsLoginNavigator.startSsoLogin(context, 0, "sina", "sina", false);
        } else {
            Intent intent = new Intent(context, WebBrowserBaseActivity.class);
            // The channel goes inside a nested Bundle under "bundle" as a Serializable, and the
            // page URL comes from getWeb_url. The context has to be an Activity for
            // startActivityForResult, which is called with request code 0.
            intent.putExtra("type", 6);
            Bundle bundle = new Bundle();
            bundle.putSerializable("channelModel", channelModel);
            intent.putExtra("bundle", bundle);
            intent.putExtra("url", channelModel.getWeb_url());
            ((Activity)context).startActivityForResult(intent, 0);
            ActivityTransitions.applyPushLeftIn((Activity) context);
        }
    }
}
