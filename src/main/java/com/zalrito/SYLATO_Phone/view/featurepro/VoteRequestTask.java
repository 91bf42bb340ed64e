/*
 * Fetches vote results from the vote info's api url through AppService. It posts them to a weakly
 * held handler as a message with what 500 and the result in obj. Nothing is posted when voteInfo
 * is null or the handler has been collected.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.os.Handler;
import android.os.Message;

import com.zalrito.SYLATO_Phone.model.apimodel.VoteInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetVoteResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;

import java.lang.ref.WeakReference;

class VoteRequestTask implements Runnable {
    private final VoteInfoModel voteInfo;
    private final WeakReference<Handler> handler;

    VoteRequestTask(VoteInfoModel voteInfo, Handler handler){
        this.voteInfo = new WeakReference<>(voteInfo).get();
        this.handler = new WeakReference<>(handler);
    }

    @Override
    public void run() {
        if (voteInfo != null) {
            String api = voteInfo.getApiUrl();
            AppGetVoteResult result = AppService.getInstance().getVoteResult(api);
            Message message = Message.obtain();
            message.what = 500;
            message.obj = result;
            Handler handler = this.handler.get();
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
    }
}
