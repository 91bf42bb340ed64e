/*
 * Wraps a yes/no dialog that asks whether to take a user off the blacklist. The constructor builds
 * the dialog with its texts, and show() displays it. A yes click then starts a BlacklistUpdateTask
 * for that user, unless the caller has supplied its own listener.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;

class SnsBlacklistDialog {
    private Context context;
    private SnsUserModel user;
    private YesNoDialogFragment dialog;
    private YesNoDialogFragment.YesNoDefaultListener dialogListener;

    SnsBlacklistDialog(Context context, SnsUserModel user) {
        this.context = context;
        this.user = user;
        // The dialog is built here but not shown; callers still need show() with a
        // FragmentManager.
        showBlacklistDialog();
    }

    private void showBlacklistDialog() {
        this.dialog = new YesNoDialogFragment();
        this.dialog.setMessageString(this.context.getResources().getString(R.string.sns_remove_blacklist_dialog_title));
        this.dialog.setNoText(this.context.getResources().getString(R.string.sns_more_blacklist_no));
        this.dialog.setYesText(this.context.getResources().getString(R.string.sns_more_blacklist_yes));
        // dialogListener is still null on this first call, so the default listener that runs
        // removeFromBlacklist on yes is installed.
        setDialogListener(dialogListener);
    }

    public void show(FragmentManager manager) {
        if (dialog != null) {
            dialog.show(manager, YesNoDialogFragment.YES_NO_DIALOG_TAG);
        }
    }

    private void removeFromBlacklist() {
        // Without a user there is nothing to remove, and no analytics event is sent either.
        if (this.user == null) {
            return;
        }

        AnalyticsManager.getInstance().trackEvent(this.context, "ReleaseShieldrClickfromList", "removeBlacklist");

        String uid = this.user.getUid();

        BlacklistUpdateTask mBlacklistTask = new BlacklistUpdateTask(this.context, false, uid, this.user);
        mBlacklistTask.execute();
    }

    /**
     * A non-null listener replaces the default, so removal then happens only if that listener does
     * it; passing null reinstalls the default. If the dialog is missing, only the field is stored.
     */
    public void setDialogListener(YesNoDialogFragment.YesNoDefaultListener listener) {
        this.dialogListener = listener;

        if (this.dialog == null) {
            return;
        }

        if (this.dialogListener != null) {
            this.dialog.setListener(this.dialogListener);
        }
        else {
            this.dialog.setListener(new YesNoDialogFragment.YesNoDefaultListener() {
                @Override
                public void onYesButtonClick(View view) {
                    removeFromBlacklist();
                }
            });
        }
    }

}
