/*
 * Routes taps on personal-center SNS messages to the right screen, menu or background report, and
 * implements SnsMessageCallback for a message list. shouldHandleMessage reads the message's object
 * type and action type and hands off to per-type handlers. These open articles, posts, web pages
 * or profiles, or show a DefaultMenuDialogFragment whose item listener calls back into this
 * handler and ends with closeMenu. shouldDismissMessage opens nothing but a post's topic list. The
 * context, fragment manager and host fragment given at construction are shared by all paths: many
 * of them cast the context to Activity, and reply drafts live in the host fragment's arguments.
 * Reports run on AsyncTasks or the thread pool, and the AsyncTask ones post a notification with
 * the server's message.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsMessageModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsObjectModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SuperTopicModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.manager.analytics.StatEventNames;
import com.zalrito.SYLATO_Phone.manager.CommentService;
import com.zalrito.SYLATO_Phone.utils.CommentType;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.MessageType;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentDataBuilder;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentDetailFragment;
import com.zalrito.SYLATO_Phone.view.article.content.sns.SnsArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogBuilder;
import com.zalrito.SYLATO_Phone.view.post.GroupDetailActivity;
import com.zalrito.SYLATO_Phone.view.post.GroupPostActivity;
import com.zalrito.SYLATO_Phone.view.post.PostCommentParams;
import com.zalrito.SYLATO_Phone.view.post.PostListActivity;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.post.VerticalItemMenuLayout;
import com.zalrito.SYLATO_Phone.view.post.write.ReplyWithImageActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.SnsMessageCallback;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.SYLATO_Phone.view.snspro.CommentReplyBuilder;
import com.zalrito.SYLATO_Phone.view.snspro.FeedModel;
import com.zalrito.SYLATO_Phone.view.snspro.SnsNavigator;

import java.lang.ref.WeakReference;

/**
 * Keeps no per-message state; each call works from the model it receives plus the context,
 * fragment manager and fragment captured at construction.
 */
public class SnsMessageActionHandler implements SnsMessageCallback{
    private SnsUserModel userModel;
    /**
     * Used as a plain Context and, in most navigation paths, cast to Activity, so those paths
     * throw ClassCastException unless an Activity is passed in.
     */
    private Context context;
    /**
     * Set only when the fragment is a PersonalSnsMessageFragment; otherwise it stays null.
     */
    private View view;
    /**
     * Shows the menu dialogs and closes them again; handlePostAction and closeMenu skip their work
     * when it is null, while the other menu methods pass it to DefaultMenuDialogFragment.show as
     * is.
     */
    private FragmentManager fragmentManager;
    /**
     * Its arguments bundle holds the reply draft under restoredReplyContent; without a fragment or
     * arguments, drafts are neither saved nor restored.
     */
    private Fragment fragment;

    /**
     * Package-private, so only code in this package builds the handler; the refresh view is looked
     * up only for a PersonalSnsMessageFragment host.
     */
    SnsMessageActionHandler(Context context, SnsUserModel userModel, FragmentManager fragmentManager, Fragment fragment){
        this.fragmentManager = fragmentManager;
        this.fragment=fragment;
        this.context = context;
        this.userModel = userModel;
        if (fragment instanceof PersonalSnsMessageFragment) {
            this.view = ((PersonalSnsMessageFragment) fragment).getRefreshView();
        }
    }

    /**
     * Returns false only for a null model or a negative position. Every other path returns true,
     * even when the chosen case does nothing, such as a like on a feed or an unrecognised object
     * type.
     */
    @Override
    public boolean shouldHandleMessage(SnsMessageModel model, int position) {
        if (model == null || position < 0){
            return false;
        }
        SnsObjectModel snsObject = model.getObject();
        // A message without an object opens the sender's profile instead. It still counts as
        // handled when the sender is not a SYLATO user and nothing opens.
        if (snsObject == null){
            openUserProfile(model.getMessageUser());
            return true;
        }
        // Both raw values become enums here: the outer switch uses the object type, and the
        // handlers below refine the choice by action type.
        CommentType source_type = CommentType.fromValue(snsObject.getObject_type());
        MessageType actionType = MessageType.fromValue(model.getActionType());
        switch (source_type){
            // Feed comments and feed posts share one menu and ignore likes; passing true for a
            // feed comment trims that menu to the reply item only.
            case isFeedDetailComment:{
                if (actionType!=MessageType.isLike){
                    showSnsCommentMenu(snsObject,true);
                }
                break;
            }
            case isFeedDetail:{
                if(actionType!=MessageType.isLike){
                    showSnsCommentMenu(snsObject,false);
                }
                break;
            }
            case isArticleComment:{
                handleArticleCommentAction(actionType,snsObject,model);
                break;
            }
            // Posts and post comments take the same path, and handlePostAction decides from the
            // action whether to open the post or show the discussion menu.
            case isPost:
            case isPostComment:{
                handlePostAction(actionType,snsObject);
                break;
            }
            case isSuperTopic:
                handleSuperTopicAction(actionType, snsObject, model);
                break;
            // A web object is wrapped in a fresh RecommendItemModel so that RecommendItemRouter
            // can open it; a missing WebUrlModel or context skips it, but the call still returns
            // true.
            case isWeb:{
                WebUrlModel webModel = snsObject.getWebUrlModel();
                if(webModel==null||context==null){
                    break;
                }
                RecommendItemModel itemModel = new RecommendItemModel();
                itemModel.setWeb(webModel);
                RecommendItemRouter.openWeb(itemModel,context);
                break;
            }
            default:break;
        }
        return true;
    }

    /**
     * 处理超话信息
     *
     * @param actionType 操作类型
     * @param snsObject  需要处理的对象
     * @param model      消息对象
     */
    private void handleSuperTopicAction(@NonNull MessageType actionType, @NonNull SnsObjectModel snsObject, @NonNull SnsMessageModel model) {
        // With no super-topic model nothing happens. isLikeComment opens the child URL, and
        // isReplyComment shows the comment menu if the comment exists and is not deleted. Any
        // other action opens the topic's main web URL, with the topic's need-user-info flag in
        // every case.
        SuperTopicModel superTopicModel = snsObject.getSuperTopicModel();
        if (superTopicModel == null) return;
        switch (actionType) {
            case isLikeComment: {
                openWebUrl(superTopicModel.getChildUrl(), superTopicModel.isNeedUserInfo());
                break;
            }
            case isReplyComment: {
                ArticleWriterProModel commentModel = snsObject.getComment();
                // Here a null comment is treated like a deleted one: only the toast appears and
                // the menu is skipped.
                if (commentModel == null || commentModel.isDelete()) {
                    DialogUtils.showToast(context.getString(R.string.comment_deleted), Gravity.BOTTOM, context);
                    return;
                }
                showMineMessageMenu(snsObject, model);
                break;
            }
            default: {
                openWebUrl(superTopicModel.getWebUrl(), superTopicModel.isNeedUserInfo());
                break;
            }
        }
    }

    /**
     * 打开web url
     *
     * @param webUrl       网页链接
     * @param isNeedUserInfo 是否添加用户信息
     */
    private void openWebUrl(@NonNull String webUrl, boolean isNeedUserInfo) {
        // A new AdLinkRouter is built on each call with the shared context, and null is passed as
        // the last argument of openWebPageDefault.
        AdLinkRouter linkRouter = new AdLinkRouter(context);
        linkRouter.openWebPageDefault(webUrl, isNeedUserInfo, null);
    }

    /**
     * Comments and replies open the post directly when the post is marked deleted, and otherwise
     * show the discussion menu. isClose does nothing, and any other action opens the post.
     */
    private void handlePostAction(MessageType actionType, SnsObjectModel snsObject) {
        switch (actionType){
            case isReplyComment:
            case isComment:{
                GroupPostModel postModel = snsObject.getPostModel();
                // equalsIgnoreCase runs on the literal, so a null isDelete counts as not deleted.
                // Any case of y matches, and a null postModel also falls through to the menu.
                if(postModel!=null&&"y".equalsIgnoreCase(postModel.getIsDelete())){
                    openPost(snsObject);
                }else{
                    // Without a fragment manager the menu cannot be shown, so the tap does
                    // nothing.
                    if(fragmentManager!=null){
                        DefaultMenuDialogFragment fragment = createDiscussionMenu(snsObject);
                        DefaultMenuDialogFragment.show(fragmentManager, fragment);
                    }
                }
                break;
            }
            case isClose:break;
            default:openPost(snsObject);
            break;
        }
    }

    /**
     * The cases are positions in MessageType's declaration order, not named constants, so
     * reordering or inserting enum constants changes which actions reach each branch.
     */
    private void handleArticleCommentAction(MessageType actionType, SnsObjectModel snsObject, SnsMessageModel model) {
        // 按操作类型的序号分支
        switch (actionType.ordinal()) {
            // Ordinal 4 opens the article; openArticle ignores a null article.
            case 4: {
                ArticleModel articleModel = snsObject.getArticle();
                openArticle(articleModel);
                break;
            }
            // Ordinals 2 and 3 show the comment menu unless the article comment is marked deleted.
            // Unlike the super-topic path, a null comment still gets the menu here.
            case 2:
            case 3: {
                ArticleWriterProModel commentModel = snsObject.getArticleComment();
                if (commentModel != null && commentModel.isDelete()) {
                    DialogUtils.showToast(context.getString(R.string.comment_deleted), Gravity.BOTTOM, context);
                    return;
                }
                showMineCommentMenu(snsObject, model);
                break;
            }
            // Any other ordinal does nothing, and shouldHandleMessage still returns true.
            default: {
                break;
            }
        }
    }

    /**
     * 显示超话评论菜单
     */
    private void showMineMessageMenu(@NonNull final SnsObjectModel snsObjectModel, @NonNull final SnsMessageModel messageModel) {
        // The items are given as VerticalMenuItem names, and the listener below switches on those
        // same constants; the visible text comes from the mine_message_comment_menu_array
        // resource.
        String[] menuTitles = {
                VerticalItemMenuLayout.VerticalMenuItem.Mine_Message_Reply.name(),
                VerticalItemMenuLayout.VerticalMenuItem.Mine_Message_Read_Article.name(),
                VerticalItemMenuLayout.VerticalMenuItem.Mine_Message_Delete.name(),
                VerticalItemMenuLayout.VerticalMenuItem.Mine_Message_Report.name()
        };
        DialogBuilder builder = new DialogBuilder().setTitleArrayId(R.array.mine_message_comment_menu_array)
                .setTitleArray(menuTitles);
        DefaultMenuDialogFragment fragment = DefaultMenuDialogFragment.newInstance(builder);
        // The super-topic check comes after the fragment is built but before the listener is set
        // or the dialog shown, so a null model shows nothing at all.
        final SuperTopicModel superTopicModel = snsObjectModel.getSuperTopicModel();
        if (superTopicModel == null) return;
        fragment.setItemClickListener(new VerticalItemMenuLayout.OnVerticalMenuItemClickListener() {
            @Override
            public void onVerticalMenuItemClick(DialogBuilder builder, VerticalItemMenuLayout.VerticalMenuItem item) {
                switch (item) {
                    case Mine_Message_Read_Article: {
                        // Read Article opens the topic's main web URL, while Reply below opens its
                        // comment-detail URL.
                        openWebUrl(superTopicModel.getWebUrl(), superTopicModel.isNeedUserInfo());
                        break;
                    }
                    case Mine_Message_Reply: {
                        openWebUrl(superTopicModel.getCommentDetailUrl(), superTopicModel.isNeedUserInfo());
                        break;
                    }
                    case Mine_Message_Delete: {
                        //删除消息
                        if (context != null) {
                            // The delete runs through SnsFetchTask with the current user's uid
                            // from AppSettings plus the message id and type; the context check
                            // guards that AppSettings lookup.
                            SnsFetchTask task = new SnsFetchTask(AppSettings.getInstance(context).getUid(), messageModel.getId(), messageModel.getMsg_type());
                            task.execute();
                        }
                        break;
                    }
                    case Mine_Message_Report: {
                        reportComment(snsObjectModel);
                        break;
                    }
                    default:
                        break;
                }
                // Runs after every item, including unrecognised ones, so the dialog closes
                // whatever was picked.
                closeMenu();
            }
        });
        DefaultMenuDialogFragment.show(fragmentManager, fragment);
    }

    /**
     * 超话举报评论
     *
     * @param commentObjectModel 评论对象
     */
    private void reportComment(@NonNull SnsObjectModel commentObjectModel) {
        // The report needs the topic's group id and the comment's pk and type, so a missing
        // super-topic, comment or context sends nothing. The URL comes from the cached common API
        // result.
        SuperTopicModel superTopicModel = commentObjectModel.getSuperTopicModel();
        ArticleWriterProModel commentModel = commentObjectModel.getComment();
        if (superTopicModel == null || commentModel == null || context == null) return;
        String reportUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getReport_url();
        CommentReportTask commentReportTask = new CommentReportTask(reportUrl, context, superTopicModel.getGroupId(), commentModel.getPk(), commentModel.getCommentType());
        // Runs off the main thread through ThreadPoolManager; unlike the AsyncTask reports below,
        // nothing here shows a result.
        ThreadPoolManager.getInstance().postTask(commentReportTask);
    }

    /**
     * Offers the same four items as the super-topic menu, but acts on the article. Read opens it
     * in the native article screen, reply goes through buildReplyCommentBundle, delete uses
     * SnsFetchTask, and report files an article comment report.
     */
    private void showMineCommentMenu(final SnsObjectModel snsObjectModel, final SnsMessageModel messageModel) {
        String[] menuTitles = {
                VerticalItemMenuLayout.VerticalMenuItem.Mine_Message_Reply.name(),
                VerticalItemMenuLayout.VerticalMenuItem.Mine_Message_Read_Article.name(),
                VerticalItemMenuLayout.VerticalMenuItem.Mine_Message_Delete.name(),
                VerticalItemMenuLayout.VerticalMenuItem.Mine_Message_Report.name()
        };
        DialogBuilder builder = new DialogBuilder().setTitleArrayId(R.array.mine_message_comment_menu_array)
                .setTitleArray(menuTitles);
        DefaultMenuDialogFragment fragment = DefaultMenuDialogFragment.newInstance(builder);
        fragment.setItemClickListener(new VerticalItemMenuLayout.OnVerticalMenuItemClickListener() {
            @Override
            public void onVerticalMenuItemClick(DialogBuilder builder, VerticalItemMenuLayout.VerticalMenuItem item) {
                switch (item){
                    case Mine_Message_Read_Article:{
                        ArticleModel articleModel = snsObjectModel.getArticle();
                        openArticle(articleModel);
                        break;
                    }
                    case Mine_Message_Reply:{
                        // buildReplyCommentBundle starts the comment detail screen itself and then
                        // returns the reply bundle.
                        onBundleReceived(buildReplyCommentBundle(snsObjectModel));
                        break;
                    }
                    case Mine_Message_Delete:{
                        // Both the message model and the context are checked before the delete
                        // task is built.
                        if(messageModel!=null&&context!=null){
                            SnsFetchTask task = new SnsFetchTask(AppSettings.getInstance(context).getUid(),messageModel.getId(),messageModel.getMsg_type());
                            task.execute();
                        }
                        break;
                    }
                    case Mine_Message_Report:{
                        // reportArticle reads the article's keys and the comment's pk without null
                        // checks, so both objects must be present here.
                        ArticleModel articleModel = snsObjectModel.getArticle();
                        ArticleWriterProModel comment = snsObjectModel.getComment();
                        reportArticle(comment, articleModel, context);
                        break;
                    }
                    default:break;
                }
                closeMenu();
            }
        });
        DefaultMenuDialogFragment.show(fragmentManager, fragment);
    }
    /**
     * Takes the general report URL from the cached common API info and starts an ArticleReportTask
     * with the article pk, its app_ids and the comment pk, in the task constructor's order.
     */
    private void reportArticle(ArticleWriterProModel comment, ArticleModel articleModel, Context ctx){
        String app_ids = articleModel.getApp_ids();
        String pk = articleModel.getPk();
        SnsApiService snsApiService = SnsApiService.getInstance();
        AppCommonApiModel commonApiModel =snsApiService.getCommonApiResult().getInfo();
        String reportUrl =commonApiModel.getReport_url();
        ArticleReportTask task = new ArticleReportTask(context,reportUrl,pk,app_ids,comment.getPk());
        task.execute();
    }
    /**
     * Uses the comment report URL instead of the general one. The feed pk fills both the
     * article-pk and the app-ids slots, next to the comment pk.
     */
    private void reportFeedComment(ArticleWriterProModel comment, FeedModel feedModel, Context ctx){
        String app_ids = feedModel.getPk();
        String pk = feedModel.getPk();
        SnsApiService snsApiService = SnsApiService.getInstance();
        AppCommonApiModel commonApiModel =snsApiService.getCommonApiResult().getInfo();
        String reportUrl =commonApiModel.getComment_report_url();
        ArticleReportTask task = new ArticleReportTask(context,reportUrl,app_ids,pk,comment.getPk());
        task.execute();
    }
    /**
     * Reply data comes from the article and its comment: the block pk is the article's app_ids,
     * the article pk is its pk, and replies go to the comment reply URL. Before returning, it also
     * stamps the article pk onto the comment and opens CommentActivity with a slide transition, so
     * calling it has a visible effect.
     */
    private Bundle buildReplyCommentBundle(SnsObjectModel model){
        ArticleModel articleModel = model.getArticle();
        ArticleWriterProModel cModel = model.getComment();
        String sylatoArticlePk = articleModel.getApp_ids();
        SnsApiService snsApiService = SnsApiService.getInstance();
        AppCommonApiModel commonApiModel =snsApiService.getCommonApiResult().getInfo();
        ReplyCommentDataBuilder replyCommentDataBuilder = new ReplyCommentDataBuilder()
                .setBlockPk(sylatoArticlePk)
                .setActionType(StatEventNames.CommentEvent.isReplyFromCommentList)
                .setArticlePk(articleModel.getPk())
                .setReplyAuthor(cModel.getAutherInfoObj())
                .setReplyCommentPk(cModel.getPk())
                .setReplyUrl(commonApiModel.getComment_reply_url());
        Bundle bundle = replyCommentDataBuilder.build();
        cModel.setArticlePk(articleModel.getPk());
        // The context must be an Activity to start the screen and override its transition.
        Activity a = (Activity) context;
        a.startActivity(CommentActivity.newIntent(a, CommentDetailFragment.newBundle(cModel,sylatoArticlePk,0)));
        a.overridePendingTransition(R.anim.a_to_b_of_in,R.anim.a_to_b_of_out);
        return bundle;
    }

    /**
     * 打开文章
     */
    public void openArticle(final ArticleModel articleModel){
        // A null article is ignored. Otherwise SnsUserStore.buildArticleContent fills the
        // SnsArticleResult extra, and the screen is started for result with request code 1, which
        // the host activity sees in onActivityResult.
        if(articleModel!=null){
            Intent intent=new Intent(context, SnsArticleContentActivity.class);
            intent.putExtra("SnsArticleResult", SnsUserStore.buildArticleContent(articleModel));
            ((Activity)context).startActivityForResult(intent,1);
            ActivityTransitions.applyPushLeftIn((Activity) context);
        }
    }


    /**
     * Public so callers can open a profile directly; shouldHandleMessage uses it for messages that
     * carry no object.
     */
    public void openUserProfile(final SnsUserModel user){
        if (user == null){
            return;
        }
        // Only SYLATO users have a homepage to open; other users are ignored.
        if(user.isSYLATOUser()){
            SnsNavigator.openHomepage((Activity) context, user);
        }
    }
    /**
     * Feed messages get reply and report, while a feed-comment reply (isReply true) gets only
     * reply, under its own title resource.
     */
    public void showSnsCommentMenu(final SnsObjectModel snsObject, boolean isReply){
        String[] menuTitles = new String[]{
                VerticalItemMenuLayout.VerticalMenuItem.Mine_Message_Reply.name(),
                VerticalItemMenuLayout.VerticalMenuItem.Mine_Message_Report.name()
        };
        int menuTitleId = R.array.mine_message_sns_comment_menu_array;
        if(isReply){
           menuTitleId = R.array.mine_message_sns_comment_reply_menu_array;
            menuTitles = new String[]{
                    VerticalItemMenuLayout.VerticalMenuItem.Mine_Message_Reply.name(),
            };
        }
        DialogBuilder builder = new DialogBuilder().setTitleArrayId(menuTitleId)
                .setTitleArray(menuTitles);
        DefaultMenuDialogFragment fragment = DefaultMenuDialogFragment.newInstance(builder);
        fragment.setItemClickListener(new VerticalItemMenuLayout.OnVerticalMenuItemClickListener() {
            @Override
            public void onVerticalMenuItemClick(DialogBuilder builder, VerticalItemMenuLayout.VerticalMenuItem item) {
                switch (item){
                    case Mine_Message_Reply:{
                        // Reply needs the new feed, and without one the tap only closes the menu.
                        // The bundle carries the feed id and owner uid, the replied comment's
                        // author and pk, and any draft saved in the fragment arguments. The feed's
                        // user model and the article comment are read without null checks.
                        if(snsObject.getNew_feed()!=null){
                            final FeedModel feedModel = snsObject.getNew_feed();
                            ArticleWriterProModel  commentPro = snsObject.getArticleComment();
                            Bundle replyBundle = new CommentReplyBuilder()
                                    .setFeedId(feedModel.getFeed_id())
                                    .setFeedUid(feedModel.getUserModel().getUid())
                                    .setReplyAuthorName(commentPro.getAutherName())
                                    .setReplyCommentId(commentPro.getPk())
                                    .setWriterModel(commentPro)
                                    .setContent(getReplyDraft())
                                    .build();
                            SnsNavigator.openReplyCommentActivity((Activity) context,replyBundle);
                        }
                        break;
                    }
                    case Mine_Message_Report:{
                        // Report also needs the new feed. It reports getComment(), whereas reply
                        // uses getArticleComment().
                        if (snsObject.getNew_feed() != null) {
                            FeedModel feedModel = snsObject.getNew_feed();
                            ArticleWriterProModel comment = snsObject.getComment();
                            reportFeedComment(comment, feedModel, context);
                        }
                        break;
                    }
                    default:break;
                }
                closeMenu();
            }
        });
        DefaultMenuDialogFragment.show(fragmentManager,fragment);
    }

    @Override
    public boolean shouldDismissMessage(SnsMessageModel messageModel, int itemPosition) {
        if (messageModel == null || itemPosition < 0) {
            return false;
        }
        boolean isNeedRemove = false;
        SnsObjectModel snsObjectModel = messageModel.getObject();
        if (snsObjectModel == null) {
            return false;
        }
        CommentType sourceType = CommentType.fromValue(snsObjectModel.getObject_type());
        switch (sourceType) {
            case isPost:
            case isPostComment: {
                isNeedRemove = openPostTopic(snsObjectModel);
                break;
            }
            default:
                break;
        }
        return isNeedRemove;
    }

    /**
     * Each missing link, post or topic, returns false without navigating; true is returned only
     * after PostListActivity has been started with the slide-in transition.
     */
    private boolean openPostTopic(SnsObjectModel snsObjectModel) {
        GroupPostModel postModel = snsObjectModel.getPostModel();
        if (postModel == null) return false;
        TopicModel topicModel = postModel.getTopicModel();
        if (topicModel == null) return false;
        Intent intent = PostListActivity.createIntent((Activity) this.context, topicModel, false, -1);
        context.startActivity(intent);
        ActivityTransitions.applyPushLeftIn((Activity)this.context);
        return true;
    }

    /**
     * Builds but does not show the four-item discussion menu; handlePostAction shows it. Each item
     * maps to one action on the captured SnsObjectModel.
     */
    private DefaultMenuDialogFragment createDiscussionMenu(final SnsObjectModel model){
        String[] menuTitles = new String[]{
            VerticalItemMenuLayout.VerticalMenuItem.Discussion_Message_Reply.name(),
            VerticalItemMenuLayout.VerticalMenuItem.Discussion_Message_Read_Post.name(),
            VerticalItemMenuLayout.VerticalMenuItem.Discussion_Message_GoTo_Comment.name(),
            VerticalItemMenuLayout.VerticalMenuItem.Discussion_Message_Report.name()
        };
        DialogBuilder builder = new DialogBuilder()
                .setTitleArrayId(R.array.discussion_message_comment_menu_array)
                .setTitleArray(menuTitles);
        DefaultMenuDialogFragment fragment = DefaultMenuDialogFragment.newInstance(builder);
        fragment.setItemClickListener(new VerticalItemMenuLayout.OnVerticalMenuItemClickListener() {
            @Override
            public void onVerticalMenuItemClick(DialogBuilder builder, VerticalItemMenuLayout.VerticalMenuItem item) {
                switch (item){
                    case Discussion_Message_Read_Post:{
                        openPost(model);
                        break;
                    }
                    case Discussion_Message_Reply:{
                        replyToPostComment(model);
                        break;
                    }
                    case Discussion_Message_GoTo_Comment:{
                        openGroupDetail(model);
                        break;
                    }
                    case Discussion_Message_Report:{
                        reportPostComment(model);
                        break;
                    }
                    default:break;
                }
                closeMenu();
            }
        });
        return fragment;
    }

    /**
     * 打开帖子
     */
    private void openPost(SnsObjectModel snsObject){
        // The post info URL is read before the null check and passed to GroupPostActivity along
        // with the post and a type string.
        String postInfoUrl = snsObject.getPostInfoUrl();
        GroupPostModel postModel = snsObject.getPostModel();
        if (postModel == null) return;
        String type;
        // A missing postModel opens nothing. A topic that cannot open a discussion marks the message
        // as local, and the screen is told which type it came from.
        boolean isLocalMessage = postModel.getTopicModel() != null && !postModel.getTopicModel().getCanOpenDiscussion();
        // A null topic model counts as not local, so such a post opens with type
        // isFromUserMessage.
        if(isLocalMessage){
            type = "isFromLocalUserMessage";
        }else{
            type = "isFromUserMessage";
        }
        Intent intent = GroupPostActivity.createIntent(this.context,postModel,postInfoUrl,type);
        this.context.startActivity(intent);
        ActivityTransitions.applyPushLeftIn((Activity)this.context);
    }

    /**
     * A non-empty pid marks the message comment as a reply to another comment: the pid becomes the
     * comment id and the message's own pk the child comment id. With an empty pid, the pk is the
     * comment id and no child id is set. The post comment model and its author are read without
     * null checks.
     */
    private void replyToPostComment(SnsObjectModel snsObjectModel){
        GroupPostCommentModel postCommentModel = snsObjectModel.getPostCommentModel();
        PostCommentParams postCommentParams = new PostCommentParams();
        String  ctId = postCommentModel.getPid();
        if(!TextUtils.isEmpty(ctId)){
            //评论的评论
            postCommentParams
                    .setDiscussionId(postCommentModel.getGroupId())
                    .setPostId(postCommentModel.getTopicId())
                    .setCommentId(ctId)
                    .setReplyAuthorName(postCommentModel.getAutherInfoObj().getName())
                    .setChildCommentId(postCommentModel.getPk())
                    .setRestoredReplyContent(getReplyDraft());
        }else{
            postCommentParams
                    .setDiscussionId(postCommentModel.getGroupId())
                    .setPostId(postCommentModel.getTopicId())
                    .setCommentId(postCommentModel.getPk())
                    .setReplyAuthorName(postCommentModel.getAutherInfoObj().getName())
                    .setRestoredReplyContent(getReplyDraft());
        }
        // The draft was copied into the params above, so it is cleared from the fragment arguments
        // now and a later reply does not restore it again.
        saveReplyDraft(null);
        Bundle bundle = postCommentParams.toBundle();
        // comment_text_only_key is set to true and reply_flag names PersonalMessageCenterFragment;
        // both travel in the ReplyWithImageActivity intent.
        bundle.putBoolean("comment_text_only_key",true);
        Intent replyWithImageActivity = new Intent(this.context, ReplyWithImageActivity.class);
        replyWithImageActivity.putExtras(bundle);
        replyWithImageActivity.putExtra("reply_flag", "PersonalMessageCenterFragment");
        this.context.startActivity(replyWithImageActivity);
        ReplyCommentActivity.overridePendingTransition((Activity) this.context);
    }

    /*
    跳转小组评论详情页
    @param snsObjectModel  消息对象
     */
    public void openGroupDetail(SnsObjectModel snsObjectModel){
        // Only the post comment is required; the post model may be null and is passed through.
        // Opens GroupDetailActivity through createIntentRefreshAll with the same slide transition
        // as the comment detail screen.
        GroupPostModel postModel = snsObjectModel.getPostModel();
        GroupPostCommentModel postCommentModel = snsObjectModel.getPostCommentModel();
        if(postCommentModel!=null){
            Intent intent = GroupDetailActivity.createIntentRefreshAll((Activity) this.context, postCommentModel, postModel, 0,true);
            this.context.startActivity(intent);
            ((Activity)this.context).overridePendingTransition(R.anim.a_to_b_of_in,R.anim.a_to_b_of_out);
        }
    }
    /**
     * Chooses ids the way replyToPostComment does. With pid c1 and pk c2, it sends comment id c1
     * and commentPk c2. With no pid and pk c2, it sends comment id c2, and commentPk stays empty.
     */
    private void reportPostComment(SnsObjectModel snsObjectModel){
        GroupPostCommentModel postCommentModel = snsObjectModel.getPostCommentModel();
        String discussionId = postCommentModel.getGroupId();
        String postId = postCommentModel.getTopicId();
        String comment_id = postCommentModel.getPid();
        String commentPk ="";
        if(!TextUtils.isEmpty(comment_id)){
            commentPk = postCommentModel.getPk();
        }else{
            comment_id =postCommentModel.getPk();
        }
        //举报;
        PostCommentReportTask reportTask = new PostCommentReportTask(context,discussionId,postId,comment_id,commentPk);
        reportTask.execute();
    }

    /**
     * Sends an article comment report in the background and, on the main thread, shows the
     * server's message as a notification. The constructor takes the article pk before the app ids,
     * and doInBackground passes them to reportComment after the comment pk.
     */
    class ArticleReportTask extends AsyncTask<Void,Void, AppCommentProResult>{
        Context context;
        String articlePk;
        String reportUrl;
        String appIds;
        String commentPk;
        ArticleReportTask(Context ctx,String reportUrl,String articlePk,String appIds,String commentPk){
            this.reportUrl = reportUrl;
            this.articlePk = articlePk;
            this.appIds = appIds;
            this.context = new WeakReference<Context>(ctx).get();
            this.commentPk = commentPk;
        }
        @Override
        protected AppCommentProResult doInBackground(Void... params) {
            // When the handler's context is null, the request is skipped and the null result makes
            // onPostExecute show nothing.
            if(SnsMessageActionHandler.this.context ==null){
                return null;
            }
            CommentService commentService = new CommentService(context);
            // The last reportComment argument is fixed at false here.
            boolean isReportForWinter = false;
            return commentService.reportComment(reportUrl,commentPk,articlePk,appIds,isReportForWinter);
        }

        @Override
        protected void onPostExecute(AppCommentProResult result) {
            showReportResult(result);
        }
        /**
         * Posts only when a result came back. The result message fills two of the notification's
         * text arguments, and the default notification title fills another. The same number is
         * both the PendingIntent request code and the notification id, and FLAG_CANCEL_CURRENT
         * cancels any earlier pending intent with that code before making the new one.
         */
        protected void showReportResult(AppCommentProResult result){
            if(SnsMessageActionHandler.this.context ==null){
                return;
            }
            if(result!=null){
                Intent intent = new Intent("");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 83737, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                NotificationHelper.showNotification(SnsMessageActionHandler.this.context,83737,result.getMsg(),SnsMessageActionHandler.this.context.getResources().getString(R.string.sylato_notification_default_title),result.getMsg(),pendingIntent,true);
            }
        }
    }

    /**
     * Sends a super-topic comment report on the thread pool; the report page opens from there.
     */
    static class CommentReportTask implements Runnable {
        /**
         * Static, so it holds no reference to the handler, only the Context and ids it was given.
         */
        private final String reportUrl;
        private final Context context;
        private final String groupId;
        private final String commentPk;
        private final String commentType;

        CommentReportTask(String reportUrl, Context context, String groupId, String commentPk, String commentType) {
            this.reportUrl = reportUrl;
            this.context = context;
            this.groupId = groupId;
            this.commentPk = commentPk;
            this.commentType = commentType;
        }

        @Override
        public void run() {
            // The return value of reportCommentType is dropped, so this task shows nothing to the
            // user itself.
            new CommentService(context).reportCommentType(reportUrl, groupId, commentPk, commentType);
        }
    }

    /**
     * Works like ArticleReportTask but for group post comments, and reads the report URL on the
     * background thread from the cached common API info instead of taking it as an argument.
     */
    class PostCommentReportTask extends AsyncTask<Void,Void,AppCommentProResult>{
        Context context;
        String topicId;
        String groupId;
        String pid;
        String pk;
        PostCommentReportTask(Context context,String groupId,String topicId,String pid,String pk){
            this.groupId = groupId;
            this.topicId = topicId;
            this.pid = pid;
            this.pk = pk;
            this.context = new WeakReference<Context>(context).get();
        }
        @Override
        protected AppCommentProResult doInBackground(Void... params) {
            if(SnsMessageActionHandler.this.context ==null){
                return null;
            }
            CommentService commentService = new CommentService(context);
            String reportUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getReport_url();
            // Arguments go in group, topic, pid, pk order, matching the discussion id, post id,
            // comment id and commentPk chosen in reportPostComment.
            return commentService.reportPostComment(reportUrl,groupId,topicId,pid,pk);
        }

        @Override
        protected void onPostExecute(AppCommentProResult result) {
            showReportResult(result);
        }
        protected void showReportResult(AppCommentProResult result){
            if(SnsMessageActionHandler.this.context ==null){
                return;
            }
            if(result!=null){
                Intent intent = new Intent("");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 83737, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                // Unlike ArticleReportTask, both the pending intent and the notification use the
                // task's own context here.
                NotificationHelper.showNotification(this.context,83737,result.getMsg(),this.context.getResources().getString(R.string.sylato_notification_default_title),result.getMsg(),pendingIntent,true);
            }
        }
    }

    /**
     * Writes into the host fragment's existing arguments bundle without creating one, so with no
     * arguments the draft is dropped; passing null clears a saved draft.
     */
    private void saveReplyDraft(String draft){
        if(fragment!=null&&fragment.getArguments()!=null){
            fragment.getArguments().putString("restoredReplyContent",draft);
        }
    }
    /**
     * Returns null when there is no fragment, no arguments or no saved draft.
     */
    private String getReplyDraft(){
        if(fragment!=null&&fragment.getArguments()!=null){
            return fragment.getArguments().getString("restoredReplyContent");
        }
        return null;
    }
    /**
     * Dismisses an open menu dialog. Only when dismissExisting reports that nothing was dismissed
     * and the back stack has entries does it pop the top entry instead.
     */
    private void closeMenu(){
        if (fragmentManager == null) return;
        if (!DefaultMenuDialogFragment.dismissExisting(fragmentManager) && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
    }
    private void onBundleReceived(Bundle bundle) {

    }
}
