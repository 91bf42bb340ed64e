package com.zalrito.SYLATO_Phone.view.sns;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class FeedDetailFragment$6 extends ResultReceiver {
	final FeedDetailFragment fragment;

	FeedDetailFragment$6(FeedDetailFragment cls, Handler handler) {
		super(handler);
		fragment = cls;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		// Every code falls to default and returns, so results arrive but change nothing.
		switch(resultCode) {
		default:
			return;
		}
	}	

}
