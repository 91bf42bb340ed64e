/*
 * Downloads one URL into a file byte by byte, reporting progress every 64 KiB, and returns the
 * file's absolute path, or null on failure or cancellation. Progress and the result go straight to
 * the DownloadListener2, unless a ProgressCallback is set; then they go through it, and it must
 * later call reportProgress and notifyFinished itself. The volatile running flag lets cancel()
 * from another thread stop the loop. The failed flag decides whether notifyFinished reports
 * onFailed or a finished path that may be null.
 */
package com.zalrito.SYLATO_Phone.view.update;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;

import com.zalrito.SYLATO_Phone.network.RequestHelper;

public class FileDownloader {

	String url;
	String destDir;
	String fileName;
	HttpEntity responseEntity;
	private boolean failed = false;
	private volatile boolean running = false;
	private long contentLength = 0;
	private long downloadedBytes = 0;
	ProgressCallback progressCallback;
	public interface ProgressCallback {
		void onProgress(long progress);
	}

	DownloadTask.DownloadListener2 listener;

	public FileDownloader(String destDir, String srcUrl, String fileName) {
		this.destDir = destDir;
		this.url = srcUrl;
		this.fileName = fileName;
		this.running = true;
	}

	public String download() {
		String result = doDownload();
		finishWith(result);
		return result;
	}

	private String doDownload(){
		reset();
		if(url != null){
			responseEntity = new RequestHelper(url).executeForEntity();
			if (responseEntity == null) { //请求失败
				failed = true;
				return null;
			}
			// The length read here feeds the -2 sentinel published next, which reportProgress
			// turns into onStart; Apache's HttpEntity reports a negative length when it is
			// unknown.
			contentLength = responseEntity.getContentLength();
			// -2表示下载开始
			publishProgress(-2L);
		}

		if (destDir != null && responseEntity != null) {
			try {
				InputStream inputStream = responseEntity.getContent();
				File dir = new File(destDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(dir, fileName);
				BufferedOutputStream outputStream = null;
				BufferedInputStream inputStream1 = new BufferedInputStream(inputStream);
				try {
				outputStream = new BufferedOutputStream(new FileOutputStream(file));
				int data = -1;
				long size = 0;
				while ((data = inputStream1.read()) != -1 && running) {
					outputStream.write(data);
					size++;
					// Only every 65536th byte triggers a flush and progress report, so a
					// 200,000-byte file reports 65536, 131072 and 196608, but never its final
					// size.
					if (size % 65536 == 0) {
						outputStream.flush();
						downloadedBytes = size;
						publishProgress(size);
					}
				}
				} finally {
				try {
					inputStream.close();
					inputStream1.close();
				} catch (Exception e) {
				}
				if (outputStream != null) {
					outputStream.close();
				}
				}
				// A cancelled download deletes its partial file and returns null with failed still
				// false, so notifyFinished reports onFinished(null) rather than onFailed.
				if (running) {
					return file.getAbsolutePath();
				} else {
					file.delete();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				failed = true;
			} catch (IOException e) {
				e.printStackTrace();
				failed = true;
			}
		}
		running = false;
		return null;
	}

	public void reportProgress(long progress) {
		if (listener != null) {
			if (progress == -2L) {
				listener.onStart((int) getContentLength());
			} else {
				listener.onProgress((int) progress);
			}
		}
	}

	/**
	 * Marks the downloader stopped before telling the listener, so isRunning() is false once the
	 * outcome is delivered.
	 */
	public void notifyFinished(String filePath) {
		cancel();
		if (listener != null) {
			if (failed) {
				listener.onFailed();
			} else {
				listener.onFinished(filePath);
			}
		}
	}

	void finishWith(String result) {
		if (progressCallback == null) {
			notifyFinished(result);
		}
	}

	void publishProgress(long progress) {
		if (progressCallback != null) {
			progressCallback.onProgress(progress);
		} else {
			reportProgress(progress);
		}
	}

	void reset() {
		this.contentLength = 0;
		this.downloadedBytes = 0;
	}

	public void cancel() {
		this.running = false;
	}

	public long getContentLength() {
		long length = 0;
		if (responseEntity != null) {
			length = responseEntity.getContentLength();
		}
		return length;
	}

	public long getDownloadedBytes() {
		return downloadedBytes;
	}

	public boolean isRunning() {
		return running;
	}

	public void setListener(ProgressCallback progressCallback) {
		this.progressCallback = progressCallback;
	}

	public void setDownloadListener(DownloadTask.DownloadListener2 listener) {
		this.listener = new WeakReference<>(listener).get();
	}

}
