/*
 * Turns a tapped push's data into the Intent that should open it, choosing the target screen from
 * the kind of push. buildIntent reads the parcelled model from the bundle and marks the given
 * intent as opened from a push. Before branching, it records a pending local-tab jump and fires
 * the delivery statistic. Article and topic pushes reuse the caller's intent with a new class.
 * Web, live and post pushes return fresh intents, so extras already put on the caller's intent are
 * dropped for them. A block push opens its channel directly and returns null, as do unknown kinds
 * and a missing model.
 */
package com.zalrito.SYLATO_Phone.view.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.manager.preload.ChannelRouter;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebUrlModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.TabType;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureProActivity;
import com.zalrito.SYLATO_Phone.view.live.LiveActivity;
import com.zalrito.SYLATO_Phone.view.post.GroupPostActivity;

public class PushIntentBuilder {

    public static Intent buildIntent(@NonNull Intent intent, @NonNull Bundle pushDataBundle, Context mContext){
        intent.putExtra("args_open_from_push", true);
        PushDataModel pushData = pushDataBundle.getParcelable("pushmodel");
        if(pushData == null){
            return null;
        }
        if(pushData.isLocalTab()){//从推送进入本地频道时记录要跳转的tab位置
            // Stores the local tab ordinal as the redirect position, for every kind of push,
            // before any branch is taken.
            AppSettings2.getInstance(mContext).setRedirectPushPosition(TabType.itemLocal.ordinal());
        }
        //通知服务器此push送达
        sendPushStat(pushData.getPushStatUrl(), mContext);
        if(!BoxViewActivity.isForeground){
            //如果不是前台运行状态
            intent.putExtra("can_show_usub_key",true);
        }

        if(pushData.isArticle()) {
            intent.setClass(mContext, PushArticleActivity.class);
            return intent;
        } else if(pushData.isOpenTopic()) {
            Bundle bundle = new Bundle();
            BlockInfoModel blockInfoModel = pushData.getOpenTopicModel();
            // The topic screen receives the push pk and the topic's block info, which
            // putSerializable requires to be Serializable.
            bundle.putString("pk", pushData.getPushPk());
            bundle.putSerializable("block_info", blockInfoModel);
            intent.putExtras(bundle);
            intent.setClass(mContext, FeatureProActivity.class);
            return intent;
        } else if(pushData.isOpenWeb()) {
            WebUrlModel openWebModel = pushData.getOpenWebModel();
            String url = openWebModel.getUrl();
            if (url == null || "".equals(url)){
                return null;
            }
            if(!url.startsWith("http")){
                // 如果没有协议头，补上http
                url = "http://"+url;
            }
            // Blank targets hand the URL to whichever app handles ACTION_VIEW; otherwise the
            // in-app browser opens it with def set to false.
            if(openWebModel.isBlank()){
                Uri uri = Uri.parse(url);
                return new Intent(Intent.ACTION_VIEW, uri);
            }else {
                intent = new Intent(mContext, WebBrowserBaseActivity.class);
                intent.putExtra("url",url);
                intent.putExtra("def",false);
                return intent;
            }
        } else if(pushData.isOpenBlock()) {
            // The channel is opened here rather than through a returned intent, and the method
            // then reaches the final return null even though the push has been handled.
            ChannelRouter.openDefault(mContext, AdLinkRouter.toChannelModel(pushData.getOpenBlockModel()));
        } else if (pushData.isOpenLive()) {
            return LiveActivity.newIntent(mContext, pushData.getAdLiveInfoModel(), "Push", pushData.getPushId());
        } else if (pushData.isOpenPost()) {
            return GroupPostActivity.createTopicIntent(mContext, pushData.getGroupPostModel(), null, false, false, null, null);
        }
        return null;
    }

    /**
     * 推送打开统计，异步发送
     * @param url url
     * @param context 上下文
     */
    public static void sendPushStat(String url, Context context) {
        sendPushStatRequest(url, context, false);
    }

    /**
     * Skips the request when offline or when the URL is null or empty. attachAttribute is passed
     * on to PushStatTask, which then adds the cached push attributes.
     */
    public static void sendPushStatRequest(String url, Context context, boolean attachAttribute) {
        boolean isNet = NetworkUtils.isNetworkConnected(context);
        if(!isNet || TextUtils.isEmpty(url)){
            return;
        }
        new PushStatTask(context, attachAttribute).execute(url);
    }
}
