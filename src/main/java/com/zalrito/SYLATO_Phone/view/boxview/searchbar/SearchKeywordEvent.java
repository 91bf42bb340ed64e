/*
 * Carries the search-keyword result, which may be null, from the background loader to the search
 * bar over EventBus.
 */
package com.zalrito.SYLATO_Phone.view.boxview.searchbar;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetSearchKeywordResult;

public class SearchKeywordEvent {
    private AppGetSearchKeywordResult result;

    public SearchKeywordEvent(AppGetSearchKeywordResult result) {
        this.result = result;
    }

    public AppGetSearchKeywordResult getResult() {
        return result;
    }
}
