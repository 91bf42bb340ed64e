package com.zalrito.SYLATO_Phone.selectvideo.transcode.params;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.zalrito.SYLATO_Phone.selectvideo.transcode.strategy.TranscodeStrategy;

/**
 * Compression of a post's video: H.264 with the shorter side at most 720 px, 2.5 Mbit/s, 30 fps;
 * a video already that small, and the audio, are kept as they are.
 */
public class VideoCompressParams implements TranscodeStrategy {

    private static final int MAX_SHORT_SIDE = 720;
    private static final int BIT_RATE = 2500 * 1000;

    @Override
    public MediaFormat transform(MediaFormat srcFormat) {
        int width = srcFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = srcFormat.getInteger(MediaFormat.KEY_HEIGHT);
        int shortSide = Math.min(width, height);
        if (shortSide <= MAX_SHORT_SIDE) {
            return null;
        }
        // Even sizes: the encoders need them.
        int outWidth = (int) (width * (float) MAX_SHORT_SIDE / shortSide) / 2 * 2;
        int outHeight = (int) (height * (float) MAX_SHORT_SIDE / shortSide) / 2 * 2;
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, outWidth, outHeight);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        return format;
    }

    @Override
    public MediaFormat passthrough(MediaFormat format) {
        return null;
    }
}
