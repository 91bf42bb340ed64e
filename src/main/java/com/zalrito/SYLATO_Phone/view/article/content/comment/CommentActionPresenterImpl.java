/*
 * Applies comment actions to a list of top-level comment models shared with the adapter, changing
 * the models in place and then refreshing the adapter. A new comment is attached under the parent
 * whose pk matches, or else put at the top. Deletion reads its keys from an Intent, and liked and
 * objected flags are copied from records in CommentUtils and CommentObjectUtils. The list is held
 * by reference, so every change here is visible to whoever else holds it.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleCommentAdapter;
import com.zalrito.SYLATO_Phone.view.article.content.ShareCommentPopupWinowShareDB;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolUserHelper;

import java.util.ArrayList;
import java.util.List;

public class CommentActionPresenterImpl implements CommentActionPresenter {

    @NonNull
    private final ArticleCommentAdapter mCommentAdapter;
    @NonNull
    private final List<ArticleWriterProModel> mCommentDatas;

    /**
     * Keeps references to both; the list is edited in place, never replaced.
     */
    public CommentActionPresenterImpl(@NonNull ArticleCommentAdapter commentsAdapter, @NonNull List<ArticleWriterProModel> mCommentDatas) {
        mCommentAdapter = commentsAdapter;
        this.mCommentDatas = mCommentDatas;
    }

    //增加评论操作,是顶级评论还是二级评论
    @Override
    public void insertComment(@NonNull ArticleWriterProModel topModel, String replyType, @NonNull Context context, boolean isShowCommentShare) {
        boolean isSuccessReplyTop = false;
        /**
         * 回复的时候PK等于父pk
         */
        for (ArticleWriterProModel model : mCommentDatas) {
            if ((model != null) && (TextUtils.equals(model.getPk(), replyType))) {
                int replyNum = model.getReplyNum() + 1;
                model.setReplyNum(replyNum + "");
                List<ArticleWriterProModel> childModels = model.getChildCommentList();
                if (childModels == null) {
                    childModels = new ArrayList<>();
                }
                childModels.add(topModel);
                model.setChildCommentList(childModels);
                isSuccessReplyTop = true;
                break;
            }

        }
        if (!isSuccessReplyTop) {
            mCommentDatas.add(0, topModel);
        }
        //更新上次点击的Pk
        ShareCommentPopupWinowShareDB.getInstance(context).setCommentModelPK(topModel.getPk());
        // The share flag is set before the refresh so the redrawn rows use it.
        mCommentAdapter.setShowCommentShare(isShowCommentShare);
        mCommentAdapter.notifyDataSetChanged();

    }

    //如果为顶级评论,直接删除即可,如果是二级评论则需要拆分删除
    @Override
    public void deleteComment(Intent intent) {
        String deleteMainKey = intent.getStringExtra("args_article_main_key");
        String deleteSubKey = intent.getStringExtra("args_article_sub_key");
        ArticleWriterProModel oldSubModel = intent.getParcelableExtra("comment_model_args_key");
        if (TextUtils.isEmpty(deleteMainKey) || TextUtils.isEmpty(deleteSubKey)) {
            return;
        }
        // Each removal is followed by a break, so no for-each loop goes on over a list it has just
        // changed.
        for (ArticleWriterProModel topModel : mCommentDatas) {
            if ((topModel != null) && (TextUtils.equals(topModel.getPk(), deleteMainKey))) {
                List<ArticleWriterProModel> subModel = topModel.getChildCommentList();
                if (TextUtils.equals(topModel.getPk(), deleteSubKey)) {
                    //说明是需要删除的顶级评论
                    topModel.setStat(("2"));
                    if (subModel == null || subModel.isEmpty()) {
                        mCommentDatas.remove(topModel);
                    }
                    break;
                } else {
                    //说明是二级评论,需要判断list中是否有值,减少评论数量
                    if (subModel != null && !subModel.isEmpty()) {
                        for (ArticleWriterProModel childModel : subModel) {
                            if ((childModel != null) && TextUtils.equals(childModel.getPk(), deleteSubKey)) {
                                subModel.remove(childModel);
                                if (oldSubModel != null && subModel.size() < 3) {
                                    subModel.add(oldSubModel);
                                }
                                //后续二级评论减少数量,为empty的时候就直接删除即可了
                                if (topModel.isDeleteStat() && subModel.isEmpty()) {
                                    //删除topModel
                                    mCommentDatas.remove(topModel);
                                }
                                break;
                            }
                        }
                        int replyNum = topModel.getReplyNum() - 1;
                        topModel.setReplyNum(replyNum + "");
                        break;
                    }
                }
            }
        }
        // Refreshes even when no comment matched.
        mCommentAdapter.notifyDataSetChanged();
    }


    /**
     * 评论列表某些评论喜欢和踩
     */
    @Override
    public void ensureLikeAndObjected(@NonNull Context context) {
        //校验
        if (mCommentDatas.isEmpty()) {
            return;
        }
        //为所有的一级二级父评论,赋值
        for (ArticleWriterProModel model : mCommentDatas) {
            if (model == null) {
                continue;
            }
            ensureOneModelLikeAndObjected(context, model);

        }
        mCommentAdapter.notifyDataSetChanged();
    }


    /**
     * 单model的踩和喜欢操作
     */
    @Override
    public void ensureOneModelLikeAndObjected(@NonNull Context context, @NonNull ArticleWriterProModel model) {
        //主model
        List<String> likedCommentList = CommentUtils.getAllCommentLikedRecorder(context);
        List<String> objectedCommentList = CommentObjectUtils.getAllCommentObjectedRecorder(context);
        boolean isLiked = likedCommentList.contains(model.getPk());
        model.setLiked(isLiked, KolUserHelper.getUserLevelFlag(context));
        boolean isObjected = objectedCommentList.contains(model.getPk());
        model.setObjected(isObjected);
        //二级model
        List<ArticleWriterProModel> subModels = model.getChildCommentList();
        if (subModels == null || subModels.isEmpty()) {
            return;
        }
        for (ArticleWriterProModel subModel : subModels) {
            if (subModel == null) {
                continue;
            }
            boolean isSubModelLiked = likedCommentList.contains(subModel.getPk());
            subModel.setLiked(isSubModelLiked, KolUserHelper.getUserLevelFlag(context));
            boolean isSubModeObjected = objectedCommentList.contains(subModel.getPk());
            subModel.setObjected(isSubModeObjected);
        }
    }


}
