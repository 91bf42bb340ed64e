/*
 * Shows a forum topic's post list, or a tag (label) post list, and changes the title bar and write
 * button to suit the mode. When the launching intent already carries a TOPIC_MODEL parcelable,
 * bindTopicView runs at once. Otherwise a background TopicInfoLoadTask fetches the topic from the
 * "topic_model_url" extra, writes the result back into the intent extras, and then binds. The
 * intent extras act as shared state: binding, follow, unfollow and the vertical menu all reread
 * TOPIC_MODEL from them. In tag mode the more button opens a share menu whose clicks come back as
 * ArticleProShareEvent callbacks. In topic mode it opens a vertical menu that switches sort and
 * hot/newest for the PostListFragment.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleProShareEvent;
import com.zalrito.SYLATO_Phone.manager.PostTopicManager;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ShareInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppPostTopicInfoResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.storage.AppConstants;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogBuilder;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.post.write.PostSelection;
import com.zalrito.SYLATO_Phone.view.post.write.ReplyWithImageFragment;
import com.zalrito.SYLATO_Phone.view.share.ShareUtils;
import com.zalrito.SYLATO_Phone.view.share.community.ShareToCommunityActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Hosts one PostListFragment in R.id.post_list_menu_more and acts as listener for the title bar,
 * the vertical menu and the async topic load.
 */
public class PostListActivity extends BaseActivity implements PostListTitleView.ToolBarListener, VerticalItemMenuLayout.OnVerticalMenuItemClickListener, TopicInfoListener {
    /**
     * Stays null until bindTopicView runs, so callbacks that use it assume binding has already
     * happened.
     */
    private PostListFragment postListFragment;
    private TopicModel topicModel;
    /**
     * Read from the same TOPIC_MODEL extra after the fragment is set up; only its title is used,
     * as the label name when opening the community composer.
     */
    private TopicModel originTopicModel;
    /**
     * Filled only in tag mode from a loaded result; stays null in topic mode, which makes share
     * events return early.
     */
    private ShareInfoModel shareInfo;
    private PostListTitleView titleView;
    private View writePostView;
    private GlobalLoadingView loadingView;
    private TopicInfoLoadTask loadTask;
    /**
     * 5分钟 = 60 * 5 * 1000
     */
    private final int SESSION_TIMEOUT_MS = 60 * 5 * 1000;
    /**
     * One-shot timer started in onResume and cancelled in onPause and onDestroy.
     */
    private Timer sessionTimer;
    /**
     * Set to true from the Timer's own thread once SESSION_TIMEOUT_MS has passed with the screen
     * resumed; setTimedOut resets it.
     */
    private boolean timedOut = false;

    /**
     * Static and holding only weak references, so a pending load does not keep a finished activity
     * from being collected.
     */
    private static class TopicInfoLoadTask extends BaseAsyncTask<String, Void, AppPostTopicInfoResult>{

        private WeakReference<Context> contextRef;
        private WeakReference<TopicInfoListener> activityRef;

        /**
         * Returns null if the context has been collected; onTopicInfoLoaded treats null the same
         * as a network failure.
         */
        protected AppPostTopicInfoResult doInBackground(String... params) {
            Context context = contextRef.get();
            if(context == null){
                return null;
            }
            PostTopicManager postTopicManager = new PostTopicManager(context);
            String topicUrl = params[0];
            boolean isTagList;
            // If the second parameter is missing, the index error is caught and the load falls
            // back to topic mode.
            try {
                isTagList = Boolean.valueOf(params[1]);
            }catch (Exception e){
                isTagList = false;
            }
            if(isTagList){
                return postTopicManager.loadPostsForLabel(topicUrl);
            }else {
                return postTopicManager.loadPostTopicInfo(topicUrl);
            }
        }

        /**
         * Delivers the result on the main thread only while the listener is still reachable;
         * otherwise the result is dropped.
         */
        protected void onPostExecute(AppPostTopicInfoResult result) {
            super.onPostExecute(result);
            TopicInfoListener topicInfoListener = activityRef.get();
            if (topicInfoListener != null) {
                topicInfoListener.onTopicInfoLoaded(result);
            }
        }


        public TopicInfoLoadTask(Context context, TopicInfoListener activity) {
            this.contextRef = new WeakReference(context);
            this.activityRef = new WeakReference(activity);
        }
    }

    public final String logTag = "TEST_TAG";
    private boolean isTagList = false;
    private boolean shareEnabled = false;

    /**
     * 论坛
     *
     * @param context    使用Activity
     * @param topicModel 栏目对象
     */
    public static Intent createIntent(Activity context, TopicModel topicModel, boolean attentionFlag, int relatedPosition) {
        // These keys must match the ones read in onCreate and bindTopicView; the position defaults
        // to -1 there when absent.
        Intent postIntent = new Intent(context, PostListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("TOPIC_MODEL", topicModel);
        bundle.putBoolean("ATTENTION_FLAG", attentionFlag);
        bundle.putInt("topic_position_key", relatedPosition);
        postIntent.putExtras(bundle);
        return postIntent;
    }

    public static Intent createIntentFromUrl(Activity context, String topicModelUrl){
        // Carries no TOPIC_MODEL, so onCreate fetches the topic over the network from this URL.
        Intent postIntent = new Intent(context, PostListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("topic_model_url", topicModelUrl);
        postIntent.putExtras(bundle);
        return postIntent;
    }

    public static Intent createTagListIntent(Activity context, String topicModelUrl){
        // Tag mode: the URL is fetched with loadPostsForLabel, and the fragment is told to load
        // directly from the network.
        Intent postIntent = new Intent(context, PostListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("topic_model_url", topicModelUrl);
        bundle.putBoolean("is_tag_list", true);
        bundle.putBoolean("directly_load_from_net", true);
        postIntent.putExtras(bundle);
        return postIntent;
    }


    /**
     * 论坛
     *
     * @param context    使用Activity
     * @param topicModel 栏目对象
     */
    public static Intent createIntentWithLoadFlag(Activity context, TopicModel topicModel, boolean attentionFlag, int relatedPosition, boolean directlyLoadFromNet) {
        // getExtras returns a copy of the bundle, so the flag is put back with putExtras to reach
        // the intent.
        Intent intent = createIntent(context, topicModel, attentionFlag, relatedPosition);
        Bundle bundle = intent.getExtras();
        bundle.putBoolean("directly_load_from_net", directlyLoadFromNet);
        intent.putExtras(bundle);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The reply draft backup is cleared on entry and again in onDestroy, so a draft from
        // another screen does not carry over.
        ReplyWithImageFragment.clearBackup();
        // Set before super.onCreate runs.
        backgroundType = BackgroundType.isNone;
        super.onCreate(savedInstanceState);
        // Read before loadTopicInfo, which passes it to the task to choose between label and topic
        // loading.
        isTagList = getIntent().getBooleanExtra("is_tag_list", false);
        setContentView(R.layout.post_list_main);
        TopicModel topicModel = getIntent().getParcelableExtra("TOPIC_MODEL");
        loadingView = (GlobalLoadingView) findViewById(R.id.post_list_loadingv);
        // With no model passed in, the retry button and the first load share loadTopicInfo.
        if(topicModel == null){
            loadingView.updateBackground();
            loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadTopicInfo();
                }
            });
            loadTopicInfo();
        }else {
            bindTopicView();
        }

    }

    private void loadTopicInfo(){
        // Guards against calls before the layout is set.
        if(loadingView == null){
            return;
        }
        // When offline, no task is started; the error view's retry button calls this again.
        if(NetworkUtils.isNetworkConnected(this)){
            loadingView.showLoading();
            // Gets the application context, so the task never holds this activity through its
            // context reference.
            loadTask = new TopicInfoLoadTask(getApplicationContext(), this);
            // The task parses the boolean back from "true" or "false".
            loadTask.execute(getIntent().getStringExtra("topic_model_url"), String.valueOf(isTagList));
        }else {
            loadingView.showNetError();
        }

    }

    @Override
    public void onTopicInfoLoaded(AppPostTopicInfoResult result) {
        // Guards against calls before the layout is set.
        if(loadingView == null){
            return;
        }
        // Tag mode keeps the post info and share info; topic mode keeps only the group info, so
        // shareInfo stays null.
        if(result != null){
            loadingView.hideWithAnimation();
            Bundle extras = new Bundle();
            if(isTagList){
                extras.putParcelable("TOPIC_MODEL", result.getPostInfo());
                extras.putParcelable("SHARE_INFO_MODEL", result.getShareInfo());
            }else {
                extras.putParcelable("TOPIC_MODEL", result.getGroupInfo());
            }
            // Fixed values for a loaded topic: not followed, position 0, and no direct network
            // load, because the topic data was just fetched.
            extras.putBoolean("ATTENTION_FLAG", false);
            extras.putBoolean("directly_load_from_net", false);
            extras.putInt("topic_position_key", 0);
            // Merged into the activity's own intent, so later rereads in onFollow, onUnfollow and
            // the menu see the loaded model.
            getIntent().putExtras(extras);
            bindTopicView();
        }else {
            loadingView.showNetError();
        }
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        if (this.titleView != null) {
            this.titleView.setBackgroundColor(ThemeColors.titleBarBgColor);
            this.titleView.setTitleColor(ThemeColors.titleTextColor);
            Context context = this.titleView.getContext();
            this.titleView.setAddIcon(context.getResources().getDrawable(ThemeColors.addIconRes));
            this.titleView.setBackIcon(context.getResources().getDrawable(ThemeColors.backIconRes));
            this.titleView.setShareIcon(context.getResources().getDrawable(ThemeColors.shareIconRes));
            this.titleView.setMoreIcon(context.getResources().getDrawable(ThemeColors.moreIconRes));
            titleView.setDividerColor(ThemeColors.dividerColor);
        }
        updateWriteIcon();
    }

    private void updateWriteIcon(){
        ThemeDrawables iconFactory = new ThemeDrawables(this);
        Drawable writeIcon = iconFactory.getThemedSendIcon();
        ImageView writeIconIv = (ImageView) findViewById(R.id.post_list_write_iv);
        writeIconIv.setImageDrawable(writeIcon);
    }

    private void bindTopicView(){
        // May run a second time after a retry; each call rereads the extras and replaces the
        // fragment.
        titleView = (PostListTitleView) findViewById(R.id.post_list_head_container);

        topicModel = getIntent().getParcelableExtra("TOPIC_MODEL");
        shareInfo = getIntent().getParcelableExtra("SHARE_INFO_MODEL");

        boolean attentionFlag = getIntent().getBooleanExtra("ATTENTION_FLAG", false);

        if (topicModel != null) {
            if (isTagList) {
                // Tag titles are wrapped in hashes: a title of "Travel" shows as "#Travel#".
                String tagName = "#" + topicModel.getTitle() + "#";
                titleView.setDiscussionName(tagName);
            }else {
                String tName = topicModel.getTitle();
                titleView.setDiscussionName(tName);
            }
        }

        titleView.setBackgroundColor(getResources().getColor(ThemeManager.themeColor));
        // Tag mode shows the more icon and share, topic mode shows the add icon; shareEnabled
        // follows the same choice.
        if(isTagList){
            titleView.showDefaultMoreIcon();
            titleView.setNeedShare(true);
            shareEnabled = true;
        }else {
            titleView.showDefaultAddIcon();
            titleView.setNeedShare(false);
            shareEnabled = false;
        }
        titleView.setToolBarListener(this);
        this.writePostView = findViewById(R.id.post_list_write_post);

        updateWriteIcon();
        originTopicModel = getIntent().getParcelableExtra("TOPIC_MODEL");
        // Position falls back to -1 and direct loading to false when the extras are absent.
        postListFragment = PostListFragment.newInstance(topicModel, attentionFlag, getIntent().getIntExtra("topic_position_key", -1), getIntent().getBooleanExtra("directly_load_from_net", false), isTagList);


        // The write-post bar is handed to the fragment as its header view.
        postListFragment.setHeaderView(writePostView);
        // Allows state loss because this can run when the async load finishes after the activity
        // state has been saved; replace keeps a single fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.post_list_menu_more, postListFragment).commitAllowingStateLoss();

        if (topicModel != null) {
            // Clears the remind value on this activity's model after it has been passed to the
            // fragment.
            topicModel.setRemind(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables sharing that onPause turned off, so share events that arrive while paused are
        // ignored.
        if(isTagList){
            shareEnabled = true;
        }
        AnalyticsManager.getInstance().trackPageStart(this, "DiscussionListView");
		// Restarts the timeout from zero on every resume.
		startSessionTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks share events while the screen is not in front.
        shareEnabled = false;
        AnalyticsManager.getInstance().trackPageEnd(this, "DiscussionListView");
		if (sessionTimer != null) {
			sessionTimer.cancel();
			sessionTimer = null;
		}
    }

    private boolean destroyed = false;

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
        // Cancels a load still in flight; a result arriving later would also find loadingView no
        // longer needed.
        if(loadTask != null){
            loadTask.cancel(true);
            loadTask = null;
        }
        ReplyWithImageFragment.clearBackup();
        if(titleView != null) {
            titleView.removeAllViews();
        }
		// The field is not cleared here, unlike in onPause.
		if(sessionTimer != null){
			sessionTimer.cancel();
		}
    }

    @Override
    public void finish() {
        // The slide-out transition is applied after finishing, for every way the screen closes.
        super.finish();
        ActivityTransitions.applyPushRightOut(this);
    }

    /**
     * Any view wired to this handler closes the screen.
     */
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    public void onMenuClickQuitEvent(View v) {
        if (postListFragment != null) {
            // Lets the fragment choose between popping its own state and finishing.
            postListFragment.popOrFinish();
        }
    }

    public void onClickWritePostEvent(View v) {
        if (postListFragment != null) {
            AnalyticsManager.getInstance().trackEvent(this, "RBWritePostButtonClick", "RBWritePostButtonClick");
            // Tag mode opens the community composer with the label preselected; topic mode lets
            // the fragment start a normal post.
            if(isTagList){
               addLabelAndOpenCommunity();
            }else {
                postListFragment.startNewPost();
            }
        }
    }

    private void addLabelAndOpenCommunity(){
        // Builds a model that holds only the label; the shared PostSelection is replaced with it
        // only when it is not already contained. The composer opens even when originTopicModel is
        // null.
        if(originTopicModel != null) {
            String labelName = originTopicModel.getTitle();
            TopicModel postTopicModel = new TopicModel();
            postTopicModel.setPost_label(labelName);
            ArrayList<TopicModel> topicModels = new ArrayList<>(PostSelection.getTopics());
            if(!topicModels.contains(postTopicModel)){
                PostSelection.clearTopics();
                PostSelection.addTopic(postTopicModel);
            }
        }
        openShareToCommunity();
    }

    private void openShareToCommunity(){
        Intent intent = new Intent(this, ShareToCommunityActivity.class);
        // Tells the composer it was opened from a tag list.
        intent.putExtra("is_tag_list", true);
        startActivity(intent);
        ActivityTransitions.applyPushLeftIn(this);
    }

    @Override
    public void onFollow() {
        // Rereads the model from the intent extras rather than using the field, so a model written
        // there after a load is used.
        TopicModel topicModel = getIntent().getParcelableExtra("TOPIC_MODEL");
        postListFragment.subscribeTopic(topicModel);
    }

    @Override
    public void onUnfollow() {
        TopicModel topicModel = getIntent().getParcelableExtra("TOPIC_MODEL");
        postListFragment.unsubscribeTopic(topicModel);
    }

    @Override
    public void onMore() {
        // Same toolbar button: tag mode shares, topic mode opens the sort and filter menu.
        if(isTagList){
            showShareMenu();
        }else {
            showVerticalMenu();
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    private void showShareMenu(){
        // The source name marks events from this menu so onEventMainThread can ignore share clicks
        // from other screens.
        CommonShareMenuFragment shareMenuFragment = CommonShareMenuFragment.newInstance(ArticleProShareEvent.ShareSource.fromPostLabelListActivity.name());
        shareMenuFragment.show(getSupportFragmentManager(),"PostListActivityShare");
    }

    private void dismissShareMenu(){
        // Uses the same tag that showShareMenu used; does nothing if the menu is already gone.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("PostListActivityShare");
        if (fragment != null && fragment instanceof CommonShareMenuFragment) {
            CommonShareMenuFragment shareMainFragment = (CommonShareMenuFragment) fragment;
            shareMainFragment.dismiss();
        }
    }


    /**
     * Handles a share-menu click. It returns early for other sources and when sharing is disabled,
     * which covers paused and topic-mode screens.
     */
    public void onEventMainThread(ArticleProShareEvent event){
        if(event.from != ArticleProShareEvent.ShareSource.fromPostLabelListActivity){
            return;
        }
        if(!shareEnabled){
            return;
        }
        ShareItem shareItem = event.page;
        // When offline, a toast is shown and the menu closed without sharing.
        if (!NetworkUtils.isNetworkConnected(this)) {
            DialogUtils.showToastResId(R.string.net_error,Gravity.BOTTOM,this);
            dismissShareMenu();
            return;
        } else {
            //先share info copy处理
            ShareInfoModel shareInfo2 = null;
            try {
                // Works on a clone so the defaults filled in below never change the stored
                // shareInfo, and each share starts from the loaded values.
                shareInfo2 = shareInfo == null ? null : (ShareInfoModel) shareInfo.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            // Without share info, for example in topic mode, the menu just closes.
            if(shareInfo2 == null){
                dismissShareMenu();
                return;
            }
            String topicId = topicModel != null ? topicModel.getPk() : null;
            String labelName = topicModel != null ? topicModel.getTitle() : "";
            // Fills only empty fields: with label "Travel", an empty title and timeline title both
            // become "#Travel#".
            if(!TextUtils.isEmpty(labelName)){
                if(TextUtils.isEmpty(shareInfo2.getTitle())){
                    shareInfo2.setTitle("#" + labelName + "#");
                }
                if(TextUtils.isEmpty(shareInfo2.getTimeLineTitle())){
                    shareInfo2.setTimeLineTitle("#" + labelName + "#");
                }
            }

            if(TextUtils.isEmpty(shareInfo2.getContent())){
                shareInfo2.setContent(getString(R.string.post_label_share_content));
            }

            // Every channel receives the filled copy; topicId may be null when no model is bound,
            // and Sina is also given the plain label name.
            switch (shareItem) {
                case isWeChat:
                    AnalyticsManager.getInstance().trackEvent(this, "ArticleShare", "WeChat");
                    ShareImageTask weChatTask = new ShareImageTask(PostListActivity.this, ShareItem.isWeChat, CreditStatTask.CreditActionType.isSharePost, topicId, shareInfo2);
                    weChatTask.execute();
                    break;
                case isWeChatFriends:
                    AnalyticsManager.getInstance().trackEvent(this, "ArticleShare", "WeChatFriends");
                    ShareImageTask weChatCircleTask = new ShareImageTask(PostListActivity.this, ShareItem.isWeChatFriends, CreditStatTask.CreditActionType.isSharePost, topicId, shareInfo2);
                    weChatCircleTask.execute();
                    break;
                case isTecentQQ:
                    AnalyticsManager.getInstance().trackEvent(this, "ArticleShare", "TecentQQ");
                    ShareUtils.shareInfoToSso(PostListActivity.this, topicId, shareInfo2, CreditStatTask.CreditActionType.isSharePost);
                    break;
                case isQQZone:
                    AnalyticsManager.getInstance().trackEvent(this, "ArticleShare", "QQZone");
                    ShareUtils.shareInfoWithIcons(PostListActivity.this, topicId, shareInfo2, CreditStatTask.CreditActionType.isSharePost);
                    break;
                case isSina:
                    AnalyticsManager.getInstance().trackEvent(this, "ArticleShare", "Sina");
                    ShareUtils.shareInfoToSinaWeibo(PostListActivity.this, labelName, shareInfo2);
                    break;
                case isMoreShare:
                    shareMore(shareInfo2);
                    break;
                case isCopyUrl:
                    copyUrl(shareInfo2.getShareUrl());
                    break;
            }

            // Reached after any channel, so the menu closes once the share has started.
            dismissShareMenu();
        }
    }

    private void shareMore(ShareInfoModel shareInfo){
        if(shareInfo == null){
            return;
        }
        // With title "A" and URL "u" the message is "A u"; with an empty title it stays empty and
        // the URL is left out.
        String shareMsg = "";
        String title = shareInfo.getTitle();
        if (!TextUtils.isEmpty(title)) {
            shareMsg = shareMsg + shareInfo.getTitle() + " " + shareInfo.getShareUrl();
        }
        ShareUtils.showMoreShareDialog(this, shareMsg);
    }
    private void copyUrl(String url){
        ShareUtils.copyToClipboard(this,url);
    }

    /**
     * Drives both the menu labels and which tab value is written when hot/newest is picked.
     */
    private boolean isHotTab = true;//是否显示热点/最新标签

    /**
     * 显示所有竖排的menu
     */
    private void showVerticalMenu() {

        // Picks the label array from the pair (column count, hot tab); for example, 2 columns on
        // the hot tab gives menu_post_list_array_2. Any other column count leaves 0.
        int strArrayRes = 0;
        if(AppConstants.columnCount == 2 && isHotTab){
            strArrayRes = R.array.menu_post_list_array_2;
        }
        if(AppConstants.columnCount == 2 && !isHotTab){
            strArrayRes = R.array.menu_post_list_array_4;
        }
        if(AppConstants.columnCount == 1 && isHotTab){
            strArrayRes = R.array.menu_post_list_array_1;
        }
        if(AppConstants.columnCount == 1 && !isHotTab){
            strArrayRes = R.array.menu_post_list_array_3;
        }
        // Item identifiers in fixed order; they must line up with the entries of the chosen label
        // array.
        String[] strArray = new String[] {
                VerticalItemMenuLayout.VerticalMenuItem.Is_Post_Reply_Time.name(),
                VerticalItemMenuLayout.VerticalMenuItem.Is_Hot_Or_All.name(),
                VerticalItemMenuLayout.VerticalMenuItem.Is_Cancel_Attention.name()
        };

        DefaultMenuDialogFragment dialogFragment = DefaultMenuDialogFragment.newInstance(new DialogBuilder().setTitleArrayId(strArrayRes).setTitleArray(strArray));
        dialogFragment.setItemClickListener(this);
        DefaultMenuDialogFragment.show(getSupportFragmentManager(), dialogFragment);
    }

    @Override
    public void onVerticalMenuItemClick(DialogBuilder dialogBuilder, VerticalItemMenuLayout.VerticalMenuItem itemValue) {
        // Is_Post_Reply_Time switches the global columnCount between 1 and 2 and saves it; other
        // values are saved unchanged. Is_Hot_Or_All writes the tab for the current state into the
        // fragment's arguments before flipping isHotTab. Both reload the list through
        // reloadOnReturn.
        switch (itemValue) {
            case Is_Cancel_Attention:
                TopicModel topicModel = getIntent().getParcelableExtra("TOPIC_MODEL");
                postListFragment.unsubscribeTopic(topicModel);
                break;
            case Is_Post_Reply_Time:
                if (AppConstants.columnCount == 1) {
                    AppConstants.columnCount = 2;
                } else if (AppConstants.columnCount == 2) {
                    AppConstants.columnCount = 1;
                }
                AppSettings.getInstance(getApplicationContext()).savePostListSortType(AppConstants.columnCount);
                postListFragment.reloadOnReturn();
                break;
            case Is_Hot_Or_All:
                if (isHotTab) {
                    postListFragment.getArguments().putInt("is_hot_tab_flag", GroupPostLoader.PostListTab.Hotest.tabValue);
                } else {
                    postListFragment.getArguments().putInt("is_hot_tab_flag", GroupPostLoader.PostListTab.Newest.tabValue);
                }
                isHotTab = !isHotTab;
                postListFragment.reloadOnReturn();
                break;
        }
        // Closes the menu after any choice, including ones not handled above.
        DefaultMenuDialogFragment.dismissExisting(getSupportFragmentManager());
    }


    private void startSessionTimer() {
        // Cancels any earlier timer so only one countdown runs.
        if (sessionTimer != null) {
            sessionTimer.cancel();
            sessionTimer = null;
        }
        sessionTimer = new Timer();
        // Fires once after 60 * 5 * 1000 = 300000 ms on the Timer's background thread and only
        // sets the flag.
        sessionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timedOut = true;
            }
        }, SESSION_TIMEOUT_MS);
    }

    public PostListFragment getPostListFragment() {
        return postListFragment;
    }

    /**
     * Does nothing before bindTopicView has set the title view.
     */
    void updateSubscribedFlag(int subscribedFlag) {
        if (titleView != null) {
            titleView.setSubscribedFlag(subscribedFlag);
        }
    }

    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }
}
