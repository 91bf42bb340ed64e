/*
 * Hosts a PostLinkFragment in a single container and sends both the back key and the swipe-back
 * gesture through it. When the fragment says it can handle back, its quit dialog is shown instead
 * of leaving the screen. On a fresh start the fragment is built from the launch intent's extras.
 * After a restore, the instance recreated by the fragment manager is looked up again, so the field
 * points at the live fragment. Finishing plays a push-right-out transition.
 */
package com.zalrito.SYLATO_Phone.view.components.postlink;

import android.os.Bundle;
import android.view.WindowManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.sylato.support.swipeback.SwipeBackCallback2;

/**
 * 内容使用PostLinkFragment实现
 */

public class PostLinkActivity extends BaseActivity {

    /**
     * 使用fragment实现界面功能
     */
    private PostLinkFragment postLinkFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.fragment_layout);

        // The fragment is added only when there is no saved state, because the fragment manager
        // restores the old one and adding again would stack a second copy in the container.
        if (savedInstanceState == null) {
            postLinkFragment = PostLinkFragment.newInstance(getIntent() == null ? null : getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, postLinkFragment).commit();
        } else {
            postLinkFragment = (PostLinkFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        }

        if (mSwipeBackPresent != null) {
            mSwipeBackPresent.setSwipeBackCallback(new SwipeBackCallback2() {
                @Override
                public void onSwipeBack(int state) {
                    if (shouldInterceptBack()) {
                        // Swipe-back stays off while the quit dialog is up, and the fragment's
                        // dismiss listener turns it back on when the dialog closes.
                        setSwipeBackEnable(false);
                        triggerQuitDialog();
                    } else {
                        super.onSwipeBack(state);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (shouldInterceptBack()) {
            triggerQuitDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * This returns false when the fragment is missing or has no link text, and then the normal
     * back or swipe behaviour runs.
     */
    private boolean shouldInterceptBack() {
        //当Fragment为空或者当前没有链接时，不拦截回退事件
        return postLinkFragment != null && postLinkFragment.canHandleBack();
    }

    private void triggerQuitDialog() {
        if (postLinkFragment != null) {
            postLinkFragment.showQuitDialog();
        }
    }

    @Override
    public void finish() {
        super.finish();
        ActivityTransitions.applyPushRightOut(this);
    }

}
