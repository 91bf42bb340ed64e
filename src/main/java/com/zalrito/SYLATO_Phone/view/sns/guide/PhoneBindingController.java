/*
 * Decides whether the user still has to bind a phone, and drives the flow that binds one.
 * startPhoneBinding stores its arguments, checks the network, then runs a "check_mobile"
 * MobileCheckTask. A bound mobile leads to finishWithShare, which starts PostActionTask with the
 * stored args and then releases. An unbound one schedules the binding dialog 100 ms later on a
 * Timer. When the dialog reports success, a NameEvent with the source tag is posted on EventBus.
 * Every step reads the shared fields, so a new startPhoneBinding call overwrites the earlier
 * request's args, model and tag.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.NameEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.BindingPhoneGuideNoteResult;
import com.zalrito.SYLATO_Phone.model.apimodel.WebBindingPhoneNumberModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.share.PostActionTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;

import java.util.Timer;
import java.util.TimerTask;

import de.greenrobot.event.EventBus;

/**
 * 手机绑定大总管
 * 负责控制启动手机绑定(检测并启动) 以及事件发出
 */

public class PhoneBindingController {

    private MobileCheckTask checkTask;
    private TimerTask timerTask;
    private Timer timer;
    private Context context;
    private UserBindingPhoneFragment fragment;

    @Nullable
    private Bundle args;
    @Nullable
    private WebBindingPhoneNumberModel bindingModel;

    private String sourceTag;

    /**
     * A null context gives false; a user who is not logged in counts as unbound, so that case
     * gives true.
     */
    public static boolean needsPhoneBinding(Context context){
        if (context == null) {
            return false;
        }
        boolean hasBindPhone = isPhoneBound(context);
        return !hasBindPhone;
    }


    //判断是否绑定过手机号
    private static boolean isPhoneBound(@NonNull Context context) {
        //没有登录 直接返回false
        boolean loginUid = AppSettings.getInstance(context).hasLoginUid();
        // Without a login uid no stored info is read.
        if (!loginUid) {
            return false;
        }
        //如果存在mobile 则说明绑定过手机号
        SylatoInfoModel sylatoInfo = SnsUserStore.readSylatoInfo(context);
        // A null or empty mobile string counts as not bound.
        return ((sylatoInfo != null) && !TextUtils.isEmpty(sylatoInfo.getMobile()));
    }

    public void startPhoneBinding(@NonNull Context context, @Nullable Bundle args,
                                  @Nullable WebBindingPhoneNumberModel bindingPhoneModel,
                                  @NonNull String sourceTag){
        // A rapid repeat returns before any field changes, so the earlier call's args and tag stay
        // in place.
        if (ClickDebouncer.isRapidClick()) return;
        this.context = context;
        this.args = args;
        this.bindingModel = bindingPhoneModel;
        this.sourceTag = sourceTag;

        // The fields are already overwritten when the offline toast returns.
        if (!NetworkUtils.isNetworkConnected(context)) {
            DialogUtils.showToast(context.getResources().getString(R.string.net_not_work),
                    Gravity.BOTTOM, context);
            return;
        }

        String requestType = "check_mobile";
        checkTask = new MobileCheckTask(this.context, requestType);

        MobileCheckTask.MobileCheckCallback callback = new MobileCheckTask.MobileCheckCallback() {
            @Override
            public void onToast(String msg) {
                DialogUtils.showToast(msg, Gravity.BOTTOM, context);
            }

            @Override
            public void onMobileBound(String mobile) {
                // Null and empty both mean unbound and lead to the delayed dialog.
                if (TextUtils.isEmpty(mobile)) {
                    //如果手机号为空，延时100ms后弹出绑定窗
                    if (timer != null) {
                        timer.cancel();
                    }
                    final Timer bindingTimer = new Timer();
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // The timer cancels itself after its single run, and showBindingDialog
                            // runs on the timer's own thread.
                            bindingTimer.cancel();
                            showBindingDialog();
                        }
                    };
                    timer = bindingTimer;
                    timer.schedule(timerTask, 100);
                } else {
                    finishWithShare();
                }
            }

            @Override
            public void onGuideNote(BindingPhoneGuideNoteResult result) {
                //ignored in this case.
            }
        };
        checkTask.setCallback(callback);
        checkTask.execute();
    }

    private void finishWithShare() {
        // Without args no post action starts and release is not called.
        if (context==null||args==null){
            return;
        }
        PostActionTask.start(context, args);
        release();
    }

    private void showBindingDialog() {
        if (context == null) {
            return;
        }
        AnalyticsManager.getInstance().trackEvent(context, "BindingMobilePop-ups", "BindingMobilePop-ups");
        fragment = UserBindingPhoneFragment.newInstance(args);
        // Only a FragmentActivity shows the fragment; for any other context it is created but not
        // shown and gets no listener.
        if (context instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity)context).getSupportFragmentManager();
            fragment.show(manager, "user_binding_fragment_tag");
            //设置请求的数据模型
            fragment.setBindingPhoneModel(bindingModel);

            //绑定成功后发出事件
            UserBindingPhoneFragment.OnBindingResultListener onBindResultListener =  new UserBindingPhoneFragment.OnBindingResultListener() {
                @Override
                public void onResult(boolean result) {
                    // Only success posts the event; a failed binding does nothing here.
                    if (result) {//绑定成功进行
                        postBindingEvent(sourceTag);
                    }
                }
            };
            fragment.setOnBindingResultListener(onBindResultListener);
        }
    }

    private void postBindingEvent(String requestType){
        // Subscribers learn which caller started the binding from the sourceTag carried in the
        // event.
        EventBus.getDefault().post(new NameEvent(requestType));
    }

    /**
     * The task, timer task and timer are cleared after cancelling, but the fragment reference is
     * kept, so a second call detaches it again.
     */
    public void release(){
        if(this.fragment!=null){
            this.fragment.onDetach();
        }
        if(this.checkTask!=null){
            // cancel(true) may interrupt the running request, and a cancelled AsyncTask skips
            // onPostExecute, so no callback fires afterwards.
            this.checkTask.cancel(true);
            this.checkTask = null;
        }
        if (this.timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }
}
