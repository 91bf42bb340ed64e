/*
 * Reports read statistics for ChannelChoiceModel rows as they scroll into view in a RecyclerView
 * laid out by a LinearLayoutManager. onScrolled compares the visible range and item count with the
 * last values it saw, and calls reportVisibleItems when any of them changes. reportVisibleItems
 * cancels pending stats for rows that left the view and queues delayed sends for rows newly in
 * view. reportedStatUrls holds the last reported window and is shared with clearReportedStats.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelChoiceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Recyclerview统计
 */
public class RecyclerViewStatHandler extends RecyclerView.OnScrollListener{
    public static final String CLASS_NAME = "com.zalrito.SYLATO_Phone.view.channel.RecyclerViewStatHandler";
    private boolean forceRefresh = false;
    /**
     * These fields start at NO_POSITION, so the first onScrolled over a non-empty list always
     * counts as a change.
     */
    private int firstVisiblePosition = RecyclerView.NO_POSITION;
    private int lastVisiblePosition = RecyclerView.NO_POSITION;
    private int itemCount = RecyclerView.NO_POSITION;
    private Context context;

    @NonNull
    private ArrayList<String> reportedStatUrls;

    RecyclerViewStatHandler(Context context){
        this.context = context;
        this.reportedStatUrls = new ArrayList<>();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // handle item visible changes
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The layout manager is cast to LinearLayoutManager, so this listener only fits lists
        // using that layout. An empty list stores no state and reports nothing.
        int currentItemCount = lm.getItemCount();
        if (currentItemCount == 0){
            return;
        }

        int lastVisiblePos = lm.findLastVisibleItemPosition();
        int firstVisiblePos = lm.findFirstVisibleItemPosition();

        boolean hasItemSetChangedCausingPaging = false;
        if (firstVisiblePos != this.firstVisiblePosition ||
                lastVisiblePos != this.lastVisiblePosition ||
                itemCount != currentItemCount

        ){
            hasItemSetChangedCausingPaging = true;
        }
        this.firstVisiblePosition = firstVisiblePos;
        this.lastVisiblePosition = lastVisiblePos;
        this.itemCount = currentItemCount;

        if (this.forceRefresh || hasItemSetChangedCausingPaging){
            //handle view report
            reportVisibleItems(recyclerView);
        }
    }

    public void reportVisibleItems(RecyclerView recyclerView){
        if (recyclerView == null){
            return;
        }
        BaseMultiItemQuickAdapter baseQuickAdapter = (BaseMultiItemQuickAdapter) recyclerView.getAdapter();
        if (baseQuickAdapter == null){
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int currentItemCount = lm.getItemCount();
        if (currentItemCount == 0){
            return;
        }

        int lastVisiblePos = lm.findLastVisibleItemPosition();
        int firstVisiblePos = lm.findFirstVisibleItemPosition();

        ArrayList<String> addedViewReportUrls = new ArrayList<>(currentItemCount);
        for (int i = firstVisiblePos; i < (lastVisiblePos + 1); i++){
            // Positions at or past the data size are skipped, as are rows that are not a
            // ChannelChoiceModel. Empty read URLs are dropped.
            if (i < baseQuickAdapter.getData().size() && baseQuickAdapter.getItem(i) instanceof  ChannelChoiceModel) {
                BaseMultiItemQuickAdapter adapter = baseQuickAdapter;
                ChannelChoiceModel channelChoiceModel = (ChannelChoiceModel) adapter.getItem(i);
                String statReadUrl = channelChoiceModel.getStatReadUrl();
                if (!TextUtils.isEmpty(statReadUrl)) {
                    addedViewReportUrls.add(statReadUrl);
                }
            }
        }

        // Example: [A, B] was reported and [B, C] is now visible. Removing the visible URLs leaves
        // A, which is cancelled, and reportedStatUrls becomes [B, C]. Without forceRefresh, only C
        // is sent, since it is absent from this snapshot. The snapshot is needed because
        // reportedStatUrls is altered before that step.
        List<String> lastReportedUrls = new ArrayList<>(this.reportedStatUrls.size());
        lastReportedUrls.addAll(reportedStatUrls);
        //cancel previous reported urls
        this.reportedStatUrls.removeAll(addedViewReportUrls);
        //正准备取消的统计链接
        for(String statUrl:reportedStatUrls){
            EventStatManager.getInstance(context).cancel(statUrl);
        }
        this.reportedStatUrls.clear();
        this.reportedStatUrls.addAll(addedViewReportUrls);

        //report
        if (!this.forceRefresh) {
            //移除上一次报告过的
            addedViewReportUrls.removeAll(lastReportedUrls);
        }

        //cancel force refresh
        this.forceRefresh = false;
        //prepare to report
        for (String reportUrl : addedViewReportUrls) {
            // When forceRefresh is set, every visible URL is sent again, not only the new ones.
            // The flag is cleared after one report.
            EventStatManager.getInstance(context).sendDelayed(reportUrl);
        }
    }

    /**
     * Cancels every URL of the last reported window and empties it, so the next report treats all
     * visible rows as new.
     */
    public void clearReportedStats(){
        for(String statUrl:reportedStatUrls){
            EventStatManager.getInstance(this.context).cancel(statUrl);
        }
        this.reportedStatUrls.clear();
    }
}
