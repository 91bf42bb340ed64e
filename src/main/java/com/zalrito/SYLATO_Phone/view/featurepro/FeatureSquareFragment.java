/*
 * Shows a three-column grid fed by two background loads: loader id 0 fetches the feature list,
 * which drives the loading view, and id 1 fetches promotion banners, which are applied without
 * touching that view. Both ids use the same FeatureSquareLoader, which picks its request from its
 * own id. Results come back through onLoadFinished, which passes them to handleList or
 * handlePromotion, and those hand them to the adapter. The loading view's retry button reruns both
 * loads. switchAppSkin recolours the grid background for night mode, and onDestroy releases the
 * adapter.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.FeatureSquareListResult;
import com.zalrito.SYLATO_Phone.model.appresult.FeatureSquarePromotionResult;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;

public class FeatureSquareFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Object> {
    @Nullable
    private RecyclerView recyclerView;
    private FeatureSquareAdapter adapter;
    private GlobalLoadingView loadingView;

    /**
     * A null bundle becomes an empty one, so getArguments() is never null when it is handed to the
     * loaders.
     */
    public static FeatureSquareFragment newInstance(Bundle bundle) {
        FeatureSquareFragment fragment = new FeatureSquareFragment();
        if (null == bundle) {
            bundle = new Bundle();
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feature_square_layout, null);
        loadingView = view.findViewById(R.id.feature_square_loading_view);
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        recyclerView = view.findViewById(R.id.feature_square_recycle_view);
        // There are three spans per row, and the lookup below makes adapter position 0 take all
        // three, so every later item fills one cell; for example, positions 1 to 3 form the second
        // row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 3 : 1;
            }
        });
        // The decoration gets 18dp converted to pixels and the same span count of 3, and it relies
        // on position 0 being the full-width cell to work out each item's column.
        recyclerView.addItemDecoration(new FeatureSquareItemDecoration(BitmapUtils.dpToPx(getContext(), 18.0F), 3));
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new FeatureSquareAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // This is called after recyclerView is assigned, so the background colour can be applied
        // straight away.
        switchAppSkin();
        // load
        loadData();
        return view;
    }

    /**
     * The first load and every retry reload the list and the gallery together.
     */
    private void loadData() {
        loadList();
        loadGallery();
    }

    /**
     * Only the list load toggles the loading view. The first call creates loader 0, and later
     * calls, such as a retry, restart it so a fresh request runs instead of the cached result
     * being reused.
     */
    private void loadList() {
        if(null != loadingView){
            loadingView.showLoading();
        }
        Loader<Object> listLoader = getLoaderManager().getLoader(0);
        if (listLoader == null) {
            getLoaderManager().initLoader(0, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(0, getArguments(), this);
        }
    }

    /**
     * Loader 1 uses the same create-or-restart pattern, without touching the loading view.
     */
    private void loadGallery() {
        Loader<Object> galleryLoader = getLoaderManager().getLoader(1);
        if (galleryLoader == null) {
            getLoaderManager().initLoader(1, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(1, getArguments(), this);
        }
    }

    @NonNull
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle bundle) {
        return new FeatureSquareLoader(getContext());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Object> loader, Object data) {
        switch (loader.getId()) {
            case 0:
                // A null result, or one of any other type, for the list load is shown as a network
                // error.
                if (data instanceof FeatureSquareListResult) {
                    FeatureSquareListResult listResult = (FeatureSquareListResult) data;
                    // A result that is not normal shows the error and stops here. The overlay is
                    // hidden only after a non-null list has been handed to the adapter.
                    if (!AppBasicProResult.isNormal(listResult) && null != loadingView) {
                        loadingView.showNetError();
                        break;
                    }
                    handleList(listResult);
                    if(null != loadingView && null != listResult.getList()){
                        loadingView.hideWithAnimation();
                    }
                }else{
                    if(null != loadingView){
                        loadingView.showNetError();
                    }
                }
                break;
            case 1:
                handlePromotion(data);
                break;
            default:
                break;
        }
    }

    /**
     * A promotion result that fails either check leaves the banners untouched and does not affect
     * the loading view.
     */
    private void handlePromotion(Object result) {
        if (result instanceof FeatureSquarePromotionResult) {
            FeatureSquarePromotionResult promotionResult = (FeatureSquarePromotionResult) result;
            if (AppBasicProResult.isNormal(promotionResult)) {
                if (null != adapter) {
                    adapter.setBanners(promotionResult.getList());
                }
            }
        }
    }

    /**
     * A normal result with a null list still counts as a network error.
     */
    private void handleList(@NonNull FeatureSquareListResult listResult) {
        if(listResult.getList() == null){
            if(null != loadingView){
                loadingView.showNetError();
            }
            return;
        }
        if (null != adapter) {
            adapter.setFeatures(listResult.getList());
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Object> loader) {
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        boolean isNightMode = PersonalizeSettings.isNightMode(getContext());
        if(isNightMode){
            if(null != recyclerView){
                recyclerView.setBackgroundResource(R.color.hot_daily_night_background);
            }
        }else {
            if(null != recyclerView){
                recyclerView.setBackgroundResource(R.color.channel_list_search_bar_bg);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment that is destroyed before its view was ever created.
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }
}
