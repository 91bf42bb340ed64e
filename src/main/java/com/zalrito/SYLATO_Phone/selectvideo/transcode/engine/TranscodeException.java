package com.zalrito.SYLATO_Phone.selectvideo.transcode.engine;

/**
 * A source that cannot be transcoded: no video track, or a format no codec of the device handles.
 */
public class TranscodeException extends RuntimeException {
    public TranscodeException(String message) {
        super(message);
    }

    public TranscodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
