/*
 * Base for box-style screens: it records the content rectangle on each changed layout, holds one
 * progress dialog that subclasses show and hide around cache work, and starts a CacheClearTask
 * with a message text, either directly or after calling prepare on it first.
 */
package com.zalrito.SYLATO_Phone.Views.BoxViews;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.Components.CacheClearTask;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.Views.SYLATOView;

public abstract class BoxBasicView extends SYLATOView {

	/**
	 * 构造器
	 */
	public BoxBasicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This dialog is created but never shown, so the first showProgress call replaces it with
		// a new dialog from ProgressDialog.show.
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
	}

	/**
	 * Filled in onLayout; subclasses read it to size and place their main body view.
	 */
	protected Rect contentBounds = new Rect();

	protected ProgressDialog progressDialog;

	/**
	 * 移除所有子视图
	 */
	public void removeAllChildViews() {
		removeAllViews();
	}
	
	/**
	 * 当父控件离开显示层
	 */
	public void onDetach() {
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The rectangle is rewritten only when size or position changed, so a layout pass with no
		// change keeps the previous bounds.
		if ( changed ) {
			contentBounds.left = l;
			contentBounds.top = t;
			contentBounds.right = r;
			contentBounds.bottom = b;
		}
	}
	
/////////////////////////////////以下供继承////////////////////////////////
	

	/**
	 * 显示进度条
	 */
	protected final void showProgress() {
		// A new dialog is made only when none is showing, so repeated calls do not stack dialogs.
		if(progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(
					getContext(), 
					getContext().getString(R.string.rootblock_clear_cache_tip_title), 
					getContext().getString(R.string.rootblock_clear_cache_starting_tip));
		}
	}
	
	/**
	 * 隐藏进度条
	 */
	protected final void hideProgress() {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * 以给定文字运行任务
	 * @param text
	 */
	protected final void runCacheTask(String text) {
		// The task gets this view and the text, and execute runs without the prepare step used in
		// runCacheTaskAndStart.
		CacheClearTask task = new CacheClearTask(getContext(), this, text);
		
		task.execute();
		
	}
	
	/**
	 * 准备后以给定文字运行任务
	 * @param text
	 */
	protected final void runCacheTaskAndStart(String text) {
		CacheClearTask task = new CacheClearTask(getContext(), this, text);
		// prepare is called on the same task instance before execute.
		task.prepare();
		task.execute();
	}


}
