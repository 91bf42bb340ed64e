/*
 * Keeps rapid like and unlike taps on a post from firing overlapping requests. updateLike sends a
 * request only when none is pending for that post pk; otherwise it parks the newest post object in
 * likedPosts. When the server answers, onLikeRequestFinished clears the pk and, if the parked
 * post's like flag differs from what the server applied, sends one more request carrying that
 * latest state. The request task broadcasts its outcome locally on both success and failure, and
 * static helpers format like counts for display.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.view.components.likelist.LikeRequestTask;

import java.util.Vector;

/**
 * 为了维护频繁点赞的情况，用于存储点赞数据，新增队列缓存管理
 * 同时运用广播同步数据
 */
public class PostLikeCache {
    /**
     * Cap applied to each of the two vectors before an add; the oldest entries are dropped first.
     */
    private final int maxSize = 50; // 只维护50个vector的数据
    private Vector<GroupPostModel> likedPosts = new Vector<>(); // 内存缓存
    private Vector<String> likedPks = new Vector<>();           // 点赞或者取消点赞的pk缓存，如果进行了点赞或者取消点赞，在接口返回前，可以将后续点赞或者取消点赞请求数据缓存
    private Context context;

    public PostLikeCache(Context context) {
        this.context = context;
    }

    /**
     * 解析点赞或者取消点赞数
     * @param likeNum
     * @return
     */
    public static String parseLikeNum(String likeNum) {
        // Blank or non-numeric input, including numbers beyond int range, falls back to "0".
        String likeNumResult = "0";
        if(!TextUtils.isEmpty(likeNum)) {
            try{
                int num = Integer.valueOf(Integer.parseInt(likeNum));
                likeNumResult = formatLikeNum(num);
            }catch (Exception e){

            }
        }

        return likeNumResult;
    }

    /**
     * 统一格式返回
     * @param likeNum
     * @return
     */
    public static String formatLikeNum(int likeNum) {
        // Example: 0 or -5 give "0", 999 gives "999", 1234 gives "1.2K"; the decimal separator
        // follows the default locale.
        if (likeNum <= 0) {
            return "0";
        }
        else if (likeNum <= 999) {
            return String.valueOf(likeNum);
        } else {
            return String.format("%.1fK", likeNum / (double) 1000);
        }
    }

    /**
     * 点赞或者取消点赞
     * @param post
     */
    public void updateLike(GroupPostModel post) {
        if(post != null) {
            String pk = post.getPk();
            // Trimming runs before the add, so a vector can hold maxSize + 1 entries right after
            // this call.
            trimCaches();

            // A request for this pk is still pending: any earlier parked entry equal to this post
            // is dropped and this one appended, so only the latest state is replayed.
            if(likedPks.contains(pk)) {
                likedPosts.remove(post);
                likedPosts.add(post);
            } else {
                // Marking the pk before sending makes later taps park instead of sending, until
                // onLikeRequestFinished clears it.
                likedPks.add(pk);
                sendLikeRequest(post);
            }
        }
    }

    /**
     * 维护队列的最大缓存：最大50个元素
     */
    private void trimCaches() {
        // Removal is from the head, which holds the oldest entries because both vectors append at
        // the tail.
        while (true) {
            if(likedPosts.size() > maxSize) {
                likedPosts.remove(0);
            }else {
                break;
            }
        }

        while (true) {
            if (likedPks.size() > maxSize) {
                likedPks.remove(0);
            }
            else {
                break;
            }
        }
    }

    /**
     * 发送点赞发送或者取消点赞的请求
     * @param post
     */
    private void sendLikeRequest(GroupPostModel post) {
        if(post == null) {
            return;
        }

        // The post's flag is the state the user wants now: "1" sends add, anything else, including
        // null, sends remove.
        boolean isLike = "1".equals(post.getIsLike());
        String action = isLike ? "add" : "remove";

        String discussionPk = post.getGroupId();
        String postPk = post.getPk();
        String likesNum = post.getLikeNum();
        // The task receives action, group id, post pk, an origin tag and the current count in this
        // order.
        new LikeChangedBroadcastTask(context).execute(new String[]{action, discussionPk, postPk, "post_like_receiver_come_from_post_list", likesNum});
    }

    class LikeChangedBroadcastTask extends LikeRequestTask {
        public LikeChangedBroadcastTask(Context context) {
            super(context);
        }

        /**
         * The fields read here are inherited from LikeRequestTask, and the broadcast goes out
         * whatever the result was.
         */
        @Override
        protected void onLikeResult(Integer lastLikeStat) {
            // 向服务端同步数据成功或者失败都需要发送广播
            Intent intent = new Intent();
            intent.setAction("android.intent.action.like.changed");
            Bundle bundle = new Bundle();
            bundle.putString("discussion_id", discussionId);
            bundle.putString("post_id", postId);
            bundle.putString("form_where", formWhere);
            bundle.putInt("like_num", likeNum);
            bundle.putString("like_action", action);
            bundle.putInt("like_stat", lastLikeStat);
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * 点赞请求结束后的处理，本地状态与请求的状态不一致时重新同步
     * @param postPKFromServer
     * @param discussionPKFromServer
     * @param likeActionFromServer 服务端点赞或者取消状态
     * @param likeNumFromServer
     */
    public void onLikeRequestFinished(String postPKFromServer, String discussionPKFromServer, String likeActionFromServer, int likeNumFromServer) {
        // Removing the pk first lets the replay through updateLike below send a fresh request
        // instead of parking again.
        likedPks.remove(postPKFromServer);//点赞接口结束，移除该条数据重置状态

        //当前页如果没有新的变动，则不需要更新；如果有新的变动，则按最新的点赞状态重新同步
        GroupPostModel groupPost = findPost(likedPosts, postPKFromServer);

        // No parked post means no tap came in while the request ran, so nothing more is sent.
        if (groupPost != null) {
            String dbLikeState = groupPost.getIsLike();
            likedPosts.remove(groupPost);
            boolean isLiked = "add".equals(likeActionFromServer);
            String isLike = isLiked ? "1" : "0";
            // Example: the server applied add, so isLike is "1", but the parked post holds "0"
            // because the user unliked meanwhile, so a remove request is sent.
            if (!isLike.equals(dbLikeState)) {
                updateLike(groupPost);
            }
        }
    }

    /**
     * 简化点赞和取消点赞的分支
     * @param likeAction
     * @return
     */
    public String likeActionOf(String likeAction) {
        boolean isAddLikeAction = "add".equals(likeAction);
        return isAddLikeAction ? "1" : "0"; // 1 是点赞，0 是取消点赞
    }

    /**
     * 点赞或者取消点赞数，为负数置零
     * @param likeNum
     * @return
     */
    public String toNonNegativeString(int likeNum) {
        // Example: -3 becomes "0" and 7 stays "7".
        int nonNegativeLikesNum = likeNum < 0 ? 0 : likeNum; // 最小值为0
        return String.valueOf(nonNegativeLikesNum);
    }

    private GroupPostModel findPost(Vector<GroupPostModel> posts, String pkFind) {
        if (posts == null) {
            return null;
        }
        for(GroupPostModel post : posts) {
            String pk = post.getPk();
            // Posts with an empty pk are skipped, and the first match is returned.
            if (TextUtils.isEmpty(pk) || !pk.equals(pkFind)) {
                continue;
            }
            return post;
        }

        return null;
    }
}
