/*
 * Checks the trimmed nickname and the network on the main thread, then runs the edit request and
 * the local account update in an AsyncTask while the loading view spins. The background step
 * writes the server's returned nickname into the stored SylatoInfoModel before onPostExecute
 * broadcasts. Readers of the account therefore see the new name by the time the broadcast arrives.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.SnsEditNameResult;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;

/**
 * Sends the new nickname (sns_edit_nickname_url); the name the server answers is kept in the
 * account, the settings are told (DLOSEDID_SETTING) and the screen closes; a refusal shows the
 * server's message.
 */
class NicknameSubmitListener implements View.OnClickListener {
	private final SettingAccountNicknameActivity activity;

	NicknameSubmitListener(SettingAccountNicknameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Trimming means a name of only spaces counts as empty and is refused below.
		final String nickname = activity.nicknameEdit.getText().toString().trim();
		if (nickname.length() == 0) {
			activity.showToastTip(R.string.setting_nickname_no_empty, Gravity.BOTTOM);
			return;
		}
		if (!activity.hasNetwork()) {
			activity.showToastTip(R.string.check_your_network_setting, Gravity.BOTTOM);
			return;
		}
		// Started before the task and stopped in onPostExecute on every outcome, including a null
		// result.
		activity.loadingView.setVisibility(View.VISIBLE);
		activity.loadingView.startAnimation();
		new AsyncTask<Void, Void, SnsEditNameResult>() {
			@Override
			protected SnsEditNameResult doInBackground(Void... params) {
				SnsEditNameResult result = SnsApiService.getInstance().editNickname(nickname);
				SylatoInfoModel account = SnsUserStore.readSylatoInfo(activity);
				// The account is rewritten only when the request succeeded and an account is
				// stored. It takes the server's answer, not the typed text.
				if (AppBasicProResult.isNormal(result) && account != null) {
					account.setUsername(result.getNickname());
					SnsUserStore.saveSylatoInfo(account, activity);
				}
				return result;
			}

			@Override
			protected void onPostExecute(SnsEditNameResult result) {
				activity.loadingView.stopAnimation();
				activity.loadingView.setVisibility(View.GONE);
				if (AppBasicProResult.isNormal(result)) {
					LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING"));
					activity.showToastTip(R.string.setting_nickname_edit_success, Gravity.BOTTOM);
					activity.closePage();
				} else if (result == null) {
					activity.showToastTip(R.string.setting_nickname_edit_error, Gravity.BOTTOM);
				} else {
					DialogUtils.showToast(result.getMsg(), Gravity.BOTTOM, activity);
				}
			}
		}.execute();
	}
}
