package com.zalrito.SYLATO_Phone.view.post.write;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

/**
 * Runs one API request chosen by the loader id, mapped back through LoaderType.fromValue, and
 * keeps the last result for redelivery.
 */
public class WritePostLoader extends AsyncTaskLoader {
    private Object lastResult;

    enum LoaderType {
        isNone(0),
        isFriendFirstLoader(1),
        isFriendNextLoader(2),
        isSearchLoader(3),
        isPostLabel(4);

        /**
         * An unknown id maps to isNone, which requests nothing and delivers null.
         */
        public static LoaderType fromValue(int value) {
            for (int i = 0; i < LoaderType.values().length; i++) {
                LoaderType item = LoaderType.values()[i];
                if (item.value == value) {
                    return item;
                }
            }
            return LoaderType.isNone;
        }

        public int value;

        LoaderType(int value) {
            this.value = value;
        }
    }

    private PostWriteApi apiHelper;
    private Context context;
    private Bundle args;

    public WritePostLoader(Context context,Bundle args) {
        super(context);
        this.context = context;
        this.args = args;
        this.apiHelper=new PostWriteApi(context);
    }

    @Override
    public Object loadInBackground() {
        AppBasicProResult basicProResult = null;
        int loaderType = getId();
        final LoaderType type = LoaderType.fromValue(loaderType);
        // The common API model is read for every type, including types that do not use it.
        AppCommonApiModel commonApiModel = SnsApiService.getInstance().getCommonApiResult().getInfo();
        switch (type) {
            case isFriendFirstLoader: {
                String addFriendApiUrl = commonApiModel.getSns_at_list();
                basicProResult = apiHelper.getAddFriendData(addFriendApiUrl);
            }
            break;
            case isFriendNextLoader: {
                // The next-page and search types read args, so the caller must pass a non-null
                // Bundle holding these keys.
                String addNextUrl = args.getString("add_next_url_key");
                basicProResult = apiHelper.getAddFriendData(addNextUrl);
            }
            break;
            case isSearchLoader: {
                String uid = AppSettings.getInstance(context).getUid();
                String keyWord = args.getString("add_friend_search_text_key");
                String addFriendApiUrl = commonApiModel.getSns_at_list();
                basicProResult = apiHelper.searchFriends(addFriendApiUrl, uid, keyWord);
            }
            break;
            case isPostLabel:{
                String postLabelUrl = commonApiModel.getDiscussion_get_post_label_url();
                basicProResult = apiHelper.getPostLabels(postLabelUrl);
            }
            break;
            default:
                break;
        }
        return basicProResult;
    }

    /**
     * Called when there is new data to deliver to the client.  The
     * super class will take care of delivering it; the implementation
     * here just adds a little more logic.
     */
    public void deliverResult(Object data) {
        if (isReset()) {
            // An async query came in after the loader was reset.  We
            // don't need the result.
            if (data != null) {
                releaseResult(data);
            }
        }
        // lastResult is replaced before delivery so that onStartLoading can hand it out again
        // later.
        Object oldData = lastResult;
        lastResult = data;

        if (isStarted()) {
            // If the Loader is currently started, we can immediately
            // deliver its results.
            super.deliverResult(data);
        }

        // A previous result existed; release resources if needed.
        if (oldData != null && oldData != data) {
            releaseResult(oldData);
        }
    }
    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        // The cached result is delivered at once. A new load runs only if content changed or
        // nothing is cached, so a restart of the fragment reuses the data.
        if (lastResult != null) {
            // If we currently have a result available, deliver it
            // immediately.
            deliverResult(lastResult);
        }

        if (takeContentChanged() || lastResult == null) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /**
     * Handles a request to cancel a load.
     */
    @Override
    public void onCanceled(Object data) {
        super.onCanceled(data);

        // At this point we can release the resources associated with 'data'
        // if needed.
        releaseResult(data);
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        // Any running load is stopped before the cache is dropped, so the next start loads afresh.
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with 'data'
        // if needed.
        if (lastResult != null) {
            releaseResult(lastResult);
            lastResult = null;
        }

    }

    /**
     * Helper function to take care of releasing resources associated
     * with an actively loaded data set.
     */
    protected void releaseResult(Object data) {
    }
}
