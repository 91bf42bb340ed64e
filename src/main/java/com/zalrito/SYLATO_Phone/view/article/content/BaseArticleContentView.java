/*
 * Hosts one article page: a ListView whose first header holds the article WebView together with
 * recommend, ad and flock areas, a second header that shows the comment loading state, and comment
 * rows below. Content arrives through setData, then startPage picks a loading path (a direct web3
 * URL, the full API for short videos, or a web template), and the callbacks, the handler-wrapped
 * controller and background runnables fill in comments, images and ads. Scroll callbacks update
 * shared fields such as mContentScrollY, mWebViewScrollY and mReadProgress, which drive page JS,
 * exposure stats, read-position saving and reply parameters. Comment actions change mCommentDatas
 * in place and send their network work through one CancelableTaskExecutor. close must be called to
 * cancel tasks, detach the WebView, release ad views and unregister from EventBus.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleCommentGetEvent;
import com.zalrito.SYLATO_Phone.event.LabelSelectEvent;
import com.zalrito.SYLATO_Phone.event.NoticeEvent;
import com.zalrito.SYLATO_Phone.event.OffsetEvent;
import com.zalrito.SYLATO_Phone.event.SnsUserStateEvent;
import com.zalrito.SYLATO_Phone.event.SyncEvent;
import com.zalrito.SYLATO_Phone.elder.news.ElderCommentViews;
import com.zalrito.SYLATO_Phone.flock.FlockFragment;
import com.zalrito.SYLATO_Phone.flock.FlockUtils;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.manager.analytics.StatEventNames;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.manager.stat.ReadStatReporter;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.settings.PreferencesCache;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleBottomDSP;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleCommentNoticeTipsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleCommentProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTplInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DSPStatModel;
import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThirdPartyAdModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticleDSPResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppHotDailyFlockResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.LikeAction;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.UrlParamUtils;
import com.zalrito.SYLATO_Phone.video.BooleanState;
import com.zalrito.SYLATO_Phone.video.FullScreenEvent;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoView;
import com.zalrito.SYLATO_Phone.video.ShortVideoDataHolder;
import com.zalrito.SYLATO_Phone.video.VideoDisplayListener;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentActionPresenterImpl;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentObjectUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentDataBuilder;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentListenerPresenterImpl;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentMenuImp;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.MenuListener;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.OnItemClickCommentDetailListener;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.ShareCommentModel;
import com.zalrito.SYLATO_Phone.view.article.content.control.IPageState;
import com.zalrito.SYLATO_Phone.view.article.content.tpl.ArticleInitialLoadingPresenter;
import com.zalrito.SYLATO_Phone.view.article.model.ContentModel;
import com.zalrito.SYLATO_Phone.view.article.tools.AudioTypeArticleUtils;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.article.tools.RecommendReadInfoUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.RecommendUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.task.AddLikeRunnable;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;
import com.zalrito.SYLATO_Phone.view.article.tools.task.DelCommentRunnable;
import com.zalrito.SYLATO_Phone.view.article.tools.task.HotAndComCommentRunnable;
import com.zalrito.SYLATO_Phone.view.article.tools.task.ImageRunnable;
import com.zalrito.SYLATO_Phone.view.article.tools.task.ObjectRunnable;
import com.zalrito.SYLATO_Phone.view.article.tools.task.ReportRunnable;
import com.zalrito.SYLATO_Phone.view.article.tools.task.SingleImageRunnable;
import com.zalrito.SYLATO_Phone.view.article.tools.task.TaskKey;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleBottomBarPresenter;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentBarController;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentStateView;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleComplaintParams;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentBlockView;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentClickListener;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentHeaderView;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentJsScripts;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentLoadListener;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ContentType;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentUtils;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentWebViewClient;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleScrollListener;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleVideoPlayController;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.BaseRecommendView;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ComplaintDataSource;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.CommentNoticeTipStore;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.CopyrightParams;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.JsEvaluationQueue;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolUserHelper;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ReadOriginalListener;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.WechatAdTask;
import com.zalrito.SYLATO_Phone.view.articlepro.ArticleContentProBaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ArticleContentReadPositionPreference;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentFilter;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentWriterFilter;
import com.zalrito.SYLATO_Phone.view.articlepro.ReadPositionStore;
import com.zalrito.SYLATO_Phone.view.boxview.RatingPrompt;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.LikeManager;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.dsp.DspViewTouchTracker;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallManager;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallModel;
import com.zalrito.SYLATO_Phone.view.components.gdt.AdStringHolder;
import com.zalrito.SYLATO_Phone.view.components.gdt.GdtAdManager;
import com.zalrito.SYLATO_Phone.view.components.mediation.AdEvent;
import com.zalrito.SYLATO_Phone.view.components.mediation.AdParamsBuilder;
import com.zalrito.SYLATO_Phone.view.components.mediation.AdSlotConfig;
import com.zalrito.SYLATO_Phone.view.components.mediation.AppViewAdController;
import com.zalrito.SYLATO_Phone.view.components.mediation.csj.AdDispatchUtils;
import com.zalrito.SYLATO_Phone.view.components.webview.CustomWebChromeClient;
import com.zalrito.SYLATO_Phone.view.components.webview.FullscreenChromeClient;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.EmotionKeyboardHelper;
import com.zalrito.SYLATO_Phone.view.life.LifeWebViewClient;
import com.zalrito.SYLATO_Phone.modules.sharecard.a.PosterAnimator;
import com.zalrito.SYLATO_Phone.view.recommend.DspExposureReporter;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;
import com.zalrito.SYLATO_Phone.view.recommend.ShortVideoItemView;
import com.zalrito.SYLATO_Phone.view.recommend.VideoAutoPlayManager;
import com.zalrito.SYLATO_Phone.view.setting.SettingMoreActivity;
import com.zalrito.SYLATO_Phone.view.share.ShareCaptureHolder;
import com.zalrito.SYLATO_Phone.view.share.model.ShareContent;
import com.zalrito.SYLATO_Phone.view.sns.guide.SubscribeLoginGuide;
import com.zalrito.SYLATO_Phone.webkit.WebCommandHandler;
import com.zalrito.SYLATO_Phone.webkit.WebProtocolHandler;
import com.sylato.support.rom.RomUtils;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.utils.WebViewUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;

/**
 * isWeekend returns false in this class; an override that returns true switches the WebView
 * clients, comment colours, like type, content type and night-mode support to their weekend
 * variants throughout the methods below.
 */
public abstract class BaseArticleContentView extends IPageState implements OnItemClickCommentDetailListener, ArticleInitialLoadingPresenter.IFullApiCallback, ArticleInitialLoadingPresenter.IWebTplCallback, ArticleCommentBarController.ReplyHost, WechatAdTask.DspLoadListener, ArticleContentClickListener, ReadOriginalListener, ArticleContentLoadListener, ShareCaptureHolder.CaptureViewProvider {
    public static final int CONTENT_BACK = 1;
    public static final String INIT_TEMPLET_ERROR_TAG = "initTempletError";
    /**
     * Preference flag read with a default of true; while it reads true, showNewPointView stops the
     * jump animation instead of starting it.
     */
    private static final String KEY_ARTICLE_POSTER_ANIM_SHOW = "key_article_poster_anim_show";
    /**
     * Preference flag read with a default of false in showNewTips and written false by
     * notifyNewTipsHide; the poster new-point marker shows only while it is true.
     */
    private static final String KEY_ARTICLE_POSTER_SHOW = "key_article_poster_show";
    public static final int NEWARTICLE_TEMPLATE_TIMEOUT = 6000;
    protected String commURL;
    /**
     * True only between a touch-scroll start and the next idle state; a fling leaves it unchanged,
     * so it reports finger-driven scrolling only.
     */
    private boolean isScrolling;
    private CommentActionPresenterImpl mActionPresenter;
    protected AppCommonApiResult mAppCommonApiResult;
    protected AppGetRecommendResult mAppGetRecommendResult;
    protected ArticleContentLoadingViewManage mArticleContentLoadingViewManage;
    private WechatAdTask mArticleDSPTask;
    protected ArticleVideoPlayController mArticleVideoHelper;
    private String mAutherName;
    private String mAutherTitle;
    protected ArticleBottomBarPresenter mBottomToolBarPst;
    protected List<ChannelShareModel> mChannelShareModelList;
    protected ChannelUrlModel mChannelUrlModel;
    private ArticleCommentAdapter mCommentAdapter;
    /**
     * Backing list shared with mCommentAdapter and mActionPresenter; every comment handler changes
     * it in place and then calls notifyDataSetChanged, so the three must keep referring to the
     * same list.
     */
    private ArrayList<ArticleWriterProModel> mCommentDatas;
    /**
     * Recreated for each first-page comment download and handed to every next-page runnable, so
     * isFiltered reflects the whole comment thread loaded so far.
     */
    private CommentFilter mCommentFilterImpl;
    protected ListView mCommentListView;
    private ArticleCommentStateView mCommentStateView;
    protected ArticleContentHeaderView mContentHeaderView;
    protected ContentModel mContentModel;
    protected List<RecommendModel> mDSP;
    /**
     * Flattened recommend items built by newArticleRecommend; when it is non-empty and the
     * recommend view is shown, read-progress math and exposure checks also change.
     */
    protected List<RecommendItemModel> mDspAndJingcaiRecommendArray;
    protected ArticleFullContentModel mFullContentModel;
    private PosterAnimator mJumpHelper;
    private CommentListenerPresenterImpl mListenerPresenter;
    private TextView mNewPointView;
    protected String mOpenFrom;
    protected String mOpenFromId;
    /**
     * Restores the list position after native video leaves full screen; close removes it from the
     * list's message queue so it cannot run on a closed page.
     */
    private Runnable mQuitFullScreenScrollRunnable;
    protected List<RecommendModel> mRecommendModelList;
    private BaseRecommendView mRecommendedView;
    /**
     * Non-null only while replying to one particular comment; gotoReply then reuses it with
     * request code 333 instead of building top-level publish data.
     */
    private ReplyCommentDataBuilder mReplyCommentDataBuilder;
    /**
     * Height of this view from onSizeChanged, unlike screenHeight, which is the display height
     * from initWH; getWebUseScreenHeight falls back to the display size while this is still 0.
     */
    private int mScreenHeight;
    private ImageView mScreenshotView;
    private ShortVideoDataHolder mShortVideoDataHolder;
    private List<ArticleMediaModel> mTplMedias;
    private VideoDisplayListener mVideoDisplayListener;
    private Runnable mVideoDisplayRunnable;
    protected FrameLayout mVideoArea;
    protected PlayVideoView mVideoView;
    protected String recommendUrl;
    protected Context mContext = null;
    protected ArticleContentPageWebView mWebView = null;
    private String mWebUrl;
    private WebProtocolHandler mCmdWebPresent;
    protected ArticleContentBlockView mBlockView = null;
    protected ArticleModel mArticleModel = null;
    protected ChannelModel mChannelModel = null;
    private GestureDetector.SimpleOnGestureListener mOnGestureListener = null;
    private GestureDetector mGestureDetector = null;
    /**
     * Runs comment, image and report runnables under TaskKeys; close clears it so queued work for
     * this page is dropped.
     */
    private final CancelableTaskExecutor mTaskExecutor = new CancelableTaskExecutor();
    /**
     * Set by close; loadDSPFinish checks it so a DSP result arriving after close changes nothing.
     */
    protected boolean isClosed = false;
    protected boolean isSecondPage = false;
    /**
     * Set by the photo-mode double tap; while set, gotoReply does nothing, and close posts
     * SyncEvent before resetting it.
     */
    protected boolean mIsDoubleClosePage = false;
    protected int commentCount = 0;
    private int newestCommentPosition = -1;
    private ImageRunnable imageRunnable = null;
    private SingleImageRunnable mSingleImageRunnable = null;
    private String newestCommentTitle = null;
    protected String articlePK = null;
    protected int screenHeight = 0;
    protected int screenWidth = 0;
    /**
     * Stays -1 until startDownloadComment records the pager position used by
     * sendToolbarChangedEvent.
     */
    private int viewPagerCurrentPage = -1;
    protected boolean isLoadingError = false;
    /**
     * Set when checkIsBottom starts a next-page comment request and reset only through
     * setCommentNexLoading; while it is set, no further page request starts.
     */
    private boolean mCommentNexLoading = false;
    private final LoadMoreTracker mListRefreshUtil = new LoadMoreTracker();
    /**
     * Scroll offset reported by ArticleScrollListener; it may be negative, which is why readers
     * such as judgeDspAdJs and onFling take Math.abs.
     */
    protected int mContentScrollY = 0;
    protected int mContentVisiblePosition = 0;
    protected boolean isArticleContentSquare = false;
    protected boolean isCurPage = false;
    /**
     * Checked by showCurrPage to hide the loading overlay and by stopArticleAdVideo before sending
     * JS to the page.
     */
    protected boolean isShownContent = false;
    protected boolean isLoadFinish = false;
    protected boolean isShownView = false;
    protected boolean isJsLoadFinish = false;
    /**
     * Armed by a downward fling at scroll 0; the scroll callback then closes the page once two
     * consecutive idle states at offset 0 have been seen.
     */
    private boolean isAllowFlingClose = false;
    private boolean isRecommendInScreen = false;
    protected boolean isDynamicTemplateNormal = true;
    protected boolean isLoadingDynamicTemplate = false;
    /**
     * True between pauseWebView and resumeWebView; long-press comment menus are ignored while it
     * is set.
     */
    private boolean mIsPause = false;
    /**
     * List row and content offset saved when native video enters full screen, used to restore the
     * list after leaving it.
     */
    private int mFullScreenPosition = 0;
    private int mFullScreenWebViewOffsetY = 0;
    /**
     * Read percentage from 0 to 100 that only grows while scrolling; pauseWebView saves it per
     * article and reply builders carry it to the comment screen.
     */
    private int mReadProgress = 0;
    /**
     * Remembers the last comment result's share flag so comments inserted later by
     * insertNewestComment use the same setting.
     */
    private boolean mShareIconFlag = false;
    @NonNull
    private final GdtAdManager mAppGDTAdHelper = new GdtAdManager();
    /**
     * Set by setEnterFullScreen for web video; toggleFullScreen then also calls
     * videoToggleFullScreen, which clears it when full screen ends.
     */
    private boolean isEnterVideoFullScreen = false;
    private final int DELAY_SCROLLY_MILLIS = 50;
    private int mPreFullScreenScrllY = 0;
    /**
     * Content scroll offset at the last idle scroll state; copied into mPreFullScreenScrllY when
     * web video enters full screen.
     */
    private int mManualScrllY = 0;
    /**
     * Article like state read by isLiked and toggled by reverseLike; both treat null as not liked
     * and do nothing.
     */
    private LikeAction curLikeAction;
    private long startLoadWeb3Time;
    @NonNull
    private final SharedPreferences mLaunchPreferences;
    @NonNull
    private final ArticleContentViewController mContentViewControl;
    /**
     * Wraps mContentViewControl, so results that background runnables post through it reach the
     * controller; it also carries delayed message 400, and close removes all its callbacks and
     * messages.
     */
    protected final Handler mArticleContentHandler;
    private final AppViewAdController mArticleBottomAdController;
    private final AppViewAdController mArticleRecommendAdController;
    @NonNull
    protected final ArticleContentJSController mJsController;
    /**
     * Set when downloadDSP runs before the full content model exists; downloadComment retries the
     * DSP load while it is set.
     */
    boolean needLoadDSP;
    /**
     * Cached dip height of the usable web area, computed once by getWebUseScreenHeight and never
     * reset.
     */
    private int mWebUseScreenHeight;
    private FullscreenChromeClient mWebVideoChromeClient;
    private FrameLayout mWebVideoView;
    private ArticleContentWebViewClient mWebViewClient;
    /**
     * Positive scroll distance of the web content, except right after initOther restores a saved
     * position, when it holds the negated saved top.
     */
    private int mWebViewScrollY;
    protected ArticleInitialLoadingPresenter mArticleInitialLoadingPresenter;

    public static class CommentDataModel {
        public String channelPk;
        public String commUrl;
        public ArticleModel mArticleModel;
        public List<ChannelShareModel> mChannelShareModelList;
        public ChannelUrlModel mChannelUrlModel;
    }

    public interface OnLikerStatChange {
        void onChange(boolean isLiked);
    }

    /**
     * Construction order matters: field initializers such as mListScrollLister and mTaskExecutor
     * already exist, the controller must exist before the handler that wraps it, initView must
     * create the WebView before initData sets its clients, and mArticleInitialLoadingPresenter is
     * created last, so startPage only works once construction has finished.
     */
    public BaseArticleContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.mLaunchPreferences = PreferencesCache.getPreferences(context, "article_poster_share_show");
        this.mContentViewControl = new ArticleContentViewController(this);
        this.mArticleContentHandler = new ArticleContentHandler(this.mContentViewControl);
        this.mArticleBottomAdController = new AppViewAdController(context);
        this.mArticleRecommendAdController = new AppViewAdController(context);
        initWH(context);
        this.mJsController = new ArticleContentJSController();
        this.mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // Double tap closes the page only in photo mode; marking mIsDoubleClosePage first
                // makes close post SyncEvent and blocks gotoReply afterwards.
                if (PersonalizeSettings.isPhotoMode(BaseArticleContentView.this.getContext())) {
                    BaseArticleContentView.this.mIsDoubleClosePage = true;
                    AnalyticsManager.getInstance().trackEvent(BaseArticleContentView.this.mContext, "ArticleDoubleClickClose", "ArticleDoubleClickClose");
                    BaseArticleContentView.this.closeContent();
                }
                return super.onDoubleTap(event);
            }

            @Override
            public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
                // Only a mainly downward fling (positive velocityY larger than the horizontal
                // speed) while the content sits at scroll 0 touches the flag, and it takes the
                // offline-mode setting, so such a fling can also disarm fling-close.
                if (Math.abs(velocityY) > Math.abs(velocityX) && velocityY > 0.0F && Math.abs(BaseArticleContentView.this.getContentScrollY()) == 0) {
                    BaseArticleContentView.this.isAllowFlingClose = PersonalizeSettings.isOfflineMode(BaseArticleContentView.this.getContext());
                }
                return super.onFling(downEvent, moveEvent, velocityX, velocityY);
            }
        };
        // Fed from dispatchTouchEvent, so it sees every touch before the list and WebView do.
        this.mGestureDetector = new GestureDetector(getContext(), this.mOnGestureListener);
        this.mCmdWebPresent = new WebCommandHandler();
        initView();
        initData();
        registerEventBus();
        this.mArticleInitialLoadingPresenter = new ArticleInitialLoadingPresenter();
    }

    /**
     * Fills screenHeight and screenWidth from the default display; both stay 0 if no WindowManager
     * is returned, which makes later progress and JS math use zero heights.
     */
    protected void initWH(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            this.screenHeight = displayMetrics.heightPixels;
            this.screenWidth = displayMetrics.widthPixels;
        }
    }

    /**
     * Shows at most one tip: the long-press comment tip when there is no feed, the setting allows
     * it and at least one comment exists, otherwise the notice tip if the header accepts the
     * model. Both hide the adapter's header line until closed. Returns at once if the header or
     * adapter does not exist yet.
     */
    protected void showToastToUser(final boolean hasFeed, final ArticleCommentNoticeTipsModel commentNoticeTipsModel) {
        if (this.mContentHeaderView == null || this.mCommentAdapter == null) {
            return;
        }
        boolean toastShow = false;
        int commentNosaveResId;
        if (!hasFeed && AppSettings2.getInstance(getContext()).isToastToUser() && this.commentCount >= 1) {
            this.mContentHeaderView.setCommentTipsVisibility(View.VISIBLE);
            commentNosaveResId = R.string.comment_press_prompt_exposure;
            AnalyticsManager.getInstance().trackEvent(getContext(), "CommentPressPrompt", getContext().getString(commentNosaveResId));
            this.mCommentAdapter.setHideHeaderLine(true);
            // Closing the long-press tip turns the setting off, so this tip stops appearing on
            // later pages until the setting is set again.
            mContentHeaderView.setOnCloseTipsClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseArticleContentView.this.mCommentAdapter.setHideHeaderLine(false);
                    BaseArticleContentView.this.mCommentAdapter.notifyDataSetChanged();
                    AppSettings2.getInstance(BaseArticleContentView.this.getContext()).setToastToUser(false);
                }
            });
            toastShow = true;
        }

        if (!toastShow) {
            if (commentNoticeTipsModel != null && this.mContentHeaderView.shouldShowCommentTip(commentNoticeTipsModel)) {
                this.mContentHeaderView.setCommentKolTip(0, commentNoticeTipsModel);
                this.mCommentAdapter.setHideHeaderLine(true);
                this.mContentHeaderView.setCommentKOLTipsCloseListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsManager.getInstance().trackEvent(BaseArticleContentView.this.mContext, "CommentNoticeClose", "KOL");
                        // Stores the closed notice's pk in CommentNoticeTipStore, then restores
                        // the header line.
                        CommentNoticeTipStore.getInstance(BaseArticleContentView.this.getContext()).setNoticeTipPk(commentNoticeTipsModel.getPk());
                        BaseArticleContentView.this.mCommentAdapter.setHideHeaderLine(false);
                        BaseArticleContentView.this.mCommentAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Reports recommend exposure from list geometry and returns whether the recommend view
     * overlaps the visible window; it needs non-empty items and a visible recommend view with
     * children, otherwise it returns false.
     */
    private boolean handleReadStat() {
        if (this.mDspAndJingcaiRecommendArray != null && !this.mDspAndJingcaiRecommendArray.isEmpty() && this.mRecommendedView != null && this.mRecommendedView.getChildCount() > 0 && this.mRecommendedView.getVisibility() == View.VISIBLE) {
            int commentListHeight = this.mCommentListView.getHeight();
            int recommendBottom = this.mRecommendedView.getBottom();
            int recommendTop = this.mRecommendedView.getTop();
            // The header's top goes negative as the list scrolls, so its absolute value is the
            // distance scrolled inside the header.
            int contentScroll = Math.abs(this.mContentHeaderView.getTop());
            int bottomPos = commentListHeight + contentScroll;
            // Overlap test between the visible window, from contentScroll to bottomPos, and the
            // recommend view, from recommendTop to recommendBottom, all in header coordinates.
            if (bottomPos >= recommendTop && contentScroll <= recommendBottom) {
                // Example: list height 1800 and header top -3000 give contentScroll 3000 and
                // bottomPos 4800; with the recommend view at 4500 to 5200 it is partly visible, so
                // onItemExpose receives 300, the visible height from its top.
                if (bottomPos < recommendBottom) {
                    this.mRecommendedView.onItemExpose(bottomPos - recommendTop);
                } else {
                    // The window bottom is past the view's bottom, so this passes how far the
                    // window top lies below the view top, which is negative while the view top is
                    // still below the window top.
                    this.mRecommendedView.onItemClick(contentScroll - recommendTop);
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Each check gets the list height as the viewport size; forceCheck is true only when called
     * from handleReadStatOnResume.
     */
    private void handleFlockReadStat(boolean forceCheck) {
        if (this.mContentHeaderView == null || this.mCommentListView == null) {
            return;
        }
        int commentListHeight = this.mCommentListView.getHeight();
        this.mContentHeaderView.updateFlockEntryScroll(commentListHeight, forceCheck);
        this.mContentHeaderView.checkDspExposure(commentListHeight);
        this.mContentHeaderView.checkFlockExposure(commentListHeight);
    }

    /**
     * Re-runs exposure checks after resume: recommendations only if they were on screen at the
     * last scroll, flock checks only while the content header is still the first visible row.
     */
    public void handleReadStatOnResume() {
        if (this.isRecommendInScreen) {
            handleReadStat();
        }
        if (this.mCommentListView != null && this.mCommentListView.getFirstVisiblePosition() == 0) {
            handleFlockReadStat(true);
        }
    }

    /**
     * Refreshes the recommend view and, when resetExposure is true, also clears its exposure
     * counters so items count as new exposures later.
     */
    public void handleReadStatOnPause(boolean resetExposure) {
        if (this.mRecommendedView != null) {
            this.mRecommendedView.refresh();
            if (resetExposure) {
                this.mRecommendedView.clearExposeTimes();
            }
        }
    }

    /**
     * Wires the list, its headers and scroll handling; it must run after initView has created
     * mContentHeaderView, mCommentStateView, mRecommendedView and mWebView. Header order is fixed:
     * the content header is list position 0, the comment-state header position 1, and comment rows
     * follow.
     */
    private void initListView() {
        this.mCommentListView.setDividerHeight(0);
        this.mCommentListView.setDivider(null);
        SystemUtils2.removeSearchBoxBridge(this.mWebView);
        // One touch tracker is shared by the recommend view's DSP macro listener and the click
        // stat call below, so click reports can use the touch recorded on that view.
        final DspViewTouchTracker touchListener = new DspViewTouchTracker(getContext());
        this.mRecommendedView.setItemOnDspMacroListener(touchListener);
        this.mRecommendedView.setOnItemClickListener(new BaseRecommendView.OnRecommendItemListener() {
            @Override
            public void jumpRecommendChannel(RecommendItemModel recommendItemModel, View view) {
                if (recommendItemModel != null) {
                    BaseArticleContentView.this.openRecommend(recommendItemModel);
                    RecommendReadInfoUtil.setPkList(recommendItemModel.getPk());
                    BaseArticleContentView.this.recommendArticleClickStat(recommendItemModel, touchListener);
                }
            }

            @Override
            public void followChannel(RecommendItemModel recommendItemModel, ImageView imageView) {
                BaseArticleContentView.this.followChannnels(recommendItemModel, imageView);
            }
        });
        // Added with no data and as not selectable, so taps on the article area never count as
        // list item clicks.
        this.mCommentListView.addHeaderView(this.mContentHeaderView, null, false);
        this.mCommentListView.addHeaderView(this.mCommentStateView);
        this.mCommentStateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseArticleContentView.this.gotoReply();
            }
        });
        // The same listener is set on the list here and also handed to ArticleScrollListener
        // below, which delivers the offset-based callbacks defined next.
        this.mCommentListView.setOnScrollListener(this.mListScrollLister);
        ArticleScrollListener.ScrollCallback callback = new ArticleScrollListener.ScrollCallback() {
            // offesetY starts at MIN_OFFSETY so the first judgeDspAdJs call notifies the page at
            // once.
            private static final int MIN_OFFSETY = 10;
            private boolean isIdle = true;
            private int idleCount = 0;
            private int offesetY = MIN_OFFSETY;
            private int lastTopY = 0;

            // Sends the page a scroll event with screen height, WebView height and scroll distance
            // while the WebView row is first visible. After a send both trackers reset and
            // lastTopY becomes the current topY; each later call sets offesetY to the step since
            // the previous call only. Example: after a send at 500, a callback at 506 gives 6 and
            // one at 520 gives 14, so the following callback sends. While topY stays 0, lastTopY
            // stays 0 and the step is not recomputed.
            private void judgeDspAdJs(int firstVisibleItem) {
                int topY = Math.abs(mContentScrollY);
                if (mWebView == null) {
                    return;
                }

                final int height = mWebView.getHeight();

                // 滚动超过 MIN_OFFSETY 后才再次通知网页
                if (firstVisibleItem < 1 && this.offesetY >= MIN_OFFSETY) {
                    JsEvaluationQueue evaluationQueue = new JsEvaluationQueue(mWebView);
                    String js = ArticleContentJsScripts.buildScrollEventScript(screenHeight, height, topY);
                    evaluationQueue.enqueueScript(js);
                    evaluationQueue.evaluateNext();
                    this.offesetY = 0;
                    this.lastTopY = 0;
                }

                if (this.lastTopY != 0) {
                    this.offesetY = Math.abs(this.lastTopY - topY);
                }

                this.lastTopY = topY;
            }

            @Override
            public void onScrollUpDownChanged(int firstVisibleItem, int visibleCount, int contentScrollY, boolean isScrollDown, int maxScrollY) {
                // mWebViewScrollY keeps the magnitude of the offset for progress math and JS.
                mContentScrollY = contentScrollY;
                mWebViewScrollY = Math.abs(mContentScrollY);
                // While recommendations are showing, one screen height is taken off the range
                // before the percentage is computed.
                int recommendMaxHeight = maxScrollY;
                if (mDspAndJingcaiRecommendArray != null && !mDspAndJingcaiRecommendArray.isEmpty() && mRecommendedView != null && mRecommendedView.getChildCount() > 0 && mRecommendedView.getVisibility() == View.VISIBLE) {
                    recommendMaxHeight -= screenHeight;
                }
                if (recommendMaxHeight > 0) {
                    // Example: scroll 600, screen 1920 and maxScrollY 5000 with recommendations
                    // showing give range 3080 and progress 2520*100/3080 = 81; a value only
                    // replaces an equal or lower earlier progress, and is capped at 100.
                    int progress = (mWebViewScrollY + screenHeight) * 100 / recommendMaxHeight;
                    if (mWebViewScrollY > 0 && progress >= mReadProgress) {
                        mReadProgress = progress > 100 ? 100 : progress;
                        if (mReplyCommentDataBuilder != null) {
                            mReplyCommentDataBuilder.setReadProgress(mReadProgress);
                        }
                    }
                }

                // Once some progress exists and the visible bottom plus the header's view height
                // passes the full scroll range, the comment bubble is hidden.
                if(mReadProgress > 0 && mWebViewScrollY + screenHeight + mContentHeaderView.getViewHeight() > maxScrollY){
                    mBottomToolBarPst.setCommentBubbleVisible(View.GONE);
                }
                // A tap-triggered comment jump sets this flag; the first scroll afterwards clears
                // it and refreshes image display once.
                if (mContentViewControl.isClickJumpComment()) {
                    mContentViewControl.setClickJumpComment(false);
                    mContentViewControl.handleScrollImageDisplay();
                }
                if (isNeedDynamicLoadImage() && mWebView != null) {
                    mContentViewControl.checkStopGifForDsp(mContentScrollY, mWebView);
                }

                mContentVisiblePosition = firstVisibleItem;
                // visibleCount below 1 marks the state reported by isInArticleContentSquare.
                isArticleContentSquare = visibleCount < 1;
                // Before layout the WebView height is 0, so the JS check is posted to run once the
                // WebView has been measured.
                if (mWebView.getHeight() > 0) {
                    judgeDspAdJs(firstVisibleItem);
                } else {
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            judgeDspAdJs(firstVisibleItem);
                        }
                    });
                }

                // Any non-zero offset leaves the idle state; onScrollStateChanged needs two idle
                // states back at offset 0 to restore it.
                if (mContentScrollY != 0) {
                    isIdle = false;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // FLING and unknown states return with no change; TOUCH_SCROLL only marks
                // isScrolling.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    default:
                        return;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        isScrolling = true;
                        return;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        isScrolling = false;
                        // Image display is refreshed whenever scrolling stops, before the
                        // fling-close check.
                        mContentViewControl.handleScrollImageDisplay();
                        // idleCount counts consecutive idle states at offset 0 and resets at any
                        // other offset; isIdle returns exactly when the count reaches 2, and with
                        // fling-close armed the page then closes.
                        if (!this.isIdle) {
                            if(mContentScrollY == 0) {
                                idleCount++;
                            } else {
                                idleCount = 0;
                            }
                            if (this.idleCount == 2) {
                                isIdle = true;
                            }
                        }
                        if (isIdle && isAllowFlingClose) {
                            closeContent();
                        }
                        break;
                }
            }


        };
        ArticleScrollListener scrollListener = new ArticleScrollListener(this.mCommentListView, this.mListScrollLister);
        scrollListener.setScrollCallback(callback);
        this.mCommentDatas = new ArrayList<>();
        // Night-mode support is passed as the opposite of isWeekend, as for the headers in
        // initView.
        this.mCommentAdapter = new ArticleCommentAdapter(getContext(), mCommentDatas, !this.isWeekend());
        this.mCommentListView.setAdapter(this.mCommentAdapter);
        this.mCommentAdapter.setOnItemClickCommentDetailListener(this);
        this.mActionPresenter = new CommentActionPresenterImpl(this.mCommentAdapter, this.mCommentDatas);
        // Casts the context to FragmentActivity, so this view must be hosted in one.
        this.mListenerPresenter = new CommentListenerPresenterImpl((FragmentActivity) getContext(), this);
    }

    public int getReadProgress() {
        return mReadProgress;
    }

    /**
     * Assigned by a field initializer, so it exists before the constructor body reaches
     * initListView.
     */
    private AbsListView.OnScrollListener mListScrollLister = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // State 0 is SCROLL_STATE_IDLE: refreshes all bound third-party ad views and records
            // the resting offset that videoToggleFullScreen saves on entering full screen.
            if (scrollState == 0) {
                mAppGDTAdHelper.refreshAll();
                mManualScrllY = mContentScrollY;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Every scroll first checks whether the next comment page should load.
            checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount);
            if (mRecommendedView != null) {
                // Recommend exposure is tracked only while the content header is the first visible
                // row; otherwise the view is refreshed and marked off screen.
                if (firstVisibleItem == 0) {
                    if (!handleReadStat()) {
                        isRecommendInScreen = false;
                        mRecommendedView.refresh();
                    } else {
                        isRecommendInScreen = true;
                    }
                } else {
                    isRecommendInScreen = false;
                    mRecommendedView.refresh();
                }
            }

            if (firstVisibleItem == 0) {
                // Flock exposure is checked only while the content header is visible, without
                // forcing.
                handleFlockReadStat(false);
            }
        }
    };

    /**
     * Builds the fixed view tree: loading overlay, list, content header holding the WebView,
     * comment-state header and bottom bar. initNight and initListView run near the end because
     * they need these views; the adapter and bottom bar do not exist yet when initNight runs.
     */
    public void initView() {
        inflate(this.mContext, R.layout.article_content_base, this);

        this.mCommentListView = ((ListView) findViewById(R.id.article_content_lv));
        this.mWebVideoView = ((FrameLayout) findViewById(R.id.article_content_web_videoview));

        this.mCommentListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.mContentHeaderView = ((ArticleContentHeaderView) LayoutInflater.from(this.mContext).inflate(R.layout.article_content_header_layout, this.mCommentListView, false));
        this.mContentHeaderView.setIsSupportNightModel(!this.isWeekend());
        this.mCommentStateView = ((ArticleCommentStateView) LayoutInflater.from(this.mContext).inflate(R.layout.article_content_comment_state_layout, this.mCommentListView, false));
        this.mCommentStateView.setIsSupportNightModel(!this.isWeekend());
        this.mContentHeaderView.setOnItemClickListener(this);
        // The WebView is built with the application context rather than the activity context.
        this.mWebView = new ArticleContentPageWebView(getContext().getApplicationContext());
        this.mWebView.setId(R.id.article_content_webview_id);
        // Index 0 matters: startPage hides header children from index 1 upward when comments are
        // disabled, which keeps the WebView visible.
        this.mContentHeaderView.addView(this.mWebView, 0);
        this.mWebView.setOnLoadArticleContentListener(this);
        this.mRecommendedView = this.mContentHeaderView.getRecommendedView();
        this.mWebView.setLongClickable(true);
        WebViewUtils.setMediaGestureRequired(this.mWebView, true);
        View loadingView = findViewById(R.id.aritcle_content_loadingv);
        this.mArticleContentLoadingViewManage = new ArticleContentLoadingViewManage(getContext());
        this.mArticleContentLoadingViewManage.initView(loadingView);
        // Retry restarts loading only when a network is connected; otherwise the tap is ignored
        // and the error view stays.
        this.mArticleContentLoadingViewManage.mZakerloading.setRetryButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkConnected(BaseArticleContentView.this.getContext())) {
                    BaseArticleContentView.this.isLoadingError = false;
                    BaseArticleContentView.this.mArticleContentLoadingViewManage.showLoading();
                    BaseArticleContentView.this.startPage();
                }
            }
        });
        this.isLoadingError = false;
        initNight();
        initListView();

        // mBottomToolBarPst stays null if the layout lacks the bar, which is why most later uses
        // check it.
        ArticleContentBottomBarView bottonView = (ArticleContentBottomBarView) findViewById(R.id.article_content_bottom_bar_v);
        ElderCommentViews.applyBottomBarHeight(bottonView);
        if (bottonView != null) {
            this.mBottomToolBarPst = new ArticleBottomBarPresenter(getContext());
            mBottomToolBarPst.bindBottomBar(bottonView);
            mBottomToolBarPst.setArticleContentView(this);
        }
        mNewPointView = (TextView) findViewById(R.id.new_point_tips);
    }

    /**
     * Shows or hides the poster marker; the jump animation starts only when showing and the anim
     * flag reads false, otherwise any running animation is released.
     */
    public void showNewPointView(boolean isShow) {
        if(mNewPointView != null){
            int state = isShow ? View.VISIBLE : View.GONE;
            mNewPointView.setVisibility(state);
            boolean isShowAnim = mLaunchPreferences.getBoolean(KEY_ARTICLE_POSTER_ANIM_SHOW, true);
            if (isShow && !isShowAnim) {
                startJump();
            } else {
                stopJump();
            }
        }
    }

    /**
     * The animator is created on first use and reused after that.
     */
    private void startJump(){
        if(mJumpHelper == null) {
            mJumpHelper = new PosterAnimator(mNewPointView, mLaunchPreferences);
        }
        mJumpHelper.start();
    }

    private void stopJump(){
        if(mJumpHelper != null){
            mJumpHelper.release();
        }
    }

    /**
     * Does nothing when the share card is hidden; otherwise writes KEY_ARTICLE_POSTER_SHOW as
     * false so showNewTips keeps the marker off on later pages, then stops the animation and hides
     * the marker.
     */
    public void notifyNewTipsHide() {
        if(!isHideCard(mArticleModel, mFullContentModel)) {
            SharedPreferences.Editor edit = mLaunchPreferences.edit();
            edit.putBoolean(KEY_ARTICLE_POSTER_SHOW, false).apply();
            stopJump();
            mNewPointView.setVisibility(View.GONE);
        }
    }

    /**
     * The marker shows when the card is not hidden and the flag, default false, reads true;
     * goneLoading calls this once content is displayed, and it needs mBottomToolBarPst.
     */
    private void showNewTips(ArticleModel articleModel, ArticleFullContentModel fullContentModel) {
        boolean isHideJumpCard = isHideCard(articleModel, fullContentModel);
        boolean isEmptyPage = mLaunchPreferences.getBoolean(KEY_ARTICLE_POSTER_SHOW, false);
        mBottomToolBarPst.setNewPointVisible(!isHideJumpCard && isEmptyPage);
    }

    /**
     * True only for a non-null article that hides sharing or has no share card on either the
     * article or the full content model; a null article returns false.
     */
    private boolean isHideCard(ArticleModel articleModel, ArticleFullContentModel fullContentModel) {
        return articleModel != null && (articleModel.isHideShare() || articleModel.getShareCardModel() == null && (fullContentModel == null || fullContentModel.getShareCardModel() == null));
    }

    /**
     * Starts a next-page comment request when LoadMoreTracker reports the end is near. The last
     * adapter row carries the next-page URL; more than one row and a non-empty URL are required.
     * That row gets a loading footer before the request, and mCommentNexLoading blocks further
     * requests until reset.
     */
    private void checkIsBottom(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.mCommentNexLoading) {
            return;
        }
        if (!this.mListRefreshUtil.shouldLoadMore(firstVisibleItem, visibleItemCount, totalItemCount)) {
            return;
        }
        int count = this.mCommentAdapter.getCount();
        ArticleWriterProModel articleWriterProModel = this.mCommentAdapter.getItem(count - 1);
        if (articleWriterProModel == null) {
            return;
        }
        String nextUrl = articleWriterProModel.getNextUrl();
        if ((count <= 1) || (TextUtils.isEmpty(nextUrl))) {
            return;
        }
        this.mCommentNexLoading = true;
        articleWriterProModel.setHasFooter(true);
        articleWriterProModel.setShowFooterLoading(true);
        this.mCommentAdapter.notifyDataSetChanged();

        HotAndComCommentRunnable runnable = new HotAndComCommentRunnable(
                this.mArticleContentHandler, this.mContext, this.articlePK, articleWriterProModel.getNextUrl());
        runnable.setCommentFilterImpl(this.mCommentFilterImpl);
        // The task key combines the comment kind, article pk and request URL.
        mTaskExecutor.execute(new TaskKey("comment")
                .setArticlePk(this.articlePK)
                .setRequestUrl(articleWriterProModel.getNextUrl()), runnable
        );
    }

    /**
     * Runs on every attach: refreshes complaint and feedback parameters, jumps straight to
     * comments when special info asks for it, tells the bottom bar the article, and gives the web
     * command handler the hosting activity.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // getComplaintBundle also caches the author name, title and web URL that
        // shareCommentDetailEvent uses later.
        Bundle bundle = getComplaintBundle();
        boolean isShowFeedBack = ComplaintDataSource.getInstance(getContext()).saveToBundle(bundle);
        if (this.mContentHeaderView != null) {
            this.mContentHeaderView.setFeedBackParams(bundle);
            this.mContentHeaderView.setContentComplaint(isShowFeedBack);
        }

        if (isDisableComment()) {
            AnalyticsManager.getInstance().trackEvent(this.mContext, "Web4View", "Web4View");
        }

        // The cast requires this instance to be an ArticleContentView whenever isToComment is true
        // and the host is a BaseArticleContentActivity.
        if (isToComment() && (this.mContext instanceof BaseArticleContentActivity)) {
            ((BaseArticleContentActivity) this.mContext).toComment((ArticleContentView) this, this.mArticleModel);
        }
        if (mBottomToolBarPst != null) {
            mBottomToolBarPst.onArticleLoaded(mArticleModel);
        }
        if (mCmdWebPresent != null && mContext instanceof Activity) {
            mCmdWebPresent.setActivity((Activity) mContext);
        }
    }

    /**
     * Releases the poster animator, the web command handler and the web video chrome client; the
     * rest of teardown happens in close.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(this.mJumpHelper != null) {
            this.mJumpHelper.release();
        }
        if (mCmdWebPresent != null) {
            mCmdWebPresent.destroy();
        }
        if (mWebVideoChromeClient != null) {
            mWebVideoChromeClient.destory();
        }

    }

    public Bundle getComplaintBundle() {
        Bundle bundle = null;
        if ((this.mArticleModel != null) && (this.mChannelModel != null)) {
            mAutherName = this.mArticleModel.getAuther_name();
            mAutherTitle = this.mArticleModel.getTitle();
            mWebUrl = this.mArticleModel.getWeburl();
            SpecialInfoModel special_info = mArticleModel.getSpecial_info();
            ArticleComplaintParams copyrightParams = new CopyrightParams().setCopyright(isDisableComment())
                    .setArticleId(this.mArticleModel.getPk())
                    .setAppId(this.mChannelModel.getPk())
                    .setComplaintEnable(special_info == null || !special_info.isHideArticleFeedback());
            bundle = copyrightParams.build();
        }
        return bundle;
    }


    public void initData() {
        initSetting();
    }

    /**
     * Reapplies the theme to each part in place and ends by releasing every bound third-party ad
     * view through mAppGDTAdHelper.
     */
    public void initNight() {
        initNightForContentView();
        initNightForWebView();
        initNightForHeadView();
        if (mCommentAdapter != null) {
            mCommentAdapter.notifyDataSetChanged();
        }
        if (mArticleContentLoadingViewManage != null) {
            mArticleContentLoadingViewManage.initNight();
        }
        if (mBlockView != null) {
            mBlockView.refreshTheme();
        }
        if (mBottomToolBarPst != null) {
            mBottomToolBarPst.refreshBar();
        }
        mAppGDTAdHelper.releaseAll();
    }

    /**
     * Chooses the WebView background by night mode; does nothing once the WebView has been closed.
     */
    public void initNightForWebView() {
        if (PersonalizeSettings.isNightMode(getContext())) {
            if (webViewisAlive()) {
                this.mWebView.setBackgroundColor(getContext().getResources().getColor(R.color.article_content_bg_night));
            }
            return;
        } else if (webViewisAlive()) {
            this.mWebView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }
    }

    public void initNightForContentView() {
        if (PersonalizeSettings.isNightMode(getContext())) {
            this.setBackgroundColor(getContext().getResources().getColor(R.color.article_item_bg_night));
            return;
        } else {
            this.setBackgroundColor(getContext().getResources().getColor(R.color.article_item_bg));
        }
    }

    public void initNightForHeadView() {
        if (this.mContentHeaderView != null) {
            this.mContentHeaderView.refreshTheme();
        }
        if (this.mCommentStateView != null) {
            this.mCommentStateView.updateTheme();
        }
    }

    /**
     * Picks WebView clients by isWeekend and must run after initView has created mWebView; both
     * branches end by setting the same URL interceptor on the chosen client.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void initSetting() {
        if (webViewisAlive()) {
            if (this.isWeekend()) {
                this.mWebViewClient = new LifeWebViewClient(this.mContext);
                // Weekend pages show JS alert and confirm as app dialogs when the base client does
                // not handle them; the context is cast to Activity.
                this.mWebView.setWebChromeClient(new CustomWebChromeClient() {
                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                        if (super.onJsAlert(view, url, message, result)) {
                            return true;
                        }
                        return DialogUtils.showJsDialog((Activity) BaseArticleContentView.this.mContext, view, url, message, result, false);
                    }

                    @Override
                    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                        if (super.onJsConfirm(view, url, message, result)) {
                            return true;
                        }
                        return DialogUtils.showJsDialog((Activity) BaseArticleContentView.this.mContext, view, url, message, result, true);
                    }
                });
            } else {
                this.mWebViewClient = new ArticleContentWebViewClient();
                // This client hosts web video in mWebVideoView; JS prompts go to the controller
                // and are always confirmed, so the page never gets a native prompt dialog.
                this.mWebVideoChromeClient = new FullscreenChromeClient(this.mWebView, this.mWebVideoView) {
                    @Override
                    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                        BaseArticleContentView.this.mContentViewControl.handleWebViewJsPrompt(view, url, message, defaultValue, result);
                        result.confirm();
                        return true;
                    }
                };
                this.mWebView.setWebChromeClient(this.mWebVideoChromeClient);
            }
            this.mWebView.setWebViewClient(this.mWebViewClient);
            this.mWebViewClient.setUrlInterceptor(this.mCmdWebPresent);
        }
    }

    /**
     * Hides the loading overlay, posts a non-error toolbar event and focuses the WebView, but on
     * matching manufacturers focus is cleared again right after; then the poster marker is
     * evaluated.
     */
    protected void goneLoading() {
        isLoadingError = false;
        if (mArticleContentLoadingViewManage != null) {
            mArticleContentLoadingViewManage.hide();
        }
        sendToolbarChangedEvent(false);
        if (this.mWebView != null) {
            this.mWebView.requestFocus();
        }
        if (RomUtils.isManufacturerMatch()) {
            clearWebViewFocus();
        }
        showNewTips(mArticleModel, mFullContentModel);
    }

    public void clearWebViewFocus(){
        if(mWebView != null) {
            mWebView.clearFocus();
            mWebView.setFocusable(false);
            mWebView.setFocusableInTouchMode(false);
        }
    }

    /**
     * Runs once content is shown: web3 pages get image-click JS (only when medias exist) and video
     * no-scroll JS, comments start downloading, and 100 ms later the saved read position is
     * restored.
     */
    protected void initOther() {
        if (isWeb3()) {
            if (this.mJsController != null) {
                if (mFullContentModel != null) {
                    List<ArticleMediaModel> mediaModels = mFullContentModel.getMedias();
                    int size = mediaModels == null ? 0 : mediaModels.size();
                    if (size > 0) {
                        String exceJSStr = mJsController.getHandleWeb3ImageClickEventJS(size, getWebUseScreenHeight());
                        mJsController.exceJS(this.mWebView, exceJSStr);
                    }
                }
                String exceJSStr = mJsController.getSetWebVideoNoScrollJS();
                this.mJsController.exceJS(this.mWebView, exceJSStr);
            }
        }
        downloadComment();
        this.mCommentListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCommentListView == null) {
                    return;
                }
                // The saved top comes from ArticleContentReadPositionPreference keyed by article
                // pk; mWebViewScrollY is set to its negation and, when it is non-zero,
                // ReadPositionStore's saved position is cleared so it is restored only once.
                int readTop = ArticleContentReadPositionPreference.getInstance(mContext).getReadPosition(mArticleModel.getPk());
                mCommentListView.setSelectionFromTop(0, readTop);
                mWebViewScrollY = -readTop;
                if (isNeedDynamicLoadImage()) {
                    jsImageLoad(mWebViewScrollY, false);
                }
                if (readTop != 0) {
                    ReadPositionStore.getInstance(mContext).clearReadPosition();
                }
            }
        }, 100L);

    }

    /**
     * Web3 pages get the web3 night JS and then the title colour; other pages get the night switch
     * JS, replaced by the full skin JS with the immersive colour when no dynamic template is in
     * use.
     */
    protected void jsNightModel() {
        int isNightModel = 0;
        if (ThemeManager.NightModeHelper.isNightMode()) {
            isNightModel = 1;
        }
        if (isWeb3()) {
            String night = mJsController.getWeb3NightJS(isNightModel);
            this.mJsController.exceJS(this.mWebView, night);
            runJsToChangeWeb3TitleBg();
        } else {
            String nightModelJs = mJsController.getSwitchNightModelJs(isNightModel == 1);
            if (!isDynamicArticleTemplate()) {
                nightModelJs = mJsController.getSwitchArticleContentSkinJs(isNightModel == 1, getImmersiveColor());
            }
            this.mJsController.exceJS(this.mWebView, nightModelJs);
        }
    }

    protected void runJsToChangeWeb3TitleBg() {
        if (this.mJsController != null && this.mWebView != null) {
            String topbar = getImmersiveColor();
            if(TextUtils.isEmpty(topbar)){
                return;
            }
            String exceJSStr = mJsController.getChangeWeb3TitleJs(topbar);
            this.mJsController.exceJS(this.mWebView, exceJSStr);
        }
    }

    /**
     * Chooses one of three JS builders by page type: web3, dynamic template, or the default; an
     * empty script is not sent.
     */
    protected void jsChangeTextSize(float textSize) {
        String exceJSStr = null;
        if (isWeb3()) {
            exceJSStr = mJsController.getWeb3ChangeTextSizeJS(textSize);
        } else if (isDynamicArticleTemplate()) {
            exceJSStr = mJsController.getDynamitTempletChangeTextSize(textSize);
        } else {
            exceJSStr = mJsController.getChangeTextSizeJS(textSize);
        }
        if (TextUtils.isEmpty(exceJSStr)) {
            return;
        }
        this.mJsController.exceJS(this.mWebView, exceJSStr);

    }

    /**
     * Records the pk as read and reports a page view. The stat URL comes from the channel's
     * readstat URL or else a built-in default, and an empty open-from falls back to the article's
     * position field, which is then kept in mOpenFrom.
     */
    private void countTime() {
        if (this.mArticleModel != null) {
            ReadStateRecoder.getInstance().setPkList(this.mArticleModel.getPk());
            String urlStr = null;
            if (this.mChannelUrlModel != null) {
                urlStr = mChannelUrlModel.getReadstat();
            }
            if ((urlStr == null) || ("".equals(urlStr))) {
                urlStr = "http://stat.example/stat.php";
            }
            if (TextUtils.isEmpty(mOpenFrom)) {
                mOpenFrom = mArticleModel.getPosition();
            }
            ReadStatReporter.reportPageViewFull(this.mChannelModel.getPk(),
                    this.mArticleModel.getPk(), this.mArticleModel.getTitle(), this.mArticleModel.getWeburl(), this.mArticleModel.getApp_ids(),
                    urlStr, mOpenFrom, mOpenFromId, this.getContext());
        }
    }

    /**
     * Updates the page JS first, then native views, then both ad controllers.
     */
    public void switchSkin() {
        jsNightModel();
        initNight();
        if (mArticleBottomAdController != null) {
            mArticleBottomAdController.refresh();
        }
        if (mArticleRecommendAdController != null) {
            mArticleRecommendAdController.refresh();
        }
    }

    public void changeSize(float textSize) {
        jsChangeTextSize(textSize);
    }


    /**
     * -4 marks no custom colour, as getSendCommentTextColor's doc states, and yields an empty
     * string; otherwise the low 24 bits format as #RRGGBB with alpha dropped. Example: 0xFF3366CC
     * gives #3366CC.
     */
    protected String getImmersiveColor() {
        String immersiveColor = "";
        int carlineColor = ThemeColors.immersiveColor;
        if(carlineColor != -4) {
            immersiveColor = String.format("#%06X", 16777215 & carlineColor);
        }
        return immersiveColor;
    }

    /**
     * Pauses first, which saves read progress, then stops loading, replaces the page with
     * about:blank, closes it and drops the reference, so later webViewisAlive checks return false.
     */
    private void closeWebView() {
        if (webViewisAlive()) {
            pauseWebView();
            if (mWebView != null) {
                mWebView.stopLoading();
                mWebView.loadUrl("about:blank");
                mWebView.close();
            }
            this.mWebView = null;
        }

    }

    /**
     * Only articles for which AudioTypeArticleUtils forbids sliding get the stop-audio script.
     */
    private void closeAudioByJs() {
        // 关闭文章中可能正在播放的音乐
        if (mWebView != null
                && mArticleModel != null
                && AudioTypeArticleUtils.isForbidSlide(mArticleModel)) {
            String closeAudioJs = ArticleContentJsScripts.buildCloseAudioScript();
            JsEvaluationQueue evaluationQueue = new JsEvaluationQueue(mWebView);
            evaluationQueue.enqueueScript(closeAudioJs).evaluateNext();
        }
    }

    /**
     * Read progress is saved per article pk only for non-video articles; third-party ad views are
     * paused as well.
     */
    public void pauseWebView() {
        this.mWebView.onPause();
        this.mIsPause = true;
        closeAudioByJs();
        if (!isVideoArticle()) {
            ReadPositionStore.getInstance(mContext).saveReadProgress(articlePK, mReadProgress);
        }
        mAppGDTAdHelper.pauseAll();
    }

    /**
     * Passes no draft; because the content is empty, setRestoreCommentContent also clears
     * mReplyCommentDataBuilder, so the next reply after resuming is top-level.
     */
    public void resumeWebView() {
        this.mWebView.onResume();
        this.mIsPause = false;
        setRestoreCommentContent(false, null, false);
        mAppGDTAdHelper.resumeAll();
    }

    /**
     * Pauses the player if it is currently playing.
     */
    public void videoOnResume() {
        if (mArticleVideoHelper != null) {
            mArticleVideoHelper.pauseIfPlaying();
        }
    }

    /**
     * Pauses the player only while it is buffering.
     */
    public void videoOnPause() {
        if (mArticleVideoHelper != null) {
            mArticleVideoHelper.pauseIfBuffering();
        }
    }

    protected boolean webViewisAlive() {
        return this.mWebView != null;
    }

    /**
     * True when the article type is web3, or, for other types, when special info's open type is
     * web3.
     */
    protected boolean isWeb3() {
        boolean isWeb = false;
        if (mArticleModel != null) {
            if ("web3".equals(mArticleModel.getType())) {
                isWeb = true;
            } else {
                if (mArticleModel.getSpecial_info() != null) {
                    isWeb = "web3".equals(mArticleModel.getSpecial_info().getOpen_type());
                }
            }
        }

        return isWeb;
    }

    public void startVideoView() {
        if (mVideoView == null) {
            return;
        }
        this.mVideoView.togglePlayback();
    }


    /**
     * 显示省流模式提示通知
     *
     * @param notifiText 通知文案
     */
    private void showSaveTrafficModelNotification(String notifiText) {
        // 定义Notification的各种属性
        Intent notifyIntent = new Intent(mContext,
                SettingMoreActivity.class);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 10020 before
        // creating this one, so a tap opens SettingMoreActivity with the current intent.
        PendingIntent appIntent = PendingIntent.getActivity(mContext, 10020,
                notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        String title = getResources().getString(
                R.string.sylato_notification_default_title);
        String content = notifiText;
        NotificationHelper.showNotification(mContext, 10020, notifiText, title, content, appIntent, false);
    }

    public void setMediaPlaybackRequiresUserGesture(boolean flag) {
        WebViewUtils.setMediaGestureRequired(mWebView, flag);
    }

    /**
     * Entry point for the first load and for restarts from retry and resumeArticleTemplate. It may
     * first show the traffic-save dialog, then starts loading through loadInitialWeb. Short videos
     * set up the video UI and call downloadContent at once; other pages only adjust header
     * controls here and wait for the web callbacks.
     */
    public void startPage() {
        AppSettings2 settings = AppSettings2.getInstance(getContext());
        // The dialog needs a normal dynamic template, both count and tip settings on, and image
        // loading off; the context must be a BaseActivity for the show call below.
        if (isDynamicTemplateNormal && settings.shouldCountArticleContent() && settings.shouldShowTrafficSaveTip() && !PersonalizeSettings.isLoadImages(getContext())) {
            YesNoDialogFragment dialogFragment = new YesNoDialogFragment();
            dialogFragment.setMessageString(getResources().getString(R.string.save_traffic_model_setting_notice));
            dialogFragment.setYesText(getResources().getString(R.string.save_traffic_model_setting_yes));
            dialogFragment.setNoText(getResources().getString(R.string.save_traffic_model_setting_no));
            dialogFragment.setListener(new YesNoDialogFragment.YesNoDefaultListener() {
                @Override
                public void onYesButtonClick(View view) {
                    // Accepting turns on save-traffic mode and push before posting the
                    // notification.
                    AppSettings2.getInstance(mContext).setSaveTrafficModel(true);
                    PersonalizeSettings.setPushEnabled(getContext(), true);
                    String textValue = getResources().getString(R.string.save_traffic_model_setting_notification);
                    showSaveTrafficModelNotification(textValue);
                    AnalyticsManager.getInstance().trackEvent(mContext, "SaveTrafficModelOpen", "DialogOpen");
                }

                @Override
                public void onNoButtonClick(View view) {
                    // Declining still posts the same notification text.
                    String textValue = getResources().getString(R.string.save_traffic_model_setting_notification);
                    showSaveTrafficModelNotification(textValue);
                }
            });
            dialogFragment.showDialog(((BaseActivity) this.mContext).getSupportFragmentManager(),
                    YesNoDialogFragment.YES_NO_DIALOG_TAG);
            AnalyticsManager.getInstance().trackEvent(this.mContext, "SaveTrafficModelDialogShow", "SaveTrafficModelDialogShow");
        }

        if (isVideoArticle()) {
            // Video articles post BooleanState(true) on EventBus before loading starts.
            EventBus.getDefault().post(new BooleanState(true));
        }
        this.loadInitialWeb();
        if (isShortVideo()) {
            initVideoUI();
            if (mContentHeaderView != null) {
                mContentHeaderView.hideFeedbackBtn();
            }
            ensureOriginalView();
            downloadContent();
            return;
        }
        if (webViewisAlive()) {
            if (isVideo()) {
                initVideoUI();
                if (mVideoView != null) {
                    mVideoView.enableVolumeSetting();
                }
                if (mContentHeaderView != null) {
                    mContentHeaderView.hideFeedbackBtn();
                }
            } else {
                if (mContentHeaderView != null) {
                    mContentHeaderView.showFeedbackBtn();
                }
            }

            ensureOriginalView();

            // Removing the comment-state header and hiding every header child after the WebView
            // leaves only the article content.
            if (isDisableComment()) {
                //当不支持评论时，收起评论模块，并且隐藏评论 Header
                mCommentListView.removeHeaderView(mCommentStateView);
                int childCount = mContentHeaderView.getChildCount();
                View child;
                for (int i = 1; i < childCount; i++) {
                    child = mContentHeaderView.getChildAt(i);
                    if (child != null) {
                        child.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * A missing WebView, presenter or article counts as a load failure. Web3 loads its URL
     * directly and also requests the full API; short videos only request the full API; all others
     * load a web template whose URL comes back through onWebUriLoadingFinish.
     */
    private void loadInitialWeb() {
        if (mWebView == null || mArticleInitialLoadingPresenter == null || mArticleModel == null) {
            onFailLoadContentEvent();
            return;
        }
        String channelPk = null;
        if (mChannelModel != null) {
            channelPk = mChannelModel.getPk();
        }
        if (isWeb3()) {
            loadWeb3();
            mArticleInitialLoadingPresenter.startLoadingFullApi(mArticleModel, channelPk, this);
        } else if (isShortVideo()) {
            mArticleInitialLoadingPresenter.startLoadingFullApi(mArticleModel, channelPk, this);
        } else {
            mArticleInitialLoadingPresenter.startLoadingWebTpl(mArticleModel, channelPk, this);
        }
    }

    @Override
    public void onWebUriLoadingFinish(@Nullable String url, boolean useDynamicTemplate) {
        if (TextUtils.isEmpty(url)) {
            onFailLoadContentEvent();
            return;
        }
        this.isDynamicTemplateNormal = useDynamicTemplate;
        if (this.mWebView != null) {
            this.mWebView.loadUrl(url);
        }
    }

    @Override
    public void onFullApiLoadingFinish(@Nullable ArticleFullContentModel fullContentModel) {
        onFinishLoadContentEvent(fullContentModel, null);
    }

    public boolean isVideoArticle() {
        return isVideo() || isShortVideo();
    }

    /**
     * Weekend and video pages always pass true to the original-text control; other pages pass true
     * when either the article or the full model asks to hide it. The disclaimer prefers the full
     * model's text over the article's, and with neither the existing text is left unchanged.
     */
    protected void ensureOriginalView() {
        if (this.mContentHeaderView == null) {
            return;
        }

        if (this.isWeekend() || isVideo() || isShortVideo()) {
            this.mContentHeaderView.setScannerOriginalVisibility(true);
            return;
        }

        if (this.mArticleModel != null) {
            boolean isHiden = this.mArticleModel.isHideOriginalTextBtn();
            if (this.mFullContentModel != null) {
                isHiden = this.mArticleModel.isHideOriginalTextBtn() || this.mFullContentModel.isHideOriginalTextBtn();
            }
            this.mContentHeaderView.setScannerOriginalVisibility(isHiden);
        }

        String dp = null;
        if(mFullContentModel != null){
            dp = mFullContentModel.getDisclaimer();
        }
        if (TextUtils.isEmpty(dp) && mArticleModel != null) {
            dp = mArticleModel.getDisclaimer();
        }
        if (TextUtils.isEmpty(dp)) {
            return;
        }
        this.mContentHeaderView.setOriginalText(dp);
    }

    /**
     * Needs special info. Adds user info when requested, then night, font-size and
     * immersive-colour params, common params and a rebuilt query. History is cleared before
     * loading so back navigation cannot reach an earlier page; the start time is stored for
     * getStartLoadWeb3Time and the WebView is resumed.
     */
    protected void loadWeb3() {
        if (mWebView == null || mArticleModel == null) {
            return;
        }
        SpecialInfoModel info = mArticleModel.getSpecial_info();
        if (info != null) {
            String webUrl = info.getWeb_url();
            String tempUrl = UrlUtils.buildWebViewUrl(webUrl, getContext(), info.isNeedUserInfo());
            boolean isNight = ThemeManager.NightModeHelper.isNightMode();
            String topbar = getImmersiveColor();

            String newUrl = UrlUtils.appendDisplayParams(tempUrl, isNight, AppSettings2.getInstance(getContext()).getArticleFontSize(), topbar);
            mWebView.clearHistory();
            newUrl = UrlParamUtils.rebuildUrl(UrlUtils.buildCommonUrl(mContext, newUrl));
            mWebView.loadUrl(newUrl);
            startLoadWeb3Time = System.currentTimeMillis();
            resumeWebView();
        }
    }

    /**
     * Toggles a channel subscription: BlockManager.isBlocked means already subscribed, so it
     * unsubscribes and shows the add icon; otherwise it subscribes, shows the selected icon and,
     * when a login reminder is requested, stores the channel as pending. LabelSelectEvent carries
     * the new state.
     */
    void followChannnels(RecommendItemModel recommendItemModel,
                         ImageView addChannelImageView) {
        if (recommendItemModel != null) {
            ChannelModel channelModel = AdLinkRouter.toChannelModel(recommendItemModel.getBlock_info());
            String channelId = channelModel.getPk();
            boolean isFollow = BlockManager.getInstance().isBlocked(channelId);
            if (isFollow) {
                addChannelImageView.setImageResource(R.drawable.article_recommand_add);
                BlockManager.getInstance().removeBlock(mContext, "hand_add", new AppGetBlockResult(channelModel));
            } else {
                addChannelImageView.setImageResource(R.drawable.article_recommand_select);
                if (SubscribeLoginGuide.requestLoginRemind(getContext().getApplicationContext(), 2)) {
                    // 设置当前block订阅请求
                    SubscribeLoginGuide.setPendingChannel(channelModel);
                }
                BlockManager.getInstance().addBlock(mContext, "hand_add", new AppGetBlockResult(channelModel));
            }
            EventBus.getDefault().post(new LabelSelectEvent(!isFollow, channelId));
        }
    }

    public void refreshFollowChannel() {
        if (mRecommendedView != null) {
            mRecommendedView.clearData();
        }
    }

    @Override
    public void setRestoreCommentContent(boolean isPublished, String content, boolean isDraft) {
        if (mBottomToolBarPst != null) {
            mBottomToolBarPst.restoreDraft(articlePK, content, isDraft);
            if ((isPublished) && (content == null)) {
                mBottomToolBarPst.setCommentBubbleVisible(View.GONE);
            }
        }

        if (isPublished || TextUtils.isEmpty(content)) {
            mReplyCommentDataBuilder = null;
        }
    }


    /**
     * 获取评论回复传递的参数，全局参数来自本类，
     * 回复的具体信息来自回复楼主和二级评论回复函数中
     *
     * @return 评论回复参数 Bundle
     */
    public Bundle getPublishData() {
        // Top-level comment parameters built from this view's state; the bottom bar must exist
        // because its empty tag is read without a check.
        String draftComment = (this.mBottomToolBarPst != null) ? this.mBottomToolBarPst.getDraftText() : null;
        return new ReplyCommentDataBuilder()
                .setArticlePk(this.articlePK)
                .setActionType(StatEventNames.CommentEvent.isFromArticle)
                .setReplyContent(this.mBottomToolBarPst.getEmptyTag())
                .setReadProgress(this.mReadProgress)
                .setBlockPk(this.mChannelModel == null ? "" : this.mChannelModel.getPk())
                .setReplyUrl(getReplyUrl())
                .setIsWeekend(this.isWeekend())
                .setDraftComment(draftComment)
                .build();
    }

    private String getReplyUrl() {
        return (this.mChannelUrlModel != null) ? this.mChannelUrlModel.getComment_reply_url() : null;
    }

    /**
     * DSP install handling wins when it opens the ad; otherwise the item is routed with click
     * origin VideoRecommend for video pages or ArticleRecommend for others, and buffering video is
     * paused.
     */
    private void openRecommend(RecommendItemModel recommendItemModel) {
        if (recommendItemModel == null) {
            return;
        }

        if (recommendItemModel.isDiscussion()) {
            AnalyticsManager.getInstance().trackEvent(this.mContext, "ArticleRelevantToDiscussion", "ArticleRelevantToDiscussion");
        }

        DspInstallModel dspInstallModel = DspInstallModel.newBuilder(recommendItemModel).build();
        if (DspInstallManager.getInstance().openAd(this.mContext, dspInstallModel)) {
            return;
        }
        String clickFrom = isVideo() || isShortVideo() ? "VideoRecommend" : "ArticleRecommend";
        RecommendItemRouter.dispatchItemWithStats(recommendItemModel, this.mContext, this.mChannelUrlModel, OpenBlockType.OpenAfterArticleRecommended, clickFrom, this.articlePK);
        videoOnPause();
    }

    /**
     * When comments are not shown, only the bottom separator is shown and nothing downloads.
     */
    private void downloadComment() {
        if (isShowComment() == false) {
            showBottomSeperator(true);
            return;
        }
        // With comments shown, the separator appears only when comments are disabled.
        showBottomSeperator(isDisableComment());
        EmotionKeyboardHelper.setPanelShown(getContext(), false);
        this.mCommentStateView.setLoadState(ArticleCommentStateView.LoadState.isLoading);
        String url = (mChannelUrlModel == null) ? null : mChannelUrlModel.getComment_list_url();
        HotAndComCommentRunnable hotAndComentCommentRunnable = new HotAndComCommentRunnable(this.mArticleContentHandler, this.mContext, this.articlePK, this.isWeekend(), url);
        // A fresh filter per first-page download; checkIsBottom and onClickLoadNextEvent reuse it
        // for later pages.
        this.mCommentFilterImpl = new CommentFilter();
        hotAndComentCommentRunnable.setCommentFilterImpl(this.mCommentFilterImpl);
        mTaskExecutor.execute(new TaskKey("comment")
                .setArticlePk(this.articlePK)
                .setRequestUrl(url), hotAndComentCommentRunnable
        );

        // Retries a DSP load that downloadDSP deferred because the full content model was still
        // missing.
        if (needLoadDSP) {
            downloadDSP();
        }

    }


    /**
     * 组织推荐内容
     *
     * @return 有推荐内容时返回 true
     */
    protected boolean newArticleRecommend() {
        // Merges DSP groups, the first group of the recommend result and, when allowed, the other
        // recommend groups into a SparseArray keyed by sort; a later put with an equal sort
        // replaces the earlier group. Keys are then ordered from largest to smallest and each
        // group's visible items are appended. Example: DSP at 2, result at 2, others at 1 and 3
        // give keys 3, 2, 1 with the result group at 2.
        if ((this.mAppGetRecommendResult == null && this.mRecommendModelList == null)
                || this.mRecommendedView == null) {
            if (this.mRecommendedView != null) {
                this.mRecommendedView.removeAllViews();
            }
            return false;
        }

        // 自定义 SparseArray，先放入 DSP，然后放下一个内容， 不考虑遮盖情况，得到 recommendModelList
        SparseArray<RecommendModel> recommendModels = new SparseArray<>();
        if (this.mDSP != null) {
            for (RecommendModel model : this.mDSP) {
                recommendModels.put(model.getSort(), model);
            }
        }

        if (this.mAppGetRecommendResult != null) {
            List<RecommendModel> recommendModelList = this.mAppGetRecommendResult.getmRecommendModelList();
            if (recommendModelList != null && recommendModelList.size() > 0) {
                RecommendModel model = recommendModelList.get(0);
                if (model != null) {
                    recommendModels.put(model.getSort(), model);
                }
            }
        }

        // Other groups are added when the result is absent or allows them, and only if the list
        // exists.
        if (this.allowShowOtherRecommended()) {
            for (int i = 0; i < mRecommendModelList.size(); i++) {
                RecommendModel model = mRecommendModelList.get(i);
                if (model != null) {
                    recommendModels.put(model.getSort(), model);
                }
            }
        }

        int size = recommendModels.size();
        if (size <= 0) {
            return false;
        }

        Integer[] intArray = new Integer[size];
        for (int i = 0; i < intArray.length; i++) {
            intArray[i] = recommendModels.keyAt(i);
        }

        // 将 mRecommendArray 按照 sort 排序，因为 SparseArray 中的数据是按照 key 从小到大排序 0,1,2,3...
        Arrays.sort(intArray, new Comparator<Integer>() {
            @Override
            public int compare(Integer first, Integer second) {
                return second - first;
            }
        });

        List<RecommendItemModel> dspAndJingcaiRecommendArray = new ArrayList<>();
        for (int key : intArray) {
            RecommendModel model = recommendModels.get(key);
            List<RecommendItemModel> recommendItemModelList = this.getShowRecommendOfTeam(model);
            if (recommendItemModelList != null) {
                dspAndJingcaiRecommendArray.addAll(recommendItemModelList);
            }
        }

        this.mDspAndJingcaiRecommendArray = dspAndJingcaiRecommendArray;

        recommendModels.clear();
        this.mRecommendedView.setData(this.mDspAndJingcaiRecommendArray);

        return (this.mDspAndJingcaiRecommendArray != null && !this.mDspAndJingcaiRecommendArray.isEmpty());
    }

    private boolean allowShowOtherRecommended() {
        return (this.mAppGetRecommendResult == null || this.mAppGetRecommendResult.isShow_other_tuijian()) && this.mRecommendModelList != null;
    }

    /**
     * Returns null for a null model or empty list. A non-positive show_num or a list shorter than
     * show_num returns the whole list; otherwise the first show_num items are copied. Example: 5
     * items with show_num 3 give the first 3, while 2 items with show_num 3 give both.
     */
    List<RecommendItemModel> getShowRecommendOfTeam(RecommendModel model) {
        if (model == null) {
            return null;
        }
        List<RecommendItemModel> resultList = null;
        List<RecommendItemModel> itemList = model.getItemList();
        if (itemList == null || itemList.isEmpty()) {
            return null;
        }
        int show_num = model.getShow_num();
        if (show_num <= 0 || itemList.size() < show_num) {
            resultList = itemList;
        } else {
            resultList = new ArrayList<RecommendItemModel>();
            for (int i = 0; i < show_num; i++) {
                RecommendItemModel item = itemList.get(i);
                resultList.add(item);
            }
        }
        return resultList;
    }

    /**
     * Pages with comments disabled mark loading finished and fetch comments right away; web3 and
     * short-video pages stop here; others ask the presenter for template JS content.
     */
    protected void downloadContent() {
        if (this.isDisableComment()) {
            this.isLoadFinish = true;
            this.downloadComment();
            return;
        }
        if (isWeb3() || isShortVideo()) {
            return;
        }
        if (mArticleInitialLoadingPresenter != null) {
            mArticleInitialLoadingPresenter.loadTplJsContent(this, isDynamicTemplateNormal);
        }
    }

    public boolean isDisableComment() {
        if (this.mArticleModel == null) {
            return false;
        }
        SpecialInfoModel info = this.mArticleModel.getSpecial_info();
        return info != null && info.isDisableComment();
    }

    public boolean isToComment() {
        if (this.mArticleModel == null) {
            return false;
        }
        SpecialInfoModel info = this.mArticleModel.getSpecial_info();
        return info != null && info.isToComment();
    }

    /**
     * Needs the dynamic template still marked usable plus template info on either the article or
     * the full content model.
     */
    protected boolean isDynamicArticleTemplate() {
        return isDynamicTemplateNormal && (this.mArticleModel != null && this.mArticleModel.getArticleTplInfo() != null
                || this.mFullContentModel != null && this.mFullContentModel.getTplInfo() != null);
    }

    /**
     * Skipped in elder mode. Without the full model it only sets needLoadDSP; otherwise the ad URL
     * comes from the full model or else the article, and web3 pages force a refresh. Each call
     * starts a new task, and showCurrPage calls this every time the page becomes current.
     */
    public void downloadDSP() {
        if (ElderCommentViews.isElderMode()) {
            return;
        }

        if (this.mFullContentModel == null) {
            this.needLoadDSP = true;
            return;
        }

        String url = this.mFullContentModel.getAd_url();
        if (TextUtils.isEmpty(url) && this.mArticleModel != null) {
            url = this.mArticleModel.getAdurl();
        }
        this.mArticleDSPTask = new WechatAdTask(url, this.getContext(), this);
        mArticleDSPTask.setForceRefresh(isWeb3());
        this.mArticleDSPTask.execute(new Void[0]);
    }

    @Override
    public void loadDSPFinish(AppGetArticleDSPResult dspResult) {
        if (isClosed) {
            return;
        }

        boolean b = false;
        if (dspResult.getRecommendModel() != null) {
            mDSP = RecommendUtil.findRecommendModelList(dspResult, this.mChannelModel.getPk());
            b = newArticleRecommend();
        }

        AppHotDailyFlockResult hotDailyFlockResult =
                dspResult.getFlockRecommendResult();
        ensureFlockEntryArea(hotDailyFlockResult);

        loadArticleRecommendAd(dspResult, b);

        loadArticleBottomAd(dspResult);
    }

    /**
     * Runs only for articles accepted by GdtAdManager.isSpecialNonSquare. The mediation loader is
     * tried first, the slot config posts AdStringHolder when an ad loads, and on failure
     * mAppGDTAdHelper binds its model to the same container.
     */
    private void loadArticleRecommendAd(AppGetArticleDSPResult dspResult, boolean useAppRecommend) {
        ThirdPartyAdModel thirdPartyAdModel = dspResult.getThirdPartyAdModel();
        if (thirdPartyAdModel != null && GdtAdManager.isSpecialNonSquare(this.mArticleModel)) {
            ViewGroup container = (ViewGroup) findViewById(R.id.gdt_recommend_bottom_container);
            int mTopOffset = useAppRecommend == true ? 48 : 0;
            boolean success = AdDispatchUtils.loadAdWithIndex(AdDispatchUtils.getThirdPartyAdModel(thirdPartyAdModel), container,
                mArticleRecommendAdController, AdDispatchUtils.getListItemWidth(), 0.0F,
                "article_recommend", mTopOffset,
                AdDispatchUtils.getThirdPartyAdPlatform(thirdPartyAdModel));

            mArticleRecommendAdController.setAdSlotConfig(new AdSlotConfig() {
                @Override
                public void onAdEvent(String event, AdEvent adEvent, AdParamsBuilder params) {
                    if ("ad_loaded".equals(event)) {
                        EventBus.getDefault().post(new AdStringHolder("article_recommend"));
                    }
                }
            });
            if (!success) {
                mAppGDTAdHelper.bindToGroup(thirdPartyAdModel.getQqGdtAdModel(), container,
                        "article_recommend", useAppRecommend);
            }
        }
    }

    /**
     * Hides the header's ad containers, then tries the mediation loader, then mAppGDTAdHelper's
     * default binding, and only if both fail and the WebView still exists passes the DSP ad list
     * to the header.
     */
    private void loadArticleBottomAd(AppGetArticleDSPResult dspResult) {
        ArticleBottomDSP dsp = dspResult.getArticleBottom();
        if (dsp == null) {
            return;
        }

        if (mContentHeaderView != null) {
            mContentHeaderView.hideGdtContainer();
            mContentHeaderView.hideDspContainer();
        }

        QQGdtAdModel qQGdtModel = dsp.getQQGdtAdModel();
        ViewGroup container = (ViewGroup) findViewById(R.id.gdt_article_bottom_container);
        boolean success = AdDispatchUtils.loadAdWithDefaultIndex(AdDispatchUtils.getAdModel(dsp),
                container, mArticleBottomAdController, AdDispatchUtils.getListItemWidth(), 0.0F,
                "article_bottom", AdDispatchUtils.getAdPlatform(dsp));

        if (!success) {
            if(mAppGDTAdHelper.bindToGroupDefault(qQGdtModel, container, "article_bottom")) {
                return;
            } else if (mWebView != null){
                if (mContentHeaderView == null) {
                    return;
                }

                mContentHeaderView.setDspAds(dsp.getDspAdList());
            }
        }
    }

    /**
     * Needs the full content model. Template cover images load first when required, then body
     * images; loadingImage leaves a cover runnable running, so the body load does not cancel it.
     */
    public void downloadContentImage() {
        if (this.mFullContentModel == null) {
            return;
        }

        this.mTplMedias = this.mFullContentModel.getTplMedias();
        if (this.isNeedLoadTplImage()) {
            //加载模板封面
            this.loadingImage(this.mTplMedias, true);
        }

        List<ArticleMediaModel> mediaModels = this.getArticleMediaModelList();
        if (mediaModels == null || mediaModels.isEmpty()) {
            return;
        }
        //加载正文图片
        this.loadingImage(mediaModels, false);
    }

    /**
     * Falls back to the article's media list when the full model has none; the article must be
     * set.
     */
    private List<ArticleMediaModel> getArticleMediaModelList() {
        List<ArticleMediaModel> mediaModels = this.mFullContentModel.getMedias();
        if ((mediaModels == null) || (mediaModels.size() == 0)) {
            mediaModels = this.mArticleModel.getMedia_list();
        }
        return mediaModels;
    }

    protected boolean isNeedLoadTplImage() {
        return (this.mTplMedias != null) && (this.mTplMedias.size() > 0) && isDynamicArticleTemplate();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.mScreenHeight = height;
    }

    public int getWebViewScrollY() {
        return this.mWebViewScrollY;
    }

    public boolean isNeedDynamicLoadImage() {
        return PersonalizeSettings.isLoadImages(getContext()) && (!isWeb3());
    }

    /**
     * Web3 pages are skipped. The scroll offset is converted from px to dip to match
     * getWebUseScreenHeight, and forceLoad plus Wi-Fi and any-network state are passed to the page
     * script.
     */
    public void jsImageLoad(int webViewScrollY, boolean forceLoad) {
        if (isWeb3()) {
            return;
        }
        int scrollHeight = DensityUtils.pxToDip(mContext, webViewScrollY);
        String exceJSStr = mJsController.getHandleImageDisplayJS(
                scrollHeight,
                getWebUseScreenHeight(),
                forceLoad,
                NetworkUtils.isWifiConnected(mContext),
                NetworkUtils.isNetworkConnected(mContext)
        );
        this.mJsController.exceJS(this.mWebView, exceJSStr);

    }

    /**
     * Example: height 2000 px and a 144 px head bar at density 3 give about 619 dp. Before the
     * first onSizeChanged the display size is used, and the result is cached for all later calls.
     */
    public int getWebUseScreenHeight() {
        if (mWebUseScreenHeight > 0) {
            return mWebUseScreenHeight;
        }
        if (mScreenHeight <= 0) {
            // 进入app先加载，视图还没有显示，所以需要做如下的容错处理
            int[] screenWH = SystemUtils2.getScreenSize(this.getContext());
            mScreenHeight = screenWH[1];
        }

        int height = mScreenHeight;
        // 减去标题栏高度
        float headbarhegiht = getResources().getDimension(R.dimen.sylato_headbar_height);
        height = DensityUtils.pxToDip(mContext, height - headbarhegiht);
        mWebUseScreenHeight = height;
        return mWebUseScreenHeight;
    }

    /**
     * Cancels the previous image runnable unless it is loading the template cover, then starts a
     * new one under the image key.
     */
    private void loadingImage(List<ArticleMediaModel> mediaModels, boolean isLoadTplCover) {
        if ((this.imageRunnable != null) && (!this.imageRunnable.isNewTempletCover())) {
            this.imageRunnable.setCanceled(true);
        }
        this.imageRunnable = new ImageRunnable(this.mArticleModel.getPk(),
                mediaModels,
                this.getContext().getApplicationContext(),
                this.mArticleContentHandler,
                this.mArticleModel.getTitle(),
                isLoadTplCover);
        this.mTaskExecutor.execute(new TaskKey("image"), this.imageRunnable);
    }

    /**
     * Deletes the downloaded dynamic template, marks dynamic templates unusable and restarts the
     * page with the static template.
     */
    public void resumeArticleTemplate() {
        // 删除网络模板，使用静态模板启动
        deleteNewArticleTemplate();
        isDynamicTemplateNormal = false;
        startPage();
    }


    private void deleteNewArticleTemplate() {
        if (mArticleModel == null) {
            return;
        }
        ArticleTplInfoModel tplInfo = mArticleModel.getArticleTplInfo();
        if (tplInfo == null) {
            return;
        }
        ArticleTemplateUtil.deleteTemplateDir(tplInfo.getUrl(), getContext());
    }


    /**
     * Uses the same media fallback as getArticleMediaModelList; an index past the end of the list
     * is ignored, and the result returns through the handler.
     */
    protected void loadSingleImage(int imageIndex, boolean isEnableWifiImageMode) {
        if (this.mFullContentModel == null) {
            return;
        }
        List<ArticleMediaModel> mediaModels = this.mFullContentModel.getMedias();
        if ((mediaModels == null) || (mediaModels.size() == 0)) {
            mediaModels = this.mArticleModel.getMedia_list();
        }
        if ((mediaModels == null) || (imageIndex >= mediaModels.size())) {
            return;
        }
        ArticleMediaModel mediaModel = mediaModels.get(imageIndex);
        this.mSingleImageRunnable = new SingleImageRunnable(this.mArticleModel.getPk(),
                imageIndex,
                mediaModel,
                this.getContext().getApplicationContext(),
                this.mArticleContentHandler,
                isEnableWifiImageMode);
        this.mTaskExecutor.execute(new TaskKey("image"), this.mSingleImageRunnable);
    }

    /**
     * Merges one result into mCommentDatas and returns whether the filter removed any comments.
     * Rows insert after position when isNeedAdjustPosition is set, else at the top, and
     * addPosition advances so a group keeps its order. A comment whose pk already exists is
     * skipped. An empty group, with more than one row present, only hands its next-page URL to the
     * last row.
     */
    public boolean addCommentByResult(int position, AppCommentProResult result, boolean isNeedAdjustPosition) {
        boolean isFiltered;
        if (this.mCommentAdapter != null && this.mCommentFilterImpl != null) {
            this.mCommentAdapter.setShowCommentFilterTip(this.mCommentFilterImpl.isFiltered());
        }
        if (this.mCommentAdapter != null) {
            mShareIconFlag = result.isShowCommentShare();
            this.mCommentAdapter.setShowCommentShare(result.isShowCommentShare());
        }

        int addPosition = 0;
        if (isNeedAdjustPosition) {
            addPosition = position + 1;
        } else {
            addPosition = 0;
        }

        ChannelUrlModel channelUrlModel = result.getChannelUrlModel();
        if (this.mChannelUrlModel != null && channelUrlModel != null) {
            this.mChannelUrlModel.setDeleteFeedUrl((channelUrlModel.getDeleteFeedUrl()));
        }

        List<ArticleCommentProModel> articleCommentProModels = result.getCommentContents();
        if ((articleCommentProModels != null) && (!articleCommentProModels.isEmpty())) {

            int titleCount = articleCommentProModels.size();
            this.mListRefreshUtil.updateThreshold(titleCount);
            //遍历评论标题列表，取出标题子项
            for (int i = 0; i < titleCount; i++) {
                ArticleCommentProModel commentProModels = articleCommentProModels.get(i);
                List<ArticleWriterProModel> writerProModels = commentProModels.getCommentWriters();
                int writerCount = writerProModels.size();
                if ((writerCount == 0) && (this.mCommentDatas.size() > 1)) {
                    // 设置评论下一页URL是在标题组中
                    int lastPosition = mCommentDatas.size() - 1;
                    String nextUrl = commentProModels.getNextUrl();
                    mCommentDatas.get(lastPosition).setNextUrl(nextUrl);
                }


                for (int j = 0; j < writerCount; j++) {
                    // 遍历标题组，构造评论子项 ArticleWriterProModel
                    ArticleWriterProModel writerProModel = writerProModels.get(j);
                    writerProModel.setArticlePk(this.articlePK);
                    if (this.mActionPresenter != null) {
                        this.mActionPresenter.ensureOneModelLikeAndObjected(this.getContext(), writerProModel);
                    }
                    String nextUrl = commentProModels.getNextUrl();
                    writerProModel.setNextUrl(nextUrl);
                    // 如果已经存在该元素，不做处理
                    boolean exist = false;
                    for (ArticleWriterProModel existing : this.mCommentDatas) {
                        if (TextUtils.equals(existing.getPk(), writerProModel.getPk())) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        // 往可视 ListView 中添加子项
                        this.mCommentDatas.add(addPosition, writerProModel);
                        addPosition++;
                    }
                }
            }
            if (this.mCommentFilterImpl != null && this.mCommentFilterImpl.isFiltered()) {
                isFiltered = true;
            } else {
                isFiltered = false;
            }
            return isFiltered;
        } else {
            if (this.mCommentFilterImpl != null && this.mCommentFilterImpl.isFiltered()) {
                isFiltered = true;
            } else {
                isFiltered = false;
            }
            return isFiltered;
        }
    }

    /**
     * Only for a comment of this article with a non-empty pk. Inserts it unless comments are
     * disabled, records its pk for share pop-ups, marks comments loaded, adds a footer when it is
     * the only row, increments the count and, for a top-level comment, scrolls to the
     * comment-state header just below the content.
     */
    public void insertNewestComment(Intent intent) {
        ArticleWriterProModel writerProModel = (ArticleWriterProModel) intent.getParcelableExtra("comment_model_args_key");
        String replyContentPk = intent.getStringExtra("args_reply_content_pk_key");
        if ((writerProModel != null) && (!TextUtils.isEmpty(writerProModel.getPk()))) {
            String articlePk = writerProModel.getArticlePk();
            if ((this.mArticleModel != null) && (TextUtils.equals(articlePk, this.mArticleModel.getPk()))) {
                if ((this.mActionPresenter != null) && (!isDisableComment())) {
                    this.mActionPresenter.insertComment(writerProModel, replyContentPk, this.mContext, mShareIconFlag);
                }
                ShareCommentPopupWinowShareDB.getInstance(this.mContext).setCommentModelPK(writerProModel.getPk());
                this.mCommentStateView.setLoadState(ArticleCommentStateView.LoadState.isLoaded);
                if ((this.mCommentDatas != null) && (this.mCommentDatas.size() == 1)) {
                    writerProModel.setHasFooter(true);
                    this.mCommentAdapter.isShowBottom = true;
                }
                this.insertCommentCount(this.commentCount + 1);
                if (TextUtils.isEmpty(replyContentPk)) {
                    if ((this.mCommentListView != null) && (this.mContentHeaderView != null)) {
                        int viewHeight = this.mContentHeaderView.getViewHeight();
                        this.mCommentListView.setSelectionFromTop(1, viewHeight);
                    }
                }

                if (this.isFromFlockChannel()) {
                    FlockUtils.sendPostCommentStat(mContext, this.mArticleModel.getPk(), this.mArticleModel.getFlockId());
                }


                return;
            }
        }
    }

    /**
     * After the presenter removes the comment, an emptied list switches the state header to empty.
     */
    public void deleteComment(Intent intent) {
        if (this.mActionPresenter != null) {
            this.mActionPresenter.deleteComment(intent);
            if ((this.mCommentDatas != null) && (this.mCommentDatas.isEmpty())) {
                this.mCommentStateView.setLoadState(ArticleCommentStateView.LoadState.isEmpty);
            }
        }
    }

    public void ensureLikeAndObjected() {
        if (this.mActionPresenter != null) {
            this.mActionPresenter.ensureLikeAndObjected(this.getContext());
        }
    }

    public void showCommentTip(Context context, String tip) {
        DialogUtils.showToast(tip, Gravity.BOTTOM, context);
    }

    /**
     * Every touch reaches the gesture detector first for double-tap and fling detection, and is
     * then dispatched as usual whatever the detector did.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (this.mGestureDetector != null) {
            this.mGestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Casts the data to ContentModel. The channel model goes through setChannelModel, so the
     * adapter must exist. The WebView client gets click and load listeners and a content type,
     * forced to web3 on weekend pages. The short-video holder is checked last, which also shows
     * the loading overlay.
     */
    public void setData(Object data) {
        this.mContentModel = (ContentModel) data;
        ArticleModel articleModel = mContentModel.getmArticleModel();
        this.mAppCommonApiResult = this.mContentModel.getAppCommonApiResult();
        setCommURL(this.mContentModel.getCommURL());
        setChannelModel(this.mContentModel.getmChannelModel());
        if (articleModel != null) {
            setArticleModel(articleModel);
            checkUseSquareRecommend(articleModel);

            if (mWebViewClient != null) {
                mWebViewClient.setClickListener(this);
                mWebViewClient.setLoadListener(this);
                ContentType type = ArticleContentUtils.getContentType(articleModel);

                if (isWeekend()) {
                    type = ContentType.isWeb3;
                }
                mWebViewClient.setContentType(type);
            }
        }

        handleShortVideoDataHolder();
    }

    /**
     * Keeps the holder only when its video id equals the article pk, then prepares the video UI
     * for it and shows the loading overlay in any case.
     */
    public void handleShortVideoDataHolder() {
        if (TextUtils.isEmpty(this.articlePK) ||
                mShortVideoDataHolder == null ||
                !this.articlePK.equals(mShortVideoDataHolder.getVideoId())) {
            mShortVideoDataHolder = null;
        }
        if (mShortVideoDataHolder != null) {
            initVideoUI();
        }
        if (mArticleContentLoadingViewManage != null) {
            mArticleContentLoadingViewManage.showLoading();
        }
    }

    /**
     * Call before setData; handleShortVideoDataHolder drops a holder whose video id differs from
     * the article pk.
     */
    public void setShortVideoDataHolder(ShortVideoDataHolder shortVideoDataHolder) {
        this.mShortVideoDataHolder = shortVideoDataHolder;
    }

    /**
     * Only square articles switch: the old view loses its listener, the header swaps in the square
     * recommend view, and the new listener reports clicks without a touch tracker.
     */
    private void checkUseSquareRecommend(ArticleModel articleModel) {
        if (articleModel == null) {
            return;
        }
        SpecialInfoModel specialInfo = articleModel.getSpecial_info();
        if (specialInfo == null) {
            return;
        }
        if (!specialInfo.isSquare()) {
            return;
        }
        this.mRecommendedView.setOnItemClickListener(null);
        this.mContentHeaderView.switchToSquareRecommend();
        this.mRecommendedView = this.mContentHeaderView.getRecommendedView();
        this.mRecommendedView.setOnItemClickListener(new BaseRecommendView.OnRecommendItemListener() {
            @Override
            public void jumpRecommendChannel(RecommendItemModel recommendItemModel, View view) {
                if (recommendItemModel != null) {
                    BaseArticleContentView.this.openRecommend(recommendItemModel);
                    RecommendReadInfoUtil.setPkList(recommendItemModel.getPk());
                    BaseArticleContentView.this.recommendArticleClickStat(recommendItemModel, null);
                }
            }

            @Override
            public void followChannel(RecommendItemModel recommendItemModel, ImageView imageView) {
                BaseArticleContentView.this.followChannnels(recommendItemModel, imageView);
            }
        });
    }

    /**
     * Article items stop here; other items report the DSP click with the touch tracker and, when
     * their article has special info, send its stat click URL.
     */
    private void recommendArticleClickStat(RecommendItemModel recommendItemModel, DspViewTouchTracker touchTracker) {
        if ((recommendItemModel != null) && (recommendItemModel.isArticle())) {
            return;
        }
        DSPStatModel dspStatInfo = recommendItemModel.getDspStatInfo();
        DspExposureReporter.reportClick(getContext(), dspStatInfo, touchTracker);

        ArticleModel article = recommendItemModel.getArticle();
        if (article == null) {
            return;
        }
        SpecialInfoModel specialInfo = article.getSpecial_info();
        if (specialInfo == null) {
            return;
        }
        EventStatManager.getInstance(this.mContext).send(specialInfo.getStatClickUrl());
    }

    /**
     * Only a BaseArticleContentActivity host is asked to go back; any other host is left
     * unchanged.
     */
    private void closeContent() {
        if ((mContext instanceof BaseArticleContentActivity)) {
            ((BaseArticleContentActivity) mContext).back();
        }
    }

    /**
     * Teardown order matters: video first, then isClosed before cancelling tasks, listeners,
     * headers and the WebView, then ad and bus release, and finally pending handler messages. The
     * view is unusable afterwards.
     */
    public void close() {
        ArticleModel articleModel = this.mArticleModel;
        if(mVideoView != null) {
            mVideoView.releasePresenter();
            removeView(mVideoView);
            mVideoView.removeCallbacks(mVideoDisplayRunnable);
            mVideoDisplayRunnable = null;
            EventBus.getDefault().post(new FullScreenEvent(2048, articlePK));
            mVideoView = null;
        }
        // Set before the DSP task is cancelled so a result that still arrives is ignored by
        // loadDSPFinish.
        isClosed = true;
        if (mArticleDSPTask != null) {
            mArticleDSPTask.cancel(true);
            mArticleDSPTask = null;
        }
        if (imageRunnable != null) {
            imageRunnable.setCanceled(true);
            imageRunnable = null;
        }
        if (mSingleImageRunnable != null) {
            mSingleImageRunnable.setCanceled();
            mSingleImageRunnable = null;
        }
        if (this.mWebViewClient != null) {
            this.mWebViewClient.setClickListener(null);
            this.mWebViewClient.setLoadListener(null);
            this.mWebViewClient.reset();
            this.mWebViewClient = null;
        }

        if (mCommentAdapter != null) {
            mCommentAdapter.destroy();
        }

        if (this.mCommentListView != null) {
            // The header is removed before the list reference is dropped, and the WebView is
            // detached from its parent before closeWebView closes it.
            mCommentListView.removeHeaderView(mContentHeaderView);
            if (mQuitFullScreenScrollRunnable != null) {
                mCommentListView.removeCallbacks(mQuitFullScreenScrollRunnable);
                mQuitFullScreenScrollRunnable = null;
            }
            mCommentListView = null;
        }
        if (mContentHeaderView != null) {
            mContentHeaderView.resetState();
            mContentHeaderView = null;
        }
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {

                parent.removeView(mWebView);
            }
        }
        if (mContentViewControl != null) {
            mContentViewControl.close();
        }
        if (mListenerPresenter != null) {
            mListenerPresenter.destory();
        }
        // closeWebView pauses first, which saves read progress for non-video articles.
        this.closeWebView();
        removeAllViews();
        clearAnimation();
        isLoadingError = false;
        mArticleContentLoadingViewManage.close();
        // SyncEvent is posted only after a double-tap close, and only when something subscribes to
        // it.
        if (this.mIsDoubleClosePage && EventBus.getDefault().hasSubscriberForEvent(SyncEvent.class)) {
            EventBus.getDefault().post(new SyncEvent());
        }
        this.mIsDoubleClosePage = false;
        this.mTaskExecutor.clear();
        if (this.mBottomToolBarPst != null) {
            this.mBottomToolBarPst.release();
        }
        mAppGDTAdHelper.destroy();
        mArticleBottomAdController.release();
        mArticleRecommendAdController.release();
        this.unRegisterEventBus();
        if(mArticleInitialLoadingPresenter != null) {
            mArticleInitialLoadingPresenter.destroy();
            mArticleInitialLoadingPresenter = null;
        }
        if (mArticleContentHandler != null) {
            mArticleContentHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 显示评论数
     */
    public void startDownloadComment(int viewPagerCurrentPage) {
        // Records the pager position and posts the current comment count. Then posts an error
        // toolbar event when loading failed, a normal one when loading finished without error, and
        // nothing while still loading without error.
        this.viewPagerCurrentPage = viewPagerCurrentPage;
        if (this.mArticleModel == null) {
            return;
        }
        sendCommentCountEventBus(this.commentCount, viewPagerCurrentPage, this.mArticleModel.getPk(), true);
        if (this.isFinishDownload) {
            if (!isLoadingError) {
                sendToolbarChangedEvent(false);
            } else {
                sendToolbarChangedEvent(true);
            }
        } else if (isLoadingError) {
            sendToolbarChangedEvent(true);
        }
    }

    /**
     * 显示评论数
     */
    public void insertCommentCount(int commentCount) {
        // Uses this view's id as the page number; the count is stored even when no article is set.
        this.commentCount = commentCount;
        int currenPage = getId();
        String currentPagePK = null;
        if (this.mArticleModel != null) {
            currentPagePK = this.mArticleModel.getPk();
            sendCommentCountEventBus(commentCount, currenPage, currentPagePK, false);
        }
    }

    /**
     * Posts an OffsetEvent whose offset is this view's id; showError marks the error toolbar
     * state.
     */
    protected void sendToolbarChangedEvent(boolean showError) {
        int currentPager = getId();
        OffsetEvent offsetEvent = new OffsetEvent(showError);
        if ((this.viewPagerCurrentPage >= 0)
                && (this.viewPagerCurrentPage == currentPager)
                && (currentPager != currentPage)) {
            offsetEvent.setOffset(currentPager);
            EventBus.getDefault().post(offsetEvent);
        } else {
            offsetEvent.setOffset(currentPager);
            EventBus.getDefault().post(offsetEvent);
        }
    }

    /**
     * Starts a DSP load, hides loading if content is already shown or reports the error state,
     * marks the page current and reports the page view.
     */
    public void showCurrPage() {
        this.downloadDSP();
        if (isShownContent) {
            goneLoading();
        } else if (isLoadingError) {
            EventBus.getDefault().post(new OffsetEvent(true));
        }
        this.isCurPage = true;
        submitInfo();
    }

    public void submitInfo() {
        this.countTime();
    }


    /**
     * Frees WebView memory only while it has not been closed.
     */
    public void clearMemory() {
        if (webViewisAlive()) {
            mWebView.freeMemory();
        }
    }

    @Override
    public void defaultPageState() {
        super.defaultPageState();
        this.commentCount = 0;
    }

    @Override
    public WebView getCaptureView() {
        return this.mWebView;
    }


    public String getRecommendUrl() {
        return recommendUrl;
    }


    public void setRecommendUrl(String recommendUrl) {
        this.recommendUrl = recommendUrl;
    }


    public boolean isSecondPage() {
        return isSecondPage;
    }


    public void setSecondPage(boolean isSecondPage) {
        this.isSecondPage = isSecondPage;
    }


    public List<RecommendModel> getRecommendModelList() {
        return mRecommendModelList;
    }


    public void setRecommendModelList(List<RecommendModel> recommendModelList) {
        this.mRecommendModelList = recommendModelList;
    }

    public void setChannelShareModelList(List<ChannelShareModel> shareModels) {
        this.mChannelShareModelList = shareModels;
    }

    /**
     * A non-null model also overwrites commURL with its comment list URL; a null one leaves
     * commURL unchanged.
     */
    public void setChannelUrlModel(ChannelUrlModel channelUrlModel) {
        if (null != channelUrlModel) {
            this.commURL = channelUrlModel.getComment_list_url();
        }
        this.mChannelUrlModel = channelUrlModel;
    }

    public ChannelUrlModel getChannelUrlModel() {
        return mChannelUrlModel;
    }

    public String getCommURL() {
        return commURL;
    }

    public void setCommURL(String commURL) {
        this.commURL = commURL;
    }

    public ChannelModel getChannelModel() {
        return mChannelModel;
    }

    /**
     * Needs mCommentAdapter, which initListView creates; a null channel passes an empty pk.
     */
    public void setChannelModel(ChannelModel channelModel) {
        mCommentAdapter.setMoreCommentParams(channelModel == null ? "" : channelModel.getPk());
        this.mChannelModel = channelModel;
    }

    public ArticleModel getArticleModel() {
        return mArticleModel;
    }

    /**
     * Null is ignored, keeping the previous article and pk.
     */
    public void setArticleModel(ArticleModel articleModel) {
        if (articleModel != null) {
            this.articlePK = articleModel.getPk();
            this.mArticleModel = articleModel;
        }
    }

    public AppCommonApiResult getAppCommonApiResult() {
        return mAppCommonApiResult;
    }

    public void setAppCommonApiResult(AppCommonApiResult commonApiResult) {
        this.mAppCommonApiResult = commonApiResult;
    }

    /**
     * Weekend pages always show comments; missing URL or article models hide them. An empty reply
     * URL or an article that forbids comments also removes the comment-state header and the
     * header's comment view, and this runs on every call, including from sendCommentCountEventBus.
     */
    private boolean isShowComment() {
        if (isWeekend()) {
            return true;
        }
        if (mChannelUrlModel == null) {
            return false;
        }
        if(mArticleModel == null) {
            return false;
        }
        if(TextUtils.isEmpty(mChannelUrlModel.getComment_reply_url()) || mArticleModel.isNo_comment()) {
            if (mCommentListView != null) {
                mCommentListView.removeHeaderView(mCommentStateView);
            }
            if (mContentHeaderView != null) {
                mContentHeaderView.removeCommentView();
            }
            return false;
        }
        return true;
    }

    /**
     * Null models give null pks. Like URLs come from the channel URL model when present, and the
     * type is weekend or article.
     */
    private LikeAction createBaseLikeAction() {
        String articlePK = this.mArticleModel != null ? this.mArticleModel.getPk() : null;
        String channelPK = this.mChannelModel != null ? this.mChannelModel.getPk() : null;

        LikeAction likeAction = new LikeAction(channelPK, articlePK);
        likeAction.setIsWeekend(isWeekend());
        if (this.mChannelUrlModel != null) {
            likeAction.setLike_count_url(this.mChannelUrlModel.getLike_count_url());
            likeAction.setLike_remove_url(this.mChannelUrlModel.getLike_remove_url());
            likeAction.setLike_save_url(this.mChannelUrlModel.getLike_save_url());
        }

        if (this.isWeekend()) {
            likeAction.setWeekendType();
        } else {
            likeAction.setArticleType();
        }
        return likeAction;
    }


    /**
     * When no full model exists, a placeholder holding the title is created and kept, so later
     * checks such as downloadDSP see a non-null full model.
     */
    public ShareContent createShareModel() {
        ShareContent shareModel = new ShareContent();
        if (this.mFullContentModel == null) {
            this.mFullContentModel = new ArticleFullContentModel();
            this.mFullContentModel.setContent(this.mArticleModel.getTitle());
        }
        shareModel.fullContent = this.mFullContentModel;
        shareModel.article = this.mArticleModel;
        shareModel.channelUrl = this.mChannelUrlModel;
        shareModel.channel = this.mChannelModel;
        shareModel.jsBridge = this;
        return shareModel;
    }

    protected boolean isLiked() {
        return (this.curLikeAction != null && this.curLikeAction.isLiked());
    }

    /**
     * Flips the like, saves it through LikeManager and, only for a new like with a
     * FragmentActivity host, may show the rating prompt.
     */
    protected void reverseLike() {
        if ((this.curLikeAction == null) || (this.mContext == null)) {
            return;
        }
        this.curLikeAction.reverseUser_like();
        LikeManager.getInstance(this.mContext).saveLike(this.curLikeAction);
        if ((this.curLikeAction.isLiked()) && ((this.mContext instanceof FragmentActivity))) {
            RatingPrompt.showScorePromptIfNeeded((FragmentActivity) this.mContext);
        }
    }

    //外部接口
    public int getContentScrollY() {
        return this.mContentScrollY;
    }

    public int getContentPosition() {
        return this.mContentVisiblePosition;
    }

    public boolean isInArticleContentSquare() {
        return this.isArticleContentSquare;
    }

    public ReplyCommentDataBuilder getReplyParams() {
        return this.mReplyCommentDataBuilder;
    }

    public void gotoReply() {
        this.gotoReply(false);
    }

    public void gotoReply(boolean entryEmotion) {
        // Ignored after a double-tap close. Disables swipe-back, takes video progress for video
        // articles, then opens ReplyCommentActivity: request code 333 with the pending reply
        // builder, otherwise 1 with top-level publish data. Adds immersive colour, night support
        // and an optional emoji-panel flag; reply_flag carries the article pk.
        if (mIsDoubleClosePage) {
            return;
        }
        if (mContext != null) {
            AnalyticsManager.getInstance().trackEvent(mContext, "ArticleTapWriteComment", "article");
            if (mContext instanceof BaseActivity) {
                ((BaseActivity) this.getContext()).setSwipeBackEnable(false);
            }
        }
        if (isVideoArticle()) {
            if (mArticleVideoHelper != null) {
                //上报进度
                mArticleVideoHelper.reportProgress();
                // For video articles the watched percentage from the video controller replaces
                // scroll progress.
                mReadProgress = mArticleVideoHelper.getProgressPercent();
            }
        }

        Intent intent = new Intent(this.getContext(), ReplyCommentActivity.class);
        Bundle bundle;
        int requestCode = 1;
        if (this.mReplyCommentDataBuilder != null) {
            this.mReplyCommentDataBuilder.setReplyContent(this.mBottomToolBarPst.getEmptyTag())
                    .setReadProgress(this.mReadProgress);
            bundle = this.mReplyCommentDataBuilder.build();
            requestCode = 333;
        } else {
            bundle = getPublishData();
        }
        // -4 means no custom colour, as documented on getSendCommentTextColor.
        bundle.putInt("args_immersive_color_key", getSendCommentTextColor());
        bundle.putBoolean("is_support_night_model", !isWeekend());
        if (entryEmotion) {
            bundle.putBoolean("args_open_emoji_panel_key", entryEmotion);
        }
        intent.putExtras(bundle);
        String articlePK = this.articlePK;
        intent.putExtra("reply_flag", articlePK);
        ((Activity) this.getContext()).startActivityForResult(intent, requestCode);
        ((Activity) this.getContext()).overridePendingTransition(0, 0);
    }

    public void onEventMainThread(NoticeEvent event) {
        // Any notice event pauses the player if it is buffering.
        if (event != null) {
            videoOnPause();
        }
    }

    @Override
    public void onClickReplyCommentEvent(ArticleWriterProModel writerProModel, int position) {
        // Returns early when CommentUtils.isCurUser matches the comment pk or the target floor is
        // deleted. A sub-comment click targets the child's pk, author and deleted state and clears
        // the floor-host flag, while the builder keeps the parent pk as comment pk. gotoReply then
        // opens the reply screen with request code 333.
        String curPK = writerProModel.getPk();
        boolean isCurUser = CommentUtils.isCurUser(this.getContext(), curPK);
        //排除点评论自己
        if (isCurUser) {
            return;
        }
        String blockPk = this.mChannelModel == null ? "" : this.mChannelModel.getPk();
        String replyFloorName = writerProModel.getAutherName();
        String replyCommentPk = writerProModel.getPk();
        boolean isDeleteFloor = writerProModel.isDeleteStat();
        SnsUserModel replyAuthor = writerProModel.getAutherInfoObj();
        boolean replyFloorHost = true;
        if (writerProModel.isClickSecondComment()) {
            //二级评论
            ArticleWriterProModel subCommentModel = writerProModel.getArticleWriterProModel();
            replyCommentPk = subCommentModel.getPk();
            replyFloorName = subCommentModel.getAutherName();
            isDeleteFloor = subCommentModel.isDeleteStat();
            replyAuthor = subCommentModel.getAutherInfoObj();
            replyFloorHost = false;
        }

        if (isDeleteFloor) {
            return;
        }

        this.mReplyCommentDataBuilder = new ReplyCommentDataBuilder().setReplyContent(this.mBottomToolBarPst.getEmptyTag())
                .setCommentPk(writerProModel.getPk())
                .setBlockPk(blockPk)
                .setActionType(StatEventNames.CommentEvent.isReplyFromCommentList)
                .setArticlePk(writerProModel.getArticlePk())
                .setReplyAuthor(replyAuthor)
                .setReplyFloorHost(replyFloorHost)
                .setReplyCommentPk(replyCommentPk)
                .setReplyComeFrom("ReplyFromArticle")
                .setNewestTitle(this.newestCommentTitle)
                .setReplyUrl(getReplyUrl())
                .setIsWeekend(isWeekend())
                .setReadProgress(mReadProgress);
        this.gotoReply();
    }

    @Override
    public void onClickLoadNextEvent(ArticleWriterProModel writerProModel, int position) {
        // A row without a next-page URL, or a null row, ends here. Otherwise the footer spinner
        // shows and the next page loads with the shared filter under a key of article pk and URL.
        String teamTitle = writerProModel != null ? writerProModel.getNextUrl() : "";

        if (TextUtils.isEmpty(teamTitle)) {
            return;
        }
        if (writerProModel == null) {
            return;
        }
        writerProModel.setShowFooterLoading(true);
        this.mCommentAdapter.notifyDataSetChanged();

        HotAndComCommentRunnable runnable = new HotAndComCommentRunnable(this.mArticleContentHandler, this.mContext, this.articlePK, writerProModel.getNextUrl());
        runnable.setCommentFilterImpl(this.mCommentFilterImpl);
        mTaskExecutor.execute(new TaskKey("comment").setArticlePk(this.articlePK).setRequestUrl(writerProModel.getNextUrl()), runnable);


    }

    @Override
    public void onClickObjectCommentEvent(ArticleWriterProModel writerProModel, int position) {
        // Toggles the objected mark locally and records it through CommentObjectUtils; a network
        // dislike request is sent only when newly objected and the local record is not filtered.
        // The toast, worded for a main or a sub comment, appears only when the comment ends up
        // objected.
        DefaultMenuDialogFragment.dismissExisting(((FragmentActivity) getContext()).getSupportFragmentManager());
        boolean isObjected = writerProModel.isObjected();
        isObjected = !isObjected;
        writerProModel.setObjected(isObjected);
        String writerProModelPK = writerProModel.getPk();
        boolean isFiltered = CommentObjectUtils.object(this.mContext, isObjected, writerProModelPK);
        if (isObjected && !isFiltered) {
            String url = this.mChannelUrlModel == null ? null : this.mChannelUrlModel.getComment_dislike_url();
            ObjectRunnable objectRunnable = new ObjectRunnable(writerProModel, this.mContext, this.isWeekend(), url);
            mTaskExecutor.execute(new TaskKey("comment"), objectRunnable);
        }

        this.mCommentAdapter.notifyDataSetChanged();
        String mainCommentObject = this.getContext().getString(R.string.main_comment_object_text);
        if (writerProModel.isClickSecondComment()) {
            //二级评论
            mainCommentObject = this.getContext().getString(R.string.sub_comment_object_text);
        }

        if (isObjected) {
            DialogUtils.showToast(mainCommentObject, Gravity.BOTTOM, this.getContext());
        }
    }

    @Override
    public void onClickLikeCommentEvent(ArticleWriterProModel writerProModel, int position) {
        // Toggles the like using the user level flag from KolUserHelper as like weight; a new like
        // may show the rating prompt. Other rows with the same pk get the same state; on unlike
        // their count drops by the weight, never below 0.
        boolean isLike = writerProModel.isLiked();
        isLike = !isLike;
        int likeNum = KolUserHelper.getUserLevelFlag(mContext);
        if(isLike && getContext() instanceof FragmentActivity){
            // 弹出评分提示单
            RatingPrompt.showScorePromptIfNeeded((FragmentActivity) getContext());
        }
        // 点赞
        writerProModel.setLiked(isLike, likeNum);
        String writerProModelPK = writerProModel.getPk();

        // 同一评论在列表中的其他条目保持一致
        if (this.mCommentDatas != null && !TextUtils.isEmpty(writerProModelPK)) {
            // Scans indices 0 through 100 only, 101 rows at most, skipping the clicked position.
            for (int i = 0; i < this.mCommentDatas.size() && i <= 100; i++) {
                if (i != position) {
                    ArticleWriterProModel initialComment = this.mCommentDatas.get(i);
                    if (writerProModelPK.equals(initialComment.getPk())) {
                        initialComment.setLiked(isLike, likeNum);
                        if (!isLike) {
                            //取消点赞,减 KOL 赞数部分
                            int like = initialComment.getLikeNum() - likeNum;
                            initialComment.setLikeNum(like > 0 ? like : 0);
                        }
                    }
                }
            }
        }
        // A new like is sent to the server only when the local record is not filtered; an unlike
        // only lowers the clicked row's count by the weight, never below 0.
        boolean isFiltered = CommentUtils.like(this.mContext, isLike, writerProModelPK);
        if (isLike) {
            if (!isFiltered) {
                String url = this.mChannelUrlModel == null ? null :
                        this.mChannelUrlModel.getComment_like_url();
                AddLikeRunnable addLikeRunnable = new AddLikeRunnable(writerProModel,
                        this.mContext, this.isWeekend(), url);
                mTaskExecutor.execute(new TaskKey("comment"),
                        addLikeRunnable);
            }
        } else {
            //取消点赞,减 KOL 赞数部分
            int like = writerProModel.getLikeNum() - likeNum;
            writerProModel.setLikeNum(like >= 0 ? like : 0);
        }

        this.mCommentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClickInformCommentEvent(ArticleWriterProModel writerProModel, int position) {
        // Needs a network; otherwise a toast shows and nothing else happens. Then dismisses the
        // menu dialog, pops one back-stack entry if any, and runs a report task that answers
        // through the handler with the position.
        if (!NetworkUtils.isNetworkConnected(this.getContext())) {
            DialogUtils.showToastResId(R.string.webservice_network_exception, Gravity.BOTTOM, this.getContext());
            return;
        }
        DefaultMenuDialogFragment.dismissExisting(((FragmentActivity) this.getContext()).getSupportFragmentManager());
        if (((FragmentActivity) this.getContext()).getSupportFragmentManager().getBackStackEntryCount() > 0) {
            ((FragmentActivity) this.getContext()).getSupportFragmentManager().popBackStack();
        }

        String blockPK = this.mChannelModel == null ? null : this.mChannelModel.getPk();
        ReportRunnable reportRunnable = new ReportRunnable(mContext, writerProModel,
                blockPK, this.mArticleContentHandler,
                position, this.isWeekend(),
                null);
        mTaskExecutor.execute(new TaskKey("report"), reportRunnable);
    }

    @Override
    public void onClickDeleteCommentEvent(ArticleWriterProModel writerProModel, int position) {
        // Without a network only the menu closes. Otherwise the row is marked as deleting and
        // refreshed, and a delete task reports back through the handler with the position.
        DefaultMenuDialogFragment.dismissExisting(((FragmentActivity) this.getContext()).getSupportFragmentManager());
        if (NetworkUtils.isNetworkConnected(this.mContext)) {
            writerProModel.setArticlePk(this.articlePK);
            writerProModel.setHasDeleting(true);
            this.mCommentAdapter.notifyDataSetChanged();
            String url = this.mChannelUrlModel == null ? null : this.mChannelUrlModel.getCommentDeleteUrl();
            String channelPK = this.mChannelModel == null ? null : mChannelModel.getPk();
            DelCommentRunnable entity = new DelCommentRunnable(this.mContext, writerProModel,
                    channelPK, this.mArticleContentHandler,
                    position, this.isWeekend(), url);
            mTaskExecutor.execute(new TaskKey("comment"), entity);
        }
    }

    @Override
    public void onLongClickItemEvent(ArticleWriterProModel writerProModel, int position, String blockId, String articleId, String writerId) {
        // Long-press menus are ignored while the WebView is paused.
        if (this.mIsPause) {
            return;
        }
        //文字长按
        CommentMenuImp helper = new CommentMenuImp(getContext(), new MenuListener(this, getContext()));
        helper.onLongClickItemEvent(writerProModel, position, blockId, articleId, writerId);
    }

    @Override
    @TargetApi(11)
    public void onClickCopyCommentEvent(String text, String pk) {
        if (this.mListenerPresenter != null) {
            this.mListenerPresenter.onClickCopyCommentEvent(text, pk);
        }
    }

    @Override
    public void onShowDeleteCommentEvent(ArticleWriterProModel writerProModel, int position) {
        if (this.mListenerPresenter != null) {
            this.mListenerPresenter.onShowDeleteCommentEvent(writerProModel, position);
        }
    }

    @Override
    public void enterCommentDetailEvent(ArticleWriterProModel writerProModel, String blockPK) {
        if (this.mListenerPresenter != null) {
            String isWeekend = this.isWeekend() ? "1" : "0";
            this.mListenerPresenter.enterCommentDetailEvent(writerProModel, blockPK, isWeekend, this.mArticleModel);
        }
    }

    /**
     * 发送评论及其他针对自定义样式的元素颜色，非自定义为 -4
     */
    protected int getSendCommentTextColor() {
        // An activity-provided colour wins; weekend pages use a resource colour by day and
        // ThemeManager.themeColor at night, both resolved through ContextCompat.getColor; all
        // other pages return -4.
        if (this.getContext() instanceof ArticleContentProBaseActivity) {
            return ((ArticleContentProBaseActivity) this.getContext()).getSendCommentTextColor();
        }
        if (this.isWeekend()) {
            int skinColor = ThemeManager.themeColor;
            if (!PersonalizeSettings.isNightMode(this.getContext())) {
                skinColor = R.color.white_template_comment_send_tv_color;
            }
            return ContextCompat.getColor(this.getContext(), skinColor);
        }
        return -4;
    }


    @Override
    public void shareCommentDetailEvent(ArticleWriterProModel writerProModel, int position) {
        // Author name, title and web URL come from getComplaintBundle, so they stay null until the
        // view has attached with both models set.
        if (writerProModel == null) {
            return;
        }
        ShareCommentModel shareCommentModel = new ShareCommentModel();
        shareCommentModel.setAutherTitle(this.mAutherTitle);
        shareCommentModel.setAutherName(this.mAutherName);
        shareCommentModel.setCommentIcon(writerProModel.getAutherIcon());
        shareCommentModel.setCommentName(writerProModel.getAutherName());
        shareCommentModel.setCommentLikeNum(String.valueOf(writerProModel.getLikeNum()));
        shareCommentModel.setCommentContent(writerProModel.getContent());
        shareCommentModel.setWebUrl(this.mWebUrl);

        if (this.mListenerPresenter != null) {
            this.mListenerPresenter.shareCommentEvent(shareCommentModel);
        }
    }

    @Override
    public void onClickShieldCommentEvent(ArticleWriterProModel writerProModel, int position) {
        CommentWriterFilter.openWriterProfile(this.getContext(), writerProModel);
    }

    //过滤掉关注用户的评论
    public void onEventMainThread(SnsUserStateEvent event) {
        // Acts only on follow events with a user: comments by that user are removed from the
        // adapter data, and a list that drops from non-empty to empty shows the no-comment state.
        if (event.getFollowing() && event.getUser() != null && mCommentAdapter != null) {
            int originalCount = mCommentAdapter.getCount();
            String uid = event.getUser().getUid();
            CommentWriterFilter.removeWriter(getContext(), uid, mCommentAdapter.getDatas());
            mCommentAdapter.notifyDataSetChanged();
            if (mCommentAdapter.getCount() <= 0 && originalCount > 0) {
                mCommentStateView.setLoadState(ArticleCommentStateView.LoadState.isNoComment);
            }
        }
    }


    /**
     * Sends the page a one-off scroll event: topY is the WebView's full height when it is shorter
     * than the screen, otherwise 0.
     */
    public void checkDspJs() {
        if (mWebView == null) {
            return;
        }
        int height = mWebView.getHeight();
        int topY = 0;
        if (height < screenHeight) {
            topY = height;
        }
        JsEvaluationQueue evaluationQueue = new JsEvaluationQueue(mWebView);
        String js = ArticleContentJsScripts.buildScrollEventScript(screenHeight, height, topY);
        evaluationQueue.enqueueScript(js);
        evaluationQueue.evaluateNext();
    }

    /**
     * True only when special info's open type is article_video; short videos use isShortVideo.
     */
    private boolean isVideo() {
        boolean isVideo = false;
        if (mArticleModel != null) {
            if (mArticleModel.getSpecial_info() != null) {
                isVideo = "article_video".equals(mArticleModel.getSpecial_info().getOpen_type());
            }
        }

        return isVideo;
    }

    public boolean isShortVideo() {
        boolean isVideo = false;
        if (mArticleModel != null) {
            if (mArticleModel.getSpecial_info() != null) {
                isVideo = "article_short_video".equals(mArticleModel.getSpecial_info().getOpen_type());
            }
        }

        return isVideo;
    }

    /**
     * Three cases: a short-video holder with a presenter screenshot shows that bitmap over the
     * video and clears the presenter's cache; a holder without one shows an empty screenshot area;
     * otherwise only the video view shows. The video view is looked up once and set to disallow
     * touch interception.
     */
    private void initVideoUI() {
        mVideoArea = (FrameLayout) findViewById(R.id.video_area);
        if (mVideoView == null) {
            mVideoView = (PlayVideoView) findViewById(R.id.article_content_videoview);
            mVideoView.setDisallowInterceptTouch(true);
        }
        if (mShortVideoDataHolder != null && VideoAutoPlayManager.currentPresenter != null && VideoAutoPlayManager.currentPresenter.getScreenshot() != null) {
            Bitmap screenshot = VideoAutoPlayManager.currentPresenter.getScreenshot();
            initScreenShotView();
            mScreenshotView.getLayoutParams().width = screenWidth;
            // The screenshot keeps a 1242 to 700 width-to-height ratio: a 1080 px wide screen
            // gives a 608 px height.
            mScreenshotView.getLayoutParams().height = (int) (screenWidth * 700 / 1242f);
            mScreenshotView.setImageBitmap(screenshot);
            mVideoView.setVisibility(View.VISIBLE);
            mScreenshotView.setVisibility(View.VISIBLE);
            VideoAutoPlayManager.currentPresenter.cleanScreenshotCache();

        } else if (mShortVideoDataHolder != null) {
            initScreenShotView();
            mScreenshotView.getLayoutParams().width = screenWidth;
            mScreenshotView.getLayoutParams().height = (int) (screenWidth * 700 / 1242f);
            mVideoView.setVisibility(View.VISIBLE);
            mScreenshotView.setVisibility(View.VISIBLE);
        } else {
            mVideoView.setVisibility(View.VISIBLE);
        }
    }

    private void initScreenShotView() {
        mScreenshotView = (ImageView) findViewById(R.id.video_screenshot);
        // Tapping the screenshot hides it and shows what is beneath.
        mScreenshotView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScreenshotView != null) {
                    mScreenshotView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only for video pages. The display runnable shows the video, hides the screenshot and unlocks
     * orientation; it is reposted 600 ms after each display callback or 300 ms after a fresh init.
     * If the auto-play presenter already plays this video id, it is attached with the feed's mute
     * state and the shared presenter is cleared; otherwise the video is set up and stopped.
     */
    public void playVideo() {
        if (!isVideo() && !isShortVideo()) {
            return;
        }
        mVideoDisplayRunnable = new Runnable() {
            @Override
            public void run() {
                if (mVideoView != null) {
                    mVideoView.setVisibility(VISIBLE);
                }
                if (mScreenshotView != null) {
                    mScreenshotView.setVisibility(GONE);
                }
                setOrientationSensor();//打开横竖屏切换
            }
        };
        if (mVideoDisplayListener == null) {
            mVideoDisplayListener = new VideoDisplayListener() {
                @Override
                public void onDisplay(int displayState) {
                    if (mVideoView != null) {
                        mVideoView.removeCallbacks(mVideoDisplayRunnable);
                        mVideoView.postDelayed(mVideoDisplayRunnable, 600);
                    }
                }
            };
        }
        if (mShortVideoDataHolder != null) {
            // Short-video pages copy the feed item's video size into the full model's video info,
            // so mFullContentModel must be loaded by then.
            mFullContentModel.getVideoInfo().setVideoSize(ShortVideoItemView.videoSize);
        }
        if (mArticleVideoHelper == null) {
            mArticleVideoHelper = new ArticleVideoPlayController(getContext(), mVideoView, mArticleModel, mFullContentModel);
        } else {
            mArticleVideoHelper.bind(getContext(), mVideoView, mArticleModel, mFullContentModel);
        }
        PlayVideoModel playVideoModel = mArticleVideoHelper.buildPlayModel();
        String tempVideoID = null;
        if (playVideoModel != null) {
            if (mVideoArea != null && playVideoModel.ratio > 0) {
                // Video area height is width divided by ratio: a 1080 px width at ratio 1.78 gives
                // 606 px.
                mVideoArea.getLayoutParams().height = (int) (getWidth() / mArticleVideoHelper.buildPlayModel().ratio);
            }
            tempVideoID = mArticleVideoHelper.buildPlayModel().id;
        }
        if (VideoAutoPlayManager.currentPresenter != null && VideoAutoPlayManager.isCurrentVideo(tempVideoID)) {
            mArticleVideoHelper.attachPresenter(mVideoDisplayListener);
            if (mShortVideoDataHolder != null) {
                VideoAutoPlayManager.currentPresenter.onVolumeClicked(!mShortVideoDataHolder.isMuted());
            }
            VideoAutoPlayManager.currentPresenter = null;
        } else {
            mArticleVideoHelper.initVideo();
            mArticleVideoHelper.onStop();
            if (mVideoView != null) {
                mVideoView.setVisibility(View.VISIBLE);

                //延迟0.3s显示
                mVideoView.removeCallbacks(mVideoDisplayRunnable);
                mVideoView.postDelayed(mVideoDisplayRunnable, 300);
            }
        }
        // A short video still playing from the feed also opens the reply screen.
        if (mShortVideoDataHolder != null && mShortVideoDataHolder.isPlaying()) {
            gotoReply();
        }
    }

    private void setOrientationSensor() {
        // The context is cast to Activity; orientation then follows the sensor and user settings.
        Activity activity = (Activity) getContext();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);//打开横竖屏切换
    }

    /**
     * Web-video full screen is forwarded first. Entering saves the list position and offset and
     * stretches the video area to this view's height; leaving restores the list after 50 ms only
     * when the saved position was 0 and resizes the area to getHeight divided by ratio. The player
     * toggle is posted after the layout change, and the bottom bar hides in full screen.
     */
    public void toggleFullScreen(final boolean isFullScreen) {
        if (isEnterVideoFullScreen) {
            this.videoToggleFullScreen(isFullScreen);
        }
        if (mVideoView == null) {
            return;
        }
        if (isFullScreen) {
            mFullScreenPosition = mCommentListView.getFirstVisiblePosition();
            mFullScreenWebViewOffsetY = mContentScrollY;
            if (mVideoArea != null) {
                mVideoArea.getLayoutParams().height = getHeight();
                mVideoArea.getLayoutParams().width = -1;
                mVideoView.requestLayout();
            }
        } else {
            if (mFullScreenPosition == 0) {
                if (mQuitFullScreenScrollRunnable == null) {
                    mQuitFullScreenScrollRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (mCommentListView == null) {
                                return;
                            }
                            mCommentListView.setSelectionFromTop(mFullScreenPosition, mFullScreenWebViewOffsetY);
                        }
                    };
                }
                mCommentListView.removeCallbacks(mQuitFullScreenScrollRunnable);
                //偏移延迟50ms，等待全屏恢复
                mCommentListView.postDelayed(mQuitFullScreenScrollRunnable, 50);
            }
            if (mVideoArea != null && mArticleVideoHelper != null) {
                PlayVideoModel playVideoModel = mArticleVideoHelper.buildPlayModel();
                if (playVideoModel != null && playVideoModel.ratio > 0) {
                    mVideoArea.getLayoutParams().height = (int) (getHeight() / mArticleVideoHelper.buildPlayModel().ratio);
                    mVideoView.requestLayout();
                }
            }
        }
        mVideoView.post(new Runnable() {
            @Override
            public void run() {
                if (mVideoView == null) {
                    return;
                }
                mVideoView.toggleFullScreen(isFullScreen);
            }
        });
        if (mBottomToolBarPst != null) {
            mBottomToolBarPst.setBarVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        }
    }

    public void onConnectivityChange() {
        if (mArticleVideoHelper != null) {
            mArticleVideoHelper.onVideoStart();
        }
    }

    public void onViewStart() {
        if (mArticleVideoHelper != null) {
            mArticleVideoHelper.releaseVideoView();
        }
    }

    public void onViewStop() {
        if (mArticleVideoHelper != null) {
            mArticleVideoHelper.prepareMobileWait();
        }
    }

    public void setOpenFrom(String openFrom) {
        this.mOpenFrom = openFrom;
    }

    public void setOpenFromId(String openFromId) {
        this.mOpenFromId = openFromId;
    }

    public long getStartLoadWeb3Time() {
        return startLoadWeb3Time;
    }

    public void setCollect(boolean isLiked) {

    }

    public String getBlockPk() {
        return mChannelModel == null ? "" : mChannelModel.getPk();
    }

    // 本地停止文章全文中的广告视频播放
    public void stopArticleAdVideo() {
        // Sent only once content is shown; otherwise the call does nothing.
        if (isShownContent) {
            String articleAdVideoJS = ArticleContentJSController.getStopAdVideoJS();
            new JsEvaluationQueue(mWebView)
                    .enqueueScript(articleAdVideoJS)
                    .evaluateNext();
        }
    }

    public List<ArticleMediaModel> getTplMedias() {
        return mTplMedias;
    }


    public ArticleContentJSController getJsController() {
        return mJsController;
    }

    public ArticleContentPageWebView getWebView() {
        return mWebView;
    }

    public boolean isScrolling() {
        return isScrolling;
    }

    public String getArticlePK() {
        return articlePK;
    }

    public void setCurrentShowImageIndex(int currentShowImageIndex) {
        this.currentShowImageIndex = currentShowImageIndex;
    }

    public void setCommentNexLoading(boolean commentNexLoading) {
        this.mCommentNexLoading = commentNexLoading;
    }

    public ArrayList<ArticleWriterProModel> getCommentDatas() {
        return mCommentDatas;
    }

    public ArticleCommentAdapter getCommentAdapter() {
        return mCommentAdapter;
    }

    public ArticleCommentStateView getCommentStateView() {
        return mCommentStateView;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public ArticleContentViewController getContentViewControl() {
        return mContentViewControl;
    }

    /**
     * Posts the count event with the current comment permission, then updates the bar's comment
     * enabled state and count; isShowComment runs twice here with its header side effects.
     */
    private void sendCommentCountEventBus(int count, int page, String articlePk, boolean fromPageSwitch) {
        ArticleCommentGetEvent commentCountEvent = new ArticleCommentGetEvent(count, page, articlePk);
        commentCountEvent.setAllowedComment(isShowComment());

        EventBus.getDefault().post(commentCountEvent);
        if (mBottomToolBarPst != null) {
            mBottomToolBarPst.setCommentEnabled(isShowComment());
            mBottomToolBarPst.setCommentCount(count);
        }
    }

    @Override
    public ReplyCommentDataBuilder getReplyCommentDataBuilder() {
        return getReplyParams();
    }

    @Override
    public Bundle getCommentReplyBundleData() {
        return getPublishData();
    }

    /**
     * Unregisters first, so repeated calls never leave this view registered twice.
     */
    private void registerEventBus() {
        unRegisterEventBus();
        EventBus.getDefault().register(this);
    }

    private void unRegisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void showBottomSeperator(boolean visible) {
        if (mContentHeaderView != null) {
            mContentHeaderView.setBottomSeperatorVisible(visible);
        }
    }

    /**
     * @param flockResult 从DSP返回的DSP结构里拿到的飞聊结构
     */
    private void ensureFlockEntryArea(@Nullable AppHotDailyFlockResult flockResult) {
        // Pages opened from the flock list skip the entry area; without a flock result the full
        // model's flock URL is used instead.
        if (mContentHeaderView == null || isFromFlockChannel()) {
            return;
        }

        if (flockResult == null) {
            ensureFlockEntry();
        } else {
            mContentHeaderView.setHotDailyFlock(flockResult);
        }
    }

    void ensureFlockEntry() {
        if (mFullContentModel == null || mContentHeaderView == null) {
            return;
        }
        mContentHeaderView.setFlockEntryContent(mFullContentModel.getFlockUrl());
    }

    private boolean isFromFlockChannel() {
        // Compares open-from with the flock list key, ignoring case; an empty value is never a
        // match.
        return !TextUtils.isEmpty(mOpenFrom) && mOpenFrom.equalsIgnoreCase(FlockFragment.flockListKey);
    }

    public void setVideoMeasured() {
        this.mWebVideoChromeClient.setMeasured();
    }

    public void setEnterFullScreen() {
        this.isEnterVideoFullScreen = true;
    }

    /**
     * Entering only stores mManualScrllY. Leaving clears the full-screen flag and, after 50 ms,
     * sends handler message 400 with the saved row position and scroll offset as its two
     * arguments.
     */
    public void videoToggleFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            this.mPreFullScreenScrllY = mManualScrllY;
            return;
        }
        this.isEnterVideoFullScreen = false;
        Message msg = this.mArticleContentHandler.obtainMessage(400, mFullScreenPosition, mPreFullScreenScrllY);
        this.mArticleContentHandler.sendMessageDelayed(msg, 50L);

    }

    public void videoQuitFullScreenScrollToY(int position, int top) {
        // Scrolls the list so that row position sits top pixels from the list top; ignored once
        // close has dropped the list.
        if (this.mCommentListView == null) {
            return;
        }
        this.mCommentListView.setSelectionFromTop(position, top);

    }

    protected boolean isWeekend() {
        // Base pages are never weekend pages; every weekend branch above depends on an override
        // returning true.
        return false;
    }
}
