/*
 * Records that one channel was added to the block list when the callback's work step runs. onWork
 * logs an "add" action, stamps the manual sort time, starts a credit statistic task for the
 * channel pk and persists the block manager's list. The start, finish and cancel callbacks do
 * nothing.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed.block;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.utils.DateUtils;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;

import java.lang.ref.WeakReference;

public class AddBlockOperation implements BlockCallback {
    private WeakReference<Context> contextRef;
    private ChannelModel channel;

    public AddBlockOperation(Context context, ChannelModel channelModel) {
        this.contextRef = new WeakReference<>(context);
        this.channel = channelModel;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onWork() {
        // Returns without side effects when the channel is missing or the context has been
        // collected, because the WeakReference does not keep it alive.
        if (channel == null || contextRef == null || null == contextRef.get()) {
            return;
        }

        Context context = contextRef.get();
        BlockUtils.recordBlockAction(context, channel.getPk(), channel.getTitle(), "add");
        AppSettings2.getInstance(context).saveManualSortTime(DateUtils.getUnixTimeSeconds());
        CreditStatTask creditStatTask = new CreditStatTask(context, CreditStatTask.CreditActionType.isAddBlock);
        creditStatTask.setAppId(channel.getPk());
        creditStatTask.execute();

        BlockManager.getInstance().persistBlocks();
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onCancel() {

    }
}
