/*
 * Acts as a pass-through screen for push launches. It reads push data from the launching intent,
 * builds the intent to open, finishes itself with no animation and starts that intent.
 * onLaunchReady tries three sources in turn: a JSON 'pushMsg' string on matching ROMs, a 'data'
 * string in the extras when OppoPushManager supports the device, and the raw extras when the
 * launch is flagged as coming from a notification. launchIntents then decides, from whether
 * BoxViewActivity is in the foreground, if BoxViewActivity or LogoActivity must be opened as well.
 */
package com.zalrito.SYLATO_Phone.view.push;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.launcher.AppLaunchBaseActivity;
import com.zalrito.SYLATO_Phone.launcher.HotStartInvigilator;
import com.zalrito.SYLATO_Phone.launcher.LaunchLogger;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.view.LogoActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.TabType;
import com.zalrito.SYLATO_Phone.view.pushpro.OppoPushManager;
import com.zalrito.SYLATO_Phone.view.pushpro.ParcelableBundles;
import com.zalrito.SYLATO_Phone.view.pushpro.PushTokenHelper;
import com.sylato.support.rom.RomUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 推送跳转代理Activity
 */

public class FakePushActivity extends AppLaunchBaseActivity {
    @Override
    public void onLaunchReady() {
        HotStartInvigilator.setBanForOnceEnable(true, getComponentName().toString());
        super.onLaunchReady();
        Intent intent = this.getIntent();
        // A missing intent is replaced by an empty one, so launchIntents always has an intent to
        // copy extras from.
        if (null == intent) {
            intent = new Intent();
        }
        Intent newIntent = null;

        // A result here is kept only if getPushDataFromBundle below finds nothing, because that
        // later branch overwrites newIntent.
        PushDataModel pushDataModel = this.getPushDataFromMsg();
        // 判断是否是推送进来的
        if (null != pushDataModel) {
            // 给Bundle添加Model
            Bundle pushBundle = PushTokenHelper.putPushModel(null, pushDataModel);
            Intent pushIntent = new Intent();
            pushIntent.putExtras(pushBundle);
            newIntent = PushIntentBuilder.buildIntent(pushIntent, pushBundle, this);
        }
        pushDataModel = getPushDataFromBundle();
        // 判断Bundle中是否带有推送数据
        if (null != pushDataModel) {
            // 给Bundle添加Model
            Bundle pushBundle = PushTokenHelper.putPushModel(null, pushDataModel);
            Intent pushIntent = new Intent();
            pushIntent.putExtras(pushBundle);
            newIntent = PushIntentBuilder.buildIntent(pushIntent, pushBundle, this);
        }
        // 判断Intent是否是点击推送进来的
        if (null == newIntent && isFromPushNotification()) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                Intent pushIntent = new Intent();
                PushDataModel dataModel = ParcelableBundles.getParcelable(bundle,
                        PushDataModel.class);
                if (null != dataModel) {
                    // A parcelable PushDataModel found in the extras is stored again under
                    // 'pushmodel' before the bundle is handed to PushIntentBuilder.
                    bundle.putParcelable("pushmodel", dataModel);
                }
                pushIntent.putExtras(bundle);
                newIntent = PushIntentBuilder.buildIntent(pushIntent, bundle, this);
                // -1 means there is no pushId extra. A real id is recorded in notificationStates
                // only where heads-up notifications are supported.
                int pushId = bundle.getInt("pushId",-1);
                if(NotificationHelper.isHeadsUpSupported() && -1 != pushId){
                    NotificationHelper.notificationStates.put(pushId,true);
                }
            }
        }
        this.launchIntents(newIntent, intent);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            NotificationHelper.updateBadge(this);
        }
    }

    private void launchIntents(final @Nullable Intent targetIntent,
                               final @NonNull Intent sourceIntent) {
        // Read before finish(): true when BoxViewActivity is not in the foreground.
        boolean isBackToMainActivityWhenFinish = !BoxViewActivity.isForeground;
        this.finish();
        // 没有目标Intent且需要回到主界面时，从启动页重新打开
        if (null == targetIntent && isBackToMainActivityWhenFinish) {
            LaunchLogger.log("Fake");
            Intent mainIntent = new Intent();
            mainIntent.putExtras(sourceIntent);
            mainIntent.setClass(this, LogoActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(mainIntent);
        } else if (null != targetIntent) {
            ArrayList<Intent> startIntents = new ArrayList<>();
            // The target is told whether swipe-back is banned, which is the case exactly when the
            // main screen is opened beneath it.
            targetIntent.putExtra("args_ban_swipe_back", isBackToMainActivityWhenFinish);
            // BoxViewActivity is queued first and set to the itemSubAndHot tab with the hot-daily
            // subtab. startActivities puts the last intent on top, so the target lands above it
            // and back leads to that screen.
            if (isBackToMainActivityWhenFinish) {
                AppSettings2 appSettings2 = AppSettings2.getInstance(this.getApplicationContext());
                appSettings2.setNewBoxViewLastTab(TabType.itemSubAndHot.ordinal());
                appSettings2.setLastSubTabPosition(this.getString(R.string.subtab_hotdaily_title));
                Intent boxIntent = new Intent();
                boxIntent.setClass(this, BoxViewActivity.class);
                boxIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIntents.add(boxIntent);
            }
            startIntents.add(targetIntent);
            this.startActivities(startIntents.toArray(new Intent[startIntents.size()]));
        }
    }

    private boolean isFromPushNotification() {
        AppSettings appSettings = AppSettings.getInstance(this);
        // The 'push.isFromPush' setting is used once: it is reset to false so that the next launch
        // is not taken as a push.
        boolean isFromPush = appSettings.getBooleanByKey("push.isFromPush");
        if (isFromPush) {
            appSettings.saveBooleanByKey("push.isFromPush", false);
            return true;
        } else {
            Intent targetIntent = this.getIntent();
            Bundle bundle = targetIntent.getExtras();
            // Otherwise the 'isPushTmpFlag' extra decides; with no extras the answer is false.
            return null != bundle && bundle.getBoolean("isPushTmpFlag", false);
        }
    }

    @Nullable
    private PushDataModel getPushDataFromMsg() {
        if (RomUtils.isManufacturerMatch()) {
            // 确保是支持的Rom才解析
            Intent intent = getIntent();
            if (null == intent) {
                return null;
            }
            String pushMsg = getIntent().getStringExtra("pushMsg");
            if (TextUtils.isEmpty(pushMsg)) {
                return null;
            }
            try {
                // optJSONObject returns null when 'data' is missing. The resulting
                // NullPointerException, like any parse error, is caught, and the method returns
                // null.
                JSONObject dataObject = new JSONObject(pushMsg).optJSONObject("data");
                return BasicProObject.convertFromJson(new PushDataModel(), dataObject.toString());
            } catch (Exception ignore) {

            }
        }
        return null;
    }

    private PushDataModel getPushDataFromBundle() {
        if (!OppoPushManager.isSupported(this)) {
            // 确保是支持的Rom才解析
            return null;
        }
        Intent intent = getIntent();
        if (null == intent) {
            return null;
        }
        Bundle pushMsg = getIntent().getExtras();
        if (null == pushMsg) {
            return null;
        }
        // The 'data' extra is a JSON string converted straight into a PushDataModel; if the key is
        // missing, the method returns null.
        String data = pushMsg.getString("data");
        if (null == data) {
            return null;
        }
        return BasicProObject.convertFromJson(new PushDataModel(), data);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations makes every finish, including the one in launchIntents,
        // close without a transition.
        overridePendingTransition(0, 0);
    }
}
