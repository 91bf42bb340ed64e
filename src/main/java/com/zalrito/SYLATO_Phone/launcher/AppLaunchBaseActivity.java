/*
 * Base launcher activity that hands its lifecycle events to a LaunchTaskRunner and also serves as
 * that runner's callback. onCreate attaches the runner and starts process init before the platform
 * onCreate runs, then sets the fixed launcher layout and registers for EventBus events. Window
 * attach, permission results, activity results and StartEvent each feed the runner, which in turn
 * asks this class to show the privacy dialog or tells it the launch is ready. onDestroy releases
 * the runner and unregisters from EventBus.
 */
package com.zalrito.SYLATO_Phone.launcher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.StartEvent;
import com.zalrito.SYLATO_Phone.utils.SystemUtils;
import com.zalrito.SYLATO_Phone.view.boxview.AppPrivateInfoDialogFragment;

import de.greenrobot.event.EventBus;

/**
 * info 启动流程
 */
@SuppressLint("Registered")
public class AppLaunchBaseActivity extends AppCompatActivity implements LaunchTaskRunner.PrivacyCallback {
    @NonNull
    private final LaunchTaskRunner taskRunner = new LaunchTaskRunner();

    public final void onClickNextGrant(View v) {
    }

    // 布局由基类统一设置，子类的设置被忽略
    @Override
    public void setContentView(int contentResId) {
    }

    @Override
    public void setContentView(View view) {
    }

    /**
     * Calls AppCompatActivity's onCreate directly, skipping the runner setup, layout and EventBus
     * registration that onCreate below performs.
     */
    @CallSuper
    protected void performCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @CallSuper
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchLogger.log("LogoActivity onCreate");
        // The runner must be attached first, because runPreExecuteTask returns at once while its
        // activity or listener is null.
        taskRunner.attach(this, this);
        taskRunner.runPreExecuteTask();

        super.onCreate(savedInstanceState);
        // Goes through super because this class's own setContentView overrides do nothing.
        super.setContentView(R.layout.activity_launcher_layout);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @CallSuper
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        taskRunner.checkAfterAttach();
    }

    @CallSuper
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        taskRunner.onPermissionResult(requestCode, permissions, grantResults);
    }

    @CallSuper
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        taskRunner.handleActivityResult(requestCode, resultCode, data);
    }

    @CallSuper
    @Override
    public void showPrivacyDialog() {
        new AppPrivateInfoDialogFragment().show(getSupportFragmentManager(), "");
    }

    /**
     * EventBus delivers StartEvent here on the main thread, and it resumes the post-permission
     * step that checkAfterAttach left waiting.
     */
    public void onEventMainThread(StartEvent event) {
        taskRunner.onTaskAfterBrowse();
    }

    @Override
    @CallSuper
    public void onLaunchReady() {
        // Runs once the runner's pending count reaches zero, and the shortcut is broadcast only if
        // none is recorded as created.
        new ShortcutInstaller(this).createShortcut();
        SystemUtils.recordDailyPushAuth(getApplicationContext());
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        // Releasing first drops the runner's activity and listener, so an init task that completes
        // later cannot call back into this destroyed activity.
        taskRunner.release();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
