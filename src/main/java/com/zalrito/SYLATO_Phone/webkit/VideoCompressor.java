/*
 * Starts an asynchronous video transcode to H.264 and reports progress and outcome through a
 * single status callback. compressVideo hands both paths and the default size strategy to
 * VideoTranscoder, and adapts its listener. The adapter keeps the last progress value, so the
 * final success, cancel or failure report repeats it. VideoFormatTransformer picks the output
 * format from the source's width and height.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.selectvideo.transcode.VideoTranscoder;
import com.zalrito.SYLATO_Phone.selectvideo.transcode.strategy.TranscodeStrategy;

import java.util.concurrent.Future;

public class VideoCompressor {

	public static Future<Void> compressVideo(@NonNull String srcPath, @NonNull String distPath,
											@Nullable final CompressProgressListener listener)
			throws Exception {

		return VideoTranscoder.getInstance().transcodeFile(srcPath, distPath,
				VideoFormatTransformer.createDefault(),
				new VideoTranscoder.TranscodeListener() {

					// Replayed with the final status, since onSuccess, onCancel and onFailure
					// carry no progress of their own.
					private double lastProgress = 0;

					@Override
					public void onProgress(double progress) {
						lastProgress = progress;
						if (listener != null) {
							listener.onCompressProgress(lastProgress, 1);
						}
					}

					@Override
					public void onSuccess() {
						if (listener != null) {
							listener.onCompressProgress(lastProgress, 2);
						}
					}

					@Override
					public void onCancel() {
						if (listener != null) {
							listener.onCompressProgress(lastProgress, 0);
						}
					}

					@Override
					public void onFailure(Exception e) {
						if (listener != null) {
							listener.onCompressProgress(lastProgress, -1);
						}
					}
				});

	}

	// status: 1 进行中，2 完成，0 取消，-1 失败
	interface CompressProgressListener {

		void onCompressProgress(double progress, int status);
	}

	static class VideoFormatTransformer implements TranscodeStrategy {

		private final int width;
		private final int height;

		VideoFormatTransformer(int maxWidth, int maxHeight) {
			width = maxWidth;
			height = maxHeight;
		}

		static VideoFormatTransformer createDefault() {
			// The limits are 1280 wide for landscape and 720 wide for portrait, since 720 * 16 / 9
			// = 1280.
			return new VideoFormatTransformer(720 * 16 / 9, 720);
		}

		@Override
		public MediaFormat transform(MediaFormat srcFormat) {
			if (srcFormat == null) {
				return null;
			}
			int srcWidth = srcFormat.getInteger(MediaFormat.KEY_WIDTH);
			int srcHeight = srcFormat.getInteger(MediaFormat.KEY_HEIGHT);
			String mime = srcFormat.getString(MediaFormat.KEY_MIME);
			// Bit rate is fixed at 8,000,000 bits per second whatever the output size.
			int bit = 8 * 1000 * 1000;
			// Square sources count as portrait.
			boolean isLandscape = isLandscape(srcFormat) == 1;

			// A source no wider than its limit yields null, for example a 1280x720 landscape or a
			// 720x1280 portrait clip.
			if ((isLandscape && srcWidth <= width)
					|| (!isLandscape && srcWidth <= height)) {
				return null;
			}

			int targetWidth;
			int targetHeight;
			if (isLandscape) {
				targetWidth = width;
				// Height keeps the aspect ratio: 1920x1080 becomes 1280x720, and a 1080x1920
				// portrait clip becomes 720x1280. The cast truncates any fraction.
				targetHeight = (int) (width * srcHeight * 1.0d / srcWidth);
			} else {
				targetWidth = height;
				targetHeight = (int) (height * srcHeight * 1.0d / srcWidth);
			}

			MediaFormat dstFormat = MediaFormat.createVideoFormat(
					MediaFormat.MIMETYPE_VIDEO_AVC, //always encode as H.264
					targetWidth, //desire w
					targetHeight //desire h
			);
			dstFormat.setInteger(MediaFormat.KEY_BIT_RATE, bit);
			dstFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
			// At 30 frames per second this gives a key frame every 3 seconds.
			dstFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);
			dstFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
					MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
			return dstFormat;
		}

		@Override
		public MediaFormat passthrough(MediaFormat format) {
			return null;
		}

		private int isLandscape(@NonNull MediaFormat format) { //width > height
			int width = format.getInteger(MediaFormat.KEY_WIDTH);
			int height = format.getInteger(MediaFormat.KEY_HEIGHT);
			return width > height ? 1 : -1;
		}
	}

}
