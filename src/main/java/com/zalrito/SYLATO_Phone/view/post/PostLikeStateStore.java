/*
 * Process-wide store of the like state the user last set for each post or feed, used to correct
 * freshly loaded lists. putLikeState records pk to "1" or "0" in likeStates and the pk order in
 * pendingKeys; applyResult and applyFriendLike then rewrite like flags, counts, avatars and user
 * lists in result models. loadCache reads a per-user snapshot through DiscussionPostRepository
 * when the signed-in user changes. saveCache writes the snapshot on a background task, which drops
 * the in-memory state after the write. The loading flag blocks further loads until saveCache runs.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGroupPostResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppSnsFriendResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolUserHelper;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.SYLATO_Phone.view.snspro.AppSnsResult;
import com.zalrito.SYLATO_Phone.view.snspro.FeedModel;
import com.zalrito.SYLATO_Phone.view.snspro.SnsLikeListModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class PostLikeStateStore {
    private static PostLikeStateStore instance;
    private ConcurrentHashMap<String, String> likeStates; // key:postpk, value:0--取消对此post的点赞;1--对此post点赞
    /**
     * 通过putLikeState保存点赞或取消点赞的key，先进先出，容量为100
     */
    private Vector<String> pendingKeys;
    /**
     * Uid, or "anonymous", whose snapshot is loaded; a different uid seen in loadCache triggers a
     * reread.
     */
    private String userKey;
    private Context context; // 使用ApplicationContext，随应用生命周期
    /**
     * Set by loadCache and reset only by saveCache, so at most one load happens between saves.
     */
    private boolean loading = false;

    private PostLikeStateStore(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Lazy creation with a second check under the class lock; the first caller's context decides
     * the application context kept for the process.
     */
    public static PostLikeStateStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PostLikeStateStore.class) {
                if (instance == null) {
                    instance = new PostLikeStateStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * 对该点赞或者取消点赞的帖子加入待更新队列中
     */
    public void putLikeState(String postPk, String dbLikeState) {
        // Both containers are created lazily here because clear() nulls them after a save.
        if(likeStates == null) {
            likeStates = new ConcurrentHashMap<>();
        }

        if (pendingKeys == null) {
            pendingKeys = new Vector<>();
        }

        // Empty keys are ignored, though the containers are still created.
        if (TextUtils.isEmpty(postPk)) {
            return;
        }

        // Trimming before the put means the queue can reach 101 keys until the next call.
        trimStates();

        // A repeated pk overwrites its state but keeps its original queue position, so a often
        // toggled post can still be evicted first.
        likeStates.put(postPk, dbLikeState);
        if(!pendingKeys.contains(postPk)) {
            pendingKeys.add(postPk);
        }
    }

    private void trimStates() {
        if (likeStates == null || pendingKeys == null || pendingKeys.size() <= 0) {
            return;
        }

        // The oldest keys are evicted from both containers together, keeping them in step.
        while (pendingKeys.size() > 100) {
            String key = pendingKeys.remove(0);
            likeStates.remove(key);
        }

        // 做兜底检测，如果两者的数据相差100条，那么相当于将缓存数据清除重新来
        if (likeStates.size() - 100 >= pendingKeys.size() || pendingKeys.size() - 100 >= likeStates.size()) {
            likeStates.clear();
            pendingKeys.clear();
        }
    }

    public void saveCache() {
        // Resetting loading here lets the next loadCache call run.
        loading = false;
        // Nothing is written without a loaded user key or any recorded state.
        if (TextUtils.isEmpty(userKey) || likeStates == null) {
            return;
        }

        String path = cacheFilePath();
        LikeCacheSnapshot snapshot = new LikeCacheSnapshot();
        // The snapshot references the live containers, not copies, so later putLikeState calls
        // also change what it holds.
        snapshot.setPendingList(pendingKeys);
        snapshot.setLikeMap(likeStates);
        new SaveLikeCacheTask(context, path, userKey, snapshot).execute();
    }

    public void loadCache(DiscussionPostRepository rep) {
        // A null repository, or an earlier load not yet followed by saveCache, makes this call do
        // nothing.
        if(rep == null || loading) {
            return;
        }

        loading = true;
        String curUserKey = currentUserKey();
        // The same user as last time keeps the in-memory state; only a change of uid rereads the
        // file.
        if (!TextUtils.isEmpty(curUserKey) && !curUserKey.equals(userKey)) {
            userKey = curUserKey;
            LikeCacheSnapshot snapshot = rep.readCachedData(cacheFilePath(), userKey);
            // With no snapshot read, the current containers stay as they are.
            if(snapshot != null) {
                likeStates = snapshot.getLikeMap();
                pendingKeys = snapshot.getPendingList();
            }
        }
    }

    /**
     * Each type is checked on its own; results of any other type are left untouched.
     */
    public void applyResult(Object result) {
        if (result instanceof AppGroupPostResult) {
            AppGroupPostResult groupResult = (AppGroupPostResult) result;
            applyGroupPostLike(groupResult);
        }

        if (result instanceof AppSnsResult) {
            AppSnsResult snsResult = (AppSnsResult) result;
            applyTopicLike(snsResult);
        }
    }

    /**
     * Adds the current user to, or removes them from, a result's user list according to the state
     * stored under key.
     */
    public void applyFriendLike(AppSnsFriendResult result, String key) {
        if(likeStates == null || likeStates.size() == 0) {
            return;
        }

        if(TextUtils.isEmpty(key) || !likeStates.containsKey(key)) {
            return;
        }

        if (result == null) {
            return;
        }

        // The list is edited in place, so the caller's result shows the change.
        ArrayList<SnsUserModel> friendModels = result.getUsers();

        SnsUserModel user = SnsUserStore.getSnsUser(context);

        String isLike = likeStates.get(key);

        boolean exist = false;
        for (int i = 0; i < friendModels.size(); i++) {
            // When found, the list's own entry replaces the local user object, so the remove below
            // can match an element of the list.
            if (friendModels.get(i).getUid().equals(user.getUid())) {
                user = friendModels.get(i);
                exist = true;
            }
        }

        // State "1" adds the user only if absent; any other state removes the user.
        if ("1".equals(isLike)) {
            if (!exist) {
                friendModels.add(user);
            }
        } else {
            if (!"1".equals(isLike)) {
                friendModels.remove(user);
            }
        }
    }

    public void applyTopicLike(AppSnsResult result) {
        if(likeStates == null || likeStates.size() == 0 || context == null) {
            return;
        }

        // Only results that AppBasicProResult.isNormal accepts are changed.
        if (AppBasicProResult.isNormal(result)) {
            ArrayList<FeedModel> postModels = result.getGroupTopics();
            if (postModels == null) {
                return;
            }
            for (FeedModel feedModel : postModels) {
                if (feedModel == null) {
                    continue;
                }

                String feedId = feedModel.getFeed_id();

                // Feed ids are looked up in the same map that holds post pks.
                if (TextUtils.isEmpty(feedId) || !likeStates.containsKey(feedId)) {
                    continue;
                }

                SnsLikeListModel likeList = feedModel.getDynamicLikeList();
                if(likeList == null) {
                    continue;
                }

                String isFromServer = likeStates.get(feedId);
                String modelIsLike = likeList.getIsLiked();

                // Only a mismatch changes the model: an avatar is added when the stored state is
                // "1" and the model's is not, and removed in the reverse case.
                if ("1".equals(isFromServer) && !"1".equals(modelIsLike)) {
                    // 点赞
                    likeList.addAvatar(context);
                }else if (!"1".equals(isFromServer) && "1".equals(modelIsLike)) {
                    // 取消点赞
                    likeList.removeAvatar(context);
                }
            }

        }
    }

    public void applyGroupPostLike(AppGroupPostResult result) {
        if (likeStates == null || likeStates.size() == 0) {
            return;
        }

        if (AppBasicProResult.isNormal(result)) {
            ArrayList<GroupPostModel> postModels = result.getGroupTopics();
            if (postModels == null) {
                return;
            }

            for (GroupPostModel model : postModels) {
                if (model == null) {
                    continue;
                }

                String pk = model.getPk();

                if (!likeStates.containsKey(pk)) {
                    continue;
                }

                String isLikeToUpdate = likeStates.get(pk);
                String isLike = model.getIsLike();

                // The step for each like comes from KolUserHelper.getUserLevelFlag rather than a
                // fixed 1.
                int likesInc = KolUserHelper.getUserLevelFlag(context);
                if ("1".equals(isLikeToUpdate) && !"1".equals(isLike)) {
                    // 点赞
                    model.setIsLike("1");

                    // Example: stored "1", model "0", count "12" and a step of 1 give isLike "1"
                    // and count "13".
                    int num = parseCount(model.getLikeNum());
                    model.setLikeNum(String.valueOf(num + likesInc));
                }else if (!"1".equals(isLikeToUpdate) && "1".equals(isLike)) {
                    // 取消点赞
                    model.setIsLike("0");

                    int num = parseCount(model.getLikeNum());
                    num = num - likesInc;
                    // The count is floored at 0, so "0" minus a step of 1 stays "0".
                    num = num < 0 ? 0 : num;
                    model.setLikeNum(String.valueOf(num));
                }
            }
        }
    }

    /**
     * 解析字符串为整数，如果格式不合法则返回0
     * @param value
     * @return
     */
    public int parseCount(String value) {
        // Numbers beyond int range also raise NumberFormatException and give 0.
        int count = 0;

        if(!TextUtils.isEmpty(value)) {
            try {
                count = Integer.valueOf(value);
            }
            catch (NumberFormatException e){

            }
        }

        return count;
    }

    /**
     * 缓存落盘后，清除之前的缓存数据
     */
    public void clear() {
        // Nulling userKey makes the next loadCache reread the file even for the same user.
        likeStates = null;
        pendingKeys = null;
        userKey = null;
    }

    private String cacheFilePath() {
        // One path serves every user; the user key is passed along with it to the read and write
        // calls.
        return StoragePaths.DATA_STR_DIR + File.separator + "topic-like-cache";
    }

    /**
     * 当前用户的uid，为空时使用 anonymous
     * @return
     */
    private String currentUserKey() {
        String uid = AppSettings.getInstance(context).getUid();
        // An empty uid maps to "anonymous", so signed-out use still has a key to store under.
        return !TextUtils.isEmpty(uid) ? uid : "anonymous";
    }

    static class SaveLikeCacheTask extends AsyncTask<String, Void, Boolean> {

        private Context context;
        private DiscussionPostRepository postCache;
        private String cachePath;
        private String userKeyValue;
        private LikeCacheSnapshot snapshot;
        /**
         * Static, so it is shared by all instances: while it is set, other tasks skip writing and
         * report false.
         */
        private static boolean sSaving = false;

        public SaveLikeCacheTask(Context context, String cachePath, String userKey, LikeCacheSnapshot snapshot) {
            this.context = context;
            this.postCache = new DiscussionPostRepository(context);
            this.cachePath = cachePath;
            this.userKeyValue = userKey;
            this.snapshot = snapshot;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean saved = false;
            // The flag is set before the write, so a second task that starts meanwhile finds it
            // set and writes nothing.
            if(!sSaving && !TextUtils.isEmpty(cachePath) && !TextUtils.isEmpty(userKeyValue) && snapshot != null) {
                sSaving = true;
                saved = true;

                postCache.writeCachedData(cachePath, userKeyValue, snapshot);
            }

            return Boolean.valueOf(saved);
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            super.onPostExecute(saved);
            if (saved) {
                // The flag is cleared only after this task wrote; then the in-memory state is
                // dropped and the next load reads it back from disk.
                sSaving = false;
                PostLikeStateStore.getInstance(context).clear();
            }
        }
    }

    /**
     * Holder passed to DiscussionPostRepository; its setters store references, not copies.
     */
    public class LikeCacheSnapshot {
        ConcurrentHashMap<String, String> likeMap;
        Vector<String> pendingList;

        public final ConcurrentHashMap<String, String> getLikeMap() {
            return likeMap;
        }

        public final void setLikeMap(ConcurrentHashMap<String, String> likeMap) {
            this.likeMap = likeMap;
        }

        public final Vector<String> getPendingList() {
            return pendingList;
        }

        public final void setPendingList(Vector<String> pendingList) {
            this.pendingList = pendingList;
        }
    }
}
