/*
 * Uses a single PlayVideoView as the whole content, loads the model passed in the intent and
 * starts playback at once. Playback stops when the activity pauses, and the presenter is released
 * on destroy.
 */
package com.zalrito.SYLATO_Phone.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.BaseActivity;

/**
 * 全屏播放一段视频（广告链接以 video 方式打开）。流量确认已在打开前完成，进入即播放。
 */
public class PlayVideoActivity extends BaseActivity {
    /**
     * Key for the parcelled PlayVideoModel, written by createIntent.
     */
    private static final String EXTRA_VIDEO_MODEL = "play_video_model";

    private PlayVideoView videoView;

    public static Intent createIntent(Context context, PlayVideoModel model) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_MODEL, model);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        videoView = new PlayVideoView(this);
        setContentView(videoView);
        PlayVideoModel model = getIntent().getParcelableExtra(EXTRA_VIDEO_MODEL);
        if (model == null) {
            // With no model, the activity closes before anything loads; videoView already exists,
            // so the later onPause and onDestroy calls still have a view to act on.
            finish();
            return;
        }
        videoView.loadVideoModel(model);
        // 全屏时不按视频宽高比测量
        videoView.setAspectRatio(0);
        videoView.startPlayerNow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.stopPlayback();
    }

    @Override
    protected void onDestroy() {
        videoView.releasePresenter();
        super.onDestroy();
    }
}
