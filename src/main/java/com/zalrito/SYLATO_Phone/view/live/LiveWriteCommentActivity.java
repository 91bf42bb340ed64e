/*
 * Hosts LiveWriteCommentFragment as the activity's content. The hint and comment id set by
 * createIntent reach the fragment as its arguments. The activity finishes with result code 3 and
 * the selected reply text, or with result code 2 on cancel. Cancel happens on a touch-up the
 * activity receives or on a ShownEvent with shown set. Finishing releases the fragment and turns
 * off the transition animation.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.zalrito.SYLATO_Phone.event.ShownEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveCommentModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.sylato.support.imerssive.ImmersiveExempt;
import com.sylato.support.swipeback.SwipeBackCallback;

public class LiveWriteCommentActivity extends BaseActivity implements LiveWriteCommentFragment.CommentCallback, ImmersiveExempt, SwipeBackCallback {
    private LiveWriteCommentFragment fragment;

    public static Intent createIntent(Context context, String hint, String commentId) {
        Intent intent = new Intent(context, LiveWriteCommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("hint_string_tag", hint);
        bundle.putString("comment_id_tag", commentId);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        this.backgroundType = BaseActivity.BackgroundType.isBlur;
        super.onCreate(bundle);
        // After recreation the fragment manager has already restored the fragment, so a new one is
        // added only when none is found.
        this.fragment = (LiveWriteCommentFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (this.fragment == null) {
            Bundle extras = getIntent().getExtras();
            this.fragment = LiveWriteCommentFragment.newInstance(this);
            this.fragment.setArguments(extras);
            // Commits even after state has been saved, at the cost of possibly losing the
            // transaction if the state is restored.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, this.fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onKeyboardShow() {
    }

    @Override
    public void onKeyboardHide() {
    }

    @Override
    public void onCommentPosted(LiveCommentModel liveCommentModel) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The activity gets a touch only when no view took it, so a lift outside the fragment's
        // views cancels.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            cancel();
        }
        return super.onTouchEvent(motionEvent);
    }

    private void finishComment() {
        LiveWriteCommentFragment liveWriteCommentFragment = this.fragment;
        if (liveWriteCommentFragment != null) {
            // Releases the fragment before the activity finishes.
            liveWriteCommentFragment.release();
        }
        finish();
        noTransition(this);
    }

    public static void noTransition(Activity activity) {
        // Zero for both enter and exit turns off the transition animations.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onReplyCommentSelected(String comment) {
        Intent intent = new Intent();
        intent.putExtra("replay_comment_tag", comment);
        // Result code 3 carries the selected text under the reply key.
        setResult(3, intent);
        finishComment();
    }

    @Override
    public void cancel() {
        // Result code 2 carries no data.
        setResult(2);
        finishComment();
    }

    public void onEventMainThread(ShownEvent shownEvent) {
        if (shownEvent != null && shownEvent.shown) {
            cancel();
        }
    }
}
