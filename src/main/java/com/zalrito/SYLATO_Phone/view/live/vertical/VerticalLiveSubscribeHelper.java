/*
 * Shows and changes whether the user is subscribed to a vertical live item through a button on the
 * player view. ensureSubscribeBtnUi sets the button texts and decides whether the button shows at
 * all. It then paints a first state from the article's social info and sends a state query through
 * a VerticalSubscribeTask. changeSubscribeState sends either a subscribe or a cancel request,
 * chosen by the last known state. Both requests report back through onComplete or onError, which
 * update subscribeState and the button. The helper holds the one task it reuses, and cancelTask
 * drops it.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleLiveModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;

import java.io.Serializable;

import org.json.JSONObject;

public class VerticalLiveSubscribeHelper implements CancelableTaskExecutor.Callback<Bundle> {
    @NonNull
    private final VerticalLiveData liveInfo;
    @NonNull
    private final VerticalLivePlayerView playerView;
    @Nullable
    private VerticalSubscribeTask task;
    /**
     * Known state: -1 unknown, 0 not subscribed, 1 subscribed. Only a parsed state query or a
     * successful change request sets 0 or 1, and a failed query puts it back to -1.
     */
    private int subscribeState = -1;
    /**
     * Set when a change is asked for while the state is still unknown, and cleared once a state
     * query parses.
     */
    private boolean pending = false;

    VerticalLiveSubscribeHelper(@NonNull VerticalLiveData liveInfo, @NonNull VerticalLivePlayerView playerView) {
        this.liveInfo = liveInfo;
        this.playerView = playerView;
    }

    /**
     * Needs a valid state URL and a logged-in user before it queries the server. Otherwise it
     * hides the button or shows it as not subscribed and stops there.
     */
    void ensureSubscribeBtnUi() {
        // 1,设置订阅按钮文案
        String[] textPair = liveInfo.getToolbarTexts();
        // Element 0 is the button text, element 1 the cancel text shown once subscribed.
        if (textPair != null) {
            playerView.setSubscribeTexts(textPair[0], textPair[1]);
        }

        // 2，非直播时判断是否显示订阅按钮状态-未订阅
        String[] paramsArray = liveInfo.getSubscribeParams();
        // Index 0 of the params is the state query URL. Index 1 is the subscribe URL, index 2 the
        // cancel URL, and index 3 the response format, as the later methods read them. Without a
        // valid index 0 the button is hidden.
        if (paramsArray == null || !URLUtil.isValidUrl(paramsArray[0])) {
            playerView.setSubscribeUIVisibility(View.GONE);
            return;
        }
        boolean hasLogin = AppSettings.getInstance(SYLATOApplication.getInstance()).hasLoginUid();
        final String getSubscribeStateUrl = paramsArray[0];
        VerticalLivePresenter.log("ensureSubscribeBtnUi hasLogin: " + hasLogin + " getSubscribeStateUrl: " + getSubscribeStateUrl);
        // A logged-out user sees "not subscribed", and no query is sent.
        if (!hasLogin) {
            playerView.setNonLivingSubscribeBtnState(false);
            return;
        }
        // 已经登录状态，先使用已经有信息设置订阅-未订阅初始状态
        ArticleLiveModel article = liveInfo.getArticle();
        boolean follow = false;
        if (article != null) {
            SnsUserModel snsInfo = article.getSnsInfo();
            if (snsInfo != null) {
                follow = snsInfo.isFollow();
            }
        }
        // This first state comes only from local data and leaves subscribeState unchanged. It is
        // overwritten when the query in step 3 returns.
        playerView.setNonLivingSubscribeBtnState(follow);
        // 3，登录状态，请求服务器，更新最新的状态
        if (this.task == null) {
            this.task = new VerticalSubscribeTask();
        }
        this.task.execute("*.view.live.vertical-get-subscribe-state", getSubscribeStateUrl, this);
    }

    /**
     * isLogin lets the caller ask for a login screen when the user is logged out. With false, a
     * logged-out tap does nothing.
     */
    public void changeSubscribeState(boolean isLogin) {
        boolean hasLogin = AppSettings.getInstance(SYLATOApplication.getInstance()).hasLoginUid();
        Context context = playerView.getContext();
        // A non-Activity context, such as an application context, ends the call with no effect.
        if (!(context instanceof Activity)) {
            return;
        }

        if (!hasLogin && isLogin) {
            SnsLoginNavigator.startSnsLoginForResult(context, 17, 18);
            return;
        }
        if (!hasLogin) {
            return;
        }
        // With the state unknown, this call sends no change request. It only queries again and
        // marks the tap as pending, so that a later tap can act on a known state.
        if (subscribeState == -1) {
            // -1初始状态，尝试更新状态
            ensureSubscribeBtnUi();
            this.pending = true;
            return;
        }
        // 根据状态变更订阅-取消订阅:
        String[] paramsArray = liveInfo.getSubscribeParams();
        String targetUrl;
        // State 1 picks the cancel URL at index 2, and state 0 picks the subscribe URL at index 1.
        // For example, a user known to be subscribed who taps again sends the cancel request.
        if (paramsArray == null) {
            targetUrl = null;
        } else if (subscribeState == 1) {
            targetUrl = paramsArray[2];
            VerticalLivePresenter.log("changeSubscribeState cancelSubscribeUrl: " + targetUrl);
        } else {
            targetUrl = paramsArray[1];
            VerticalLivePresenter.log("changeSubscribeState subscribeUrl: " + targetUrl);
        }
        // URLUtil.isValidUrl returns false for null, so missing params also end in the
        // network-error toast.
        if (!URLUtil.isValidUrl(targetUrl)) {
            DialogUtils.showToastResId(R.string.net_error, Gravity.BOTTOM, context);
            return;
        }
        if (this.task == null) {
            this.task = new VerticalSubscribeTask();
        }
        this.task.execute("*.view.live.vertical-change-subscribe", targetUrl, this);
    }

    /**
     * Clears the executor's queued work and forgets the task, so the next request builds a new
     * one.
     */
    void cancelTask() {
        if (this.task != null) {
            this.task.cancel();
            this.task = null;
        }
    }

    @Nullable
    private ApiResult parseResult(Bundle resultData) {
        Serializable resultObj = resultData.getSerializable(VerticalSubscribeTask.ARG_RESULT_OBJ_KEY);
        if (!(resultObj instanceof ApiResult)) {
            return null;
        }
        ApiResult apiResult = (ApiResult) resultObj;
        if (apiResult.isSuccess()) {
            return apiResult;
        }
        return null;
    }

    @Override
    public void onComplete(@Nullable Bundle resultData) {
        // Dispatches on the task id stored in the bundle. A state query sets subscribeState and
        // the button, and a change request flips both.
        if (resultData == null) {
            return;
        }
        Context context = playerView.getContext();
        // Results that arrive while the view has no Activity context are dropped, and
        // subscribeState keeps its value.
        if (!(context instanceof Activity)) {
            return;
        }
        String taskId = resultData.getString(VerticalSubscribeTask.TASK_ID_KEY);
        ApiResult result = parseResult(resultData);
        if ("*.view.live.vertical-get-subscribe-state".equals(taskId)) {
            String[] paramsArray = liveInfo.getSubscribeParams();
            if (result != null && paramsArray != null) {
                try {
                    boolean isSubscribed;
                    // The "push" format reads the is_subscribe field of the data. Any other format
                    // reads the follow flag from a nested sns_info object.
                    if ("push".equals(paramsArray[3])) {
                        JSONObject json = new JSONObject(result.getData());
                        String value = json.optString("is_subscribe");
                        VerticalLivePresenter.log("VLiveSubscribeHelper taskId: " + taskId + " SubscribeStateValue: " + value);
                        isSubscribed = "1".equals(value);
                    } else {
                        JSONObject jsonData = new JSONObject(result.getData());
                        JSONObject jsonSnsInfo = jsonData.getJSONObject("sns_info");
                        SnsUserModel snsUserModel = new SnsUserModel();
                        snsUserModel.fillWithJSONObject(jsonSnsInfo);
                        isSubscribed = snsUserModel.isFollow();
                    }
                    // For example, the "push" format with data {"is_subscribe":"1"} gives state 1,
                    // and the button shows "subscribed".
                    subscribeState = isSubscribed ? 1 : 0;
                    playerView.setNonLivingSubscribeBtnState(isSubscribed);
                    pending = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    VerticalLivePresenter.log("VLiveSubscribeHelper taskId: " + taskId + " Exception: " + e.getMessage());
                    subscribeState = -1;
                }
            } else {
                VerticalLivePresenter.log("VLiveSubscribeHelper taskId: " + taskId + " is error!");
                subscribeState = -1;
            }
        } else if ("*.view.live.vertical-change-subscribe".equals(taskId)) {
            if (result != null) {
                // The toast and the new state come from the state held before the request. State 1
                // means a cancel was sent, so it becomes 0, and the reverse.
                if (subscribeState == 1) {
                    DialogUtils.showToastResId(R.string.live_cancel_attention_host_success, Gravity.BOTTOM, context);
                    subscribeState = 0;
                } else {
                    DialogUtils.showToastResId(R.string.live_subscribe_success, Gravity.BOTTOM, context);
                    subscribeState = 1;
                }
                playerView.toggleNonLivingSubscribe();
            } else {
                DialogUtils.showToastResId(R.string.net_error, Gravity.BOTTOM, context);
            }
        }
    }

    @Override
    public void onError(@NonNull String taskId) {
        // Only change requests show a toast. A failed state query stays silent and puts
        // subscribeState back to -1.
        if ("*.view.live.vertical-change-subscribe".equals(taskId)) {
            DialogUtils.showToastResId(R.string.net_error, Gravity.BOTTOM, playerView.getContext());
        } else if ("*.view.live.vertical-get-subscribe-state".equals(taskId)) {
            subscribeState = -1;
        }
    }

    /**
     * Cancellation needs no handling here, and subscribeState keeps whatever value it had.
     */
    @Override
    public void onCancel(@NonNull String taskId) {

    }
}
