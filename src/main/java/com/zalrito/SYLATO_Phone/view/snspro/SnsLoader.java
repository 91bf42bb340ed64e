/*
 * Loads social feed results off the main thread as an AsyncTaskLoader, choosing what to load from
 * the loader id (mapped to FeedLoadType) and from the args bundle. First, refresh and
 * pull-to-refresh loads fetch the feed list for the resolved user and source page through
 * SnsFeedCacheManager, while load-more fetches the next_page_url page. The last result is kept so
 * a restarted loader can show it at once, and it is dropped on reset.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;

public class SnsLoader extends AsyncTaskLoader<Object> {

    /**
     * Most recent delivered result; onStartLoading delivers it again and onReset clears it.
     */
    private Object lastResult;
    private Bundle args;


    public SnsLoader(Context context, Bundle bundle) {
        super(context);
        this.args = bundle;
    }

    @Override
    public Object loadInBackground() {
        AppSnsResult appSnsResult = null;
        String userId = getUserId();
        // Forces a network load when the caller asks for one or when the feed is the signed-in
        // user's own home page.
        boolean loadFromNet =
                this.args.getBoolean("arg_load_from_net", false) || isSelfFeed(userId);
        SnsFeedCacheManager cacheManager = new SnsFeedCacheManager(getContext());
        FeedLoadType feedLoadType = FeedLoadType.fromCode(getId());
        switch (feedLoadType) {
            case isPullToRefreshFeedList:
            case isFirstLoadFeedList:
            case isRefreshFeedList:
                appSnsResult =
                        cacheManager.loadFeedList(getFeedsUrl(userId), userId, getContext(), loadFromNet);
                break;
            case isLoadMoreFeedList:
                String nextUrl = this.args.getString("next_page_url");
                // Without a next page URL the result stays null.
                if (!TextUtils.isEmpty(nextUrl))
                    appSnsResult =
                            cacheManager.getFeedOrRequest(nextUrl, userId);
                break;

            // initLikeList has no case here, so it yields null.
            default:
                break;
        }
        return appSnsResult;
    }


    /**
     * Takes the uid from the user in the args, then from the stored social user, then from a new
     * user with uid "Doyen", so a uid is read only from a non-null user.
     */
    public String getUserId() {
        SnsUserModel dynamicUser =
                this.args.getParcelable("arg_dynamic_user_key");
        if (dynamicUser == null) {
            dynamicUser = SnsUserStore.getSnsUser(getContext());
        }

        if (dynamicUser == null) {
            dynamicUser = new SnsUserModel();
            dynamicUser.setUid("Doyen");
        }
        return dynamicUser.getUid();
    }

    /**
     * Starts from the daren feeds URL and switches to my feeds for comeFromDynamic or to other
     * feeds for comeFromHomePage.
     */
    public String getFeedsUrl(String uid) {
        DynamicFragment.SourceType type =
                DynamicFragment.SourceType.fromName(this.args.getString("arg_dynamic_from_key"));
        String feeds = SnsApiService.getInstance().getCommonApiResult().getInfo().getSns_daren_feeds();
        switch (type) {
            case comeFromDynamic:
                feeds =
                        SnsApiService.getInstance().getCommonApiResult().getInfo().getSns_my_feeds();
                break;
            case comeFromHomePage:
                feeds =
                        SnsApiService.getInstance().getCommonApiResult().getInfo().getSns_other_feeds();
                break;
            case comeFromDoyen:
                feeds =
                        SnsApiService.getInstance().getCommonApiResult().getInfo().getSns_daren_feeds();
                break;
        }
        return feeds;
    }

    /**
     * True only for the home page source, when a stored user exists and its uid equals the given
     * uid.
     */
    public boolean isSelfFeed(String uid) {
        DynamicFragment.SourceType type =
                DynamicFragment.SourceType.fromName(this.args.getString("arg_dynamic_from_key"));
        if (DynamicFragment.SourceType.comeFromHomePage.equals(type)) {
            SnsUserModel user = SnsUserStore.getSnsUser(getContext());
            return user != null && uid != null && uid.equals(user.getUid());
        }
        return false;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (this.lastResult != null) {
            deliverResult(this.lastResult);
        }
        if (takeContentChanged() || this.lastResult == null) {
            forceLoad();
        }
    }


    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        cancelLoad();     // Attempt to cancel the current load task if possible.

    }

    @Override
    public void deliverResult(Object data) {
        if (isReset() && data != null) {
            releaseResult(data);
        }
        Object oldResult = this.lastResult;
        this.lastResult = data;

        if (isStarted()) {
            super.deliverResult(data);
        }
        if (oldResult != null && oldResult != data) {
            releaseResult(oldResult);
        }
    }

    protected void releaseResult(Object result) {
        // For a simple List<> there is nothing to do.  For something like a Cursor, we
        // would close it here.
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Ensure the loader is stopped
        onStopLoading();

        if (this.lastResult != null) {
            releaseResult(this.lastResult);
            this.lastResult = null;
        }
    }


    public enum FeedLoadType {
        isFirstLoadFeedList(1),
        isLoadMoreFeedList(2),
        initLikeList(3),
        isRefreshFeedList(4),
        isPullToRefreshFeedList(5);

        public int code;

        FeedLoadType(int code) {
            this.code = code;
        }

        /**
         * Maps a loader id to its type; an id with no match, such as 7, falls back to
         * isFirstLoadFeedList.
         */
        public static FeedLoadType fromCode(int code) {
            FeedLoadType[] values = values();
            for (FeedLoadType value : values) {
                if (value.code == code) {
                    return value;
                }
            }
            return isFirstLoadFeedList;
        }
    }
}
