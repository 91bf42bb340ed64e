/*
 * Plays a video in a fullscreen VideoView, taking its address from the intent extra
 * EXTRA_VIDEO_URL. A progress bar shows until the player is prepared, and onPrepared then hides it
 * and starts playback. Errors produce a toast and are reported as handled, and leaving the screen
 * pauses the video.
 */
package com.zalrito.SYLATO_Phone.view.boxmsg;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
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

public class AdVideoPlayerActivity extends BaseActivity implements 	OnCompletionListener, OnErrorListener, OnPreparedListener {
	
	private VideoView videoView;
	private ProgressBar progressBar;
	private MediaController mediaController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_sidebar_video);
		videoView = (VideoView)findViewById(R.id.box_sidebar_videov);
		progressBar = (ProgressBar) findViewById(R.id.box_sidebar_video_progressbar);
		
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		videoView.setOnErrorListener(this);
		videoView.setOnCompletionListener(this);
		mediaController = new MediaController(this);
	    // The controller is attached but disabled, so its buttons do not respond.
	    mediaController.setEnabled(false);
		mediaController.setAnchorView(videoView);
		videoView.setOnPreparedListener(this);
		videoView.setMediaController(mediaController);
		
		Intent intent = getIntent();
		String videoPath = intent.getStringExtra("EXTRA_VIDEO_URL");
		// Any failure while parsing or setting the address is swallowed; playback then never
		// becomes ready and the progress bar stays.
		try{
			Uri uri = Uri.parse(videoPath);
			videoView.setVideoURI(uri);
			videoView.requestFocus();
		}catch(Exception e){
		}
		
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(getApplicationContext(), R.string.video_error, Toast.LENGTH_SHORT).show();
		// Returning true marks the error as handled, so the VideoView shows no error dialog of its
		// own and the completion callback is not run.
		return true;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (videoView != null) {
			videoView.pause();
		}
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		progressBar.setVisibility(View.GONE);
		videoView.start();
	}

}
