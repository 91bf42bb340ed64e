/*
 * Shows the cover screen full screen and hands its content to a CoverPresenter, whose start, stop
 * and detach calls follow the activity lifecycle. Startup timing marks are recorded in
 * CoverManager on create, and its trace log is written on destroy. After creation the activity
 * checks for a saved crash report: on tablets it asks the user about it, and otherwise it sends it
 * in the background. Unless the tablet dialog is up or the intent's source flag is 3,
 * CoverHelper.launchDoNotKeepActivity runs next.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.launcher.IBanCoverHotStart;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;
import com.zalrito.SYLATO_Phone.view.components.dialog.CheckYesNoDialog;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverHelper;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverPresenter;
import com.zalrito.SYLATO_Phone.view.error.ErrorActivity;
import com.zalrito.SYLATO_Phone.view.error.ErrorReportTask;
import com.sylato.support.imerssive.ImmersiveHelper;
import com.sylato.support.imerssive.ImmersiveFullyExempt;
import com.sylato.support.swipeback.SwipeBackPage;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CoverActivity extends TransparentBaseActivity implements IBanCoverHotStart, ImmersiveFullyExempt, SwipeBackPage {

    @Nullable
    private CoverPresenter resources;
    private CheckYesNoDialog dialog;

    /**
     * where is stored under where_are_cover_from_flag; the value 3 skips the launch step in
     * onPostCreate. SINGLE_TOP reuses an instance already on top, and NO_ANIMATION suppresses the
     * opening transition.
     */
    public static Intent createIntent(int where, @NonNull Activity from) {
        Intent i = new Intent(from, CoverActivity.class);
        i.putExtra("where_are_cover_from_flag", where);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter and its loader are created before super.onCreate, so they exist before any
        // base-class setup runs.
        resources = new CoverPresenter();
        resources.initLoader(this);
        super.onCreate(savedInstanceState);
        CoverManager.getInstance().recordEndTimeOnce("logo_to_cover", true);
        CoverManager.getInstance().recordEndTimeOnce("boxview_init_to_cover_show", true);
        CoverManager.getInstance().recordStartTime("cover_ad_init");
        ImmersiveHelper.setFullScreen(getWindow());
        setContentView(R.layout.cover_layout);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (resources != null) {
            resources.bindActivity(this);
        }
        // An intent without the extra counts as source 1, which does not skip the launch step.
        int from = 1;
        if (getIntent() != null) {
            from = getIntent().getIntExtra("where_are_cover_from_flag", 1);
        }
        // handleCrashError is evaluated first, so a stored crash report is checked on every
        // post-create. The launch is stopped only by its true result (the tablet dialog is shown)
        // or by source 3.
        if (!handleCrashError() && from != 3) {
            CoverHelper.launchDoNotKeepActivity(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (resources != null) {
            resources.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Hardware acceleration and a transparent background are reapplied on every resume.
            // Any failure is printed and the screen carries on.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            getWindow().setBackgroundDrawableResource(R.color.transparent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (resources != null) {
            resources.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the window. The
        // presenter is nulled after detaching so that later lifecycle calls skip it.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
        CoverManager.getInstance().writeTraceLog(getApplicationContext());
        if (resources != null) {
            resources.onDetachCoverLayout();
            resources = null;
        }
    }

    private boolean handleCrashError() {

        final FileStorage storg = FileStorage
                .getInstance();
        // The crash text lives in the crash-error file under ERROR_DIR; an empty file counts as no
        // report.
        String error_info = storg.readText("crash-error", StoragePaths.ERROR_DIR, this);
        if (error_info != null && !TextUtils.isEmpty(error_info)) {
            // Only the tablet path returns true. On phones ErrorReportTask sends the report, and
            // the method still returns false.
            if (SYLATOApplication.isTabletDevice) {
                dialog = new CheckYesNoDialog(this);
                dialog.showDialog();
                dialog
                        .setMessage(getString(R.string.error_msg));
                dialog
                        .setTitle(getString(R.string.error_title));
                dialog
                        .setListener(new CheckYesNoDialog.OnCheckDialogListener() {
                            @Override
                            public void onClickYes(View v) {
                                Intent intent = new Intent();
                                intent.setClass(CoverActivity.this,
                                        ErrorActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onClickNo(View v) {
                                // Declining overwrites the file with an empty string, so the
                                // report is not offered again on the next start.
                                storg.writeToFile(StoragePaths.ERROR_DIR, "crash-error", "", false, v.getContext());
                            }

                            @Override
                            public void onClickCheck(boolean isClick, View v) {
                            }
                        });
                return true;
            } else {
                ErrorReportTask task = new ErrorReportTask(this, error_info, "", false);
                task.execute();
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        finishWithAnimation(true);
    }

    /**
     * Exit animations are set right after finish. The back key passes true, which gives the c_to_b
     * pair; false gives a fade.
     */
    public void finishWithAnimation(boolean animation) {
        finish();
        if (animation) {
            this.overridePendingTransition(R.anim.c_to_b_of_in, R.anim.c_to_b_of_out);
        } else {
            this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

}
