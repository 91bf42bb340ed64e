/*
 * Removes a list of subscribed blocks in the background step. For each block that has a channel,
 * it logs a "remove" action and stores a delete record stamped with the current local date-time.
 * After the loop it saves the current Unix time as the manual-sort time. The context is held
 * weakly, so if it has been collected before the background step runs, nothing is removed or
 * saved.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed.block;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockDeleteRecordResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.utils.DateUtils;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public class BlockDeleteTask extends BaseBlockTask {
    private WeakReference<Context> contextRef;
    private List<AppGetBlockResult> blockList;

    public BlockDeleteTask(Context context, List<AppGetBlockResult> blocks){
        contextRef = new WeakReference<>(context);
        blockList = blocks;
    }

    @Override
    public void onPreExecute() {
        if(blockList!=null){
            for (AppGetBlockResult block: blockList){
            }
        }
    }

    @Override
    public void doInBackground() {
        if(contextRef==null||contextRef.get()==null){
            return;
        }
        Context context = contextRef.get();
        removeBlocks(context,blockList);
    }

    @Override
    public void onPostExecute() {
    }

    @Override
    public void onComplete() {
    }
    public void removeBlocks(Context context,List<AppGetBlockResult> mBlockList){
        // A null or empty list returns before the manual-sort time is saved. A non-empty list
        // always updates that time, even when every block is skipped for lacking a channel.
        if(mBlockList==null || mBlockList.isEmpty()){
            return;
        }
        //何时删除的
        for (AppGetBlockResult block : mBlockList){
            ChannelModel channelModel = block.getmChannel();
            // A block without a channel gets neither the action log nor a delete record.
            if(channelModel==null)
                continue;
            BlockUtils.recordBlockAction( context,channelModel.getPk(),channelModel.getTitle(), "remove");
            AppGetBlockDeleteRecordResult deleteRecord = new AppGetBlockDeleteRecordResult();
            deleteRecord.setPk(channelModel.getPk());
            // The record's name comes from the block title, while the action log above uses the
            // plain title.
            deleteRecord.setChannel_name(channelModel.getBlock_title());
            // The default locale's date-time style is used, so the stored text depends on the
            // device locale.
            deleteRecord.setDelete_time(java.text.DateFormat.getDateTimeInstance().format(new Date()));
            BlockUtils.updateDeleteRecord(deleteRecord,2,context.getApplicationContext());
        }
        //保存手动排序的时间
        AppSettings2.getInstance(context).saveManualSortTime(DateUtils.getUnixTimeSeconds());
    }

}
