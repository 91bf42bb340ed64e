/*
 * Static helpers that build an ExoPlayer and its media source from the application context, plus
 * pause and resume calls for a WebView that do nothing when it is null.
 */
package com.zalrito.SYLATO_Phone.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.util.MimeTypes;

/**
 * 创建原生播放器与播放源；网页视频的暂停与恢复也放在这里。
 */
public class PlayerFactory {

    public static SimpleExoPlayer createPlayer(Context context) {
        // Built from the application context, so the player holds no reference to the caller's
        // activity.
        return new SimpleExoPlayer.Builder(context.getApplicationContext()).build();
    }

    /**
     * @param type 1 为 m3u8（HLS），其余按地址的扩展名识别，默认作为普通文件（mp4）播放
     * @param handler 旧接口的事件线程，这里没有事件监听，不使用
     */
    public static MediaSource createMediaSource(Context context, int type, Uri uri, Handler handler) {
        MediaItem.Builder item = new MediaItem.Builder().setUri(uri);
        if (type == 1) {
            // Only type 1 forces the HLS MIME type; for other types the default factory infers the
            // format from the URI.
            item.setMimeType(MimeTypes.APPLICATION_M3U8);
        }
        // Creates a new DefaultMediaSourceFactory on each call.
        return new DefaultMediaSourceFactory(context.getApplicationContext()).createMediaSource(item.build());
    }

    public static void pauseWebView(WebView webView) {
        if (webView != null) {
            webView.onPause();
        }
    }

    public static void resumeWebViewTimers(WebView webView) {
        if (webView != null) {
            webView.onResume();
            // resumeTimers resumes JavaScript timers for every WebView in the process, not only
            // this one.
            webView.resumeTimers();
        }
    }
}
