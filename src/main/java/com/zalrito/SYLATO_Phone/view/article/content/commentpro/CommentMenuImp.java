/*
 * Builds and shows the long-press action menu for one comment; null or deleted comments get no
 * menu. The current user's own comment offers copy only, and a second-level comment offers copy
 * and report. Other comments add an object item first, whose label shows whether the comment was
 * already objected. Display labels and their VerticalMenuItem names are kept as two arrays in the
 * same order.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentUtils;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.ArticleCommentBuilder;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.post.VerticalItemMenuLayout;

/**
 * 详细页评论弹出框动作的事件封装类
 */
public class CommentMenuImp {
    private Context context;
    private VerticalItemMenuLayout.OnVerticalMenuItemClickListener verticalItemMenuListener;

    public CommentMenuImp(Context context, VerticalItemMenuLayout.OnVerticalMenuItemClickListener verticalItemMenuListener) {
        this.context = context;
        this.verticalItemMenuListener = verticalItemMenuListener;
    }

    /**
     * 长按评论实现代码
     *
     */
    public void onLongClickItemEvent(ArticleWriterProModel articleWriterProModel, final int curPosition, String commentAuthorPk, String commentDisplayName, String commendContent){

        if(articleWriterProModel == null ){
            return;
        }
        // 该条评论数据已经被删除，不再弹出操作菜单
        if (articleWriterProModel.isDeleteStat()) {
            return;
        }

        boolean isObjected = articleWriterProModel.isObjected();
        String[] menuTitleArray = null;
        String[] menuTitleFluent = null;

        String copyTitle = context.getString(R.string.comment_menu_copy);
        String informTitle = context.getString(R.string.comment_menu_report);
        String toObjectTitle = context.getString(R.string.comment_menu_object);

        String copyTitleValue = VerticalItemMenuLayout.VerticalMenuItem.Is_Article_Comment_Copy.name();

        //当前用户自己的评论
        if(CommentUtils.isCurUser(context,commentAuthorPk)){
            menuTitleArray = new String[]{copyTitle};
            menuTitleFluent = new String[]{copyTitleValue};
        }else {
            //文章内的普通评论
            if (articleWriterProModel.isSecondComment()) {
                menuTitleArray = new String[]{copyTitle, informTitle};
                menuTitleFluent = new String[]{copyTitleValue, VerticalItemMenuLayout.VerticalMenuItem.Is_Article_Inform.name()};
            } else {
                // The item keeps the Is_Article_Object name even when its label shows the comment
                // was already objected.
                String title = isObjected ? context.getString(R.string.comment_objected) : toObjectTitle;
                menuTitleArray = new String[]{title, copyTitle, informTitle};
                menuTitleFluent = new String[]{VerticalItemMenuLayout.VerticalMenuItem.Is_Article_Object.name(), copyTitleValue, VerticalItemMenuLayout.VerticalMenuItem.Is_Article_Inform.name()};
            }
        }

        //组装评论菜单所需的数据
        ArticleCommentBuilder articleCommentBuilder = new ArticleCommentBuilder();
        articleCommentBuilder.setModel(articleWriterProModel);
        articleCommentBuilder.setPosition(curPosition);
        articleCommentBuilder.setTitleArrayField(menuTitleArray);
        articleCommentBuilder.setTitleArrayFluent(menuTitleFluent);
        articleCommentBuilder.setAuthorName(commentDisplayName);
        //评论内容里携带了额外信息，直接取出冒号后面的具体内容
        String commentContent = commendContent.substring(commendContent.indexOf(":")+1);
        articleCommentBuilder.setContent(commentContent);
        DefaultMenuDialogFragment menuDialogFragment = DefaultMenuDialogFragment.newInstance(articleCommentBuilder);
        menuDialogFragment.setItemClickListener(verticalItemMenuListener);
        // The context passed to the constructor must be a FragmentActivity, since this cast is how
        // the fragment manager is reached.
        FragmentActivity fragmentActivity = ((FragmentActivity)context);
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        DefaultMenuDialogFragment.show(fragmentManager,menuDialogFragment);
        // The event is logged only after the menu is shown, so null or deleted comments are not
        // counted.
        AnalyticsManager.getInstance().trackEvent(context, "CommentMenuClick", "CommentMenuClick");
    }

}
