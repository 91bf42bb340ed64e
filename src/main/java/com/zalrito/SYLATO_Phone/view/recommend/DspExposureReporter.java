/*
 * Sends exposure and click statistics URLs for promoted list rows through EventStatManager.
 * reportExposure walks the visible rows of a ListView, takes read and show URLs from each row's
 * ArticleModel special info, cancels sends for URLs that scrolled out, and schedules delayed sends
 * for the rows now visible, with placeholders filled from DspStatParams. pendingUrls carries one
 * call's visible set into the next, and clearPendingUrls cancels and empties it. reportClick is
 * static and uses no instance fields: it fills DspStatParams from the touch listener's config and
 * sends click URLs at once.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DSPStatModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.components.dsp.DspStatParams;
import com.zalrito.SYLATO_Phone.view.components.dsp.DspTouchListener;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspLayoutConfig;

import java.util.ArrayList;
import java.util.List;

public class DspExposureReporter {
    private Context context;
    /**
     * Only read and reset to false here; while it is false, URLs already pending from the previous
     * call are not sent again.
     */
    private boolean hasPendingReport = false;
    /**
     * Raw URLs, before placeholder replacement, scheduled by the last reportExposure call; they
     * are kept so they can be cancelled when their rows leave the screen.
     */
    private ArrayList<String> pendingUrls;

    public DspExposureReporter(Context context) {
        this.context = context;
        this.pendingUrls = new ArrayList<>();
    }

    public void reportExposure(ListView listView) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (count == 0) {
            return;
        }
        int lastPosition = listView.getLastVisiblePosition();
        int firstPosition = listView.getFirstVisiblePosition();
        ArrayList<String> visibleUrls = new ArrayList<>(count);

        // The bound is inclusive of lastPosition; each visible row may add one read URL and any
        // number of show URLs.
        for (int position = firstPosition; position < lastPosition + 1; position++) {
            String readUrl = getStatReadUrl(position, adapter);
            if (!TextUtils.isEmpty(readUrl)) {
                visibleUrls.add(readUrl);
            }
            ArrayList<String> statShowUrls = getStatShowUrls(position, adapter);
            if (statShowUrls != null && !statShowUrls.isEmpty()) {
                visibleUrls.addAll(statShowUrls);
            }
        }
        List<String> cachedUrls = new ArrayList<>(this.pendingUrls.size());
        cachedUrls.addAll(this.pendingUrls);
        // Example: with pending [A, B] and visible [B, C], removing the visible set leaves [A],
        // the URL that scrolled out, which is cancelled below; pending then becomes [B, C].
        this.pendingUrls.removeAll(visibleUrls);
        for (String cachedUrl : this.pendingUrls) {
            EventStatManager.getInstance(this.context).cancel(cachedUrl);
        }
        this.pendingUrls.clear();
        this.pendingUrls.addAll(visibleUrls);
        // Continuing the example, dropping the cached [A, B] from [B, C] leaves only C to send, so
        // a row that stays on screen is not reported twice.
        if (!this.hasPendingReport) {
            visibleUrls.removeAll(cachedUrls);
        }
        this.hasPendingReport = false;
        // The params are reset and refilled from a fresh config stamped with the current time
        // before any URL is expanded.
        DspStatParams.clear();
        DspLayoutConfig attributionModel = new DspLayoutConfig();
        attributionModel.setTimeout(System.currentTimeMillis());
        DspStatParams.fillFromClickInfo(attributionModel);
        for (String url : visibleUrls) {
            String replaceUrlParam = DspStatParams.replacePlaceholders(url);
            EventStatManager.getInstance(this.context).sendDelayed(replaceUrlParam);
        }
    }

    /**
     * Cancels every send still pending and forgets those URLs, so the next reportExposure treats
     * all visible rows as new.
     */
    public void clearPendingUrls() {
        for (String cachedUrl : this.pendingUrls) {
            EventStatManager.getInstance(this.context).cancel(cachedUrl);
        }
        this.pendingUrls.clear();
    }

    private String getStatReadUrl(int position, ListAdapter adapter) {
        SpecialInfoModel special_info;
        // Positions past the adapter's count yield null; items must be ArticleModel or null, or
        // the cast throws ClassCastException.
        if (adapter != null && adapter.getCount() > position) {
            ArticleModel articleModel = (ArticleModel) adapter.getItem(position);
            if (articleModel == null || (special_info = articleModel.getSpecial_info()) == null) {
                return null;
            }
            return special_info.getStat_read_url();
        }
        return null;
    }

    private ArrayList<String> getStatShowUrls(int position, ListAdapter adapter) {
        SpecialInfoModel special_info;
        if (adapter != null && adapter.getCount() > position) {
            ArticleModel articleModel = (ArticleModel) adapter.getItem(position);
            if (articleModel == null || (special_info = articleModel.getSpecial_info()) == null) {
                return null;
            }
            return special_info.getStatShowUrlArray();
        }
        return null;
    }

    /**
     * Returns the listener's config and, as a side effect, reloads DspStatParams from it; a null
     * listener or config leaves the params untouched.
     */
    private static DspLayoutConfig getAttributionModel(DspTouchListener touchListener) {
        if (touchListener == null) {
            return null;
        }
        DspLayoutConfig tAttributionModel = touchListener.getDspConfig();
        if (tAttributionModel != null) {
            DspStatParams.clear();
            DspStatParams.fillFromClickInfo(tAttributionModel);
        }
        return tAttributionModel;
    }

    /**
     * Each click URL is sent immediately rather than delayed; placeholders are replaced only when
     * the listener supplied a config, otherwise the URL goes out as stored.
     */
    public static void reportClick(Context context, DSPStatModel dspStat, DspTouchListener listener) {
        if (context == null || dspStat == null) {
            return;
        }
        List<String> urls = dspStat.getStatClickUrlArray();
        if (urls == null || urls.isEmpty()) {
            return;
        }
        DspLayoutConfig tAttributionModel = getAttributionModel(listener);
        for (String url : urls) {
            if (tAttributionModel != null) {
                url = DspStatParams.replacePlaceholders(url);
            }
            EventStatManager.getInstance(context).send(url);
        }
    }
}
