/*
 * A popup whose dismiss first clears the animation on its loading image and then closes the
 * window, ignoring any exception thrown while closing.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.view.View;
import android.widget.PopupWindow;

import com.zalrito.SYLATO_Phone.R;

public class LoadingPopup extends PopupWindow implements PopupWindow.OnDismissListener {

	@Override
	public void onDismiss() {
	}

	private DismissCallback listener;

	public void setListener(DismissCallback listener) {
		this.listener = listener;
	}

	public interface DismissCallback {
		void release();
	}

	@Override
	public void dismiss() {
		// Nothing happens when the popup is not showing, so repeated dismiss calls are harmless.
		if (this.isShowing()) {
			View view = this.getContentView().findViewById(
					R.id.dialog_loading_iv);
			// The content view must contain dialog_loading_iv, or this throws before the window
			// closes.
			view.clearAnimation();
			try {
				super.dismiss();
			} catch (Exception e) {
				// do nothing
			}

		}
	}
}
