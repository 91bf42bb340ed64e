/*
 * Hosts the per-type push notification toggles. The static start method packs optional switch
 * models and a title into the intent. A controller is bound to the base views and loads the
 * toggles. On every pause, the toggle states are uploaded on a pool thread when the device is
 * online; when it is offline, push is marked enabled and the Huawei token add time is reset. On
 * destroy, the background service is started if every push type is enabled and stopped otherwise.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalrito.SYLATO_Phone.event.PushSwitchEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.PushSwitchModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.pushpro.PushRegistrar;
import com.zalrito.SYLATO_Phone.view.pushpro.PushService;
import com.zalrito.SYLATO_Phone.view.pushpro.PushToggleManager;

import java.util.ArrayList;
import java.util.HashMap;

public class PushToggleActivity extends SettingBaseActivity {
    private PushSwitchController presenter;


    public static void start(Activity from,ArrayList<PushSwitchModel> switchModels, String title){
        Intent pushIntent = new Intent(from,PushToggleActivity.class);

        // Extras are added only when they are non-empty, so the screen sees a missing key for a
        // null or empty model list or title.
        if(switchModels != null && switchModels.size() > 0){
            pushIntent.putExtra("push_switch_models_key", switchModels);
        }

        if(!TextUtils.isEmpty(title)){
            pushIntent.putExtra("push_switch_title_key", title);
        }

        from.startActivity(pushIntent);
        ActivityTransitions.applyPushLeftIn(from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new PushSwitchController(this);
        presenter.bindViews(
                mToolbar,
                loadingView,
                sectionAdapter,
                contentList);
        presenter.load();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The upload runs on each pause, not only on exit, so leaving the app with this screen
        // open still sends the current states.
        if(NetworkUtils.isNetworkConnected(this)){
            if(presenter != null){
                HashMap<String,String> map = presenter.getPushTypeStates();
                PushOptionUploader task = new PushOptionUploader(this,map);
                ThreadPoolManager.getInstance().postTask(task);
            }
        } else {
            PushRegistrar.setPushEnabled(true);
            AppSettings2.getInstance(this).resetHuaweiTokenAddTime();
        }
    }

    /**
     * EventBus calls this by its onEventMainThread name on the main thread once the activity is
     * registered, and the switch result goes to the controller.
     */
    public void onEventMainThread(PushSwitchEvent event) {
        if (presenter != null) {
            presenter.onPushSwitchResult(event);
        }
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if(presenter != null) {
            presenter.cancelFetch();
        }
        // The service choice is made after the fetch is cancelled, using whatever toggle states
        // are stored at that point.
        if (PushToggleManager.getInstance(this).areAllEnabled(this)) {
            PushService.startPushService(this);
        } else {
            PushService.stopPushService(this);
        }
        super.onDestroy();
    }

}
