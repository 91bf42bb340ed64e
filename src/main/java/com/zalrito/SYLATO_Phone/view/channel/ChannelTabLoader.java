/*
 * Builds, off the main thread, a Bundle of channel tabs. Tabs fetched from the subscription tab
 * URL come first. They are followed by one tab per subscribed channel, taken from the channel
 * cache or re-fetched when the cache is stale or empty. Each Bundle passes through deliverBundle,
 * which keeps it in lastResult so onStartLoading can hand it out again without reloading.
 * Replaced, cancelled or reset results go to releaseResult, which does nothing unless a subclass
 * overrides it.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.manager.ChannelService;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelTabModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;
import com.zalrito.SYLATO_Phone.model.appresult.ChannelTabResult;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleManager2;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelListCache;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.util.ArrayList;
import java.util.List;

public class ChannelTabLoader extends AsyncTaskLoader {
    public enum LoaderType{
        isNone(0),isChannelIntegrationTabLoader(1);
        public int value;
        LoaderType(int value){
            this.value = value;
        }
    }

    /**加载结果*/
    private Bundle lastResult;

    private Bundle args;

    private ChannelDataRepository tabRequester;

    private ChannelService channelListProvider;

    @Override
    public void deliverResult(Object data) {
        this.deliverBundle((Bundle)data);
    }

    @Override
    public Object loadInBackground() {
        return buildTabBundle();
    }

    @Override
    public void onCanceled(Object data) {
        this.onCanceledBundle((Bundle)data);
    }

    ChannelTabLoader(@NonNull Context context, Bundle args) {
        super(context);
        this.args = args;
        tabRequester = new ChannelDataRepository(context);
        channelListProvider = new ChannelService(context);
    }

    /**
     * Returns null only if the loader has no context. Otherwise it returns a Bundle, whose list
     * may be empty when neither source yields anything.
     */
    public Bundle buildTabBundle(){
        Context context = getContext();
        if(context==null){
            return null;
        }
        //通用API结果
        AppCommonApiModel appCommonApiModel = SnsApiService.getInstance().getCommonApiResult().getInfo();
        ChannelTabResult tabResult = tabRequester.loadChannelTab(appCommonApiModel.getSubscription_tab_url());

        Bundle loaderBundle = new Bundle();
        // This is created as an ArrayList, which is what lets the later cast for
        // putParcelableArrayList succeed. Building it as another List type would make that cast
        // throw ClassCastException.
        List<ChannelTabModel> tabModelList = new ArrayList<>();
        //has tab
        List<ChannelTabModel> rawTabModels = tabResult.getList();
        if (rawTabModels != null && !rawTabModels.isEmpty()) {
            tabModelList.addAll(rawTabModels);
        }

        context = getContext();
        //最新订阅分类
        final List<ChannelListModel> channelListModels = loadChannelList(context);
        //填充最新订阅数据
        if(channelListModels!=null&&!channelListModels.isEmpty()){
            // Each channel becomes a tab that carries its whole ChannelListModel and takes its
            // title from the nested channel model. These tabs are appended after the fetched ones.
            for(ChannelListModel channelListModel:channelListModels){
                ChannelTabModel channelTabModel = new ChannelTabModel();
                channelTabModel.setChannelListModel(channelListModel);
                channelTabModel.setTitle(channelListModel.getChannelModel().getTitle());
                tabModelList.add(channelTabModel);
            }
        }

        //tab models
        loaderBundle.putParcelableArrayList("loader_object", (ArrayList<? extends Parcelable>) tabModelList);
        //标记已读
        MessageBubbleManager2 manager = MessageBubbleManager2.getInstance(getContext());
        // Marking this bubble read and clearing the force-refresh flag happen on every completed
        // build, even when both lists came back empty.
        manager.markReadAndShown(MessageBubbleType.SC_CATEGORY_API);

        //清除强制刷新订阅列表的标记
        AppSettings2.getInstance(context).setForceRefreshChannelList(false);
        return loaderBundle;
    }

    /**
     * Uses the cached channels unless ChannelListCache reports that a refresh is due, or the
     * cached list is null or empty. On a failed or abnormal fetch, the cached list is returned
     * unchanged, and it may be null or empty. Example: the cache holds 3 channels and no refresh
     * is due, so those 3 are returned with no request.
     */
    private List<ChannelListModel> loadChannelList(@NonNull Context context){
        AppGetChannelListResult result = channelListProvider.getCachedAllChannels();
        //最新订阅列表
        List<ChannelListModel> channelListModels = result.getChannelListModels();
        final boolean needsToRefresh = ChannelListCache.getInstance().needsRefresh(context) || channelListModels == null || channelListModels.isEmpty();
        if(needsToRefresh){
            final AppGetChannelListResult newChannelListResult = channelListProvider.fetchChannelList(getContext(), "");
            if (newChannelListResult != null && newChannelListResult.isNormal()) {
                //刷新成功
                AppSettings2 appSettings = AppSettings2.getInstance(context);
                appSettings.saveChannelListDownTime(Long.valueOf(System.currentTimeMillis()));
                channelListModels = newChannelListResult.getChannelListModels();
            }
        }
        return channelListModels;
    }


    /**
     * A result that arrives after reset is released. The new result then replaces lastResult and
     * is pushed to the client only while the loader is started. The replaced result is released
     * unless it is the same object, so redelivering lastResult never releases it.
     */
    public void deliverBundle(Bundle data){
        // 重新设置后，结果被废弃
        if (isReset()) {
            if (data != null) {
                releaseResult(data);
            }
        }

        // 保持现在的数据成为旧数据
        Bundle oldData = lastResult;
        lastResult = data;
        // 合理，可以交付新数据
        if (isStarted()) {
            super.deliverResult(data);
        }
        // 我们替换掉了数据，所以老的不需要了
        if (oldData != null && oldData != data) {
            releaseResult(oldData);
        }
    }

    @Override
    protected void onStartLoading() {
        if (lastResult != null) {
            deliverBundle(lastResult);
        }

        // 如果数据发生了改变或者还没有结果，开始加载
        if (takeContentChanged()||(lastResult==null)) {
            // takeContentChanged also clears the flag, so one change leads to one reload.
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // 尝试停止加载
        cancelLoad();
    }


    /**
     * A load that finished after cancellation never becomes lastResult, so its result is released
     * here.
     */
    public void onCanceledBundle(Bundle data){
        super.onCanceled(data);
        // 把这个数据返回去，这样就不会浪费它
        releaseResult(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();

        // 丢弃任何可能被我们保留的结果
        if (lastResult != null) {
            releaseResult(lastResult);
            lastResult = null;
        }
    }

    /**
     * 释放结果，默认不做处理
     */
    protected void releaseResult(Object data){
    }

}
