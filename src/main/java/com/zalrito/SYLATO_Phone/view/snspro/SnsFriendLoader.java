/*
 * Loads one page in the background for the request kind given by the loader id: friend lists of
 * several page types, pages of a friendship query, comment details, and friend searches. First and
 * refresh loads pick a base URL from the common API model by page type; next loads read the
 * next_url_key that the caller stored in the shared arguments Bundle. The loader caches its last
 * result, hands it back straight away on restart and reloads when content changed, following the
 * usual AsyncTaskLoader lifecycle.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppSnsFriendResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.post.DiscussionPostRepository;
import com.zalrito.SYLATO_Phone.view.post.PostLikeStateStore;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

public class SnsFriendLoader extends AsyncTaskLoader<Object> {

    private final SnsFriendManager repository;
    private Context context;
    private Bundle args;
    /**
     * Last delivered result; onStartLoading hands it back at once, and a new load runs only when
     * content has changed or nothing is cached.
     */
    private Object lastResult;

    public SnsFriendLoader(Context context, @NonNull Bundle args) {
        super(context);
        this.context = context;
        this.args = args;
        this.repository = new SnsFriendManager(context);
    }

    @Override
    public Object loadInBackground() {
        AppBasicProResult object = null;

        // The id is the code the caller gave to initLoader or restartLoader, so it decides which
        // branch runs; an id that matches no LoaderType code yields isNone and a null result.
        LoaderType loaderType = LoaderType.fromCode(this.getId());
        AppCommonApiModel apiModel = SnsApiService.getInstance().getCommonApiResult().getInfo();
        switch (loaderType) {
            case isFriendFirstLoader: {
                // The following URL is the default, so the follow page and any page type not named
                // below fetch the following list.
                String url = apiModel.getSns_friendships_following_url();
                int typeCode = args.getInt("sns_friend_fragment_type_key");
                SnsFriendActivity.PageType pageType = SnsFriendActivity.PageType.fromCode(typeCode);
                if (pageType == SnsFriendActivity.PageType.isFansFragment) {
                    url = apiModel.getSns_friendships_follower_url();
                } else if (pageType == SnsFriendActivity.PageType.isLikeUserFragment) {
                    url = apiModel.getSns_liker_list();
                } else if (pageType == SnsFriendActivity.PageType.isDoyenFragment) {
                    url = apiModel.getSns_daren_list();
                } else if (pageType == SnsFriendActivity.PageType.isBlackListFragment) {
                    url = apiModel.getBlacklist_url();
                }
                object = repository.fetchFriends(url, args, pageType, loaderType);
                AppSettings settings = AppSettings.getInstance(getContext());
                boolean hasLogin = settings.hasLoginUid();
                // Only for a signed-in user on a likers list are cached like states loaded and
                // applied to the fetched result for the feed id in the arguments.
                if (hasLogin && (pageType == SnsFriendActivity.PageType.isLikeUserFragment)) {
                    PostLikeStateStore.getInstance(getContext())
                            .loadCache(new DiscussionPostRepository(getContext()));
                    PostLikeStateStore.getInstance(getContext())
                            .applyFriendLike((AppSnsFriendResult) object,
                                    args.getString("sns_like_feed_id_key"));
                }
                break;
            }
            case isFriendNextLoader: {
                // next_url_key is written into the same Bundle by the list handlers before each
                // next-page load.
                String nextUrl = args.getString("next_url_key");
                int friendType = args.getInt("sns_friend_fragment_type_key");
                SnsFriendActivity.PageType pageType = SnsFriendActivity.PageType.fromCode(friendType);
                object = repository.fetchFriends(nextUrl, args, pageType, loaderType);
                break;
            }
            case isFriendRefreshLoader: {
                String url = apiModel.getSns_friendships_following_url();
                int typeCode = args.getInt("sns_friend_fragment_type_key");
                SnsFriendActivity.PageType pageType = SnsFriendActivity.PageType.fromCode(typeCode);
                if (pageType == SnsFriendActivity.PageType.isFansFragment) {
                    url = apiModel.getSns_friendships_follower_url();
                } else if (pageType == SnsFriendActivity.PageType.isLikeUserFragment) {
                    url = apiModel.getSns_liker_list();
                } else if (pageType == SnsFriendActivity.PageType.isDoyenFragment) {
                    url = apiModel.getSns_daren_list();
                } else if (pageType == SnsFriendActivity.PageType.isBlackListFragment) {
                    url = apiModel.getBlacklist_url();
                }
                object = repository.fetchFriends(url, args, pageType, loaderType);
                break;
            }
            case isSearchCurrentInteractionFirstLoader: {
                // act_key and uid_key come from the caller's arguments; this loader does not set
                // them.
                String url = apiModel.getSns_friendship_url();
                String act = args.getString("act_key");
                String uid = args.getString("uid_key");
                object = repository.loadFriendPage(url, uid, act);
                break;
            }
            case isSearchCurrentInteractionNextLoader: {
                String url = args.getString("next_url_key");
                String act = args.getString("act_key");
                String uid = args.getString("uid_key");
                object = repository.loadFriendPage(url, uid, act);
                break;
            }
            case isCommentDetailFirstLoader: {
                String url = args.getString("api_url_key");
                object = repository.loadCommentDetail(url);
                break;
            }
            case isCommentDetailNextLoader: {
                String nextUrl = args.getString("next_url_key");
                object = repository.loadCommentDetail(nextUrl);
                break;
            }
            case isCommentDetailRefreshLoader: {
                String url = args.getString("api_url_key");
                object = repository.loadCommentDetail(url);
                break;
            }
            case isSearchLoader: {
                String defaultUrl = apiModel.getSns_friendship_url();
                // The search uses the signed-in user's uid from settings, not a uid from the
                // arguments.
                String uid = AppSettings.getInstance(context).getUid();
                String friendSearchText = args.getString("friend_search_text_key");
                object = repository.searchFriends(defaultUrl, uid, friendSearchText);
                break;
            }
            case isSearchLoaderNext:
                String url = args.getString("next_url_key");
                String friendSearchText = args.getString("friend_search_text_key");
                // The query parameter q is stripped from the next URL and no uid is passed; the
                // search text is handed to searchFriends separately.
                url = removeQueryParam(url);
                object = repository.searchFriends(url, (String) null, friendSearchText);
                break;
            default:
        }

        return object;
    }

    /**
     * Rebuilds the query string without q, keeping only pairs that split into at least a key and a
     * value. Example: "a/b?q=x&n=2" becomes "a/b?n=2&". A kept value is cut at its next "=", so
     * "k=a=b" becomes "k=a", and "?" remains even when every pair is dropped. An empty URL gives
     * "", and a URL without "?" is returned unchanged.
     */
    private String removeQueryParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int index = url.indexOf("?");
        if (index < 0) {
            return url;
        }
        String settings = url.substring(0, index) + "?";
        String[] params = url.substring(index + 1).split("&");
        if (params == null && params.length == 0) {
            return url;
        }

        for (int i = 0; i < params.length; i++) {
            if (TextUtils.isEmpty(params[i])) {
                continue;
            }
            String[] keyValue = params[i].split("=");
            // &q=xxxx 需过滤
            if (keyValue.length >= 2 && !"q".equals(keyValue[0])) {
                settings = settings + keyValue[0] + "=" + keyValue[1] + "&";
            }
        }
        return settings;
    }

    @Override
    public void deliverResult(Object data) {
        // A result that arrives after reset is released; it is still cached and delivered below
        // only if the loader has been started again.
        if (isReset() && null != data) {
            releaseResult(data);
        }

        Object oldData = this.lastResult;
        this.lastResult = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        // The previous result is released only when it is a different object, so handing back the
        // cached result in onStartLoading does not release it.
        if (null != oldData && oldData != data) {
            releaseResult(oldData);
        }

    }

    @Override
    protected void onStartLoading() {
        // The cached result is handed over straight away; forceLoad then runs only when content
        // changed or there is nothing cached yet.
        if (null != this.lastResult) {
            this.deliverResult(this.lastResult);
        }
        if (takeContentChanged() || null == this.lastResult) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Stopping cancels any running load; onCanceled then releases the result it would have
        // delivered.
        this.cancelLoad();
    }

    @Override
    public void onCanceled(Object data) {
        super.onCanceled(data);
        releaseResult(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        // Reset drops the cached result, so the next start runs a fresh load.
        if (null != this.lastResult) {
            releaseResult(this.lastResult);
            this.lastResult = null;
        }
    }

    protected void releaseResult(Object data) {
    }

    /**
     * Each code is the loader id passed to LoaderManager, so the codes must stay distinct;
     * fromCode scans all values and falls back to isNone, never null.
     */
    enum LoaderType {
        isNone(0x00),
        isFriendFirstLoader(0x01),
        isFriendNextLoader(0x02),
        isFriendRefreshLoader(0x03),
        isSearchCurrentInteractionFirstLoader(0x04),
        isSearchCurrentInteractionNextLoader(0x05),
        isCommentDetailFirstLoader(0x06),
        isCommentDetailNextLoader(0x07),
        isCommentDetailRefreshLoader(0x08),
        isSearchLoader(0x09),
        isSearchLoaderNext(0x0a);
        public int code;

        LoaderType(int code) {
            this.code = code;
        }

        public static LoaderType fromCode(int code) {
            for (int i = 0; i < LoaderType.values().length; i++) {
                if (LoaderType.values()[i].code == code) {
                    return LoaderType.values()[i];
                }
            }
            return isNone;
        }
    }
}
