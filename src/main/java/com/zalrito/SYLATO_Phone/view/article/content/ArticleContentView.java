/*
 * Shows one article page and reacts to events from its web content. Loading starts in
 * onStartLoadContentEvent and ends in onFinishLoadContentEvent, which takes one of three paths:
 * short videos get a native block, normal articles get a queue of scripts run in the WebView, and
 * web3 articles only keep the model. onFinishShownContentEvent reveals the page only once the
 * needed flags are all set: isLoadFinish, isJsLoadFinish (except web3) and isShownView. It can be
 * reached either from the script-finish listener or from the caller, whichever comes second.
 * Clicks on images, ads, links, share icons and follow commands arrive through the overridden
 * event methods. The read position is saved on close.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.PageIndexEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleGroupModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticlePicModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleVideoInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SylatoFollowUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetAuthorFollowStateResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.FunctionGuidePrefs;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ShareCommentGuideUtil;
import com.zalrito.SYLATO_Phone.utils.TextFormatUtils;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.ShareCommentGuidePopupWindow;
import com.zalrito.SYLATO_Phone.view.article.content.tpl.ArticleInitialLoadingPresenter;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentBlockView;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentBottomShareView;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentJsScripts;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentUtils;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.JsEvaluationQueue;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ShortVideoPauser;
import com.zalrito.SYLATO_Phone.view.articlepro.ArticleContentProBaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ArticleContentReadPositionPreference;
import com.zalrito.SYLATO_Phone.view.articlepro.ReadPositionStore;
import com.zalrito.SYLATO_Phone.view.components.adtools.FollowStateTask;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.components.webview.WxJsCallBackInvoker;
import com.zalrito.SYLATO_Phone.view.share.ShareUtils;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章内容模块显示类
 */
public class ArticleContentView extends BaseArticleContentView implements ShortVideoPauser, FollowStateTask.FollowStateListener {
    //判断是否需要显示引导
    private boolean isNeedShowFeedbackGuide = true;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private IpadConfigModel mIpadConfigModel;
    /**
     * 是否已显示过断网提示
     */
    private boolean isShowedNetErrorNotice = false;
    /**
     * Set when an ad link carries the follow_user_command open type, and read by judgeFollowJs to
     * start the follow-state query.
     */
    private SylatoFollowUserModel mUserModel;

    /*保存评论前记录位置*/
    private int recordScrollY = 0;
    /**
     * Together with recordScrollY, holds the content position saved before jumping to comments, so
     * a second tap on the comment count can return to it.
     */
    private int recordScrollPosition = 0;
    private boolean isPointToComment; //是否是点击评论数指向评论

    /**
     * Replaced on every ad link click, so setWeiXinShareCallBack only delivers the callback of the
     * most recent ad task.
     */
    private WxJsCallBackInvoker weChatCallBack = null;

    /**
     * Set by onFailLoadContentEvent; while true, onFinishShownContentEvent refuses to show
     * content. It is cleared on the next successful load.
     */
    private boolean isLoadFail = false;
    public ArticleContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setArticleModel(ArticleModel mArticleModel) {
        super.setArticleModel(mArticleModel);
    }

    public IpadConfigModel getIpadConfigModel() {
        return mIpadConfigModel;
    }

    public void setIpadConfigModel(IpadConfigModel mIpadConfigModel) {
        this.mIpadConfigModel = mIpadConfigModel;
    }

    /**
     * Passes the date before the author to getInsertTitleJS, and adds the immersive color so the
     * title header matches the current theme.
     */
    private String getInsertTitleJsStatement(String author,String mDate,String mTitle){
        String color = getImmersiveColor();
        return  mJsController.getInsertTitleJS(getContext(), mDate, author, mTitle, color, false, 0, 0);
    }


    /**
     * Parses thumbnail_picsize as "width,height" and scales it to the screen width, then converts
     * to dp. It returns 0 if the value is missing, has one part or is not numeric. With the limit
     * flag it also returns 0 for images taller than 3.5:4. Example: 800,1000 gives 4000 > 2800, so
     * 0. With 800,600 and a 1080 px screen, 1080/800*600 = 810 px before dp conversion.
     */
    private int getTitleImageHeight(boolean isLimit35proportion) {
        int mHeadHeight;
        String sizString = mArticleModel.getThumbnail_picsize();
        if (sizString != null && !TextUtils.isEmpty(sizString)) {

            String[] imge = sizString.split(",");
            int tmpWidth = screenWidth;
            if (imge != null && imge.length > 1) {

                int titleImageWidth, titleImageHeight;
                try {
                    titleImageWidth = Integer.valueOf(imge[0]);
                    titleImageHeight = Integer.valueOf(imge[1]);
                } catch (Exception e) {
                    return 0;
                }
                if (isLimit35proportion && titleImageHeight * 4 > 3.5 * titleImageWidth) {
                    return 0;
                }

                mHeadHeight = (int) (tmpWidth / (float) (titleImageWidth) * titleImageHeight);
                mHeadHeight = DensityUtils.pxToDp(getContext(), mHeadHeight);
                return mHeadHeight;
            }
        }
        return 0;
    }


    /**
     * 滚动到评论所在位置
     */
    public void scrollToComment() {
        if (mCommentListView == null) {
            return;
        }
        // A last visible position below 1 means only the header row (position 0) shows, so the
        // reader is still in the content. The current content scroll is saved and the list jumps
        // to the first comment row.
        int pos = mCommentListView.getLastVisiblePosition();
        if (pos < 1) {
            recordScrollY = mContentScrollY;
            recordScrollPosition = mContentVisiblePosition;
            int headHeight = mContentHeaderView.getViewHeight();
            mCommentListView.setSelectionFromTop(1, headHeight);
            isPointToComment = true;
        } else {
            // Here comments are already visible, so the method toggles back to the saved content
            // position. The controller is told this was a click jump.
            ArticleContentViewController mArticleContentViewControl = getContentViewControl();
            if (mArticleContentViewControl != null) {
                mArticleContentViewControl.setClickJumpComment(true);
            }

            // Nothing was saved and no jump happened yet, for example when the reader scrolled
            // down by hand. The list moves to comments instead of restoring position 0 at offset
            // 0.
            if (recordScrollPosition == 0 && recordScrollY == 0 && !isPointToComment) {
                isPointToComment = true;
                int headHeight = mContentHeaderView.getViewHeight();
                mCommentListView.setSelectionFromTop(1, headHeight);
                return;
            }
            isPointToComment = false;
            mCommentListView.setSelectionFromTop(recordScrollPosition, recordScrollY);
        }
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
        if (mCommentListView == null) {
            return;
        }
        mCommentListView.setSelection(0);
    }

    /**
     * 获取文章模板类型
     */
    public final int getTempleType() {
        // Falls back to the normal template id when no loading presenter exists, so callers such
        // as recordArticleReadPosition always get a type.
        int type;
        if(mArticleInitialLoadingPresenter!=null){
            type = mArticleInitialLoadingPresenter.getInnerTplType().mTypeId;
        }else{
            type = ArticleInitialLoadingPresenter.ArticleInnerTplType.INNER_TPL_NORMAL_TYPE.mTypeId;
        }
        return type;
    }

    /**
     * Delivers the pending result of the last WeChat ad task, if any ad link was clicked.
     */
    public void setWeiXinShareCallBack() {
        if (weChatCallBack != null) {
            weChatCallBack.sendPendingCallback();
        }
    }


    @Override
    protected void loadWeb3(){
        // Web3 content is loaded only when online. Offline inside ArticleContentProBaseActivity,
        // the toolbar is hidden and the error view shown; in any other context nothing happens.
        if(NetworkUtils.isNetworkConnected(mContext)){
            super.loadWeb3();
        }else {
            if(mContext instanceof ArticleContentProBaseActivity){
                ((ArticleContentProBaseActivity) mContext).hideToolbar();
                mArticleContentLoadingViewManage.showError();
            }
        }
    }

    /**
     * 普通文章内容加载
     */
    private void loadNormalArticleContent(final ArticleFullContentModel mFullContent,ArrayList<String> script){
        if(mWebView == null){
            return;
        }

        // Scripts run one after another through the queue. Order matters: the title goes first,
        // then the caller's scripts, then the bold-clearing script on pre-Honeycomb devices.
        JsEvaluationQueue jsEvaluationQueue = new JsEvaluationQueue(mWebView);
        // Dynamic templates draw their own title, so the title script is built only for other
        // templates.
        if(!isDynamicArticleTemplate()){
            String authorName = TextFormatUtils.formatParagraphs(mArticleModel.getAuther_name());

            String listTime = mArticleModel.getListDTime();
            if (TextUtils.isEmpty(listTime)) {
                // Uses the list display time if present; otherwise the date is formatted as
                // relative text.
                listTime = DateUtils2.formatRelativeDateTime(mArticleModel.getDate());
            }

            String title = mArticleModel.getTitle_line_break();
            if (title == null || title.equals("")) {
                title = mArticleModel.getTitle();
            }
            // The title is escaped because it is embedded in a JS string literal.
            String jsTitle = TextFormatUtils.escapeJsString(title);
            String titleScript = getInsertTitleJsStatement(authorName,listTime,jsTitle);
            jsEvaluationQueue.enqueueScript(titleScript);
        }

        if(script != null){
            for(int i=0;i<script.size();i++){
                jsEvaluationQueue.enqueueScript(script.get(i));
            }
        }

        // These fields are set before evaluation starts, so the finish listener and later calls
        // can see the content model and recommendation result.
        mFullContentModel = mFullContent;
        mAppGetRecommendResult = mFullContentModel.getmAppGetRecommendResult();
        isFinishDownload = true;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            jsEvaluationQueue.enqueueScript(ArticleContentJsScripts.buildClearBlodScript());
        }
        jsEvaluationQueue.setFinishListener(new JsEvaluationQueue.ScriptFinishListener() {
                @Override
                public void onFinishEvaluateJsStatements() {
                    // The second page skips recommendations. The listener then starts image
                    // downloads and marks JS finished. It shows the content only if the page is
                    // already visible; otherwise onFinishShownContentEvent does it later.
                    if (!isSecondPage) {
                        newArticleRecommend();
                    }
                    downloadContentImage();
                    isJsLoadFinish = true;
                    if (isShownView) {
                        onFinishShownContentEvent();
                    }
                }
            }
        );
        // Nothing runs until this call starts the queue.
        jsEvaluationQueue.evaluateNext();
    }

    /**
     * 短视频内容的加载
     */
    private void loadShortVideoContent(final ArticleFullContentModel mFullContent){
        // Short videos render natively in a block view, so the WebView is hidden and no scripts
        // are queued.
        if (mWebView != null) {
            mWebView.setVisibility(GONE);
        }

        mFullContentModel = mFullContent;
        addShortVideoInfo();

        mAppGetRecommendResult = mFullContentModel.getmAppGetRecommendResult();
        isFinishDownload = true;
        if (!isSecondPage) {
            newArticleRecommend();
        }
        // With no scripts to wait for, JS is marked finished at once. onFinishShownContentEvent is
        // called without checking isShownView because that method sets the flag itself.
        isJsLoadFinish = true;
        onFinishShownContentEvent();
    }

    /**
     * Builds a new block view on every call and inserts it at index 1 of the header. It pauses
     * through this view's shortVideoPause. The title comes from the article model, or from the
     * video info when no article model is set.
     */
    private void addShortVideoInfo() {
        if(mContentHeaderView == null || mFullContentModel == null){
            return;
        }
        //初始化该view
        mBlockView = new ArticleContentBlockView(mContext);
        mBlockView.setShortVideoPauseCallBack(this);
        if(mArticleModel!=null) {
            mBlockView.setArticleTitle(mArticleModel.getTitle());
        }else {
            ArticleVideoInfoModel video = mFullContentModel.getVideoInfo();
            if(video!=null) {
                mBlockView.setArticleTitle(video.getTitle());
            }
        }
        // When group info exists, the block is bound to its block info and logo. Without it, the
        // block's content is hidden but the view is still added.
        ArticleGroupModel articleGroup = mFullContentModel.getGroup();
        if (articleGroup != null) {
            RecommendItemModel group = articleGroup.getGroup();
            ArticleMediaModel logo = articleGroup.getLogo();
            mBlockView.bindBlock(group.getBlock_info(), logo);
            mBlockView.refreshTheme();
        } else {
            //当为空的时候隐藏
            mBlockView.setContentVisible(false);
        }
        mContentHeaderView.addView(mBlockView, 1);

        //因为是在android代码中添加，所以重新设置margin值
        int margin = getResources().getDimensionPixelSize(R.dimen.article_short_video_block_view_margin_lr);
        // Layout params exist only after addView, so the margins are set after insertion. The cast
        // relies on the header giving LinearLayout params.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBlockView.getLayoutParams();
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
    }

    @Override
    public void onStartLoadContentEvent() {
        // Clears the dynamic-template flag first, so a template failure during this download does
        // not trigger resumeArticleTemplate.
        isLoadingDynamicTemplate = false;
        downloadContent();
    }

    @Override
    public void onFinishLoadContentEvent(final ArticleFullContentModel mFullContent,final ArrayList<String> imageScript) {
        // After a failed load, isLoadFinish is still false, so this call returns false. Its
        // lasting effect is setting isShownView, which lets the script-finish listener show the
        // content later.
        if (isLoadFail) {
            isLoadFail = false;
            onFinishShownContentEvent();
        }
        // Template image info is sent before the body, and tags are skipped when comments are
        // disabled.
        loadTplPicInfoJs(mFullContent);
        isLoadFinish = true;
        if(!isDisableComment()){
            loadArticleTags(mFullContent);
        }

        // A null model, or a web3 article, skips body loading. Web3 only keeps the model, and its
        // recommendations are requested later in onFinishShownContentEvent.
        if (mFullContent != null && !isWeb3()) {
            //加载正文
            if(isShortVideo()){
                loadShortVideoContent(mFullContent);
            }else {
                loadNormalArticleContent(mFullContent,imageScript);
            }
            //接下来的部分时相同的
            ensureOriginalView();
            jsNightModel();
            playVideo();
        } else {
            if (isWeb3()) {
                mFullContentModel = mFullContent;
            }
            if (isShownView) {
                onFinishShownContentEvent();
            }
        }
    }





    /**
     * 加载模板图片信息
     */
    private void loadTplPicInfoJs(ArticleFullContentModel mFullContentModel) {
        // Copies each template media entry into an ArticlePicModel; width and height become
        // strings. Each entry is run as its own script directly, not through a queue.
        if (mFullContentModel == null || mWebView == null) {
            return;
        }
        List<ArticleMediaModel> tplMedias = mFullContentModel.getTplMedias();
        if (tplMedias == null || tplMedias.isEmpty()) {
            return;
        }
        for (ArticleMediaModel mediaModel : tplMedias) {
            ArticlePicModel picModel = new ArticlePicModel();
            picModel.setUrl(mediaModel.getUrl());
            picModel.setTarget(mediaModel.getTarget());
            picModel.setDecs(mediaModel.getComment());
            picModel.setWidth(String.valueOf(mediaModel.getW()));
            picModel.setHeight(String.valueOf(mediaModel.getH()));
            String script = ArticleContentJsScripts.buildSetTplMediaInfoScript(picModel);
            mJsController.exceJS(mWebView, script);
        }
    }

    /**
     * 添加文章标签
     */
    private void loadArticleTags(ArticleFullContentModel mFullContent) {
        if (mContentHeaderView == null) {
            return;
        }
        // Uses the full-content tags when present, and falls back to the article model's tags when
        // that list is null or empty. The result may still be null.
        List<RecommendItemModel> tag = mFullContent == null ? null : mFullContent.getTagInfoModels();
        if ((tag == null || tag.isEmpty()) && mArticleModel != null) {
            tag = mArticleModel.getTagInfoModels();
        }
        mContentHeaderView.setKeywords(tag);
        mContentHeaderView.setShortVideoPause(this);
    }

    @Override
    public boolean onFinishShownContentEvent() {
        if (isClosed) {
            return false;
        }
        isShownView = true;
        if (isLoadFail || !isLoadFinish || !isWeb3() && !isJsLoadFinish) {
            return false;
        }
        if (isShownContent) {
            return true;
        } else {
            // The loading view and feedback guide are handled only for the current page; initOther
            // and web3 recommendations run for every page.
            if (isCurPage) {
                //加载成功删掉loading框
                goneLoading();
                //检测是否需要展示反馈引导
                checkNeedShowFeedbackGuide();
            }
            initOther();
            if (isWeb3() && !isSecondPage) {
                newArticleRecommend();
            }
            isShownContent = true;
            return true;
        }
    }

    /**
     * Schedules the guide unless special info hides article feedback, the guide preference is
     * already set, it was disabled, or the runnable was cleared. The old post is removed first so
     * repeated calls leave only one pending post, due 3000 ms later.
     */
    private void checkNeedShowFeedbackGuide() {
        if (mArticleModel == null) {
            return;
        }
        SpecialInfoModel specialInfoModel = mArticleModel.getSpecial_info();
        boolean isShow = true;
        if (specialInfoModel != null && specialInfoModel.isHideArticleFeedback()) {
            isShow = false;
        }
        FunctionGuidePrefs functionGuidePrefs = FunctionGuidePrefs.create(getContext());
        if (!functionGuidePrefs.isArticleFeedbackGuide() && mShowGuideRunnable != null && isShow&& isNeedShowFeedbackGuide ) {
            this.removeCallbacks(mShowGuideRunnable);
            this.postDelayed(mShowGuideRunnable, 3000);
        }
    }

    /**
     * Cancels any pending guide post and blocks later scheduling for this view.
     */
    public void removeGuideCallback(){
        isNeedShowFeedbackGuide = false;
        if(mShowGuideRunnable!=null) {
            this.removeCallbacks(mShowGuideRunnable);
        }
    }

    /**
     * Changes only future scheduling; a guide already posted still runs.
     */
    public void setNeedShowFeedbackGuide(boolean isNeedShowFeedbackGuide) {
        this.isNeedShowFeedbackGuide = isNeedShowFeedbackGuide;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling the runnable stops checkNeedShowFeedbackGuide from scheduling again, even if the
        // view is attached again.
        if (mShowGuideRunnable != null) {
            ArticleContentView.this.removeCallbacks(mShowGuideRunnable);
            mShowGuideRunnable = null;
        }
    }

    /**
     * Posts a PageIndexEvent with index 1 to the default EventBus once the delay ends.
     */
    private Runnable mShowGuideRunnable = new Runnable() {
        @Override
        public void run() {
            //发送显示反馈引导的事件
            EventBus.getDefault().post(new PageIndexEvent(1));
        }
    };

    public void onStartLoadCommentEvent() {

    }

    public void onStartLoadRecomendEvent() {

    }

    @Override
    public void onFailLoadContentEvent() {
        // Loading and content flags are reset, so a later successful load goes through the full
        // show path again.
        isLoadingError = true;
        sendToolbarChangedEvent(true);
        if (mArticleContentLoadingViewManage != null) {
            mArticleContentLoadingViewManage.showError();
        }
        isLoadFail = true;
        isShownContent = false;
        isLoadFinish = false;
    }

    @Override
    public void onFailLoadTemplateEvent() {
        if (isShownContent) {
            return;
        }
        if (!isLoadingDynamicTemplate || !isDynamicArticleTemplate()) {
            return;
        }
        resumeArticleTemplate();
    }
    @Override
    public void onClickImageEvent(int index) {
        openImage(index);
    }

    /**
     * Does nothing unless the context is an Activity that is not finishing. The offline toast
     * shows at most once per view, but the image viewer opens even when offline.
     */
    public void openImage(int index) {
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        if (!isShowedNetErrorNotice && !NetworkUtils.isNetworkConnected(getContext())) {
            isShowedNetErrorNotice = true;
            DialogUtils.showToastResId(R.string.net_error, Gravity.BOTTOM, getContext());
        }
        ArticleContentUtils.openPhotoScanFromMedia(mArticleModel, mFullContentModel, mChannelModel, mChannelUrlModel, index, mContext);
    }

    @Override
    public void onClickMiniImageEvent(int index) {
        loadSingleImage(index, true);
    }


    @Override
    public void onClickAdHrefEvent(@NonNull ADOpenModel mADOpenModel) {
        weChatCallBack = ArticleContentUtils.createWechatAdTask(mADOpenModel,mContext,this.mWebView);
        String type = mADOpenModel.getOpen_type();
        if ("follow_user_command".equals(type)) {
            mUserModel = mADOpenModel.getFollowModel();
            checkFollowJs();
        }
    }

    //添加关注js
    private void checkFollowJs() {
        // Logged-in users get the follow state queried; others are sent to login. mUserModel stays
        // set, so judgeFollowJs can be called again later.
        if (AppSettings.getInstance(mContext).hasLoginUid()) {
            judgeFollowJs();
        } else {
            SnsLoginNavigator.startSnsLoginForResult(mContext,13,25);
        }
    }

    /**
     * Does nothing without a stored user model. The task reports back through
     * loadFollowStateFinish.
     */
    public void judgeFollowJs() {
        if (mUserModel != null) {
            FollowStateTask followStateTask = new FollowStateTask(mContext, mUserModel, this);
            followStateTask.execute();
        }
    }

    /**
     * Queues a base-params update before the author refresh script, so the refresh runs with the
     * current login parameters.
     */
    public void judgeRefreshFollowJs() {
        if (mWebView != null) {
            String scriptRefresh = ArticleContentJsScripts.buildAuthorRefreshScript();
            String updateBaseParamsScript =  ArticleContentJsScripts.buildSetBaseParamsScript(
                    ApiParamsUtils.getBaseParams(mContext, true));
            JsEvaluationQueue jsQueue = new JsEvaluationQueue(mWebView);
            jsQueue.enqueueScript(updateBaseParamsScript);
            jsQueue.enqueueScript(scriptRefresh);
            jsQueue.evaluateNext();
        }
    }
    @Override
    public void onClickNormalHrefEvent(String url) {
        ArticleContentUtils.openUrl(url, (Activity) mContext);
    }

    /**
     * Like and cancel-like share one branch. The analytics label is read before reverseLike flips
     * the state, so a liked article logs RemoveLike. Always returns false.
     */
    public boolean onItemClickEvent(ArticleContentBottomShareView.ShareIcon iconType) {
        switch (iconType) {
            case isLike:
            case isCancelLike:
                AnalyticsManager.getInstance().trackEvent(mContext, "ArticleBottomShare",
                        isLiked() ? "RemoveLike" : "AddLike");
                reverseLike();
                break;
            case isWechat:
                AnalyticsManager.getInstance().trackEvent(mContext, "ArticleBottomShare",
                        "Wechat");
                handleShareWeChat();
                break;
            case isWechatFriends:
                AnalyticsManager.getInstance().trackEvent(mContext, "ArticleBottomShare",
                        "WechatFriends");
                handleShareWeChatFriends();
                break;
            default:
                break;
        }
        return false;
    }



    /**
     * When offline, shows a bottom toast and stops. Otherwise it pauses any playing video before
     * opening the share.
     */
    private void handleShareWeChat() {
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            ToastHelper mToastHelper = new ToastHelper(mContext);
            mToastHelper.showWithGravity(mContext.getString(
                    R.string.webservice_network_exception), Toast.LENGTH_SHORT, Gravity.BOTTOM);
            return;
        }
        videoOnPause();
        ShareUtils.shareArticleToWeixin(mContext, mArticleModel);
    }

    /**
     * Same as handleShareWeChat except for the ShareUtils call that posts to the timeline.
     */
    private void handleShareWeChatFriends() {
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            ToastHelper mToastHelper = new ToastHelper(mContext);
            mToastHelper.showWithGravity(mContext.getString(
                    R.string.webservice_network_exception), Toast.LENGTH_SHORT, Gravity.BOTTOM);
            return;
        }
        videoOnPause();
        ShareUtils.shareArticleTimelineSimple(mContext, mArticleModel);
    }

    @Override
    public boolean onReadOriginalEvent() {
        if (mArticleModel != null && mContext instanceof Activity) {
            String weburl = mArticleModel.getWeburl();
            if (TextUtils.isEmpty(weburl)) {
                return false;
            }
            ArticleContentUtils.openUrl(weburl, (Activity) mContext);
            return true;
        }
        return false;
    }

    //加载关注状态
    @Override
    public void loadFollowStateFinish(AppGetAuthorFollowStateResult result) {
        // The result names the JS method to call and supplies the state as its argument; a null
        // result is ignored.
        if (result != null && mWebView != null) {
            String followState = result.getState();
            String scriptFollow = ArticleContentJsScripts.buildCallScript(result.getMethod(), followState);
            JsEvaluationQueue queue = new JsEvaluationQueue(this.mWebView);
            queue.enqueueScript(scriptFollow);
            queue.evaluateNext();
        }
    }

    /**
     * Public access to the inherited web3 check.
     */
    public boolean isWeb3Article() {
        return isWeb3();
    }

    public boolean isDynamicTemplateArticle() {
        return isDynamicArticleTemplate();
    }

    @Override
    public void shareCommentGuidePopupEvent(View enter) {
        // Becomes a no-op after close(), which nulls the popup.
        if (mShareCommentGuidePopupWindow == null) {
            return;
        }
        ShareCommentGuideUtil.showShareGuide(getContext(), enter, mShareCommentGuidePopupWindow);
    }

    @Override
    public void close() {
        recordArticleReadPosition();
        super.close();
        if (mShareCommentGuidePopupWindow != null) {
            mShareCommentGuidePopupWindow.hideGuidePopupWindow();
            mShareCommentGuidePopupWindow = null;
        }
    }

    /**
     * Field initializers run after the superclass constructor, so this popup is null during
     * super(context, attrs).
     */
    private ShareCommentGuidePopupWindow mShareCommentGuidePopupWindow = new ShareCommentGuidePopupWindow(getContext(),
            getResources().getString(R.string.share_comment_guide));



    //暂停短视频
    @Override
    public void shortVideoPause() {
        videoOnPause();
    }

    private ShortVideoPauser mShortVideoPauseCallBack;

    public void recordArticleReadPosition(){
        //仅在文章内容广场中记录文章阅读位置
        if(isInArticleContentSquare()) {
            int readingPosition = getContentScrollY();
            ReadPositionStore readPositionStore = ReadPositionStore.getInstance(getContext());
            readPositionStore.saveReadPosition(getArticlePK(), readingPosition, getTempleType());
            //同时存入sp中
            ArticleContentReadPositionPreference articleContentReadPositionPreference = ArticleContentReadPositionPreference.getInstance(getContext());
            articleContentReadPositionPreference.recordPosition(getArticlePK(),readingPosition,getTempleType());
        }
    }
}
