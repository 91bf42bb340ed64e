/*
 * Hosts the discussion-interaction message list. createIntent passes an optional title, and
 * onCreate attaches a new PersonalMessageCenterFragment and uses that title over the default one
 * when it is non-empty. onResume and onPause report page start and end to analytics under the same
 * page name. Back and toolbar navigation pop fragments first, and the interaction bubble is marked
 * as shown and read only when the activity finishes.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleManager2;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;

public class PersonalMessageCenterActivity extends BaseToolbarActivity {

    PersonalMessageCenterFragment fragment = null;

    public static Intent createIntent(Activity activity, String messageTitle) {
        Intent intent = new Intent(activity, PersonalMessageCenterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("message_title", messageTitle);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);

        String messageTitle = getIntent().getStringExtra("message_title");

        if (this.fragment == null) {
            this.fragment = PersonalMessageCenterFragment.newInstance();
            this.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, this.fragment).commit();
            // The default title is set first and is overridden only by a non-empty extra, so a
            // missing or empty title keeps the default.
            this.mToolbar.setTitle(R.string.topic_interaction_message_title);
            if (!TextUtils.isEmpty(messageTitle)) {
                this.mToolbar.setTitle(messageTitle);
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

    @Override
    protected void onToolbarNavigationOnClick() {
        goBack();
    }

    @Override
    public void onBackPressed() {
        this.goBack();
    }

    /**
     * Unlike back, the quit handler delegates to the fragment's closeFragment and clears no
     * message bubble here.
     */
    public void onMenuClickQuitEvent(final View view) {
        if (this.fragment != null) {
            this.fragment.closeFragment();
        }
    }

    protected void goBack() {
        if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            this.getSupportFragmentManager().popBackStack();
        } else {
            clearInteractionMessages();
            this.finish();
            ActivityTransitions.applyPushRightOut(this);
        }
    }

    /**
     * Marks the discussion-interaction bubble type as shown, then as read and shown, through the
     * same manager instance, before goBack finishes the activity.
     */
    void clearInteractionMessages() {
        MessageBubbleManager2.getInstance(this).markShown(MessageBubbleType.PT_DISCUSSION_INTERACTION);
        MessageBubbleManager2.getInstance(this).markReadAndShown(MessageBubbleType.PT_DISCUSSION_INTERACTION);
    }
}
