/*
 * Turns a detected phone shake into opening the page of a selected shake entry. A caller hands in
 * candidate entries with setShakeInfoList, and selectShakeInfo, which acts only when the fragment
 * shows itemSubAndHot, keeps the first entry whose time window is open and may call startShake at
 * once. startShake registers the sensor listener and shows an indefinite snackbar. The second
 * strong reading, or the snackbar action, leads to finishShake, which drops the entry and saves it
 * on a pool thread. stopShake unregisters the listener and dismisses the snackbar, and these
 * methods also set the shared LoadingStateManager flags that startShake checks.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.InteractionManager;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ShakeInfoModel;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.snackbar.Snackbar;
import com.zalrito.SYLATO_Phone.view.components.snackbar.SnackbarManager;
import com.zalrito.SYLATO_Phone.view.components.snackbar.listeners.ActionCallback;
import com.zalrito.SYLATO_Phone.view.components.snackbar.listeners.ShowCallback;

import java.util.List;

public class ShakeController {
    private Context context;
    /**
     * Compared with the acceleration magnitude in m/s²; for example readings (12, 16, 0) give
     * exactly 20, which counts because only values below 20 are ignored.
     */
    private final int shakeThreshold = 20;
    /**
     * Strong readings are counted with no reset on weaker ones, so any two strong readings
     * trigger, however far apart, until stopShake clears shakeCount.
     */
    private final int shakeTriggerCount = 2;
    private SensorEventListener shakeListener;
    private SensorManager sensorManager;
    private Vibrator vibrator;
    private int shakeCount = 0;
    /**
     * Set through setSuppressed; while true, finishShake clears the loading flags but keeps the
     * current entry in place.
     */
    private boolean suppressed = false;
    private ShakeInfoModel shakeInfo;
    /**
     * Held by reference, so removeShakeInfo removes entries from the very list the caller passed
     * in.
     */
    private List<ShakeInfoModel> shakeInfoList;

    public ShakeController(@NonNull Context context) {
        this.context = context;
        this.shakeListener = new SensorEventListener() {

            // Counts strong readings, and on the second one, if an entry is selected, sends its
            // shake stat URL, opens its page, vibrates and finishes the entry.
            @Override
            public void onSensorChanged(SensorEvent event) {
                // 传感器信息改变时执行该方法
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                // With the linear acceleration sensor gravity is excluded; with the accelerometer
                // fallback the magnitude also includes gravity, about 9.8 at rest.
                double distance = Math.sqrt(x * x + y * y + z * z);
                // 加速度大于某个值就是摇动手机
                if (distance < shakeThreshold) {
                    // 没有摇动
                    return;
                }
                shakeCount++;
                // Equality rather than at-least means this fires once per count run; later
                // readings push shakeCount past 2 until stopShake resets it.
                if (shakeCount == shakeTriggerCount) {
                    //满足摇动次数
                    if (shakeInfo == null) {
                        return;
                    }
                    // A local reference is kept because finishShake clears the field.
                    ShakeInfoModel shakeInfoClone = shakeInfo;
                    String shakeStatUrl = shakeInfoClone.getStat_shake_url();
                    if (!TextUtils.isEmpty(shakeStatUrl)) {
                        EventStatManager.getInstance(ShakeController.this.context.getApplicationContext()).send(shakeStatUrl);
                    }
                    //打开摇一摇对应的页面
                    RecommendItemRouter.openShake(ShakeController.this.context, shakeInfoClone);
                    //震动一下手机
                    long[] pattern = {0, 200, 300, 200};// 停止 开启 停止 开启
                    if (vibrator == null) {
                        vibrator = (Vibrator) ShakeController.this.context.getSystemService(Context.VIBRATOR_SERVICE);
                    }
                    if (vibrator != null) {
                        // The pattern alternates off and on durations in milliseconds, starting
                        // with a 0 ms delay; repeat index -1 plays it once.
                        vibrator.vibrate(pattern, -1);
                    }
                    finishShake();
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
    }

    /**
     * 选取当前有效的摇一摇元素
     * @param hotdailyFragment 当前的tab页面
     * @param isAutoStartWhenShakeInfoFound 找到有效元素时是否立刻开始
     */
    public void selectShakeInfo(final TabFragment hotdailyFragment, boolean isAutoStartWhenShakeInfoFound) {
        // A null fragment or any tab other than itemSubAndHot leaves the current entry and the
        // loading flags untouched.
        if (hotdailyFragment == null || !TabType.itemSubAndHot.equals(hotdailyFragment.getCurrentTab())) {
            return;
        }
        // A null or empty list also leaves the previous entry and busy flag unchanged, since the
        // reset below sits inside this branch.
        if (shakeInfoList != null && !shakeInfoList.isEmpty()) {
            for (int i = 0; i< shakeInfoList.size(); i++) {
                ShakeInfoModel shakeInfo = shakeInfoList.get(i);
                // A null entry or one without a pk clears the current entry but the scan goes on;
                // an inactive entry is skipped without clearing.
                if (shakeInfo == null) {
                    this.shakeInfo = null;
                } else if (TextUtils.isEmpty(shakeInfo.getPk())) {
                    this.shakeInfo = null;
                } else if (isActive(shakeInfo)) {
                    // The first active entry wins and marks loading busy; later entries are not
                    // examined.
                    this.shakeInfo = shakeInfo;
                    LoadingStateManager.getInstance().setBusy(true);
                    if (isAutoStartWhenShakeInfoFound) {
                        startShake(hotdailyFragment);
                    }
                    return;
                }
            }
            // Reached only when no entry was active, so the entry is cleared and busy released.
            this.shakeInfo = null;
            LoadingStateManager.getInstance().setBusy(false);

        }
    }

    /**
     * 开启摇一摇监听
     */
    public void startShake(final TabFragment hotdailyFragment) {
        //当正在加载时不开启
        if (!LoadingStateManager.getInstance().isIdle()) {
            // Returns while the loading state is not idle, so no listener is registered and no
            // snackbar shown during a load.
            return;
        }
        //注册监听,首先使用线性加速度传感器，如果没有则使用加速度传感器
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
            if (sensor == null) {
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            if (sensorManager.registerListener(shakeListener, sensor,
                    SensorManager.SENSOR_DELAY_NORMAL)) {
                //设置加载状态
                LoadingStateManager.getInstance().setPaused(true);
                // The loading flags are set before the null check so that stopShake below can undo
                // them along with the registration.
                LoadingStateManager.getInstance().adjustLoading(true);
                //显示摇一摇snackbar
                if (shakeInfo == null) {
                    stopShake();
                    return;
                }

                ActionCallback actionCallback = new ActionCallback() {
                    @Override
                    public void onAction() {
                        // Tapping the snackbar action consumes the entry the same way a shake
                        // does.
                        finishShake();
                    }
                };

                // Showing the snackbar does not consume the entry; a shake or the action does.
                ShowCallback showCallback = new ShowCallback() {
                    @Override
                    public void onShow(Snackbar snackbar) {
                    }
                };

                Snackbar snackbar = Snackbar.make(context).setPosition(Snackbar.Gravity.BOTTOM)
                        .setMargins(context.getResources().getDimensionPixelSize(R.dimen.sb__margin_left), context.getResources().getDimensionPixelSize(R.dimen.sb__margin_top))
                        .setBackground(R.drawable.shake_snackbar_shape).setDuration(Snackbar.Duration.LENGTH_INDEFINITE)
                        .setIcon(R.drawable.shake_icon).setCloseIcon(R.drawable.shake_close).setCloseable(true)
                        .setSwipeToDismiss(false).setActionCallback(actionCallback).setShowCallback(showCallback);
                if (!TextUtils.isEmpty(shakeInfo.getText())) {
                    snackbar = snackbar.setText(shakeInfo.getText());
                } else {
                    snackbar = snackbar.setText(context.getString(R.string.shake_default_text));
                }
                if (hotdailyFragment != null) {
                    hotdailyFragment.scheduleTabRefresh();
                }
                SnackbarManager.show(snackbar);
                String shakeShowStatUrl = shakeInfo.getStat_read_url();
                if (!TextUtils.isEmpty(shakeShowStatUrl)) {
                    EventStatManager.getInstance(context.getApplicationContext()).send(shakeShowStatUrl);
                }
            }
        }
    }

    /**
     * 关闭摇一摇监听
     */
    public void stopShake() {
        //取消加载状态设置
        LoadingStateManager.getInstance().setPaused(false);
        shakeCount = 0;
        if (sensorManager != null) {// 取消监听器
            sensorManager.unregisterListener(shakeListener);
        }
        //关闭snackbar
        SnackbarManager.dismiss();
        //设置刷新tab状态
        LoadingStateManager.getInstance().adjustLoading(false);
    }

    /**
     * 是否处于有效时间内
     *
     * @param shakeInfo 摇一摇信息
     * @return 在有效时间内且有web信息时为true
     */
    private boolean isActive(ShakeInfoModel shakeInfo) {
        // Times are parsed as seconds since the epoch and compared inclusively with the current
        // second; unparsable or null values, or a null web, give false. For example start 1000,
        // end 2000 and now 1500 give true, while now 2001 gives false.
        long start;
        long end;
        try {
            start = Long.parseLong(shakeInfo.getStart_time());
            end = Long.parseLong(shakeInfo.getEnd_time());
        } catch (Exception e) {
            return false;
        }
        long now = System.currentTimeMillis() / 1000;
        if (start <= now && end >= now && shakeInfo.getWeb() != null) {
            return true;
        }
        return false;
    }

    /**
     * 摇一摇显示或者点击结束
     */
    private void finishShake() {
        //取消tab刷新状态
        LoadingStateManager.getInstance().setBusy(false);
        // The loading flags are released even when suppressed; only the removal, clearing and
        // saving below are skipped.
        LoadingStateManager.getInstance().adjustLoading(false);
        //当前是否停止
        if (suppressed) {
            return;
        }
        //解除绑定
        if (shakeInfo != null) {
            removeShakeInfo(shakeInfo.getPk());
        }
        // The entry is captured before the field is cleared so the pool task saves this entry, not
        // a later one.
        final ShakeInfoModel finishedShakeInfo = shakeInfo;
        shakeInfo = null;
        final Context appContext = ShakeController.this.context.getApplicationContext();
        // 子线程保存摇一摇结果
        ThreadPoolManager.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                new InteractionManager(appContext).saveShake(finishedShakeInfo);
            }
        });
    }

    /**
     * 从shakeInfoList删除
     * @param pk 要删除的摇一摇信息的pk
     */
    private void removeShakeInfo(String pk) {
        // Removes every entry with the given pk, not just the first; a null list or empty pk does
        // nothing.
        if(shakeInfoList == null || TextUtils.isEmpty(pk)){
            return;
        }
        for (int i = 0; i< shakeInfoList.size(); i++) {
            ShakeInfoModel shakeInfo = shakeInfoList.get(i);
            if(shakeInfo != null && pk.equals(shakeInfo.getPk())){
                shakeInfoList.remove(i);
                // Stepping back re-checks the element shifted into this slot: removing index 0 of
                // [A, B, C] where A and B share the pk moves B to 0, which is then tested.
                i--;
            }
        }
    }

    /**
     * 设置当前是否抑制摇一摇开启
     * @param suppressed 是否抑制
     */
    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    /**
     * 获取当前的摇一摇信息
     * @return 当前的摇一摇信息
     */
    public ShakeInfoModel getShakeInfo() {
        return shakeInfo;
    }

    /**
     * 设置列表信息
     * @param shakeInfoList 摇一摇信息列表
     */
    public void setShakeInfoList(List<ShakeInfoModel> shakeInfoList) {
        this.shakeInfoList = shakeInfoList;
    }

    /**
     * 释放资源
     */
    public void release() {
        // stopShake unregisters through shakeListener, so it should run before this clears the
        // field.
        this.context = null;
        this.shakeListener = null;
    }
}
