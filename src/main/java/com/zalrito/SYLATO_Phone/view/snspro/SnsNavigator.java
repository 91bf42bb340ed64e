/*
 * Static helpers that build intents for the social screens and start them from a given activity.
 * The homepage, dynamic, follow-list and fan-list helpers follow startActivity with a push-left
 * transition; the like-list and search helpers start without one. The homepage, dynamic, list and
 * search helpers return quietly on a null activity. openComments, openFullContent and the
 * reply-comment helpers expect a non-null activity. Two screens are started for a result with
 * fixed request codes, so a caller's onActivityResult can tell them apart.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.util.HashMap;

public class SnsNavigator {

    /**
     * Only users for which isSYLATOUser() holds get a homepage. A null activity or null user does
     * nothing.
     */
    public static void openHomepage(Activity context, SnsUserModel user) {
        if (context != null && user != null) {
            if (user.isSYLATOUser()) {
                context.startActivity(HomepageActivity.createIntent(context, SnsFriendActivity.PageType.isDynamicFragment, user));
                ActivityTransitions.applyPushLeftIn(context);
            }
        }
    }

    public static void openHomepageWithUid(Activity context, String uid, String avater, String name) {
        // Empty uids and the uid "0" open nothing; for example uid "0" returns before any model is
        // built.
        if (!TextUtils.isEmpty(uid) && !"0".equals(uid)){
            // The model carries only uid, avatar and name, which is what the homepage intent gets
            // for this user.
            SnsUserModel user = new SnsUserModel();
            user.setUid(uid);
            user.setIcon(avater);
            user.setName(name);
            if (context != null && user.isSYLATOUser()){
                // Request code 666 lets the calling activity recognise the homepage's result.
                context.startActivityForResult(HomepageActivity.createIntent(context, SnsFriendActivity.PageType.isDynamicFragment, user), 666);
                ActivityTransitions.applyPushLeftIn(context);
            }
        }
    }

    public static void openDynamic(Activity context, SnsUserModel user) {
        if (context == null) {
            return;
        }
        // user is passed through unchecked to the intent builder.
        context.startActivity(DynamicActivity.createIntent(context, user));
        ActivityTransitions.applyPushLeftIn(context);
    }

    public static void openFollowList(Activity context, String uid) {
        if (context == null) {
            return;
        }
        context.startActivity(SnsFriendActivity.newIntent(context, SnsFriendActivity.PageType.isFollowFragment, uid));
        ActivityTransitions.applyPushLeftIn(context);
    }

    public static void openFansList(Activity context, String uid) {
        if (context == null) {
            return;
        }
        context.startActivity(SnsFriendActivity.newIntent(context, SnsFriendActivity.PageType.isFansFragment, uid));
        ActivityTransitions.applyPushLeftIn(context);
    }

    public static void openLikeList(Activity context, String feedPk, String feedUid, String excludeUid, String currentUid) {
        if (context == null) {
            return;
        }
        // newIntent takes excludeUid before feedUid, the reverse of this method's parameter order.
        context.startActivity(SnsFriendActivity.newIntent(context, SnsFriendActivity.PageType.isLikeUserFragment, feedPk, excludeUid, feedUid, currentUid));
    }

    public static void openSearch(Activity context, int type, String uid) {
        if (context == null) {
            return;
        }
        context.startActivity(SnsFriendSearchActivity.createIntent(context, type, uid));
    }

    public static void openComments(Activity context, String feedPk, String feedUid) {
        HashMap<String, String> params = new HashMap<>();
        // The feed id and feed owner uid are sent as query parameters that UrlUtils.appendWebCode
        // adds to the comment-list URL from the shared SNS config.
        params.put("feed_id", feedPk);
        params.put("feed_uid", feedUid);

        String url = UrlUtils.appendWebCode(params, SnsApiService.getInstance().getCommonApiResult().getInfo().getSns_comment_list());
        context.startActivity(SnsCommentActivity.newIntent(context, url, feedPk, feedUid));
    }

    public static void openFullContent(Activity context, FeedModel fm) {
        context.startActivity(SnsFriendActivity.newIntent(context, SnsFriendActivity.PageType.isFullContentFragment, fm));
    }

    public static void openReplyCommentWithText(Activity context, String ownUid, String feedPk, String content) {
        CommentReplyBuilder replyBuilder = new CommentReplyBuilder();
        // ownUid is stored as the feed uid in the reply bundle.
        Bundle bundle = replyBuilder.setFeedId(feedPk).setContent(content).setFeedUid(ownUid).build();
        SnsNavigator.openReplyCommentActivity(context, bundle);
    }

    public static void openReplyCommentActivity(Activity context, Bundle bundle) {
        Intent intent = new Intent(context, ReplyCommentActivity.class);
        intent.putExtras(bundle);
        // Request code 819 identifies the reply screen's result to the caller.
        context.startActivityForResult(intent, 819);
        // Passing 0 for both animations shows the reply screen with no transition.
        context.overridePendingTransition(0, 0);
    }
}
