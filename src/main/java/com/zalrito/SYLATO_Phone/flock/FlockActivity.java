/*
 * Hosts one FlockFragment in flock_container and routes activity results, skin changes, back
 * presses and swipe-back gestures to it. Back handling runs in a fixed order: an open bottom bar
 * is closed first, then the fragment may consume the press, and only then is a
 * FlockFlagHolder2(false) event posted and the screen left with a push-right transition. On
 * creation it may open one recommended item carried by the launching intent's channel model.
 * finish() drops the last send task, and onDestroy posts a FlockSignal on the default EventBus.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.utils.ActivityHelper;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.post.write.SendPostController;
import com.sylato.support.imerssive.ImmersiveExempt;
import com.sylato.support.swipeback.SwipeBackCallback2;

import de.greenrobot.event.EventBus;

public final class FlockActivity extends com.zalrito.SYLATO_Phone.view.BaseActivity implements ImmersiveExempt {

    private FlockFragment flockFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flock_layout);
        ActivityHelper.prepareWindow(this);

        // A fresh start builds the fragment from the intent extras. After recreation the fragment
        // manager has already restored it, so it is only looked up by container id; adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle arguments = getIntent() == null ? null : getIntent().getExtras();
            flockFragment = FlockFragment.newInstance(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.flock_container, flockFragment).commit();
        } else {
            flockFragment = (FlockFragment) getSupportFragmentManager().findFragmentById(R.id.flock_container);
        }

        if (mSwipeBackPresent != null) {
            mSwipeBackPresent.setSwipeBackCallback(new SwipeBackCallback2() {
                @Override
                public void onSwipeBack(int state) {
                    // When the fragment consumes the swipe, swipe-back is turned off and the
                    // default handling is skipped, so the activity stays open.
                    if (flockFragment != null) {

                        if (flockFragment.handleBackPressed()) {
                            setSwipeBackEnable(false);
                            return;
                        }
                    }
                    super.onSwipeBack(state);
                }
            });
        }

        showInOpenAd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (flockFragment != null) {
            flockFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        //Activity 返回键点击时, 我们需要先关注,Bottom bar
        if (flockFragment != null && flockFragment.isBottomBarShowing()) {
            flockFragment.setBottomBarEnabled(false);
            flockFragment.setBottomBarShown(false);
            return;
        }

        if (flockFragment != null && flockFragment.handleBackPressed()) {
            return;
        }
        EventBus.getDefault().post(new FlockFlagHolder2(false));

        ActivityTransitions.applyPushRightOut(this);
        super.onBackPressed();
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        if (flockFragment != null) {
            flockFragment.switchAppSkin();
        }
    }

    @Override
    public void finish() {
        // Before finishing, the task id stored as the last one in PostLinkPrefs is removed from
        // the SendPostController.
        PostLinkPrefs postLinkPrefs = PostLinkPrefs.getInstance(this);
        String lastTaskId = postLinkPrefs.getLastTaskId();
        SendPostController.getInstance(getApplicationContext()).remove(lastTaskId);
        super.finish();
        ActivityTransitions.applyPushRightOut(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new FlockSignal());
    }

    private void showInOpenAd() {

        // Opens the in-open recommended item from the intent's channel model, then nulls it on
        // that model; with no model or no item it does nothing.
        ChannelModel channelBean = getChannelModel();
        if (channelBean == null || channelBean.getInOpenInfo() == null) {
            return;
        }

        RecommendItemModel inOpenInfo = channelBean.getInOpenInfo();
        if (inOpenInfo != null) {
            RecommendItemRouter.openItem(inOpenInfo, (Context) this, (ChannelUrlModel) null);
            channelBean.setInOpenInfo(null);
        }
    }
    private ChannelModel getChannelModel() {
        // Reads the channel model stored under the "flock_channel_model_key" extra; the result is
        // null when the intent carries none.
        return getIntent().getParcelableExtra("flock_channel_model_key");
    }
}
