/*
 * Shows the skin list in a two-column grid with a SkinCenterBannerView as its header, and loads
 * both each time the fragment resumes. The SkinCenterTask callback either fills the adapter and
 * hides the loading view, or clears the items, shows the network error and hides the banner. The
 * banner loops only while the vertical scroll offset is below its measured height. Load results
 * and onPause also start or stop the loop. onDestroy removes the scroll listener, cancels the load
 * and releases the banner.
 */
package com.zalrito.SYLATO_Phone.view.skincenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.skincenter.adapter.SectionedSpanSizeLookup;
import com.zalrito.SYLATO_Phone.view.skincenter.adapter.SkinListAdapter;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinCenterResult;

/**
 * function: 个性化中心
 */
public class SkinCenterFragment extends BaseFragment {
    @NonNull
    public static SkinCenterFragment newInstance() {
        return new SkinCenterFragment();
    }

    private RecyclerView recyclerView;
    private GlobalLoadingView loadingView;
    private SkinListAdapter adapter;
    private SkinCenterTask loadTask;
    private SkinCenterBannerView bannerView;
    private int bannerHeight;
    private RecyclerView.OnScrollListener scrollListener;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.skin_center_fragment_layout, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.skin_center_recycler_view);
        loadingView = view.findViewById(R.id.skin_center_loading_view);
        // Loading shows at once, but the first load starts from onResume, not here.
        loadingView.showLoading();
        // Retry shows loading again and reloads both the skins and the banners.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingView != null) {
                    loadingView.showLoading();
                }
                loadSkins();
            }
        });

        // 适配器
        adapter = new SkinListAdapter(getContext());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, gridLayoutManager));
        recyclerView.setLayoutManager(gridLayoutManager);
        // A banner left from an earlier view of this fragment is released before a new one is
        // made, so its task and switcher are stopped.
        if (bannerView != null) {
            bannerView.release();
        }
        bannerView = new SkinCenterBannerView(getContext());
        // The header is added before the adapter is attached to the list.
        adapter.addHeaderView(bannerView);
        recyclerView.setAdapter(adapter);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Uses the total offset from the top, not the per-event dy, so the check is right
                // whatever the scroll direction.
                int scrollY = recyclerView.computeVerticalScrollOffset();
                handleScroll(scrollY);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

    }

    private void loadSkins() {
        // Cancels an earlier task that is not already cancelled before starting the next one.
        if ((loadTask != null) && !loadTask.isCancelled()) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new SkinCenterTask(getContext(), callback);
        loadTask.execute(new Void[0]);
        // 加载banner
        if (bannerView != null) {
            bannerView.loadBanners();
        }
    }

    // 皮肤加载回调
    SkinCenterTask.SkinCenterCallback callback = new SkinCenterTask.SkinCenterCallback() {
        @Override
        public void onSkinCenterLoaded(SkinCenterResult result) {
            // Any result that AppBasicProResult.isNormal rejects leads to the error state.
            if (AppBasicProResult.isNormal(result)) {
                showSkins(result);
            } else {
                showError();
            }
        }
    };

    private void showSkins(SkinCenterResult result) {
        updateAdapter(result);
        if (loadingView != null) {
            loadingView.hideImmediately();
        }
        if (bannerView != null) {
            bannerView.startAutoLoop();
            bannerView.setVisibility(View.VISIBLE);
        }
        // startAutoLoop above may run while the banner is scrolled out of view, so the loop state
        // is checked again against the current offset.
        if (recyclerView != null) {
            int scrollY = recyclerView.computeVerticalScrollOffset();
            handleScroll(scrollY);
        }
    }

    private void showError() {
        if (adapter != null) {
            adapter.clearSkinItems();
        }
        if (loadingView != null) {
            loadingView.showNetError();
        }
        if (bannerView != null) {
            bannerView.stopAutoLoop();
            bannerView.setVisibility(View.GONE);
        }
    }

    private void updateAdapter(@NonNull SkinCenterResult result) {
        if (recyclerView == null) {
            return;
        }
        // A null list keeps the items already shown.
        if (result.getSkinList() == null) {
            return;
        }
        // Clearing before setting makes a reload replace the items rather than add to them.
        adapter.clearSkinItems();
        adapter.setItems(result.getSkinList());
    }

    private void handleScroll(int scrollY) {
        // The height is read until it is nonzero. While it is still 0, any offset counts as past
        // the banner, so the loop stops. With a height of 607, an offset of 300 starts the loop
        // and 607 stops it.
        if (bannerHeight == 0 && bannerView != null) {
            bannerHeight = bannerView.getMeasuredHeight();
        }
        if (scrollY >= bannerHeight) {
            stopBannerLoop();
        } else {
            startBannerLoop();
        }
    }

    private void startBannerLoop() {
        if (bannerView != null) {
            bannerView.startAutoLoop();
        }
    }

    private void stopBannerLoop() {
        if (bannerView != null) {
            bannerView.stopAutoLoop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, including on return from another screen.
        loadSkins();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止轮播
        stopBannerLoop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each reference is released after its own null check, so the order of these steps does
        // not matter.
        if ((recyclerView != null) && (scrollListener != null)) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        if (loadingView != null) {
            loadingView.setRetryButtonOnClickListener(null);
            loadingView = null;
        }
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        if (bannerView != null) {
            bannerView.release();
            bannerView = null;
        }
        adapter = null;
    }
}
