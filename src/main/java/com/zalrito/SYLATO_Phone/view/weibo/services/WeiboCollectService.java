/*
 * Runs a collect or cancel-collect request for a weibo item as a background service that reports
 * through notification texts. onStartCommand reads a CollectModelUtil from the intent and caches
 * it with its collect type before passing control to the base service. executeTask then runs a
 * CollectTask on that model with the inherited handler. createPendingIntent rebuilds an intent
 * from the same model. The text hooks choose their strings by collect type, and finishService also
 * stops the service.
 */
package com.zalrito.SYLATO_Phone.view.weibo.services;

import android.app.PendingIntent;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.weibo.model.CollectModelUtil;

public class WeiboCollectService extends BaseToastService {

	private static final String simpleClassName = WeiboCollectService.class
			.getSimpleName();
	private CollectModelUtil collectModelUtil = null;
	// 5：收藏，6：取消收藏
	private int collectType = 0;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// The model comes only from the serializable extra under key collectModelUtil. If that
			// extra is absent, collectModelUtil becomes null and collectType keeps its previous
			// value (0 on a fresh instance), so none of the text branches below match.
			collectModelUtil = (CollectModelUtil) intent
					.getSerializableExtra("collectModelUtil");
			if (collectModelUtil != null)
				collectType = collectModelUtil.getCollectType();

			// Both fields are set before delegating, so any hook the base class runs from here
			// sees this intent's model.
			return super.onStartCommand(intent, flags, startId);
		} else {
			// A null intent skips the base start logic entirely and just ends the service.
			finishService();
			return 0;
		}
	}

	@Override
	protected final void executeTask(Intent intent) {
		final CollectTask collectTask = new CollectTask(collectModelUtil, this);
		collectTask.setHandler(handler);
		// The task gets a single null argument; its real input is the model passed to the
		// constructor, and results go back through the inherited handler.
		collectTask.execute(new String[] { null });
	}

	@Override
	protected final PendingIntent createPendingIntent() {
		final CollectIntentFactory collectIntentFactory = new CollectIntentFactory();
		Intent intent = CollectIntentFactory.createIntent(collectModelUtil);
		// FLAG_CANCEL_CURRENT cancels an earlier PendingIntent with the same requestCode, so the
		// new one carries the current model's extras.
		return PendingIntent.getService(this, requestCode, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
	}

	@Override
	protected final void setupTexts() {
		super.setupTexts();
		// super runs first, so these assignments replace its defaults; any type other than 5 or 6
		// keeps the base texts.
		if (collectType == 5) {
			tickerText = getString(R.string.weibo_collecting);
			titleText = getString(R.string.weibo_collecting);
			contentText = "";
		} else if (collectType == 6) {
			tickerText = getString(R.string.weibo_cancel_collecting);
			titleText = getString(R.string.weibo_cancel_collecting);
			contentText = "";
		}

	}

	@Override
	protected final boolean handleError(String error) {
		// The retry decision comes from the base class alone; this override only swaps the failure
		// texts.
		boolean needRetry = super.handleError(error);
		if (collectType == 5) {
			failTickerText = getString(R.string.weibo_collect_state_fail);
			failTitleText = getString(R.string.weibo_collect_state_fail);
		} else if (collectType == 6) {
			failTickerText = getString(R.string.weibo_cancel_collect_state_fail);
			failTitleText = getString(R.string.weibo_cancel_collect_state_fail);
		}
		return needRetry;
	}

	@Override
	protected final void setSuccessTexts() {
		super.setSuccessTexts();
		if (collectType == 5) {
			successTickerText = getString(R.string.weibo_collect_state_success);
			successContentText = "";
			// On success the title and content are blanked, so only the ticker carries the
			// message.
			successTitleText = "";
		} else if (collectType == 6) {
			successTickerText = getString(R.string.weibo_cancel_collect_state_success);
			successContentText = "";
			successTitleText = "";
		}
	}

	@Override
	protected final void setFailTexts() {
		super.setFailTexts();
		if (collectType == 5) {
			netErrorTitleText = getString(R.string.weibo_net_error_collect_fail);
			failContentText = getString(R.string.weibo_collect_state_fail);
			retryText = getString(R.string.weibo_net_error_click_recollect);
		} else if (collectType == 6) {
			netErrorTitleText = getString(R.string.weibo_net_error_cancel_collect_fail);
			failContentText = getString(R.string.weibo_cancel_collect_state_fail);
			retryText = getString(R.string.weibo_net_error_click_cancel_collect);
		}
	}

	@Override
	protected final void finishService() {
		super.finishService();
		// stopSelf runs after the base cleanup, ending this started service.
		stopSelf();
	}

}
