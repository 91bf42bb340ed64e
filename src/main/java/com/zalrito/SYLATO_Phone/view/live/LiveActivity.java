/*
 * Hosts a LiveFragment for a live page and switches it between portrait and landscape full screen.
 * Full screen changes in three ways: a type 16 FullScreenEvent on the EventBus (the back key posts
 * one in landscape), device tilt seen by an OrientationEventListener, and configuration changes,
 * which bring the fragment's full-screen flag in line with the real orientation. skipConfigChange
 * links the first and the last: a toggle marks the next configuration change as already handled.
 * Read time runs from each onResume and is reported with the pos and pos_id extras on a Home press
 * and on destroy.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.stat.ReadStatReporter;
import com.zalrito.SYLATO_Phone.model.apimodel.ADLiveInfoModel;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.video.FullScreenEvent;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.sylato.support.imerssive.ImmersiveExempt;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class LiveActivity extends BaseActivity implements ImmersiveExempt {
    /**
     * Last angle bucket chosen by the orientation listener. 0 means the angle was not within 10
     * degrees of a right angle; later code only checks for 0, 1 and anything other than 1.
     */
    private int requestedMode = 1;
    /**
     * Compared in onConfigurationChanged so the full-screen sync runs only when the orientation
     * really changed.
     */
    private int lastOrientation = Configuration.ORIENTATION_PORTRAIT;//上一次的orientation

    private long lastToggleTime;//上一次点击切换全屏的时间
    /**
     * Milliseconds; a type 16 event within this time of the last accepted one is dropped.
     */
    private int minToggleInterval = 1000;//屏幕切换最小间隔

    /**
     * Set just before toggleFullScreen changes the orientation, so the configuration change that
     * follows does not redo the sync.
     */
    private boolean skipConfigChange;//是否跳过configChange事件

    LiveFragment fragment;
    //阅读时长计算
    private long resumeTime;
    private String position;
    private String posId;

    private OrientationEventListener orientationListener;

    /**
     * The keys must match what onCreate reads ("pos", "pos_id") and the key LiveFragment reads for
     * the model.
     */
    public static Intent newIntent(Context context, ADLiveInfoModel ADLiveInfoModel, String pos, String posId) {
        Intent intent = new Intent(context, LiveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(LiveFragment.articleLiveModelKey, ADLiveInfoModel);
        bundle.putString("pos", pos);
        bundle.putString("pos_id", posId);
        intent.putExtras(bundle);
        return intent;
    }


    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_layout);
        Bundle bundle = getIntent().getExtras();
        // An intent with no extras makes getExtras return null and these lines throw, so launch
        // through newIntent.
        position = bundle.getString("pos");
        posId = bundle.getString("pos_id");
        // After recreation the fragment manager has already restored the fragment in the
        // container, so a new one is created only when none is found.
        fragment = (LiveFragment) this.getSupportFragmentManager().findFragmentById(R.id.container);
        if(fragment == null){
            // The fragment gets the same extras so it can read the model. A fragment restored in
            // the container is kept, with its state.
            fragment = LiveFragment.newInstance(getIntent() == null ? null : getIntent().getExtras());
            this.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }

        //实例化方向监听
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (fragment == null) return;
                // A value of 0 from the system setting is treated as auto-rotation off.
                int autoRotate = SystemUtils2.getAutoRotationSetting(getApplicationContext());
                //系统自动旋转关闭时，仅在全屏状态下响应旋转
                if (autoRotate == 0) {
                    if (fragment.isFullScreen()) {
                        // With system rotation off, full screen still follows the sensor by acting
                        // as if rotation were on. Otherwise any orientation lock is released and
                        // the event is ignored.
                        autoRotate = 1;
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        autoRotate = 0;
                    }
                }

                //已处于传感器方向模式、自动旋转关闭或方向未知时不处理
                int currentRequestedOrientation = getRequestedOrientation();
                if (currentRequestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR || autoRotate == 0 || orientation == -1) {
                    return;
                }

                // Each bucket is 20 degrees wide around 0, 90, 180 or 270. For example, 85 gives
                // 6, 355 gives 1 and 45 gives 0, which is ignored.
                if (orientation > 350 || orientation < 10) {

                    requestedMode = 1;
                } else if (orientation < 100 && orientation > 80) {
                    requestedMode = 6;
                } else if (orientation < 190 && orientation > 170) {
                    requestedMode = 3;
                } else if (orientation < 280 && orientation > 260) {
                    requestedMode = 8;
                } else {
                    requestedMode = 0;
                }

                if (requestedMode == 0) {//指定角度方向不响应
                    return;
                }
                // Requesting a sensor mode and then SENSOR releases the fixed orientation that
                // toggleFullScreen set. After that, the SENSOR check above returns early until a
                // fixed orientation is requested again.
                if (fragment.isFullScreen() && requestedMode != 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else if (!fragment.isFullScreen() && requestedMode == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        };
        // Stays enabled for the whole life of the activity; onDestroy disables it and clears the
        // field.
        orientationListener.enable();
    }

    /**
     * Returns null once onDestroy has run.
     */
    @Nullable
    public OrientationEventListener getOrientationListener() {
        return orientationListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(fragment != null) {
            // Passes results on to the fragment as well.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LiveParamCache.clearAll();
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        // Runs after super.onDestroy; it only needs the fragment field and the stored resumeTime.
        reportReadTime();
    }

    /**
     * Only type 16 events toggle. A second one 600 ms after an accepted one is dropped by the 1000
     * ms interval.
     */
    public void onEventMainThread(FullScreenEvent event) {
        //落地页切换全屏
        if (ActivityStateChecker.isActivityActive(this)) {
            return;
        }
        if (event.type == 16) {
            long now = System.currentTimeMillis();
            if (now - lastToggleTime < minToggleInterval) {
                return;
            }
            lastToggleTime = now;
            // The setRequestedOrientation call inside toggleFullScreen causes a configuration
            // change; this flag stops onConfigurationChanged from running the sync a second time.
            skipConfigChange = true;
            toggleFullScreen();
        }
    }

    //点击全屏按钮，强制转屏
    @SuppressLint("SourceLockedOrientationActivity")
    public void toggleFullScreen() {
        // The hidey bar is set from the orientation before it flips. Landscape leaves full screen
        // and locks portrait; portrait enters full screen and locks landscape. A fixed lock is not
        // SENSOR, so the orientation listener keeps responding.
        toggleHideyBar(isLandscape());
        if (isLandscape()) {
            quitFullScreen();
            if (fragment != null) {
                fragment.setFullScreen(false);
            }
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setFullScreen();
            if (fragment != null) {
                fragment.setFullScreen(true);
            }
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Reads the configuration currently applied, so it reflects the orientation before a requested
     * change has taken effect.
     */
    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    //点击返回键，退出全屏（只有在横屏的时候会响应）
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In multi-window mode the key gets default handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && isInMultiWindowMode()) {
            return super.onKeyDown(keyCode, event);
        }
        // The back key in landscape posts the event instead of calling toggleFullScreen directly,
        // so it goes through the same debounce. The key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && isLandscape()) {
            EventBus.getDefault().post(new FullScreenEvent(16, null));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //屏幕转屏事件监听
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // In multi-window mode orientation changes do not touch full screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && isInMultiWindowMode()) {
            super.onConfigurationChanged(newConfig);
            return;
        }
        if (newConfig.orientation != lastOrientation) {
            // Rotations that did not come from a toggle, such as those set by the orientation
            // listener, bring the bars and the fragment's flag in line with the new orientation.
            if (fragment != null && !skipConfigChange) {
                toggleHideyBar(isLandscape());
                if (isLandscape()) {
                    setFullScreen();
                } else {
                    quitFullScreen();
                }
                fragment.setFullScreen(isLandscape());
            }
        }
        // Cleared after every configuration change, so one toggle skips at most one change.
        skipConfigChange = false;
        lastOrientation = newConfig.orientation;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied right after finish.
        ActivityTransitions.applyPushRightOut(this);
    }

    //阅读时长计算
    @Override
    protected void onResume() {
        super.onResume();
        // Start of the read interval that reportReadTime measures.
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void doOnHomePressed() {
        super.doOnHomePressed();
        reportReadTime();
    }

    private void reportReadTime() {
        if (fragment == null) {
            return;
        }
        String readLastUrl = fragment.getStatUrl();
        if (TextUtils.isEmpty(readLastUrl)) {
            return;
        }
        // Rounds elapsed time up to whole seconds: 2500 ms gives 3, 1 ms gives 1 and 0 ms gives 0.
        int readLast = (int) Math.ceil((System.currentTimeMillis() - resumeTime) * 1.0f / 1000);
        HashMap<String, String> paramsMap = ApiParamsUtils.getDefaultParams(this);
        paramsMap.put("readlast", String.valueOf(readLast));
        if (!TextUtils.isEmpty(position)) {
            paramsMap.put("pos", position);
        }
        if (!TextUtils.isEmpty(posId)) {
            paramsMap.put("pos_id", posId);
        }
        // Sent to the stat URL that the fragment supplies.
        ReadStatReporter.sendStat(this, readLastUrl, paramsMap);
    }
}
