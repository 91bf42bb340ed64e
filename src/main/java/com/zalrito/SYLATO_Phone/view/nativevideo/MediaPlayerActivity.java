/*
 * Shows one EmbedVideoModel full screen and hands its playback state back when it closes. onCreate
 * reads the model, start position, pk, playing state, mute and shutter status from intent extras;
 * onPostCreate loads the video and, for a native presenter, restores that state and registers this
 * activity as the full-screen listener. On back, it reads the current position, mute and shutter
 * status and posts a FullScreenEvent on EventBus, so that a StreamVideoView whose key matches the
 * pk can continue from there. Any playing change reported to this activity closes it.
 */
package com.zalrito.SYLATO_Phone.view.nativevideo;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.video.FullScreenEvent;
import com.zalrito.SYLATO_Phone.video.PlayControllerView;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

import de.greenrobot.event.EventBus;

public class MediaPlayerActivity extends BaseActivity implements VideoPlayingListener {

    private StreamVideoView videoView;

    private EmbedVideoModel videoModel;

    private long startPosition;

    private String videoPk;

    private boolean hasAdsPresenter = false;

    /**
     * Default true when the extra is missing, which starts playback in onPostCreate.
     */
    private boolean wasPlaying = true;

    private boolean isMute = false;

    /**
     * Taken from the intent and handed back in the event without being interpreted here.
     */
    private int shutterStatus = 1;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setFullScreen(true);
        toggleHideyBar(false);
        setContentView(R.layout.media_player_activity_layout);
        this.videoView = (StreamVideoView) findViewById(R.id.player_view);
        this.videoModel = (EmbedVideoModel) getIntent().getParcelableExtra("video_model");
        this.startPosition = getIntent().getLongExtra("position", 0);
        this.videoPk = getIntent().getStringExtra("pk");
        this.wasPlaying = getIntent().getBooleanExtra("is_playing", true);
        this.isMute = getIntent().getBooleanExtra("is_mute", false);
        this.shutterStatus = getIntent().getIntExtra("shutter_status", 1);
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        // Runs after onCreate, so videoView and the extras are already available.
        super.onPostCreate(bundle);
        if (this.videoView != null) {
            this.videoView.setEmbedVideoModel(this.videoModel);
            // setInStream(false) is applied before loadVideoModel, which is expected to create the
            // presenter that reads it as setFullScreenControlEnabled(false).
            this.videoView.setInStream(false);//不在流内
            this.videoView.loadVideoModel(AdsVideoPlayHelper.createPlayModel(this.videoModel));
            if (this.videoView.getPresenter() instanceof AdsNativeVideoPresenter) {
                // Records that the presenter is native, so onBackPressed can cast it.
                this.hasAdsPresenter = true;
                ((AdsNativeVideoPresenter) this.videoView.getPresenter()).setFullScreenControl(new PlayControllerView.FullScreenControl() {
                    @Override
                    public void toggleFullScreen() {
                        // The full-screen button here only closes the activity, and the control
                        // always reports that it is not full screen.
                        MediaPlayerActivity.this.onBackPressed();
                    }

                    @Override
                    public boolean isFullScreen() {
                        return false;
                    }
                });
                ((AdsNativeVideoPresenter) this.videoView.getPresenter()).setFullScreenListener((VideoPlayingListener) null);
                ((AdsNativeVideoPresenter) this.videoView.getPresenter()).updateFullScreenWithListener(true);
                ((AdsNativeVideoPresenter) this.videoView.getPresenter()).setCurrentPosition(this.startPosition);
                ((AdsNativeVideoPresenter) this.videoView.getPresenter()).setRoundMaskVisible(false);
                // Three cases: if it was playing, start; if it was paused past position 0, replay
                // from start, allow playing without Wi-Fi and restore the shutter status; if it
                // was paused at 0, nothing is started.
                if (this.wasPlaying) {
                    this.videoView.getPresenter().startPlayer();
                } else if (this.startPosition > 0) {
                    ((AdsNativeVideoPresenter) this.videoView.getPresenter()).replayFromStart();
                    this.videoView.setCanAutoPlayWithOutWiFi(true);
                    ((AdsNativeVideoPresenter) this.videoView.getPresenter()).setShutterStatus(this.shutterStatus);
                }
                ((AdsNativeVideoPresenter) this.videoView.getPresenter()).setFullScreenListener(this);
                this.videoView.setMute(this.isMute);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (this.hasAdsPresenter) {
            // The cast is guarded by hasAdsPresenter, which is set only when onPostCreate found a
            // native presenter.
            long currentPosition = ((AdsNativeVideoPresenter) this.videoView.getPresenter()).getCurrentPosition();
            // Never reports a point before the entry position. Example: start 5000 with a reported
            // position of 0 sends 5000.
            if (currentPosition <= this.startPosition) {
                currentPosition = this.startPosition;
            }
            this.isMute = this.videoView.isMuted();
            this.shutterStatus = ((AdsNativeVideoPresenter) this.videoView.getPresenter()).getShutterStatus();
            ((AdsNativeVideoPresenter) this.videoView.getPresenter()).setFullScreenListener((VideoPlayingListener) null);
            // No event is posted when the activity opened at position 0. The code 1024 is sent
            // while playing, and 4096 with the shutter status otherwise.
            if (this.startPosition > 0) {
                if (this.videoView.isPlaying()) {
                    EventBus.getDefault().post(new FullScreenEvent(1024, this.videoPk, currentPosition, this.isMute));
                } else {
                    EventBus.getDefault().post(new FullScreenEvent(4096, this.videoPk, currentPosition, this.isMute, this.shutterStatus));
                }
            }
        }
        this.videoView.releasePresenter();
        super.onBackPressed();
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        // Closes on any change, whether playback started or stopped.
        onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses when the activity stops but does not release, since release happens only in
        // onBackPressed.
        if (this.videoView != null && this.videoView.getPresenter() != null) {
            this.videoView.getPresenter().pausePlayer();
        }
    }
}
