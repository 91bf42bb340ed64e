/*
 * Reloads the saved block list in the background, keeping every entry except read history, old
 * today news and app recommendations. On success, onPostExecute clears the added-block-changed
 * flag and triggers the login-guide refresh if a channel is pending. It then installs the list in
 * BlockManager, sends init state 2 and posts a FlockIndex(2) event.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed.block;

import android.content.Context;

import com.zalrito.SYLATO_Phone.flock.FlockIndex;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.sns.guide.SubscribeLoginGuide;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BlockRefreshTask extends BaseBlockTask {
    private WeakReference<Context> contextRef;
    private List<AppGetBlockResult> blockList;

    public BlockRefreshTask(Context context){
        contextRef = new WeakReference<>(context);
    }
    @Override
    public void onPreExecute() {

    }

    @Override
    public void doInBackground() {
        if(contextRef==null||contextRef.get()==null){
            return;
        }
        // If the context was collected, blockList stays null, and onPostExecute also returns
        // early.
        blockList = filterBlocks();
    }

    @Override
    public void onPostExecute() {
        if(contextRef == null || contextRef.get()==null){
            return;
        }
        Context context = contextRef.get();
        AppSettings.getInstance(context).saveAddedBlockChanged(false);
        if(SubscribeLoginGuide.getPendingChannel()!=null){
            SubscribeLoginGuide.postRefreshEvent();
        }
        BlockManager.getInstance().setBlocks(blockList);
        sendBlockInitState(context,2);
        EventBus.getDefault().post(new FlockIndex(2));
    }

    private List<AppGetBlockResult> filterBlocks(){
        List<AppGetBlockResult> blocks = new ArrayList<>();
        List<AppGetBlockResult> addedBlockList = AppService.getInstance().getAllAddedBlockInfo();
        // A missing or empty saved list yields an empty list, not null.
        if(addedBlockList==null|| addedBlockList.isEmpty()){
            return blocks;
        }
        for(int i=0;i<addedBlockList.size();i++){
            AppGetBlockResult item = addedBlockList.get(i);
            // Unlike loadBlocks, this keeps a new today-news item at its saved position.
            if(!item.getmChannel().isReadHistory()&&!item.getmChannel().isOldTodayNews()&&
                     !item.getmChannel().isAppRecommend() ){
                blocks.add(item);
            }
        }
        return blocks;
    }

}
