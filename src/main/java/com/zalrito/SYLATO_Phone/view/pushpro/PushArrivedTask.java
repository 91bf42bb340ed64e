/*
 * Runs a push task described by an Intent: type 1, the default, filters and shows an arrived push
 * message, and type 2 syncs the client's push attributes. For a message, processPushMessage parses
 * the JSON and stops at the first failing gate (missing data, test flags, blocked device list,
 * minimum client and push versions, topic switches), logging a fail cause for most drops. A
 * message that passes is shown through PushBroadcastHelper, either directly or after
 * checkAttributes matches its attributes against the cached or freshly synced client attributes.
 * The PushManager2 created in doInBackground is shared with checkAttributes.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.storage.BackgroundTask;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.manager.PushManager2;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.PushAttributeItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PushAttributeModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PushControlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppPushAttributeResult;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.push.PushIntentBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：推送到达具体执行
 */
public class PushArrivedTask extends BackgroundTask<Intent, Void> {

    private static final String TAG = "o";

    /**
     * Created in doInBackground for each run; checkAttributes reads it, so it can be called only
     * after doInBackground has set it.
     */
    private PushManager2 pushManager;

    /**
     * Private so that tasks are only made through start with a single Intent.
     */
    private PushArrivedTask(@NonNull Context context, @NonNull Intent... params) {
        super(context, params);
    }

    public static void start(@NonNull Context context, @NonNull Intent arrivedIntent) {
        new PushArrivedTask(context, arrivedIntent).execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(@NonNull Intent[] intents) {
        if (intents.length <= 0) {
            return null;
        }
        final Intent arrivedIntent = intents[0];
        pushManager = new PushManager2(appContext.getApplicationContext());


        // An Intent without type_key, such as the one PushMqttCallback builds, takes the arrival
        // path; values other than 1 and 2 do nothing.
        int taskType = arrivedIntent.getIntExtra("type_key", 1);
        switch (taskType) {

            case 1://推送到达
                String pushMessageJson = arrivedIntent.getStringExtra("push_arrive_message_key");
                processPushMessage(pushMessageJson);

                break;
            case 2://同步客户端标签
                pushManager.syncPushAttributes();
                break;
        }
        return null;
    }

    //处理到达的push
    private void processPushMessage(String pushMessageJson) {
        //未接收到Message 消息
        if (TextUtils.isEmpty(pushMessageJson)) {
            // An empty payload is dropped without a log entry.
            return;
        }

        Context context = appContext.getApplicationContext();

        //创建 JSONObject 对象
        JSONObject messageJsonObject = null;
        try {
            messageJsonObject = new JSONObject(pushMessageJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse failure leaves messageJsonObject null, which is logged with the first fail
        // cause.
        if (messageJsonObject == null) {
            //推送创建JSON失败
            PushLogger.getInstance(context).log(new PushLog.PushLogBuilder(PushLog.PushLogType.isFailShown ,context).setFailCause(appContext.getString(R.string.push_log_fail_cause1)).build());
            return;
        }


        // control 内容
        JSONObject controlJsonObject = messageJsonObject.optJSONObject("control");

        // data 内容
        JSONObject pushJsonObject = messageJsonObject.optJSONObject("data");
        // The control object is optional, but a message without a data object is dropped silently.
        if (pushJsonObject == null) {
            return;
        }

        PushDataModel pushDataModel = BasicProObject.convertFromJson(new PushDataModel(), pushJsonObject.toString());

        // 测试消息在 isTabletDevice 为 false 时不展示
        if (pushDataModel.isTest() && !SYLATOApplication.isTabletDevice) {
            // Test messages pass only where isTabletDevice is true, and later also need the
            // push_test_switcher preference; failing either drops them without a fail log.
            return;
        }


        String subscribeTopicName = null;
        ArrayList<String> mSubscribeTopicNames = null;
        String clientVersion = null;
        String version = null;

        if (controlJsonObject != null) {
            PushControlModel pushControlModel = BasicProObject.convertFromJson(new PushControlModel(), controlJsonObject.toString());
            subscribeTopicName = pushControlModel.getSubscribeTopicName();
            // 订阅的 topicName列表
            mSubscribeTopicNames = pushControlModel.getmSubscribeTopicNames();
            // 支持的最低客户端版本
            clientVersion = pushControlModel.getClientVersion();
            version = pushControlModel.getVersion();

            // 此推送不显示的设备类型
            ArrayList<String> pushDevs = pushControlModel.getDisableDevs();
            if (pushDevs != null) {
                // Any non-null disable list is logged with cause 7 first, even when no entry ends
                // up blocking the message.
                PushLogger.getInstance(context).log(new PushLog.PushLogBuilder(PushLog.PushLogType.isFailShown ,context).setTitle(pushDevs.toString()).setFailCause(appContext.getString(R.string.push_log_fail_cause7)).build());
                for (String devString : pushDevs) {
                    if (TextUtils.isEmpty(devString)) {
                        continue;
                    }
                    // Only an "oppo" entry has an effect here, and only when OppoPushManager
                    // reports support; empty entries are skipped and other names are ignored.
                    if (devString.equals("oppo") && OppoPushManager.isSupported(appContext)) {
                        PushLogger.getInstance(context).log(new PushLog.PushLogBuilder(PushLog.PushLogType.isFailShown ,context).setTitle(pushDataModel.getPushTitle()).setFailCause(devString + appContext.getString(R.string.push_log_fail_cause6)).build());
                        return;
                    }
                }
            }
        }

        // 客户端版本比较
        if (!TextUtils.isEmpty(clientVersion)) {
            // 当前版本小于最低支持版本时不显示
            if (DeviceParams.compareVersions(DeviceParams.getInstance().appVersion, clientVersion) < 0) {
                // A negative comparison means the app version is below the message's minimum
                // client version, so the message is dropped with cause 2.
                PushLogger.getInstance(context).log(new PushLog.PushLogBuilder(PushLog.PushLogType.isFailShown ,context).setFailCause(appContext.getString(R.string.push_log_fail_cause2)).build());
                return;
            }
        }
        //推送版本比较
        if (!TextUtils.isEmpty(version)) {
            // The same check against versionFloat drops the message with cause 3.
            if (DeviceParams.compareVersions(DeviceParams.getInstance().versionFloat, version) < 0) {
                PushLogger.getInstance(context).log(new PushLog.PushLogBuilder(PushLog.PushLogType.isFailShown ,context).setFailCause(appContext.getString(R.string.push_log_fail_cause3)).build());
                return;
            }
        }

        // 测试消息的显示开关
        if (pushDataModel.isTest()) {
            // The switch is read through MultiProcessPreferences and defaults to off.
            boolean inSwitch = MultiProcessPreferences.createPrefs(appContext.getApplicationContext()).getBoolean("push_test_switcher", false);
            if (!inSwitch) {
                //未打开开关
                return;
            }
        }
        // 统计上报
        PushIntentBuilder.sendPushStatRequest(pushDataModel.getPushReceiveStatUrl(), context, true);

        //推送开关处理
        boolean isSubscribeTopic = false;

        // The receipt was already reported above, so messages dropped from here on still count as
        // received. isSubscribeTopic ends true when the message must be rejected. With a topic
        // list it is true only if no listed topic is enabled: for topics a (off) and b (on), the
        // loop stops at b with true, the negation gives false and the message continues; with both
        // off it ends true and is rejected with cause 4. With a single name, rejection follows
        // when that topic is off; with neither, nothing is rejected.
        if (mSubscribeTopicNames != null && !mSubscribeTopicNames.isEmpty()) {
            for (String topicName : mSubscribeTopicNames) {
                isSubscribeTopic = PushToggleManager.getInstance(appContext.getApplicationContext()).isEnabled(topicName);
                if (isSubscribeTopic) {
                    break;
                }
            }
            isSubscribeTopic = !isSubscribeTopic;
        } else if (!TextUtils.isEmpty(subscribeTopicName)) {
            // 正常走普通标签的处理逻辑
            isSubscribeTopic = !(PushToggleManager.getInstance(appContext.getApplicationContext()).isEnabled(subscribeTopicName));
        }

        //按开关判断是否拒绝推送
        if (isSubscribeTopic) {
            //推送内容类型不被允许显示此消息
            PushLogger.getInstance(context).log(new PushLog.PushLogBuilder(PushLog.PushLogType.isFailShown ,context).setFailCause(appContext.getString(R.string.push_log_fail_cause4)).setTitle(pushDataModel.getPushTitle()).build());
            return;
        }


        //后端控制的属性标签
        List<PushAttributeItemModel> pushAttributeItemModels = null;
        //get attributes options from message
        JSONArray messageAttributeArray = messageJsonObject.optJSONArray("attributes");
        // Attributes are looked for only when the message has an attributes array; the whole
        // message JSON, not just data, is then converted into PushAttributeModel.
        if (messageAttributeArray != null) {
            //create the model that about push attribute
            PushAttributeModel mPushAttributeModel = BasicProObject.convertFromJson(new PushAttributeModel(), pushMessageJson);
            pushAttributeItemModels = mPushAttributeModel.getAttributes();
        }

        //服务器控制标签
        if (pushAttributeItemModels == null || pushAttributeItemModels.isEmpty()) {
            //报文中无标签时直接展示
            try {
                // Messages without attributes are shown directly. The broadcast log below is
                // written even if building or dispatching throws, since the catch only prints.
                Intent presentationIntent = PushBroadcastHelper.buildIntent(pushDataModel, context);
                PushBroadcastHelper.dispatchBroadcast(appContext, presentationIntent);
            } catch (Throwable throwable) {
                throwable.printStackTrace();

            }
            PushLogger.getInstance(context).log(new PushLog.PushLogBuilder(PushLog.PushLogType.isBroadcast ,context).setContent(context.getString(R.string.push_notify_broadcast)).build());
        } else if (checkAttributes(pushAttributeItemModels)) {
            //匹配客户端标签
            try {
                Intent presentationIntent = PushBroadcastHelper.buildIntent(pushDataModel, context);
                PushBroadcastHelper.dispatchBroadcast(appContext, presentationIntent);
            } catch (Throwable throwable) {
                throwable.printStackTrace();

            }
            PushLogger.getInstance(context).log(new PushLog.PushLogBuilder(PushLog.PushLogType.isBroadcast ,context).setContent(context.getString(R.string.push_notify_broadcast)).build());

        } else {
            // Either the attributes did not match or client attributes could not be read or
            // synced, so the message is dropped with cause 5.
            PushLogger.getInstance(context).log(new PushLog.PushLogBuilder(PushLog.PushLogType.isFailShown ,context).setFailCause(appContext.getString(R.string.push_log_fail_cause5)).setTitle(pushDataModel.getPushTitle()).build());
        }


    }


    /**
     * 检查推送报文中的标签 是否与客户端标签匹配 <br>
     * 客户端标签缓存不可用时尝试联网同步，仍不可用则返回false
     *
     * @param attributes 推送报文中的标签
     * @return 返回 推送标签和客户端标签的匹配情况
     */
    public boolean checkAttributes(List<PushAttributeItemModel> attributes) {
        boolean result = false;
        PushManager2 mPushManager = pushManager;
        // The cached result is used when isNormal; otherwise a single sync is tried only when the
        // network is connected, and the cache is re-read only if that sync reports success.
        AppPushAttributeResult pushAttributeResult = mPushManager.readCachedPushAttributes();
        // 先读取本地缓存
        if (!AppBasicProResult.isNormal(pushAttributeResult)) {
            // 缓存为空，且联网了
            Context context = appContext.getApplicationContext();
            if (NetworkUtils.isNetworkConnected(context) && mPushManager.syncPushAttributes()) {
                //同步
                pushAttributeResult = mPushManager.readCachedPushAttributes();
            }
        }

        // If the result is still not normal, the method returns false without logging, so the
        // caller treats it as a mismatch.
        if (AppBasicProResult.isNormal(pushAttributeResult)) {
            List<PushAttributeItemModel> clientAttributes = pushAttributeResult.getAttributes();
            //匹配 把标签给匹配器
            result = PushAttributeMatcher.matchAttributes(attributes, clientAttributes);
            if (!result) {
                // 不符合条件,把服务器和用户标签内容打印出来
                StringBuilder pushAttributeBuilder = new StringBuilder();
                for (PushAttributeItemModel attributeItemModel : attributes) {
                    // Server entries are joined with no separator between them, while each client
                    // entry below ends with "  ||  ".
                    pushAttributeBuilder.append(attributeItemModel.getKey()).append(" - ").append(attributeItemModel.getValues());
                }
                StringBuilder clientAttributeBuilder = new StringBuilder();
                for (PushAttributeItemModel attributeItemModel : clientAttributes) {
                    clientAttributeBuilder.append(attributeItemModel.getKey()).append(" - ").append(attributeItemModel.getValues()).append("  ||  ");
                }
                String log = appContext.getString(R.string.push_log_server_attributes_and_user_attributes, pushAttributeBuilder.toString(), clientAttributeBuilder.toString());
                PushLogger.getInstance(appContext.getApplicationContext()).log(new PushLog.PushLogBuilder(PushLog.PushLogType.isNoHitAttributes ,appContext.getApplicationContext()).setContent(log).build());
            }
        }

        return result;
    }


}
