/*
 * Turns user actions on a box-style screen into screen launches: channels, the channel list,
 * recommend items, feature pages, DSP ad articles, feature content, integration articles, push
 * intents and block loading. Most methods build an Intent with extras, start it on the held
 * activity and apply a push-left-in transition. Opening a channel first sends web-only channels
 * whose account is not bound to the web route, then dispatches by route type. openCover starts the
 * cover for result with request code 10000. onActivityResult picks that code up and opens a
 * channel built from the returned extras. checkCacheSize asks for storage permission with a tip
 * once the cache grows past set limits.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.manager.preload.ChannelRouteType;
import com.zalrito.SYLATO_Phone.manager.preload.ChannelRouter;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.model.settings.RootSettings;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.utils.FileSizeUtil;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.articlepro.ImmersiveColorOptions;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHelper;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelIntegrationArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.channellist.ChannelListActivity;
import com.zalrito.SYLATO_Phone.view.components.LoadingPopup;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.components.dialog.CheckYesNoDialog;
import com.zalrito.SYLATO_Phone.view.components.dsp.DspTouchListener;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallManager;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallModel;
import com.zalrito.SYLATO_Phone.view.cover.CoverActivity;
import com.zalrito.SYLATO_Phone.view.feature.FeatureContentActivity;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureProActivity;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.push.LoadingActivity;
import com.zalrito.SYLATO_Phone.view.push.PushArticleActivity;
import com.zalrito.SYLATO_Phone.view.push.PushIntentBuilder;

import java.util.List;

/**
 * Implements LoadingPopup.DismissCallback. Its release() has nothing to free.
 */
public class BoxActivityController implements LoadingPopup.DismissCallback {

    final String TAG = "BoxActivityController";

    /**
     * Held strongly for the controller's lifetime. Every launcher method starts screens through
     * it.
     */
    Activity activity;

    public BoxActivityController(Activity activity) {
        this.activity = activity;
    }

    /**
     * 打开频道
     *
     * @param channelModel channel
     */
    public void openChannel(ChannelModel channelModel) {
        // The web route is taken only when the channel requires web and its pk is not bound to a
        // social account. A web-required channel that is already bound goes through
        // dispatchChannel like any other.
        boolean toWeb = channelModel.isRequireWeb() && !SocialAccountUtils.isBindByPk(channelModel.getPk(), activity);
        //当需要绑定账号的频道需要进行绑定账号操作
        if (toWeb) {
            ChannelRouter router = new ChannelRouter();
            router.openWebChannel(activity, channelModel);
            return;
        }

        dispatchChannel(channelModel);
    }

    public void openChannelList() {
        if (activity != null) {
            // Opens the channel list at index 0.
            Intent intent = ChannelListActivity.startWithIndex(activity, 0);
            activity.startActivity(intent);
            ActivityTransitions.applyPushLeftIn(activity);
        }
    }

    /**
     * 打开热门回流item
     *
     * @param recommendItemModel
     */
    public void openRecommendItem(RecommendItemModel recommendItemModel) {
        // Delegates entirely to RecommendItemRouter, passing null for its third argument.
        RecommendItemRouter.openItem(recommendItemModel, activity, null);
    }

    /**
     * 打开频道，按频道打开类型路由分发
     *
     * @param channelModel 频道
     */
    private void dispatchChannel(ChannelModel channelModel) {
        // ChannelRouter decides the route type. Each case hands off to one ChannelRouter call.
        ChannelRouteType routeType = ChannelRouter.routeTypeOf(channelModel);
        switch (routeType) {
            case isToOlypimc:
                ChannelRouter.showUnsupported(activity, channelModel);
                break;
            case isToPhotoNews:
                ChannelRouter.openPhotoChannel(activity, channelModel);
                break;
            case isToWeb:
                ChannelRouter.openWeb(activity, channelModel.getApi_url(), channelModel.getWeb_show_arg(), channelModel.isNeedUserInfo());
                break;
            case isToTopicChannel:
                ChannelRouter.openFeatureChannel(activity, channelModel);
                break;
            case isToFlock:
                // "subscription" is passed as the source for the flock route.
                ChannelRouter.openFlock(activity, channelModel, "subscription");
                break;
            default:
                // The default route looks up by pk whether the channel is blocked, so the
                // read-history check can take that into account.
                ChannelRouter.openWithReadHistoryCheck(activity, channelModel, BlockManager.getInstance().isBlocked(channelModel.getPk()), OpenBlockType.OpenDefault);
                break;
        }
    }

    /**
     * 封面关闭回传
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10000 is the one openCover uses. Only result code 10001 on that request
        // reopens a channel.
        if (10000 == requestCode && 10001 == resultCode) { // 打开广告频道
            handleChannelFromIntent(data);
        }
    }

    /**
     * 根据回传数据打开频道
     *
     * @param data intent
     */
    private void handleChannelFromIntent(Intent data) {
        if (null == data) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (null == bundle) {
            return;
        }
        // Only title, pk, api_url and data_type are copied from the extras. Absent keys leave
        // those fields null, and every other field keeps its default.
        ChannelModel channelModel = new ChannelModel();
        channelModel.setTitle(bundle.getString("title"));
        channelModel.setPk(bundle.getString("pk"));
        channelModel.setApi_url(bundle.getString("api_url"));
        channelModel.setData_type(bundle.getString("data_type"));
        new AdLinkRouter(activity).openChannelWithMode(channelModel, OpenBlockType.OpenDefault);
    }

    public void openFeature(ArticleModel articleModel, String channelID) {
        @Nullable BlockInfoModel blockInfo;
        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
        // Without special info nothing is opened.
        if (specialInfoModel == null) {
            return;
        }
        blockInfo = specialInfoModel.getBlock_info();
        //检查是否有聚合信息
        if (blockInfo != null) {
            // A block's pk replaces the channelID passed in. blockInfo is put into the extras even
            // when it is null.
            channelID = blockInfo.getPk();
        }
        Intent intent = new Intent(activity, FeatureProActivity.class);
        Bundle data = new Bundle();
        data.putSerializable("block_info", blockInfo);
        data.putString("pk", channelID);
        intent.putExtras(data);
        activity.startActivity(intent);
        ActivityTransitions.applyPushLeftIn(activity);
    }

    /**
     * 打开dsp文章
     *
     * @param articleModel    文章
     * @param channelModel    频道信息
     * @param channelUrlModel url
     * @param shareModelList  分享信息
     * @param dataType        datatype
     * @param apiCached
     * @param listener        dspTouchListener
     */
    public void openDspArticle(ArticleModel articleModel, ChannelModel channelModel, ChannelUrlModel channelUrlModel, List<ChannelShareModel> shareModelList, String dataType, String apiCached, DspTouchListener listener) {
        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
        if (specialInfoModel == null) {
            return;
        }
        // The install manager gets the first chance to open the ad. When it reports the ad as
        // handled, neither the confirm dialog nor the article is opened.
        boolean isHandled = DspInstallManager.getInstance()
                .openAdWithListener(activity, DspInstallModel.newBuilder(articleModel).build(), listener);

        if (isHandled) {
            return;
        }

        String openConfirm = specialInfoModel.getOpen_confirm();
        //实现确认窗口
        if (openConfirm != null && !TextUtils.isEmpty(openConfirm)) {
            // With a non-empty open_confirm text, the article opens only after the user taps Yes.
            // Otherwise it opens at once.
            showConfirmDialog(specialInfoModel, articleModel, channelModel, channelUrlModel, shareModelList, dataType, apiCached);
        } else {
            openAdArticle(specialInfoModel, articleModel, channelModel, channelUrlModel, shareModelList, dataType, apiCached);
        }
    }

    @Override
    public void release() {
    }

    private void showConfirmDialog(SpecialInfoModel specialInfoModel, ArticleModel articleModel, ChannelModel channelModel, ChannelUrlModel channelUrlModel, List<ChannelShareModel> shareModelList, String dataType, String apiCached) {
        CheckYesNoDialog dialog = new CheckYesNoDialog(activity);
        // The dialog is shown first and then given its message, button labels and listener.
        dialog.showDialog();
        dialog.setMessage(specialInfoModel.getOpen_confirm());
        dialog.setYesTextResId(R.string.ad_info_yes);
        dialog.setNoTextResId(R.string.ad_info_no);
        dialog.setListener(new CheckYesNoDialog.OnCheckDialogListener() {
            @Override
            public void onClickCheck(boolean isChecked, View v) {
            }

            @Override
            public void onClickYes(View v) {
                // Yes runs the same open path as the no-confirm case. The checkbox and No
                // callbacks do nothing.
                openAdArticle(specialInfoModel, articleModel, channelModel, channelUrlModel, shareModelList, dataType, apiCached);
            }

            @Override
            public void onClickNo(View v) {
            }
        });
    }

    /**
     * 显示封面
     *
     * @param activity
     * @param needRefresh
     */
    public static void openCover(Activity activity, boolean needRefresh) {
        // needRefresh selects mode 1, otherwise mode 3, for CoverActivity.createIntent.
        Intent coverIntent = CoverActivity.createIntent(needRefresh ? 1 : 3, activity);
        // Request code 10000 links the cover's result back to onActivityResult.
        activity.startActivityForResult(coverIntent, 10000);
        // Passing 0 for both animations starts the cover without a transition.
        activity.overridePendingTransition(0, 0);
    }


    private void openAdArticle(SpecialInfoModel specialInfoModel, ArticleModel articleModel, ChannelModel channelModel, ChannelUrlModel channelUrlModel, List<ChannelShareModel> shareModelList, String dataType, String apiCached) {
        // A new AdLinkRouter is built for each open.
        AdOpenHelper.openSpecialInfoWithTags(new AdLinkRouter(activity), specialInfoModel, articleModel, channelModel, channelUrlModel, shareModelList, dataType, apiCached);
    }


    public void openFeatureContent(String pk, int index, String api, String trackId) {
        Intent intent = new Intent(activity, FeatureContentActivity.class);
        // "pos" and "pos_id" are added only for non-empty values, and the result comes back under
        // request code 10.
        intent.putExtra("page", index);
        intent.putExtra("pk", pk);
        if (!TextUtils.isEmpty(api)) {
            intent.putExtra("pos", api);
        }
        if (!TextUtils.isEmpty(trackId)) {
            intent.putExtra("pos_id", trackId);
        }
        activity.startActivityForResult(intent, 10);
        ActivityTransitions.applyPushLeftIn(activity);
    }


    public void openIntegrationArticle(ChannelModel channelModel, String pk, String channelPk, int page, ImmersiveColorOptions optionsBundle, String trackId) {
        Intent intent = new Intent(activity, ChannelIntegrationArticleContentActivity.class);
        intent.putExtra("page", page);
        intent.putExtra("pk", pk);
        intent.putExtra("channel_pk", channelPk);
        // The Parcelable cast selects the putExtra overload that stores a Parcelable.
        intent.putExtra("channelmodel", (Parcelable) channelModel);
        if (!TextUtils.isEmpty(trackId)) {
            // Here trackId is stored under "pos", whereas openFeatureContent puts trackId under
            // "pos_id".
            intent.putExtra("pos", trackId);
        }
        // The options bundle is merged last, so any key it shares with the extras above replaces
        // them.
        intent.putExtras(optionsBundle.toBundle());
        activity.startActivityForResult(intent, 10);
        ActivityTransitions.applyPushLeftIn(activity);
    }

    protected void handlePushIntent(Intent intent) {
        int sdkInt = Build.VERSION.SDK_INT;
        int flags = intent.getFlags();
        // On API 11 and above, an intent with FLAG_ACTIVITY_TASK_ON_HOME set is ignored.
        if (sdkInt >= Build.VERSION_CODES.HONEYCOMB && (flags & Intent.FLAG_ACTIVITY_TASK_ON_HOME) == Intent.FLAG_ACTIVITY_TASK_ON_HOME) {
            return;
        }
        Bundle bundle = intent.getExtras();
        //如果是推送过来的则进行处理否则不作处理
        if (bundle != null && bundle.getBoolean("isPush", false)) {
            // The new intent carries a copy of every extra from the incoming push.
            Intent pushIntent = new Intent();
            String intentType = bundle.getString("type");
            pushIntent.putExtras(bundle);
            //判断是否为跳转的url新闻，如果有则需要添加pk跳转
            boolean isLink2Open = bundle.getBoolean("isFromUrl", false);
            if (isLink2Open) {
                //判断跳转来源
                if ("b".equals(intentType)) {
                    openBlockLoading(bundle.getString("pk"), activity);
                    return;
                }
                pushIntent.setClass(activity, PushArticleActivity.class);
            } else {
                // The builder may return null, and the check below then skips the launch.
                pushIntent = PushIntentBuilder.buildIntent(pushIntent, bundle, activity);
            }
            if (null != pushIntent) {
                activity.startActivity(pushIntent);
                ActivityTransitions.applyPushLeftIn(activity);
            }
        }
    }

    /**
     * An empty or null pk shows a bottom-centred toast instead of opening anything. The intent is
     * built with context but started on the held activity.
     */
    public void openBlockLoading(String pk, Context context) {
        if (TextUtils.isEmpty(pk)) {
            ToastHelper toastHelper = new ToastHelper(context);
            toastHelper.showWithGravity(context.getString(R.string.illegal_param_from_third_app), Toast.LENGTH_SHORT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            return;
        }
        Intent intent = new Intent(context, LoadingActivity.class);
        intent.putExtra("blockPk", pk);
        activity.startActivity(intent);
    }

    /**
     * The permission tip appears only when the total exceeds 200 MiB (209715200), the checked flag
     * is clear and it has been shown fewer than 2 times. When a size was recorded before, the
     * total must also grow past that size plus 100 MiB. For example, 250 MiB with nothing recorded
     * records 250 MiB, sets the flag, raises the count to 1 and shows the tip. A later 320 MiB
     * against 250 MiB stops at the increase check, since 320 is not above 350.
     */
    void checkCacheSize(long totalSize) {
        RootSettings settings = RootSettings.getInstance(activity);
        boolean isChecked = settings.isCacheSizeChecked();
        int showTime = settings.getCheckCacheShowTime();
        long last = settings.getLastCheckCacheSize();
        int maxShowTime = 2;
        long minThreShold = 200 * 1024 * 1024;
        long minInCreased = 100 * 1024 * 1024;
        //app缓存文件夹大于200M
        if (totalSize > minThreShold && !isChecked && showTime < maxShowTime) {
            //监测缓存是否增量超过100M
            if (last > 0 && totalSize <= last + minInCreased) return;
            // The state is saved before the tip is shown, so repeated calls while the flag stays
            // set do not show it again.
            settings.setLastCheckCacheSize(totalSize);
            settings.setCacheSizeChecked(true);
            settings.setCheckCacheShowTime(showTime + 1);
            // The total is divided by 1024 before formatting.
            String sizeStr = FileSizeUtil.formatSize(totalSize / 1024);
            String tips = String.format(activity.getString(R.string.sylato_permission_external_tip_for_cache), sizeStr);
            PermissionHelper.checkStoragePermissionWithTip(this.activity, 1, -1, tips);
        }
    }
}
