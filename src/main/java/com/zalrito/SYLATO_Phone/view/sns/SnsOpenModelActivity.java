/*
 * Runs a one-shot open flow: createIntent packs the URL and two position strings as extras, and
 * onCreate reads them back and starts an SnsOpenInfoTask. onOpenInfoLoaded either routes the
 * result through RecommendItemRouter or shows a network error whose retry button restarts the
 * task. The activity finishes itself in onPause. finish cancels the task and drops the loading
 * view, so later callbacks are ignored.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.sylato.support.rom.RomUtils;

/**
 * Shows a loading view while the open info for the intent url is resolved,
 * then dispatches the result.
 */
public class SnsOpenModelActivity extends BaseActivity implements View.OnClickListener, SnsOpenInfoTask.OpenInfoCallback {

    GlobalLoadingView loadingView = null;
    private SnsOpenInfoTask openInfoTask;
    private String openDetailUrl = null;
    private String pos;
    private String posId;

    /**
     * These extra keys must match the ones read in onCreate; pos and posId are only passed on to
     * RecommendItemRouter.
     */
    public static Intent createIntent(Context context, String url, String pos, String posId) {
        Intent intent = new Intent(context, SnsOpenModelActivity.class);
        intent.putExtra("open_detail_url", url);
        intent.putExtra("pos", pos);
        intent.putExtra("pos_id", posId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_activity);
        loadingView = (GlobalLoadingView) findViewById(R.id.loading_activity_view);
        loadingView.showLoading();
        this.openDetailUrl = getIntent().getStringExtra("open_detail_url");
        pos = getIntent().getStringExtra("pos");
        posId = getIntent().getStringExtra("pos_id");
        loadOpenInfo();
    }

    private void loadOpenInfo() {
        // A new task is built for every load, retries included, and this activity is set as its
        // listener before execute.
        this.openInfoTask = new SnsOpenInfoTask(this.getApplicationContext());
        this.openInfoTask.setListener(this);
        this.openInfoTask.execute(new String[]{this.openDetailUrl});
    }

    @Override
    public void onOpenInfoLoaded(AppOpenInfoResult openInfo) {
        // A null task means finish or onDestroy has already run, so a result arriving afterwards
        // is dropped.
        if (this.openInfoTask != null) {
            if (openInfo == null) {
                loadingView.showNetError();
                // Retry clicks land in onClick, which shows loading again and calls loadOpenInfo.
                loadingView.setRetryButtonOnClickListener(this);
            } else {
                loadingView.hideWithAnimation();
                RecommendItemRouter.dispatchItemWithStats(openInfo.open_info, this, null, OpenBlockType.OpenDefault, pos, posId);
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        finish(); // call finish when page paused, but not stopped (if any other activity was started, even if the new activity is transparency, the page get paused)
    }

    @Override
    public void finish() {
        // Disables the closing transition except on EMUI ROMs, where the default animation is
        // kept.
        if (!RomUtils.isEmui()) {
            overridePendingTransition(0, 0);
        }
        super.finish();
        // Cancelling and clearing the field stops the task and makes onOpenInfoLoaded ignore any
        // late result.
        if (this.openInfoTask != null) {
            openInfoTask.cancel(true);
            this.openInfoTask = null;
        }
        // The view is hidden at once and released; onDestroy then finds these fields null and
        // skips its own cleanup.
        if (loadingView != null) {
            loadingView.hideImmediately();
            loadingView = null;
        }
        this.openDetailUrl = null;
    }

    @Override
    public void onClick(View v) {
        loadingView.showLoading();
        loadOpenInfo();
    }

    /**
     * Repeats finish's cleanup for the case where the activity is destroyed without finish having
     * run, using an animated hide instead.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.openDetailUrl = null;
        if(this.openInfoTask != null){
            this.openInfoTask.cancel(true);
            this.openInfoTask = null;
        }
        if(loadingView != null){
            loadingView.hideWithAnimation();
            loadingView = null;
        }
    }
}
