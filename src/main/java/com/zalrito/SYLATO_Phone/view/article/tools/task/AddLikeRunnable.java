/*
 * Sends a like vote for one comment, using the comment's pk and the pk of its article. When it
 * runs, the vote URL is read from the shared SnsApiService result. The CommentService is created
 * with the context given to the constructor.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.manager.CommentService;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

public class AddLikeRunnable implements Runnable {
    private ArticleWriterProModel commentProModel;
    private CommentService mAppCommentService;
    private boolean isWeekend;
    private String mWeekendUrl;
    public AddLikeRunnable(ArticleWriterProModel commentProModel, Context context, boolean isWeekend, String mWeekendUrl){
        this.commentProModel = commentProModel;
        this.mAppCommentService = new CommentService(context);
        this.isWeekend = isWeekend;
        this.mWeekendUrl = mWeekendUrl;
    }

    @Override
    public void run() {
        SnsApiService snsService = SnsApiService.getInstance();
        AppCommonApiModel commonApiModel = snsService.getCommonApiResult().getInfo();
        String url = mWeekendUrl;
        // Weekend votes use the supplied URL, falling back to the common weekend like URL when it
        // is empty. Other votes ignore the supplied URL and always use the common comment like
        // URL.
        if(isWeekend){
            if(TextUtils.isEmpty(url)){
                url = commonApiModel.getWl_comment_like_url();
            }
        }else {
            url = commonApiModel.getComment_like_url();
        }
        mAppCommentService.sendCommentVote(url,commentProModel.getPk(),commentProModel.getArticlePk());
    }
}
