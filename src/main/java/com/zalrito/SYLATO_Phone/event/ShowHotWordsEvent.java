/*
 * Carries a hot-words result to whatever shows hot words. The result is kept exactly as passed to
 * the constructor and is read back through getHotWords.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetHotWordsResult;

/**
 * Description:显示热词的event
 */
public class ShowHotWordsEvent {
    private AppGetHotWordsResult hotWords;

    public ShowHotWordsEvent(AppGetHotWordsResult hotWords) {
        this.hotWords = hotWords;
    }

    public AppGetHotWordsResult getHotWords() {
        return hotWords;
    }
}
