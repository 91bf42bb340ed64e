/*
 * Shows the comment list for one article, lets the user like, object to, report, delete, share and
 * reply to comments, and loads pages on demand. All list requests go through LoaderManager with
 * fixed ids: 1 for the first load, 2 for pull-to-refresh, 3 for the next page, 4 for a report and
 * 5 for a delete, plus a per-comment id for likes; onLoadFinished dispatches on that id. The args
 * bundle is the shared state: it starts as the intent extras or the saved state, is handed to
 * every loader, and carries positions, the target comment, the comment count and the result code.
 * Local broadcasts insert a newly posted comment or delete one. Replies open ReplyCommentActivity
 * for a result, and the returned text is restored as a draft in the bottom bar. onCreate must fill
 * args before the title is read, and the first load starts in onPostCreate.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ExtrasEvent;
import com.zalrito.SYLATO_Phone.event.SnsUserStateEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.analytics.StatEventNames;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleCommentProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.image.ImageHelper;
import com.zalrito.SYLATO_Phone.theme.ThemeEventListener;
import com.zalrito.SYLATO_Phone.theme.ToolbarThemeView;
import com.zalrito.SYLATO_Phone.theme.event.ThemeLabel;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.ShareCommentGuideUtil;
import com.zalrito.SYLATO_Phone.utils.ListViewScrollHelper;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleCommentAdapter;
import com.zalrito.SYLATO_Phone.view.article.content.CommentFireHeaderHolder;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentDetailsShareEvent;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentListenerPresenterImpl;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentMenuImp;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.MenuListener;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.OnItemClickCommentDetailListener;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.ShareCommentGuidePopupWindow;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.ShareCommentModel;
import com.zalrito.SYLATO_Phone.view.article.tools.NewsToastUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.task.ObjectRunnable;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentBarController;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentBottomNewBarView;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolUserHelper;
import com.zalrito.SYLATO_Phone.view.articlepro.ArticleToolBarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentWriterFilter;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.EmoticonRefreshTask;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneBindingController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity that acts as loader callback, refresh listener, theme listener, list item listener and
 * reply host for the bottom comment bar. Every adapter item action comes back into one of the
 * onClick methods below and ends in a loader request or a local state change.
 */
public class CommentDetailProActivity extends ArticleToolBarActivity implements LoaderManager.LoaderCallbacks<AppCommentProResult>, SwipeRefreshLayout.OnRefreshListener, ThemeEventListener, OnItemClickCommentDetailListener, ArticleCommentBarController.ReplyHost {
    public static final String ARG_RESULT_CODE_KEY = "arg_result_code_key";
    public static final String ARG_COMMENT_COUNTS_KEY = "arg_comment_counts_key";
    public static final String ARG_NEED_LOAD_COMMENT_DELAY_KEY = "arg_need_load_comment_delay_key";
    public static final int ARG_NOTIFY_LIKED_RESULT_CODE = 1;
    public static final String HIDE_USER_COMMENT_KEY = "hide_user_comment_key";
    /**
     * Registered in onCreate with LocalBroadcastManager for exactly these two actions and
     * unregistered in onDestroy. The delete action is handled by the action presenter, and the
     * count is lowered only when that presenter exists. The other action inserts the comment
     * carried in the intent.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zalrito.SYLATO_Phone.SYLATO_ACTION_DELETE_ARTICLE_COMMENT".equals(intent.getAction())) {
                if (mActionPresenter != null) {
                    mActionPresenter.deleteComment(intent);
                    // Reads the stored count and writes it back one lower; setCommentCountArg also
                    // refreshes the count text and shows the empty view when it reaches 0.
                    int count = getCommentCountArg();
                    setCommentCountArg(count - 1);
                }
            } else if ("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity".equals(intent.getAction())) {
                insertNewestComment(intent);
            }

        }
    };


    private ListView mCommentLv;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Same list instance is given to the adapter and to the action presenter, so it is changed in
     * place (clear, add, remove) and made visible with notifyDataSetChanged instead of being
     * replaced.
     */
    private ArrayList<ArticleWriterProModel> mCommentDatas;
    private ArticleCommentAdapter mCommentAdapter;
    /**
     * Set on the first pass through showToastToUser so its analytics event and skin switch run at
     * most once per activity instance.
     */
    private boolean mShowTips;
    private CommentFireHeaderHolder mCommentFireHeaderHolder;
    private CommentActionPresenterImpl mActionPresenter;
    private CommentListenerPresenterImpl mListenerPresenter;
    /**
     * Passed to ListViewScrollHelper when a new comment is inserted; starts at -1.
     */
    private int newestCommentPosition = -1;
    /**
     * Put into every publish and reply bundle and cleared in onDestroy.
     */
    private String newestCommentTitle = null;
    /**
     * Sent as the reply_flag extra with every reply intent and matched again in
     * onEventMainThread(ExtrasEvent).
     */
    public static final String COMMENTDETAILPROACTIVITY_COMMENT_REPLY_FALG = "CommentDetailProActivity";//回复来自列表
    private GlobalLoadingView mTipLoadingV;// 获取评论列表提示框
    /**
     * Central state bundle: filled from saved state or intent extras, saved back in
     * onSaveInstanceState, and handed as-is to every loader, so any key written here is seen by
     * the next loader that is created.
     */
    private Bundle args = new Bundle();
    private int nextPosition;

    public static final int articleContentToCommentDetailRequestCode = 0x57;
    /**
     * Request code for ReplyCommentActivity; onActivityResult only reacts to results carrying this
     * code.
     */
    public static final int commentDetailToReplyRequestCode = 0x63;
    /**
     * Milliseconds that ensureCommentLoadFirst waits before the first load when the caller asks
     * for a delay.
     */
    private static final int LOAD_COMMENT_DELAY_INTERVAL = 1000;
    private PhoneBindingController mUserBindingPhonePresenter;
    private ArticleModel mArticleModel;

    private CommentDetialProActivityHandler mHandler;

    /**
     * Same as the six-argument form with needDelay false, so the first load starts right away.
     */
    public static Intent newIntent(Context context, String articlePk, String blockID, String articleTitle, ArticleModel articleModel) {
        return newIntent(context, articlePk, blockID, articleTitle, articleModel, false);
    }

    /**
     * Packs the keys that receiverDatas copies into args and that onCreate reads back; the cast
     * makes putExtra take the Parcelable overload so getParcelableExtra can restore the article
     * model under the same key.
     */
    public static Intent newIntent(Context context, String articlePk, String blockID, String articleTitle, ArticleModel articleModel, boolean needDelay) {
        Intent intent = new Intent(context, CommentDetailProActivity.class);
        intent.putExtra("args_article_pk_key", articlePk);
        intent.putExtra("args_block_pk_key", blockID);
        intent.putExtra("share_comment_key", (Parcelable) articleModel);
        intent.putExtra("args_article_title_key", articleTitle);
        intent.putExtra(ARG_NEED_LOAD_COMMENT_DELAY_KEY, needDelay);
        return intent;
    }

    /**
     * The complaint parameters are the intent extras set in onCreate; an empty bundle is
     * substituted when they are null so the fragment always receives arguments.
     */
    @Override
    protected ShareMenuFragment generateMenuFragment() {
        ShareMenuFragment shareMenuFragment = new ShareMenuFragment();
        if (mComplaintParams == null) {
            mComplaintParams = new Bundle();
        }
        shareMenuFragment.setArguments(mComplaintParams);
        return shareMenuFragment;
    }

    /**
     * Order matters here: mArticleModel is read before ensureView, so the bottom bar can restore
     * its draft; the theme presenter is created before applyTheme is called on it; and
     * receiverDatas fills args before getTitleText reads the title from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //软键盘弹出时调整布局大小
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Kept for generateMenuFragment, which passes these extras to the share menu.
        mComplaintParams = getIntent().getExtras();
        mArticleModel = getIntent().getParcelableExtra("share_comment_key");
        mHandler = new CommentDetialProActivityHandler(this);
        // 绑定视图
        this.ensureView();
        ensureThemePresentAttach();
        mThemePresent.applyTheme();

        // 准备数据
        // 评论列表数据
        this.mCommentDatas = new ArrayList<>();
        // 评论列表adapter
        this.mCommentAdapter = new ArticleCommentAdapter(this, mCommentDatas, true);
        mCommentAdapter.setOnItemClickCommentDetailListener(this);

        this.mCommentLv.setAdapter(mCommentAdapter);

        // 评论列表事件响应
        this.mActionPresenter = new CommentActionPresenterImpl(mCommentAdapter, mCommentDatas); // 行为处理
        this.mListenerPresenter = new CommentListenerPresenterImpl(this, this);

        // 结果反馈
        this.receiverDatas(savedInstanceState);
        // 创建标题
        this.mToolbar.setTitle(this.getTitleText());

        // Must list the same two actions that mBroadcastReceiver compares against; any other
        // action never reaches it.
        IntentFilter home_filter = new IntentFilter();
        home_filter.addAction("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity");
        home_filter.addAction("com.zalrito.SYLATO_Phone.SYLATO_ACTION_DELETE_ARTICLE_COMMENT");
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, home_filter);
        EmoticonRefreshTask.startRefresh(this, false);
        mShareCommentGuidePopupWindow = new ShareCommentGuidePopupWindow(this,this.getResources().getString(R.string.share_comment_guide));
        mUserBindingPhonePresenter = new PhoneBindingController();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with trackPageEnd in onPause under the same page name.
        AnalyticsManager.getInstance().trackPageStart(this, "CommentListView");
        // 请求赞与被踩状态
        this.ensureLikeAndObjected();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().trackPageEnd(this, "CommentListView");
        // Hides the share guide popup so it does not stay over the list while the activity is
        // paused.
        if (mShareCommentGuidePopupWindow != null) {
            mShareCommentGuidePopupWindow.hideGuidePopupWindow();
        }
    }

    /**
     * 获取显示标题内容
     */
    private String getTitleText() {
        // Falls back to R.string.article_comment_title when args has no title or an empty one, for
        // example when the activity was started without args_article_title_key.
        String title = null;
        String articleTitle = null;
        if (this.args != null) {
            articleTitle = this.args.getString("args_article_title_key");
        }
        if (!TextUtils.isEmpty(articleTitle)) { // 标题不为空
            title = articleTitle;
        } else { // 标题为空
            title = this.getString(R.string.article_comment_title);
        }
        return title;
    }

    /**
     * Saved state takes priority and returns early, so after a rotation the intent extras are not
     * merged again over values such as the changed comment count or result code.
     */
    private void receiverDatas(Bundle savedInstanceState) {
        // 恢复数据
        if (savedInstanceState != null) {
            this.args.putAll(savedInstanceState);
            return;
        }
        // 加载数据
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.args.putAll(extras);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Put first: after a restore args also holds the old window state, which super then renews.
        outState.putAll(this.args);
        super.onSaveInstanceState(outState);
    }


    /**
     * Builds the bundle for writing a new top-level comment: article and block pk come from args,
     * the reply URL from the shared common API result, and the current draft from the bottom bar
     * when the bar exists.
     */
    Bundle getPublishParams() {
        String articlePk = this.args.getString("args_article_pk_key");
        String blockPk = this.args.getString("args_block_pk_key");
        AppCommonApiModel commonApiModel = SnsApiService.getInstance().getCommonApiResult().getInfo();
        String draftComment = null;
        if (this.mBottomNewBarPst != null) {
            draftComment = this.mBottomNewBarPst.getDraftContent();
        }
        return new ReplyCommentDataBuilder()
                .setReplyUrl(commonApiModel.getComment_reply_url())
                .setBlockPk(blockPk).setReplyContent(replyContent)
                .setNewestTitle(newestCommentTitle)
                .setActionType(StatEventNames.CommentEvent.isFromCommentList)
                .setArticlePk(articlePk)
                .setDraftComment(draftComment)
                .build();
    }

    /**
     * Passed into reply bundles and reset to null after each reply from the list and in onDestroy.
     */
    private String replyContent = null;

    /**
     * 获取评论回复请求参数
     */
    Bundle getReplyParams(ArticleWriterProModel currentModel) {
        boolean isDeleteStat = currentModel.isDeleteStat();
        boolean clickSecondComment = currentModel.isClickSecondComment();
        String commentPk = currentModel.getPk();
        SnsUserModel autherInfoModel;
        //当前评论的回复用户
        if (clickSecondComment) {
            ArticleWriterProModel subWriterModel = currentModel.getArticleWriterProModel();
            commentPk = subWriterModel.getPk();
            isDeleteStat = subWriterModel.isDeleteStat();
            autherInfoModel = subWriterModel.getAutherInfoObj();
        } else {
            autherInfoModel = currentModel.getAutherInfoObj();
        }
        if (isDeleteStat) {
            return null;
        }
        String blockPk = this.args.getString("args_block_pk_key");
        String articlePk = this.args.getString("args_article_pk_key");
        AppCommonApiModel commonApiModel = SnsApiService.getInstance().getCommonApiResult().getInfo();
        Bundle bundle = new ReplyCommentDataBuilder()
                .setReplyContent(replyContent)
                .setCommentPk(currentModel.getPk())
                .setBlockPk(blockPk).setActionType(StatEventNames.CommentEvent.isReplyFromCommentList)
                .setArticlePk(articlePk).setReplyFloorHost(!clickSecondComment).setReplyAuthor(autherInfoModel)
                .setReplyCommentPk(commentPk)
                .setNewestTitle(newestCommentTitle).setReplyUrl(commonApiModel.getComment_reply_url()).build();
        // Adds the send button text color so the reply screen can style it.
        bundle.putInt("args_immersive_color_key", getSendCommentTextColor());
        return bundle;
    }

    /**
     * CommentSkinUtil supplies the list background, which is used for the cache hint too. The
     * retry button restarts the first load. customListener is a field initializer, so it already
     * exists when it is attached here.
     */
    void ensureView() {
        CommentSkinUtil styleUtil = new CommentSkinUtil(this);
        this.mTipLoadingV = (GlobalLoadingView) this.findViewById(R.id.comment_tip_loadingv);
        this.mTipLoadingV.setRetryButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startLoadFirst();
            }
        });
        this.mCommentLv = (ListView) this.findViewById(R.id.comment_content_lv);
        this.mSwipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.comment_swipe_rl);
        this.mSwipeRefreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
        this.mSwipeRefreshLayout.setOnRefreshListener(this);
        // Every scroll callback goes to checkIsBottom, which is what triggers paging while
        // scrolling.
        this.mCommentLv.setOnScrollListener(customListener);
        this.mCommentLv.setBackgroundColor(styleUtil.mainBg);
        this.mCommentLv.setCacheColorHint(styleUtil.mainBg);
        this.ensureReplyView();
        //定义界面右上角按钮，隐藏分享及评论按钮
        if(mToolbar != null){
            MenuItem commentItem = mToolbar.getMenu().findItem(R.id.action_comments);
            commentItem.setVisible(false);
            MenuItem shareItem = mToolbar.getMenu().findItem(R.id.action_shares);
            shareItem.setVisible(false);
            MenuItem settingsItem = mToolbar.getMenu().findItem(R.id.action_settings);
            settingsItem.setVisible(false);
        }
    }

    /**
     * The bar click opens the reply screen for a new top-level comment. Registering this activity
     * as ReplyHost lets the bar call getCommentReplyBundleData and setRestoreCommentContent. The
     * initial call restores any stored draft with null content.
     */
    private void ensureReplyView() {
        ArticleCommentBottomNewBarView twBottomBarV = (ArticleCommentBottomNewBarView) this.findViewById(R.id.article_comment_bottom_new_bar_v);
        this.mBottomNewBarPst = new ArticleCommentBarController(this, twBottomBarV);
        this.mBottomNewBarPst.setBarClickListener(new View.OnClickListener() {

            @Override//回复
            public void onClick(View view) {
                replyComment(getPublishParams());
            }
        });
        this.mBottomNewBarPst.setReplyHost(this);
        this.setRestoreCommentContent(false, null, false);
    }

    //进行手机号绑定的事件回调
    public void onEventMainThread(ExtrasEvent extrasEvent) {
        if (extrasEvent == null || extrasEvent.extras == null) {
            return;
        }
        String action = extrasEvent.action;
        if (COMMENTDETAILPROACTIVITY_COMMENT_REPLY_FALG.equals(action)) {
            mUserBindingPhonePresenter.startPhoneBinding(this, extrasEvent.extras, null, COMMENTDETAILPROACTIVITY_COMMENT_REPLY_FALG);
        }
    }

    /**
     * A result is set only when a code was stored in args, which defaults to -1; after any like it
     * is ARG_NOTIFY_LIKED_RESULT_CODE (1), so the caller can tell that like state changed.
     */
    @Override
    public void finish() {
        if (getResultCodeArg() != -1) {
            setResult(getResultCodeArg());
        }
        if (mUserBindingPhonePresenter != null) {
            mUserBindingPhonePresenter.release();
        }
        super.finish();
    }

    /**
     * The first load starts here, after onCreate has built the views and filled args.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.ensureCommentLoadFirst();
    }

    /**
     * 打开评论首次请求数据
     */
    void ensureCommentLoadFirst() {
        boolean needDelayLoad = getIntent().getBooleanExtra(ARG_NEED_LOAD_COMMENT_DELAY_KEY, false);
        if (needDelayLoad && mHandler != null) {
            mHandler.removeMessages(10);
            mHandler.sendEmptyMessageDelayed(10, LOAD_COMMENT_DELAY_INTERVAL);
            mTipLoadingV.showLoading();
        } else {
            this.startLoadFirst();
        }
    }


    // 入口
    void startLoadFirst() {
        this.startLoadFirst(true);
    }

    /**
     * Without a network the error view and a toast are shown and no loader is created. initLoader
     * reuses an existing loader with id 1 instead of starting a new one, so a retry after a
     * finished load gets the earlier result delivered again.
     */
    void startLoadFirst(boolean showLoadingV) {
        Context context = this.getApplicationContext();
        if (!NetworkUtils.isNetworkConnected(context)) {
            this.mTipLoadingV.showNetError();
            this.showToastTip(R.string.net_error, Gravity.BOTTOM);
            return;
        }
        if (showLoadingV) {
            this.mTipLoadingV.showLoading();
        }
        this.getSupportLoaderManager().initLoader(1, this.getLoadFirstArgs(), this);
    }

    /**
     * Loader 2 is restarted when it already exists so each pull gesture starts a new request
     * instead of getting the last result again.
     */
    void startRefresh() {
        if (getSupportLoaderManager().getLoader(2) == null) {
            getSupportLoaderManager().initLoader(2, this.getRefreshArgs(), this);
        } else {
            getSupportLoaderManager().restartLoader(2, this.getRefreshArgs(), this);
        }
    }

    /**
     * Decides from scroll positions when the next page is needed, and is given each received page
     * size through updateThreshold.
     */
    private final LoadMoreTracker mListRefreshUtil = new LoadMoreTracker();

    /**
     * Does nothing while any loader is running, including like, report and delete loaders, so
     * scroll callbacks cannot stack requests. The last adapter row carries the next page URL; an
     * empty URL means there are no more pages. For example, with 21 rows, position 20 is stored
     * and row 20's URL is used. Lists of zero or one row never page.
     */
    void startLoadNext() {
        if (this.getSupportLoaderManager().hasRunningLoaders()) {
            return;
        }
        //判断当前的网络类型,没有网络的时候直接显示并不作任何网络处理
        if (!NetworkUtils.isNetworkConnected(this.getApplicationContext())) {
            this.showToastTip(R.string.net_error, Gravity.BOTTOM);
            return;
        }

        int dataCount = this.mCommentAdapter.getCount();
        if (dataCount > 1) {
            this.args.putInt("next_position_args_key", dataCount - 1);
            ArticleWriterProModel footerData = this.mCommentAdapter.getItem(dataCount - 1);
            String fullUrl = footerData != null ? footerData.getNextUrl() : "";
            if (TextUtils.isEmpty(fullUrl)) {
                return;
            } else {
                // Shows the footer spinner on that last row; case 3 in onLoadFinished turns it off
                // again on success or failure.
                this.mCommentAdapter.getItem(dataCount - 1).setShowFooterLoading(true);
                mCommentAdapter.notifyDataSetChanged();
            }
            // Stores the footer model so the loader created below can read it from args.
            this.args.putParcelable("comment_model_args_key", footerData);

            if (getSupportLoaderManager().getLoader(3) == null) {
                getSupportLoaderManager().initLoader(3, this.getLoadNextArgs(), this);
            } else {
                getSupportLoaderManager().restartLoader(3, this.getLoadNextArgs(), this);
            }
        }
    }

    /**
     * These three return the shared args bundle itself rather than a copy, so they differ only in
     * the loader id that uses them.
     */
    Bundle getLoadFirstArgs() {
        return this.args;
    }

    Bundle getRefreshArgs() {
        return this.args;
    }

    Bundle getLoadNextArgs() {
        return this.args;
    }

    /**
     * Created on demand and set back to null after closing, so the next showLoading builds a new
     * one.
     */
    NewsToastUtil mNewsToastUtil = null;

    void showLoading() {
        if (mNewsToastUtil == null) {
            mNewsToastUtil = new NewsToastUtil(this);
        }
        mNewsToastUtil.showLoadingToast(mCommentLv);
    }

    void dismissLoading() {
        if (mNewsToastUtil != null) {
            mNewsToastUtil.closeLoadingToast();
            mNewsToastUtil = null;
        }
    }

    /**
     * One loader class serves every id, including the per-comment like ids; it gets the bundle
     * that was passed to initLoader or restartLoader.
     */
    @Override
    public Loader<AppCommentProResult> onCreateLoader(int id, Bundle args) {
        return new CommentDetailProLoader(this, args);
    }

    /**
     * Stored in args rather than a field so it survives state saving and is read in finish().
     */
    private void setResultCodeArg(int resultCode) {
        this.args.putInt(ARG_RESULT_CODE_KEY, resultCode);
    }

    private int getResultCodeArg() {
        return this.args.getInt(ARG_RESULT_CODE_KEY, -1);
    }

    private void setCommentCountArg(int count) {
        this.args.putInt(ARG_COMMENT_COUNTS_KEY, count);
        // Keeps the visible count text in step with the stored value.
        this.ensureCommentCountTv(count);
    }

    /**
     * Defaults to 0 when no count has been stored yet.
     */
    private int getCommentCountArg() {
        return this.args.getInt(ARG_COMMENT_COUNTS_KEY, 0);
    }

    /**
     * Every result stops the refresh spinner, then the loader id picks the handling; ids outside 1
     * to 5 (the like loaders) only reach the shared tail after the switch.
     */
    @Override
    public void onLoadFinished(Loader<AppCommentProResult> loader, AppCommentProResult result) {
        if(mCommentAdapter == null){
            return;
        }
        this.mSwipeRefreshLayout.setRefreshing(false);
        switch (loader.getId()) {
            case 1:
            case 2: {
                // Success needs a normal result with content. The list is cleared and rebuilt from
                // index 0, so a refresh replaces rows instead of appending them.
                boolean isSuccess = AppBasicProResult.isNormal(result) && !result.isEmpty();
                if (isSuccess) {
                    this.mTipLoadingV.hideWithAnimation();

                    this.setCommentCountArg(result.getCommentCountsNum());
                    this.mCommentDatas.clear();
                    this.addCommentByResult(0, result, false);
                } else {
                    // When rows are already shown, a failed reload keeps them and only shows a
                    // toast; with nothing shown, the empty view appears and tapping it opens the
                    // composer for a new comment.
                    if (this.mCommentDatas != null && !this.mCommentDatas.isEmpty()) {
                        this.showToastTip(R.string.net_error, Gravity.BOTTOM);
                    } else {
                        this.mTipLoadingV.showEmpty();
                        this.mTipLoadingV.setResultErrorViewOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                replyComment(getPublishParams());
                            }
                        });
                    }
                }
                showToastToUser();


                // A null result counts as not hot, so the header fire mark is only set for a
                // non-null hot result and when the header holder exists.
                boolean isAddTop = result != null && result.isHotStat();
                if (isAddTop && this.mCommentFireHeaderHolder != null) {
                    this.mCommentFireHeaderHolder.setHotCommentFire();
                }
                //刷新评论列表
                this.mCommentAdapter.notifyDataSetChanged();
            }
            break;
            case 3: {
                // Position of the footer row, stored by startLoadNext before the request. Its
                // spinner is cleared whether or not the request worked.
                int dataCount = this.args.getInt("next_position_args_key", -1);
                ArticleWriterProModel lastItem = this.mCommentAdapter.getItem(dataCount);
                if (lastItem != null) {
                    lastItem.setShowFooterLoading(false);
                }

                boolean isSuccess = AppBasicProResult.isNormal(result) && lastItem != null;
                if (isSuccess) {
                    // On success the old footer loses its footer role; rows from a non-empty page
                    // are inserted right after it. For example, footer at 20 and a page of 10
                    // writers gives rows 21 to 30, minus duplicates.
                    lastItem.setHasFooter(false);
                    if (!result.isEmpty()) {
                        this.mListRefreshUtil.updateThreshold(result.getCommentContents().size());
                        this.addCommentByResult(dataCount, result, true);
                    }
                }
                this.mCommentAdapter.notifyDataSetChanged();
            }
            break;
            case 4: {
                // Report result: the row was already marked informed when the report was sent, and
                // the server message is shown as a notification. Loader 4 is destroyed so the next
                // report creates a new one.
                int position = args.getInt("args_inform_position_key", -1);
                ArticleWriterProModel currentModel = mCommentAdapter.getItem(position);
                if (AppBasicProResult.isNormal(result) && currentModel != null) {
                    currentModel.setInformed(true);
                }
                if (result != null) {
                    this.showCommentTip(this, result.getMsg());
                }

                this.mCommentAdapter.notifyDataSetChanged();
                getSupportLoaderManager().destroyLoader(4);
            }
            break;
            case 5: {
                // Delete result. The target comment comes from args and the position from the same
                // bundle. On failure the deleting flag is cleared, the message is shown and loader
                // 5 is destroyed, so the row goes back to normal.
                int position = args.getInt("args_inform_position_key", -1);
                ArticleWriterProModel currentModel = (ArticleWriterProModel) args.getParcelable("comment_model_args_key");//强转
                if (currentModel == null) {
                    return;
                }
                if (!AppBasicProResult.isNormal(result)) {
                    currentModel.setHasDeleting(false);
                    if (result != null) {
                        this.showCommentTip(this, result.getMsg());
                    }
                    this.mCommentAdapter.notifyDataSetChanged();
                    getSupportLoaderManager().destroyLoader(5);
                    break;
                }
                String commentModelPk = currentModel.getPk();
                ArticleWriterProModel root = mCommentAdapter.getItem(position);
                if (root == null) {
                    return;
                }
                //有子评论的时候，修改状态但不删除
                List<ArticleWriterProModel> childCommentList = root.getChildCommentList();
                // When the top-level comment itself was deleted and has replies, it stays in the
                // list with stat "2" so its replies stay visible; without replies the row is
                // removed and the count drops by one.
                if (TextUtils.equals(commentModelPk, root.getPk())) {
                    if (childCommentList != null && !childCommentList.isEmpty()) {
                        root.setHasDeleting(false);
                        root.setStat("2");
                    } else {
                        this.mCommentAdapter.removeItem(position);
                        root.setHasDeleting(false);
                        this.showCommentTip(this, result.getMsg());
                        this.setCommentCountArg(this.getCommentCountArg() - 1);
                    }
                } else if (childCommentList != null && !childCommentList.isEmpty()) {
                    // Removing inside the for-each is followed at once by break, so the iterator
                    // is never advanced after the change and no ConcurrentModificationException
                    // occurs.
                    for (ArticleWriterProModel child : childCommentList) {
                        if (TextUtils.equals(commentModelPk, child.getPk())) {
                            childCommentList.remove(child);
                            child.setHasDeleting(false);
                            this.setCommentCountArg(this.getCommentCountArg() - 1);
                            break;
                        }
                    }
                }
                this.mCommentAdapter.notifyDataSetChanged();
                getSupportLoaderManager().destroyLoader(5);
            }

        }
        // The share icon flag is taken from any normal, non-empty result, whichever loader
        // produced it, and is later passed to insertComment for new comments.
        if (AppBasicProResult.isNormal(result) && !result.isEmpty()) {
            mShareIconFlag = result.isShowCommentShare();
        }
        this.dismissLoading();
    }

    /**
     * Shows the message as a notification. 1002 is passed both as the PendingIntent request code
     * and to NotificationHelper, and FLAG_CANCEL_CURRENT cancels an earlier PendingIntent with the
     * same request code before this one is created.
     */
    void showCommentTip(Context context, String message) {
        Intent intent = new Intent("");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1002, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        String title = context.getResources().getString(R.string.sylato_notification_default_title);
        NotificationHelper.showNotification(context, 1002, message, title, message, pendingIntent, true);
    }

    /**
     * 首次进入评论页出现的提示框
     */
    protected void showToastToUser() {
        AppSettings2 appSettings2 = AppSettings2.getInstance(this);
        boolean isShowToast = appSettings2.isToastToUser();
        if (isShowToast && this.getCommentCountArg() >= 1) {
            if (mShowTips) {
                return;
            }
            mShowTips = true;
            String tip = this.getString(R.string.comment_press_prompt_exposure);
            AnalyticsManager.getInstance().trackEvent(this, "CommentPressPrompt", tip);
            this.switchAppSkin();
        }
    }

    /**
     * The null check covers calls made before the presenter is created in onCreate.
     */
    public void ensureLikeAndObjected() {
        if (this.mActionPresenter != null) {
            this.mActionPresenter.ensureLikeAndObjected(this);
        }
    }


    /**
     * For the first page or a refresh, rows go in from index 0; for a next page they go right
     * after the footer at dataCount + 1. The hidden user list is saved only when dataCount <= 0.
     * Each writer gets the article pk and its group's next URL, which is how the last row carries
     * the URL that startLoadNext reads.
     */
    void addCommentByResult(int dataCount, AppCommentProResult result, boolean isNextPage) {
        int startIndex = 0;
        if (isNextPage) {
            startIndex = dataCount + 1;
        }
        if (dataCount <= 0) {
            this.saveHideUsers(result.getHideUsers());
        }
        if (mCommentAdapter != null) {
            mCommentAdapter.setShowCommentShare(result.isShowCommentShare());
        }
        ArrayList<ArticleCommentProModel> commentContents = result.getCommentContents();
        for (int i = 0; i < commentContents.size(); i++) {
            ArticleCommentProModel articleCommentProModel = commentContents.get(i);
            ArrayList<ArticleWriterProModel> commentWriters = articleCommentProModel.getCommentWriters();
            for (int j = 0; j < commentWriters.size(); j++) {
                ArticleWriterProModel articleWriterProModel = commentWriters.get(j);
                articleWriterProModel.setArticlePk(args.getString("args_article_pk_key"));
                articleWriterProModel.setNextUrl(articleCommentProModel.getNextUrl());
                if (this.mActionPresenter != null) {
                    this.mActionPresenter.ensureOneModelLikeAndObjected(this, articleWriterProModel);
                }
                // Skips writers whose pk is already in the list. startIndex grows only on insert,
                // so the page keeps its order: with footer 20 and writers A, B (already present),
                // C, A goes to 21 and C to 22.
                boolean has = false;
                Iterator<ArticleWriterProModel> iterator = this.mCommentDatas.iterator();
                while (iterator.hasNext()) {
                    if (TextUtils.equals(iterator.next().getPk(), articleWriterProModel.getPk())) {
                        has = true;
                        break;
                    }
                }
                if (!has) {
                    this.mCommentDatas.add(startIndex, articleWriterProModel);
                    startIndex++;
                }
            }
        }
    }

    //对评论进行顶或取消顶
    @Override
    public void onClickLikeCommentEvent(ArticleWriterProModel currentModel, int position) {
        setResultCodeArg(ARG_NOTIFY_LIKED_RESULT_CODE);
        boolean isLiked = currentModel.isLiked();
        isLiked = !isLiked;

        int likeWeight = KolUserHelper.getUserLevelFlag(getApplicationContext());
        currentModel.setLiked(isLiked, likeWeight);


        final String commentModelPk = currentModel.getPk();
        if(mCommentDatas != null && (!TextUtils.isEmpty(commentModelPk))) {
            final int commentDatasSize = mCommentDatas.size();
            // Scans at most 101 rows (indexes 0 to 100) and skips the tapped row, which was
            // already updated above.
            for(int sync = 0; sync < commentDatasSize && sync <= 100; sync++) {
                //跳过当前点击的评论
                if(sync == position) {
                    continue;
                }

                ArticleWriterProModel writerNext = mCommentDatas.get(sync);
                if(commentModelPk.equals(writerNext.getPk())) {
                    writerNext.setLiked(isLiked, likeWeight);

                    if(!isLiked){
                        //处理置顶评论列表与一级评论数据同步清除“取消”操作时，未找到默认减1的处理
                        int likeNum = writerNext.getLikeNum();
                        likeNum -= likeWeight;
                        if(likeNum <= 0){
                            likeNum = 0;
                        }
                        writerNext.setLikeNum(likeNum);
                    }
                }
            }
        }

        // When a like is set and CommentUtils.like returns false, the request goes through a
        // loader whose id is the pk's hashCode; restartLoader replaces any earlier request for the
        // same comment.
        boolean isSaved = CommentUtils.like(this.getApplicationContext(), isLiked, commentModelPk);
        if (isLiked) {
            if (!isSaved) {
                this.args.putParcelable("comment_model_args_key", currentModel);
                if (!TextUtils.isEmpty(commentModelPk)) {
                    getSupportLoaderManager().restartLoader(commentModelPk.hashCode(), args, this);
                }
            }
        } else {
            // On unlike, the tapped row's count drops by the weight with a floor of 0; for example
            // 3 with weight 2 becomes 1.
            int likeNum = currentModel.getLikeNum() - likeWeight;
            if (likeNum < 0) {
                likeNum = 0;
            }
            currentModel.setLikeNum(likeNum);
        }
        mCommentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClickInformCommentEvent(ArticleWriterProModel currentModel, int position) {
        this.back();
        currentModel.setInformed(true);
        this.mCommentAdapter.notifyDataSetChanged();
        this.args.putInt("args_inform_position_key", position);
        this.args.putParcelable("comment_model_args_key", currentModel);
        if (getSupportLoaderManager().getLoader(4) != null) {
            getSupportLoaderManager().restartLoader(4, this.args, this);
        } else {
            getSupportLoaderManager().initLoader(4, this.args, this);
        }
    }

    /**
     * 回复评论
     *
     * @param currentModel : 当前评论和所回复的pk
     * @param position     : 当前点击评论在列表的位置
     */
    @Override  //对评论进行回复
    public void onClickReplyCommentEvent(ArticleWriterProModel currentModel, int position) {
        Bundle replayBundle = this.getReplyParams(currentModel);
        this.replyComment(replayBundle);
        this.replyContent = null;
    }

    private void replyComment(Bundle bundle) {
        this.replyComment(bundle, false);
    }

    /**
     * The analytics event is recorded even when the bundle is null. Swipe-back is turned off while
     * the reply screen is open and turned on again in onActivityResult when data comes back. The
     * emoji panel flag is added only when true.
     */
    private void replyComment(Bundle bundle, boolean isShowKeyboard) {
        AnalyticsManager.getInstance().trackEvent(this, "ArticleTapWriteComment", "web4article");
        if (bundle != null) {
            //跳转回复评论页面
            Intent mIntent = new Intent(CommentDetailProActivity.this, ReplyCommentActivity.class);
            this.setSwipeBackEnable(false);
            if (isShowKeyboard) {
                bundle.putBoolean("args_open_emoji_panel_key", isShowKeyboard);
            }
            mIntent.putExtras(bundle);
            mIntent.putExtra("reply_flag", COMMENTDETAILPROACTIVITY_COMMENT_REPLY_FALG);
            this.startActivityForResult(mIntent, commentDetailToReplyRequestCode);
            ReplyCommentActivity.overridePendingTransition(this);
        }
    }

    /**
     * Result 2 restores the draft with no text; result 3 restores the returned text and the
     * pass-back flag, after blanking the text extra in the returned intent. Other result codes
     * only turn swipe-back on again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == commentDetailToReplyRequestCode && data != null) {
            this.setSwipeBackEnable(true);
            switch (resultCode) {
                case 2:
                    this.setRestoreCommentContent(true, null, true);
                    break;
                case 3:
                    //自动保存灰条草稿（评论内容）
                    String commentContent = data.getStringExtra("args_reply_content_key");
                    data.putExtra("args_reply_content_key", "");
                    this.setRestoreCommentContent(true, commentContent, data.getBooleanExtra("args_need_pass_back_comment_key", false));
                    break;
            }
        }
    }

    /**
     * Ignores broadcasts without a model or with an empty pk. Otherwise the presenter inserts the
     * comment, the count grows by one, the list scrolls, and the loading view is hidden at once so
     * an empty view does not cover the first comment.
     */
    private void insertNewestComment(Intent intent) {
        ArticleWriterProModel model = intent.getParcelableExtra("comment_model_args_key");
        String replyPk = intent.getStringExtra("args_reply_content_pk_key");
        if (model == null || TextUtils.isEmpty(model.getPk())) {
            return;
        }
        // 数据加载
        if (this.mActionPresenter != null) {
            this.mActionPresenter.insertComment(model, replyPk, this, mShareIconFlag);
        }
        this.setCommentCountArg(this.getCommentCountArg() + 1);
        ListViewScrollHelper.scrollToPosition(this.mCommentLv, newestCommentPosition, customListener);
        this.mTipLoadingV.hideImmediately();
    }

    /**
     * String.format with "%s" returns the digits unchanged, so 12 shows as "12". A count of 0 also
     * shows the empty view, for example after the last comment is deleted.
     */
    private void ensureCommentCountTv(int count) {
        // 评论总数
        String countTxt = String.format("%s", String.valueOf(count));
        this.setCommentCountText(countTxt);
        //评论专辑内未评论时显示暂无评论
        if (count == 0 && this.mTipLoadingV != null) {
            this.mTipLoadingV.showEmpty();
        }
    }

    /**
     * Stores the tapped row's position and model; when the list has more than one row,
     * startLoadNext then writes both keys again with the last row's position and model before it
     * starts loader 3.
     */
    @Override
    public void onClickLoadNextEvent(ArticleWriterProModel currentModel, int position) {
        if (!TextUtils.isEmpty(currentModel.getNextUrl())) {
            this.args.putInt("next_position_args_key", position);
            this.args.putParcelable("comment_model_args_key", currentModel);
            this.startLoadNext();
        }
    }

    @Override
    public void onLoaderReset(Loader<AppCommentProResult> loader) {

    }

    /**
     * Undoes what onCreate and later actions set up: the receiver registration, the adapter, the
     * list data, the share event, the guide popup, the handler and the bottom bar. Fields are set
     * to null so later calls such as onPause or ensureCommentLoadFirst skip them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        if (this.mTipLoadingV != null) {
            this.mTipLoadingV.hideImmediately();
            this.mTipLoadingV = null;
        }
        if (this.mCommentAdapter != null) {
            this.mCommentAdapter.destroy();
        }
        if (mCommentDatas != null) {
            mCommentDatas.clear();
        }
        if (this.mSwipeRefreshLayout != null) {
            this.mSwipeRefreshLayout.removeAllViews();
        }
        if (mCommentDetailsShareEvent != null) {
            mCommentDetailsShareEvent.destory();
        }
        if (mShareCommentGuidePopupWindow != null) {
            mShareCommentGuidePopupWindow.hideGuidePopupWindow();
            mShareCommentGuidePopupWindow = null;
        }
        if (mHandler != null) {
            mHandler.clear();
            mHandler = null;
        }
        if (this.mBottomNewBarPst != null) {
            this.mBottomNewBarPst.release();
            this.mBottomNewBarPst = null;
        }
        this.newestCommentTitle = null;
        this.replyContent = null;
    }

    /**
     * The pull gesture starts loader 2; onLoadFinished stops the spinner.
     */
    @Override
    public void onRefresh() {
        this.startRefresh();
    }

    /**
     * Called from every onScroll callback; the tracker decides when the user is near the end of
     * the list, and startLoadNext drops the call if a loader is still running.
     */
    private void checkIsBottom(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mListRefreshUtil.shouldLoadMore(firstVisibleItem, visibleItemCount, totalItemCount)) {
            this.startLoadNext();
        }
    }

    /**
     * Toggles between the top and the last position. When the list is away from the top, the
     * current row and pixel offset are saved and the list jumps to row 0; when already at the top,
     * it jumps back. For example, at row 15 with top -40, the first press goes to 0 and the second
     * returns to 15 at -40. Before any save, both values are 0.
     */
    @Override
    protected boolean onOptionsCommentEvent() {
        super.onOptionsCommentEvent();
        final ListView listView = this.mCommentLv;
        int lastScrollPos = listView.getFirstVisiblePosition();
        View lastCommentView = listView.getChildAt(0);
        int lastScrollTop = lastCommentView == null ? 0 : lastCommentView.getTop();
        //点击评论按钮直接置顶
        if (lastScrollPos == 0) {
            listView.setSelectionFromTop(this.lastScrollPos, this.lastScrollTop);
        } else {
            this.lastScrollPos = lastScrollPos;
            this.lastScrollTop = lastScrollTop;
            listView.setSelection(0);
        }

        return true;
    }

    /**
     * The deleting flag is shown only when a network is available, but loader 5 starts either way;
     * position and model go through args to case 5 of onLoadFinished.
     */
    @Override
    public void onClickDeleteCommentEvent(ArticleWriterProModel currentModel, int position) {
        DefaultMenuDialogFragment.dismissExisting(getSupportFragmentManager());
        if (NetworkUtils.isNetworkConnected(this.getApplicationContext())) {
            currentModel.setHasDeleting(true);
            mCommentAdapter.notifyDataSetChanged();
        }
        this.args.putInt("args_inform_position_key", position);
        this.args.putParcelable("comment_model_args_key", currentModel);
        if (getSupportLoaderManager().getLoader(5) != null) {
            getSupportLoaderManager().restartLoader(5, this.args, this);
        } else {
            getSupportLoaderManager().initLoader(5, this.args, this);
        }
    }

    /**
     * Toggles the object flag and stores it through CommentObjectUtils; when setting it and that
     * call returns false, an ObjectRunnable is posted to the thread pool. A toast appears only
     * when setting, with different text for sub comments.
     */
    @Override
    public void onClickObjectCommentEvent(ArticleWriterProModel currentModel, int position) {
        DefaultMenuDialogFragment.dismissExisting(getSupportFragmentManager());
        boolean isObjected = currentModel.isObjected();
        isObjected = !isObjected;
        currentModel.setObjected(isObjected);
        boolean isSaved = CommentObjectUtils.object(this, isObjected, currentModel.getPk());
        if (isObjected && !isSaved) {
            ThreadPoolManager.getInstance().postTask(new ObjectRunnable(currentModel, this, true, null));
        }
        mCommentAdapter.notifyDataSetChanged();
        String tipContent = this.getString(R.string.main_comment_object_text);
        if (currentModel.isClickSecondComment()) {
            tipContent = this.getString(R.string.sub_comment_object_text);
        }
        if (isObjected) {
            DialogUtils.showToast(tipContent, Gravity.BOTTOM, this);
        }
    }

    /**
     * A new menu helper is built on each long press, with this activity as both context and item
     * listener.
     */
    @Override
    public void onLongClickItemEvent(ArticleWriterProModel model, int position,
                                     String nickName, String comment, String articlePk) {
        CommentMenuImp commentMenuImp = new CommentMenuImp(this, new MenuListener(this, this));
        commentMenuImp.onLongClickItemEvent(model, position, nickName, comment, articlePk);
    }


    /**
     * Copy, delete confirmation and comment detail are handed to the listener presenter; the
     * detail call also passes "0" and the article model.
     */
    @Override
    public void onClickCopyCommentEvent(String name, String comment) {
        if (mListenerPresenter != null) {
            mListenerPresenter.onClickCopyCommentEvent(name, comment);
        }
    }

    @Override
    public void onShowDeleteCommentEvent(ArticleWriterProModel currentModel, int position) {
        if (mListenerPresenter != null) {
            mListenerPresenter.onShowDeleteCommentEvent(currentModel, position);
        }
    }

    @Override
    public void enterCommentDetailEvent(ArticleWriterProModel currentModel, String source) {
        if (mListenerPresenter != null) {
            mListenerPresenter.enterCommentDetailEvent(currentModel, source, "0", mArticleModel);
        }
    }

    /**
     * Only the most recent share event is kept, and onDestroy releases that one.
     */
    private CommentDetailsShareEvent mCommentDetailsShareEvent;
    private ShareCommentGuidePopupWindow mShareCommentGuidePopupWindow;
    /**
     * Updated from load results in onLoadFinished and passed to insertComment for new comments.
     */
    private Boolean mShareIconFlag = false;

    /**
     * Needs both the article model and the comment. The share card combines the article's title,
     * author and web URL with the comment author's name, icon, like count and text, and a new
     * share event draws it.
     */
    @Override
    public void shareCommentDetailEvent(ArticleWriterProModel model, int position) {
        if (mArticleModel == null || model == null) {
            return;
        }
        ShareCommentModel shareCommentModel = new ShareCommentModel();
        shareCommentModel.setAutherTitle(mArticleModel.getTitle());
        shareCommentModel.setAutherName(mArticleModel.getAuther_name());
        shareCommentModel.setCommentIcon(model.getAutherIcon());
        shareCommentModel.setCommentName(model.getAutherName());
        shareCommentModel.setCommentLikeNum(String.valueOf(model.getLikeNum()));
        shareCommentModel.setCommentContent(model.getContent());
        shareCommentModel.setWebUrl(mArticleModel.getWeburl());

        mCommentDetailsShareEvent = new CommentDetailsShareEvent(this, shareCommentModel);
        mCommentDetailsShareEvent.drawShareCommentPic();
    }

    /**
     * The popup is created in onCreate and set to null in onDestroy, so this does nothing after
     * destroy.
     */
    @Override
    public void shareCommentGuidePopupEvent(View headView) {
        if (mShareCommentGuidePopupWindow == null) {
            return;
        }
        ShareCommentGuideUtil.showShareGuide(this, headView, mShareCommentGuidePopupWindow);
    }

    @Override
    public void onClickShieldCommentEvent(ArticleWriterProModel currentModel, int position) {
        CommentWriterFilter.openWriterProfile(this, currentModel);
    }

    /**
     * When the event reports following and carries a user, that user's comments are filtered out
     * of the adapter data by uid and the list is redrawn.
     */
    public void onEventMainThread(SnsUserStateEvent event) {
        if (event.getFollowing() && event.getUser() != null && mCommentAdapter != null) {
            SnsUserModel userModel = event.getUser();
            String uid = userModel.getUid();
            CommentWriterFilter.removeWriter(this, uid, mCommentAdapter.getDatas());
            mCommentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击左上角关闭菜单选项
     */
    public void onMenuClickQuitEvent(View menuItem) {
        back();
    }

    /**
     * An open menu dialog takes the press first; otherwise one fragment back stack entry is
     * popped. With no dialog and an empty back stack, nothing happens.
     */
    @Override
    public void back() {
        boolean isLoginOrRegisterShow = DefaultMenuDialogFragment.dismissExisting(getSupportFragmentManager());
        if (isLoginOrRegisterShow) {
            return;
        }
        if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            this.getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * finish() also sets the stored result code for the caller.
     */
    public void onTitleTvClick(View v) {
        this.finish();
    }

    /**
     * Reapplies theme colors to the refresh spinner, fire header, toolbar and bottom bar; it runs
     * on theme events and from showToastToUser.
     */
    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        if (this.mSwipeRefreshLayout != null) {
            this.mSwipeRefreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
        }
        if (this.mCommentFireHeaderHolder != null) {
            this.mCommentFireHeaderHolder.switchSkin();
        }
        if (this.mThemePresent != null) {
            this.mThemePresent.applyTheme();
        }

        if (this.mBottomNewBarPst != null) {
            this.mBottomNewBarPst.refreshBottomBar();
        }

    }

    /**
     * Returns the same color resource every time; it is added to each reply bundle.
     */
    private int getSendCommentTextColor() {
        //已登录可以发表的样式，
        return this.getResources().getColor(R.color.white_template_comment_send_tv_color);
    }

    private ToolbarThemeView mThemePresent;

    /**
     * Creates the toolbar theme presenter lazily, so any caller, including getStatusBarDayColor,
     * finds it non-null.
     */
    @Override
    public void ensureThemePresent() {
        if (this.mThemePresent == null) {
            this.mThemePresent = new ToolbarThemeView();
        }

    }

    @Override
    public void ensureThemePresentAttach() {
        this.ensureThemePresent();
    }

    /**
     * Prepares the image theme with the toolbar presenter before switchAppSkin applies it to the
     * views.
     */
    @Override
    public void onEventMainThread(ThemeLabel themeLabel) {
        ImageHelper.prepareTheme(this, this, this.mThemePresent);
        this.switchAppSkin();
    }

    @Override
    protected int getStatusBarDayColor() {
        this.ensureThemePresent();
        return super.getStatusBarDayColor();
    }

    /**
     * Gives the bottom bar the same publish bundle that a tap on the bar uses.
     */
    @Override
    public Bundle getCommentReplyBundleData() {
        return getPublishParams();
    }

    /**
     * The focusable argument is not used; the draft is kept per article pk, so it needs both the
     * bar and the article model.
     */
    @Override
    public void setRestoreCommentContent(boolean focusable, String content, boolean needBackComment) {
        if (this.mBottomNewBarPst != null && mArticleModel != null) {
            this.mBottomNewBarPst.restoreDraft(mArticleModel.getPk(), content, needBackComment);
        }
    }

    /**
     * Always returns null, so callers of this host method get no builder from this activity.
     */
    @Override
    public ReplyCommentDataBuilder getReplyCommentDataBuilder() {
        return null;
    }

    /**
     * Stored in args, which is also the loader bundle, so requests made later carry the list; a
     * null list leaves any earlier value in place.
     */
    private void saveHideUsers(ArrayList<String> users) {
        Bundle bundle = this.args;
        if (bundle != null && users != null) {
            bundle.putStringArrayList(HIDE_USER_COMMENT_KEY, users);
        }
    }

    /**
     * Row and pixel offset saved by onOptionsCommentEvent for jumping back from the top.
     */
    private int lastScrollPos;
    private int lastScrollTop;
    private ArticleCommentBarController mBottomNewBarPst;// 底部对话框样式

    // 滚动监听事件
    private AbsListView.OnScrollListener customListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }


        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };


}
