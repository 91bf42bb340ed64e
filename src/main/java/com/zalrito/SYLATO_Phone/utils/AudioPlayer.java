/*
 * Plays one raw resource at a time through a MediaPlayer held in a static field, so every
 * AudioPlayer instance shares, and replaces, the same player. loadResource releases whatever
 * player exists, creates a new one and fires the ready callback at once. play then applies the
 * volume read from the system stream, and starts only when the app's sound setting is on. When
 * playback completes the player is released and the finished callback runs, so another
 * loadResource is needed before the next play.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;

/**
 * 播放器
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    final String tag ="AudioPlayerManager2";
    Context        context = null;
    private static MediaPlayer mediaPlayer;
    /**
     * Fraction from 0 to 1 passed to setVolume for both channels; the constructor replaces it with
     * the system stream level, e.g. level 6 of max 15 gives 0.4.
     */
    private float volume = 0.5f;
    boolean looping = false;
    PreparedCallback preparedListener = null;
    CompletionCallback completionListener = null;


    public AudioPlayer(Context c) {
        context = c;
        loadSystemVolume(context);
    }

    /**
     * 获取系统音量
     */
    public void loadSystemVolume(Context c) {
        AudioManager audioManager = (AudioManager)c.getSystemService(Context.AUDIO_SERVICE);
        this.volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
    }

    public void loadResource(int resId) {
        try {
            releaseIfPresent();
            mediaPlayer = MediaPlayer.create(context, resId);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            // MediaPlayer.create returns a player that is already prepared, so the ready callback
            // is invoked directly here instead of waiting for the player to call onPrepared.
            onPrepared(mediaPlayer);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void play() {
        AppSettings2 as = AppSettings2.getInstance(context);
        if(as.isSoundSettingOn()) {
            try {
                mediaPlayer.setVolume(this.volume, this.volume);
                mediaPlayer.setLooping(this.looping);
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void releaseIfPresent() {
        if (mediaPlayer != null) mediaPlayer.release();
    }

    public void releasePlayer() {
        if (mediaPlayer != null) mediaPlayer.release();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (this.preparedListener != null) this.preparedListener.onReady();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.releasePlayer();
        if(this.completionListener != null) this.completionListener.onFinished();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    public interface CompletionCallback {
        void onFinished();
    }
    public interface PreparedCallback {
        void onReady();
    }
}
