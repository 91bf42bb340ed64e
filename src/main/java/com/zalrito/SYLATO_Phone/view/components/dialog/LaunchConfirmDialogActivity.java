/*
 * Transparent activity that shows a message for the user to confirm and only then starts an intent
 * it was handed. launchConfirm packs the target intent and the message into extras, and onCreate
 * reads them back and shows an AlertDialog. Confirming finishes this activity and starts the
 * target with a push-left transition. The negative button and cancelling the dialog both finish it
 * with a fade, and missing extras finish it at once.
 */
package com.zalrito.SYLATO_Phone.view.components.dialog;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;

/**
 * DES: 弹框确认后再启动传入的intent
 */

public class LaunchConfirmDialogActivity extends TransparentBaseActivity {

    /**
     * The extra keys used here must match those read back in onCreate.
     */
    public static void launchConfirm(Context context,String message,Intent launchIntent){
        Intent intent = new Intent(context,LaunchConfirmDialogActivity.class);
        intent.putExtra("p_launch_intent_key",launchIntent);
        intent.putExtra("s_msg_key",message);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; the
        // recents flag keeps this confirmation screen out of the recent-apps list.
        if(!(context instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }
        context.startActivity(intent, ActivityOptions.makeCustomAnimation(context,android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String message = getIntent().getStringExtra("s_msg_key");
        Intent launchIntent = getIntent().getParcelableExtra("p_launch_intent_key");
        // An empty or null message, or a missing target intent, closes the activity without
        // showing a dialog.
        if(TextUtils.isEmpty(message) || launchIntent ==null){
            onCancel();
        }else{
            new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(2131886573, (dialogInterface, i) -> onConfirm(launchIntent, dialogInterface, i))
                    .setNegativeButton(2131886569, (dialogInterface, i) -> onNegativeClick(dialogInterface,i))
                    .setOnCancelListener(dialogInterface -> onDialogCancel(dialogInterface))
                    .show();
        }
    }

    private void onDialogCancel(DialogInterface dialogInterface) {
        onCancel();
    }

    private void onNegativeClick(DialogInterface dialogInterface, int which) {
        onCancel();
    }

    private void onConfirm(Intent launchIntent, DialogInterface dialogInterface, int which) {
        // This activity finishes before the target starts, so going back from the target does not
        // return to the confirmation.
        finish();
        startActivity(launchIntent);
        ActivityTransitions.applyPushLeftIn(this);
    }

    private void onCancel(){
        this.finish();
        // The fade matches the animation launchConfirm used to open this activity.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
