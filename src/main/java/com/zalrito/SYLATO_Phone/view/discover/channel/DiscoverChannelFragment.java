/*
 * Loads a channel list from the url given in its arguments and shows it with a footer row that
 * drives paging. onCreateView binds the views and then starts a refresh load; the loader calls
 * onResult, which fills the adapter and stores the next page url. The scroll listener calls
 * loadMore when the list stops at its end, and loadMore fetches nextUrl in load-more mode, guarded
 * by the loading flag. onDestroy cancels the loader and detaches the scroll listener, so no late
 * result or scroll event reaches the torn-down views.
 */
package com.zalrito.SYLATO_Phone.view.discover.channel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.discover.model.AppDiscoverChannelResult;

import java.util.ArrayList;

public class DiscoverChannelFragment extends BaseFragment implements DiscoverChannelLoader.ResultListener {

    private RecyclerView recyclerView;
    private GlobalLoadingView loadingView;

    private DiscoverChannelLoader loader;

    /**
     * Set only in loadMore and cleared only by onResult for MODE_LOAD_MORE, so at most
     * one load-more request runs at a time.
     */
    private boolean loading = false;
    /**
     * Url of the next page from the latest accepted result; empty or null means there are no more
     * pages.
     */
    private String nextUrl;

    private DiscoverChannelAdapter adapter;
    private DiscoverChannelScrollListener scrollListener;

    /**
     * Stores the url under the "api_url" key that loadChannels reads back.
     */
    public static DiscoverChannelFragment newInstance(String apiUrl) {
        DiscoverChannelFragment fragment = new DiscoverChannelFragment();
        Bundle args = new Bundle();
        args.putString("api_url", apiUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_discover_channel_layout, container, false);
        bindViews(view);
        // Views must be bound first, because loadChannels uses loadingView and onResult later uses
        // the adapter and the RecyclerView.
        loadChannels();
        return view;
    }

    private void bindViews(@NonNull View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.discover_channel_rcy);
        loadingView = (GlobalLoadingView) rootView.findViewById(R.id.box_loading_view);
        // The retry button repeats the whole first-page load.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });

        adapter = new DiscoverChannelAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        scrollListener = new DiscoverChannelScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * 加载频道列表
     */
    private void loadChannels() {
        // Without arguments there is no url, so nothing is loaded and the loading view keeps its
        // current state.
        if (getArguments() == null) {
            return;
        }

        // When offline the request is not sent and the loading view shows its network error, whose
        // retry button calls reload.
        if (!NetworkUtils.isNetworkConnected(context)) {
            loadingView.showNetError();
            return;
        }

        loadingView.showLoading();

        // Created lazily here and in loadMore and then shared, so both kinds of request go through
        // one loader whose disposables cancel clears.
        if (loader == null) {
            loader = new DiscoverChannelLoader(getContext());
        }

        String apiUrl = getArguments().getString("api_url");
        loader.load(this, apiUrl, DiscoverChannelLoader.MODE_REFRESH);
    }

    /**
     * reload the contents
     */
    private void reload() {
        loadChannels();
    }

    /**
     * 显示加载更多
     */
    void loadMore() {
        if (loading) {
            return;
        }

        // An empty nextUrl means the last page has been reached, so the footer is hidden instead
        // of sending a request.
        if (TextUtils.isEmpty(nextUrl)) {
            // no more
            adapter.setFooterState(0);
            adapter.notifyDataSetChanged();
            return;
        }

        // When offline the text footer is shown and loading stays false, so the next idle scroll
        // at the bottom tries again.
        if (!NetworkUtils.isNetworkConnected(context)) {
            adapter.setFooterState(1);
            adapter.notifyDataSetChanged();
            return;
        }

        if (loader == null) {
            loader = new DiscoverChannelLoader(getContext());
        }

        // Set before load so that scroll events arriving while the request runs return at the top
        // of this method.
        loading = true;
        loader.load(this, nextUrl, DiscoverChannelLoader.MODE_LOAD_MORE);

    }

    @Override
    public void onResult(AppDiscoverChannelResult lastChannels, int mode) {
        // Results that isNormal rejects return before nextUrl is replaced; load-more shows the
        // text footer, other modes show the empty view.
        if (!AppDiscoverChannelResult.isNormal(lastChannels)) {
            // The flag must be cleared here too, or one failed page would block every later
            // loadMore.
            if (mode == DiscoverChannelLoader.MODE_LOAD_MORE) {
                loading = false;
                adapter.setFooterState(1);
                adapter.notifyDataSetChanged();
                return;
            }
            loadingView.showEmpty();
            return;
        }

        if (adapter == null) {
            adapter = new DiscoverChannelAdapter(getContext());
        }

        ArrayList<ChannelModel> channelList = lastChannels.getChannelList();
        // Replaced on every accepted result, so a page without a next url stops further paging.
        nextUrl = lastChannels.getNextUrl();

        switch (mode) {
            case DiscoverChannelLoader.MODE_REFRESH:
                // An empty first page shows the empty view with retry; otherwise the loading cover
                // is hidden. The adapter is reset in both cases, so old rows go away.
                if (channelList == null || channelList.isEmpty()) {
                    loadingView.showEmptyRetry(true);
                } else {
                    loadingView.hideWithAnimation();
                }
                adapter.setChannels(channelList);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;
            case DiscoverChannelLoader.MODE_RELOAD:
                if (channelList == null || channelList.isEmpty()) {
                    loadingView.showEmptyRetry(true);
                } else {
                    loadingView.hideWithAnimation();
                }
                adapter.setChannels(channelList);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;
            // An empty page shows the text footer and a filled one hides it; new rows are appended
            // after the existing ones.
            case DiscoverChannelLoader.MODE_LOAD_MORE:
                if (channelList == null || channelList.isEmpty()) {
                    adapter.setFooterState(1);
                } else {
                    adapter.setFooterState(0);
                }
                adapter.addChannels(channelList);
                loading = false;
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling also drops the loader's listener, so a request still in flight never calls
        // onResult after destroy.
        if (loader != null) {
            loader.cancel();
        }
        loader = null;

        if (scrollListener != null) {
            scrollListener.detach();
        }
        scrollListener = null;

        if (recyclerView != null) {
            recyclerView.removeAllViews();
            recyclerView = null;
        }

        super.onDestroy();
    }
}
