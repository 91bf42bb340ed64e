/*
 * Routes taps on a vertical comment menu to the comment-detail callbacks. When the clicked
 * dialog's builder is an ArticleCommentBuilder, the chosen menu item picks which
 * OnItemClickCommentDetailListener method runs. Most items pass the builder's model and position;
 * copy passes the author name and the comment text instead. Copy, report and oppose taps also log
 * an analytics event, while reply and delete do not. The listener and context are fixed at
 * construction and used on every click.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.content.Context;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.ArticleCommentBuilder;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogBuilder;
import com.zalrito.SYLATO_Phone.view.post.VerticalItemMenuLayout;

public class MenuListener implements VerticalItemMenuLayout.OnVerticalMenuItemClickListener {
    OnItemClickCommentDetailListener listener;
    Context context;

    public MenuListener(OnItemClickCommentDetailListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onVerticalMenuItemClick(DialogBuilder builder, VerticalItemMenuLayout.VerticalMenuItem verticalMenuItem) {
        // Builders of any other type are ignored, as are menu items with no case below; nothing is
        // logged for them.
        if (builder instanceof ArticleCommentBuilder) {
            ArticleCommentBuilder articleBuilder = (ArticleCommentBuilder) builder;
            switch (verticalMenuItem) {
                case Is_Article_Reply:
                    listener.onClickReplyCommentEvent(articleBuilder.getModel(), articleBuilder.getPosition());
                    break;
                case Is_Article_Comment_Copy:
                    // The analytics label is read from a string resource, so its text follows the
                    // current locale.
                    String copyStr = context.getString(R.string.comment_press_copy);
                    AnalyticsManager.getInstance().trackEvent(context, "CommentPress", copyStr);
                    listener.onClickCopyCommentEvent(articleBuilder.getAuthorName(), articleBuilder.getContent());
                    break;
                case Is_Article_Inform:
                    listener.onClickInformCommentEvent(articleBuilder.getModel(), articleBuilder.getPosition());
                    // Unlike copy, the report event is tracked after the callback has run, so a
                    // callback that throws skips the log.
                    String reportstr = context.getString(R.string.comment_press_report);
                    AnalyticsManager.getInstance().trackEvent(context, "CommentPress", reportstr);
                    break;
                case Is_Article_Delete:
                    listener.onClickDeleteCommentEvent(articleBuilder.getModel(), articleBuilder.getPosition());
                    break;
                case Is_Article_Object:
                    listener.onClickObjectCommentEvent(articleBuilder.getModel(), articleBuilder.getPosition());
                    // isLiked() is read after onClickObjectCommentEvent returns, so it sees any
                    // change that callback made to the model. When it is true, the like callback
                    // also runs for the same position.
                    if (articleBuilder.getModel().isLiked()) {
                        listener.onClickLikeCommentEvent(articleBuilder.getModel(), articleBuilder.getPosition());
                    }

                    //评论详情反对点赞
                    AnalyticsManager.getInstance().trackEvent(context, "CommentMenuOpposeClick", "CommentMenuOpposeClick");
                    break;
            }
        }

    }
}
