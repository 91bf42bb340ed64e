/*
 * Removes comments by blocked authors from a comment result in place. Each writer's author pk is
 * matched against an instance id list and a static pk set shared by all instances. setBlockedIds
 * and updateBlockedAuthor feed those two sources. filterComments then walks every top-level
 * comment's writer list, dropping matches and, for kept writers, their matching direct replies.
 * isFiltered reports afterwards whether anything was dropped, and applyTipTheme colours the tip
 * view that tells the reader so.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleCommentProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Use one instance per filtering job: the filtered flag is set by any removal and never reset,
 * while blockedAuthorPks is static and shared across instances.
 */
public class CommentFilter {
    // 用于存储被过滤的用户pk
    private static HashSet<String> blockedAuthorPks;
    // flag是否过滤过
    private boolean filtered = false;

    // 用于存储需要过滤的用户信息
    private List<String> blockedIds;

    /**
     * 更新需要过滤的用户列表
     *
     * @param blockedIds
     */
    public void setBlockedIds(ArrayList<String> blockedIds) {
        // 更新
        this.blockedIds = blockedIds;

        // 最多只保留500个
        if (this.blockedIds != null && this.blockedIds.size() > 500) {
            // Keeps only the first 500 ids; for example, a 620-entry list is cut to indices 0 to
            // 499, so ids past that point are never matched.
            this.blockedIds = this.blockedIds.subList(0, 500);
        }
    }

    /**
     * 过滤列表中用户的评论（请务必在子线程做这个事情）
     *
     * @param appCommentProResult
     */
    @WorkerThread
    public void filterComments(AppCommentProResult appCommentProResult) {
        // 不需要过滤
        if ((blockedIds == null || blockedIds.size() == 0)
                && (blockedAuthorPks == null || blockedAuthorPks.isEmpty())) {
            // Filtering is skipped only when both the id list and the shared static set are empty.
            return;
        }

        // 非法数据
        if (!AppCommentProResult.isNormal(appCommentProResult) || appCommentProResult.getCommentContents() == null) {
            // Invalid or empty results pass through untouched, and filtered stays false.
            return;
        }
        // 对一级评论进行倒序过滤
        ArrayList<ArticleCommentProModel> commentContents = appCommentProResult.getCommentContents();
        // 倒序遍历
        for (int i = commentContents.size() - 1; i >= 0; i--) {
            // Walks back to front; top-level entries themselves are never removed here, only the
            // writer lists inside them.
            ArticleCommentProModel articleCommentProModel = commentContents.get(i);
            if (articleCommentProModel != null) {
                // Starts the two-level pass: true lets this level descend once into each kept
                // writer's child list.
                filterWriters(articleCommentProModel.getCommentWriters(), true);
            }
        }
    }

    // 对评论评论等（子评论）进行过滤（递归处理）
    private void filterWriters(@NonNull List<ArticleWriterProModel> commentWriters, boolean needRecursive) {
        // The null check stays despite @NonNull because model getters are passed straight in.
        if (commentWriters == null || commentWriters.size() == 0) {
            return;
        }
        // 对评论进行倒序过滤
        for (int i = commentWriters.size() - 1; i >= 0; i--) {
            // Back-to-front order keeps the indices of unvisited entries valid after a remove.
            // Example: writers [A blocked, B, C blocked] visits C (removed), B (kept, children
            // checked) and A (removed), leaving [B] with filtered set to true.
            ArticleWriterProModel writerProModel = commentWriters.get(i);
            if (writerProModel != null) {
                String autherPk = writerProModel.getAutherPk();
                // Writers without an author pk are kept, and their replies go unchecked.
                if (!TextUtils.isEmpty(autherPk)) {
                    // 当前这条/回复被过滤掉
                    if ((blockedIds != null && blockedIds.contains(autherPk)) || isBlockedAuthor(autherPk)) {
                        // The list is changed in place, so callers holding the result see the
                        // shorter list.
                        commentWriters.remove(writerProModel);
                        // 记录
                        filtered = true;
                    } else {
                        // 如果需要递归过滤下层回复
                        if (needRecursive) {
                            // 过滤二级评论
                            filterWriters(writerProModel.getChildCommentList(), false);
                        }
                    }
                }
            }
        }
    }

    /**
     * @return 返回是否过滤过
     */
    public boolean isFiltered() {
        // True once this instance has removed any writer, across all filterComments calls.
        return filtered;
    }

    /**
     * 给过滤评论的tip设置主题
     *
     * @param noticeLayout
     * @param mContext
     */
    public static void applyTipTheme(@NonNull View noticeLayout, @NonNull Context mContext) {
        // Guards against nulls even though the parameters are annotated @NonNull.
        if (noticeLayout == null || mContext == null) {
            return;
        }

        // The layout must contain all three ids; the setters below use these views without null
        // checks.
        TextView filterTextView = noticeLayout.findViewById(R.id.filter_comment_tv);
        View leftDivider = noticeLayout.findViewById(R.id.filter_comment_tip_left_divider_v);
        View rightDivider = noticeLayout.findViewById(R.id.filter_comment_tip_right_divider_v);
        // Night mode picks the night text and divider colours; both dividers always get the same
        // colour.
        if (PersonalizeSettings.isNightMode(mContext)) {
            filterTextView.setTextColor(ContextCompat.getColor(mContext, R.color.filter_comment_tip_night_color));
            leftDivider.setBackgroundResource(R.color.filter_comment_tip_divider_night_color);
            rightDivider.setBackgroundResource(R.color.filter_comment_tip_divider_night_color);
        } else {
            filterTextView.setTextColor(ContextCompat.getColor(mContext, R.color.filter_comment_tip_color));
            leftDivider.setBackgroundResource(R.color.filter_comment_tip_divider_color);
            rightDivider.setBackgroundResource(R.color.filter_comment_tip_divider_color);
        }
    }

    /**
     * 更新用户过滤情况
     *
     * @param userPk
     * @param isDelete
     */
    public static void updateBlockedAuthor(String userPk, boolean isDelete) {
        // 非法数据
        if (TextUtils.isEmpty(userPk)) {
            // Empty pks are ignored, so the set never holds an empty key.
            return;
        }
        // 初始化
        if (blockedAuthorPks == null) {
            // The set is created lazily, which is why isBlockedAuthor must tolerate a null set
            // before the first update.
            blockedAuthorPks = new HashSet<>();
        }
        // isDelete true adds the pk to the blocked set, and false takes it out again; removing an
        // absent pk does nothing.
        if (isDelete) {
            blockedAuthorPks.add(userPk);
        } else {
            blockedAuthorPks.remove(userPk);
        }
    }

    /**
     * 判断用户是否被过滤
     *
     * @param pk
     * @return
     */
    private static boolean isBlockedAuthor(String pk) {
        // 非法数据
        if (TextUtils.isEmpty(pk) || blockedAuthorPks == null) {
            // No set yet means no pk has been added through updateBlockedAuthor.
            return false;
        }

        // 判断
        return blockedAuthorPks.contains(pk);
    }
}
