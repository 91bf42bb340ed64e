/*
 * Runs a screen for binding a phone number: the user types a number, asks for an SMS code, then
 * submits the number and the code. Every change to the get-code button goes through setState,
 * keyed by ButtonState, and the current state decides what a click on that button does. Sending a
 * code starts a 60-second countdown: a java.util.Timer posts a message each second to
 * VerificationHandler, which updates the label on the main thread. Network calls run in
 * PhoneVerificationTask, where doInBackground does the request and onPostExecute handles the
 * result on the UI thread. A successful bind writes the new mobile into the stored user info and
 * finishes with a result intent.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.MobileBindingUserInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppMobileBindingResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppSMSCodeResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.sylato.support.swipeback.SwipeBackListener;
import com.sylato.support.util.KeyboardUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class PhoneVerificationActivity extends BaseToolbarActivity {
    /**
     * Each constant carries an int in code, for example isLifeVerificationRequest gives 10, in the
     * form that newIntentWithPhone takes as requestCodeType.
     */
    public static enum RequestCode {
        isNone(0),
        isLifeVerificationRequest(10),
        isAccountReEditPhoneNumberRequest(11);
        public int code;
        RequestCode(int value){
            this.code = value;
        }
    }

    /**
     * Built in onCreate with no Looper argument, so it is bound to the main thread's looper. That
     * is why the Timer thread posts messages here instead of touching views itself.
     */
    private static class VerificationHandler extends Handler{
        private PhoneVerificationActivity activity = null;

        public VerificationHandler(PhoneVerificationActivity activity){
            WeakReference<PhoneVerificationActivity> activityWeakReference = new WeakReference<>(activity);
            this.activity = activityWeakReference.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops here if no activity was captured when the handler was built.
            if(this.activity == null){
                return;
            }

            // Message 0 is the only one handled. startCountdown's timer task sends it once per
            // second.
            switch (msg.what){
                case 0:{
                    // The count starts at 60 and the first tick fires with no delay, so the label
                    // reads 59 at once and counts down to 0. The tick that takes it to -1 cancels
                    // the timer and switches the button to the resend state.
                    activity.countdownSeconds--;
                    if(activity.countdownSeconds < 0){
                        //停止计时
                        activity.cancelCountdown();

                        //设置状态
                        activity.setState(ButtonState.isReSendVerificationCode);

                    }else{
                        // The label is the remaining number followed by the wait-resend text, for
                        // example 42 plus that suffix.
                        String info = String.format("%d%s", activity.countdownSeconds, activity.getResources().getString(R.string.phone_verification_wait_resend));
                        activity.getSmsCodeButton.setText(info);
                    }
                }
                break;
            }
        }
    }

    private EditText phoneEditText;
    private EditText smsCodeEditText;
    private TextView getSmsCodeButton;
    private Button submitButton;
    private TextView protocolTextView;
    /**
     * Changed only through setState. The get-code click handler reads it to decide whether to send
     * a request.
     */
    private ButtonState state = ButtonState.isNone;
    /**
     * Set to 60 by startCountdown and decremented only by the handler on the main thread.
     */
    private int countdownSeconds = 0;
    /**
     * Null until the first countdown. After cancel it keeps the dead Timer, and startCountdown
     * replaces it.
     */
    Timer countdownTimer = null;
    private PhoneVerificationActivity.VerificationHandler handler;
    public static Intent newIntent(Context context){
        return new Intent(context, PhoneVerificationActivity.class);
    }
    /**
     * The extra keys are plain string literals, so any code that reads them back must use the same
     * strings.
     */
    public static Intent newIntentWithPhone(Activity activity, String phone, int requestCodeType){
        Intent intent  = new Intent(activity, PhoneVerificationActivity.class);
        intent.putExtra("origin_phone_number_key", phone);
        intent.putExtra("phone_request_type_key", requestCodeType);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_verification_layout);

        //处理倒数
        handler = new PhoneVerificationActivity.VerificationHandler(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks from reaching the handler once the screen is gone.
        cancelCountdown();
    }

    private void initViews() {
        mToolbar.setTitle(R.string.phone_verification_title);
        submitButton = (Button)findViewById(R.id.phone_verification_btn);
        getSmsCodeButton = (TextView)findViewById(R.id.phone_verification_get_sms_code_btn);
        phoneEditText = (EditText)findViewById(R.id.phone_verification_number_et);
        smsCodeEditText = (EditText)findViewById(R.id.phone_verification_sms_code_et);
        protocolTextView = (TextView) findViewById(R.id.phone_verification_protocol_tv);
        // Builds HTML: the protocol title followed by the protocol label, underlined and coloured,
        // rendered through Html.fromHtml.
        String text = String.format("%s<u><font color=\"#00a9ff\">%s</font></u>",
                getString(R.string.phone_verification_protocol_title), getString(R.string.phone_verification_protocol));
        protocolTextView.setText(Html.fromHtml(text));
        protocolTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resetParams matters: doInBackground returns null when params was never set. With
                // an empty bundle the task returns the common API model, and onPostExecute then
                // opens the agreement URL.
                PhoneVerificationTask task = new PhoneVerificationTask(PhoneVerificationActivity.this, RequestType.isOpenProtocol);
                task.resetParams();
                task.execute();
            }
        });
        // Each edit re-checks the number and enables or disables the get-code button.
        phoneEditText.addTextChangedListener(phoneTextWatcher);

        initPlaceholder();

        // Order matters. This sets the initial label and both backgrounds, then
        // setupGetSmsCodeButton calls updateGetSmsCodeButton. That changes only the enabled state
        // and background, so an empty field leaves the button disabled but still labelled get
        // code.
        setState(ButtonState.isSendVerificationCode);

        setupSubmitButton();

        setupGetSmsCodeButton();

        //调用左滑手势
        if(this.mSwipeBackPresent != null){
            // Any change in swipe-back state hides the soft keyboard if it is showing.
            this.mSwipeBackPresent.addSwipeListener(new SwipeBackListener(){
                @Override
                public void onSwipeStateChanged(int scrollState) {
                    super.onSwipeStateChanged(scrollState);
                    //隐藏键盘
                    if(KeyboardUtils.isKeyboardShowing(PhoneVerificationActivity.this)){
                        KeyboardUtils.hideSoftInput(PhoneVerificationActivity.this, phoneEditText);
                    }
                }
            });
        }
    }

    private void showMessage(String message){
        // The string is opened as a web page, so callers pass a URL here. The only shown caller
        // passes the user agreement URL.
        AdLinkRouter dialogHelper = new AdLinkRouter(this);
        dialogHelper.openWebPage(message, false, null, null);
    }
    private void initPlaceholder() {
    }

    /**
     * Only onTextChanged acts. The other two callbacks are left empty.
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateGetSmsCodeButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void setupSubmitButton() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //1) 联网检查
                if(!NetworkUtils.isNetworkConnected(PhoneVerificationActivity.this)) {
                    showMessageById(R.string.net_not_work);
                } else {
                    String phoneNumber = phoneEditText.getText().toString();
                    String smsCode = smsCodeEditText.getText().toString();
                    //2) 手机号格式检查
                    if(TextUtils.isEmpty(phoneNumber)) {
                        showMessageById(R.string.phone_verification_phone_is_not_null_title);
                    } else if(!SystemUtils2.isPhoneNumber(phoneNumber)) {
                        showMessageById(R.string.phone_verification_need_correct_phone_number_title);
                    }
                    //3) 验证码需要存在
                    else if(TextUtils.isEmpty(smsCode)) {
                        showMessageById(R.string.phone_verification_need_sms_code_title);
                    } else {
                        //4) 执行验证
                        PhoneVerificationTask task = new PhoneVerificationTask(PhoneVerificationActivity.this, RequestType.isBindMobile);
                        task.setPhoneAndCode(phoneNumber, smsCode);
                        task.execute();
                    }
                }
            }
        });
    }

    private void setupGetSmsCodeButton() {
        getSmsCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!NetworkUtils.isNetworkConnected(PhoneVerificationActivity.this)) {
                    showMessageById(R.string.net_not_work);
                } else if(state == ButtonState.isSendVerificationCode ||
                        state == ButtonState.isReSendVerificationCode ||
                        state == ButtonState.isSMSCodeBtnEnable) {
                    String phoneNumber = phoneEditText.getEditableText().toString();

                    // An empty number and a badly formatted one show the same message.
                    if(TextUtils.isEmpty(phoneNumber)) {
                        showMessageById(R.string.phone_verification_need_correct_phone_number_title);
                    } else if(!SystemUtils2.isPhoneNumber(phoneNumber)) {
                        showMessageById(R.string.phone_verification_need_correct_phone_number_title);
                    } else {
                        PhoneVerificationTask task = new PhoneVerificationTask(PhoneVerificationActivity.this, RequestType.isGetSMSCode);
                        task.setPhoneNumber(phoneNumber);
                        task.execute();

                        //执行状态转换
                        setState(ButtonState.isWaitReSendVerificationCode);
                    }
                } else if(state == ButtonState.isWaitReSendVerificationCode) {
                    //不处理
                }
            }
        });
        // Sets the starting enabled state from whatever the phone field already holds.
        updateGetSmsCodeButton();
    }

    //是否存在有效的手机号
    private void updateGetSmsCodeButton() {
        // Called from the text watcher on every edit. It changes only the enabled state and
        // background, never the label.
        String phoneNumber = phoneEditText.getText().toString();
        boolean isEnable = SystemUtils2.isPhoneNumber(phoneNumber);
        if(isEnable) {
            setState(ButtonState.isSMSCodeBtnEnable);
        } else {
            setState(ButtonState.isSMSCodeBtnDisable);
        }
    }

    /**
     * 点击左上角“返回键”
     */
    @Override
    protected void onToolbarNavigationOnClick() {
        // Toolbar navigation and the back key both go through finishWithResult, which sets
        // RESULT_OK.
        finishWithResult();
    }
    @Override
    public void onBackPressed() {
        // finishWithResult sets RESULT_OK before the default back handling runs.
        finishWithResult();
        super.onBackPressed();
    }

    /**
     * 接口请求响应类型
     */
    public static enum RequestType{
        isNone,
        isGetSMSCode,
        isBindMobile,
        isOpenProtocol // 查看协议
    }

    /**
     * An inner, non-static class, so onPostExecute can call the activity's methods and read its
     * intent. Set the params bundle with one of the three setters before execute. The varargs
     * given to execute are ignored.
     */
    public class PhoneVerificationTask extends AsyncTask<String, Integer, Object>{
        private RequestType requestType = RequestType.isNone;
        private Bundle params; //参数集合
        private Context context = null;
        public PhoneVerificationTask(Context context, RequestType requestType) {
            this.requestType = requestType;
            this.context = context;
        }
        /**
         * Each setter replaces the bundle completely rather than adding to it.
         */
        public void setPhoneNumber(String phoneNumber) {
            Bundle bundle = new Bundle();
            bundle.putString("phone_number_key", phoneNumber);
            this.params = bundle;
        }

        public void setPhoneAndCode(String phoneNumber, String smsCode) {
            Bundle bundle = new Bundle();
            bundle.putString("phone_number_key", phoneNumber);
            bundle.putString("sms_code_key", smsCode);
            this.params = bundle;
        }

        public void resetParams() {
            this.params = new Bundle();
        }

        /**
         * Returns null if params was never set, or if requestType is isNone. The URLs come from
         * the shared SnsApiService common model; for isOpenProtocol that model itself is the
         * result.
         */
        @Override
        protected Object doInBackground(String... params) {
            BasicProObject object = null;
            if(this.params != null) {
                PhoneVerificationApi api = new PhoneVerificationApi(this.context);
                AppCommonApiModel commonApiModel = SnsApiService.getInstance().getCommonApiResult().getInfo();
                if(requestType == RequestType.isGetSMSCode){
                    object = api.requestSmsCode(commonApiModel.getWl_sms_code_url(), this.params.getString("phone_number_key"));
                }else if(requestType == RequestType.isBindMobile){
                    object = api.bindMobile(commonApiModel.getWl_binding_mobile_url(), this.params.getString("phone_number_key"),
                            this.params.getString("sms_code_key"));
                }else if(requestType == RequestType.isOpenProtocol){
                    object = commonApiModel;
                }
            }
            return object;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);

            // When a code is sent successfully, onSmsCodeSent runs, and its body is empty. A
            // failed or non-matching result is ignored, so the countdown that was already started
            // keeps running.
            if(requestType == RequestType.isGetSMSCode) {
                if(object instanceof AppSMSCodeResult && AppBasicProResult.isNormal((AppSMSCodeResult)object)){
                    onSmsCodeSent();
                }
            } else if(requestType == RequestType.isBindMobile) {
                if(object instanceof AppMobileBindingResult){
                    AppMobileBindingResult result = (AppMobileBindingResult)object;
                    boolean isNormal = AppBasicProResult.isNormal(result);
                    if(isNormal){
                        MobileBindingUserInfoModel user_info = result.getUser_info();

                        // Falls back to local account info when no stored info is found, so that
                        // the mobile can still be set and saved.
                        SylatoInfoModel info = SnsUserStore.readSylatoInfo(PhoneVerificationActivity.this);
                        if(info == null){
                            info = SnsUserStore.getLocalAccountInfo(PhoneVerificationActivity.this);
                        }

                        info.setMobile(user_info.getMobile());
                        SnsUserStore.saveSylatoInfo(info, PhoneVerificationActivity.this);
                        // Stores the new mobile under "phone" in this activity's intent, which
                        // onBindSuccess returns through setResult.
                        getIntent().putExtra("phone", user_info.getMobile());

                        onBindSuccess(result.getMsg());
                    }else {
                        onBindFailed(result.getMsg());
                    }
                }
            } else if(requestType == RequestType.isOpenProtocol){
                if (object instanceof AppCommonApiModel){
                    AppCommonApiModel commonApiModel = (AppCommonApiModel) object;
                    // The agreement URL goes to showMessage, which opens it as a web page.
                    String msg = commonApiModel.getWl_user_agreement_url();
                    showMessage(msg);
                }
            }
        }
    }

    /**
     * 返回带出
     */
    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
        // The push-right-out transition is applied right after finish so that it replaces the
        // default exit animation.
        ActivityTransitions.applyPushRightOut(this);
    }

    /**
     * 设置背景
     */
    private void setButtonBackground(View view, int enableColor, int pressColor) {
        // 创建 drawable
        Drawable drawable = createButtonBackground(enableColor, pressColor);
        view.setBackgroundDrawable(drawable);
    }

    /**
     * 创建矩形
     */
    private Drawable createRoundRectDrawable(float[] radii, int color){
        // Passing only outer radii, with no inset or inner radii, gives a solid rounded rectangle
        // filled with the resolved colour.
        ShapeDrawable mDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        int enableColor2 = getColorValue(color);
        mDrawable.getPaint().setColor(enableColor2);
        return mDrawable;
    }

    /**
     * 创建反馈点击区分背景色
     */
    private Drawable createButtonBackground(int enableColor, int pressColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Resources resources = getResources();
        float cornerRadius = resources.getDimension(R.dimen.phone_verification_button_bg_corner);
        // Eight values mean an x and y radius for each of the four corners, all set to the same
        // dimension.
        float[] radii = new float[] {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius};

        Drawable enableDrawable = createRoundRectDrawable(radii, enableColor);
        Drawable pressedDrawable = createRoundRectDrawable(radii, pressColor);

        // StateListDrawable uses the first entry whose state set matches. A pressed view fails the
        // first set because of the negated pressed state, so it falls through to the pressed
        // drawable.
        stateListDrawable.addState(new int[]{-android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed}, enableDrawable); // default
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable); // press
        return stateListDrawable;
    }

    /**
     * 设置按钮的状态
     */
    private void setState(ButtonState state) {
        // The field is set before the switch so that click handlers see the new state at once.
        // Only the wait state starts a countdown. The enable and disable cases leave the label and
        // the phone field unchanged.
        this.state = state;
        switch (state) {
            case isSendVerificationCode: {
                phoneEditText.setEnabled(true);
                getSmsCodeButton.setEnabled(true);
                String verificationTitle = getResources().getString(R.string.phone_verification_get_sms_code);
                getSmsCodeButton.setText(verificationTitle);

                setButtonBackground(getSmsCodeButton,
                        R.color.phone_verification_sms_code_enable_color, R.color.phone_verification_sms_code_pressed_color);

                setButtonBackground(submitButton,
                        R.color.phone_vertification_btn_color, R.color.phone_vertification_btn_color);
            } break;
            case isReSendVerificationCode: {
                phoneEditText.setEnabled(true);
                getSmsCodeButton.setEnabled(true);
                String verificationTitle = getResources().getString(R.string.phone_verification_resend);
                getSmsCodeButton.setText(verificationTitle);
                setButtonBackground(getSmsCodeButton,
                        R.color.phone_verification_sms_code_enable_color, R.color.phone_verification_sms_code_pressed_color);

                setButtonBackground(submitButton,
                        R.color.phone_vertification_btn_color, R.color.phone_vertification_btn_color);
            } break;
            case isWaitReSendVerificationCode: {
                // Locks the number while a code is pending, so the text watcher cannot move the
                // state out of the countdown.
                phoneEditText.setEnabled(false);

                setButtonBackground(getSmsCodeButton,
                        R.color.phone_verification_button_disable_bg_color, R.color.phone_verification_button_disable_bg_color);
                getSmsCodeButton.setEnabled(false);
                startCountdown();
            }
            break;
            case isSMSCodeBtnEnable: {
                getSmsCodeButton.setEnabled(true);
                setButtonBackground(getSmsCodeButton,
                        R.color.phone_verification_sms_code_enable_color, R.color.phone_verification_sms_code_pressed_color);
            } break;
            case isSMSCodeBtnDisable: {
                getSmsCodeButton.setEnabled(false);

                setButtonBackground(getSmsCodeButton,
                        R.color.phone_verification_button_disable_bg_color, R.color.phone_verification_button_disable_bg_color);
            } break;
        }
    }

    private void onSmsCodeSent() {
    }

    /**
     * An empty server message falls back to the success string. Result code 1 is returned with
     * this activity's intent, which carries the "phone" extra set in onPostExecute.
     */
    private void onBindSuccess(String msg) {
        String displayInfo = TextUtils.isEmpty(msg) ?
                getResources().getString(R.string.phone_verification_binding_success_title) : msg;
        showToast(this, displayInfo);
        setResult(1, getIntent());
        PhoneVerificationActivity.this.finish();
    }

    private void onBindFailed(String msg) {
        String displayInfo = TextUtils.isEmpty(msg) ?
                getResources().getString(R.string.phone_verification_binding_failed_title) : msg;
        showToast(this, displayInfo);
    }

    void showMessageById(int msgId) {
        String msg = getResources().getString(msgId);
        showToast(this, msg);
    }

    /**
     * 显示
     */
    void showToast(Context context, String msg) {
        // An empty message is skipped, so nothing is shown if both the server text and the
        // resource string are empty.
        if (!TextUtils.isEmpty(msg)) {
            DialogUtils.showToast(msg, Gravity.BOTTOM, context);
        }
    }

    private void startCountdown() {
        // Cancels any earlier timer first so that two timers never tick together and double the
        // decrement rate.
        cancelCountdown();

        countdownSeconds = 60;
        countdownTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 0;
                handler.sendMessage(message);
            }
        };
        // Delay 0 and period 1000 ms. The task runs on the Timer's own thread, which is why it
        // only sends a message.
        countdownTimer.schedule(task, 0, 1000L);
    }

    private void cancelCountdown() {
        if(countdownTimer != null) {
            // A cancelled Timer cannot schedule again, which is why startCountdown always creates
            // a new one.
            countdownTimer.cancel();
        }
    }

    private int getColorValue(int colorId) {
        // Turns a colour resource id into the packed colour value that Paint needs.
        return getResources().getColor(colorId);
    }

    /**
     * isNone is only the starting value of the state field; setState has no case for it.
     */
    public static enum ButtonState {
        isNone,
        isSendVerificationCode,
        isReSendVerificationCode,
        isWaitReSendVerificationCode,
        isSMSCodeBtnEnable,
        isSMSCodeBtnDisable
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
    }
}
