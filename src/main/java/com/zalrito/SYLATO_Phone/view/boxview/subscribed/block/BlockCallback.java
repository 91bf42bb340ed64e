package com.zalrito.SYLATO_Phone.view.boxview.subscribed.block;

/**
 * Callback of task working in background thread.
 */
public interface BlockCallback {
	void onStart();

	/**
	 * Runs on a background thread; the other three run on the main thread.
	 */
	void onWork();

	void onFinish();

	void onCancel();
}
