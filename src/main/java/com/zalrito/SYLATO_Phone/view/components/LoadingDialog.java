/*
 * A loading dialog that shows a spinning CycleLoadingView. onCreate inflates the layout and starts
 * the animation each time the dialog is shown and stops it on cancel. onStart reapplies the night
 * or day background on every start, so a theme change between shows takes effect.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.globalloading.CycleLoadingView;

/**
 * 公共loading layout
 */
public class LoadingDialog extends Dialog {
	private CycleLoadingView loadingView;
	private Context context;
	private View loadingMain;

	public LoadingDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = LayoutInflater.from(context).inflate(R.layout.sylato_progress_loading, null);
		loadingMain=view.findViewById(R.id.loading_main);
		loadingView = (CycleLoadingView) view.findViewById(R.id.loading);
		// Only touches outside the dialog are blocked. The back key still cancels it, since the
		// dialog stays cancelable, and that runs the cancel listener below.
		setCanceledOnTouchOutside(false);
		setContentView(view);

		this.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				if (loadingView != null) {
					// Starting here rather than in onCreate restarts the animation on every
					// appearance of the same dialog.
					loadingView.startAnimation();
				}
			}
		});
		this.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (loadingView != null) {
					// This runs on cancel, from the back key or cancel(), and not on a plain
					// dismiss().
					loadingView.stopAnimation();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		updateBackground();
	}


	public void updateBackground(){
		// loadingMain is set only in onCreate, so a call before the dialog is first created
		// returns without effect.
		if(this.loadingMain ==null){
			return;
		}
		// getContext() is the dialog's themed context, so the night-mode check follows the
		// dialog's own theme.
		if(PersonalizeSettings.isNightMode(getContext())){
			loadingMain.setBackgroundResource(R.drawable.sylato_loading_dialog_night_bg);
		}else{
			loadingMain.setBackgroundResource(R.drawable.sylato_loading_dialog_bg);
		}
	}
}
