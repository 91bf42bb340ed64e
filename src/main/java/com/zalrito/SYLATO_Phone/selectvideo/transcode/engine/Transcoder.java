/*
 * Re-encodes or copies the first video track, and copies the first audio track, from the data
 * source into an MP4 muxer. transcode reads the rotation and duration, picks the tracks and asks
 * the strategy for a video format. It then takes one of two paths, because the muxer must have
 * every track added before it starts and cannot take more afterwards. On the copy path transcode
 * adds both tracks itself; on the encode path encodeVideo adds them once the encoder knows its
 * output format. The durationUs field is shared by both paths and turns sample times into progress
 * fractions.
 */
package com.zalrito.SYLATO_Phone.selectvideo.transcode.engine;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.view.Surface;

import com.zalrito.SYLATO_Phone.selectvideo.transcode.strategy.TranscodeStrategy;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Transcodes one video file into an MP4. The video track is re-encoded into the strategy's format:
 * the decoder draws each frame straight onto the encoder's input surface. A track whose strategy
 * answer is null, and the audio track, are copied sample by sample. Runs on the calling thread;
 * an interrupt stops it with InterruptedException.
 */
public class Transcoder {

    /**
     * Called on the transcoding thread with fractions from 0 to 1; 1.0 is sent once, and only when
     * transcode finishes without an exception.
     */
    public interface TranscodeProgressListener {
        void onProgress(double progress);
    }

    /**
     * Each dequeue waits at most 10 ms, so the loop keeps cycling and checks for an interrupt
     * between waits.
     */
    private static final long TIMEOUT_US = 10000;

    private FileDescriptor dataSource;
    private TranscodeProgressListener progressListener;
    /**
     * Set in transcode from metadata, in microseconds; while it is 0, progressAt reports nothing.
     */
    private long durationUs;

    public void setProgressListener(TranscodeProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setDataSource(FileDescriptor fileDescriptor) {
        this.dataSource = fileDescriptor;
    }

    /**
     * setDataSource must be called first, or this throws IllegalStateException. A source with no
     * video track, or a codec failure, raises TranscodeException.
     */
    public void transcode(String outPath, TranscodeStrategy strategy) throws IOException, InterruptedException {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(dataSource);
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(dataSource);
                String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                if (rotation != null) {
                    // The orientation hint has to be set before the muxer starts; here it is set
                    // before any track is added.
                    muxer.setOrientationHint(Integer.parseInt(rotation));
                }
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Metadata gives milliseconds: "12500" becomes 12,500,000 µs.
                durationUs = duration == null ? 0 : Long.parseLong(duration) * 1000;
            } catch (RuntimeException ignore) {
                // no metadata: no rotation, progress only at the end
            } finally {
                retriever.release();
            }
            int videoTrack = -1;
            int audioTrack = -1;
            // Only the first video and the first audio track are used; any other tracks are left
            // out of the output. For tracks [audio, video, audio], videoTrack is 1 and audioTrack
            // is 0.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                if (videoTrack < 0 && mime.startsWith("video/")) {
                    videoTrack = i;
                } else if (audioTrack < 0 && mime.startsWith("audio/")) {
                    audioTrack = i;
                }
            }
            if (videoTrack < 0) {
                throw new TranscodeException("no video track");
            }
            MediaFormat videoFormat = extractor.getTrackFormat(videoTrack);
            MediaFormat outVideo = strategy.transform(videoFormat);
            int muxVideo;
            int muxAudio = -1;
            // This is the copy path: both tracks must be added before start, because the muxer
            // rejects addTrack once started.
            if (outVideo == null) {
                muxVideo = muxer.addTrack(videoFormat);
                if (audioTrack >= 0) {
                    muxAudio = muxer.addTrack(extractor.getTrackFormat(audioTrack));
                }
                muxer.start();
                // Only the video copy reports progress; the audio copy that follows reports none.
                copyTrack(extractor, videoTrack, muxer, muxVideo, true);
            } else {
                muxVideo = encodeVideo(extractor, videoTrack, videoFormat, outVideo, muxer,
                        audioTrack >= 0 ? extractor.getTrackFormat(audioTrack) : null);
                // encodeVideo adds the audio track right after the video track, and the muxer
                // numbers tracks in the order they are added, so audio gets the next index.
                muxAudio = audioTrack >= 0 ? muxVideo + 1 : -1;
            }
            if (audioTrack >= 0) {
                // The audio is copied only after the whole video track is written; by now both
                // paths have started the muxer.
                copyTrack(extractor, audioTrack, muxer, muxAudio, false);
            }
            report(1.0);
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    // stop throws IllegalStateException if the muxer never started, for example
                    // when the track search failed. Catching it lets release still run.
                    muxer.stop();
                } catch (IllegalStateException ignore) {
                    // never started
                }
                muxer.release();
            }
        }
    }

    /**
     * Copies samples of one track unchanged, mapping the extractor's sync flag to the muxer's
     * key-frame flag, until the extractor has no more samples.
     */
    private void copyTrack(MediaExtractor extractor, int track, MediaMuxer muxer, int muxTrack, boolean reportProgress)
            throws InterruptedException {
        extractor.selectTrack(track);
        // Rewinds to the start, because an earlier pass over another track may have moved the
        // extractor.
        extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            checkInterrupted();
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            // Offset 0, because readSampleData fills the buffer from position 0.
            info.set(0, size, extractor.getSampleTime(), (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            muxer.writeSampleData(muxTrack, buffer, info);
            if (reportProgress) {
                progressAt(info.presentationTimeUs);
            }
            extractor.advance();
        }
        // Unselects the track so that a later pass reads samples only from its own track.
        extractor.unselectTrack(track);
    }

    /**
     * Decodes the video track onto the encoder's surface and muxes what the encoder gives; the
     * muxer starts once the encoder's output format is known (with the audio track added then).
     * Returns the muxer's video track.
     */
    private int encodeVideo(MediaExtractor extractor, int track, MediaFormat inFormat, MediaFormat outFormat,
                            MediaMuxer muxer, MediaFormat audioFormat) throws IOException, InterruptedException {
        // The encoder must be configured, have its input surface created, and be started before
        // the decoder is configured onto that surface.
        MediaCodec encoder = MediaCodec.createEncoderByType(outFormat.getString(MediaFormat.KEY_MIME));
        MediaCodec decoder = null;
        Surface surface = null;
        int muxTrack = -1;
        try {
            encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            surface = encoder.createInputSurface();
            encoder.start();
            decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME));
            decoder.configure(inFormat, surface, null, 0);
            // Each decoded frame is scaled to the surface's size, which is the encoder's output
            // width and height.
            decoder.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            decoder.start();
            extractor.selectTrack(track);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Three stages move forward in each pass: feed the decoder, render the decoder's
            // frames onto the surface, and drain the encoder. The loop ends only when the encoder
            // reports end of stream.
            boolean inputDone = false;
            boolean decoderDone = false;
            boolean encoderDone = false;
            while (!encoderDone) {
                checkInterrupted();
                if (!inputDone) {
                    // A negative index means no buffer was free within the timeout, so this stage
                    // is skipped for this pass.
                    int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                        if (size < 0) {
                            // When the extractor runs out, an empty buffer flagged end of stream
                            // is queued instead of data.
                            decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                if (!decoderDone) {
                    int out = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (out >= 0) {
                        boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        // Rendering a buffer sends its frame to the encoder's surface; empty
                        // buffers are dropped without rendering.
                        decoder.releaseOutputBuffer(out, info.size > 0);
                        if (end) {
                            // A surface-fed encoder takes no queued input, so end of stream is
                            // signalled this way.
                            encoder.signalEndOfInputStream();
                            decoderDone = true;
                        }
                    }
                }
                int encoded = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                // The format change comes before any encoded data. Adding the tracks and starting
                // the muxer here means writes can begin with the encoder's real output format.
                if (encoded == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxTrack = muxer.addTrack(encoder.getOutputFormat());
                    if (audioFormat != null) {
                        muxer.addTrack(audioFormat);
                    }
                    muxer.start();
                } else if (encoded >= 0) {
                    ByteBuffer data = encoder.getOutputBuffer(encoded);
                    // Codec-config buffers are skipped because that data already travels in the
                    // output format given to addTrack. The muxTrack check also keeps writes away
                    // from a muxer that has not started.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && muxTrack >= 0) {
                        muxer.writeSampleData(muxTrack, data, info);
                        progressAt(info.presentationTimeUs);
                    }
                    encoderDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    encoder.releaseOutputBuffer(encoded, false);
                }
            }
            extractor.unselectTrack(track);
            // No format change means the muxer never started, so there is nothing usable to
            // return.
            if (muxTrack < 0) {
                throw new TranscodeException("encoder gave no output");
            }
            return muxTrack;
        } catch (IllegalStateException | IllegalArgumentException e) {
            throw new TranscodeException("codec failed", e);
        } finally {
            if (decoder != null) {
                decoder.release();
            }
            encoder.release();
            if (surface != null) {
                surface.release();
            }
        }
    }

    /**
     * A sample at 3,000,000 µs of 12,000,000 µs reports 0.25. Times past the duration are clamped
     * to 1.0.
     */
    private void progressAt(long timeUs) {
        if (durationUs > 0) {
            report(Math.min(1.0, timeUs / (double) durationUs));
        }
    }

    private void report(double progress) {
        if (progressListener != null) {
            progressListener.onProgress(progress);
        }
    }

    /**
     * Thread.interrupted clears the flag while checking it, so the interrupt is consumed and
     * turned into the exception.
     */
    private static void checkInterrupted() throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
    }
}
