/*
 * An article-list fragment built on HotDailyProFragment for one channel. newInstance packs the tab
 * info, channel, tag name and source type into the arguments. onCreate reads them through
 * showUdidDialog, and onCreateView reads the source type into fromKey. Refresh is disabled and
 * loading more uses a LoadMoreTracker. Channel statistics are recorded in start/end pairs:
 * recordFavoriteClickDay starts a record on onStart or when the fragment is shown, and
 * ensureAdManager ends it on onDestroy or when it is hidden. The isStatStarted and isStatStopped
 * flags stop repeated calls from firing the same transition twice.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.recommend.HotDailyProFragment;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;

public class ArticleListIncrementFragment extends HotDailyProFragment {
    /**
     * Taken from the arguments. If that is null, it is replaced by the channel derived from the
     * tab's block info. The statistics key off this value.
     */
    private ChannelModel channelModel;
    private ArticleTabInfoModel tabInfoModel;

    /**
     * Names the tab that holds this list ("VideoTab" on the video tab); set right after creation.
     */
    private String refreshKey;
    /**
     * After the first toggle these two flags are always opposite. For example, onStart followed by
     * setUserVisibleHint(true) starts only one record.
     */
    private boolean isStatStarted = false;
    private boolean isStatStopped = false;

    /**
     * The source type stored here is read back in onCreateView as fromKey.
     */
    public static Fragment newInstance(ArticleTabInfoModel tabInfoModel, ChannelModel channelModel, String belongTagName, int fromType) {
        ArticleListIncrementFragment instance = new ArticleListIncrementFragment();
        Bundle args = new Bundle();
        args.putParcelable("tab_info_model", tabInfoModel);
        args.putSerializable("channel_model_key", channelModel);
        //设置文章列表所属的tag
        args.putString("belong_tag_name_key", belongTagName);
        //设置文章列表打开来源类型
        args.putInt("from_type_key", fromType);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already null when the superclass's onCreate
        // runs.
        this.subType = null;
        super.onCreate(savedInstanceState);
        // Reads the arguments, so the fragment must be created through newInstance. Without
        // arguments, getArguments returns null.
        showUdidDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Arguments are present here because onCreate already depended on them.
        fromKey = getArguments().getInt("from_type_key");
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setChannel(ChannelModel channel) {
        super.setChannel(channel);
    }

    @Override
    public void onStart() {
        super.onStart();
        recordFavoriteClickDay();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends any statistics record still open when the fragment is destroyed.
        ensureAdManager();
    }

    @Override
    protected void showRefreshTip() {

    }

    /*从参数中读取频道信息并初始化列表配置*/
    private void showUdidDialog() {

        // Turns off refresh and shows the list view before the channel is set.
        enableRefresh = false;
        mShowListView = true;
        channelModel = (ChannelModel) getArguments().getSerializable("channel_model_key");
        tabInfoModel = getArguments().getParcelable("tab_info_model");

        // tabInfoModel must be non-null here. setChannel always receives the block-info channel,
        // even when the arguments carried their own channel model.
        ChannelModel blockChannel = AdLinkRouter.toChannelModel(tabInfoModel.getBlock_info());
        if (this.channelModel == null) {
            this.channelModel = blockChannel;
        }
        setChannel(blockChannel);//set Channel
    }


    public void setRefreshKey(String refreshKey) {
        this.refreshKey = refreshKey;
    }

    /**
     * enableDailyStat simply takes the value of adResume.
     */
    public void postHideEvent(boolean adResume) {
        if (adResume) {
            enableDailyStat = true;
        } else {
            enableDailyStat = false;
        }
    }

    @Override
    public boolean hasSupportEggs() {
        return false;
    }

    @Override
    protected void initScrollTracker() {
        // Replaces the superclass's scroll tracker with a LoadMoreTracker.
        this.scrollTracker = new LoadMoreTracker();
    }

    /**
     * true ends the channel's record and false starts one, both keyed by the channel pk. Nothing
     * happens without a channel or a stat manager.
     */
    private void setItemsVisible(boolean visible) {
        /*频道统计*/
        if (channelModel != null && BaseActivity.mChannelStatManager != null) {
            if (visible) {
                BaseActivity.mChannelStatManager.endRecord(channelModel.getPk());
            } else {
                BaseActivity.mChannelStatManager.startRecord(channelModel.getPk(), channelModel.getTitle());
            }
        }
    }

    /*开始频道统计*/
    private void recordFavoriteClickDay() {
        // Without a channel model there is nothing to record, so neither flag changes.
        if (channelModel == null) return;
        if (!isStatStarted) {
            isStatStopped = false;
            isStatStarted = true;
            setItemsVisible(false);
        }
    }

    /*结束频道统计*/
    private void ensureAdManager() {
        if (channelModel == null) return;
        if (!isStatStopped) {
            isStatStopped = true;
            isStatStarted = false;
            setItemsVisible(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is turned into a hidden flag, so becoming visible starts a record and
        // becoming invisible ends it.
        handleHiddenChange(!isVisibleToUser);
    }

    @Override
    public void handleHiddenChange(boolean hidden) {
        if (hidden) {
            ensureAdManager();
        } else {
            recordFavoriteClickDay();
        }
    }
}
