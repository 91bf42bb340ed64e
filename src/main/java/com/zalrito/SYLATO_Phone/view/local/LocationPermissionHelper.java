/*
 * Guides the user through allowing location for the local tab: requestLocationPermission either
 * shows a yes/no tip dialog or runs the caller's callback at once. Accepting, a granted system
 * permission reported through onPermissionResult, or a granted fine-location permission seen in
 * onActivityResult all lead to onLocationGranted, which stores the local-tab permission, refreshes
 * the local tab and runs the saved callback. The instance keeps the fragment, activity, callback
 * and dialogs between these calls, and release drops them. The static getLocationState derives the
 * state from launch and permission preferences and is shared with AppStyleHelper.
 */
package com.zalrito.SYLATO_Phone.view.local;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.storage.PermissionPrefs;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.TabFragment;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 定位权限帮助类
 *
 */
public final class LocationPermissionHelper implements YesNoDialogFragment.OnYesNoClickListener {
    // 申请权限requestCode
    public static int locationRequestCode = 33;
    //权限申请结果是否收到
    public static final AtomicBoolean  permissionResultReceived = new AtomicBoolean(false);

    // 当前对应的TabFragment
    @Nullable private TabFragment tabFragment;
    /**
     * Set only when the fragment's host is a BoxViewActivity; every result handler returns early
     * while it is null.
     */
    @Nullable private BoxViewActivity activity;
    @Nullable private Runnable onGranted;
    @Nullable private AlertDialog tipDialog;
    @Nullable private YesNoDialogFragment yesNoDialog;


    public void requestLocationPermission(boolean isToLocalTab,
                                        @NonNull TabFragment newTabFragment, @NonNull Runnable callback) {
        tabFragment = newTabFragment;
        if (tabFragment.getActivity() instanceof BoxViewActivity) {
            activity = (BoxViewActivity)tabFragment.getActivity();
        }
        onGranted = callback;
        log("ensurePermission isToLocalTab: " + isToLocalTab);
        // 是否需要申请定位权限
        boolean needAskGDCaRectification = LocationPermissionHelper.getLocationState() != 2;
        // The dialog is shown only when going to the local tab, the state is 1 (browsing) or -1,
        // and a BoxViewActivity host exists; otherwise the callback runs right away, for example
        // when the state is already 2.
        if (isToLocalTab && needAskGDCaRectification && activity != null) {
            // 弹出定位授权提示
            yesNoDialog = new YesNoDialogFragment();
            yesNoDialog.setMessageString(activity.getString(R.string.grant_location_tip));
            yesNoDialog.setYesText(activity.getString(R.string.allow_text));
            yesNoDialog.setNoText(activity.getString(R.string.refuse_text));
            yesNoDialog.setListener(this);
            yesNoDialog.setMessageGravity(Gravity.CENTER);
            yesNoDialog.setLineSpacing(activity.getResources().getDimensionPixelOffset(R.dimen.list_item_title_linespacingextra));
            yesNoDialog.show(activity.getSupportFragmentManager(), YesNoDialogFragment.YES_NO_DIALOG_TAG);
        } else {
            callback.run();
        }
    }

    /**
     * To communicate with Activity, this method is for handling the permission result
     * that Android has granted or denied by user.
     */
    public void onPermissionResult(int requestCode, @NonNull String[] permissions,
                                   @NonNull int[] grantResults) {
        log("GDCaRectificationHelper in onRequestPermissionsResult requestCode: " + requestCode);

        // With no activity the result is ignored entirely, and permissionResultReceived is not
        // set.
        if(activity == null) return;
        permissionResultReceived.set(true);
        // 根据不同的code进行判断处理
        if (requestCode == locationRequestCode) {
            // update for permission
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
                onLocationGranted();
            } else {
                PermissionHelper.onPermissionDenied(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        } else {
            // Results for any other request code drop the pending callback so it cannot run later.
            onGranted = null;
        }
    }

    /**
     * Releases the references to the activity, the fragment and the callback.
     */
    public void release() {
        if(yesNoDialog != null) {
            // Detaching the listener keeps clicks on a still-visible dialog from reaching this
            // helper after release.
            yesNoDialog.setListener(null);
        }
        activity = null;
        onGranted = null;
        tabFragment = null;
    }

    /**
     * When the user already granted us permissions, we will trigger the callback which is
     * up to the logic related with business.
     */
    private void onLocationGranted() {
        if(activity == null) return;
        // The flag is stored first so getLocationState reports 2 from now on, before the tab
        // refreshes and the callback runs.
        PermissionPrefs.getInstance(activity).setLocalTabPermitted(true);
        activity.refreshLocalTab(false);
        if (onGranted != null) {
            onGranted.run();
        }
    }

    @Override public void onYesButtonClick(View v) {
        // Accepting the tip marks location as granted directly, without a system permission
        // request here.
        onLocationGranted();
    }

    @Override public void onNoButtonClick(View v) {
    }

    @Override public void onCloseButtonClick(View v) { }

    /**
     * Called with the activity result; treats the location as granted
     * once the fine location permission has been granted.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activity == null) return;
        if (requestCode == locationRequestCode &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            onLocationGranted();
        }
    }

    /**
     * 获取用户定位状态：(只是会获取当前的状态，不会标记任何事情)
     *
     * @return <p> <b>1</b>: 浏览模式</p>
     *          <p> <b>2</b>: 已点亮过本地小区中心</p>
     *          <p> <b>-1</b>: 其他情况</p>
     */
    public static int getLocationState() {
        final Context context = SYLATOApplication.getInstance();
        LocationPermissionHelper.log(" hasSelectMerelyBrowsing: " + LaunchPreferences.getInstance(context).isMerelyBrowsing());
        // Browsing mode is checked first, so it yields 1 even when the local tab was already
        // permitted.
        if (LaunchPreferences.getInstance(context).isMerelyBrowsing()) {
            // 是否选择浏览模式
            return 1;
        }
        if (PermissionPrefs.getInstance(context).isLocalTabPermitted()) {
            // 是否点亮过本地小区中心
            return 2;
        }
        return -1;
    }

    public static void log(String s){
    }
}
