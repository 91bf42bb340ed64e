/*
 * Turns block and unblock broadcasts into page scripts queued on a JsEvaluationQueue, so that a
 * loaded web page shows that a channel was blocked or unblocked. Both actions read a ChannelModel
 * from the "intent.block.data" extra and use its pk. A null intent, a missing model, an empty pk
 * or an unset queue means nothing is queued, and other actions are ignored. SearchResultFragment
 * points the receiver at a new queue each time it rebuilds its WebView.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentJsScripts;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.JsEvaluationQueue;

public class WebBlockCommandReceiver extends BroadcastReceiver {
	/**
	 * Null until setBlockController is called; while it is null, broadcasts are received but
	 * nothing is queued.
	 */
	private JsEvaluationQueue blockController;

	public void setBlockController(JsEvaluationQueue controller) {
		this.blockController = controller;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if ("intent.block.add".equals(action)) {
			ChannelModel channelModel = intent.getParcelableExtra("intent.block.data");
			if (channelModel == null) {
				return;
			}
			String pk = channelModel.getPk();
			if (TextUtils.isEmpty(pk)) {
				return;
			}
			if (this.blockController != null) {
				// The script is queued and then evaluateNext starts the queue, so it runs after
				// any scripts already waiting.
				this.blockController.enqueueScript(ArticleContentJsScripts.buildAddBlockFinishScript(pk));
				this.blockController.evaluateNext();
			}

		} else if ("intent.block.delete".equals(action)) {
			ChannelModel channelModel = intent.getParcelableExtra("intent.block.data");
			if (channelModel == null) {
				return;
			}
			String pk = channelModel.getPk();
			if (TextUtils.isEmpty(pk)) {
				return;
			}
			if (this.blockController != null) {
				// The remove action mirrors the add action but queues the remove-block script for
				// the same pk.
				this.blockController.enqueueScript(ArticleContentJsScripts.buildRemoveBlockFinishScript(pk));
				this.blockController.evaluateNext();
			}
		}
	}

}
