/*
 * Hosts a single GroupPostFragment that shows one group post and routes activity-level input to
 * it. Callers build the launch Intent with one of the two factory methods, and onCreate hands
 * those extras unchanged to the fragment. onCreate also reads the post back to decide whether to
 * prepare an immersive window. Action-bar clicks, activity results and the login round trip all go
 * through the fragment field, and reply actions depend on the login state held in AppSettings. It
 * also brackets each visible period with analytics page tracking and reacts to ShutterState events
 * by switching full screen and orientation.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.ActivityHelper;
import com.zalrito.SYLATO_Phone.video.ShutterState;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;
import com.sylato.support.imerssive.ImmersiveExempt;

public class GroupPostActivity extends BaseActivity implements ImmersiveExempt {

    /**
     * Set in onCreate to the fragment found in R.id.container, whether restored by the fragment
     * manager or newly created.
     */
    private GroupPostFragment postFragment;

    /**
     * Puts the post, preload URL and source tag into one bundle, and that whole bundle becomes the
     * fragment's input in onCreate; hasImmersiveArg later reads the post back under the same key.
     */
    public static Intent createIntent(Context context, GroupPostModel post, String preloadUrl, String from_where) {
        Intent intent = new Intent(context, GroupPostActivity.class);
        Bundle b = new Bundle();
        b.putParcelable("group_post_arg_key", post);
        b.putString("group_post_preload_url_key", preloadUrl);
        b.putString("group_post_from_where_key", from_where);
        intent.putExtras(b);
        return intent;
    }

    /**
     * 创建话题贴
     */
    public static Intent createTopicIntent(Context context, GroupPostModel post, TopicModel topic, boolean isText, boolean isFromLabel, String from_where, String from_where_id) {
        // Topic variant: adds the topic, the text flag, the label flag and a source id, but no
        // preload URL, so the fragment's bundle has none for topic posts.
        Intent intent = new Intent(context, GroupPostActivity.class);
        Bundle b = new Bundle();
        b.putParcelable("group_post_arg_key", post);
        b.putParcelable("topic_arg_key", topic);
        b.putBoolean("groupposttype_key", isText);
        b.putBoolean("is_from_label", isFromLabel);
        b.putString("group_post_from_where_key", from_where);
        b.putString("group_post_from_where_id_key", from_where_id);
        intent.putExtras(b);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place when the base class's
        // onCreate runs.
        backgroundType = BackgroundType.isNone;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_post_activity_layout);
        // Runs after setContentView and before the fragment is looked up; only a post flagged
        // immersive prepares the window.
        this.applyImmersive();
        // After a configuration change or state restore the fragment manager has already re-added
        // the fragment, so a new one is created and committed only when none is found; otherwise a
        // second fragment would be placed in the container.
        postFragment = (GroupPostFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if(postFragment == null){
            postFragment = GroupPostFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, postFragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 22 matches the login screen started in refreshOrPromptLogin; passing false
        // opens the reply editor if the user is now logged in and never prompts again. Every other
        // request, including the 777 image viewer started from comment items, goes to the
        // fragment.
        if (requestCode == 22) {//登录页返回
            this.refreshOrPromptLogin(false);
        } else if (this.postFragment != null) {
            this.postFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //post view统计
        AnalyticsManager.getInstance().trackPageStart(this, "DiscussionPostView");
    }

    @Override
    protected void onPause() {
        super.onPause();
        //post view统计
        AnalyticsManager.getInstance().trackPageEnd(this, "DiscussionPostView");
    }

    public void onClickBar(View v){
        if (postFragment == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.post_actionbar_more:
                postFragment.showPostMenu();
                break;
            case R.id.post_actionbar_share:
                postFragment.showShareMenu();
                break;
            case R.id.post_sofa_iv:
            case R.id.post_menu_reply:
                // Both open the reply editor for a logged-in user, or start the login screen
                // otherwise.
                this.refreshOrPromptLogin(true);
                break;
            case R.id.post_reply_v:
                //回复按钮
                AnalyticsManager.getInstance().trackEvent(this, "RBPostDetailReplyButtonClick", "RBPostDetailReplyButtonClick");
                // Same reply path as the cases above, after the click event is logged.
                this.refreshOrPromptLogin(true);
                break;
            default:
                break;
        }

    }

    public void onMenuClickQuitEvent(View view) {
        postFragment.dismissOrFinish();
    }

    @Override
    public void finish() {
        // Result code 3 is set before super.finish so the caller receives it; the push-right-out
        // transition is applied afterwards.
        setResult(3);
        super.finish();
        ActivityTransitions.applyPushRightOut(this);
    }

    /**
     * Opens the reply editor when a login uid is stored; otherwise starts login with request code
     * 22 only when isToLogin is true, so the return from login with still no login does nothing.
     */
    private void refreshOrPromptLogin(boolean isToLogin) {
        if (postFragment == null) {
            return;
        }
        AppSettings m = AppSettings.getInstance(getApplicationContext());
        boolean hasLogin = m.hasLoginUid();
        if (hasLogin) {
            postFragment.openReplyEditor();
        } else if (isToLogin) {
            SnsLoginNavigator.startSnsLoginForResult(this, 8, 22);
        }
    }

    private void applyImmersive() {
        if (this.hasImmersiveArg()) {
            ActivityHelper.prepareWindow(this);
        }
    }

    /**
     * False when the intent carries no post; otherwise the post's own immersive flag decides.
     */
    private boolean hasImmersiveArg() {
        Intent intent = this.getIntent();
        GroupPostModel group_post = intent.getParcelableExtra("group_post_arg_key");
        if (group_post == null) {
            return false;
        } else {
            return group_post.isImmersive();
        }
    }

    /**
     * Event Bus 事件
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ShutterState shutterState) {
        // 处于多窗口模式下不处理全屏切换
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            if(isInMultiWindowMode()){//处于分屏模式
                return;
            }
        }
        // Full screen follows the enabled flag, while the requested orientation changes only when
        // the event's level differs from the current configuration orientation, so an unchanged
        // level is not requested again.
        boolean isEnabled = shutterState.getEnabled();
        int newLevel = shutterState.getLevel();
        int currentOrientationLevel = this.getResources().getConfiguration().orientation;
        boolean needChangeOrientation;
        if (newLevel != currentOrientationLevel) {
            needChangeOrientation = true;
        } else {
            needChangeOrientation = false;
        }
        toggleHideyBar(isEnabled);
        if (isEnabled) {
            setFullScreen();
        } else {
            quitFullScreen();
        }
        if (needChangeOrientation) {
            setRequestedOrientation(newLevel);
        }
    }

}
