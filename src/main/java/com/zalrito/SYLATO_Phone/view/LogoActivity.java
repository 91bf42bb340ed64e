/*
 * Launch screen that hands off to BoxViewActivity. When the base class calls onLaunchReady, it
 * requests the cover and starts the launch-completion, update and ad-schedule tasks; the cover
 * request answers through onResult, which starts BoxViewActivity with the cover flag and finishes
 * this screen. Timing marks kept in CoverManager span this screen and the next one. The back key
 * is swallowed while the screen is up, and onDestroy disposes of any cover request still held.
 */
package com.zalrito.SYLATO_Phone.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.launcher.AppLaunchBaseActivity;
import com.zalrito.SYLATO_Phone.launcher.CoverRequestTask;
import com.zalrito.SYLATO_Phone.launcher.LaunchChecker;
import com.zalrito.SYLATO_Phone.launcher.LaunchCompletionTask;
import com.zalrito.SYLATO_Phone.launcher.LaunchLogger;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleVideoPlayController;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.cover.CoverManager;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceLoader;
import com.zalrito.SYLATO_Phone.view.pushpro.AdScheduleTask;
import com.zalrito.SYLATO_Phone.view.update.AppUpdateTask;
import com.sylato.support.imerssive.ImmersiveHelper;

public class LogoActivity extends AppLaunchBaseActivity implements CoverRequestTask.ResultCallback {
    private static final String TAG = "LogoActivity";
    private CoverRequestTask launchManager;

    static {
        // Posts to the main looper so that Class.forName initializes AsyncTask and class c on the
        // main thread, whatever thread loads LogoActivity; anything their static initializers set
        // up is created on that thread.
        Looper mainLooper = Looper.getMainLooper();
        new Handler(mainLooper).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Class.forName("android.os.AsyncTask");
                    Class.forName("com.zalrito.SYLATO_Phone.view.components.c");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts the stay timer that onResult ends with recordEndTimeOnce.
        CoverManager.getInstance().recordStartTime("logo_activity_stay");

        // On the finish path the base class is still created, through performCreate, but no
        // launch or cover request starts.
        if (LaunchChecker.isRestartedFromLauncher(this)) {
            super.performCreate(savedInstanceState);
            finish();
            return;
        }
        // Full screen is set on the window before the base onCreate runs.
        ImmersiveHelper.setFullScreen(getWindow());
        super.onCreate(savedInstanceState);
        ArticleVideoPlayController.setWaitInsteadTraffic(true);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LaunchLogger.log("LogoActivity onPostCreate");
    }

    @Override
    public void onAttachedToWindow() {
        LaunchLogger.log("LogoActivity onAttachedToWindow");
        super.onAttachedToWindow();
    }

    /**
     * Runs once the base class finishes launch preparation. The cover request reports back to this
     * activity through onResult, the completion task runs on the thread pool, and the new-version
     * check flag is cleared before AppUpdateTask runs.
     */
    @Override
    public void onLaunchReady() {
        super.onLaunchReady();
        LaunchLogger.log("onCompleteLaunchPreparation in");
        // 启动封面请求
        launchManager = new CoverRequestTask(getApplicationContext());
        launchManager.requestCover(getApplicationContext(), this);

        ThreadPoolManager.getInstance().postTask(new LaunchCompletionTask(this));

        AppSettings.getInstance(this).saveStartCheckNewVersion(false);
        new AppUpdateTask(this).execute();
        AdScheduleTask.triggerAdTask(this, 0);
        LaunchLogger.log("onCompleteLaunchPreparation finish");
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming the back key release without calling super keeps the default back handling
        // from closing the launch screen while the cover is pending.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Disposes of the cover request along with the activity; nulling the field makes a second
        // call do nothing.
        if (launchManager != null) {
            launchManager.disposeRequest();
            launchManager = null;
        }
        super.onDestroy();
    }

    /**
     * isDeliverShowComplete becomes the isShowCover extra. The timing calls close this screen's
     * intervals and open logo_to_cover_show and logo_to_cover, which run on past the jump.
     */
    @Override
    public void onResult(boolean isDeliverShowComplete) {
        LaunchLogger.log("jumpNextPage in");
        forwardNextPage(isDeliverShowComplete);
        LaunchLogger.log("jumpNextPage finish");

        CoverManager.getInstance().recordEndTime("logo_activity_show");
        CoverManager.getInstance().recordEndTimeOnce("logo_activity_stay", true);

        CoverManager.getInstance().recordStartTime("logo_to_cover_show");
        CoverManager.getInstance().recordStartTime("logo_to_cover");
    }

    private void forwardNextPage(boolean isShowCover) {
        Intent jumpIntent = new Intent();
        jumpIntent.setClass(this, BoxViewActivity.class);
        // Marks where the cover request came from; isThemeMessage is copied from the launch intent
        // and defaults to false.
        jumpIntent.putExtra("where_are_cover_from_flag", 1);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            jumpIntent.putExtra("isThemeMessage", extras.getBoolean("isThemeMessage", false));
        }
        CoverResourceLoader.log("forwardNextPage: " + isShowCover);
        jumpIntent.putExtra("isShowCover", isShowCover);
        startActivity(jumpIntent);
        // Zero animations make the switch instant, and finish() removes the launch screen so back
        // from BoxViewActivity doesn't return here.
        overridePendingTransition(0, 0);
        finish();
    }
}
