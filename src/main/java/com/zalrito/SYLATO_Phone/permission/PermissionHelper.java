/*
 * Checks, requests and explains Android runtime permissions, using small per-permission counters
 * in AppSettings to limit how often each kind of prompt appears. When a check finds a permission
 * missing, requestPermissionsWithTip first tries a system request through
 * requestMissingPermissions and doRequestPermissions, which also shows the intro card from
 * PermissionNotifier. If no system request was sent, it falls back to a settings dialog per
 * missing permission via showSettingsDialog. The static rationaleDialog and dialogShowing fields
 * are shared by every caller and stop a new settings dialog from being built while one is tracked.
 * Below Android M, hasPermission reports true and no system request is made.
 */
package com.zalrito.SYLATO_Phone.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.storage.PermissionPrefs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 权限相关的工具类
 */
@TargetApi(value = Build.VERSION_CODES.M)
public class PermissionHelper {

    /**
     * The settings dialog currently tracked. It is set when showSettingsDialog shows one and
     * cleared by the dialog's dismiss listener or by reset(). While it is non-null, further
     * showSettingsDialog calls return true without showing anything.
     */
    private static AlertDialog rationaleDialog;
    private static final String[] requiredPermissions = new String[]{Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * True from the moment a settings dialog is shown until either of its buttons is pressed or
     * reset() runs; callers read it through isDialogShowing().
     */
    private static boolean dialogShowing = false;

    /**
     * @param grantResults permission request return value
     * @return true if all the specified grantResults have been granted.
     */
    public static boolean allGranted(int[] grantResults) {
        // A null array counts as not granted, while an empty array skips the loop and yields true.
        if (grantResults == null) {
            return false;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * 记录权限请求的结果
     *
     * @param context      上下文
     * @param permissions  权限
     * @param grantResults 权限请求结果
     */
    public static void saveGrantResults(Context context, String[] permissions, int[] grantResults) {
        // Results are paired with permissions by index, so any missing input or a length mismatch
        // drops the whole batch rather than storing misaligned pairs.
        if (context == null
                || permissions == null
                || grantResults == null
                || permissions.length == 0
                || permissions.length != grantResults.length) {
            return;
        }

        SharedPreferences prefs = AppSettings.getInstance(context).getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < permissions.length; i++) {
            // Each result is stored under the permission name itself, e.g.
            // android.permission.CAMERA maps to PERMISSION_DENIED (-1); apply() writes
            // asynchronously.
            editor.putInt(permissions[i], grantResults[i]);
        }
        editor.apply();
    }

    public static boolean hasPhonePermission(Context context) {
        return hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean hasLocationPermission(Context context) {
        // Only fine location is checked, so an app holding just coarse location reports false
        // here.
        return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasStoragePermission(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasCameraPermission(Context context) {
        // A granted permission is not enough: the camera must also actually open, so this call
        // briefly opens and releases the hardware.
        boolean hasPermission = hasPermission(context, Manifest.permission.CAMERA);
        if (hasPermission) {
            hasPermission = canOpenCamera();
        }
        return hasPermission;
    }

    /**
     * Probes the default camera by opening it and writing back its own parameters. Any exception
     * during open or parameter access reports false, and the finally block releases the camera on
     * both paths.
     */
    static boolean canOpenCamera() {
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters mParameters = camera.getParameters();
            camera.setParameters(mParameters);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
        return true;
    }


    /**
     * {@link #checkStoragePermissionWithTip(Activity, int, int, String)}
     */
    public static boolean checkStoragePermission(Activity activity, int requestCode, int requestLimitCount) {
        return checkStoragePermissionWithTip(activity, requestCode, requestLimitCount, null);
    }

    /**
     * 检查存储写入权限，如果存在权限则返回 true；否则会主动发起权限申请，同时返回 false。
     *
     * @param activity          Activity 对象，用以检查权限。
     * @param requestCode       请求码。
     * @param requestLimitCount 该业务内的权限申请标识，与权限名一起组成提示框的计数 key；-1 表示不限制。
     * @param builderTip        该业务内的额外提示信息，可能为 null。
     * @return true o 已有该权限；false o 无权限，正在主动发起申请权限的操作。
     */
    public static boolean checkStoragePermissionWithTip(Activity activity, int requestCode, int requestLimitCount, String builderTip) {
        // This only starts the system request or settings dialog; the outcome arrives later in the
        // activity's result callbacks under requestCode.
        if (!hasStoragePermission(activity)) {
            requestPermissionsWithTip(activity, requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    requestLimitCount, builderTip);
            return false;
        }
        return true;
    }

    /**
     * 检查拍照权限，如果存在权限则返回 true；否则会主动发起权限申请，同时返回 false。
     *
     * @param activity    Activity 对象，用以检查权限。
     * @param requestCode 请求码。
     * @return true o 已有该权限；false o 无权限，正在主动发起申请权限的操作。
     */
    public static boolean checkCameraPermission(Activity activity, int requestCode) {
        if (!hasCameraPermission(activity)) {
            // Because consumeRequestCount starts each key at 1, a limit value of 1 lets the camera
            // settings dialog appear once for this key.
            int requestLimitCount = 1;
            requestPermissions(activity, requestCode, new String[]{Manifest.permission.CAMERA}, requestLimitCount);
            return false;
        }

        return true;
    }

    /**
     * {@link #checkCameraPermission(Activity, int)}，只是不限制前往设置的提示框的弹出次数。
     *
     * @return true o 已有该权限；false o 无权限，正在主动发起申请权限的操作。
     */
    public static boolean checkCameraPermissionSilently(Activity activity, int requestCode) {
        if (!hasCameraPermission(activity)) {
            // -1 makes isBlockedByCustom skip the counter, so the settings dialog can appear on
            // every call.
            int requestLimitCount = -1;
            requestPermissions(activity, requestCode, new String[]{Manifest.permission.CAMERA}, requestLimitCount);
            return false;
        }

        return true;
    }

    /* 权限请求次数控制  */

    /**
     * 权限请求次数控制，可以限制某项权限只能请求若干次
     *
     * @param context 上下文
     * @param key     权限请求次数的 key
     * @param judge   未使用
     * @return 返回剩余的请求次数（默认为 1），大于 0 时会减 1 并保存
     */
    public static int consumeRequestCount(final Context context, final String key, final String judge) {
        // 先取，再存
        int count = AppSettings.getInstance(context).getIntWithDefault(key, 1);
        // With nothing stored, the count defaults to 1: the first call returns 1 and saves 0, and
        // later calls return 0 and write nothing. Callers treat a result above 0 as leave to
        // prompt, so each key allows one prompt unless its value is rewritten elsewhere.
        if (count > 0) {
            AppSettings.getInstance(context).saveInteger(key, count - 1);
        }
        return count;
    }

    /**
     * return true if the given permission is granted.
     *
     * @param context    上下文
     * @param permission What permission may to be checked.
     * @return true if the given permission is granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        // 首先排除已经授权的情况
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Runtime permissions do not exist before Android M, so every permission is treated as
            // granted there.
            return true;
        }
        boolean[] permissionsStat = checkPermissions(context, permission);
        return permissionsStat != null
                && permissionsStat.length != 0
                && permissionsStat[0];
    }

    /**
     * Returns one flag per name, in the same order. The result is null for a null or empty list
     * and all false when the context is null. Any null or empty name gets false without asking the
     * system.
     */
    public static boolean[] checkPermissions(Context context, String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return null;
        }
        boolean[] permissionsStat = new boolean[permissions.length];
        if (null == context) {
            return permissionsStat;
        }

        // 检查是否允许
        for (int idx = 0; idx < permissions.length; ++idx) {
            permissionsStat[idx] = !TextUtils.isEmpty(permissions[idx])
                    && ContextCompat.checkSelfPermission(context, permissions[idx])
                    == PackageManager.PERMISSION_GRANTED;
        }

        return permissionsStat;
    }

    /**
     * {@link #requestPermissionsWithTip(Activity, int, String[], int, String)}
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, int requestLimitCount) {
        requestPermissionsWithTip(activity, requestCode, permissions, requestLimitCount, null);
    }

    /**
     * 请求权限；如果没有发起系统请求，则对仍未授权的权限弹出前往设置的提示框。
     *
     * @param activity          Activity 对象，用以检查权限。
     * @param requestCode       请求码。
     * @param requestLimitCount 该业务内的权限申请标识，与权限名一起组成提示框的计数 key；-1 表示总是弹出提示框。
     */
    public static void requestPermissionsWithTip(Activity activity, int requestCode, String[] permissions, int requestLimitCount, String builderTip) {
        // A null activity or an empty list does nothing. Otherwise a system request is tried
        // first, and only if none was sent does each still-missing permission get a settings
        // dialog.
        if (activity == null || permissions == null || permissions.length == 0) {
            return;
        }
        if (!requestMissingPermissions(activity, requestCode, permissions)) {
            //未发起系统请求，去设置里面开启
            for (String permission : permissions) {
                // Camera is judged by hasCameraPermission, which also needs the camera to open, so
                // a granted but unusable camera still gets the dialog. Since showSettingsDialog
                // returns early while a dialog is tracked, with two missing permissions only the
                // first one's dialog appears.
                if (permission != null
                        && permission.equals(Manifest.permission.CAMERA)
                        && !hasCameraPermission(activity)) {
                    showSettingsDialog(activity, permission, requestLimitCount, requestCode, builderTip);
                } else if (!PermissionHelper.hasPermission(activity, permission)) {
                    showSettingsDialog(activity, permission, requestLimitCount, requestCode, builderTip);
                }
            }
        }
    }

    /**
     * 更新权限
     * 检查对应的系统状态，保证只有在系统没被禁止的情况下才会进行二次请求。
     *
     * @param activity    activity
     * @param requestCode request code.
     * @param permissions 需要验证的权限
     * @return 如果请求了权限就返回 true，否则返回 false。
     */
    private static boolean requestMissingPermissions(Activity activity, int requestCode, String... permissions) {
        // 处理 Android M 以前的问题
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // There is no system permission dialog before M, so false sends the caller down the
            // settings-dialog path.
            return false;
        }

        if (activity == null || permissions == null || permissions.length == 0) {
            return false;
        }
        // A permission is kept only while its permissionsystemcount counter returns above 0, and
        // the check uses the count up. For CAMERA, the first call includes it and stores 0; a
        // later call leaves it out, so requestPermissionsWithTip goes on to the settings dialog.
        ArrayList<String> needRequestPermissions = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            // 只会请求那些被允许再次拉取请求授权的权限
            if (isBlockedBySystem(activity, permission)) {
                needRequestPermissions.add(permission);
            }
        }

        if (!needRequestPermissions.isEmpty()) {
            String[] requestPermissions = new String[needRequestPermissions.size()];
            needRequestPermissions.toArray(requestPermissions);

            // The result says whether a system request was started, not whether it was granted.
            return doRequestPermissions(activity, requestPermissions, requestCode);
        }

        return false;
    }

    public static boolean doRequestPermissions(@NonNull Activity activity, @NonNull String[] permissions, @IntRange(from = 0) int requestCode) {
        try {
            // ActivityCompat.requestPermissions only starts the system dialog and returns at once.
            // The check right after therefore sees the state before the user answers, and if
            // anything is missing the intro card is shown over the activity.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            boolean[] permissionsStat = checkPermissions(activity, permissions);
            boolean isAllGranted = true;
            for (boolean granted : permissionsStat) {
                isAllGranted = isAllGranted && granted;
            }
            if (!isAllGranted) {
                PermissionNotifier.getInstance().show(activity, permissions);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 显示权限申请界面，改为从本地开启权限
     *
     * @param activity     activity
     * @param permission   目前权限
     * @param requestCount 业务请求标识，-1 表示不限制
     * @param requestCode  request code
     */
    public static boolean showSettingsDialog(final Activity activity, final String permission, final int requestCount, final int requestCode, String builderTip) {
        // 首先排除已经授权的情况
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Returns true when a dialog is shown now or one is already tracked. Returns false
            // when none is shown: below M, or when the in-app counter for this permission and
            // requestCount is used up.
            return false;
        }

        // 确保只有一个
        if (rationaleDialog != null) {
            return true;
        }

        // The counter is consumed only when no dialog is tracked, so a call turned away by an open
        // dialog does not use up a prompt.
        if (!isBlockedByCustom(activity, permission, requestCount)) {
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.sylato_androidm_tip_title);
        // Storage and camera get their own message, and every other permission, location included,
        // gets the phone text. A non-empty builderTip then replaces it, since the later setMessage
        // wins.
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            builder.setMessage(R.string.sylato_permission_external_tip);
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            builder.setMessage(R.string.sylato_permission_camera_tip);
        } else {
            builder.setMessage(R.string.sylato_permission_phone_tip);
        }
        if (!TextUtils.isEmpty(builderTip)) {
            builder.setMessage(builderTip);
        }
        builder.setNegativeButton(R.string.sylato_permission_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel clears the flag and posts an EmptyPlaceholder event before dismissing;
                // the dismiss listener then clears rationaleDialog.
                dialogShowing = false;
                EventBus.getDefault().post(new EmptyPlaceholder());
                dialog.dismiss();
                if (Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.equals(permission)) {
                    AnalyticsManager.getInstance().trackEvent(activity, "BatteryWriteList", "dialog_dismiss");
                }
            }
        });
        builder.setPositiveButton(R.string.sylato_permission_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogShowing = false;
                // For ordinary permissions, OK opens this app's details page in system settings,
                // with the result returned to the activity under requestCode.
                if (!Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.equals(permission)) {
                    Uri uri = Uri.parse("package:" + activity.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    try {
                        // For the battery optimisation permission, OK opens the battery
                        // optimisation settings only if the app is not already exempt. A failure
                        // to start it is printed and swallowed.
                        if (!isIgnoringBatteryOptimizations2(activity)) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                            activity.startActivityForResult(intent, requestCode);
                            AnalyticsManager.getInstance().trackEvent(activity, "BatteryWriteList", "dialog_enter");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Not cancelable, so back presses and outside taps cannot close it. Only the two buttons
        // dismiss it, and both reset dialogShowing first.
        builder.setCancelable(false);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the reference here lets the next showSettingsDialog call build a new
                // dialog.
                rationaleDialog = null;
            }
        });

        // The dialog is stored before show(), so any call made while it is on screen hits the
        // early return above.
        rationaleDialog = builder.create();
        dialogShowing = true;
        rationaleDialog.show();
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isIgnoringBatteryOptimizations2(Activity activity) {
        boolean isIgnoring;
        // The PowerManager check does not exist before M, so the app is reported as exempt there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        String packageName = activity.getPackageName();
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName);
        return isIgnoring;
    }

    // 用于检测 OS 层面的权限申请是否仍被允许
    private static boolean isBlockedBySystem(final Context context, final String permission) {
        // The count key is a fixed prefix plus the permission name, e.g. permissionsystemcount +
        // android.permission.CAMERA gives permissionsystemcountandroid.permission.CAMERA.
        final String rawCountKey = "permissionsystemcount" + permission;
        final String rawDayKey = "systemlastday" + permission;
        return consumeRequestCount(context, rawCountKey, rawDayKey) > 0;
    }

    // 用于检测在 App 里的权限提示是否仍被允许
    private static boolean isBlockedByCustom(Context context, String permission, int requestCount) {
        // -1 means unlimited and consumes nothing. Any other value becomes part of the counter
        // key, e.g. 1 and CAMERA give 1android.permission.CAMERA, so different limit values keep
        // separate counters, each allowing one prompt.
        final boolean unlimited = requestCount == -1;
        if (unlimited) {
            return true;
        }

        final String rawCountKey = requestCount + permission;
        final String rawDayKey = "customlastday" + permission;
        return consumeRequestCount(context, rawCountKey, rawDayKey) > 0;
    }

    public static boolean isDialogShowing() {
        return dialogShowing;
    }

    /**
     * Forgets the settings dialog, so the next denied request may show it again.
     */
    public static void reset() {
        // Clears both pieces of state without dismissing any dialog on screen, so the next
        // showSettingsDialog call will build a new one.
        dialogShowing = false;
        rationaleDialog = null;
    }

    // ----------- 权限拒绝处理 -----------

    /**
     * - 用户拒绝权限时，记录一次权限请求。
     * - 用户永久（点击了不再提示）拒绝权限的时候，将该权限记为忽略。
     *
     * @param activity   上下文
     * @param permission 权限
     */
    public static void onPermissionDenied(final Activity activity, final String permission) {
        // When the system says no rationale should be shown, the permission is recorded as ignored
        // in PermissionPrefs. Otherwise any ignored record is removed, so a denial that can still
        // be asked again never stays marked as ignored.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // 用户永久拒绝权限
            PermissionPrefs.getInstance(activity).addIgnoredPermission(permission);
        } else {
            // 用户拒绝权限
            recordPermissionRequest(activity, permission);
        }
    }

    public static boolean isPermissionPermanentlyDenied(Activity activity, String permission) {
        // Both conditions must hold: the system must decline a rationale and PermissionPrefs must
        // hold an ignored record. A permission never passed to onPermissionDenied is therefore not
        // reported as permanently denied.
        final boolean disabled = !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                && PermissionPrefs.getInstance(activity)
                .isIgnoredPermission(permission);
        return disabled;
    }

    /**
     * 清除该权限的忽略记录。
     *
     * @param activity   Activity。
     * @param permission 要清除记录的权限。
     */
    public static void recordPermissionRequest(Activity activity, String permission) {
        // 清除忽略记录
        PermissionPrefs.getInstance(activity).removeIgnoredPermission(permission);
    }

}
