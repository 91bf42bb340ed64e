/*
 * Specialises the shared search result screen for favourites by supplying its two URL hooks: one
 * read from the API model, which is null when no model is given, and a default from UrlHelper.
 * startSearch builds an instance with an empty argument bundle.
 */
package com.zalrito.SYLATO_Phone.view.favorite;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.utils.UrlHelper;
import com.zalrito.SYLATO_Phone.view.channellist.search.SearchResultFragment;

public class MyFavoriteSearchFragment extends SearchResultFragment {

    public static MyFavoriteSearchFragment startSearch() {
        MyFavoriteSearchFragment fragment = new MyFavoriteSearchFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String extractSearchUrl(AppCommonApiModel appCommonApiModel) {
        return appCommonApiModel == null ? null : appCommonApiModel.getFavorite_search_url();
    }

    @Override
    protected String getDefaultSearchUrl() {
        return UrlHelper.getFavoriteUrl();
    }
}
