/*
 * Runs the floating post buttons of a board page. bindResult copies the server URLs, the post
 * permission flag and the board info from an AppFlockResult, shows or hides the floating area, and
 * wires the buttons to the text, photo or link post screens and to stat URLs. The constructor
 * registers a local receiver for upload task broadcasts. On a state change it may show a no-Wi-Fi
 * dialog, posts the queued item on EventBus, and on success clears the link prefs and queues a
 * PostNotifyTask. onDestroy must be called to unregister that receiver, release the clipboard
 * helper and dismiss the dialogs.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppFlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.FlockIntroInfoModel;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.components.postlink.ClipboardLinkHelper;
import com.zalrito.SYLATO_Phone.view.components.postlink.PostLinkActivity;
import com.zalrito.SYLATO_Phone.view.post.PostSendMenuHelper;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.post.db.SendQueue;
import com.zalrito.SYLATO_Phone.view.post.write.PostMediaUtils;
import com.zalrito.SYLATO_Phone.view.post.write.PostUploadTask;

import java.util.ArrayList;

public class FlockPostController {
    @NonNull
    private Activity activity;
    @NonNull
    private FlockPostFloatingArea floatingArea;
    @NonNull
    private View postBtn;
    @NonNull
    private View postShortArticleBtn;
    @NonNull
    private View postImageBtn;
    @NonNull
    private View postLinkBtn;

    /**
     * Set from the server info in bindResult. After a successful upload it must be non-empty,
     * together with blockPk, before a PostNotifyTask is queued.
     */
    private String addPostUrl;
    private TopicModel discussionInfo;//板块的信息，发帖和请求分析链接时需要
    private String linkPublishUrl;//发布链接的接口
    private String linkAnalysisUrl;//请求分析链接的接口。
    private String analysisTips;
    private String analysisHint;

    private String postClickUrl;//点击贴子按钮统计上报的url
    private String textClickUrl;//点击短图文按钮统计上报的url
    private String linkClickUrl;//点击链接上报的url
    private String postBtnClickUrl;
    /**
     * Registered in the constructor and unregistered only in onDestroy.
     */
    private PostStateReceiver receiver;
    /**
     * Holds every dialog created by showWriteDialog until onDestroy dismisses and clears them.
     */
    private final ArrayList<AlertDialog> postDialogs = new ArrayList<>();
    private String blockPk;//版块id
    /**
     * Server permission (the inverse of isDisablePost). It stays false until bindResult gets a
     * non-null info, so the floating area is hidden by default.
     */
    private boolean postEnabled = false;
    /**
     * bindResult sets this from postEnabled alone, and refreshButtons sets it from postEnabled and
     * connectivity together, so whichever ran last decides it.
     */
    private boolean postAllowed = false;
    private ClipboardLinkHelper linkPresenter;

    /**
     * Registers the receiver immediately, so each instance must be paired with onDestroy.
     */
    FlockPostController(@NonNull FlockPostFloatingArea postFloatingArea, @NonNull Activity activity, @NonNull ViewGroup container) {
        this.floatingArea = postFloatingArea;
        this.postBtn = floatingArea.getPostBtn();
        this.postShortArticleBtn = floatingArea.getPostShortArticleBtn();
        this.postImageBtn = floatingArea.getPostImageBtn();
        this.postLinkBtn = floatingArea.getPostLinkBtn();
        this.activity = activity;
        linkPresenter = new ClipboardLinkHelper(container, activity, false);
        registerReceiver2();
    }

    /**
     * Example: with postEnabled true and isConnected false, the button is disabled, gets the error
     * background regardless of night mode, the area collapses and postAllowed becomes false.
     */
    void refreshButtons(boolean isConnected) {
        postBtn.setEnabled(postEnabled && isConnected);
        int background = PersonalizeSettings.isNightMode(activity) ? R.drawable.flock_post_floating_write_night_btn : R.drawable.flock_post_floating_write_btn;
        if (!isConnected) {
            background = R.drawable.flock_post_floating_err_btn;
        }
        postBtn.setBackground(ContextCompat.getDrawable(activity, background));
        collapseArea();
        setPostAllowed(postEnabled && isConnected);
    }

    /**
     * When info is null, the URLs and postEnabled keep their earlier values.
     */
    public void bindResult(@NonNull AppFlockResult result) {
        discussionInfo = result.getDiscussionInfo();
        ChannelUrlModel info = result.getInfo();
        if (info != null) {
            addPostUrl = info.getAddPostUrl();
            postEnabled = !info.isDisablePost();
            linkAnalysisUrl = info.getLinkAnalysisUrl();
            linkPublishUrl = info.getLinkPublishUrl();

            postClickUrl = info.getPostClickUrl();
            textClickUrl = info.getTextClickUrl();
            linkClickUrl = info.getLinkClickUrl();
            postBtnClickUrl = info.getPostBtnClickUrl();
        }
        setPostAllowed(postEnabled);

        // Defaults to an empty pattern when there is no intro info. analysisTips and analysisHint
        // keep their earlier values in that case.
        String regex = "";
        FlockIntroInfoModel introInfo = result.getIntroInfo();
        if (introInfo != null) {
            analysisTips = introInfo.getAnalysisTips();
            analysisHint = introInfo.getAnalysisHint();
            regex = introInfo.getLinkMatchRex();
        }
        // Runs before resumeLinkPresenter, so the clipboard check below uses these fresh URLs and
        // texts.
        linkPresenter.updateTipsData(discussionInfo, linkPublishUrl, linkAnalysisUrl, analysisTips, analysisHint, postBtnClickUrl, regex);

        BlockInfoModel blockInfo = result.getBlockInfo();
        if (blockInfo != null) {
            blockPk = blockInfo.getPk();
        }
        floatingArea.setVisibility(postEnabled ? View.VISIBLE : View.GONE);
        resumeLinkPresenter();

        // setOnClickListener replaces any earlier listener, so calling bindResult again does not
        // stack handlers.
        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandArea();
                openUrl(postClickUrl);
                AnalyticsManager.getInstance().trackEvent(activity, "ZhaduiWriteClick", "");
            }
        });
        postShortArticleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each sub-button closes the menu before opening its screen.
                floatingArea.collapse();
                openTextPost();
                AnalyticsManager.getInstance().trackEvent(activity, "Add_Text_Click", "");
                openUrl(textClickUrl);
            }
        });
        postImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingArea.collapse();
                openPhotoPost();
                AnalyticsManager.getInstance().trackEvent(activity, "Add_PhotoText_Click", "");
            }
        });
        postLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingArea.collapse();
                openLinkPost();
                AnalyticsManager.getInstance().trackEvent(activity, "Add_Link_Click", "");
                openUrl(linkClickUrl);
            }
        });
    }

    public void reset() {
        floatingArea.applyTheme();
        if (linkPresenter != null)
            linkPresenter.hideTips();
    }

    /**
     * Does nothing without board info. A logged-out user is sent to login with request code 1638,
     * the same code that openPhotoPost and expandArea use.
     */
    private void openTextPost() {
        if (discussionInfo == null)
            return;
        if (!FlockUtils.isLoggedIn(activity)) {
            FlockUtils.openLogin(activity, 1638);
            return;
        }
        FlockUtils.openWritePost(activity, discussionInfo);
    }

    private void openPhotoPost() {
        if (discussionInfo == null)
            return;
        if (!FlockUtils.isLoggedIn(activity)) {
            FlockUtils.openLogin(activity, 1638);
            return;
        }
        FlockUtils.openRichEditor(activity, discussionInfo);
    }

    /**
     * Unlike the text and photo paths, this checks neither board info nor login. The cast requires
     * TopicModel to be Parcelable at runtime, while a null discussionInfo casts without error.
     */
    private void openLinkPost() {
        Intent intent = new Intent(activity, PostLinkActivity.class);
        intent.putExtra("post_link_topic_model_key", (Parcelable) discussionInfo);
        intent.putExtra("post_link_analysis_url_key", linkAnalysisUrl);
        intent.putExtra("post_link_post_url_key", linkPublishUrl);
        intent.putExtra("post_link_tips_key", analysisTips);
        intent.putExtra("post_link_hint_key", analysisHint);
        intent.putExtra("post_link_click_url_key", postBtnClickUrl);
        activity.startActivity(intent);
    }

    /**
     * Null or empty stat URLs are skipped. Otherwise the URL goes to EventStatManager as a stat
     * hit.
     */
    private void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        EventStatManager.getInstance(activity).send(url);
    }

    /**
     * Checks the clipboard for a link only while posting is enabled.
     */
    void resumeLinkPresenter() {
        if (postEnabled && linkPresenter != null) {
            linkPresenter.checkClipboardLink();
        }
    }

    void collapseArea() {
        floatingArea.collapse();
    }

    /**
     * The login check comes first, so a logged-out tap never opens the menu.
     */
    void expandArea() {
        if (FlockUtils.isLoggedIn(activity)) {
            floatingArea.toggle();
        } else {
            FlockUtils.openLogin(activity, 1638);
        }
    }

    /**
     * All three actions reach the same receiver, which reads only the task_id and task_state
     * extras and ignores the action.
     */
    private void registerReceiver2() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.sendtaskstate.changed");
        intentFilter.addAction("android.intent.action.sendtaskprogress.changed");
        intentFilter.addAction("android.intent.action.cancelsend.changed");
        receiver = new PostStateReceiver();
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intentFilter);
    }

    private void unregisterReceiver2() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
    }

    /**
     * If the helper returns no builder, nothing is shown and nothing is tracked.
     */
    private void showWriteDialog(final String task_id) {
        String add_post_url = discussionInfo.getAdd_post_url();
        AlertDialog.Builder builder = PostMediaUtils.createNoWifiDialog(task_id, activity, add_post_url, null);
        if (builder == null) return;
        // Every dialog is kept for dismissal in onDestroy.
        AlertDialog postDialog = builder.create();
        postDialogs.add(postDialog);
        postDialog.show();
    }

    private void setPostAllowed(boolean allow) {
        postAllowed = allow;
    }

    public boolean isPostAllowed() {
        return postAllowed;
    }

    /**
     * Unregisters first, so no broadcast can add a dialog while the list is being dismissed and
     * cleared.
     */
    public void onDestroy() {
        unregisterReceiver2();
        if (linkPresenter != null) {
            linkPresenter.release();
        }
        for (AlertDialog postDialog : postDialogs) {
            postDialog.dismiss();
        }
        postDialogs.clear();
    }

    /**
     * Handles every upload broadcast. Each step after parsing needs a task id and a valid state
     * name.
     */
    private class PostStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String task_id = intent.getStringExtra("task_id");
            String stateName = intent.getStringExtra("task_state");
            // valueOf needs the extra to be an exact constant name. A missing or unknown name is
            // ignored.
            if (TextUtils.isEmpty(stateName))
                return;
            PostUploadTask.TaskState taskState;
            try {
                taskState = PostUploadTask.TaskState.valueOf(stateName);
            } catch (IllegalArgumentException e) {
                return;
            }
            if (TextUtils.isEmpty(taskState.name()) || TextUtils.isEmpty(task_id))
                return;

            // A wait state shows the dialog and then continues to the event and prefs steps below.
            if (taskState == PostUploadTask.TaskState.STATE_FLOW_WAIT) {
                showWriteDialog(task_id);
            }
            // The queued post is looked up by task id and broadcast on EventBus for every state,
            // not just success.
            PostSendMenuHelper.PostSendItem post_item = SendQueue.getPostByTaskId(activity, task_id);
            if (post_item != null) {
                de.greenrobot.event.EventBus.getDefault().post(new PostHolder(post_item));
            }
            // Saved on each state change. On success, clear2 below wipes it again together with
            // every other link pref.
            if (discussionInfo != null) {
                PostLinkPrefs.getInstance(activity).setLastPostUrl(discussionInfo.getAdd_post_url());
            }
            // Any state other than success ends handling here.
            if (PostUploadTask.TaskState.STATE_SUCCESS == taskState) {
                PostLinkPrefs.getInstance(activity).clear2();
                DialogUtils.showToast(activity.getResources().getString(R.string.post_success_commented_tip), Gravity.BOTTOM, activity);
            } else
                return;

            if (post_item == null) {
                return;
            }
            GroupPostModel groupPostModel = post_item.getPost();
            // The notify call needs the post model, the add-post URL and the board pk. Any one of
            // them missing skips it.
            if (groupPostModel == null || TextUtils.isEmpty(addPostUrl) || TextUtils.isEmpty(blockPk)) {
                return;
            }
            String pk = groupPostModel.getPk();
            String discussion_id = groupPostModel.getGroupId();
            // The constructor order is (context, pk, discussionId, appId, url), so blockPk is sent
            // as app_id.
            PostNotifyTask pullBlackTask = new PostNotifyTask(activity, pk, discussion_id, blockPk, addPostUrl);
            // Runs the network call on the pool instead of the broadcast thread.
            ThreadPoolManager.getInstance().postTask(pullBlackTask);
        }
    }
}
