/*
 * Shows a GlobalLoadingView animation while the article list loads, and hides it with animation
 * when the fragment is destroyed or detached.
 */
package com.zalrito.SYLATO_Phone.view.article;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;

public class ArticleListLoadingFragment extends BaseFragment {
    GlobalLoadingView mGlobalLoadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout params are not applied.
        View v = inflater.inflate(R.layout.article_list_loading, null);
        mGlobalLoadingView = (GlobalLoadingView) v.findViewById(R.id.zakerloading);
        mGlobalLoadingView.showLoading();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGlobalLoadingView != null) {
            mGlobalLoadingView.hideWithAnimation();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mGlobalLoadingView != null) {
            mGlobalLoadingView.hideWithAnimation();
        }
        // The progress loading inherited from BaseFragment is dismissed here too, and both
        // references are cleared so later hides are skipped.
        if (mSylatoProgressLoading != null) {
            mSylatoProgressLoading.dismiss();
        }
        mGlobalLoadingView = null;
        mSylatoProgressLoading = null;
    }
}
