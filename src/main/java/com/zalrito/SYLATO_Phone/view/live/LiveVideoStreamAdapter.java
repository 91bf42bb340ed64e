/*
 * Fills a horizontal RecyclerView with one LiveVideoStreamItemView per video and marks the item
 * whose id matches the current video. Tapping an item's shade view, at most once per second, posts
 * a LiveIndexHolder with that position on the default EventBus. The tapped video then becomes
 * current and every item is bound again. setVideos replaces the list contents and sets the current
 * video only when none is set yet.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.model.apimodel.VideoModel;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class LiveVideoStreamAdapter extends RecyclerView.Adapter {
    private VideoModel currentVideo;
    private Context context;
    /**
     * Time of the last accepted shade click. It is shared by all items, so the one-second limit
     * covers the whole list.
     */
    private long lastClickTime;
    /**
     * setVideos copies the caller's elements into this list, so later changes to the caller's list
     * do not show up here.
     */
    ArrayList<VideoModel> videos;

    static class StreamViewHolder extends RecyclerView.ViewHolder {
        public LiveVideoStreamItemView streamItem;

        public StreamViewHolder(LiveVideoStreamItemView liveVideoStreamItemView) {
            super(liveVideoStreamItemView);
            this.streamItem = liveVideoStreamItemView;
        }
    }

    public LiveVideoStreamAdapter(Context context) {
        this.context = context;
        this.videos = new ArrayList<>();
    }

    public StreamViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        return new StreamViewHolder(new LiveVideoStreamItemView(this.context));
    }

    public void bindHolder(StreamViewHolder streamViewHolder, final int position) {
        final VideoModel video = getVideo(position);
        if (video != null) {
            VideoModel videoModel = this.currentVideo;
            boolean isCurrent = false;
            // Items are matched by id; a current video with an empty id marks no item as current.
            if (videoModel != null && !TextUtils.isEmpty(videoModel.getId()) && this.currentVideo.getId().equals(video.getId())) {
                isCurrent = true;
            }
            LiveVideoStreamItemView liveVideoStreamItemView = streamViewHolder.streamItem;
            if (liveVideoStreamItemView != null) {
                liveVideoStreamItemView.bindVideo(video, isCurrent);
                View shadeView = streamViewHolder.streamItem.getShadeView();
                if (shadeView != null) {
                    // Each bind replaces the listener, and the listener keeps the position that
                    // was bound.
                    shadeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            long currentTimeMillis = System.currentTimeMillis();
                            // Ignore clicks within one second of the previous one
                            if (currentTimeMillis - LiveVideoStreamAdapter.this.lastClickTime > 1000) {
                                LiveVideoStreamAdapter.this.lastClickTime = currentTimeMillis;
                                VideoModel clickedVideo = LiveVideoStreamAdapter.this.getVideo(position);
                                // This check compares object identity, while bindHolder compares
                                // ids.
                                if (clickedVideo != null && clickedVideo != LiveVideoStreamAdapter.this.getCurrentVideo()) {
                                    EventBus.getDefault().post(new LiveIndexHolder(position));
                                    LiveVideoStreamAdapter.this.setCurrentVideo(clickedVideo);
                                    // Binds every item again so the old and new current items swap
                                    // their looks.
                                    LiveVideoStreamAdapter.this.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    public VideoModel getVideo(int position) {
        ArrayList<VideoModel> arrayList = this.videos;
        // A null list or an out-of-range position gives null, and bindHolder then leaves the
        // holder unbound.
        if (arrayList == null || position < 0 || position >= arrayList.size()) {
            return null;
        }
        return this.videos.get(position);
    }

    @Override
    public int getItemCount() {
        ArrayList<VideoModel> arrayList = this.videos;
        return arrayList == null ? 0 : arrayList.size();
    }

    public void setVideos(ArrayList<VideoModel> arrayList, VideoModel videoModel) {
        this.videos.clear();
        if (arrayList != null) {
            this.videos.addAll(arrayList);
        }
        // Fills in the current video only while none is set, so a video picked by a click survives
        // later list updates.
        if (this.currentVideo == null) {
            this.currentVideo = videoModel;
        }
        notifyDataSetChanged();
    }

    public void setCurrentVideo(VideoModel videoModel) {
        this.currentVideo = videoModel;
    }

    public VideoModel getCurrentVideo() {
        return this.currentVideo;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((StreamViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }
}
