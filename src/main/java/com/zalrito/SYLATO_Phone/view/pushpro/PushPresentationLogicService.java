/*
 * Decides whether an incoming push message is shown and, if so, sends the broadcast built by
 * PushPresentationReceiver.createIntent; each rejection is recorded through PushLogger with a fail
 * cause. Type 1 intents carry the raw message to handlePushMessage, and type 2 intents only sync
 * attributes. The message passes filters in a fixed order: parseable JSON, the client and
 * interface versions from the control node, a data node, the test-push switch, topic subscription,
 * and finally attribute matching in matchAttributes, which uses the PushManager2 that
 * onHandleIntent creates for each intent.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.PushManager2;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.PushAttributeItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PushAttributeModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PushControlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppPushAttributeResult;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.push.PushStatTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PushPresentationLogicService extends IntentService {
	private static final String TAG = PushPresentationLogicService.class.getSimpleName();
	private PushManager2 manager;

	public PushPresentationLogicService() {
		super(TAG);
		this.setIntentRedelivery(true);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// matchAttributes reads this field, so it has to be set before handlePushMessage runs.
		manager = new PushManager2(getApplicationContext());
		if (intent != null) {
			switch (intent.getIntExtra("type_key", 1)) {
			case 1: {
				String pushMessage = intent.getStringExtra("push_arrive_message_key");
				handlePushMessage(pushMessage);
				break;
			}
			case 2: {
				manager.syncPushAttributes();
				break;
			}
			}
		}
	}

	private void handlePushMessage(String pushMessageResult) {
		// A null or empty message is dropped without a log entry, unlike unparseable JSON below.
		if (TextUtils.isEmpty(pushMessageResult)) {
			return;
		}
		Context appContext = getApplicationContext();
		JSONObject pushJSONObject = null;
		try {
			pushJSONObject = new JSONObject(pushMessageResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (pushJSONObject == null) {
			// 优化1拦截数据不识别的通知
			PushLogger.getInstance(appContext).log(
					new PushLog.PushLogBuilder(PushLog.PushLogType.isFailShown, appContext)
							.setFailCause(getString(R.string.push_log_fail_cause1)).build());
			return;
		}
		// 版本号控制在控制节点下面
		JSONObject controlJSONObject = pushJSONObject.optJSONObject("control");
		String clientVersion = null;
		String version = null;
		String sub_topic_name = null;
		ArrayList<String> sub_topic_names_list = null;
		// Without a control node, both version checks and the topic check are skipped.
		if (controlJSONObject != null) {
			PushControlModel controlModel = BasicProObject.convertFromJson(new PushControlModel(),
					controlJSONObject.toString());
			sub_topic_name = controlModel.getSubscribeTopicName();
			sub_topic_names_list = controlModel.getmSubscribeTopicNames();
			clientVersion = controlModel.getClientVersion();
			version = controlModel.getVersion();
		}
		// client-version
		if (!TextUtils.isEmpty(clientVersion)
				&& DeviceParams.compareVersions(DeviceParams.getInstance().appVersion, clientVersion) < 0) {
			// 优化2拦截客户端低版本通知
			PushLogger.getInstance(appContext).log(
					new PushLog.PushLogBuilder(PushLog.PushLogType.isFailShown, appContext)
							.setFailCause(getString(R.string.push_log_fail_cause2)).build());
			// Reached when compareVersions ranks the installed appVersion below clientVersion, for
			// example an app at 5.1 receiving a message that asks for 5.2. The interface-version
			// check below applies the same rule to versionFloat.
			return;
		}
		// version
		if (!TextUtils.isEmpty(version) && DeviceParams.compareVersions(DeviceParams.getInstance().versionFloat, version) < 0) {
			// 优化3拦截接口版本低版本通知
			PushLogger.getInstance(appContext).log(
					new PushLog.PushLogBuilder(PushLog.PushLogType.isFailShown, appContext)
							.setFailCause(getString(R.string.push_log_fail_cause3)).build());
			return;
		}
		final String dataKey = "data";
		JSONObject dataJSONObject = pushJSONObject.optJSONObject(dataKey);
		// A message without a data node is dropped silently, even after passing the version
		// checks.
		if (dataJSONObject == null) {
			return;
		}
		// Test pushes go through only in a debuggable build with the push_test_switcher preference
		// on; other pushes skip this check.
		PushDataModel pushDataModel = BasicProObject.convertFromJson(new PushDataModel(), dataJSONObject.toString());
		// 测试推送只在测试开关打开时处理
		if (pushDataModel.isTest()
				&& (!SystemUtils2.isDebuggable(getApplicationContext()) ||
				!MultiProcessPreferences.createPrefs(getApplicationContext()).getBoolean("push_test_switcher", false))) {
			return;
		}
		// The receive statistic is sent for every message that gets this far, before the
		// subscription and attribute filters, so messages rejected later still count as received.
		new PushStatTask(appContext, true).execute(pushDataModel.getPushReceiveStatUrl());

		// 判断话题是否订阅

		boolean bool_result = false;
		boolean notSubscribed = false;

		// A topic list takes precedence over the single topic name. With a list, one enabled topic
		// is enough; with neither a list nor a name, the message counts as subscribed.
		if (sub_topic_names_list != null && !sub_topic_names_list.isEmpty()) {

			for (String topic_name : sub_topic_names_list) {
				bool_result = PushToggleManager.getInstance(getApplicationContext()).isEnabled(topic_name);
				if (bool_result) {
					break;
				}
			}
			if (!bool_result) {
				notSubscribed = true;
			}
		} else if (!TextUtils.isEmpty(sub_topic_name)) {

			bool_result = PushToggleManager.getInstance(getApplicationContext()).isEnabled(sub_topic_name);

			if (!bool_result) {

				notSubscribed = true;
			}

		}

		if (notSubscribed) {
			PushLogger.getInstance(appContext).log(
					new PushLog.PushLogBuilder(PushLog.PushLogType.isFailShown, appContext)
							.setFailCause(getString(R.string.push_log_fail_cause4))
							.setTitle(pushDataModel.getPushTitle()).build());
			return;

		}

		ArrayList<PushAttributeItemModel> attributeItemModels = null;
		// Attributes are read from the top level of the whole message, not from the data node.
		if (pushJSONObject.optJSONArray("attributes") != null) {
			PushAttributeModel attributeModel = BasicProObject.convertFromJson(new PushAttributeModel(),
					pushMessageResult);
			attributeItemModels = attributeModel.getAttributes();
		}
		// Without attributes there is no targeting, so the message is broadcast unconditionally. A
		// send failure is caught and printed, and the broadcast is logged either way.
		if (attributeItemModels == null || attributeItemModels.isEmpty()) {
			Intent broadcastIntent = PushPresentationReceiver.createIntent(pushDataModel, appContext);
			broadcastIntent.setExtrasClassLoader(getClass().getClassLoader());
			try {
				sendBroadcast(broadcastIntent);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// log
			PushLogger.getInstance(appContext).log(
					new PushLog.PushLogBuilder(PushLog.PushLogType.isBroadcast, appContext)
							.setContent(appContext.getString(R.string.push_notify_broadcast)).build());
		} else {
			boolean validResult = matchAttributes(attributeItemModels);
			if (validResult) {
				Intent broadcastIntent = PushPresentationReceiver.createIntent(pushDataModel, appContext);
				broadcastIntent.setExtrasClassLoader(getClass().getClassLoader());
				try {
					sendBroadcast(broadcastIntent);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				// log
				PushLogger.getInstance(appContext).log(
						new PushLog.PushLogBuilder(PushLog.PushLogType.isBroadcast, appContext)
								.setContent(appContext.getString(R.string.push_notify_broadcast)).build());
			} else {
				// 优化5属性无法匹配通知
				PushLogger.getInstance(appContext).log(
						new PushLog.PushLogBuilder(PushLog.PushLogType.isFailShown, appContext)
								.setFailCause(getString(R.string.push_log_fail_cause5))
								.setTitle(pushDataModel.getPushTitle()).build());
			}
		}

	}

	/**
	 * Uses the cached attributes. It syncs and reads again only when the cache is not normal, the
	 * device is online and the sync reports success; if the result is still not normal, the
	 * message counts as not matching.
	 */
	public boolean matchAttributes(List<PushAttributeItemModel> items) {
		AppPushAttributeResult attributeResult = manager.readCachedPushAttributes();
		if (!AppBasicProResult.isNormal(attributeResult)
				&& NetworkUtils.isNetworkConnected(getApplicationContext()) && manager.syncPushAttributes()) {
			attributeResult = manager.readCachedPushAttributes();
		}
		if (AppBasicProResult.isNormal(attributeResult)) {
			return PushAttributeMatcher.matchAttributes(items, attributeResult.getAttributes());
		}
		return false;
	}
}
