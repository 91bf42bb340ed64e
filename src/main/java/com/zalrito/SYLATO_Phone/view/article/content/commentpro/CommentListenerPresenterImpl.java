/*
 * Handles comment actions for the detail screen. It shows a delete confirmation that calls back
 * into the listener only when online, copies comment text, and opens the comment detail activity
 * with a filled bundle. It also starts a comment image share. Each share call replaces
 * mCommentDetailsShareEvent, so destory releases only the most recent share.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.utils.ClipboardUtil;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentDataBuilder;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;

public class CommentListenerPresenterImpl {
    @NonNull
    private final FragmentActivity mActivity ;
    private CommentDetailsShareEvent mCommentDetailsShareEvent;
    @NonNull
    private final OnItemClickCommentDetailListener mListener;

    public CommentListenerPresenterImpl(@NonNull FragmentActivity activity, @NonNull OnItemClickCommentDetailListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * 删除提醒
     * @param model
     * @param position
     */
    public void onShowDeleteCommentEvent(final ArticleWriterProModel model, final int position){
        YesNoDialogFragment dialogFragment = new YesNoDialogFragment();
        dialogFragment.setMessageString(mActivity.getResources().getString(R.string.delete_confirm));
        dialogFragment.setListener(new YesNoDialogFragment.YesNoDefaultListener() {
            @Override
            public void onYesButtonClick(View view) {
                // Network state is checked when the user confirms, not when the dialog opens;
                // offline confirmation only shows a toast.
                if (NetworkUtils.isNetworkConnected(mActivity)){
                    mListener.onClickDeleteCommentEvent(model, position);
                }else{
                    DialogUtils.showToastResId(R.string.net_error, Gravity.BOTTOM,mActivity);
                }
            }
        });
        dialogFragment.show(mActivity.getSupportFragmentManager(), YesNoDialogFragment.YES_NO_DIALOG_TAG);
    }

    /**
     * 复制评论内容
     * @param copyCommentTitle
     * @param copyCommentContent
     */
    public void onClickCopyCommentEvent(final String copyCommentTitle,final String copyCommentContent){
        // Any open DefaultMenuDialogFragment is dismissed before the text is copied.
        DefaultMenuDialogFragment.dismissExisting(mActivity.getSupportFragmentManager());
        // Above API 10 the helper receives both title and content. The older text clipboard branch
        // stores only the content.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            ClipboardUtil.copyToClipboard(mActivity, copyCommentTitle, copyCommentContent, R.string.article_comment_longclick_copy_tip);
        } else{
            ClipboardManager cbm = (ClipboardManager)mActivity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            cbm.setText(copyCommentContent);
            DialogUtils.showToastResId(R.string.article_comment_longclick_copy_tip, Gravity.BOTTOM, mActivity);
        }
    }

    /**
     * 进入评论详细页逻辑
     * @param model 当前的评论实体
     * @param blockPk 统计对应的参数
     * @param commentType 当前的评论分类
     * @param articleModel 当前文章的model
     */
    public void enterCommentDetailEvent(final ArticleWriterProModel model, final String blockPk,final String commentType, ArticleModel articleModel){
        if (model == null || mActivity == null){
           return;
        }

        String urlString = model.getMoreUrl();
        //因为mainapi的更多评论并没有更多评论的具体参数，因此需要在这里面进行更多评论的api拼接
        if (TextUtils.isEmpty(urlString)){
            urlString = String.format("http://comments.example/weibo/api_comment_article_url.php?act=mainComment&pk=%s&comment_type=%s&root_comment_pk=%s", model.getArticlePk(), commentType,model.getPk());
            model.setMoreUrl(urlString);
        }
        ReplyCommentDataBuilder replyCommentDataBuilder = new ReplyCommentDataBuilder();
        replyCommentDataBuilder.setCommentPk(model.getPk());
        replyCommentDataBuilder.setArticlePk(model.getArticlePk());
        replyCommentDataBuilder.setBlockPk(blockPk);
        // The builder's bundle carries the comment, article and block keys; the extras added after
        // it complete the arguments the detail screen is given.
        Bundle args = replyCommentDataBuilder.build();
        args.putParcelable("args_sub_comment", model.getArticleWriterProModel());
        args.putParcelable("share_comment_article_key",articleModel);
        args.putString("api_url_key",urlString);
        args.putString("comment_type",commentType);
        args.putParcelable("comment_username", model.getAutherInfoObj());
        args.putInt("come_from_where",1);
        Intent intent = CommentActivity.newIntent(mActivity, args);
        mActivity.startActivity(intent);
        // The transition is applied right after startActivity, so it affects this launch.
        mActivity.overridePendingTransition(R.anim.a_to_b_of_in, R.anim.a_to_b_of_out);
    }

    public void shareCommentEvent(ShareCommentModel shareCommentModel){
        if (shareCommentModel == null || mActivity == null){
            return;
        }
        // Drawing is asynchronous: the share menu appears only after the avatar load delivers its
        // bitmap.
        mCommentDetailsShareEvent = new CommentDetailsShareEvent(mActivity,shareCommentModel);
        mCommentDetailsShareEvent.drawShareCommentPic();
    }

    public void destory(){
        if(mCommentDetailsShareEvent != null){
            mCommentDetailsShareEvent.destory();
        }
    }
}
