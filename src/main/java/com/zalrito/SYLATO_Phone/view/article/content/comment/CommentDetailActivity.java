/*
 * Shows the paged comments of the article passed in the launching intent and lets the user post or
 * reply. Each download is a CommentRunnable put on the shared ArticleContentQueue. Its
 * CommentModel comes back through mHandler, and insertComment either rebuilds the list from a
 * first page or appends a following page, while isLoading allows one download at a time. The
 * startInit and endInit helpers switch between loading, empty, error and list screens. Posting
 * opens ArticleCommentActivity for result 3, or first an SSO login for result 8, after which
 * onActivityResult replays the call or prepends the new comment.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.common.config.ArticlePkHolder;
import com.zalrito.SYLATO_Phone.common.AppStateChecker;
import com.zalrito.SYLATO_Phone.manager.status.ArticleStatus;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;
import com.zalrito.SYLATO_Phone.view.article.model.CommentModel;
import com.zalrito.SYLATO_Phone.view.article.tools.BaseQueue;
import com.zalrito.SYLATO_Phone.view.article.tools.QueueManage;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CommentRunnable;
import com.zalrito.SYLATO_Phone.view.components.ArticleCommentActivity;
import com.zalrito.SYLATO_Phone.view.components.SendPrivateHelper;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;

import java.util.ArrayList;
import java.util.List;
import android.widget.AdapterView;
import java.util.Iterator;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;

/**
 * HandlerLeak is suppressed for the anonymous mHandler, which holds this activity; once onDestroy
 * sets isClosed, its handleMessage drops every message.
 */
@SuppressLint({"HandlerLeak"})
public class CommentDetailActivity extends BaseActivity {
    private static final String TAG = CommentDetailActivity.class.getSimpleName();
    // Same value as the literal request code 3 passed to startActivityForResult and matched in
    // onActivityResult.
    public static final int ARTICLE_COMMENT_REQUEST_CODE = 3;
    // COMMENT_REPLY_URL, author, commentPk, origenContent, pk and type are saved by the two create
    // methods so that a login result (request 8) can replay the same call with the same arguments.
    String COMMENT_REPLY_URL;
    ArticleModel mArticleModel;
    CommentAdapter mCommentAdapter;
    CommentViewManage mCommentViewManage;
    private BaseQueue mBaseQueue;
    ArrayList<ChannelShareModel> mChannelShareModelList;
    ChannelUrlModel mChannelUrlModel;
    String author;
    String commentPk;
    private String commUrl;
    // lastItem and lastY hold the last visible position and its on-screen y from the previous idle
    // stop; checkIsBottom compares them to decide when to fetch the next page, and resets both to
    // 0 otherwise.
    private int lastItem;
    private int lastY;
    // Set in onDestroy; mHandler ignores results that arrive after that.
    boolean isClosed;
    // True from the moment downloadComment enqueues a task until insertComment has applied the
    // result; every entry point checks it so two pages are never fetched at once.
    boolean isLoading;
    String origenContent;
    String pk;
    // Taken from each received page; null or empty means no further page, and the "more" footer is
    // removed.
    private String nextUrl;
    // Starts as the server total of the last first page, then grows by one for each comment the
    // user posts here.
    private int commentCount = 0;
    // The list the adapter is built over; following pages and new comments are added to it in
    // place and the adapter is then notified.
    private List<ArticleWriterModel> writers;
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_comment_main);
        // commUrl is the address of the first page; if it is null, initDetail starts no download.
        this.mArticleModel = (ArticleModel) getIntent().getSerializableExtra("ArticleModel");
        this.commUrl = (String) getIntent().getSerializableExtra("commUrl");
        this.mChannelShareModelList = getIntent().getParcelableArrayListExtra("ChannelShareModelList");
        this.mChannelUrlModel = (ChannelUrlModel) getIntent().getSerializableExtra("ChannelUrlModel");
        // Order matters: initLayoutAnimation needs the list view made by initView, and initDetail
        // enqueues on the queue fetched by initQueue.
        initView();
        initLayoutAnimation();
        initQueue();
        initDetail();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the launching intent's extras into the saved state, so the same article, URLs and
        // share list are at hand if the activity is recreated.
        outState.putAll(getIntent().getExtras());
    }

    // Run right after initLayoutAnimation whenever a fresh adapter is set, so the list is visible
    // when its rows are laid out with the new animation.
    private void initSlidinAnimation() {
        this.mCommentViewManage.commentListView.setVisibility(View.VISIBLE);
    }

    private void initLayoutAnimation() {
        // Each row fades in over 100 ms while sliding from one own height above into place over 50
        // ms; the set's duration is its longest child, so a 0.5 delay starts each row about 50 ms
        // after the one before.
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
        // Type 1 is Animation.RELATIVE_TO_SELF, so the -1.0 start offset is one row height upward.
        TranslateAnimation animation2 = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, -1.0f, 1, 0.0f);
        animation2.setDuration(50);
        set.addAnimation(animation2);
        this.mCommentViewManage.commentListView.setLayoutAnimation(new LayoutAnimationController(set, 0.5f));
    }

    private void initQueue() {
        // The queue is looked up by name in the QueueManage singleton, so downloads share it with
        // any other user of the same name.
        this.mBaseQueue = QueueManage.getInstance().getQueue("ArticleContentQueue");
    }

    private void initView() {
        this.mCommentViewManage = new CommentViewManage();
        this.mCommentViewManage.commentPullToRefresh = (PullToRefreshListView) findViewById(R.id.comment_listView);
        // Scroll, item click and footer handling are attached to the inner ListView, while refresh
        // labels and the refresh listener go on the wrapper.
        this.mCommentViewManage.commentListView = (ListView) this.mCommentViewManage.commentPullToRefresh.getRefreshableView();
        this.mCommentViewManage.commentEmptyView = findViewById(R.id.comment_emptyView);
        this.mCommentViewManage.commentMainLoading = (TextView) findViewById(R.id.loadView);
        this.mCommentViewManage.commentErrorView = findViewById(R.id.comment_error);
        this.mCommentViewManage.commentBarLoading = (SylatoLoading) findViewById(R.id.comment_title_loading);
        this.mCommentViewManage.commentReflushLayout = (LinearLayout) findViewById(R.id.comment_title_reflush_layout);
        this.mCommentViewManage.commentReflushButton = (ImageButton) findViewById(R.id.comment_title_reflush);
        this.mCommentViewManage.commentCount = (TextView) findViewById(R.id.comment_count);
        this.mCommentViewManage.commentTitle = (TextView) findViewById(R.id.comment_title_text);
        this.mCommentViewManage.commentTitleBar = findViewById(R.id.comment_title);
        this.mCommentViewManage.commentFootBar = (Button) findViewById(R.id.comment_send);
        this.mCommentViewManage.commentFootBar.setTypeface(FontManager.getInstance(this).getRegularTypeface());
        // The footer button is inflated without a parent; it is attached only while a next page
        // exists, through addFootView and removeFootView.
        this.mCommentViewManage.commentFootView = (Button) LayoutInflater.from(this).inflate(R.layout.article_comment_footview, null);
        this.mCommentViewManage.commentFootView.setText(getString(R.string.article_comment_more));
        this.mCommentViewManage.commentReflushButton.setOnClickListener(new OnReflushClickListener(this));
        this.mCommentViewManage.commentFootView.setOnClickListener(new OnMoreClickListener(this));
        this.mCommentViewManage.commentListView.setOnScrollListener(new OnListViewScrollListener(this));
        this.mCommentViewManage.commentFootBar.setOnClickListener(new OnSendClickListener(this));
        this.mCommentViewManage.commentListView.setOnItemClickListener(new OnItemClickListener(this));
        this.mCommentViewManage.initNight(this);
        this.mCommentViewManage.commentPullToRefresh.setPullToRefreshEnabled(true);
        this.mCommentViewManage.commentPullToRefresh.setRefreshingLabel(getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
        this.mCommentViewManage.commentPullToRefresh.setReleaseLabel(getString(R.string.pull_to_refresh_from_bottom_release_label));
        this.mCommentViewManage.commentPullToRefresh.setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));
        this.mCommentViewManage.commentPullToRefresh.setScrollingWhileRefreshingEnabled(true);
        this.mCommentViewManage.commentPullToRefresh.setShowViewWhileRefreshing(true);
        this.mCommentViewManage.commentPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // The header is hidden and the last-updated time stamped before deciding, so a
                // pull during a running load still ends cleanly.
                CommentDetailActivity.this.closePullRefresh();
                // Starts no second download while one is running; onRefreshComplete() is called on the widget
                // instead.
                if (!CommentDetailActivity.this.isLoading) {
                    CommentDetailActivity.this.reflushComment();
                } else {
                    CommentDetailActivity.this.mCommentViewManage.commentPullToRefresh.onRefreshComplete();
                }
            }
        });
    }

    private void initDetail() {
        // Without a first-page URL the screen keeps its layout defaults and nothing is fetched.
        if (this.commUrl != null) {
            startInit();
            reflushComment();
        }
    }

    // startInit shows only the loading text; each of the three endInit helpers hides it and leaves
    // exactly one of the empty view, error view or list visible.
    private void startInit() {
        showMainLoading();
        hideEmptyView();
        hideErrorView();
        hideRefreshView();
    }

    private void endInitEmpty() {
        hideMainLoading();
        showEmptyView();
        hideErrorView();
        hideRefreshView();
    }

    private void endInitError() {
        hideMainLoading();
        hideEmptyView();
        showErrorView();
        hideRefreshView();
    }

    private void endInitNormal() {
        hideMainLoading();
        hideEmptyView();
        hideErrorView();
        showRefreshView();
    }

    // Online, the refresh button is locked and the first page is fetched from commUrl, replacing
    // the list. Offline with rows already shown, they stay and a network message is shown; offline
    // with no rows, the error screen replaces everything.
    final void reflushComment() {
        if (AppStateChecker.isNetworkAvailable(this)) {
            setRefreshUnClickable();
            downloadComment(false, this.commUrl);
        } else if (this.mCommentAdapter != null) {
            if (this.mCommentAdapter.getCount() > 0) {
                new SendPrivateHelper(this).showMessage(getString(R.string.net_error), 0, 80);
                endInitNormal();
                this.mCommentViewManage.commentPullToRefresh.onRefreshComplete();
                return;
            }
            endInitError();
        } else {
            endInitError();
        }
    }

    private void addFootView() {
        // Adds the footer only when the list has none, so repeated calls from insertComment add it
        // once.
        if (this.mCommentViewManage.commentListView.getFooterViewsCount() == 0) {
            this.mCommentViewManage.commentListView.addFooterView(this.mCommentViewManage.commentFootView);
        }
    }

    private void removeFootView() {
        // Removing is skipped when no footer is attached.
        if (this.mCommentViewManage.commentListView.getFooterViewsCount() > 0) {
            this.mCommentViewManage.commentListView.removeFooterView(this.mCommentViewManage.commentFootView);
        }
    }

    // During a first-page load the title spinner takes the place of the comment count; endLoading
    // swaps them back.
    private void startLoading() {
        this.mCommentViewManage.commentBarLoading.setVisibility(View.VISIBLE);
        this.mCommentViewManage.commentBarLoading.startAnimation();
        this.mCommentViewManage.commentCount.setVisibility(View.GONE);
    }

    private void endLoading() {
        // Also clears the main loading text and reveals the list, so it can end any loading state,
        // including from onDestroy.
        if (this.mCommentViewManage.commentMainLoading.getVisibility() == View.VISIBLE) {
            this.mCommentViewManage.commentMainLoading.setVisibility(View.GONE);
        }
        if (this.mCommentViewManage.commentListView.getVisibility() == View.GONE) {
            this.mCommentViewManage.commentListView.setVisibility(View.VISIBLE);
        }
        this.mCommentViewManage.commentBarLoading.stopAnimation();
        this.mCommentViewManage.commentBarLoading.setVisibility(View.GONE);
        this.mCommentViewManage.commentCount.setVisibility(View.VISIBLE);
    }

    final void closePullRefresh() {
        this.mCommentViewManage.commentPullToRefresh.hideRefreshHeader();
        // The label passed to setLastUpdatedLabel() is the current date and time in abbreviated form.
        this.mCommentViewManage.commentPullToRefresh.setLastUpdatedLabel(DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
    }

    // Re-enabled by insertComment once a result arrives; downloads disable it first.
    private void clickAbleReflush() {
        this.mCommentViewManage.commentReflushLayout.setClickable(true);
    }

    private void setRefreshUnClickable() {
        this.mCommentViewManage.commentReflushLayout.setClickable(false);
    }

    private void clickAbleFootView() {
        // The footer shows the "up more" text and takes clicks while idle, and shows the loading
        // text without taking clicks during a next-page fetch.
        this.mCommentViewManage.commentFootView.setText(getString(R.string.article_comment_up_more));
        this.mCommentViewManage.commentFootView.setClickable(true);
    }

    private void unClickAbleFootView() {
        this.mCommentViewManage.commentFootView.setText(getString(R.string.article_comment_loading));
        this.mCommentViewManage.commentFootView.setClickable(false);
    }

    private void showMainLoading() {
        this.mCommentViewManage.commentMainLoading.setVisibility(View.VISIBLE);
    }

    private void hideMainLoading() {
        this.mCommentViewManage.commentMainLoading.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        this.mCommentViewManage.commentEmptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        if (this.mCommentViewManage.commentEmptyView.getVisibility() == View.VISIBLE) {
            this.mCommentViewManage.commentEmptyView.setVisibility(View.GONE);
        }
    }

    private void showRefreshView() {
        this.mCommentViewManage.commentPullToRefresh.setVisibility(View.VISIBLE);
    }

    private void hideRefreshView() {
        this.mCommentViewManage.commentPullToRefresh.setVisibility(View.GONE);
    }

    private void showErrorView() {
        this.mCommentViewManage.commentErrorView.setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        this.mCommentViewManage.commentErrorView.setVisibility(View.GONE);
    }

    // Stores the count as well as showing it, so addJustNowCommentToList can count up from the
    // server value, e.g. 57 becomes 58.
    private void reflushCount(int commentCount2) {
        this.commentCount = commentCount2;
        this.mCommentViewManage.commentCount.setText(getString(R.string.article_comment_num, new Object[]{Integer.valueOf(commentCount2)}));
    }

    // Fetches nextUrl as an appended page with the footer and refresh locked; offline, only a
    // message is shown and the footer keeps its state.
    final void loadNextComment() {
        if (AppStateChecker.isNetworkAvailable(this)) {
            unClickAbleFootView();
            setRefreshUnClickable();
            downloadComment(true, this.nextUrl);
            return;
        }
        new SendPrivateHelper(this).showMessage(getString(R.string.check_your_network_setting), 0, 80);
    }

    private void downloadComment(boolean isAdd, String url) {
        // Does nothing without an article or while another download runs, so extra clicks and
        // pulls are dropped.
        if (this.mArticleModel != null && !this.isLoading) {
            this.isLoading = true;
            // Only a first-page load swaps the title count for the spinner; an appended page shows
            // progress in the footer text instead.
            if (!isAdd) {
                startLoading();
                setRefreshUnClickable();
            }
            // The runnable reports back to mHandler, whose message 99 carries the CommentModel to
            // insertComment.
            CommentRunnable runnable = new CommentRunnable(isAdd, this.mArticleModel, url, this.mHandler);
            if (this.mBaseQueue != null) {
                this.mBaseQueue.addTask("ImageAndComment", runnable);
            }
        }
    }

    final void insertComment(CommentModel commentModel) {
        if (commentModel != null) {
            // nextUrl and the footer are updated from every page, first or following, before the
            // list itself changes.
            this.nextUrl = commentModel.getNext_url();
            clickAbleReflush();
            if (this.nextUrl == null || TextUtils.isEmpty(this.nextUrl)) {
                removeFootView();
            } else {
                clickAbleFootView();
                addFootView();
            }
            // A first page replaces writers and the count. For example, 20 comments with a next
            // URL give a 20-row list with the "more" footer; a later page of 15 appended below
            // makes 35 rows.
            if (!commentModel.isNext()) {
                endLoading();
                this.writers = commentModel.getmArticleCommentModels();
                reflushCount(commentModel.getComment_counts());
                // An empty first page shows the empty screen only if nothing was listed before;
                // otherwise the old rows stay and a network message appears unless the model's
                // state is 1.
                if (this.writers == null || this.writers.size() == 0) {
                    if (this.mCommentAdapter == null) {
                        endInitEmpty();
                    } else {
                        this.mCommentViewManage.commentPullToRefresh.onRefreshComplete();
                        if (commentModel.getState() != 1) {
                            new SendPrivateHelper(this).showMessage(getString(R.string.net_error), 0, 80);
                        }
                    }
                } else {
                    // A new adapter is built each time a non-empty first page arrives, and the
                    // layout animation is set again so the rows animate in.
                    this.mCommentAdapter = new CommentAdapter(this, this.writers);
                    this.mCommentViewManage.commentListView.setAdapter(this.mCommentAdapter);
                    this.mCommentViewManage.commentPullToRefresh.onRefreshComplete();
                    endInitNormal();
                    initLayoutAnimation();
                    initSlidinAnimation();
                }
            } else {
                if (this.writers != null) {
                    // Following pages are appended to the same list the adapter was built with,
                    // then the adapter is notified.
                    this.writers.addAll(commentModel.getmArticleCommentModels());
                }
                this.mCommentAdapter.notifyDataSetChanged();
            }
            // Cleared last, after the list and footer reflect the result, which re-opens every
            // download path.
            this.isLoading = false;
        }
    }

    // Created as a field during construction, so messages are handled on the thread that built the
    // activity.
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isClosed) {
                switch (msg.what) {
                    // a page of comments has been downloaded
                    case 99:
                        CommentModel commentModel = (CommentModel) msg.obj;
                        CommentDetailActivity.this.insertComment(commentModel);
                        return;
                    default:
                        return;
                }
            }
        }
    };
    private boolean isTengxun = false;
    private ChannelShareModel shareModel = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so any queued result arriving later is dropped by mHandler.
        this.isClosed = true;
        if (this.mCommentAdapter != null) {
            this.mCommentAdapter.close();
            this.mCommentAdapter = null;
        }
        endLoading();
        this.mCommentViewManage.close();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArticleWriterModel articleWriterModel;
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is acted on; any other result leaves the screen unchanged.
        if (resultCode == 1) {
            switch (requestCode) {
                // back from the login guide
                case 8:
                    // Replays the call that was interrupted by login, using the fields saved
                    // before the login started.
                    if (this.isTengxun) {
                        createArticleCommentActivityAndToTengxun(this.COMMENT_REPLY_URL, this.pk, 0, null, null, this.shareModel, this.origenContent);
                        return;
                    }
                    createArticleCommentActivity(this.COMMENT_REPLY_URL, this.pk, this.type, this.commentPk, this.author);
                    return;
                case 3:
                    // The returned comment gets the icon and name of the SNS user in SnsUserStore
                    // and is prepended; with no stored user nothing is added.
                    if (data != null && (articleWriterModel = (ArticleWriterModel) data.getSerializableExtra("commentModelKey")) != null) {
                        SnsUserModel loggedInSinaAccount = SnsUserStore.getSnsUser(this);
                        if (loggedInSinaAccount != null) {
                            articleWriterModel.setAuther_icon(loggedInSinaAccount.getIcon());
                            articleWriterModel.setAuther_name(loggedInSinaAccount.getName());
                            addJustNowCommentToList(articleWriterModel);
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    // Saves the arguments for a replay and clears isTengxun. With the SINA_PK account bound, it
    // opens ArticleCommentActivity for request 3, with the reply URL passed through
    // getSocialUrlByPk; otherwise it sets ArticleStatus.commentSource and starts an SSO login for
    // request 8.
    protected void createArticleCommentActivity(String url, String pk2, int type2, String commentPk2, String author2) {
        this.COMMENT_REPLY_URL = url;
        this.pk = pk2;
        this.commentPk = commentPk2;
        this.author = author2;
        this.type = type2;
        this.isTengxun = false;
        if (SocialAccountUtils.isBindByPk(ArticlePkHolder.SINA_PK, this)) {
            Intent loginIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("type", type2);
            bundle.putString("pk", pk2);
            bundle.putString("commentPk", commentPk2);
            bundle.putString("author", author2);
            bundle.putString("COMMENT_REPLY_URL", SocialAccountUtils.getSocialUrlByPk(this, ArticlePkHolder.SINA_PK, url));
            loginIntent.setClass(this, ArticleCommentActivity.class);
            loginIntent.putExtras(bundle);
            startActivityForResult(loginIntent, 3);
            overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
            return;
        }
        ArticleStatus.commentSource = ArticleStatus.COMMENT_IN_ARTICLE;
        SnsLoginNavigator.startSsoLogin(this, 8, "sina", "sina", false);
    }

    // Same flow as createArticleCommentActivity, but it also saves the share model and prepared
    // text and sends the share block pk, title, share URL and text to the comment screen. The
    // unbound path starts the SSO login with null names and leaves commentSource as it is.
    final void createArticleCommentActivityAndToTengxun(String url, String pk2, int type2, String commentPk2, String author2, ChannelShareModel shareModel2, String origenContent2) {
        this.COMMENT_REPLY_URL = url;
        this.pk = pk2;
        this.commentPk = commentPk2;
        this.author = author2;
        this.type = type2;
        this.isTengxun = true;
        this.shareModel = shareModel2;
        this.origenContent = origenContent2;
        if (SocialAccountUtils.isBindByPk(ArticlePkHolder.SINA_PK, this)) {
            Intent loginIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("type", type2);
            bundle.putString("pk", pk2);
            bundle.putString("commentPk", commentPk2);
            bundle.putString("author", author2);
            bundle.putString("COMMENT_REPLY_URL", SocialAccountUtils.getSocialUrlByPk(this, ArticlePkHolder.SINA_PK, url));
            bundle.putBoolean("isTengxun", true);
            // The share URL is rewritten for the share model's own block pk, while the reply URL
            // above uses SINA_PK.
            String shareUrl = SocialAccountUtils.getSocialUrlByPk(this, shareModel2.getBlock_pk(), shareModel2.getShare_url());
            bundle.putString("blockPk", shareModel2.getBlock_pk());
            bundle.putString("title", shareModel2.getTitle());
            bundle.putString("shareUrl", shareUrl);
            bundle.putString("origenContent", origenContent2);
            loginIntent.setClass(this, ArticleCommentActivity.class);
            loginIntent.putExtras(bundle);
            startActivityForResult(loginIntent, 3);
            overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
            return;
        }
        SnsLoginNavigator.startSsoLogin(this, 8, null, null, false);
    }

    // The new comment goes to the top: with no list yet a one-row list and adapter are made; with
    // a list but no adapter an adapter is built over it; otherwise the adapter is notified. Then
    // the list scrolls to the top and the count rises by one.
    private void addJustNowCommentToList(ArticleWriterModel justCommentModel) {
        if (justCommentModel != null) {
            if (this.writers == null) {
                this.writers = new ArrayList<>();
                this.writers.add(justCommentModel);
                this.mCommentAdapter = new CommentAdapter(this, this.writers);
                this.mCommentViewManage.commentListView.setAdapter(this.mCommentAdapter);
                endInitNormal();
                initLayoutAnimation();
                initSlidinAnimation();
            } else {
                this.writers.add(0, justCommentModel);
                if (this.mCommentAdapter == null) {
                    this.mCommentAdapter = new CommentAdapter(this, this.writers);
                    this.mCommentViewManage.commentListView.setAdapter(this.mCommentAdapter);
                    endInitNormal();
                    initLayoutAnimation();
                    initSlidinAnimation();
                }
                this.mCommentAdapter.notifyDataSetChanged();
            }
            this.mCommentViewManage.commentListView.setSelection(0);
            this.commentCount++;
            reflushCount(this.commentCount);
        }
    }

    // With no rows shown, the loading screen replaces the current one; the reload itself runs only
    // when no download is in progress.
    final void loadCommentForClick() {
        if (this.mCommentAdapter == null || this.mCommentAdapter.getCount() <= 0) {
            startInit();
        }
        if (!this.isLoading) {
            // Scrolls to the first row before reloading, so the replaced list is shown from the
            // top.
            this.mCommentViewManage.commentListView.setSelection(0);
            closePullRefresh();
            reflushComment();
        }
    }

    final void checkIsBusy(AbsListView view) {
        // Heads are loaded only when PersonalizeSettings allows connections. Each visible row's
        // head image carries its path as a tag, which is turned into a string and passed to
        // loadHead.
        if (PersonalizeSettings.isConnectionAllowed()) {
            int size = view.getChildCount();
            for (int i = 0; i < size; i++) {
                ImageView head = (ImageView) view.getChildAt(i).findViewById(R.id.weibo_comment_item_head);
                if (!(head == null || head.getTag() == null)) {
                    String path = head.getTag() + "";
                    this.mCommentAdapter.loadHead(path, head);
                }
            }
        }
    }

    final void checkIsBottom(AbsListView view) {
        // Acts only when the last visible position is the last item, which counts header and
        // footer.
        if (view.getLastVisiblePosition() == view.getCount() - 1) {
            int[] location = new int[2];
            view.getChildAt(view.getChildCount() - 1).getLocationOnScreen(location);
            int y = location[1];
            // First idle stop at the bottom: position and y are recorded and kept. For example, if
            // last position 21 at y 1500 is followed by another stop at 21 and 1500, the next page
            // is fetched when idle and a next URL exists.
            if (view.getLastVisiblePosition() != this.lastItem && this.lastY != y) {
                this.lastItem = view.getLastVisiblePosition();
                this.lastY = y;
                return;
            } else if (view.getLastVisiblePosition() == this.lastItem && this.lastY == y && !this.isLoading && this.nextUrl != null && !TextUtils.isEmpty(this.nextUrl)) {
                loadNextComment();
            }
        }
        // Every path other than the first recording resets both values, so a later fetch again
        // needs two matching stops.
        this.lastItem = 0;
        this.lastY = 0;
    }

    @Override
    public void onBackPressed() {
        // Finishes before the back transition is set so the reverse animation applies to this
        // exit.
        finish();
        overridePendingTransition(R.anim.a_back_b_of_in_1, R.anim.a_back_b_of_out_1);
    }

    public void adjustDimension() {
        ((RelativeLayout.LayoutParams) this.mCommentViewManage.commentTitleBar.getLayoutParams()).height = ArticleListScreenAdapterConstant.articleCommentTitleHeight;
        this.mCommentViewManage.commentTitle.setTextSize(0, ArticleListScreenAdapterConstant.articleCommentTitleTextSize);
        this.mCommentViewManage.commentCount.setTextSize(0, ArticleListScreenAdapterConstant.articleCommentNumTextSize);
        this.mCommentViewManage.commentMainLoading.setTextSize(0, ArticleListScreenAdapterConstant.articleCommentloadingTextSize);
        this.mCommentViewManage.commentFootBar.setTextSize(0, ArticleListScreenAdapterConstant.articleCommentBottomTextSize);
        this.mCommentViewManage.commentFootView.setTextSize(0, ArticleListScreenAdapterConstant.articleCommentloadingTextSize);
        this.mCommentViewManage.commentReflushLayout.setPadding(ArticleListScreenAdapterConstant.articleCommentTitleMargin, 0, ArticleListScreenAdapterConstant.articleCommentTitleMargin, 0);
        LinearLayout.LayoutParams btnLpt = (LinearLayout.LayoutParams) findViewById(R.id.comment_title_reflush).getLayoutParams();
        btnLpt.width = ArticleListScreenAdapterConstant.articleCommentTitileButtonWidth;
        btnLpt.height = ArticleListScreenAdapterConstant.articleCommentTitileButtonWidth;
        ((RelativeLayout.LayoutParams) ((LinearLayout) findViewById(R.id.count_layout)).getLayoutParams()).rightMargin = ArticleListScreenAdapterConstant.articleCommentTitleMargin;
        ((TextView) findViewById(R.id.error_text_view)).setTextSize(0, ArticleListScreenAdapterConstant.articleCommentloadingTextSize);
        ((Button) findViewById(R.id.emp_button)).setTextSize(0, ArticleListScreenAdapterConstant.articleCommentloadingTextSize);
        ((RelativeLayout.LayoutParams) findViewById(R.id.comment_foot).getLayoutParams()).height = ArticleListScreenAdapterConstant.articleCommentBottomHeight;
        ((TextView) findViewById(R.id.no_comment_view)).setTextSize(0, ArticleListScreenAdapterConstant.articleCommentloadingTextSize);
    }

    // Tapping a comment opens a reply of type 1 to that comment's pk, with the author text built
    // from the comment_other_comment_prefix string and the commenter's name.
    static class OnItemClickListener implements AdapterView.OnItemClickListener {
        final CommentDetailActivity activity;

        OnItemClickListener(CommentDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if ((this.activity.mCommentAdapter != null) && (this.activity.mCommentAdapter.getCount() > 0)) {
                // position 0 is the list header
                ArticleWriterModel writerModel = (ArticleWriterModel) this.activity.mCommentAdapter.getItem(position - 1);
                if (writerModel != null) {
                    String autherName = writerModel.getAuther_name();
                    String commentPk = writerModel.getPk();
                    String author = this.activity.getString(R.string.comment_other_comment_prefix) + autherName;
                    this.activity.createArticleCommentActivity(this.activity.mChannelUrlModel.getComment_reply_url(), this.activity.mArticleModel.getPk(), 1, commentPk, author);
                }
            }
        }
    }

    // Marks the adapter busy while the list is touched or flung; on idle it clears busy, checks
    // for the bottom, then loads the head images of visible rows.
    static class OnListViewScrollListener implements
            AbsListView.OnScrollListener {
        final CommentDetailActivity activity;

        public OnListViewScrollListener(CommentDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    this.activity.mCommentAdapter.setBusy(false);
                    this.activity.checkIsBottom(view);
                    this.activity.checkIsBusy(view);
                    break;
                case SCROLL_STATE_FLING:
                    this.activity.mCommentAdapter.setBusy(true);
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    this.activity.mCommentAdapter.setBusy(true);
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    // The footer button's click fetches the next page.
    static class OnMoreClickListener implements View.OnClickListener {
        final CommentDetailActivity activity;

        public OnMoreClickListener(CommentDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            this.activity.loadNextComment();
        }
    }

    // The title refresh button's click reloads the first page.
    static class OnReflushClickListener implements
            View.OnClickListener {
        final CommentDetailActivity activity;

        public OnReflushClickListener(CommentDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            this.activity.loadCommentForClick();
        }
    }

    // Posts a new comment of type 0. If the TENGXUN_PK account is bound and the share list holds a
    // model whose block pk equals the literal below, the Tengxun variant is used with that model
    // and a prepared text; otherwise the plain comment path runs.
    static class OnSendClickListener implements View.OnClickListener {
        final CommentDetailActivity activity;

        OnSendClickListener(CommentDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            boolean hasTengxuanCount = false;
            ChannelShareModel tengxunModel = null;
            if ((SocialAccountUtils.isBindByPk(ArticlePkHolder.TENGXUN_PK, this.activity)) && (this.activity.mChannelShareModelList != null) && (this.activity.mChannelShareModelList.size() > 0)) {
                Iterator<ChannelShareModel> iterator = this.activity.mChannelShareModelList.iterator();
                while (iterator.hasNext()) {
                    ChannelShareModel shareModel = iterator.next();
                    // The loop stops at the first matching share model, so later matches are
                    // ignored.
                    if ("100003".equals(shareModel.getBlock_pk())) {
                        hasTengxuanCount = true;
                        tengxunModel = shareModel;
                        break;
                    }
                }
            }

            if (hasTengxuanCount) {
                String tengxunWeiboPrefix1;
                // With a null title the prefix is empty. Otherwise, title "A" and weburl "u" give "【A】
                // u " followed by the postfix string.
                if (this.activity.mArticleModel.getTitle() == null) {
                    tengxunWeiboPrefix1 = "";
                } else {
                    tengxunWeiboPrefix1 = "【" + this.activity.mArticleModel.getTitle() + "】";
                }
                // The space and the article's web URL are always included, even when the title
                // part is empty.
                String origenContent = tengxunWeiboPrefix1 + " " + this.activity.mArticleModel.getWeburl() + " " + this.activity.getString(R.string.transmit_weibo_postfix);
                this.activity.createArticleCommentActivityAndToTengxun(this.activity.mChannelUrlModel.getComment_reply_url(), this.activity.mArticleModel.getPk(), 0, null, null, tengxunModel, origenContent);
            } else {
                this.activity.createArticleCommentActivity(this.activity.mChannelUrlModel.getComment_reply_url(), this.activity.mArticleModel.getPk(), 0, null, null);
            }
        }
    }
}
