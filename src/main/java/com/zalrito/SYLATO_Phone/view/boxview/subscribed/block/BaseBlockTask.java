package com.zalrito.SYLATO_Phone.view.boxview.subscribed.block;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * A BlockCallback in AsyncTask form: onPreExecute and onPostExecute run on the main thread,
 * doInBackground on a background thread, and onComplete last, after onPostExecute or when the
 * task is cancelled.
 */
public abstract class BaseBlockTask implements BlockCallback {

    public void onPreExecute() {
    }

    public abstract void doInBackground();

    public void onPostExecute() {
    }

    public void onComplete() {
    }

    @Override
    public final void onStart() {
        onPreExecute();
    }

    @Override
    public final void onWork() {
        doInBackground();
    }

    @Override
    public final void onFinish() {
        onPostExecute();
        onComplete();
    }

    @Override
    public final void onCancel() {
        onComplete();
    }

    /**
     * Receivers of INTENT_BLOCK_INIT_ACTION read the state from INTENT_BLOCK_INIT_ACTION_STATE.
     */
    public void sendBlockInitState(Context context,int state){
        Intent intent = new Intent("INTENT_BLOCK_INIT_ACTION");
        intent.putExtra("INTENT_BLOCK_INIT_ACTION_STATE",state);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
