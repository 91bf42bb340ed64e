/*
 * Sends a follow or unfollow request for one user in the background and reports the outcome on the
 * main thread. onPreExecute calls the listener's onStart. doInBackground posts "add" or "remove"
 * to the friendship URL from the shared SNS config through SnsFriendManager, and on success
 * deletes that user's cache directory. onPostExecute then tells the listener the outcome, and on
 * success posts a SnsUserFlagEvent and reloads the user's feeds; on failure it shows a toast.
 * setListener must be called before execute() for onStart to be delivered.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.SnsUserFlagEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.io.File;
import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;

/**
 * Description:sns关注用户任务
 */
public class SnsFollowTask extends AsyncTask<Void, Integer, ApiResult> {

    private String ownerUid;
    private String uid;
    private boolean unfollow;
    private Context context;
    private SnsUserModel user;
    private SnsFollowTask.FollowListener listener;

    public SnsFollowTask(Context context, SnsUserModel user,String ownerUid, String uid, boolean unfollow) {
        this.ownerUid = ownerUid;
        this.uid = uid;
        this.unfollow = unfollow;
        this.context = context;
        this.user = user;
    }

    public void setListener(FollowListener mListener) {
        // The listener is read back from the reference at once, so the field holds the listener
        // itself for the task's lifetime.
        WeakReference mWeakReference = new WeakReference(mListener);
        this.listener = (FollowListener) mWeakReference.get();
    }

    protected void onPreExecute() {
        super.onPreExecute();
        if (this.listener != null) {
            this.listener.onStart();
        }

    }

    @Override
    protected ApiResult doInBackground(Void... voids) {
        return this.sendRequest(voids);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        this.handleResult(result);
    }

    protected ApiResult sendRequest(Void... params) {
        // A null context returns a null result, which handleResult treats as a failure with no
        // toast.
        if(context == null){
            return null;
        }
        String action = this.getActionName();
        String url = SnsApiService.getInstance().getCommonApiResult().getInfo().getSns_friendship_url();

        ApiResult result = new SnsFriendManager(context).requestFriendAction(url, this.ownerUid, this.uid, action);

        // A null result and a result whose isSuccess() is false both count as failure.
        boolean success = result != null && result.isSuccess();
        // 操作成功时清除缓存
        if (success) {
            clearCache(context, uid);
        }

        return result;
    }

    protected void handleResult(ApiResult result) {
        super.onPostExecute(result);
        boolean success = result != null && result.isSuccess();
        // With no user model nothing further runs, so the listener's onResult is not called
        // either.
        if(null == this.user){
            return;
        }
        // The new follow state is the opposite of the model's current flag: for example isFollow()
        // true means the unfollow succeeded, so the event carries false.
        boolean isFollow = !this.user.isFollow();
        if (this.listener != null) {
            this.listener.onResult(success);
        }
        if (success) {
            SnsUserFlagEvent followEvent = new SnsUserFlagEvent(this.user, isFollow);
            EventBus.getDefault().post(followEvent);
            new SnsFeedCacheManager(context).loadOtherUserFeeds(this.user.getUid(), this.user.getDirectionForHomePage());
        } else if (result != null) {
            if (user.isNotAnonymous()) {
                DialogUtils.showToast(result.getMessage(), Gravity.BOTTOM, context);
            } else {
                DialogUtils.showToast(context.getString(R.string.sns_isNotzaker), Gravity.BOTTOM, context);
            }
        }
    }

    private String getActionName() {
        // unfollow true gives "remove", false gives "add".
        return this.unfollow ? "remove" : "add";
    }

    /**
     * 清除缓存
     */
    public static void clearCache(@NonNull Context mContext, String mUid) {
        // Deletes the per-user directory resolved from getCacheFilePath, so the next load of that
        // user's data cannot come from the cache.
        FileStorage mStorage = FileStorage.getInstance();
        mStorage.clearDirectory(mStorage.storagePath(getCacheFilePath(mUid), mContext));
    }

    /**
     * 获取用户缓存文件路径
     */
    public static String getCacheFilePath(String mUid) {
        // For uid "42" this yields CACHE_DIR + "/sns-cache/42" on Android, where the separator is
        // "/".
        String mCacheDirectory = getCacheDirectory();
        return mCacheDirectory + File.separator + mUid;
    }

    public static String getCacheDirectory() {
        return StoragePaths.CACHE_DIR + File.separator + "sns-cache";
    }

    /**
     * Both callbacks run on the main thread: onStart before the request and onResult after it, but
     * onResult only when a user model was given.
     */
    public interface FollowListener {
        void onStart();

        void onResult(boolean success);
    }
}
