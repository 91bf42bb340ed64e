/*
 * Applies comment-page results from the detail page's fetch on the main looper, holding the
 * activity weakly. Message 2 builds a new adapter and message 4 appends to the existing one. After
 * every message, including 3, the footer text is recomputed, so it always reflects whether another
 * page can be fetched.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibodetail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterModel;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 评论加载结果：what 2 第一页（建列表），4 下一页（接在后面），3 没有评论了。还有下一页时底部提示点击加载更多。
 */
class DetailHandler extends Handler {
    private final WeakReference<WeiboDetailActivity> activityRef;

    DetailHandler(WeiboDetailActivity activity) {
        super(Looper.getMainLooper());
        activityRef = new WeakReference<>(activity);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        WeiboDetailActivity activity = activityRef.get();
        // Results are dropped once the activity is gone or before its list view exists.
        if (activity == null || activity.bodyListView == null) {
            return;
        }
        if (msg.what == 2) {
            activity.commentAdapter = new CommentAdapter(activity, (List<ArticleWriterModel>) msg.obj);
            activity.bodyListView.setAdapter(activity.commentAdapter);
        } else if (msg.what == 4 && activity.commentAdapter != null) {
            for (ArticleWriterModel comment : (List<ArticleWriterModel>) msg.obj) {
                activity.commentAdapter.addComment(comment);
            }
        }
        String next = activity.getCommentNextUrl();
        // Message 3 forces "no more". Otherwise a null or empty next URL does the same; for
        // example, message 4 with next "" still shows weibo_no_more_data.
        if (msg.what == 3 || next == null || next.length() == 0) {
            activity.setFooterText(activity.getString(R.string.weibo_no_more_data));
        } else {
            activity.setFooterText(activity.getString(R.string.article_comment_more));
        }
    }
}
