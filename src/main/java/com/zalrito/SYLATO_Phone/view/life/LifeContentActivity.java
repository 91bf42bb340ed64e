/*
 * Shows a single weekend or life activity page in an embedded content view, with toolbar share and
 * comment actions, comment sync and usage statistics. The launching intent either carries the
 * activity model ready to bind, or carries only a weekend model whose full URL is fetched by a
 * background LoadTask before binding. Share, read-start, order and code events arrive through the
 * onEventMainThread methods, and local broadcasts insert or delete comments in the content view.
 * Read, order and share statistics all pass through handleStatAction. When commonApiModel is not
 * yet loaded, handleStatAction first fetches it through a LifeInfoTask and a ResultHandler, then
 * sends the statistic.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleProShareEvent;
import com.zalrito.SYLATO_Phone.event.CodeMessageEvent;
import com.zalrito.SYLATO_Phone.event.ArticleCommentGetEvent;
import com.zalrito.SYLATO_Phone.event.ReadStateHolder;
import com.zalrito.SYLATO_Phone.location.LocatePrefs;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeActivityModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeekendModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.article.model.ContentModel;
import com.zalrito.SYLATO_Phone.view.articlepro.ArticleContentReadPositionPreference;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentCountItemView;
import com.zalrito.SYLATO_Phone.view.articlepro.ReadPositionStore;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.weather.CityInfoStore;
import com.zalrito.SYLATO_Phone.view.components.LikeManager;
import com.zalrito.SYLATO_Phone.view.components.LoadingProgressBar;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.share.ShareBindingHelper;
import com.zalrito.SYLATO_Phone.view.share.ShareUtils;
import com.zalrito.SYLATO_Phone.view.share.builder.TransmissionWeiboBuilder;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also listens to its own toolbar menu clicks. Only the share item is acted on there; the comment
 * item uses a custom action view with its own click listener.
 */
public class LifeContentActivity extends BaseToolbarActivity implements Toolbar.OnMenuItemClickListener {
    private WeekendModel weekendModel = null;
    private LoadingProgressBar progressBar = null;
    private LifeContentView contentView;
    /**
     * Source of the pk, title, source and share fields used by binding, statistics and sharing. It
     * comes from the intent or from LoadTask, and can still be null before a weekend load
     * finishes.
     */
    private LifeActivityModel activityModel;
    /**
     * Holds the statistic endpoint URLs. It stays null until the first handleStatAction call loads
     * it through ResultHandler.
     */
    private AppCommonApiModel commonApiModel;
    private LoadTask loadTask;
    private View commentMenuView;
    private CommentCountItemView commentCountView;
    private String favorAddUrl;
    private String favorRemoveUrl;
    private LifeFragment.LifeFragmentType fragmentType;
    /**
     * Sent back to the list screen under need_refresh_list_key when leaving from the favourites
     * list.
     */
    private boolean needRefreshList = false;
    /**
     * Read from the intent. When true, refreshData fetches the activity model instead of binding
     * at once.
     */
    private boolean needLoadingActivityModel = false;
    private LifeInfoModel lifeInfoModel;
    private GlobalLoadingView loadingView;
    private final int timeoutSeconds = 60;
    /**
     * Wall-clock millis set when a READ_START event arrives. While it is -1, sendReadStat sends
     * nothing.
     */
    private long readStartTime = -1;
    /**
     * True only between onResume and onPause, so CodeMessageEvent is acted on only while this page
     * is in the foreground.
     */
    private boolean resumed = false;

    /**
     * Builds a launch intent for a fully known activity. The channel id is stored under
     * cate_pk_key and later sent as cate_id in every statistic, and lifeInfoModel supplies comment
     * and like URLs plus fallback favour URLs.
     */
    public static Intent createIntentWithInfo(Context context, String channelId, LifeActivityModel activityModel,
                                         LifeInfoModel lifeInfoModel, int fragmentType) {
        Intent intent = new Intent(context, LifeContentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("activity_model_key",activityModel);
        bundle.putString("cate_pk_key",channelId);
        bundle.putParcelable("life_info_model",lifeInfoModel);
        bundle.putInt("life_fragment_type_key", fragmentType);
        bundle.putBoolean("need_loading_activity_model_key", false);

        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Same as createIntentWithInfo, but takes explicit favour add and remove URLs. The favourite
     * user pk goes under cate_pk_key, so it is what the statistics report as cate_id.
     */
    public static Intent createIntentWithUrls(Context context, String favorUserPk,LifeActivityModel activityModel,
                                          String favorAddUrl,String favorRemoveUrl, int fragmentType) {
        Intent intent = new Intent(context, LifeContentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("activity_model_key",activityModel);
        bundle.putString("cate_pk_key",favorUserPk);
        bundle.putString("favor_add_url_key",favorAddUrl);
        bundle.putString("favor_remove_url_key",favorRemoveUrl);
        bundle.putInt("life_fragment_type_key", fragmentType);
        bundle.putBoolean("need_loading_activity_model_key", false);

        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Builds a launch intent with only a weekend model. need_loading_activity_model_key is set to
     * true, so the activity model is fetched from the weekend's full URL before anything is bound.
     */
    public static Intent createWeekendIntent(Context context, WeekendModel weekendModel,
                                      String favorAddUrl,String favorRemoveUrl, int fragmentType) {
        Intent intent = new Intent(context, LifeContentActivity.class);

        Bundle bundle = new Bundle();
        bundle.putParcelable("weekend_model_key",weekendModel);
        bundle.putString("favor_add_url_key",favorAddUrl);
        bundle.putString("favor_remove_url_key",favorRemoveUrl);
        bundle.putInt("life_fragment_type_key", fragmentType);
        bundle.putBoolean("need_loading_activity_model_key", true);

        intent.putExtras(bundle);
        return intent;
    }


    /**
     * Order matters here. initViews must run before refreshData because refreshData uses
     * loadingView and contentView. readIntentArgs must also run before refreshData so the models
     * and the loading flag are already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, so the base activity sees it from the start.
        isAllowCustomTheme = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_content_layout);
        initViews();
        readIntentArgs();
        refreshData();
        // Both actions are local broadcasts handled by commentReceiver. This registration is
        // paired with the unregister in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity");
        intentFilter.addAction("com.zalrito.SYLATO_Phone.SYLATO_ACTION_DELETE_ARTICLE_COMMENT");
        LocalBroadcastManager.getInstance(this).registerReceiver(commentReceiver, intentFilter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().trackPageStart(this,"ActivityContentView");
        contentView.resumeWebView();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        contentView.pauseWebView();
        AnalyticsManager.getInstance().trackPageEnd(this,"ActivityContentView");
        resumed = false;
    }

    /**
     * Cancelling the task here keeps onPostExecute from calling back into a destroyed activity,
     * because a cancelled AsyncTask does not deliver onPostExecute.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        // Likes are committed and the read position saved before the content view is closed,
        // because saveReadPosition reads the scroll position from it.
        releaseComponentHelper();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commentReceiver);

        if (contentView != null) {
            contentView.close();
            contentView.removeAllViews();
        }
        if (mToolbar != null) {
            mToolbar.removeAllViews();
        }
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }

    }

    /**
     * Flushes pending likes, releases the LikeManager singleton's hold for this page, then stores
     * the reading position.
     */
    private void releaseComponentHelper() {
        LikeManager likeManager = LikeManager.getInstance(this);
        likeManager.commitLikes();
        likeManager.commitAllLikes();
        likeManager.release();
        saveReadPosition();
    }

    /**
     * A position is stored only while the content view is in its article content area. The same
     * vertical scroll offset goes to both the read position store and the preference, keyed by the
     * activity pk.
     */
    private void saveReadPosition() {
        if (contentView == null) {
            return;
        }
        if (contentView.isInArticleContentSquare()) {
            int y = contentView.getContentScrollY();
            ReadPositionStore.getInstance(this).saveReadPosition(activityModel.getPk(), y, -1);
            ArticleContentReadPositionPreference.getInstance(this).recordPosition(activityModel.getPk(), y, -1);
        }
    }

    /**
     * Entry point on create and also on the retry button. Without a network it shows the error
     * state, which has the retry button. When the activity model must be fetched it starts
     * LoadTask; otherwise it binds at once.
     */
    private void refreshData(){
        if (!NetworkUtils.isNetworkConnected(this)) {
            loadingView.showNetError();
        } else {
            if (needLoadingActivityModel) {
                startLoadTask();
            } else {
                loadingView.hideWithAnimation();
                updateShareMenu();
                bindContent();
            }
        }
    }

    /**
     * The read statistic is triggered after super.finish, on every finish, including from
     * handleBackNavigation.
     */
    @Override
    public void finish() {
        super.finish();
        handleStatAction(1,null);
    }


    // 1 阅读时长统计，2 预订统计，3 分享统计
    private void handleStatAction(int statAction, String data) {
        // With no stat URLs yet, the request is deferred. ResultHandler keeps the action code and
        // data, and once a non-null AppCommonApiModel arrives it stores it and sends the same
        // statistic. Later calls then take the switch below directly.
        if (commonApiModel == null) {
            LifeInfoTask infoTask = new LifeInfoTask(new ResultHandler(this, statAction, data));
            infoTask.execute();
            return;
        }
        switch (statAction) {
            case 1:
                sendReadStat();
                break;
            case 2:
                sendOrderStat(data);
                break;
            case 3:
                sendShareStat(data);
                break;
            default:
                break;
        }
    }

    /**
     * Reads duration in whole seconds, truncated. For example, a start at 10,000 ms and finish at
     * 75,500 ms gives 65,500 / 1000 = 65. Nothing is sent unless READ_START was seen and an
     * activity model exists.
     */
    private void sendReadStat() {
        if (readStartTime > 0 && activityModel != null) {
            long readlast = (System.currentTimeMillis() - readStartTime) / 1000;
            HashMap<String, String> params = new HashMap<>();
            String channelId = getIntent().getStringExtra("cate_pk_key");
            params.put("cate_id", channelId);
            params.put("pk", activityModel.getPk());
            params.put("source", activityModel.getSource());
            params.put("readlast", String.valueOf(readlast));
            EventStatManager manager = EventStatManager.getInstance(getApplicationContext());
            manager.sendWithParams(commonApiModel.getWl_stat_read_url(), params);
        }
    }

    /**
     * The share type is a short channel key such as weixin or qq. It can be an empty string for
     * system share and copy URL.
     */
    private void sendShareStat(String shareType) {
        HashMap<String, String> params = new HashMap<>();
        String channelId = getIntent().getStringExtra("cate_pk_key");
        params.put("cate_id", channelId);
        params.put("pk", activityModel.getPk());
        params.put("source", activityModel.getSource());
        params.put("share_type", shareType);
        EventStatManager manager = EventStatManager.getInstance(getApplicationContext());
        manager.sendWithParams(commonApiModel.getWl_stat_share_url(), params);
    }

    /**
     * Posts the same cate_id, pk and source fields as the other statistics, but through the
     * manager's long-delayed send method.
     */
    private void sendOrderStat(String data) {
        HashMap<String, String> params = new HashMap<>();
        String channelId = getIntent().getStringExtra("cate_pk_key");
        params.put("cate_id", channelId);
        params.put("pk", activityModel.getPk());
        params.put("source", activityModel.getSource());
        EventStatManager manager = EventStatManager.getInstance(getApplicationContext());
        manager.sendLongDelayedWithParams(commonApiModel.getWl_stat_order_url(), params);
    }

    /**
     * Needs weekendModel for the URL. Without one there is nothing to fetch, so the network error
     * view is shown instead.
     */
    private void startLoadTask() {
        loadingView.showLoading();
        if (weekendModel != null) {
            loadTask = new LoadTask(this, weekendModel.getFull_url(), TaskType.isLoadActivityModel);
            loadTask.execute();
            return;
        }
        loadingView.showNetError();
    }

    /**
     * Called from LoadTask.onPostExecute on the main thread. A null or unexpected result, such as
     * an empty URL or a failed load, ends in the error view.
     */
    private void onActivityModelLoaded(Object initData) {
        if (initData instanceof LifeActivityModel) {
            activityModel = (LifeActivityModel) initData;
            updateShareMenu();
            bindContent();
            loadingView.hideWithAnimation();
            return;
        }
        loadingView.showNetError();
    }

    /**
     * The comment and share toolbar items start hidden. updateShareMenu reveals sharing once an
     * activity model exists.
     */
    private void initViews() {
        contentView = (LifeContentView) findViewById(R.id.life_content_view);
        contentView.isDestory = false;
        mToolbar.inflateMenu(R.menu.life_content_action_menu);
        mToolbar.setOnMenuItemClickListener(this);
        mToolbar.getMenu().findItem(R.id.action_comment).setVisible(false);
        mToolbar.getMenu().findItem(R.id.action_shares).setVisible(false);
        progressBar = (LoadingProgressBar) findViewById(R.id.webview_progress_bar);
        progressBar.setMax_progress(100);
        loadingView = (GlobalLoadingView) findViewById(R.id.life_load_area);
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        // The comment menu item is given a custom counting view as its action view. A tap on it
        // scrolls the page to the comments, and its colours follow the current theme.
        commentMenuView = LayoutInflater.from(this).inflate(R.layout.comment_menu_item_layout,
                mToolbar, false);
        commentCountView = (CommentCountItemView) commentMenuView.findViewById(R.id.comment_menu_item_tv);
        commentCountView.setIsSupportNightModel(false);
        commentCountView.postInvalidate();;
        commentMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentView != null) {
                    contentView.scrollToComment();
                }
            }
        });
        int themeColor = getResources().getColor(ThemeManager.themeColor);
        commentCountView.setTextPaintColor(themeColor);
        commentCountView.setCirclePaintColor(themeColor);
        MenuItem item = mToolbar.getMenu().findItem(R.id.action_comment);
        MenuItemCompat.setActionView(item, commentMenuView);

    }

    /**
     * Favour URLs from the intent win. If either one is empty and a lifeInfoModel is present, both
     * are replaced by the info model's pair. An absent fragment type defaults to code 0.
     */
    private void readIntentArgs() {
        Intent intent = getIntent();
        activityModel = intent.getParcelableExtra("activity_model_key");
        weekendModel = intent.getParcelableExtra("weekend_model_key");
        favorAddUrl = intent.getStringExtra("favor_add_url_key");
        favorRemoveUrl = intent.getStringExtra("favor_remove_url_key");
        lifeInfoModel = intent.getParcelableExtra("life_info_model");
        if (lifeInfoModel != null
                && (TextUtils.isEmpty(favorAddUrl) || TextUtils.isEmpty(favorRemoveUrl))) {
            favorAddUrl = lifeInfoModel.getFavor_add();
            favorRemoveUrl = lifeInfoModel.getFavor_remove();
        }
        int type = intent.getIntExtra("life_fragment_type_key", 0);
        fragmentType = LifeFragment.LifeFragmentType.fromCode(type);
        needLoadingActivityModel = intent.getBooleanExtra("need_loading_activity_model_key", false);
        // Intents built with an activity model carry no weekend model, so the content URL is taken
        // from the activity's own weekend.
        if (weekendModel == null && activityModel != null) {
            weekendModel = activityModel.getWeekend();
        }
    }

    /**
     * Builds the content URL by appending common params plus the stored life city and the location
     * prefs values to the weekend content URL. It then hands the view a minimal article model and,
     * when available, the comment and like URLs, and starts loading the page. This uses
     * activityModel, so it must run only after that model is set.
     */
    private void bindContent(){
        if (weekendModel == null) {
            return;
        }
        String contentUrl = weekendModel.getContent_url();
        CityInfoStore infoStore = new CityInfoStore(this);
        String city = infoStore.getCity(CityInfoStore.CityType.isLife);
        String address = LocatePrefs.getInstance(getApplicationContext()).getAddress();
        String locationText = LocatePrefs.getInstance(getApplicationContext()).getLocationText();
        HashMap<String, String> paramsMap = ApiParamsUtils.getParamsMask67(this);
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        paramsMap.put("city", city);
        paramsMap.put("_lat", address);
        paramsMap.put("_lng", locationText);
        String redirectUrl = UrlUtils.appendCommonParams(getApplicationContext(), contentUrl, paramsMap);

        ContentModel contentModel = new ContentModel();
        ArticleModel articleModel = new ArticleModel();
        articleModel.setPk(activityModel.getPk());
        articleModel.setTitle(activityModel.getTitle());
        contentModel.setmArticleModel(articleModel);
        if (lifeInfoModel != null) {
            ChannelUrlModel urlModel = new ChannelUrlModel();
            urlModel.setComment_reply_url(lifeInfoModel.getCommentReplyUrl());
            urlModel.setComment_list_url(lifeInfoModel.getCommentListUrl());
            urlModel.setLike_save_url(lifeInfoModel.getLikeSaveUrl());
            urlModel.setLike_remove_url(lifeInfoModel.getLikeRemoveUrl());
            urlModel.setComment_like_url(lifeInfoModel.getCommentLikeUrl());
            urlModel.setCommentDeleteUrl(lifeInfoModel.getCommentDelUrl());
            contentView.setChannelUrlModel(urlModel);
        }
        contentView.setContentUrl(redirectUrl);
        contentView.setData(contentModel);
        contentView.startPage();

    }

    /**
     * The share action appears only once an activity model exists, because every share path reads
     * from it.
     */
    public void updateShareMenu() {
        if (activityModel == null) {
            mToolbar.getMenu().findItem(R.id.action_shares).setVisible(false);
            return;
        }
        mToolbar.getMenu().findItem(R.id.action_shares).setVisible(true);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_shares:
                showShareMenu();
                break;

        }
        return true;
    }

    @Override
    protected void onToolbarNavigationOnClick() {
        handleBackNavigation();
    }

    /**
     * An open share menu takes the back press first. Only when none is showing does the page
     * close, and a favourites list caller first receives result code 3 with the refresh flag.
     */
    @Override
    public void onBackPressed() {
        if (dismissShareMenu()) {
            return;
        }
        //标记刷新列表数据
        if (fragmentType == LifeFragment.LifeFragmentType.isFavorFragment) {
            Intent listIntent = getIntent();
            listIntent.putExtra("need_refresh_list_key",needRefreshList);
            setResult(3,listIntent);
        }
        super.onBackPressed();
    }

    /**
     * The toolbar up-arrow counterpart of onBackPressed. It closes through finish, so the read
     * statistic is sent as well.
     */
    private void handleBackNavigation() {
        if (dismissShareMenu()) return;
        //标记刷新列表数据
        if (fragmentType == LifeFragment.LifeFragmentType.isFavorFragment) {
            Intent listIntent = getIntent();
            listIntent.putExtra("need_refresh_list_key",needRefreshList);
            setResult(3,listIntent);
        }
        this.finish();
    }

    /**
     * Looks up the menu by its tag and dismisses it if found. It returns true when something was
     * dismissed, so the caller stops there.
     */
    protected boolean dismissShareMenu() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag("life_share_menu_fragment_tag");
        if (fragment instanceof ShareMenuFragment) {
            ((ShareMenuFragment) fragment).dismiss();
            return true;
        }
        return false;
    }


    /**
     * Opens the shared menu fragment tagged with the weekend activity source. Its item taps come
     * back as ArticleProShareEvent.
     */
    private void showShareMenu() {
        CommonShareMenuFragment shareMenuFragment = CommonShareMenuFragment.newInstance(ArticleProShareEvent.ShareSource.fromWeekendActivity.name());
        CommonShareMenuFragment.showShareMenu(getSupportFragmentManager(), shareMenuFragment);

    }

    private boolean closeShareMenu() {
        return CommonShareMenuFragment.dismissShareMenu(getSupportFragmentManager());
    }

    /**
     * 点击分享的固定item
     *
     * @param articleProShareEvent
     */
    public void onEventMainThread(ArticleProShareEvent articleProShareEvent) {
        if (!NetworkUtils.isNetworkConnected(this)) {
            DialogUtils.showToastResId(R.string.net_error,
                    Gravity.BOTTOM, this);
            closeShareMenu();
            return;
        }

        ShareItem page = articleProShareEvent.page;
        AnalyticsManager.getInstance().trackEvent(this, "TouchLifeItemShareButton",
                "TouchLifeItemShareButton");
        String shareType = "";
        switch (page) {
            case isWeChat:
                ShareUtils.shareLifeToWeixinSession(this.getApplicationContext(), activityModel);
                shareType = "weixin";
                break;
            case isWeChatFriends:
                shareType = "weixincircle";
                ShareUtils.shareLifeToWeixinTimeline(getApplicationContext(), activityModel);
                break;
            case isSina:
                shareType = "weibo";
                shareToSina();
                break;
            case isTecentQQ:
                shareType = "qq";
                shareToQQ();
                break;
            case isQQZone:
                shareType = "qqzone";
                shareToQZone();
                break;
            case isAlipay:
                shareType = "alipay";
                ShareUtils.shareLifeToSinaWeibo(getApplicationContext(), activityModel);
                break;
            // The system share and copy URL cases set no share type, so their statistic is sent
            // with an empty share_type.
            case isMoreShare:
                shareToSystem();
                break;
            case isCopyUrl:
                copyShareUrl();
                break;
            default:
                break;
        }

        handleStatAction(3, shareType);
        closeShareMenu();
    }

    /**
     * The text is the title, a space and the weekend share URL, but only when the activity has
     * share content. With empty share content the dialog receives an empty string.
     */
    private void shareToSystem() {
        if (activityModel == null || weekendModel == null) {
            return;
        }
        String shareContent = activityModel.getShare_content();
        String title = activityModel.getTitle();
        ShareUtils.showMoreShareDialog(this,
                !TextUtils.isEmpty(shareContent) ? title + " " + weekendModel.getShare_url() : "");
    }

    private void copyShareUrl() {
        if (weekendModel == null) {
            return;
        }
        ShareUtils.copyToClipboard(this, weekendModel.getShare_url());
    }

    /*更新评论条数*/
    public void onEventMainThread(ArticleCommentGetEvent event) {
        if (event != null) {
            String count = String.valueOf(event.commentCount);
            updateCommentCount(count);
        }
    }

    /**
     * Zero and any non-numeric text clear the badge. For example, "12" is shown as 12, while "0"
     * shows nothing.
     */
    private void updateCommentCount(String commentCount) {
        if (commentCountView == null) {
            return;
        }

        if ("0".equals(commentCount) || !SystemUtils2.isNumeric(commentCount)) {
            commentCountView.setText("");
        } else {
            commentCountView.setText(commentCount);
        }
    }

    /**
     * Returns silently when no Sina account model exists. Otherwise it builds the weibo bundle,
     * attaches a capture of the content view, and then either posts directly if the account is
     * already bound or opens the share screen to bind it.
     */
    private void shareToSina() {
        Context context = getApplicationContext();
        SocialAccountModel weiboModel = SocialAccountUtils.getSinaAccount(context);
        if (weiboModel == null) {
            return;
        }
        TransmissionWeiboBuilder weiboBuilder = new TransmissionWeiboBuilder();
        weiboBuilder.setArticlePk(activityModel.getPk())
                .setContent(null)
                .setWebUrl(activityModel.getWeekend().getShare_url())
                .setContentTitle(activityModel.getTitle())
                .setPicSelect(true);
        Bundle bundle = weiboBuilder.build();
        //截屏并绑定图片
        ShareUtils.captureViewToFile(this, bundle, contentView.getCaptureView());

        if (ShareBindingHelper.isAccountBound(weiboModel.getPk(), this)) {
            //已经绑定，就直接分享
            ShareUtils.shareGroupPostToAccount(this, bundle, weiboModel);
        } else {
            ShareUtils.startShareActivity(this, bundle, weiboModel.getPk());
        }
    }

    /**
     * When the activity has no share content, the text falls back to the standard share header
     * string. The icon is the first non-null thumbnail's URL, or empty when there is none.
     */
    private void shareToQQ() {
        String pk = activityModel.getPk();
        String title = activityModel.getTitle();
        String shareContent = activityModel.getShare_content();
        String content = TextUtils.isEmpty(shareContent)
                ? getResources().getString(R.string.weixin_content_header) : shareContent;
        String shareUrl = activityModel.getWeekend() != null ? activityModel.getWeekend().getShare_url() : "";
        String iconUrl = "";
        ArrayList<ArticleMediaModel> thumbnailMedias = activityModel.getThumbnail_medias();
        if (thumbnailMedias != null && thumbnailMedias.size() > 0) {
            ArticleMediaModel mediaModel = thumbnailMedias.get(0);
            if (mediaModel != null) {
                iconUrl = mediaModel.getUrl();
            }
        }
        ShareUtils.shareToSso(this,title,content,shareUrl,iconUrl,pk);
    }

    /**
     * Works like shareToQQ, but passes every non-null thumbnail URL as an image list, in order,
     * instead of a single icon.
     */
    private void shareToQZone() {
        String pk = activityModel.getPk();
        String title = activityModel.getTitle();
        String shareContent = activityModel.getShare_content();
        String content = TextUtils.isEmpty(shareContent)
                ? getResources().getString(R.string.weixin_content_header) : shareContent;
        String shareUrl = activityModel.getWeekend() != null ? activityModel.getWeekend().getShare_url() : "";
        ArrayList<String> thumbnailList = new ArrayList<>();
        ArrayList<ArticleMediaModel> thumbnailMedias = activityModel.getThumbnail_medias();
        if (thumbnailMedias != null && thumbnailMedias.size() > 0) {
            for (ArticleMediaModel mediaModel : thumbnailMedias) {
                if (mediaModel != null) {
                    thumbnailList.add(mediaModel.getUrl());
                }
            }
        }
        ShareUtils.shareImageListToSso(this,title,content,shareUrl,thumbnailList,pk);
    }

    /**
     * READ_START starts the reading timer used by sendReadStat. ORDER_STAT forwards the event
     * message as the data for the order statistic.
     */
    public void onEventMainThread(ReadStateHolder readStateHolder) {
        switch (readStateHolder.getAction()) {
            case READ_START:
                readStartTime = System.currentTimeMillis();
                break;
            case ORDER_STAT:
                handleStatAction(2,readStateHolder.getMessage());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 1 and 333 come from comment editing screens, so only those restore
        // comment text.
        if (requestCode == 1 || requestCode == 333) {
            restoreCommentContent(requestCode, resultCode, data);
        }
    }

    /**
     * Result code 2 clears the draft, and the cleared state is passed back unless the request code
     * was 333. Result code 3 restores the reply text and pass-back flag from the returned extras.
     * Other codes and a null intent are ignored.
     */
    public void restoreCommentContent(int responseCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        String content;
        boolean needPassBack;
        switch (resultCode) {
            case 2:
                content = null;
                needPassBack = responseCode != 333;
                contentView.setRestoreCommentContent(true, content, needPassBack);
                break;
            case 3:
                content = data.getStringExtra("args_reply_content_key");
                needPassBack = data.getBooleanExtra("args_need_pass_back_comment_key", false);
                contentView.setRestoreCommentContent(false, content, needPassBack);
                break;
            default:
                break;
        }
    }

    /**
     * Acted on only while resumed, so a background instance ignores it. Code 3 jumps to the
     * comments and code 5 opens the share menu.
     */
    public void onEventMainThread(CodeMessageEvent event) {
        if (!resumed) {
            return;
        }
        switch (event.code) {
            case 3:
                if (contentView != null) {
                    contentView.scrollToComment();
                }
                break;
            case 5:
                showShareMenu();
                break;
            default:
                break;
        }
    }


    /**
     * Selects what LoadTask fetches in the background and how onPostExecute applies the result.
     */
    public enum TaskType {
        isLoadActivityModel, isAddRemoveFavor
    }

    /**
     * Static with a weak reference to the activity, so a pending load neither holds a closed
     * activity nor calls back into one that has been collected.
     */
    public static class LoadTask extends AsyncTask<Void, Object, Object> {
        private WeakReference<LifeContentActivity> activityWeak;
        private String url;
        private TaskType taskType;

        public LoadTask(LifeContentActivity activity, String url, TaskType taskType) {
            this.activityWeak = new WeakReference<>(activity);
            this.url = url;
            this.taskType = taskType;
        }

        @Override
        protected Object doInBackground(Void... params) {
            return loadData(params);
        }

        /**
         * Runs on the worker thread. It returns null when the activity is gone, when the URL is
         * empty, or for an unknown task type. onPostExecute then treats null as a failure.
         */
        protected Object loadData(Void... params) {
            LifeContentActivity activity = activityWeak.get();
            if (activity == null) {
                return null;
            }
            if (taskType == TaskType.isLoadActivityModel) {
                if (TextUtils.isEmpty(url)) {
                    return null;
                }
                return new LifeDataLoader(activity).loadActivityModel(url);
            }
            if (taskType == TaskType.isAddRemoveFavor) {
                return SnsApiService.getInstance().getCommonApiResult().getInfo();
            }
            return null;
        }

        /**
         * Runs on the main thread. A model load is routed to onActivityModelLoaded. A favour load
         * replaces the favour URLs only when the result is an AppCommonApiModel.
         */
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            LifeContentActivity activity = activityWeak.get();
            if (activity == null) {
                return;
            }
            if (taskType == TaskType.isLoadActivityModel) {
                activity.onActivityModelLoaded(result);
            } else if (taskType == TaskType.isAddRemoveFavor) {
                if (result instanceof AppCommonApiModel) {
                    AppCommonApiModel apiModel = (AppCommonApiModel) result;
                    activity.favorAddUrl = apiModel.getWl_favor_add_url();
                    activity.favorRemoveUrl = apiModel.getWl_favor_remove_url();
                }
            }
        }
    }

    /**
     * The delete action removes a comment from the page and the other action inserts the newest
     * comment. Both pass the whole broadcast intent to the content view.
     */
    BroadcastReceiver commentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zalrito.SYLATO_Phone.SYLATO_ACTION_DELETE_ARTICLE_COMMENT".equals(intent.getAction())) {
                if (contentView != null) {
                    contentView.deleteComment(intent);
                }
            } else if ("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity".equals(intent.getAction())) {
                if (contentView != null) {
                    contentView.insertNewestComment(intent);
                }
            }
        }
    };

    /**
     * Carries one deferred statistic. The what codes match handleStatAction: 1 read, 2 order, 3
     * share. The message object is expected to be an AppCommonApiModel or null.
     */
    private static class ResultHandler extends Handler {
        private LifeContentActivity activityRef;
        private int what = -1;
        private String data;

        public ResultHandler(LifeContentActivity activity, int what, String data) {
            this.activityRef = activity;
            this.what = what;
            this.data = data;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null) {
                return;
            }
            // The loaded model is stored on the activity before dispatch, so later statistics skip
            // the fetch. A null object stores null and sends nothing.
            activityRef.commonApiModel = (AppCommonApiModel) msg.obj;
            if (activityRef.commonApiModel != null) {
                switch (what) {
                    case 1:
                        activityRef.sendReadStat();
                        break;
                    case 2:
                        activityRef.sendOrderStat(data);
                        break;
                    case 3:
                        activityRef.sendShareStat(data);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
