/*
 * Loads data for a live article page in the background, and the loader id decides which job runs:
 * the first comment list, a refreshed list, the signed-in user or the emoji list. loadInBackground
 * reads the ADLiveInfoModel and the URLs from the Bundle given at construction, then calls
 * LiveCommentApi. deliverResult keeps the latest result in cachedResult. onStartLoading hands that
 * result back at once, and onReset clears it. The id must match a LoadMode code, because any other
 * id maps to isNone and gives null.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.apimodel.ADLiveInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;

/**
 * 直播文章页内评论,发言,用户资料等数据的Loader
 */
public class LiveLoader extends AsyncTaskLoader<Object> {

    private Context context;
    private Bundle args; // 请求附带参数
    private LiveCommentApi dataRequester; // 封装好的数据请求工具
    private Object cachedResult;

    /**
     * Loader ids map to these modes through their code, so the id passed to the LoaderManager
     * picks the work that is done.
     */
    enum LoadMode {
        isNone(0),
        isInitLoader(1), // 初始化评论列表
        isRefreshLoader(2), // 刷新评论列表
        isLoadUserInfo(3), // 加载用户信息
        isLoadEmoji(4); // 加载表情列表

        LoadMode(int _code) {
            code = _code;
        }

        public int code;

        /**
         * Scans every mode in turn. An id such as 7 matches none and gives isNone, and no switch
         * branch below handles isNone.
         */
        public static LoadMode fromCode(int _code) {
            LoadMode[] values = LoadMode.values();
            for (int i = 0; i < values.length; i++) {
                LoadMode value = values[i];
                if (value.code == _code) {
                    return value;
                }
            }
            return LoadMode.isNone;
        }
    }

    public LiveLoader(Context context, Bundle args) {
        super(context);
        this.context = context;
        this.args = args;
        dataRequester = new LiveCommentApi(context);
    }

    @Override
    public Object loadInBackground() {

        LoadMode loadMode = LoadMode.fromCode(getId());
        // 评论Api配置
        ADLiveInfoModel liveInfoModel = args.getParcelable(LiveFragment.articleLiveModelKey);
        // Every mode needs the live model in the Bundle, including the user and emoji modes that
        // never read it. Without it the result is null.
        if (liveInfoModel == null) {
            return null;
        }

        BasicProObject localBasicObject = null;
        switch (loadMode) {
            case isInitLoader: // 初始入口
                localBasicObject = dataRequester.loadLiveInfo(liveInfoModel.getApi_url(), liveInfoModel.isNeedUserInfo());
                break;
            case isRefreshLoader: // 刷新入口
                String refreshApiUrl = args.getString(LiveFragment.liveDetailInfoApiKey);
                // An empty refresh URL leaves the result null instead of calling the API.
                if (!TextUtils.isEmpty(refreshApiUrl)) {
                    localBasicObject = dataRequester.refreshLiveInfo(refreshApiUrl);
                }
                break;
            case isLoadUserInfo: // 获取用户信息
                SnsUserModel userModel = SnsUserStore.getSnsUser(context);
                // With no stored user an empty SnsUserModel is returned, so this mode does not
                // yield null when nobody is logged in.
                if (userModel == null) {
                    // 匿名登录/发言
                    userModel = new SnsUserModel();
                }
                localBasicObject = userModel;
                break;
            case isLoadEmoji: // 获取表情列表
                String emojiUrl = args.getString(LiveFragment.emojiUrlApiKey);
                localBasicObject = dataRequester.loadEmoji(emojiUrl);
                break;
        }

        return localBasicObject;
    }

    @Override
    public void deliverResult(Object newData) {
        if (isReset()) {
            // 一个异步到来时,可能发生了Reset.
            if (newData != null) {
                releaseResult(newData);
            }
            return;
        }
        // The old result is swapped out first and released only after the new one is delivered. It
        // is released only when it is a different object, so redelivering cachedResult does not
        // release data that is still in use.
        Object oldData = cachedResult;
        cachedResult = newData;

        if (isStarted()) {
            // 在LoaderManager.LoaderCallbacks#onLoadFinished方法中被调用
            super.deliverResult(newData);
        }

        if (oldData != null && oldData != newData) {
            releaseResult(oldData);
        }
    }

    @Override
    protected void onStartLoading() {
        if (cachedResult != null) {
            deliverResult(cachedResult);
        }
        // Cached data is shown first. A fresh load still runs when content changed since the last
        // start or when nothing is cached yet.
        if (takeContentChanged() || cachedResult == null) {
            // 如果数据发生了变化,则强制Load
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Object data) {
        super.onCanceled(data);
        // A result from a cancelled load is never stored in cachedResult, so it is released here.
        releaseResult(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cachedResult != null) {
            releaseResult(cachedResult);
            cachedResult = null;
        }
    }

    protected void releaseResult(Object data) {
        // 此处可以释放对应的资源, 暂时不做任何处理.
    }


}
