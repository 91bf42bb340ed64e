/*
 * Top bar for an app recommendation screen. The back button closes the activity and the right
 * button reloads the current view through the callback, which must then be a HeadListener or the
 * cast throws. Taps on the title area do nothing.
 */
package com.zalrito.SYLATO_Phone.view.weibo.subviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalrito.SYLATO_Phone.view.weibo.callback.HeadListener;

public class AppRecommendHeadView extends BaseHeadView implements View.OnClickListener {

	public AppRecommendHeadView(Context context, AttributeSet set) {
		super(context, set);
	}
	
	public AppRecommendHeadView(Context context){
		super(context);
	}
	
	@Override
	public final void onBackClick() {
		if(callback != null) ((HeadListener)callback).closeActivity();
	}

	@Override
	public final void onMiddleClick(View view) {
	}

	@Override
	public final void onWriteClick() {
		if(callback != null) ((HeadListener)callback).reloadCurrentView();
	}
}
