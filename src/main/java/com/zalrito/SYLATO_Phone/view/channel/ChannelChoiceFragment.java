/*
 * Shows a channel's recommendation page: a RecyclerView whose rows are rebuilt from one loader
 * result (banner gallery, collection strip, the first group's channels), plus an auto-looping
 * banner view that the adapter hands back through OnSwitchViewListener. Loading runs loadData,
 * then ChannelRecommendLoader, then onLoadFinished, onResultLoaded and bindResult, which refills
 * the models list the adapter shares. Visibility, lifecycle and scroll events post message codes
 * 1, 2, 4 and 5 to ChannelChoiceHandler, which forwards them to the switch view's handleAction.
 * The resumed, visible and autoLoopEnabled flags decide which codes get sent, and the same events
 * drive RecyclerViewStatHandler reporting.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelChoiceModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CollectionModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SimpleChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.ChannelChoiceResult;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.video.VideoPlayEvent;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.components.AutoLoopSwitchView;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChannelChoiceFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<ChannelChoiceResult> {

    public static final String TAG= ChannelChoiceFragment.class.getName();

    /*View UI*/
    @Nullable
    private GlobalLoadingView loadingView;
    @Nullable
    private RecyclerView recyclerView;
    /**
     * Becomes null in onDetach, and the handler and scheduleAutoSwitch check it, so messages still
     * queued after detach do nothing.
     */
    private ChannelChoiceAdapter adapter;
    @Nullable
    private AutoLoopSwitchView switchView;

    /*Data*/
    @NonNull
    private List<ChannelChoiceModel> models = new ArrayList<>();
    /**
     * Created with the fragment rather than in onCreateView, so setUserVisibleHint can post to it
     * before any view exists.
     */
    @NonNull
    private ChannelChoiceHandler handler=new ChannelChoiceHandler(this);

    /**
     * Set only between onResume and onPause; scheduleAutoSwitch sends nothing while it is false.
     */
    private boolean resumed=false;
    /**
     * Becomes true once the adapter delivers a switch view, and false when message 4 is handled.
     * Showing or resuming the fragment reschedules message 4 only while it is true.
     */
    private boolean autoLoopEnabled =false;
    /**
     * Mirrors the last onHiddenChanged call; onStart and onPause send their messages only when it
     * is true.
     */
    private boolean visible;

    /*统计相关*/
    private SimpleChannelUrlModel channelInfo;
    /**
     * Kept so onHiddenChanged can report the visible rows or clear them. onHiddenChanged returns
     * early while this is still null, before onCreateView.
     */
    private RecyclerViewStatHandler statHandler;

    /**
     * The "api_url" argument travels in the Bundle that loadData passes to the loader on every
     * load.
     */
    public static ChannelChoiceFragment newInstance(String apiUrl) {
        ChannelChoiceFragment fragment = new ChannelChoiceFragment();
        Bundle args = new Bundle();
        args.putString("api_url", apiUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_channel_layout, container, false);
        /*加载UI组件*/
        loadingView=(GlobalLoadingView)rootView.findViewById(R.id.feature_square_loading_view);
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        recyclerView=(RecyclerView) rootView.findViewById(R.id.feature_square_recycle_view);
        // Uses the custom manager so getFirstVisiblePosition can cast it to LinearLayoutManager.
        CustomLinearLayoutManager layoutManager=new CustomLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter wraps the same models list that bindResult clears and refills, so refreshing
        // it only needs notifyDataSetChanged.
        adapter=new ChannelChoiceAdapter(models);
        adapter.setSwitchCallback(new OnSwitchViewListener() {
            @Override
            public void onSwitchView(AutoLoopSwitchView switchView) {
                setSwitchView(switchView);
            }
        });
        recyclerView.setAdapter(adapter);
        /*增加统计组件*/
        statHandler=new RecyclerViewStatHandler(context);
        recyclerView.addOnScrollListener(statHandler);
        recyclerView.addOnItemTouchListener(new ChannelItemChildClickListener(context));
        recyclerView.addOnScrollListener(scrollListener);

        //皮肤配置和加载数据
        switchAppSkin();
        // Loading starts here because onResultLoaded needs loadingView, the adapter and
        // recyclerView, which this method creates.
        reloadData();
        // Registers the adapter with the shared WebBlockCommandReceiver instance.
        WebBlockCommandReceiver.getInstance().addAdapter(adapter);
        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Sends ViewPager visibility through the same path as show and hide, so banner messages
        // and stats respond to both. This can run before onCreateView, which is why everything it
        // touches is null-checked.
        this.onHiddenChanged(!isVisibleToUser);
    }

    /**
     * 重新加载数据
     */
    private void reloadData(){
        loadData();
    }

    /**
     * 加载数据。初始化或者重新启动
     */
    private void loadData(){
        if (loadingView != null) {
            loadingView.showLoading();
        }
        // Uses loader id 0 throughout. The first call creates the loader. Later calls, such as a
        // retry, restart it so that old results are dropped and a new load runs with the same
        // arguments.
        Loader<ChannelChoiceResult> loader=getLoaderManager().getLoader(0);
        if (loader == null) {
            getLoaderManager().initLoader(0, getArguments(),this);
        }else {
            getLoaderManager().restartLoader(0, getArguments(), this);
        }
    }


    @Override
    public Loader<ChannelChoiceResult> onCreateLoader(int id, Bundle args) {
        Loader<ChannelChoiceResult> loader;
        loader=new ChannelRecommendLoader(getContext(),args);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<ChannelChoiceResult> loader, ChannelChoiceResult data) {
        onResultLoaded(loader,data);
    }

    @Override
    public void onLoaderReset(Loader<ChannelChoiceResult> loader) {

    }

    public void onResultLoaded(Loader<ChannelChoiceResult> loader, ChannelChoiceResult resultTemp) {
        // When loadingView is null, an abnormal result still reaches bindResult. That method
        // checks isNormal again and returns without binding.
        if (!AppBasicProResult.isNormal(resultTemp)&&loadingView!=null) {
            loadingView.showNetError();
        }else {
            bindResult(resultTemp);
            if (loadingView != null) {
                loadingView.hideWithAnimation();
            }
        }
    }

    /**
     * 绑定数据
     * @param result 用于生成界面的数据
     */
    private void bindResult(@NonNull ChannelChoiceResult result){
        if(!AppBasicProResult.isNormal(result)){
            if (loadingView!=null) {
                loadingView.showNetError();
            }
            return;
        }
        // Guards against results arriving after onDetach has cleared the adapter.
        if (adapter == null) {
            return;
        }
        // Rows are rebuilt from scratch on each load. Example: 5 banners, 2 collections and a
        // first group with 4 sons give 1 banner row, 1 collection row and 4 channel rows, 6 in
        // all.
        models.clear();
        //轮播
        List<RecommendItemModel> banners = result.getGallery();
        if(banners!=null&&!banners.isEmpty()){
            ChannelChoiceModel bannerModel = new ChannelChoiceModel();
            bannerModel.setItemType(1);
            bannerModel.setGallery(banners);
            models.add(bannerModel);
        }
        //合集
        List<CollectionModel> collections = result.getCollection();
        if(collections!=null&&!collections.isEmpty()){
            ChannelChoiceModel lightModel=new ChannelChoiceModel();
            lightModel.setItemType(3);
            lightModel.setCollection(collections);
            models.add(lightModel);
        }
        //精选频道
        List<CollectionModel> groups=result.getGroupList();
        // Only the first group's sons become rows. Its first son is flagged as head, and the
        // remaining groups are not shown.
        if(null!=groups&&!groups.isEmpty()){
            List<ChannelChoiceModel> groupHead=groups.get(0).getSons();
            if(groupHead!=null&&!groupHead.isEmpty()){
                groupHead.get(0).setHead(true);
                models.addAll(groupHead);
            }
        }
        adapter.notifyDataSetChanged();
        // Saved for ChannelItemChildClickListener, which needs its collection URLs before it acts
        // on a click.
        channelInfo=result.getInfo();
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
        if (recyclerView == null) {
            return;
        }
        if (PersonalizeSettings.isNightMode(getContext())) {
            recyclerView.setBackgroundResource(R.color.hot_daily_night_background);
        }else{
            recyclerView.setBackgroundResource(R.color.white);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visible=!hidden;
        if(!hidden){
            // The banner is shown only when the list is at its top (first visible position 0).
            // Code 1 is sent on every show, and code 4 is rescheduled only if auto-looping was
            // already running.
            setSwitchShow(recyclerView!=null&&getFirstVisiblePosition()==0);
            handler.sendEmptyMessage(1);
            if(autoLoopEnabled){
                scheduleAutoSwitch();
            }
        }else{
            setSwitchShow(false);
            EventBus.getDefault().post(new VideoPlayEvent(0, 0, false));
            if(adapter!=null){
                adapter.setAutoLoopEnabled(false);
            }
            // On hide, the pending code 4 is cancelled and code 2 is posted 300 ms later.
            handler.removeMessages(4);
            handler.sendEmptyMessageDelayed(2,300L);
        }
        if(statHandler==null){
            return;
        }
        if(hidden){
            statHandler.clearReportedStats();
        }else{
            statHandler.reportVisibleItems(recyclerView);
        }
    }

    /**
     * Called by the adapter through OnSwitchViewListener. It turns on auto-looping, schedules code
     * 4 if resumed, and shows the banner unless the fragment is hidden.
     */
    public void setSwitchView(AutoLoopSwitchView switchView){
        this.switchView=switchView;
        this.autoLoopEnabled=true;
        scheduleAutoSwitch();
        setSwitchShow(!this.isHidden());
    }

    /**设置显示轮播控件*/
    public void setSwitchShow(boolean show){
        if (switchView != null) {
            switchView.setShow(show);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(visible){
            // Sends code 1 again when the fragment restarts while it is marked visible.
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed=true;
        if(autoLoopEnabled){
            scheduleAutoSwitch();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed=false;
        if (adapter != null){
            adapter.setAutoLoopEnabled(false);
        }
        // With resumed now false, no new code 4 can be scheduled until onResume.
        handler.removeMessages(4);
        if(visible){
            // Code 5 is posted only when the fragment is visible.
            handler.sendEmptyMessage(5);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes any code 2 already queued before posting a new one 300 ms out, so only one is
        // ever pending.
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2,300L);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (adapter == null) {
            return;
        }
        adapter.stopBanner();
        adapter =null;
    }

    private void scheduleAutoSwitch(){
        if(handler!=null&&resumed&&adapter!=null){
            // Removing first keeps at most one code 4 queued. Each call restarts the 2000 ms
            // countdown.
            handler.removeMessages(4);
            handler.sendEmptyMessageDelayed(4,2000L);
        }
    }

    /**
     * Holds the fragment weakly, so queued messages don't keep it alive; once it is collected,
     * messages are dropped.
     */
    protected static class ChannelChoiceHandler extends Handler {
        private WeakReference<ChannelChoiceFragment> fragmentRef;

        private ChannelChoiceHandler(ChannelChoiceFragment fragment){
            fragmentRef=new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(fragmentRef==null||fragmentRef.get()==null){
                return;
            }
            ChannelChoiceFragment fragment=fragmentRef.get();
            switch (msg.what){
                // Code 4 marks auto-looping finished and then falls through. Like 1, 2 and 5, it
                // is forwarded as the same code with its obj to the switch view.
                case 4:
                    fragment.autoLoopEnabled =false;
                    // fall through
                case 1:
                case 2:
                case 5:
                    if(fragment.adapter!=null) {
                        fragment.dispatchSwitchEvent(msg.what,msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 支持禁用的LinearLayoutManager。
     */
    public class CustomLinearLayoutManager extends LinearLayoutManager{

        private boolean scrollEnabled=true;

        CustomLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            // Vertical scrolling needs both this flag and the base manager's permission.
            return scrollEnabled&&super.canScrollVertically();
        }
    }

    /**
     * 监听滚动，控制轮播显示
     */
    private RecyclerView.OnScrollListener scrollListener=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Acts only when scrolling stops. First position 0, or -1 with no visible rows, gives
            // code 1 and shows the banner. Position 3 gives code 2 and hides it.
            if(newState==RecyclerView.SCROLL_STATE_IDLE){
                int first=getFirstVisiblePosition();
                int what=1;
                boolean show = first < 1;
                if(!show){
                    what= 2;
                }
                handler.sendEmptyMessage(what);
                setSwitchShow(show);
            }
        }
    };

    /**
     * Returns -1 without a RecyclerView. The cast relies on the manager set in onCreateView being
     * a LinearLayoutManager.
     */
    public int getFirstVisiblePosition(){
        if (recyclerView == null) {
            return -1;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        return ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
    }

    /**
     * 更新SwitchView相关组件的布局
     * @param fullScreenSwitch true:switchView全屏 false:不全屏
     */
    public void updateSwitchLayout(boolean fullScreenSwitch,boolean smoothScrollToTop){
        if(switchView!=null){
            switchView.setSwitchCanScroll(fullScreenSwitch);
            switchView.setPageShowViewVisible(fullScreenSwitch);
            // Leaving full screen pauses the switch view's timer.
            if(!fullScreenSwitch){
                switchView.pauseTimer();
            }
        }
        if (recyclerView == null || switchView == null) {
            return;
        }
        DisplayMetrics metrics =new DisplayMetrics();
        // Full-screen sizing needs the whole display, so API 17 and above use getRealMetrics.
        // Older versions fall back to the resource metrics.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        }else {
            metrics=getContext().getResources().getDisplayMetrics();
        }
        int width;
        if (fullScreenSwitch) {
            // The computed value becomes the switch view's height. In full screen, a display 1920
            // pixels tall gives about 1080. Otherwise the height equals the screen width, which
            // makes the banner square.
            width = (int)(metrics.heightPixels/1.7777778f);
        }else {
            width = metrics.widthPixels;
        }
        RecyclerView.LayoutParams switchLP =(RecyclerView.LayoutParams)switchView.getLayoutParams();
        if(switchLP==null){
            switchLP=new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        }
        switchLP.width=RecyclerView.LayoutParams.MATCH_PARENT;
        switchLP.height=width;
        switchView.requestLayout();
        // Scrolls the list to the top, where the banner row sits, before applying the new size.
        recyclerView.scrollToPosition(0);
        switchView.setLayoutParams(switchLP);
        // Only when smoothScrollToTop is set does the switch view get action 6, with true when
        // leaving full screen.
        if(smoothScrollToTop&&switchView!=null){
            switchView.handleAction(6,!fullScreenSwitch);
        }
    }

    /**
     * The single exit point for handler codes. It does nothing until a switch view has been
     * delivered.
     */
    public void dispatchSwitchEvent(int type,Object obj){
        if (switchView != null) {
            switchView.handleAction(type,obj);
        }
    }

    class ChannelItemChildClickListener extends NewBlockItemChildClickListener {

        ChannelItemChildClickListener(@NonNull Context context) {
            super(context);
        }

        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Both branches need channelInfo with a collection URL and return early without one,
            // which happens before the first bindResult.
            super.onSimpleItemChildClick(adapter, view, position);
            switch (view.getId()){
                case R.id.next_patch:
                    view.performClick();//手动添加点击音效处理
                    if(channelInfo==null||TextUtils.isEmpty(channelInfo.getCollectionUrl())){
                        return;
                    }
                    if(ChannelChoiceFragment.this.adapter!=null) {
                        ChannelChoiceFragment.this.adapter.showNextCollection();
                    }
                    EventStatManager.getInstance(ChannelChoiceFragment.this.context).send(channelInfo.getStatCollectionChangeUrl());
                    break;
                case R.id.enter_collection:
                    if(channelInfo==null||TextUtils.isEmpty(channelInfo.getCollectionUrl())){
                        return;
                    }
                    // The collection URL becomes the new activity's "api_url" extra, which its
                    // fragment hands to ChannelRecommendLoader as arguments.
                    Intent intent =new Intent(ChannelChoiceFragment.this.context,ChannelCollectionActivity.class);
                    intent.putExtra("api_url",channelInfo.getCollectionUrl());
                    EventStatManager.getInstance(ChannelChoiceFragment.this.context).send(channelInfo.getStatCollectionMoreUrl());
                    ChannelChoiceFragment.this.context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Lets the adapter give its AutoLoopSwitchView to the fragment, which then controls it through
     * dispatchSwitchEvent.
     */
    public interface OnSwitchViewListener{
        void onSwitchView(AutoLoopSwitchView switchView);
    }
}
