/*
 * A box grid that shows a guide popup when a cell attaches in state 0 and hides it after two
 * seconds through a posted HideTipTask. Selecting a channel records it, marks its pk as added in
 * ShortcutHelper, puts the channel title on the popup and restarts the two-second timer. keepTip
 * becomes true only when the timer has fired. It decides whether a later selection shows the tip
 * again or just cancels the pending hide. buildIdentityMap dismisses a showing popup and reports
 * whether it did. Returning the cells to state 0 saves ShortcutHelper.
 */
package com.zalrito.SYLATO_Phone.view.boxview.channelShortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.boxview.BoxGridView;
import com.zalrito.SYLATO_Phone.view.boxview.OnChannelSelectedListener;

public class BoxGridViewOfAddChannel extends BoxGridView implements OnChannelSelectedListener {
		private final String	TAG2				= BoxGridViewOfAddChannel.class.getSimpleName();
		TipPopup			tipPopup				= null;

		/**
		 * Delay in milliseconds before HideTipTask dismisses the popup.
		 */
		private final int tipDelay = 2 * 1000;

		public BoxGridViewOfAddChannel(Context context, AttributeSet attrs) {
			super(context, attrs);
			hideTipTask = new HideTipTask();
			keepTip = false;
		}

		@Override
		protected final void onCellAttached(View cellView) {
			super.onCellAttached(cellView);
			switch (getState()) {
				case 0:
					showTip(cellView);
					break;
				default:
					break;
			}
		}

		/**
		 * 新手引导
		 */
		private void showTip(View cellView) {
			// A non-null popup means one is already up, so at most one popup exists at a time.
			if (tipPopup == null) {
				tipPopup = new TipPopup(getContext());
				int[] location = new int[2];
				getLocationOnScreen(location);
				tipPopup.show(cellView);
				keepTip = false;
				postDelayed(hideTipTask, tipDelay);
			}
		}

		boolean keepTip;
		private HideTipTask hideTipTask;

		private class HideTipTask implements Runnable {
			public void run() {
				// Setting keepTip after the dismiss makes the next selection open a fresh popup
				// instead of only cancelling the timer.
				buildIdentityMap();
				keepTip = true;
			}
		}

		final boolean buildIdentityMap() {
			if (tipPopup != null && tipPopup.isShowing()) {
				tipPopup.dismiss();
				tipPopup = null;
				return true;
			}
			return false;
		}

		/**
		 * 接口实现的回调函数
		 */
		@Override
		public final void onChannelSelected(View cellView, ChannelModel channel) {
			// While the timer is still pending it is removed, and it is posted again below, so
			// each selection restarts the full two seconds.
			if (!keepTip) {
				removeCallbacks(hideTipTask);
			} else {
				showTip(cellView);
			}

			ChannelRecorder.record(getContext(), channel);
			// A null channel is still passed to ChannelRecorder but skips the added mark and the
			// title update.
			if (channel != null && !ShortcutHelper.isAdded(channel.getPk())) {
				ShortcutHelper.markAdded(channel.getPk());
			}
			if (tipPopup != null && channel != null) {
				tipPopup.updateTitle(channel.getTitle());
			}
			postDelayed(hideTipTask, tipDelay);
		}

		@Override
		public final void setCellState(int state) {
			super.setCellState(state);
			if (state == 0) {
				ShortcutHelper.save();
			}
		}


		@Override
		protected void onDetachedFromWindow() {
			// Cancelling the task and dismissing the popup here stops the hide from running, and
			// the popup from staying up, after the grid leaves the window.
			removeCallbacks(hideTipTask);
			buildIdentityMap();
			super.onDetachedFromWindow();
		}

		@Override
		public final boolean canScrollNext() {
			// When a popup was just dismissed this returns true without asking the superclass.
			return buildIdentityMap() ? true : super.canScrollNext();
		}

		
		@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				return super.dispatchKeyEvent(event);
			}
	}
