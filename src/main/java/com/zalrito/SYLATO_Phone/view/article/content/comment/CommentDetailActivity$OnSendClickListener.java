package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.common.config.ArticlePkHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;

import java.util.Iterator;

class CommentDetailActivity$OnSendClickListener implements View.OnClickListener {
    final CommentDetailActivity activity;

    CommentDetailActivity$OnSendClickListener(CommentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean hasTengxuanCount = false;
        ChannelShareModel tengxunModel = null;
        // The Tengxun path needs a logged-in TENGXUN_PK account and a share model whose block pk
        // is "100003". The first match is used.
        if ((SocialAccountUtils.isBindByPk(ArticlePkHolder.TENGXUN_PK, this.activity)) && (this.activity.mChannelShareModelList != null) && (this.activity.mChannelShareModelList.size() > 0)) {
            Iterator<ChannelShareModel> iterator = this.activity.mChannelShareModelList.iterator();
            while (iterator.hasNext()) {
                ChannelShareModel shareModel = iterator.next();
                if ("100003".equals(shareModel.getBlock_pk())) {
                    hasTengxuanCount = true;
                    tengxunModel = shareModel;
                    break;
                }
            }
        }

        if (hasTengxuanCount) {
            String tengxunWeiboPrefix1;
            // With a null title the prefix is empty. Otherwise, title "A" and weburl "u" give "【A
            // u " followed by the postfix string.
            if (this.activity.mArticleModel.getTitle() == null) {
                tengxunWeiboPrefix1 = "";
            } else {
                tengxunWeiboPrefix1 = "【" + this.activity.mArticleModel.getTitle();
            }
            String origenContent = tengxunWeiboPrefix1 + " " + this.activity.mArticleModel.getWeburl() + " " + this.activity.getString(R.string.transmit_weibo_postfix);
            this.activity.createArticleCommentActivityAndToTengxun(this.activity.mChannelUrlModel.getComment_reply_url(), this.activity.mArticleModel.getPk(), 0, null, null, tengxunModel, origenContent);
        } else {
            // A plain new comment: type 0, with no comment pk and no author.
            this.activity.createArticleCommentActivity(this.activity.mChannelUrlModel.getComment_reply_url(), this.activity.mArticleModel.getPk(), 0, null, null);
        }
    }
}
