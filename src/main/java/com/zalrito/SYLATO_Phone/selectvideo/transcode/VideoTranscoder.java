/*
 * Runs video transcoding jobs one at a time on a single background worker and reports their
 * outcome through TranscodeListener. transcodeFile opens the input path and hands its descriptor
 * to transcodeDescriptor, wrapping the caller's listener so the stream is closed after the final
 * success, failure or cancel callback. transcodeDescriptor builds a FutureTask around a
 * Transcoder, forwards progress, and posts every callback to the calling thread's looper, or to
 * the main looper when that thread has none. A shared started flag makes a job cancelled before it
 * runs still get exactly one onCancel. The returned Future is the handle for cancelling a job.
 */
package com.zalrito.SYLATO_Phone.selectvideo.transcode;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.zalrito.SYLATO_Phone.selectvideo.transcode.engine.TranscodeException;
import com.zalrito.SYLATO_Phone.selectvideo.transcode.engine.Transcoder;
import com.zalrito.SYLATO_Phone.selectvideo.transcode.strategy.TranscodeStrategy;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 视频压缩
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoTranscoder {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile VideoTranscoder instance;
    /**
     * A core size of 0 with an unbounded queue still starts one worker, so jobs run strictly in
     * submission order and the thread exits after 60 idle seconds.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "MediaTranscoder-Worker");
        }
    });

    public interface TranscodeListener {
        public void onSuccess();

        public void onProgress(double progress);

        public void onFailure(Exception e);

        public void onCancel();
    }

    private VideoTranscoder() {
    }

    public static VideoTranscoder getInstance() {
        if (instance == null) {
            synchronized (VideoTranscoder.class) {
                if (instance == null) {
                    instance = new VideoTranscoder();
                }
            }
        }
        return instance;
    }

    public Future<Void> transcodeFile(String inPath, String outPath, TranscodeStrategy strategy,
                                      final TranscodeListener listener) throws IOException {
        FileInputStream stream = null;
        try {
            // The stream must stay open while the job runs, because only its descriptor is passed
            // on; closing it here would invalidate the source.
            stream = new FileInputStream(inPath);
            final FileInputStream inputStream = stream;
            final FileDescriptor fileDescriptor = stream.getFD();
            return transcodeDescriptor(fileDescriptor, outPath, strategy, new TranscodeListener() {
                @Override
                public void onSuccess() {
                    // The caller is notified before the stream is closed, so the descriptor is
                    // still valid during the callback.
                    listener.onSuccess();
                    closeStream();
                }

                @Override
                public void onProgress(double progress) {
                    listener.onProgress(progress);
                }

                @Override
                public void onFailure(Exception e) {
                    listener.onFailure(e);
                    closeStream();
                }

                @Override
                public void onCancel() {
                    listener.onCancel();
                    closeStream();
                }

                private void closeStream() {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        // Ignore
                    }
                }
            });
        } catch (IOException e) {
            // Reached when opening the file or reading its descriptor fails; the stream is closed
            // and the error rethrown, so no descriptor is left open.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e2) {
                    // Ignore
                }
            }
            throw e;
        }
    }

    public Future<Void> transcodeDescriptor(final FileDescriptor fileDescriptor,
                                            final String outPath, final TranscodeStrategy strategy,
                                            final TranscodeListener listener) {
        Looper looper;
        // Threads without a looper, such as plain worker threads, get their callbacks on the main
        // thread instead.
        if ((looper = Looper.myLooper()) == null) {
            looper = Looper.getMainLooper();
        }
        final Handler handler = new Handler(looper);
        // Filled after execute, so the posted result can ask whether the job was cancelled.
        final AtomicReference<Future<Void>> reference = new AtomicReference<>();
        final AtomicBoolean started = new AtomicBoolean();
        FutureTask<Void> task = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Whichever of call() and done() claims the flag first is the only one that may
                // report a not-yet-started cancel; if done() already claimed it, the job does
                // nothing.
                if (!started.compareAndSet(false, true)) return null;
                Exception caughtException;
                try {
                    Transcoder transcoder = new Transcoder();
                    transcoder.setProgressListener(new Transcoder
                            .TranscodeProgressListener() {
                        @Override
                        public void onProgress(final double progress) {
                            // Progress is posted to the handler rather than delivered on the
                            // worker thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(progress);
                                }
                            });
                        }
                    });
                    transcoder.setDataSource(fileDescriptor);
                    transcoder.transcode(outPath, strategy);
                    caughtException = null;
                } catch (IOException | InterruptedException | TranscodeException e) {
                    caughtException = e;
                } catch (RuntimeException e) {
                    caughtException = e;
                }
                final Exception exception = caughtException;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (exception == null) {
                            listener.onSuccess();
                        } else {
                            // An exception from a job that has been cancelled is reported as
                            // onCancel; any other exception is reported as onFailure.
                            Future future = reference.get();
                            if (future != null && future.isCancelled()) {
                                listener.onCancel();
                            } else {
                                listener.onFailure(exception);
                            }
                        }
                    }
                });
                // Rethrown so Future.get() surfaces it wrapped in an ExecutionException, in
                // addition to the posted listener call.
                if (exception != null) throw exception;
                return null;
            }
        }) {
            @Override
            protected void done() {
                // A job cancelled before it started never runs call(), so it is reported here.
                if (isCancelled() && started.compareAndSet(false, true)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCancel();
                        }
                    });
                }
            }
        };
        // The task is queued before it is stored in reference, and the returned Future is the same
        // object the result callback checks for cancellation.
        executor.execute(task);
        reference.set(task);
        return task;
    }
}
