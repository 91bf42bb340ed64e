/*
 * Runs the phone binding screen: the user types a phone number, requests an SMS code, ticks the
 * agreement box and submits the code to bind the number. Text watchers and one shared click
 * listener drive everything. A code request runs an AccountBindTask and puts the code button into
 * a waiting state. A java.util.Timer then posts a message every second to CountdownHandler, which
 * counts down remainingSeconds and switches the button to resend at the end. On a good submit the
 * screen either saves the mobile number locally and finishes with result 1, or opens
 * PhoneBindListAccountActivity and passes on its result. onDestroy stops the timer and detaches
 * and cancels any running task.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.AppLoginListAccountModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChangeMobileBindInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLoginListAccountResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.modules.agreement.AgreementSpan;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机号绑定activity
 */
public class PhoneVerificationActivity extends BaseToolbarActivity {
    /**
     * Pixels added to each side of the agreement checkbox hit rectangle by expandTouchArea; it is
     * static, so every instance shares it.
     */
    private static int touchExpandPx = 40;
    /**
     * Last text read from the phone field; null until the phone watcher first fires or a submit
     * runs. updateSubmitButton returns early while it is null, and the submit callback and
     * onActivityResult send it back as the "phone" extra.
     */
    private String phoneNumber;
    /**
     * Set to 60 by startCountdown and lowered by one on each handler tick.
     */
    private int remainingSeconds;
    /**
     * Holds the name of the code-button state last passed to switchState; it starts as the enum
     * constant name, which matches none of the switch cases.
     */
    private String requestType = PhoneRequestType.isNone.name();
    /**
     * Mirrors the agreement checkbox and is one of the three conditions updateSubmitButton needs
     * before it enables submit.
     */
    private boolean agreementChecked = false;
    private Timer countdownTimer;
    private TimerTask countdownTask;
    private ImageButton clearButton;
    private EditText phoneEditText;
    private View phoneLineView;
    private EditText verificationEditText;
    private TextView getCodeButton;
    private View verificationLineView;
    private Button submitButton;
    /**
     * Kept as fields so onDestroy can detach the listener and cancel the task.
     */
    private AccountBindTask bindTask;
    private AccountBindTask.BindResultListener bindCallback;
    private TextView accountBindInfoView;
    private TextView loginInfoText;
    private CheckBox agreementCheckBox;
    private TouchDelegate touchDelegate;
    private Runnable touchDelegateRunnable;
    /**
     * Created in onCreate, before any click can start a countdown that posts to it.
     */
    private CountdownHandler countdownHandler;

    /**
     * Carries no extras, so the phone field starts empty.
     */
    public static Intent createIntent(@NonNull Context context) {
        return new Intent(context, PhoneVerificationActivity.class);
    }

    /**
     * @param context     承载启动该Activity的上下文信息
     * @param phoneNumber 手机号
     * @param requestType 操作类型
     * @return 启动 PhoneVerificationActivity
     */
    public static Intent createIntentWithPhone(@NonNull Activity context, @NonNull String phoneNumber,
                                               int requestType) {
        // onCreate reads "phone_number_key" to pre-fill the phone field.
        Intent intent = new Intent(context, PhoneVerificationActivity.class);
        intent.putExtra("phone_number_key", phoneNumber);
        intent.putExtra("phone_request_type_key", requestType);
        return intent;
    }

    /**
     * Takes the what == 0 ticks posted from the timer thread and handles them on the looper of the
     * thread that built it, which is the main thread in onCreate, so view updates are allowed
     * here. Through the weak reference, a tick that arrives after the activity has been collected
     * is dropped.
     */
    private static class CountdownHandler extends Handler {
        private final WeakReference<PhoneVerificationActivity> weakReference;

        private CountdownHandler(PhoneVerificationActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PhoneVerificationActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }

            if (msg.what == 0) {
                // Example: the countdown starts at 60 and the first tick makes it 59 and shows
                // "59" plus the suffix. The 60th tick shows 0, and the 61st gives -1, which stops
                // the timer and enables resend.
                activity.remainingSeconds -= 1;
                if (activity.remainingSeconds < 0) {
                    //倒计时结束，获取验证码可用，恢复切换状态
                    activity.stopCountdown();
                    activity.switchState("isReSendVerificationCode");
                } else {
                    // Locale.CHINA fixes how the number is formatted whatever the device locale
                    // is.
                    String textString = String.format(Locale.CHINA, "%d%s", activity.remainingSeconds, activity.getResources().getString(R.string.phone_verification_wait_resend));
                    activity.getCodeButton.setText(textString);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so it applies to the window before any
        // content is shown.
        SystemUtils2.setWindowSecure(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_bind_layout);
        // Created before initViews, so the handler exists before any listener can run.
        countdownHandler = new CountdownHandler(this);
        initViews();
        // The watcher is already attached by now, so a pre-filled 11-character number at once
        // shows the code button in its send state.
        String extraPhone = getIntent().getStringExtra("phone_number_key");
        if (!TextUtils.isEmpty(extraPhone)) {
            phoneEditText.setText(extraPhone);
        }
    }

    private void initViews() {
        //绑定手机号
        mToolbar.setTitle(R.string.sns_account_bind_bar_title);
        phoneEditText = findViewById(R.id.account_bind_tel_et);
        clearButton = findViewById(R.id.account_bind_tel_clear);
        phoneLineView = findViewById(R.id.account_bind_tel_line);

        verificationEditText = findViewById(R.id.account_bind_ver_et);
        getCodeButton = findViewById(R.id.account_bind_tel_ver_bt);
        verificationLineView = findViewById(R.id.account_bind_ver_line);

        submitButton = findViewById(R.id.account_bind_tel_submit);

        accountBindInfoView = findViewById(R.id.account_bind_info);

        //协议相关
        loginInfoText = findViewById(R.id.sns_login_info);
        agreementCheckBox = findViewById(R.id.sns_login_check_agreement);

        // One listener serves all four clickable views and picks the action by view id.
        clearButton.setOnClickListener(clickListener);
        getCodeButton.setOnClickListener(clickListener);
        accountBindInfoView.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        phoneEditText.addTextChangedListener(phoneTextWatcher);
        verificationEditText.addTextChangedListener(verificationTextWatcher);

        setupAgreementArea();
        focusPhoneField();
    }

    /**
     * 协议区域设置
     */
    private void setupAgreementArea() {
        //置灰（由于协议未勾选）
        RoundBackgroundUtils.setRoundBackground(this, submitButton, getResources().getDimension(R.dimen.phone_verification_button_bg_corner),
                R.color.sns_login_tel_submit_color_nom, R.color.sns_login_tel_submit_color_nom);
        //协议未勾选按钮状态为 false
        submitButton.setEnabled(false);
        // The submit button always starts gray and disabled. If the protocol string is empty, the
        // return leaves the whole method, so the checkbox setup below is skipped too.
        if (this.loginInfoText != null) {
            String protocolString = getResources().getString(R.string.sns_login_email_info);
            if (TextUtils.isEmpty(protocolString)) {
                return;
            }
            // The offsets are fixed: characters 7–11 get span 1 and 14–18 get span 2, since the
            // end index is exclusive. Text that is moved or shortened shifts the links, and text
            // shorter than 19 characters makes setSpan throw IndexOutOfBoundsException.
            SpannableString spanProtocol = new SpannableString(protocolString);
            int protocolColor = getResources().getColor(R.color.sns_login_sylato_info_color);
            //用户协议
            spanProtocol.setSpan(new AgreementSpan(1, protocolColor, this), 7, 12, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            //隐私条款
            spanProtocol.setSpan(new AgreementSpan(2, protocolColor, this), 14, 19, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            //启用点击事件
            loginInfoText.setMovementMethod(LinkMovementMethod.getInstance());
            //设置点击事件后的字体颜色为透明色，（系统默认为蓝色，非透明）
            loginInfoText.setHighlightColor(Color.TRANSPARENT);
            // LinkMovementMethod, set above, is what lets the spans take clicks; the transparent
            // highlight hides the press colour.
            loginInfoText.setText(spanProtocol);
        }
        if (this.agreementCheckBox != null) {
            // The box starts from the field, which is false, so it matches the disabled submit
            // state.
            this.agreementCheckBox.setChecked(agreementChecked);
            //手机号绑定 复选框扩大触发点击事件范围
            expandTouchArea(this.agreementCheckBox, touchExpandPx, touchExpandPx, touchExpandPx, touchExpandPx);
            //协议勾选框点击事件监听
            this.agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The field is stored first so that updateSubmitButton reads the new value.
                    agreementChecked = isChecked;
                    //更新提交按钮状态
                    updateSubmitButton();
                }
            });
        }
    }

    /**
     * 强制获取手机号输入框焦点
     */
    private void focusPhoneField() {
        if (phoneEditText == null) {
            return;
        }
        // Both focusable flags are set before requestFocus, which would be ignored on a view that
        // cannot take focus.
        phoneEditText.setFocusable(true);
        phoneEditText.setFocusableInTouchMode(true);
        phoneEditText.requestFocus();
        //键盘弹出时调整布局大小
        final Window window = getWindow();
        if (window != null) {
            // With ADJUST_RESIZE the layout shrinks above the keyboard instead of being covered by
            // it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Stops any countdown first, so moving to send or resend always ends a running timer; only the
     * waiting state starts a new one. In the waiting state the label is left alone until the first
     * tick replaces it.
     */
    private void switchState(String requestType) {
        this.stopCountdown();
        this.requestType = requestType;
        switch (this.requestType) {
            case "isSendVerificationCode":
                this.getCodeButton.setEnabled(true);
                this.getCodeButton.setTextColor(getResources().getColor(R.color.white));
                this.getCodeButton.setText(getResources().getString(R.string.phone_verification_get_sms_code));
                RoundBackgroundUtils.setRoundBackground(this, this.getCodeButton, getResources().getDimension(R.dimen.phone_verification_button_bg_corner),
                        R.color.sns_login_ver_btn_bg_color, R.color.sns_login_ver_btn_bg_color);
                break;
            case "isReSendVerificationCode":
                this.getCodeButton.setEnabled(true);
                this.getCodeButton.setText(getResources().getString(R.string.phone_verification_resend));
                this.getCodeButton.setTextColor(getResources().getColor(R.color.background_color));
                RoundBackgroundUtils.setRoundBackground(this, this.getCodeButton, getResources().getDimension(R.dimen.phone_verification_button_bg_corner),
                        R.color.sns_login_ver_btn_bg_color, R.color.sns_login_ver_btn_bg_color);
                break;
            case "isWaitReSendVerificationCode":
                // Disabled so that taps during the countdown cannot send another code request.
                this.getCodeButton.setEnabled(false);
                this.getCodeButton.setTextColor(getResources().getColor(R.color.sns_login_ver_re_color));
                RoundBackgroundUtils.setRoundBackground(this, this.getCodeButton, getResources().getDimension(R.dimen.phone_verification_button_bg_corner),
                        R.color.sns_login_ver_re_bg_color, R.color.sns_login_ver_re_bg_color);
                startCountdown();
                break;
            default:
                break;
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //清除电话输入
                case R.id.account_bind_tel_clear:
                    clearPhoneInput();
                    break;
                //发送校验码
                case R.id.account_bind_tel_ver_bt:
                    requestVerificationCode();
                    break;
                //确认绑定
                case R.id.account_bind_tel_submit:
                    submitBinding();
                    break;
                case R.id.account_bind_info:
                    openAgreement();
                    break;
                default:
                    break;
            }
        }
    };

    //处理输入手机号码的监听事件
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Each keystroke, paste or setText goes through here.
            onPhoneTextChanged();
        }
    };

    /**
     * Lengths count characters, not digits. Only exactly 11 characters resets the code button to
     * send, which also cancels a running countdown. Lengths 1–10 or 12 and up leave the code
     * button as it was; for example, typing a 12th character keeps it visible.
     */
    private void onPhoneTextChanged() {
        phoneNumber = phoneEditText.getText()
                .toString();
        if (phoneNumber.length() > 0) {
            this.clearButton.setVisibility(View.VISIBLE);
            this.phoneLineView.setBackgroundColor(getResources().getColor(R.color.sns_login_account_info_color));
            if (phoneNumber.length() == 11) {
                this.getCodeButton.setVisibility(View.VISIBLE);
                //初始化 获取验证码 按钮状态
                switchState("isSendVerificationCode");
            }
        } else {
            // An empty field hides the code button and the clear button and greys the underline.
            this.getCodeButton.setVisibility(View.GONE);
            this.clearButton.setVisibility(View.GONE);
            this.phoneLineView.setBackgroundColor(getResources().getColor(R.color.sns_login_ver_re_bg_color));
        }
    }

    //更新提交按钮状态
    private TextWatcher verificationTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            updateSubmitButton();
        }
    };

    /**
     * 更新提交按钮样式
     */
    private void updateSubmitButton() {
        // The underline colour follows the code field alone; enabling submit needs all three
        // conditions. Example: an 11-character phone, code "1234" (4 > 3) and a ticked box enable
        // submit, while code "123" keeps it disabled.
        String verificationCode = this.verificationEditText.getText()
                .toString();
        if (verificationCode.length() > 0) {
            this.verificationLineView.setBackgroundColor(getResources().getColor(R.color.sns_login_account_info_color));
        } else {
            this.verificationLineView.setBackgroundColor(getResources().getColor(R.color.sns_login_ver_re_bg_color));
        }
        // Without a phone value only the underline is updated, and the submit state stays as it
        // was.
        if (phoneNumber == null) {
            return;
        }
        //电话号码为11位，校验位大于3，且协议已勾选
        if (phoneNumber.length() == 11 && verificationCode
                .length() > 3 && agreementChecked) {
            RoundBackgroundUtils.setRoundBackground(this, this.submitButton, getResources().getDimension(R.dimen.phone_verification_button_bg_corner),
                    R.color.sns_login_ver_btn_bg_color, R.color.sns_login_ver_btn_bg_color);
            this.submitButton.setEnabled(true);
        } else {
            this.submitButton.setEnabled(false);
            RoundBackgroundUtils.setRoundBackground(this, this.submitButton, getResources().getDimension(R.dimen.phone_verification_button_bg_corner),
                    R.color.sns_login_tel_submit_color_nom, R.color.sns_login_tel_submit_color_nom);
        }
    }

    /**
     * 清除输入框，获取焦点
     */
    private void clearPhoneInput() {
        // setText(null) runs the phone watcher with empty text, which hides the code and clear
        // buttons.
        this.phoneEditText.setText(null);
        //强制获取焦点
        this.phoneEditText.setFocusable(true);
        this.phoneEditText.setFocusableInTouchMode(true);
        this.phoneEditText.requestFocus();
        //重新编辑电话号码时不进行倒计时
        switchState("isSendVerificationCode");
    }

    private void requestVerificationCode() {
        // Checks run in order: network, analytics event, empty number, then format. The event is
        // tracked before validation, so invalid numbers are counted as well.
        if (!NetworkUtils.isNetworkConnected(this)) {
            showToastRes(R.string.net_not_work);
            return;
        }
        AnalyticsManager.getInstance().trackEvent(this, "BindingGetVerificationCode", "BindingGetVerificationCode");
        String tempPhoneNumber = this.phoneEditText.getEditableText()
                .toString();
        if (TextUtils.isEmpty(tempPhoneNumber)) {
            this.showToastRes(R.string.phone_verification_need_correct_phone_number_title);
            return;
        }
        if (!SystemUtils2.isPhoneNumber(tempPhoneNumber)) {
            this.showToastRes(R.string.phone_verification_need_correct_phone_number_title);
            return;
        }

        // The type string picks the SMS-code request in AccountBindTask.
        bindTask = new AccountBindTask(this, "get_sms_code_type");
        bindTask.setPhoneNumber(tempPhoneNumber);
        bindCallback = new AccountBindTask.BindResultListener() {
            @Override
            public void onResult(ApiResult webResult) {
                // A failed result only shows a toast; the countdown started below keeps running
                // either way.
                if (webResult == null) {
                    return;
                }
                if (!webResult.isSuccess()) {
                    DialogUtils.showToast(webResult.getMessage(), Gravity.BOTTOM, PhoneVerificationActivity.this);
                }
            }
        };
        bindTask.setResultListener(bindCallback);
        bindTask.execute();
        //切换按钮状态
        switchState("isWaitReSendVerificationCode");
    }

    /**
     * 本地存储手机号, 完成绑定操作,并返回调用界面.
     */
    private void saveMobileAndFinish(String phone) {
        // Falls back from the stored info to the local account info, and returns without saving or
        // finishing if both are null.
        SylatoInfoModel infoModel = SnsUserStore.readSylatoInfo(this);
        if (infoModel == null) {
            infoModel = SnsUserStore.getLocalAccountInfo(this);
        }
        if (infoModel == null) {
            return;
        }
        //保存手机号至本地
        infoModel.setMobile(phone);

        SnsUserModel userModel = SnsUserStore.getSnsUser(this);
        if (userModel == null) {
            userModel = SnsUserStore.getShowSnsUser(this);
        }
        // Both models get the new mobile number before the pair is saved.
        userModel.setMobile(phone);

        SnsUserStore.saveSnsUser(this, userModel);
        SnsUserStore.saveSylatoInfo(infoModel, this);

        // Returns the bound number as the "phone" extra with result code 1, the same code
        // onActivityResult uses to pass a child's success along.
        Intent intent = new Intent();
        intent.putExtra("phone", phone);
        this.setResult(1, intent);
        this.finish();
        ActivityTransitions.applyPushRightOut(this);
    }

    //提交绑定
    private void submitBinding() {
        // Checks run in order: network, empty phone, phone format, empty code. Each failure shows
        // a toast and stops.
        if (!NetworkUtils.isNetworkConnected(this)) {
            this.showToastRes(R.string.net_not_work);
            return;
        }
        // Re-reading the field here means the callback and onActivityResult report the number that
        // was actually submitted.
        phoneNumber = this.phoneEditText.getText()
                .toString();
        String verificationCode = this.verificationEditText.getText()
                .toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            this.showToastRes(R.string.phone_verification_phone_is_not_null_title);
            return;
        }
        if (!SystemUtils2.isPhoneNumber(phoneNumber)) {
            this.showToastRes(R.string.phone_verification_need_correct_phone_number_title);
            return;
        }
        if (TextUtils.isEmpty(verificationCode)) {
            this.showToastRes(R.string.phone_verification_need_sms_code_title);
            return;
        }
        AnalyticsManager.getInstance().trackEvent(this, "MobileBinding", "MobileBinding");
        //绑定手机号请求执行
        bindTask = new AccountBindTask(this, "account_bind_type");
        bindTask.setSmsCodeParams(phoneNumber, verificationCode);
        bindCallback = new AccountBindTask.BindResultListener() {
            @Override
            public void onResult(ApiResult webResult) {
                if (webResult == null) {
                    return;
                }
                //绑定失败
                if (!webResult.isSuccess()) {
                    DialogUtils.showToast(webResult.getMessage(), Gravity.BOTTOM, PhoneVerificationActivity.this);
                    return;
                }
                // Turns the raw ApiResult into the typed result; a result that is not normal
                // counts as a failure and shows the server message.
                AppLoginListAccountResult readerApiResult = AppBasicProResult.convertFromWebResult(new AppLoginListAccountResult(), webResult);
                if (!AppBasicProResult.isNormal(readerApiResult)) {
                    AnalyticsManager.getInstance().trackEvent(PhoneVerificationActivity.this, "MobileBindingFail", "MobileBindingFail");
                    DialogUtils.showToast(readerApiResult.getMsg(), Gravity.BOTTOM, PhoneVerificationActivity.this);
                    return;
                }
                List<AppLoginListAccountModel> appLoginListAccountModels = readerApiResult.getAppLoginListAccountModels();
                ChangeMobileBindInfoModel changeMobileBindInfoModel = readerApiResult.getChangeMobileBindInfoModel();
                // The two branches exclude each other. A null or empty account list saves and
                // finishes at once, and a non-empty list opens the list screen with request code
                // 3, whose result reaches onActivityResult.
                if (appLoginListAccountModels == null || appLoginListAccountModels.isEmpty()) {
                    saveMobileAndFinish(phoneNumber);
                    PhoneVerificationActivity.this.showToastTip(R.string.account_bind_success, Gravity.BOTTOM);
                }
                //在账户列表中合并账号
                if (appLoginListAccountModels != null && appLoginListAccountModels.size() > 0) {
                    Intent intent = new Intent(PhoneVerificationActivity.this, PhoneBindListAccountActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("phone_number_key", phoneNumber);
                    bundle.putParcelable("bind_account_info", changeMobileBindInfoModel);
                    // The account list and bind info travel as parcelables in the bundle, with the
                    // phone under the same key this screen reads.
                    bundle.putParcelableArrayList("bind_account_list", (ArrayList) appLoginListAccountModels);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 3);
                    ActivityTransitions.applyPushLeftIn(PhoneVerificationActivity.this);
                }
            }
        };
        bindTask.setResultListener(bindCallback);
        bindTask.execute();
    }

    /**
     * 从服务器获取《用户使用协议》的地址<br>
     * <br>
     * 显示《用户使用协议》
     */
    private void openAgreement() {
        // The agreement URL comes from the cached common API result held by SnsApiService and is
        // opened in the in-app browser.
        if (!NetworkUtils.isNetworkConnected(this)) {
            showToastRes(R.string.net_not_work);
            return;
        }

        String agreementUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getWl_user_agreement_url();
        Intent intent = new Intent(this, WebBrowserBaseActivity.class);
        intent.putExtra("url", agreementUrl);
        startActivity(intent);
        ActivityTransitions.applyPushLeftIn(this);
    }

    protected void showToastRes(int id) {
        // Resolves the string resource and sends it through showToast, which skips empty text.
        String msg = getResources().getString(id);
        this.showToast(this, msg);
    }

    private void showToast(Context context, String msg) {
        // Empty messages are dropped and no toast is shown.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        DialogUtils.showToast(msg, Gravity.BOTTOM, context);
    }

    /**
     * 开启倒计时
     */
    private void startCountdown() {
        // A cancelled java.util.Timer cannot be scheduled again, so each countdown cancels the old
        // timer and builds a new Timer and task.
        stopCountdown();
        remainingSeconds = 60;
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; the handler passes the tick to the main thread.
                // Message.obtain reuses pooled messages.
                Message message = Message.obtain();
                message.what = 0;
                countdownHandler.sendMessage(message);
            }
        };
        //delay 表示在执行TimerTask前需要等待的时间（ms），period 表示指定两次连续执行该任务的时间间隔（ms）
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * 取消倒计时
     */
    private void stopCountdown() {
        // Cancelling stops future ticks, but a tick already queued on the handler can still
        // arrive.
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
        }
    }

    /**
     * Named states with int values; the name of isNone is the starting requestType.
     */
    public enum PhoneRequestType {
        isNone(0),
        isLifeVerificationRequest(10),
        isAccountReEditPhoneNumberRequest(11);

        public int value;

        PhoneRequestType(int value) {
            this.value = value;
        }
    }

    /**
     * Toolbar上返回按钮的响应事件
     */
    @Override
    protected void onToolbarNavigationOnClick() {
        // The toolbar back button leaves through the same cancel path as the system back key.
        finishWithCancel();
    }

    /**
     * 手机物理返回按钮点击事件
     */
    @Override
    public void onBackPressed() {
        finishWithCancel();
        super.onBackPressed();
    }

    private void finishWithCancel() {
        // The -10 result tells the caller that the screen closed without binding.
        setResult(-10);
        finish();
        ActivityTransitions.applyPushRightOut(this);
    }

    /**
     * 发送主题切换消息后更新皮肤相关的UI
     */
    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
    }

    /**
     * startActivityForResult返回结果响应事件
     *
     * @param requestCode 请求编码
     * @param resultCode  结果编码
     * @param intent      意图
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any request code with result 1 counts as a child success. The "phone" extra is
        // overwritten with this screen's number and the screen finishes with the same result.
        super.onActivityResult(requestCode, resultCode, intent);
        //子页面绑定成功后，当前界面也带结果出栈
        if (resultCode == 1) {
            if (intent == null) {
                intent = new Intent();
            }
            intent.putExtra("phone", phoneNumber);
            setResult(1, intent);
            finish();
            ActivityTransitions.applyPushRightOut(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is detached before the cancel so that a late result cannot call back into
        // the destroyed activity. Timer and task are both cancelled and cleared.
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (bindTask != null) {
            bindTask.setResultListener(null);
            bindTask.cancel(true);
            bindTask = null;
        }
        if (bindCallback != null) {
            bindCallback = null;
        }
    }

    /**
     * @param view        触发区域的控件
     * @param top         要扩大的顶部的像素
     * @param bottom      要扩大的底部的像素
     * @param left        要扩大的左部的像素
     * @param right       要扩大的右部的像素
     * @description 设置子类点击区域的扩大
     */
    public void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        // Posted to the parent so it runs after layout, when getHitRect gives real bounds and not
        // zeros. Example: a hit rect of (100,200,148,248) grown by 40 on each side becomes
        // (60,160,188,288). A View holds one TouchDelegate, so this replaces any delegate the
        // parent already has.
        touchDelegateRunnable = new Runnable() {
            @Override
            public void run() {
                //设置父view的子view的触发区域
                Rect rect = new Rect();
                view.setEnabled(true);
                view.getHitRect(rect);
                rect.top -= top;
                rect.bottom += bottom;
                rect.left -= left;
                rect.right += right;
                touchDelegate = new TouchDelegate(rect, view);
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        };
        //待父布局完成后执行
        ((View) view.getParent()).post(touchDelegateRunnable);
    }
}
