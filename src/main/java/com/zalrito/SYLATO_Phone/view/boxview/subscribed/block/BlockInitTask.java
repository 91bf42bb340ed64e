/*
 * Builds the in-memory list of subscribed blocks and reports progress through sendBlockInitState,
 * with stage 1 in onPreExecute, 2 in doInBackground, 3 in onPostExecute and 4 in onComplete.
 * loadBlocks reads the saved blocks, or on a first run the default channels, trying online first
 * and falling back to offline configuration. It then filters the entries, fills in missing colors
 * and places the today-news block. onPostExecute may start a subscription sync and then hands the
 * result to BlockManager. Whenever the list came from defaults, or a synthetic today-news block
 * was inserted, it is saved and pre-add actions are recorded.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed.block;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.manager.subscription.SubscriptionSyncManager;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.DefaultBoxManager;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.boxview.ActionStatStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockInitTask extends BaseBlockTask {

    /**
     * Read by every phase. If the context has been collected, a phase skips its work and does not
     * send its stage.
     */
    private WeakReference<Context> contextRef;
    /**
     * Written in doInBackground and read in onPostExecute. If the background step returned early,
     * it is still null when passed to BlockManager.
     */
    private List<AppGetBlockResult> blockList;

    public BlockInitTask(Context context){
        contextRef = new WeakReference<>(context);
    }
    @Override
    public void onPreExecute() {
        if(contextRef==null||contextRef.get()==null){
            return;
        }
        Context context = contextRef.get();
        sendBlockInitState(context,1);
    }

    @Override
    public void doInBackground() {
        if(contextRef==null||contextRef.get()==null){
            return;
        }
        Context context = contextRef.get();
        sendBlockInitState(context,2);
        blockList = loadBlocks(contextRef.get());
    }

    @Override
    public void onPostExecute() {
        if(contextRef==null||contextRef.get()==null){
            return;
        }
        Context context = contextRef.get();
        boolean isNewUser = AppSettings2.getInstance(context).isNewUser();
        // Subscriptions are synced only when a permission choice exists or the user is not new.
        // The block list is installed either way.
        if(LaunchPreferences.getInstance(context).hasSelectPermission()||!isNewUser){
            new SubscriptionSyncManager().refresh(context);
        }
        BlockManager.getInstance().setBlocks(blockList);
        sendBlockInitState(context,3);
    }

    @Override
    public void onComplete() {
        if(contextRef==null||contextRef.get()==null){
            return;
        }
        Context context = contextRef.get();
        sendBlockInitState(context,4);
    }
    /**
     * Synchronized on this task instance, so it serializes calls only within the same task object.
     */
    private synchronized List<AppGetBlockResult> loadBlocks(Context context){
        List<AppGetBlockResult> loaclBlocks = new ArrayList<>();
        List<AppGetBlockResult> resourceBlocks = AppService.getInstance().getAllAddedBlockInfo(); //本地
        boolean isInitItemFromServer = false;   //是否需要存储初始化的栏目
        DefaultBoxManager defaultBoxManager = DefaultBoxManager.getInstance(); //所获默认栏目
        AppSettings appSettings = AppSettings.getInstance(context);
        //处理默认添加的栏目,第一次载入通过标记决定
        if(!appSettings.getFlag(context.getString(R.string.box_is_init_key))){
            //如果在线则直接on-line 加载,没网或加载失败则加载离线配置
            isInitItemFromServer = true;
            if(NetworkUtils.isNetworkConnected(context)){
                resourceBlocks  = defaultBoxManager.getDefaultBoxChannel_OL(context);
            }
            // Covers both the offline case and an online fetch that returned null.
            if(resourceBlocks==null){
                resourceBlocks = defaultBoxManager.getDefaultBoxChannel(context);
            }
        }
        // 是否使用原图的channel，仅在栏目首次初始化时获取
        List<ChannelModel> originalChannelList = new ArrayList<>();
        // Original-icon channels are fetched only during a first-run build while online. The
        // inited mark is set only when the fetch returns a list.
        if(!appSettings.isOriginalIconInited() && isInitItemFromServer && NetworkUtils.isNetworkConnected(context)){
            originalChannelList = defaultBoxManager.getAllOriginalIconChannel_OL(context);
            if (originalChannelList!=null){
                appSettings.markOriginalIconInited();
            }
        }
        if(resourceBlocks==null)
            resourceBlocks = new ArrayList<>();
        AppGetBlockResult todayNews = null; // 今日新闻
        int todayNewsPosition = -1;
        int oldTodayNewsPosition = -1;
        JSONObject blockColorJsonObject = null;
        //添加配置的栏目
        for(int i=0;i<resourceBlocks.size();i++){
            AppGetBlockResult block = resourceBlocks.get(i);
            ChannelModel channel = block.getmChannel();

            //原图栏目
            if(originalChannelList!=null && channel!=null){
                for(int j=0;j<originalChannelList.size();j++){
                    ChannelModel channelModel = originalChannelList.get(j);
                    if(channelModel.getPk().equals(channel.getPk()))
                        channel.setUse_original_icon(true);
                }
            }
            // The new today-news block is kept out of the list and re-inserted after the loop. If
            // several qualify, the last one and its index win.
            if(channel!=null && channel.isNewTodayNews()){  //如果是今日新闻独立的处理
                todayNews = block;
                todayNewsPosition = i;
                continue;
            }
            // The old today-news index is remembered for placing a synthetic block, but the entry
            // itself is dropped by the filter below.
            if (channel!=null&&channel.isOldTodayNews()) {
                oldTodayNewsPosition = i;
            }
            if(channel!=null&&!channel.isReadHistory() && !channel.isOldTodayNews()&&!channel.isAppRecommend()){
                // 对未配置color的栏目使用本地配置的颜色
                if(TextUtils.isEmpty(channel.getBlock_color())){
                    // The local color map is loaded lazily, at most once per call, and only if
                    // some kept channel lacks a color.
                    if(blockColorJsonObject==null){
                        blockColorJsonObject = defaultBoxManager.getInternalBlockColor(context);
                    }
                    try {
                        // JSONObject.get throws JSONException for a missing key. A channel with no
                        // local entry is logged and keeps its empty color.
                        Object colorObject = blockColorJsonObject.get(channel.getPk());
                        if(colorObject!=null&&colorObject instanceof String){
                            channel.setBlock_color((String)colorObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                loaclBlocks.add(block);
            }
        }
        //添加本地栏目(今日新闻)
        if(todayNews!=null){
            // Positions are indexes into resourceBlocks, not loaclBlocks. For example, with
            // resourceBlocks [A, read-history, today-news], the position is 2 while loaclBlocks is
            // [A] with size 1, so the block is appended. A position of 0 or below puts it first.
            if(todayNewsPosition<=0){
                loaclBlocks.add(0, todayNews);
            }else if(todayNewsPosition>=loaclBlocks.size()){
                loaclBlocks.add(todayNews);
            }else {
                loaclBlocks.add(todayNewsPosition,todayNews);
            }
        }else {//没有今日新闻的时候,模拟添加一次,放在旧版今日新闻的位置
            // Because the flag is saved unconditionally just below, a synthetic block can be added
            // only on the first load after the flag was absent.
            if(!AppSettings.getInstance(context).hasForceAddTodayNews()) {
                ChannelModel fakeTodayNews = createTodayNewsChannel(context);
                AppGetBlockResult fakeBlock = new AppGetBlockResult();
                fakeBlock.setmChannel(fakeTodayNews);
                if(oldTodayNewsPosition<=0){
                    loaclBlocks.add(0, fakeBlock);
                }else if(oldTodayNewsPosition>=loaclBlocks.size()){
                    loaclBlocks.add(fakeBlock);
                }else {
                    loaclBlocks.add(oldTodayNewsPosition,fakeBlock);
                }
                // Forces a save so the synthetic block persists.
                isInitItemFromServer = true; // 需要重新存储栏目
            }
        }
        AppSettings.getInstance(context).saveForceAddTodayNews(true);
        //首次初始化或模拟添加了今日新闻时，存储栏目
        if(isInitItemFromServer){
            // Saves the list, marks defaults as initialized, then records and flushes a pre-add
            // action for every block.
            BlockUtils.saveBlockListCopy(loaclBlocks);
            appSettings.saveBoolean(context.getString(R.string.box_is_init_key), true);
            ActionStatStore actionStatStore = new ActionStatStore();
            actionStatStore.recordPreAdd(loaclBlocks);
            actionStatStore.flushActions(context);
        }
        //记录本地订阅数据已经初始化
        appSettings.saveBoolean(context.getString(R.string.is_init_local_subscrition_data_key), true);
        return loaclBlocks;
    }

    /**
     * 获取今日新闻在本地的的ChannelModel
     * @return 今日新闻在本地的的ChannelModel
     */
    private ChannelModel createTodayNewsChannel(Context context) {
        // Builds a fixed local today-news channel. Its pk matches the app_id query value in the
        // API URL.
        ChannelModel fakeTodayNews = new ChannelModel();
        fakeTodayNews.setApi_url("http://api.example/news/daily_hot.php?app_id_4=310000");
        fakeTodayNews.setTitle(context.getString(R.string.today_news_title));
        fakeTodayNews.setPic("http://res.example/data/image/logo/1057.png");
        fakeTodayNews.setBlock_title(context.getString(R.string.today_news_title));
        fakeTodayNews.setBlock_bg_key("3");
        fakeTodayNews.setNeed_userinfo("YES");
        fakeTodayNews.setNo_offline_down("N");
        fakeTodayNews.setLarge_pic("http://res.example/data/image/logo/ipad3/1057.png");
        fakeTodayNews.setPk("310000");
        return fakeTodayNews;
    }

}
