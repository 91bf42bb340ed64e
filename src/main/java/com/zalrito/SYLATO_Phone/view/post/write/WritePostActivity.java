/*
 * Hosts the post editor, building WritePostFragment from the intent's topic, re-edit id, label
 * flag and open source, or reusing the restored fragment after recreation. The back key asks for
 * confirmation before discarding when the fragment reports content, and otherwise just finishes.
 * Page analytics start in onResume and end in onPause, and each finish applies the push-right-out
 * transition.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.sylato.support.swipeback.SwipeBackCallback2;

public class WritePostActivity extends BaseToolbarActivity implements YesNoDialogFragment.OnYesNoClickListener {

    WritePostFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);
        final View decorView = getWindow().getDecorView();
        if (decorView != null) {
            decorView.setBackgroundColor(Color.WHITE);
        }

        mToolbar.setTitle(R.string.write_post_title);

        TopicModel topic = getIntent().getParcelableExtra("KEY_BLOCK_INFO");
        boolean isFromLabel = getIntent().getBooleanExtra("key_isfromlabel", false);
        String reeditTiesId = getIntent().getStringExtra("REEDIT_TIES_ID");
        String openFrom = getIntent().getStringExtra("open_form_key");
        // After recreation the fragment restored by the FragmentManager is reused, so a second
        // editor is not added on top.
        if (savedInstanceState != null) {
            fragment = (WritePostFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        }
        if (fragment == null) {
            fragment = WritePostFragment.newInstance(topic, reeditTiesId, isFromLabel, openFrom);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, fragment)
                    .commitAllowingStateLoss();
        }
        if (mSwipeBackPresent != null) {
            // The window background turns transparent as soon as a swipe-back has progress and
            // returns to white when the progress is back at 0.
            mSwipeBackPresent.setSwipeBackCallback(new SwipeBackCallback2() {
                @Override
                public void onSwipeProgress(float fractionAnimation, int fractionSize) {
                    if (decorView == null) return;
                    if (fractionAnimation > 0f) {
                        decorView.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        decorView.setBackgroundColor(Color.WHITE);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().trackPageStart(this, "DiscussionWritePostView");

    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().trackPageEnd(this, "DiscussionWritePostView");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in both branches; discarding needs a Yes in the dialog when
        // content exists.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (hasUnsavedContent()) {
                String message = getString(R.string.post_give_up_edit);
                String yesText = getString(R.string.post_give_up);
                String noText = getString(R.string.post_cancle);
                YesNoDialogFragment giveUpDialog = new YesNoDialogFragment();
                giveUpDialog.setListener(this);
                giveUpDialog.setMessageString(message);
                giveUpDialog.setYesText(yesText);
                giveUpDialog.setNoText(noText);
                giveUpDialog.show(getSupportFragmentManager(), YesNoDialogFragment.YES_NO_DIALOG_TAG);
            } else {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The fragment's updateSendState result serves as the unsaved-content flag; false while no
     * fragment exists.
     */
    public boolean hasUnsavedContent() {
        return fragment != null && fragment.updateSendState();
    }

    @Override
    public void onBackPressed() {
        // Finishes with no discard confirmation.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        ActivityTransitions.applyPushRightOut(this);
    }

    @Override
    public void onYesButtonClick(View view) {
        // Yes confirms discarding the edit.
        finish();
    }

    @Override
    public void onNoButtonClick(View view) {

    }

    @Override
    public void onCloseButtonClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
