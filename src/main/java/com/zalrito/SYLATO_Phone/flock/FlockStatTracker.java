/*
 * Tracks time spent on a flock list and reports read, click and exposure statistics for it.
 * startTiming and stopTiming are paired through viewState, so each start yields at most one
 * duration report, sent only if it lasts at least one second and built in a pool task. onScrolled
 * passes on only changes to the visible range or item count to reportVisibleReads. That method
 * collects read URLs for visible items outside the previously handled range, calls cancel on each
 * URL of the previous batch, sends the new URLs and keeps them as the current batch. flushReadUrls
 * cancels the current batch without sending anything.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.manager.stat.StatSubmitter;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemStatInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemUIModel;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 统计控制器
 */
public class FlockStatTracker {

    //统计跟踪
    private String statEventId;
    /**
     * Reported as the position parameter with duration stats.
     */
    private String position = "";
    private long startTime;
    //计时状态：0 未计时，1 计时中
    private int viewState;
    /**
     * Last seen layout state; -1 means the first scroll event always passes the unchanged check.
     */
    private int firstVisible = -1;
    private int lastVisible = -1;
    private int itemTotal = -1;
    /**
     * Range of positions handled by the last reportVisibleReads; while it is -1 to -1, no position
     * is skipped.
     */
    private int readRangeStart = -1;
    private int readRangeEnd = -1;
    @NonNull
    private Context context;
    @NonNull
    private ArrayList<String> reportedUrls;

    /**
     * 构造函数
     * @param context 上下文
     */
    FlockStatTracker(@NonNull Context context) {
        this.context = context;
        viewState = 0;
        reportedUrls = new ArrayList<>();
    }

    /**
     * 设置统计项目
     * @param eventId 事件Id
     * @param pos 位置信息
     */
    public void setStatInfo(String eventId, String pos) {
        statEventId = eventId;
        position = pos;
    }

    /**
     * 开始计时
     */
    public void startTiming() {
        // A second start while timing keeps the first start time.
        if (viewState != 0) return;
        viewState = 1;
        startTime = System.currentTimeMillis();
    }

    /**
     * 停止计时并上报
     */
    public void stopTiming() {
        // A stop without a matching start reports nothing.
        if (viewState != 1) return;
        stopTimingStat();
        viewState = 0;
    }

    /**
     * 上报停留时长
     */
    private void stopTimingStat() {
        long duration = System.currentTimeMillis() - startTime;
        reportDuration(duration);
    }

    /**
     * 上报时长
     * @param duration 停留时长（毫秒）
     */
    private void reportDuration(long duration) {
        // Stays under one second and events without an id are not reported.
        if (TextUtils.isEmpty(statEventId) || duration < 1000) return;

        ThreadPoolManager.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                // Rounds to the nearest second, e.g. 2600 ms gives 3.
                int seconds = Math.round(duration / 1000f);
                HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);
                params.put("position", position);
                params.put("category", String.valueOf(seconds));
                StatSubmitter submitter = new StatSubmitter();
                submitter.submit(statEventId, params);
            }
        });
    }

    /**
     * 滚动监听，更新readurl
     * @param recyclerView 列表控件
     */
    public void onScrolled(@NonNull RecyclerView recyclerView) {
        // Assumes the list uses a LinearLayoutManager; any other manager makes this cast throw.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int count = layoutManager.getItemCount();
        int first, last;
        if (count == 0) return;

        last = layoutManager.findLastVisibleItemPosition();
        first = layoutManager.findFirstVisibleItemPosition();

        // Returns early when nothing visible changed, so repeated scroll callbacks do not rescan
        // the list.
        if (first == firstVisible && last == lastVisible && count == itemTotal) return;

        firstVisible = first;
        lastVisible = last;
        itemTotal = count;

        reportVisibleReads(recyclerView);
    }

    /**
     * 上报可见项目的阅读数
     * @param recyclerView 列表控件
     */
    public void reportVisibleReads(@NonNull RecyclerView recyclerView) {
        // Works only for FlockAdapter, whose items carry the stat info.
        if (recyclerView.getAdapter() == null || !(recyclerView.getAdapter() instanceof FlockAdapter)) return;
        FlockAdapter adapter = (FlockAdapter) recyclerView.getAdapter();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        int first, last;
        if (layoutManager.getItemCount() == 0) return;

        last = layoutManager.findLastVisibleItemPosition();
        first = layoutManager.findFirstVisibleItemPosition();

        ArrayList<String> urls = new ArrayList<>();
        // Math.max guards against findFirstVisibleItemPosition returning -1 when nothing is
        // visible.
        for (int i = Math.max(first, 0); i <= last; i++) {
            if (i >= adapter.getData().size() || adapter.getItem(i) == null) continue;
            // Skips positions handled last time, e.g. after range 0..4, a new range 2..7 only
            // checks 5, 6 and 7.
            if (i <= readRangeEnd && i >= readRangeStart) continue;
            FlockItemUIModel item = adapter.getItem(i);
            if (item == null) continue;
            FlockItemStatInfoModel stat = item.getStatInfoModel();
            if (stat == null) continue;
            String readUrl = stat.getReadStatUrl();
            if (!TextUtils.isEmpty(readUrl) && !reportedUrls.contains(readUrl)) {
                urls.add(readUrl);
            }
            List<String> readList = stat.getReadStatUrls();
            if (readList == null || readList.isEmpty()) continue;

            for (String url : readList) {
                if (TextUtils.isEmpty(url) || reportedUrls.contains(url)) continue;
                urls.add(url);
            }
        }
        readRangeStart = first;
        readRangeEnd = last;

        // urls already excludes every URL in reportedUrls, so this leaves the previous batch as it
        // was.
        reportedUrls.removeAll(urls);

        // Each URL of the previous batch goes through EventStatManager.cancel before it is
        // replaced by the new batch.
        for (String url : reportedUrls) {
            EventStatManager.getInstance(context).cancel(url);
        }
        reportedUrls.clear();

        for (String url : urls) {
            if (TextUtils.isEmpty(url)) continue;
            sendReadUrl(url);
            reportedUrls.add(url);
        }
    }

    /**
     * 清空上报列表
     */
    public void flushReadUrls() {
        for (String url : reportedUrls) {
            EventStatManager.getInstance(context).cancel(url);
        }
        reportedUrls.clear();
    }

    /**
     * 上报点击链接
     * @param stat 统计信息模型
     */
    public void reportClick(@NonNull FlockItemStatInfoModel stat) {
        ArrayList<String> urls = new ArrayList<>();

        // The single click URL may be empty; such entries are skipped in the loop below.
        urls.add(stat.getClickStatUrl());
        List<String> clickList = stat.getClickStatUrls();
        if (clickList != null && !clickList.isEmpty()) {
            urls.addAll(clickList);
        }

        for (String url : urls) {
            if (TextUtils.isEmpty(url)) continue;
            // Click URLs go through sendLongDelayed, while read URLs use send.
            EventStatManager.getInstance(context).sendLongDelayed(url);
        }
    }

    /**
     * 上报曝光
     * @param eventId 事件id
     * @param position 曝光位置
     */
    public void reportExposure(String eventId, @NonNull String position) {
        // Exposure is reported only when an event id is set.
        if (TextUtils.isEmpty(eventId)) return;

        HashMap<String, String> params = new HashMap<>();
        params.put("position", position);
        EventStatManager.getInstance(context).sendWithParams(eventId, params);
    }

    /**
     * 上报链接
     * @param url 链接地址
     */
    private void sendReadUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        EventStatManager.getInstance(context).send(url);
    }


    /**
     * 统计事件
     * @param context   上下文
     * @param eventKey  事件key
     * @param statLabel 事件标签
     */
    public static void trackEvent(Context context, String eventKey, String statLabel) {
        // A null context drops the event.
        if (context != null) {
            AnalyticsManager.getInstance().trackEvent(context, eventKey, statLabel);
        }
    }
}
