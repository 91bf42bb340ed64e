/*
 * Shows short popup messages through ToastBuilder and a LoadingDialog, both bound to the Context
 * given at construction; at most one message popup is kept, because each new one resets the
 * previous one.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zalrito.SYLATO_Phone.view.components.LoadingDialog;
import com.zalrito.SYLATO_Phone.view.components.ToastBuilder;

public class NewsToastUtil {
	protected Context mContext;
	protected ToastBuilder toastPopupWindow = null;
	protected LoadingDialog mSylatoProgressLoading;
	public NewsToastUtil(Context context){
		this.mContext = context;
		this.mSylatoProgressLoading = new LoadingDialog(mContext);
	}
	public void showMessageToast(String msg,View v){
		if(toastPopupWindow != null){
			this.closeToastPopupWindow();
		}
		toastPopupWindow = new ToastBuilder(mContext, v,msg);
		toastPopupWindow.setDuration(0);
		toastPopupWindow.show();
	}
	private void closeToastPopupWindow(){
		if(toastPopupWindow != null){
			toastPopupWindow.reset();
			toastPopupWindow = null;
		}
	}
	public void showLoadingToast(View v){
		// The dialog is shown only for an Activity context that is not finishing, and a second
		// call while it is showing does nothing.
		if(!(mContext instanceof Activity) || ((Activity) mContext).isFinishing())
			return;
		if(mSylatoProgressLoading != null){
			if(!mSylatoProgressLoading.isShowing()){
				mSylatoProgressLoading.show();
			}
		}
	}
	public void closeLoadingToast(){
		// Any exception from cancel is swallowed, so callers can close without checking the
		// dialog's state first.
		try{
			if(mSylatoProgressLoading != null){
				mSylatoProgressLoading.cancel();
			}
		}catch (Exception e) {
		}
	}
}
