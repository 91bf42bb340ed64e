/*
 * Wraps an AppGetHotWordsResult that is set once in the constructor and read through getResult; no
 * setter exists.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetHotWordsResult;

public class HotWordsHolder {
    private AppGetHotWordsResult result;

    public HotWordsHolder(AppGetHotWordsResult result) {
        this.result = result;
    }

    public AppGetHotWordsResult getResult() {
        return result;
    }
}
