/*
 * Notifies a listener each time playback switches between playing and stopped.
 */
package com.zalrito.SYLATO_Phone.view.nativevideo;

public interface VideoPlayingListener {
    void onPlayingChanged(boolean isPlaying);
}
