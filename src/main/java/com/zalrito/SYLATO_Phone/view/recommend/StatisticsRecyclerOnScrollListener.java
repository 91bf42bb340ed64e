/*
 * A RecyclerView scroll listener that sends a statistics event with the given id each time
 * scrolling comes to rest. It also calls the onReachBottom hook when the last item is fully
 * visible and the latest scroll moved forward horizontally.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;

import java.util.HashMap;

public class StatisticsRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private boolean scrolledDown = false;
    private String eventId;

    protected StatisticsRecyclerOnScrollListener(String eventId) {
        this.eventId=eventId;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // The cast requires the RecyclerView to use a LinearLayoutManager or a subclass of it.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            //process if scrolled to end
            HashMap<String, String> map = new HashMap<>();
            map.put("event_id", eventId);
            EventStatManager.getInstance(recyclerView.getContext()).sendEventStat(map);

            // scrolledDown reflects only the most recent onScrolled call, so a purely vertical
            // scroll with a dx of 0 never triggers the hook.
            if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getLayoutManager().getItemCount() - 1 && scrolledDown) {
                onReachBottom();
            }
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        //decide if the last horizontal scroll moved forward
        scrolledDown = dx > 0;
    }

    /**
     * Empty by default; subclasses override it to react when the end of the list is reached.
     */
    public void onReachBottom(){

    }
}
