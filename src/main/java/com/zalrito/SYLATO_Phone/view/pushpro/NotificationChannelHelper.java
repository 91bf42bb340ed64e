/*
 * Watches notification channels on Android O and later and, when a channel named by an incoming
 * UrlEvent has been switched off by the user, offers a dialog that opens the system settings page
 * for that channel. The constructor registers the helper with the EventBus, and events arrive
 * through onEventMainThread. checkChannel matches the id against the sound and no-sound channel
 * ids from resources and checks a stored show counter, then showChannelDisabledDialog builds and
 * shows the dialog. The last dialog is kept so dismissDialog can close it.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.UrlEvent;
import com.zalrito.SYLATO_Phone.model.settings.PushPermissionDialogPrefs;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;

import de.greenrobot.event.EventBus;

/**
 * 检查推送通道是否被关闭，关闭时提示用户前往设置
 */

public class NotificationChannelHelper {

    /**
     * Filled from resources on each checkChannel call; showChannelDisabledDialog compares against
     * it to pick the dialog text.
     */
    private String soundChannelId;

    /**
     * Assigned only after the sound-channel branch of checkChannel, so during the first
     * sound-channel check it is still null and the no-sound message branch cannot match.
     */
    private String noSoundChannelId;

    private Context context;

    /**
     * Only the most recent dialog is held; a new one replaces the reference, and dismissDialog
     * closes just that one.
     */
    private YesNoDialogFragment dialog;

    private String channelId;

    public NotificationChannelHelper(Context context) {
        this.context = context;
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public void onEventMainThread(UrlEvent event) {
        // Channels exist only from API 26 (O), so older devices ignore the event; the url field
        // carries the channel id to check.
        if (event == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        channelId = event.url;
        checkChannel(context, channelId);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void checkChannel(Context context, String id) {
        if (context == null) {
            return;
        }

        // Each channel has its own counter in PushPermissionDialogPrefs, so each gets at most two
        // attempts. The counter grows only when the channel has been turned off.
        soundChannelId = context.getString(R.string.notificiation_sounds_new_id);
        if (soundChannelId.equals(id)) {
            int dialogNum = PushPermissionDialogPrefs.getInstance(context).getChannelDialogShowNum();
            // Example: with the stored count at 1 and the channel at importance NONE, the dialog
            // is attempted and the count becomes 2, after which this channel is not offered again.
            // The count grows even when the dialog is not shown because the context is not a
            // FragmentActivity.
            if (dialogNum < 2 && isChannelDisabled(context, soundChannelId)) {
                showChannelDisabledDialog(context, soundChannelId);
                PushPermissionDialogPrefs.getInstance(context).setChannelDialogShowNum(dialogNum + 1);
            }
        }

        noSoundChannelId = context.getString(R.string.notificiation_nosounds_new_id);
        if (noSoundChannelId.equals(id)) {
            int dialogNum = PushPermissionDialogPrefs.getInstance(context).getChannelDialogCount();
            if (dialogNum < 2 && isChannelDisabled(context, noSoundChannelId)) {
                showChannelDisabledDialog(context, noSoundChannelId);
                PushPermissionDialogPrefs.getInstance(context).setChannelDialogCount(dialogNum + 1);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private boolean isChannelDisabled(Context context, String id) {
        NotificationChannel channel = com.zalrito.SYLATO_Phone.view.push.NotificationChannelHelper.getChannel(context, id);
        // A channel that cannot be found counts as enabled, so no dialog is offered for it.
        return channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void showChannelDisabledDialog(final Context context, String id) {
        final NotificationChannel channel = com.zalrito.SYLATO_Phone.view.push.NotificationChannelHelper.getChannel(context, id);

        if (channel == null) {
            return;
        }
        // Re-reads the channel so the dialog is built only if it is still found and still at
        // importance NONE.
        if (channel.getImportance() != NotificationManager.IMPORTANCE_NONE) {
            return;
        }

        dialog = new YesNoDialogFragment();
        dialog.setListener(new YesNoDialogFragment.YesNoDefaultListener() {
            @Override
            public void onYesButtonClick(View v) {
                try {
                    Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, channel.getId());
                    // Opens the system page for this app's single channel; any failure to start
                    // it, such as no activity handling the action, is caught and printed.
                    context.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //显示无声通道对应的弹窗
        if(id.equals(noSoundChannelId)){
            dialog.setMessageString(context.getResources().getString(R.string.android_down_setting_message));
        }

        //显示推送通知对应的弹窗
        if(soundChannelId.equals(id)){
            dialog.setMessageString(context.getResources().getString(R.string.android_push_setting_message));
        }

        dialog.setYesText(context.getResources().getString(R.string.push_setting_yes));
        dialog.setNoText(context.getResources().getString(R.string.push_setting_no));

        // With any other context the dialog is configured but never shown.
        if (context instanceof FragmentActivity) {
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), YesNoDialogFragment.YES_NO_DIALOG_TAG);
        }
    }

    public void dismissDialog(){
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }
}
