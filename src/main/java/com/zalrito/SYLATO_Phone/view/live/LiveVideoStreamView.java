/*
 * A horizontal RecyclerView that shows a stream list through LiveVideoStreamAdapter on a
 * half-transparent black background. setDatas passes the streams and default video to the adapter
 * and records whether there are at most two streams. In that case the next measure pads both sides
 * so the items sit centered. A touch whose up event lands exactly where the down event was posts
 * LiveIndexHolder(-1).
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.StreamInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VideoModel;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class LiveVideoStreamView extends RecyclerView {
    private LiveVideoStreamAdapter adapter;
    /**
     * True for a list of 0 to 2 streams, false for a null list or more than 2.
     */
    private boolean fewItems;
    private float downX;
    private float downY;
    /**
     * Makes the centering padding apply once after each setDatas or configuration change, not on
     * every measure.
     */
    private boolean paddingApplied;
    private int viewWidth;

    public LiveVideoStreamView(Context context) {
        super(context);
        initView(context);
    }

    public LiveVideoStreamView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    private void initView(Context context) {
        this.adapter = new LiveVideoStreamAdapter(context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // 0 is horizontal orientation.
        linearLayoutManager.setOrientation(0);
        setLayoutManager(linearLayoutManager);
        setBackgroundColor(Color.parseColor("#80000000"));
        setAdapter(this.adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // 0 is ACTION_DOWN and 1 is ACTION_UP; every event still goes on to the superclass below.
        if (action != 0) {
            // Uses exact float equality, so any movement between down and up stops the post.
            if (action == 1 && this.downX == motionEvent.getX() && this.downY == motionEvent.getY()) {
                EventBus.getDefault().post(new LiveIndexHolder(-1));
            }
        } else {
            this.downX = motionEvent.getX();
            this.downY = motionEvent.getY();
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int width = this.viewWidth;
        // Center the items horizontally when only a few streams are shown
        if (width > 0 && this.fewItems && !this.paddingApplied) {
            this.paddingApplied = true;
            int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.live_video_stream_item_padding);
            // Each item is the image width plus padding on both sides. Example: a width of 1080, 2
            // items, an image width of 300 and padding of 20 give (1080 - 2 * 340) / 2 = 200 px on
            // each side.
            int sidePadding = (this.viewWidth - (this.adapter.getItemCount() * (getResources().getDimensionPixelOffset(R.dimen.live_video_stream_item_iamge_width) + (dimensionPixelOffset * 2)))) / 2;
            setPadding(sidePadding, 0, sidePadding, 0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDatas(StreamInfoModel streamInfoModel) {
        if (streamInfoModel != null) {
            ArrayList<VideoModel> streams = streamInfoModel.getStreams();
            if (streams == null || streams.size() > 2) {
                this.fewItems = false;
            } else {
                this.fewItems = true;
            }
            this.paddingApplied = false;
            // Clears old padding so the new list starts from zero and centering is worked out
            // again on the next measure.
            setPadding(0, 0, 0, 0);
            this.adapter.setVideos(streams, streamInfoModel.getDefaultVideo());
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        // The width may change with the configuration, so the padding is worked out again on the
        // next measure.
        this.paddingApplied = false;
        super.onConfigurationChanged(configuration);
    }
}
