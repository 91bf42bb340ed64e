/*
 * Holds one process-wide confirmation step that runs before a video is sent. confirmSend waits
 * half a second on an IO thread. Then, on the main thread, it asks the registered
 * SendConfirmRequester, or answers true at once when none is set. WifiConfirmDialog is one such
 * requester: off Wi-Fi it shows a dialog, and a positive answer is remembered in a static flag so
 * later sends skip it. reset clears that flag together with the listener and any pending delay.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;

public class VideoSendConfirmManager {
	private VideoSendConfirmManager() {
	}

	public static VideoSendConfirmManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private static class SingletonHolder {
		@NonNull
		static final VideoSendConfirmManager INSTANCE = new VideoSendConfirmManager();
	}

	@Nullable
	private io.reactivex.disposables.Disposable disposable;

	private SendConfirmRequester listener;

	public void setListener(@NonNull SendConfirmRequester requester) {
		this.listener = requester;
	}

	public void confirmSend(@NonNull final ConfirmResultCallback callback) {

		// fromAction and mainThread are static factories, so the casts to null only select the
		// class and the calls still build a normal chain.
		disposable = ((io.reactivex.Completable) null)
				.fromAction(new io.reactivex.functions.Action() {
					@Override
					public void run() throws Exception {
						Thread.sleep(500);
					}
				})
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(((io.reactivex.android.schedulers.AndroidSchedulers) null).mainThread())
				.doOnComplete(new io.reactivex.functions.Action() {
					@Override
					public void run() throws Exception {
						notifyConfirm(callback);
					}
				})
				.subscribeWith(new io.reactivex.observers.DisposableCompletableObserver() {
					@Override
					public void onComplete() {

					}

					@Override
					public void onError(Throwable e) {

					}
				});

	}

	private void notifyConfirm(@NonNull ConfirmResultCallback callback) {
		// Without a requester the send is allowed.
		if (listener == null) {
			callback.onResult(true);
			return;
		}
		listener.onConfirmRequest(callback);
	}

	public void reset() {
		if (disposable != null) {
			if (!disposable.isDisposed()) {
				disposable.dispose();
			}
			disposable = null;
		}
		listener = null;
		WifiConfirmDialog.wifiConfirmed = false;
	}

	static class WifiConfirmDialog implements DialogInterface.OnClickListener, SendConfirmRequester {

		/**
		 * Static, so a confirmation from one dialog instance applies to all instances until reset
		 * or a negative answer.
		 */
		private static boolean wifiConfirmed;
		@Nullable
		private ConfirmResultCallback callback;

		private Dialog dialog;
		private Context context;

		WifiConfirmDialog(@NonNull Context context) {
			this.context = context;
		}

		@Override
		public void onConfirmRequest(@NonNull ConfirmResultCallback callback) {
			Context context = this.context;
			// After dismiss the context is null, so every later request is refused.
			if (context == null) {
				callback.onResult(false);
				return;
			}
			// 非wifi下给用户提示是否可以上传（确认过则不再提示）
			if (!NetworkUtils.isWifiConnected(context)
					&& !wifiConfirmed) {
				this.callback = callback;
				dialog = new AlertDialog.Builder(context)
						.setTitle(R.string.write_post_send_video_no_wifi_title)
						.setMessage(R.string.write_post_send_video_no_wifi_tip)
						.setNegativeButton(R.string.cancel_text, this)
						.setPositiveButton(R.string.write_post_send_video_no_wifi_ok, this)
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface d) {
								// Cancelling the dialog answers false, the same as the negative
								// button.
								onClick(d, Dialog.BUTTON_NEGATIVE);
							}
						})
						.show();
				return;
			}
			callback.onResult(true);
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			boolean topic = false;
			switch (which) {
				case Dialog.BUTTON_POSITIVE:
					topic = true;
					break;
				default:
					break;
			}
			// A negative answer also clears an earlier confirmation, so the next off-Wi-Fi send
			// asks again.
			wifiConfirmed = topic;
			ConfirmResultCallback result = this.callback;
			if (result != null) {
				result.onResult(topic);
			}
		}

		void dismiss() {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			if (context != null) {
				context = null;
			}
		}
	}

	interface ConfirmResultCallback {
		@MainThread
		void onResult(boolean ok);
	}

	interface SendConfirmRequester {
		void onConfirmRequest(@NonNull ConfirmResultCallback callback);
	}
}
