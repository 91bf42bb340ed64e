/*
 * Plays a single PlayVideoModel passed in through start, and ties the PlayVideoView to the
 * activity lifecycle. The video is loaded in onCreate and starts playing in onPostCreate. It
 * resumes in onStart, pauses in onStop, and the presenter is released in onDestroy.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoView;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

/**
 * 文件名：VideoPreviewActivity
 * 描   述：视频预览播放页
 */

public class VideoPreviewActivity extends BaseToolbarActivity implements com.sylato.support.swipeback.SwipeBackable {

    private PlayVideoView videoView;

    public static void start(@NonNull Context context, @NonNull PlayVideoModel videoModel) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        // The model goes in under the key PlayVideoModel, which onCreate reads back with
        // getParcelableExtra.
        intent.putExtra("PlayVideoModel", videoModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        mToolbar.setTitleVisibility(View.GONE);
        // init
        videoView = findViewById(R.id.video_preview_view);
        PlayVideoModel videoModel = getIntent().getParcelableExtra("PlayVideoModel");
        videoView.loadVideoModel(videoModel);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (videoView != null) {
            // Playback starts only after onCreate has finished, so the view already holds the
            // loaded model.
            videoView.startPlaying();

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(videoView!= null){
            // Resumes only a paused video, matching the pause in onStop when the page stops being
            // visible.
            videoView.resumeIfPaused();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(videoView!= null){
            videoView.pausePlaying();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(videoView!= null){
            // Releasing the presenter is the final step for the view; the null check covers a
            // destroy that happens before the view was assigned.
            videoView.releasePresenter();
        }
    }
}
