/*
 * A full-screen activity that plays one video from the EXTRA_VIDEO_URL intent extra in a
 * VideoView. A progress bar shows until the player is prepared, then playback starts. An error
 * shows a short toast, completion closes the screen, and pausing or pressing back pauses or stops
 * playback.
 */
package com.zalrito.SYLATO_Phone.view.components.adtools;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

public class AdVideoPlayerActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    private MediaController mediaController;
    private VideoView videoView;
    private ProgressBar progressBar;
    public AdVideoPlayerActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.box_sidebar_video);
        this.videoView = (VideoView)this.findViewById(R.id.box_sidebar_videov);
        this.progressBar = (ProgressBar)this.findViewById(R.id.box_sidebar_video_progressbar);
        // The force-not-fullscreen flag is cleared before FLAG_FULLSCREEN is set, so the
        // full-screen flag is the one that applies.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.videoView.setOnErrorListener(this);
        this.videoView.setOnCompletionListener(this);
        this.mediaController = new MediaController(this);
        // The controller is attached but disabled, so it offers no user controls during playback.
        this.mediaController.setEnabled(false);
        this.mediaController.setAnchorView(this.videoView);
        this.videoView.setOnPreparedListener(this);
        this.videoView.setMediaController(this.mediaController);
        Intent intent = this.getIntent();
        // A missing extra makes Uri.parse throw. The catch below logs it, the progress bar stays
        // visible and nothing plays.
        String mf_data_url = intent.getStringExtra("EXTRA_VIDEO_URL");
        Uri uri = null;

        try {
            uri = Uri.parse(mf_data_url);
            this.videoView.setVideoURI(uri);
            this.videoView.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returning true marks the error as handled, so VideoView shows no error dialog of its own and
     * does not call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(this.getApplicationContext(), R.string.video_error, Toast.LENGTH_SHORT).show();
        return true;
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        if(this.mediaController != null) {
            try {
                // show(0) shows the controller with no timeout just before finishing. Any
                // exception is logged instead of ending the app.
                this.mediaController.show(0);
                this.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if(this.videoView != null) {
            this.videoView.pause();
        }

    }

    @Override
    public void onBackPressed() {
        // finish replaces the default back handling, and playback is then stopped to release the
        // player.
        this.finish();
        if(this.videoView != null) {
            this.videoView.stopPlayback();
        }

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        this.progressBar.setVisibility(View.GONE);
        // Playback starts only once preparation is done, and the progress bar is hidden at the
        // same point.
        this.videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(this.videoView != null) {
            this.videoView.destroyDrawingCache();
        }

    }
}
