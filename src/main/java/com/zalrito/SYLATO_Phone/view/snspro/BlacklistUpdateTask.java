/*
 * Adds a user to the blacklist or removes them from it in the background, then shows a toast and
 * posts a state event on the UI thread. In doInBackground the add flag picks the endpoint and the
 * success text, and SnsFriendManager.requestBanUser sends the request. When a result comes back, a
 * failure replaces the toast text with the server message, and a success updates the
 * blocked-author state in CommentFilter. The toast and the event follow in both of these cases,
 * but a null result ends early with neither.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.view.Gravity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.SnsUserStateEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentFilter;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import de.greenrobot.event.EventBus;

/**
 * 用户选择屏蔽或移除黑名单操作
 */
class BlacklistUpdateTask extends BaseAsyncTask<Void, Void, ApiResult> {

    private Context context;
    /**
     * True to block the user and false to unblock; it picks the endpoint, the success text and the
     * flag carried by the posted event.
     */
    private boolean add;
    private String targetUid;
    private String resultMessage;
    private SnsUserModel userModel;

    BlacklistUpdateTask(Context context, boolean addToBlacklist, String targetUid, SnsUserModel userModel) {
        this.add = addToBlacklist;
        this.context = context;
        this.targetUid = targetUid;
        this.userModel = userModel;
    }


    @Override
    protected ApiResult doInBackground(Void... params) {
        String url;
        if (add) {
            url = SnsApiService.getInstance().getCommonApiResult().getInfo().getAdd_blacklist_url();
            // The success text is read here, before the request, so onBlacklistResult can show it
            // unless the server reports a failure.
            resultMessage = context.getResources().getString(R.string.sns_blacklist_add_success);
        } else {
            url = SnsApiService.getInstance().getCommonApiResult().getInfo().getRemove_blacklist_url();
            resultMessage = context.getResources().getString(R.string.sns_blacklist_remove_success);
        }
        SnsFriendManager snsFriendManager = new SnsFriendManager(context);
        return snsFriendManager.requestBanUser(url, targetUid);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        onBlacklistResult(result);
    }

    protected void onBlacklistResult(ApiResult result) {
        super.onPostExecute(result);
        if (result == null) {
            return;
        }
        if (!result.isSuccess()) {
            resultMessage = result.getMessage();
        } else {
            //更新屏蔽用户状态
            CommentFilter.updateBlockedAuthor(targetUid, add);
        }
        DialogUtils.showToast(resultMessage, Gravity.BOTTOM, context);
        //发送用户状态事件
        EventBus.getDefault().post(new SnsUserStateEvent(userModel, add, false, true));
    }
}
