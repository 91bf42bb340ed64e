/*
 * Hosts a single message-list fragment whose feed address comes from SnsApiService's common API
 * result, and titles the toolbar from the optional "message_title" extra. The toolbar back button,
 * the system back key and onClick all go through navigateBack, which pops the fragment back stack
 * first and finishes the activity only when that stack is empty. Page analytics are started in
 * onResume and ended in onPause under the same page name, so the two calls stay paired.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalSnsMessageFragment;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

/**
 * function：用户消息列表页
 */
public class PostPersonalMessageListActivity extends BaseToolbarActivity {

    /**
     * 消息列表的fragment
     */
    PersonalSnsMessageFragment messageFragment = null;

    /**
     * The title is stored under "message_title", the same key onCreate reads back; a null or empty
     * title leaves the default toolbar title in place.
     */
    public static Intent createIntent(Activity context, String title) {
        Intent intent = new Intent(context, PostPersonalMessageListActivity.class);
        Bundle extras = new Bundle();
        extras.putString("message_title", title);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);

        // 获取对应数据
        Intent intent = getIntent();
        String messageTitle = intent.getStringExtra("message_title");

        //消息列表的地址
        String sns_message_url = SnsApiService.getInstance().getCommonApiResult().getInfo().getDiscussion_messages_timeline_url();

        // The default title string is set first and then replaced only when the extra is
        // non-empty, so the toolbar is never left blank.
        if (messageFragment == null) {
            messageFragment = PersonalSnsMessageFragment.newInstanceWithUrl(sns_message_url);
            // 添加消息列表的fragment
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, messageFragment).commit();
            mToolbar.setTitle(R.string.topic_interaction_message_title);
            if (!TextUtils.isEmpty(messageTitle)) {
                mToolbar.setTitle(messageTitle);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().trackPageStart(this, "DiscussionMessageView");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().trackPageEnd(this, "DiscussionMessageView");
    }

    public void onClick(View v) {
        this.navigateBack();
    }

    @Override
    public void onBackPressed() {
        this.navigateBack();
    }

    /**
     * Hands back navigation to the fragment's own goBack; does nothing if the fragment was never
     * created.
     */
    public void onMenuClickQuitEvent(View view) {
        if (messageFragment != null) {
            messageFragment.goBack();
        }
    }

    @Override
    protected void onToolbarNavigationOnClick() {
        this.navigateBack();
    }

    /**
     * Example: with one fragment entry on the back stack, the first back press pops it and the
     * second finishes the activity with the push-left transition.
     */
    protected void navigateBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            this.finish();
            ActivityTransitions.applyPushLeftIn(this);
        }
    }
}
