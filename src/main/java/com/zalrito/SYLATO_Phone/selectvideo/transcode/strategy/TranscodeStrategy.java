package com.zalrito.SYLATO_Phone.selectvideo.transcode.strategy;

import android.media.MediaFormat;

/**
 * Chooses the output formats of a transcode. A null answer keeps that track as it is (its samples
 * are copied unchanged).
 */
public interface TranscodeStrategy {
    /**
     * The video format to encode to, from the source video track's format.
     */
    MediaFormat transform(MediaFormat srcFormat);

    /**
     * The audio format to encode to, from the source audio track's format.
     */
    MediaFormat passthrough(MediaFormat format);
}
