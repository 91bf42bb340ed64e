/*
 * Reads the saved comma-separated keyword setting, trims each entry, and sends the list to the
 * search view's handler as what 1.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibohome;

import android.os.Message;

import com.zalrito.SYLATO_Phone.model.settings.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 读出保存的搜索关键字（"keywords"，逗号分隔），交给搜索页的 handler（what 1）。
 */
class KeywordLoadTask implements Runnable {
    private final WeiboSearchView view;

    KeywordLoadTask(WeiboSearchView view) {
        this.view = view;
    }

    @Override
    public void run() {
        List<String> keywords = new ArrayList<>();
        String saved = AppSettings.getInstance(view.context).getStringValue("keywords");
        if (saved != null) {
            // For example, "a, ,b " gives ["a", "b"]: blank entries are dropped and surrounding
            // spaces removed.
            for (String keyword : saved.split(",")) {
                if (keyword.trim().length() > 0) {
                    keywords.add(keyword.trim());
                }
            }
        }
        // When nothing is saved, an empty list is still sent, so the view gets an empty history
        // rather than none.
        if (view.handler != null) {
            Message message = view.handler.obtainMessage(1, keywords);
            view.handler.sendMessage(message);
        }
    }
}
