/*
 * Static helpers that strip one user's comments out of comment lists and feature-comment lists in
 * place. An entry point checks connectivity before passing a writer's author info to
 * SnsUserBlocker.addToBlacklist. removeWriter and removeWriterWithRecursion both end in
 * removeWritersRecursive, which removes the user's entries from a list and from each surviving
 * entry's direct replies, two levels deep at most. removeFeatureWriter applies the same matching
 * to feature items and drops a whole item when its root comment matches.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureProModel;
import com.zalrito.SYLATO_Phone.view.snspro.SnsUserBlocker;

import java.util.ArrayList;
import java.util.List;

public class CommentWriterFilter {

    /**
     * 跳转用户个人页
     *
     * @param context
     * @param writerProModel
     */
    public static void openWriterProfile(@NonNull Context context, ArticleWriterProModel writerProModel) {
        // 非法数据校验
        if (context == null || writerProModel == null) {
            // Nothing happens for a null context or writer.
            return;
        }

        // 1.检查网络
        if (!NetworkUtils.isNetworkConnected(context)) {
            // When offline, shows the net_not_work toast at the bottom and stops before the
            // blacklist call.
            DialogUtils.showToast(context.getResources().getString(R.string.net_not_work), Gravity.BOTTOM, context);
            return;
        }

        // Reached only after the connectivity check passed.
        SnsUserBlocker.addToBlacklist(context, writerProModel.getAutherInfoObj());
    }

    /**
     * 根据userPk删除评论
     *
     * @param context
     * @param userPk
     * @param targetList
     */
    public static boolean removeWriter(@NonNull Context context, String userPk, ArrayList<ArticleWriterProModel> targetList) {
        // Passing false skips the whole-list check, so this returns false even when entries were
        // removed.
        return removeWriterWithRecursion(context, userPk, targetList, false);
    }

    /**
     * 根据userPk递归删除顶层/子评论
     *
     * @param context
     * @param userPk            用于判断的校验身份信息
     * @param targetList        需要过滤的评论列表
     * @param topLayerCheckFlag targetList这层是否需要直接进行删除（直接匹配删除）
     * @return 是否需要刷新列表
     */
    public static boolean removeWriterWithRecursion(@NonNull Context context, String userPk, ArrayList<ArticleWriterProModel> targetList, boolean topLayerCheckFlag) {
        // 校验数据合法性
        if (context == null || targetList == null || targetList.isEmpty() || TextUtils.isEmpty(userPk)) {
            // With a missing context, an empty list or an empty pk, nothing is removed and no
            // refresh is requested.
            return false;
        }

        if (topLayerCheckFlag) {
            // Only the first entry is treated as the root of the list.
            ArticleWriterProModel rootDelModel = targetList.get(0);
            // 检测顶层评论者userPk是否和拉黑用户一致
            if (rootDelModel != null) {
                String rootParentUserPk = rootDelModel.getAutherPk();
                // If the user wrote the root, the whole list goes, replies included, and true asks
                // the caller to refresh. Example: [X by u1, Y by u2] with userPk u1 and the flag
                // set becomes an empty list.
                if (userPk.equals(rootParentUserPk)) {
                    // 清空子评论
                    targetList.clear();
                    return true;
                }
            }
        }
        // 递归删除
        removeWritersRecursive(targetList, true, userPk);

        // Returns false here even if removeWritersRecursive dropped entries; only the whole-list
        // clear reports true.
        return false;
    }

    /**
     * 删除特色评论用户的评论（根据根评论userPK删除）
     *
     * @param context
     * @param interactPK 用于判断的校验身份信息
     * @param targetList 需要过滤的特色评论列表
     */
    public static void removeFeatureWriter(@NonNull Context context, String interactPK, List<FeatureProModel> targetList) {
        // 校验数据合法性
        if (context == null || targetList == null || targetList.isEmpty() || TextUtils.isEmpty(interactPK)) {
            return;
        }
        // 根据PK查
        for (int j = targetList.size() - 1; j >= 0; j--) {
            // The loop runs back to front, so remove(targetModel) does not shift items still to be
            // visited.
            FeatureProModel targetModel = targetList.get(j);
            if (targetModel != null) {
                // 获取里面的评论
                ArticleWriterProModel commentProModel = targetModel.getCommentProModel();
                // 分两种情况
                // 1.如果根评论和用户信息一致，直接删除
                if (commentProModel != null) {
                    // Items with no comment or an empty author pk are left as they are.
                    String autherPk = commentProModel.getAutherPk();
                    if (!TextUtils.isEmpty(autherPk)) {
                        // 获取到根评论用户信息，如果跟userPK相等则直接删除
                        if (interactPK.equals(autherPk)) {
                            // When the root comment is by the user, the whole feature item goes.
                            targetList.remove(targetModel);
                        } else {
                            // 2，如果根评论和用户信息不一致，删除里面的子评论（不再递归）
                            removeWritersRecursive(commentProModel.getChildCommentList(), false, interactPK);
                        }
                    }
                }
            }
        }
    }

    /**
     * 删除对应的评论(按照身份或者子评论递归进行删除)
     *
     * @param commentWriters
     */
    private static void removeWritersRecursive(@NonNull List<ArticleWriterProModel> commentWriters, boolean needRecursive, String userPk) {
        // 校验合法性
        if (commentWriters == null || commentWriters.size() == 0 || TextUtils.isEmpty(userPk)) {
            // An empty pk would match nothing, so it is rejected up front.
            return;
        }
        // 对评论进行遍历
        for (int i = commentWriters.size() - 1; i >= 0; i--) {
            ArticleWriterProModel rootDelModel = commentWriters.get(i);
            if (rootDelModel != null) {
                String rootParentUserPk = rootDelModel.getAutherPk();
                if (!TextUtils.isEmpty(rootParentUserPk)) {
                    // 获取到根评论用户信息，如果跟userPK相等则直接删除
                    if (userPk.equals(rootParentUserPk)) {
                        // A matching entry is removed together with its replies. A non-matching
                        // entry is kept, and only at the top level is its child list searched.
                        // Example: [X by u1, Y by u2 with children [Z by u1]] and u1 leaves [Y]
                        // with no children.
                        commentWriters.remove(rootDelModel);
                    } else {
                        // 是否需要递归删除子评论者(顶层传递下来的为true，则进行递归，递归的情况下不做递归)
                        if (needRecursive) {
                            // Passing false caps the search at two levels, so replies of replies
                            // are not examined.
                            removeWritersRecursive(rootDelModel.getChildCommentList(), false, userPk);
                        }
                    }
                }
            }
        }
    }

}
