/*
 * Loads a paged list of collections into a RecyclerView whose adapter provides load-more. Page 0
 * uses loader id 0 and shows the full-screen loading view. Later pages use loader id 1, restarted
 * for each request. Each result is appended to the collections list, and its next URL is stored
 * under "next_url" in the arguments Bundle that the next load passes to the loader.
 * onLoadMoreRequested only loads again while that value is non-empty.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.CollectionModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SimpleChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.ChannelChoiceResult;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;

import java.util.ArrayList;
import java.util.List;

public class ChannelCollectionFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<ChannelChoiceResult>, BaseQuickAdapter.RequestLoadMoreListener {

    /*View UI*/
    @Nullable
    private GlobalLoadingView loadingView;
    @Nullable
    private RecyclerView recyclerView;
    @Nullable
    private ChannelCollectionListAdapter listAdapter;

    @NonNull
    private List<CollectionModel> collections=new ArrayList<>();

    private RecyclerViewStatHandler statHandler;

    public static ChannelCollectionFragment newInstance(Bundle args) {
        ChannelCollectionFragment fragment = new ChannelCollectionFragment();
        // Substitutes an empty Bundle so that getArguments is never null when bindResult stores
        // "next_url".
        if (args == null) {
            args = new Bundle();
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_channel_layout, container, false);
        /*加载UI组件*/
        loadingView= (GlobalLoadingView) rootView.findViewById(R.id.feature_square_loading_view);
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes straight back to page 0.
                loadFirstPage();
            }
        });
        recyclerView=(RecyclerView) rootView.findViewById(R.id.feature_square_recycle_view);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        listAdapter=new ChannelCollectionListAdapter(collections);
        statHandler=new RecyclerViewStatHandler(context);
        recyclerView.setAdapter(listAdapter);
        // The adapter's auto load-more size is set to 3, and this fragment is registered as its
        // load-more listener.
        listAdapter.setAutoLoadMoreSize(3);
        listAdapter.setOnLoadMoreListener(this,recyclerView);
        listAdapter.setLoadMoreView(new ChannelLoadMoreView());

        //皮肤配置和加载数据
        switchAppSkin();
        loadFirstPage();
        return rootView;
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

    private void loadFirstPage(){
        loadPage(0);
    }

    private void loadPage(int pageIndex){
        // Only the first page covers the list with the loading view, so later pages keep the
        // existing rows on screen.
        if (loadingView != null && pageIndex == 0) {
            loadingView.showLoading();
        }
        // The page index doubles as the loader id. Each page after the first restarts loader 1,
        // which receives the current arguments including the latest "next_url".
        Loader<ChannelChoiceResult> loader=getLoaderManager().getLoader(pageIndex);
        if (loader == null) {
            getLoaderManager().initLoader(pageIndex, getArguments(),this);
        }else {
            getLoaderManager().restartLoader(pageIndex, getArguments(), this);
        }
    }

    public void onResultLoaded(Loader<ChannelChoiceResult> loader, ChannelChoiceResult resultTemp) {
        // An abnormal result shows the error view, or on a later page marks the load-more footer
        // failed, only if loadingView exists; otherwise bindResult still runs.
        if (!AppBasicProResult.isNormal(resultTemp)&&loadingView!=null) {
            // A failed page after the first only marks the load-more footer failed, so the rows
            // already shown stay visible.
            if (loader.getId() != 0 && listAdapter != null) {
                listAdapter.loadMoreFail();
            } else {
                loadingView.showNetError();
            }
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
        List<CollectionModel> gallery=result.getCollection();
        if(gallery==null){
            if (loadingView!=null) {
                loadingView.showNetError();
            }
            return;
        }

        // Results are appended, so each page grows the list.
        collections.addAll(gallery);
        if(listAdapter!=null) {
            listAdapter.notifyDataSetChanged();
            // A page with fewer than 3 items ends load-more. For example, 2 items end it, while 5
            // items complete this load and leave paging open.
            if (gallery.size() < 3) {
                listAdapter.loadMoreEnd();
            }else {
                listAdapter.loadMoreComplete();
            }
        }
        SimpleChannelUrlModel urlModel=result.getInfo();
        // Without an info block there is no next page, so "next_url" is cleared and load-more
        // ends.
        if(urlModel==null){
            getArguments().putString("next_url","");
            listAdapter.loadMoreEnd();
            listAdapter.notifyDataSetChanged();
            return;
        }
        String nextUrl= urlModel.getNextUrl();
        if(TextUtils.isEmpty(nextUrl)){
            listAdapter.loadMoreEnd();
            listAdapter.notifyDataSetChanged();
        }
        // An empty next URL is stored too, which makes onLoadMoreRequested stop.
        getArguments().putString("next_url",nextUrl);
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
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
    public void onLoadMoreRequested() {
        if(getArguments()==null){
            return;
        }
        String nextUrl=getArguments().getString("next_url","");
        if(TextUtils.isEmpty(nextUrl)){
            return;
        }
        // Every page after the first goes through loader id 1.
        loadPage(1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Sends ViewPager visibility through onHiddenChanged, which also receives calls from
        // ChannelCollectionActivity's resume and pause.
        this.onHiddenChanged(!isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // listAdapter and statHandler are both created in onCreateView, so a non-null adapter
        // means the stat handler exists too.
        if (listAdapter == null) {
            return;
        }
        if(!hidden){
            // Being shown reports the currently visible rows, and hiding clears what was reported,
            // so the next show reports them again.
            statHandler.reportVisibleItems(recyclerView);
        }else{
            statHandler.clearReportedStats();
        }
    }
}
