/*
 * Shows a small transparent popup, centred over a given view, with an add-like or cancel-like
 * icon. One instance is kept in a static field. show picks the icon by type. hide either dismisses
 * the popup at once or posts to a main-looper Handler that dismisses it after 700 ms. The popup
 * ignores touches but takes focus, so the menu key closes it.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zalrito.SYLATO_Phone.R;

@SuppressLint("HandlerLeak")
public class LikeToast extends PopupWindow {

	public static int TYPE_ADD = 1;
	public static int TYPE_CANCEL = 2;
	Context context;
	ImageView likeImage;
	View contentView;
	public static LikeToast instance;
	
	/**
	 * Not synchronized. The first context stays with the instance for its whole life, and later
	 * contexts are ignored.
	 */
	public static LikeToast getInstance(Context context) {
		if (instance == null) {
			instance = new LikeToast(context);
		}
		return instance;
	}
	/**
	 * The Handler is bound to the main looper, so dismiss runs on the UI thread even when hide is
	 * called from another thread. Exceptions from dismissing are printed, not thrown.
	 */
	Handler dismissHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	};
	private LikeToast(Context ctx) {
		super(ctx);
		context = ctx;
		contentView = LayoutInflater.from(context).inflate(R.layout.like_toast, null);
		likeImage = (ImageView) contentView.findViewById(R.id.like_tost_image);
		// The view is made focusable in touch mode so its key listener receives the menu key.
		contentView.setFocusableInTouchMode(true);
		contentView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU) {
	                dismiss();
	                return true;
	            }
				return false;
			}
		});
		// Not touchable, so taps reach the views behind it, while setFocusable(true) still lets it
		// receive key events.
		setTouchable(false);
		setContentView(contentView);
		this.setAnimationStyle(R.style.like_tost);
		setOutsideTouchable(true);
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		contentView.setBackgroundColor(Color.TRANSPARENT);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        update();
	}

	public void hide(boolean now) {
		if (now) {
			try {
				super.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}else {
			// handleMessage does not check what, and each call queues its own dismiss. For
			// example, two hide(false) calls lead to two dismiss attempts, each 700 ms after its
			// call.
			dismissHandler.sendEmptyMessageDelayed(1, 700);
		}
	}
	
	
	private void showAddIcon() {
		if (likeImage != null) {
			likeImage.setImageResource(R.drawable.like_add);
		}
	}
	
	private void showCancelIcon() {
		if (likeImage != null) {
			likeImage.setImageResource(R.drawable.like_cancel);
		}
	}
	
	public void show(View vParent, int type) {
		// Only TYPE_ADD shows the add icon; any other value shows the cancel icon.
		if (type == TYPE_ADD) {
			showAddIcon();
		}else {
			showCancelIcon();
		}
		try {
			// Failures such as a parent view that is not attached to a window are printed instead
			// of thrown.
			showAtLocation(vParent, Gravity.CENTER, 0,0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
