package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.view.View;
import android.widget.AdapterView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterModel;

class CommentDetailActivity$OnItemClickListener implements AdapterView.OnItemClickListener {
    final CommentDetailActivity activity;

    CommentDetailActivity$OnItemClickListener(CommentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if ((this.activity.mCommentAdapter != null) && (this.activity.mCommentAdapter.getCount() > 0)) {
            // position 0 is the list header
            ArticleWriterModel writerModel = (ArticleWriterModel) this.activity.mCommentAdapter.getItem(position - 1);
            if (writerModel != null) {
                String autherName = writerModel.getAuther_name();
                String commentPk = writerModel.getPk();
                String author = this.activity.getString(R.string.comment_other_comment_prefix) + autherName;
                this.activity.createArticleCommentActivity(this.activity.mChannelUrlModel.getComment_reply_url(), this.activity.mArticleModel.getPk(), 1, commentPk, author);
            }
        }
    }
}
