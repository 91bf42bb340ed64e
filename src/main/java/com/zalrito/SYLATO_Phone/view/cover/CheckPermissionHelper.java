/*
 * Requests one runtime permission for a Fragment and reports the outcome through a callback. If
 * the permission is already held, request answers at once; otherwise it asks the system and shows
 * PermissionNotifier. The host must forward its onRequestPermissionsResult here for the pending
 * callback to fire. A denial that PermissionHelper reports as permanent also opens a dialog that
 * leads to the app's settings page. The helper observes the fragment's lifecycle, and on destroy
 * it drops the fragment, activity, dialog and callback, after which calls return early.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.permission.PermissionNotifier;

/**
 * 开屏requestPermissions工具包装类
 */
public class CheckPermissionHelper implements LifecycleObserver {
    /**
     * Only results that arrive with this code are handled. The same value is reused as the request
     * code for the settings screen.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 10;

    @Nullable
    private PermissionCallback callback;
    @Nullable
    private FragmentActivity activity;
    @Nullable
    private Fragment fragment;
    @Nullable
    private PermissionType permissionType;
    @Nullable
    private AlertDialog dialog;

    public static CheckPermissionHelper create(@NonNull Fragment fragment) {
        return new CheckPermissionHelper(fragment);
    }

    /**
     * The activity is read only once, here. If the fragment is not yet attached, it is null, and
     * every later request does nothing and never calls the callback.
     */
    private CheckPermissionHelper(@NonNull Fragment fragment) {
        fragment.getLifecycle().addObserver(this);
        this.fragment = fragment;
        this.activity = fragment.getActivity();
    }

    public interface PermissionCallback {
        void onResult(boolean grant);
    }

    /**
     * Returns this for chaining. The callback is stored only when a system request is actually
     * made; an already granted permission is answered synchronously and leaves any earlier stored
     * callback in place.
     */
    public CheckPermissionHelper request(PermissionType type, PermissionCallback callback) {
        if (activity == null) {
            return this;
        }

        this.permissionType = type;

        if (PermissionHelper.hasPermission(activity, type.permission)) {
            callback.onResult(true);
            return this;
        }

        this.callback = callback;
        String[] permissions = new String[]{type.permission};
        if (fragment != null) {
            fragment.requestPermissions(permissions, REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_ASK_PERMISSIONS);
        }
        PermissionNotifier.getInstance().show(activity, permissions);
        return this;
    }

    /**
     * permissionType is cleared at the end, so a second result for the same request is ignored.
     * Results with other codes also clear it without calling back.
     */
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults
    ) {
        if (activity == null || permissionType == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    // On a permanent denial the rationale dialog is shown first, then
                    // PermissionHelper records the denial, and then the callback gets false.
                    if (PermissionHelper.isPermissionPermanentlyDenied(activity, permissionType.permission)) {
                        showRationaleDialog(REQUEST_CODE_ASK_PERMISSIONS, permissionType.messageRes);
                    }
                    PermissionHelper.onPermissionDenied(activity, permissionType.permission);
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
                break;
            default:
                break;
        }
        permissionType = null;
    }

    /**
     * Removing itself from the lifecycle and nulling the references stops this helper from holding
     * the fragment and activity. The dialog is dismissed so it does not outlive the window.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDetach(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
        this.fragment = null;
        this.activity = null;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        callback = null;
        permissionType = null;
    }

    /**
     * The dialog is kept in the field so that a later grant or destroy can dismiss it. The
     * positive button opens the settings page; the negative one only closes the dialog.
     */
    private void showRationaleDialog(final int requestCode, @StringRes int tip) {
        if (activity == null) {
            return;
        }

        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.sylato_androidm_tip_title)
                .setMessage(tip)
                .setPositiveButton(R.string.sylato_permission_dialog_ok, (di, which) -> {
                    di.dismiss();
                    openAppSettings(requestCode);
                })
                .setNegativeButton(R.string.sylato_permission_dialog_cancel, (di, which) -> {
                    di.dismiss();
                })
                .setCancelable(true)
                .show();
    }

    /**
     * Builds a package: URI from the app's package name for the app-details settings screen.
     * Returns false when no activity is held or when starting the screen throws.
     */
    private boolean openAppSettings(int requestCode) {
        if (activity == null) {
            return false;
        }
        try {
            String pkg = "package:" + activity.getPackageName();
            Uri uri = Uri.parse(pkg);
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
            return true;
        } catch (Exception t) {
            return false;
        }
    }


    /**
     * Each constant pairs a manifest permission with the message shown in the rationale dialog.
     */
    public enum PermissionType {
        CAMERA(Manifest.permission.CAMERA, R.string.sylato_permission_camera_tip),
        STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.sylato_permission_external_tip),
        ;

        public final String permission;
        final int messageRes;

        PermissionType(String permission, int messageRes) {
            this.permission = permission;
            this.messageRes = messageRes;
        }
    }
}
