/*
 * Connects the article page's bottom bar view to the article screen: it receives the
 * comment-count, favorite and share taps, and builds an ArticleCommentBarController over the bar's
 * comment input. bindBottomBar must run first, because it sets bottomBar and commentBar, and
 * several public setters use them without a null check. onArticleLoaded then records and shows the
 * favorite state, stores articlePk and restores the saved comment draft. Comment-count and share
 * taps are posted as CodeMessageEvents on the EventBus, and favorite taps go to ShareUtils.
 * release undoes the EventBus registration made in bindBottomBar.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.CodeMessageEvent;
import com.zalrito.SYLATO_Phone.event.TapEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentBottomBarView;
import com.zalrito.SYLATO_Phone.view.article.content.BaseArticleContentView;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentRestorer;
import com.zalrito.SYLATO_Phone.view.article.tools.CollectionPkUtil;
import com.zalrito.SYLATO_Phone.view.share.ShareUtils;

import de.greenrobot.event.EventBus;

public class ArticleBottomBarPresenter implements View.OnClickListener {
    public static final String EMPTY_TAG="";
    /**
     * ADD_ARTICLE_FAV, KEEP_COMMENT_DRAFT and ARTICLE_DRAFT_COMMENT are event codes passed to
     * trackNewArticleBar, both from this class and from ArticleCommentBarController.
     */
    public static final String ADD_ARTICLE_FAV = "AddArticleFav";
    public static final String KEEP_COMMENT_DRAFT = "KeepCommentDraft";
    public static final String ARTICLE_DRAFT_COMMENT ="ArticleDraftComment";
    public static final String NEW_ARTICLE_BAR="NewArticleBar";
    private Context context;
    /**
     * Set by onArticleLoaded. Until then it is null and is sent as null in CodeMessageEvents.
     */
    private String articlePk;
    private ArticleContentBottomBarView bottomBar;

    private BaseArticleContentView articleContentView;
    /**
     * Created in bindBottomBar and null before it.
     */
    private ArticleCommentBarController commentBar;

    public ArticleBottomBarPresenter(@NonNull Context context) {
        this.context = context;
    }

    /**
     * The view is passed to the comment bar as its reply host only when commentBar already exists,
     * and bindBottomBar does not pass it. This must therefore be called after bindBottomBar for
     * the comment bar to get a host.
     */
    public void setArticleContentView(@Nullable BaseArticleContentView articleContentView) {
        this.articleContentView = articleContentView;
        if (commentBar!=null){
            commentBar.setReplyHost(this.articleContentView);
        }
    }


    /**
     * The presenter is the click listener for all three icons, and onClick tells them apart by
     * view id. Both comment-bar setters take true to hide, so the send control and the top divider
     * start hidden. A tap on the bar opens the reply screen through the article view.
     */
    public void bindBottomBar(@NonNull ArticleContentBottomBarView contentBottomBarView){
        this.bottomBar = contentBottomBarView;
        this.bottomBar.setCommentCountVClickListener(this);
        this.bottomBar.setFavoriteVClickListener(this);
        this.bottomBar.setShareVClickListener(this);
        this.commentBar = new ArticleCommentBarController(context,this.bottomBar.getArticleCommentBottomNewBarView());
        this.commentBar.setSendEnabled(true);
        this.commentBar.setTopDividerVisible(true);
        this.commentBar.setBarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReply();
            }
        });
        // Ties TapEvent delivery to bind time, so release must be called later to undo it.
        registerEventBus();



    }

    /**
     * recordCollectionPk runs before refreshFavorite, so the favorite icon is read after any pk
     * has been recorded. The draft shown is the one CommentRestorer holds for the article's pk,
     * restored with restore enabled.
     */
    public void onArticleLoaded(@NonNull ArticleModel articleModel){
        recordCollectionPk();
        refreshFavorite();
        if (articleModel!=null){
            String articlePk = this.articlePk = articleModel.getPk();
            String defaultCommentStr = CommentRestorer.getInstance().getUserMainComment(articlePk);
            restoreDraft(articlePk,defaultCommentStr, true);
        }
        refreshBar();
    }

    public void setCommentEnabled(boolean enabled){
        this.commentBar.setCommentEnabled(enabled);
    }

    public void setCommentCount(int comment_count){
        // Zero or negative counts show no text, and a count of 12 shows "12".
        String count = comment_count > 0 ? comment_count + "" :"";
        this.bottomBar.setCommentCountText(count);

    }

    public void setBarVisibility(int visibility){
        this.bottomBar.setVisibility(visibility);
    }

    public void setFavoriteVisible(boolean visible){
        this.bottomBar.setFavoriteVisible(visible?View.VISIBLE:View.GONE);
    }

    public void setOptionEnabled(boolean enabled){
        this.bottomBar.setOptionEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.comment_count_iv:
                onCommentCountClick();
                break;
            case  R.id.favorite_iv:
                this.onFavoriteClick();
                break;
            case  R.id.share_iv:
                this.onShareClick();
                break;
            default:
                break;
        }
    }

    /**
     * The pk is added through CollectionPkUtil only when the content view's block pk equals
     * "300001" and ShareUtils.isCancelCollectionPk is false for the article. The content view must
     * already hold an article model.
     */
    private void recordCollectionPk(){
        if (this.articleContentView==null){
            return;
        }
        ArticleModel articleModel = this.articleContentView.getArticleModel();
        if ("300001".equals(this.articleContentView.getBlockPk())&&!ShareUtils.isCancelCollectionPk(articleModel.getPk())) {
            CollectionPkUtil.setCollectionPKSet(articleModel.getPk());
        }
    }

    private void openReply() {
        if (this.articleContentView!=null) {
            this.articleContentView.gotoReply();
        }
    }

    /**
     * Posts action code 3 with the current article pk, then hides the bubble on the comment-count
     * icon.
     */
    private void onCommentCountClick() {
        CodeMessageEvent commentEvent = this.createActionEvent(3);
        EventBus.getDefault().post(commentEvent);
        this.setCommentBubbleVisible(View.GONE);
    }

    public void setCommentBubbleVisible(int bubbleVisible){
        this.bottomBar.setCommentCountBubbleVisible(bubbleVisible);
    }

    /**
     * Returns without change when no article is known. Otherwise the icon state comes from
     * ShareUtils.isCollectionPk for the article pk. Runs on load and again on every TapEvent.
     */
    public void refreshFavorite(){
        if (this.articleContentView==null||this.articleContentView.getArticleModel()==null){
            return;
        }
        ArticleModel articleModel = this.articleContentView.getArticleModel();
        this.bottomBar.setFavorite(ShareUtils.isCollectionPk(articleModel.getPk()));
    }

    /**
     * Needs both the article model and the channel model. Both analytics checks read the favorite
     * state before collectArticle runs. An article not yet collected is tracked as "Favor" plus
     * ADD_ARTICLE_FAV, and one already collected only as "CancelFavor". Login state is handed to
     * collectArticle rather than checked here.
     */
    private void onFavoriteClick() {
        if (this.articleContentView==null||this.articleContentView.getArticleModel()==null||this.articleContentView.getChannelUrlModel()==null){
            return;
        }
        ArticleModel articleModel = this.articleContentView.getArticleModel();
        ChannelUrlModel channelModel = this.articleContentView.getChannelUrlModel();
        String eventPostfix = ShareUtils.isCollectionPk(articleModel.getPk()) ? "CancelFavor" : "Favor";
        AnalyticsManager.getInstance().trackEvent(this.context, "ArticleShare", eventPostfix);
        if (!ShareUtils.isCollectionPk(articleModel.getPk())){
            trackNewArticleBar(context,ADD_ARTICLE_FAV);
        }
        boolean isLogin = AppSettings.getInstance(this.context).hasLoginUid();
        ShareUtils.collectArticle(this.context, articleModel, channelModel, isLogin);
    }

    /**
     * The share itself is done by whatever receives action code 5 on the EventBus.
     */
    private void onShareClick() {
        CodeMessageEvent actionMessageEvent = this.createActionEvent(5);
        EventBus.getDefault().post(actionMessageEvent);
    }

    private CodeMessageEvent createActionEvent(int actionCode){
        return new CodeMessageEvent(actionCode, this.articlePk);
    }

    /**
     * Unregistering first means that a second bindBottomBar call still leaves exactly one
     * registration.
     */
    private void registerEventBus(){
        unregisterEventBus();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus(){
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * EventBus calls this on the main thread for each posted TapEvent, and it re-reads the
     * favorite state.
     */
    public void onEventMainThread(TapEvent tapEvent) {
        refreshFavorite();
    }

    /**
     * Also ends the comment bar's own subscription. It works even before bindBottomBar, since
     * commentBar is null-checked.
     */
    public void release(){
        unregisterEventBus();
        if (this.commentBar!=null) {
            this.commentBar.release();
        }

    }

    /**
     * With isEnable false, the comment bar ignores defaultCommentStr and reloads the stored draft
     * for articlePk.
     */
    public void restoreDraft(String articlePk,String defaultCommentStr,boolean isEnable){
        if (commentBar!=null) {
            this.commentBar.restoreDraft(articlePk,defaultCommentStr, isEnable);
        }
    }


    /**
     * Returns the comment bar's last restored draft, or null before bindBottomBar.
     */
    public String getDraftText(){
        if (this.commentBar!=null){
            return commentBar.getDraftContent();
        }
        return null;
    }

    /**
     * Sends eventCode as the first value and NEW_ARTICLE_BAR as the second, through the
     * application context.
     */
    public static void trackNewArticleBar(@NonNull Context context,@NonNull String eventCode){
        AnalyticsManager.getInstance().trackEvent(context.getApplicationContext(), eventCode,NEW_ARTICLE_BAR);
    }

    /**
     * Reapplies the skin to the bar and the theme to the comment input, skipping each part that
     * has not been created yet.
     */
    public void refreshBar(){
        if (this.bottomBar!=null){
            this.bottomBar.switchAppSkin();
        }
        if (commentBar!=null) {
            this.commentBar.refreshBottomBar();
        }
    }

    public void setNewPointVisible(boolean visible) {
        if (articleContentView!=null){
            articleContentView.showNewPointView(visible);
        }

    }

    public String getEmptyTag() {
        return EMPTY_TAG;
    }
}
