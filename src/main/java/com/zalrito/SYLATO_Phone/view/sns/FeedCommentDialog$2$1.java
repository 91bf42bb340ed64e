/*
 * Listens for a result code and dismisses the host's dialog when the code is 1 or 3. Callbacks are
 * posted on the given Handler, and every other code is ignored.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class FeedCommentDialog$2$1 extends ResultReceiver {
	final CommentDialogHost host;

	FeedCommentDialog$2$1(final CommentDialogHost host, Handler handler) {
		super(handler);
		this.host = host;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		switch(resultCode) {
		case 1:
		case 3:
			host.dialog.dismiss();
			break;
		default:
			break;
		}
	}	

}
