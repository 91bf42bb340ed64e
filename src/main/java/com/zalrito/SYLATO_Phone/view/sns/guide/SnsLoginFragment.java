/*
 * Runs a phone-number-and-SMS-code login screen that can also hand off to third-party SSO or a
 * SYLATO account screen. Text watchers and the agreement checkbox keep the send-code and submit
 * buttons in step with the input. A Timer posts ticks to a weak-referencing Handler that counts
 * the resend button down on the main thread. Phone login runs through AccountLoginTask, whose
 * response either hands one account to SnsLoginController or opens an account picker; SSO results
 * return through onActivityResult and, for the wx flow, a local broadcast. The receiver is
 * registered in onCreate, the timer and task are created on demand, and all three are torn down in
 * onDestroy.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.sso.WxSsoHelper;
import com.zalrito.SYLATO_Phone.model.apimodel.AppLoginListAccountModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLoginListAccountResult;
import com.zalrito.SYLATO_Phone.modules.agreement.AgreementSpan;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.HijackGuard.ThirdPartyApp;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.PrivacyPolicyChecker;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Login screen offering phone number plus SMS code, WeChat, QQ, Weibo and SYLATO account login. It
 * reports final results to the host GuideView through onResult.
 */
public class SnsLoginFragment extends BaseContentFragment implements SnsLoginController.LoginCallback{

    /**
     * Extra touch margin, in pixels, added on each side of the views passed to expandTouchArea;
     * because the field is a mutable static, every instance shares it.
     */
    public static int touchExpandSize = 40;

    // 微信登录成功后。接收广播重定向过来
    protected BroadcastReceiver wxLoginReceiver = new BroadcastReceiver() {
        // Registered in onCreate and removed in onDestroy, so it listens for the fragment's whole
        // lifetime, not only while the view is shown.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("wx_sso_login_callback_action".equals(intent.getAction())) {
                String wxCode = intent.getStringExtra("wx_sso_code_key");
                String state = intent.getStringExtra("wx_sso_state_key");
                String flag = intent.getStringExtra("wx_login_flag");
                // Only the flag that loginWechat passes to WxSsoHelper.startWxLogin continues the
                // login; the code and state extras are handed on to SnsLoginNavigator unchanged.
                if (flag.equals("sns_login_wechat_flag")) {
                    SnsLoginNavigator.startSsoLoginWithExtras(getContext(), 1, null, null, true, wxCode, state);
                }
            }
        }
    };
    /**
     * Mirrors the agreement checkbox and starts false. It is one of the three conditions
     * updateSubmitState needs before it enables submit.
     */
    private boolean agreed = false;
    /**
     * Holds the current send-code button state, one of the three strings that setVerifyState
     * switches on.
     */
    private String verifyState = "isNone";
    /**
     * Holds only the most recent runnable built by expandTouchArea, and the touchDelegate field
     * holds only the most recent delegate; onDestroy clears both.
     */
    private Runnable touchDelegateRunnable;
    private TouchDelegate touchDelegate;// 快速响应view
    /**
     * Counts the remaining seconds. startCountdown sets it to 60, and CountdownHandler decrements
     * it on each tick.
     */
    private int countdownSeconds;// 倒数秒数
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Chooses openAgreement's branch. When true it opens the configured agreement URL; when false
     * (set for requestSource 11) it forwards the host intent's url and closes the host.
     */
    private boolean useAgreementPage = true;// 用户协议页面

    private EditText phoneEditText;// 手机号输入栏
    private ImageButton clearPhoneButton;// 清空手机号按钮
    private View phoneLine;
    private EditText verCodeEditText;// 验证码输入编辑框
    private TextView sendCodeButton;// 发送验证码按钮
    private View verCodeLine;
    private Button submitButton;// 提交登录按钮
    private ImageView wxButton;// 微信登录按钮
    private ImageView qqButton;// qq登录按钮
    private ImageView sinaButton;// 新浪微博登录按钮
    private ImageView sylatoButton;// zaker登录按钮
    private TextView infoText;// 相关说明文字
    private TextView accusationText;// 举报相关文字
    private CheckBox agreementCheck;// 协议复选框
    private ImageView cancelButton;

    /**
     * Set in onAttach only when the host activity is a GuideView and null otherwise, which is why
     * every use is null-checked.
     */
    private GuideView loginListener;
    /**
     * Holds the last phone text seen by onPhoneInputChanged. It stays null until the phone field
     * first changes, and while it is null updateSubmitState leaves the submit button untouched.
     */
    private String phoneNumber;

    /**
     * Created in onCreate with this fragment as its LoginCallback, so its outcomes arrive in
     * onResult and the other callback methods below.
     */
    private SnsLoginController loginHelper;// 登录辅助

    private CountdownHandler loginHandler;

    /**
     * Holds the single in-flight task, shared by the send-code request and the login request;
     * starting either request first detaches and cancels the previous one.
     */
    private AccountLoginTask smsTask;
    private AccountLoginTask.ResultCallback smsCallback;
    /**
     * Set only when the login response lists exactly one account.
     */
    private AppLoginListAccountModel selectedAccount;


    /**
     * Uses LocalBroadcastManager, so only broadcasts sent within this app's process reach
     * wxLoginReceiver.
     */
    private void registerWxReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wx_sso_login_callback_action");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(wxLoginReceiver, intentFilter);
    }

    protected void unregisterWxReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(wxLoginReceiver);
    }


    /**
     * The arguments are read later by refreshLoginOptions; a requestSource of 11 there switches on
     * the report text and the alternate agreement flow.
     */
    public static SnsLoginFragment newInstance(Bundle bundle){
        SnsLoginFragment snsLoginFragment = new SnsLoginFragment();
        snsLoginFragment.setArguments(bundle);
        return  snsLoginFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onCreateView keeps the receiver active across view
        // recreation. loginHelper must exist before any SSO or account result can be acted on.
        registerWxReceiver();
        loginHelper = new SnsLoginController(this, getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_sns_login,container,false);
        phoneEditText = rootView.findViewById(R.id.sns_login_tel_et);
        clearPhoneButton = rootView.findViewById(R.id.sns_login_tel_clear);
        phoneLine = rootView.findViewById(R.id.sns_login_tel_line);
        verCodeEditText = rootView.findViewById(R.id.sns_login_ver_et);
        sendCodeButton = rootView.findViewById(R.id.sns_login_tel_ver_bt);
        verCodeLine = rootView.findViewById(R.id.sns_login_ver_line);
        submitButton = rootView.findViewById(R.id.sns_login_tel_submit);
        wxButton = rootView.findViewById(R.id.sns_login_wx);
        qqButton = rootView.findViewById(R.id.sns_login_qq);
        sinaButton = rootView.findViewById(R.id.sns_login_sina);
        sylatoButton = rootView.findViewById(R.id.sns_login_sylato);
        infoText = rootView.findViewById(R.id.sns_login_info);
        accusationText = rootView.findViewById(R.id.sns_login_accusation_txt);
        agreementCheck = rootView.findViewById(R.id.sns_login_check_agreement);
        cancelButton = rootView.findViewById(R.id.sns_login_cancel);

        // Widens the hit areas of the small cancel icon and the agreement checkbox by
        // touchExpandSize on every side.
        expandTouchArea(cancelButton, touchExpandSize, touchExpandSize, touchExpandSize, touchExpandSize);
        expandTouchArea(agreementCheck, touchExpandSize, touchExpandSize, touchExpandSize, touchExpandSize);

        cancelButton.setOnClickListener(clickListener);
        clearPhoneButton.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        wxButton.setOnClickListener(clickListener);
        qqButton.setOnClickListener(clickListener);
        sinaButton.setOnClickListener(clickListener);
        sylatoButton.setOnClickListener(clickListener);

        // Created here on the main thread, so its Looper is the main one and ticks posted from the
        // Timer thread are handled where views may be touched.
        loginHandler = new CountdownHandler(this);
        phoneEditText.addTextChangedListener(phoneWatcher);
        verCodeEditText.addTextChangedListener(codeWatcher);

        // The checkbox is set from agreed before its listener is attached, so this call does not
        // trigger updateSubmitState.
        agreementCheck.setChecked(agreed);

        agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
                updateSubmitState();
            }
        });

        // Called only after every view is bound, because the method returns early if any view it
        // needs is still null.
        refreshLoginOptions();

        return  rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 绑定切换回调
        try {
            // A host that is not a GuideView leaves loginListener null. The instanceof test comes
            // before the cast, so the cast itself cannot fail.
            if(activity instanceof GuideView){
                loginListener = (GuideView) activity;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * 刷新登陆选项
     */
    private void refreshLoginOptions(){
        // Returns early if the views or the context are not ready. The wx button is shown only
        // when its package is installed, and the qq button when either of two packages is. The
        // submit button starts disabled with the neutral background until updateSubmitState
        // enables it.
        final Context context = this.getContext();
        if (wxButton == null || submitButton == null || accusationText == null
                || context == null || infoText == null) {
            return;
        }

        wxButton.setVisibility(AdLinkRouter.isAppInstalled(context, "com.tencent.mm") ? View.VISIBLE : View.GONE);

        boolean hasInstallMQQ = AdLinkRouter.isAppInstalled(context, "com.tencent.mobileqq");
        boolean hasInstallTIM = AdLinkRouter.isAppInstalled(context, "com.tencent.tim");
        qqButton.setVisibility(hasInstallMQQ || hasInstallTIM ? View.VISIBLE : View.GONE);

        RoundBackgroundUtils.setRoundBackground(getContext(), submitButton, getResources().getDimension(R.dimen.phone_verification_button_bg_corner), R.color.sns_login_tel_submit_color_nom, R.color.sns_login_tel_submit_color_nom);
        submitButton.setEnabled(false);

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        // 有上一级页面传递过来数据
        if (bundle.getInt("requestSource") == 11) {
            // For requestSource 11, the report text is shown, gets a widened hit area and opens
            // the agreement through clickListener. useAgreementPage is cleared so that
            // openAgreement forwards the host intent instead of the default URL.
            accusationText.setVisibility(View.VISIBLE);
            expandTouchArea(accusationText, touchExpandSize, touchExpandSize, touchExpandSize, touchExpandSize);
            accusationText.setOnClickListener(clickListener);
            useAgreementPage = false;
        }

        // 设置可点击
        String info = getResources().getString(R.string.sns_login_email_info);
        // An empty info string leaves infoText as it was inflated, with no clickable spans.
        if (TextUtils.isEmpty(info)) {
            return;
        }
        SpannableString spannableString = new SpannableString(info);
        int spanColor = getResources().getColor(R.color.sns_login_sylato_info_color);
        AgreementSpan span = new AgreementSpan(1, spanColor, getContext());
        // The two spans, tagged 1 and 2, cover characters 7 to 11 and 14 to 18 of the resource
        // text, so that string must be at least 19 characters long or setSpan throws.
        spannableString.setSpan(span, 7, 12, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        AgreementSpan span2 = new AgreementSpan(2, spanColor, getContext());
        spannableString.setSpan(span2, 14, 19, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        infoText.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod routes taps to the spans, and a highlight color of 0 hides the
        // selection tint left after a tap.
        infoText.setHighlightColor(0);
        infoText.setText(spannableString);
    }

    /**
     * 设置验证码获取按钮状态
     * @param state 状态
     */
    private void setVerifyState(String state){
        // Every state change first stops any running countdown, and only the waiting state starts
        // a new one. A string matching no case still cancels the countdown and is stored in
        // verifyState.
        cancelCountdown();
        verifyState = state;
        switch (verifyState){
            case "isSendVerificationCode"://未获取验证码或者需要重新
                sendCodeButton.setEnabled(true);
                sendCodeButton.setTextColor(getResources().getColor(R.color.white));// 设置按钮文字颜色
                sendCodeButton.setText(getResources().getString(R.string.phone_verification_get_sms_code));
                // 发送验证请求的基础样式
                RoundBackgroundUtils.setRoundBackground(this.getContext(), sendCodeButton, this.getResources().getDimension(R.dimen.phone_verification_button_bg_corner), R.color.sns_login_ver_btn_bg_color, R.color.sns_login_ver_btn_bg_color);
                break;
            // The waiting state sets no text itself. The first timer tick fires with no delay, and
            // CountdownHandler then writes the remaining seconds onto the button.
            case "isWaitReSendVerificationCode"://正在倒数，等待重新获取
                sendCodeButton.setEnabled(false);
                sendCodeButton.setTextColor(getResources().getColor(R.color.sns_login_ver_re_color));
                // 禁用按钮状态下的背景色
                RoundBackgroundUtils.setRoundBackground(this.getContext(), sendCodeButton, this.getResources().getDimension(R.dimen.phone_verification_button_bg_corner), R.color.sns_login_ver_re_bg_color, R.color.sns_login_ver_re_bg_color);
                startCountdown();
                break;
            case "isReSendVerificationCode"://需要重新获取
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(getResources().getString(R.string.phone_verification_resend));
                sendCodeButton.setTextColor(getResources().getColor(R.color.background_color));
                // 发送验证请求的基础样式
                RoundBackgroundUtils.setRoundBackground(this.getContext(), sendCodeButton, this.getResources().getDimension(R.dimen.phone_verification_button_bg_corner), R.color.sns_login_ver_btn_bg_color, R.color.sns_login_ver_btn_bg_color);
                break;
        }
    }

    /**
     * 通过社交平台登录
     * @param id id
     */
    private void loginByPlatform(@IdRes int id){
        // No platform login starts unless PrivacyPolicyChecker.checkPrivacyAgreed returns true for
        // the host activity. Only the wx, qq and sina ids are handled below.
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(getActivity())){
            return;
        }
        switch (id) {
            case R.id.sns_login_wx:// 微信登录
                loginWechat();
                break;
            case R.id.sns_login_qq:// qq登录
                loginQq();
                break;
            case R.id.sns_login_sina:// 微博
                loginWeibo();
                break;
        }
    }

    /**
     * One listener serves every clickable view, and the view id picks the action.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sns_login_cancel:// 退出按钮
                    AnalyticsManager.getInstance().trackEvent(getContext(), "MobileLoginClose", "MobileLoginClose");
                    if(loginListener != null){
                        // Cancel only tracks the event and calls setLoading(true) on the host when
                        // one exists; nothing in this branch finishes the activity.
                        loginListener.setLoading(true);
                    }
                    break;
                case R.id.sns_login_tel_clear:// 清空手机号按钮
                    clearPhoneInput();
                    break;
                case R.id.sns_login_wx:// 微信登录
                case R.id.sns_login_qq:// qq登录
                case R.id.sns_login_sina:// 微博
                    loginByPlatform(v.getId());
                    break;
                case R.id.sns_login_tel_ver_bt:// 请求验证码
                    requestVerificationCode();
                    break;
                case R.id.sns_login_accusation_txt:// 协议按钮
                case R.id.sns_login_info:
                    openAgreement();
                    break;
                case R.id.sns_login_tel_submit:// 提交登录
                    submitLogin();
                    break;
                case R.id.sns_login_sylato:// zaker账号登录按钮
                    openSylatoLogin();
                    break;
            }
        }
    };

    /**
     * 通过ZAKER登录
     */
    private void openSylatoLogin() {
        // Opens the SYLATO account screen through the host activity with request code 2. When that
        // request comes back with result 1 and there is a GuideView host, onActivityResult
        // finishes this screen with result 1.
        Intent intent = new Intent(context, SnsSylatoAccountActivity.class);
        intent.putExtra("arg_unneed_login_sns", false);
        ((Activity)context).startActivityForResult(intent, 2);
        ActivityTransitions.applyPushLeftIn((Activity) context);
    }

    /**
     * 清空手机输入
     */
    private void clearPhoneInput() {
        // Clearing the text fires phoneWatcher, which hides the clear and send buttons. The send
        // button is then reset to its initial state, which also stops any running countdown.
        phoneEditText.setText(null);
        phoneEditText.setFocusable(true);
        phoneEditText.setFocusableInTouchMode(true);
        phoneEditText.requestFocus();
        setVerifyState("isSendVerificationCode");
    }

    /**
     * 请求验证吗
     */
    private void requestVerificationCode() {
        // Empty and malformed numbers get the same toast. For a valid number the send-code task
        // starts and the button switches to the countdown straight away, without waiting for the
        // server. A failed response only shows its message and leaves the countdown running.
        if(NetworkUtils.isNetworkConnected(getContext())) {
            String phoneNumber = phoneEditText.getEditableText().toString();
            if(TextUtils.isEmpty(phoneNumber)){
                showToastTip(R.string.phone_verification_need_correct_phone_number_title);
            }else if(!SystemUtils2.isPhoneNumber(phoneNumber)){
                showToastTip(R.string.phone_verification_need_correct_phone_number_title);
            }else{
                AnalyticsManager.getInstance().trackEvent(getContext(),"LoginGetVerificationCode", "LoginGetVerificationCode");
                // Any earlier task is detached and cancelled before smsTask is replaced, since
                // smsTask is the only reference onDestroy uses.
                if (smsTask != null) {
                    smsTask.setCallback(null);
                    smsTask.cancel(true);
                }
                // The task type string selects the send-code request; submitLogin builds the same
                // class with the login type.
                smsTask = new AccountLoginTask(getContext(), "get_sms_code_type");
                smsTask.putMobile(phoneNumber);
                smsCallback = new AccountLoginTask.ResultCallback() {
                    @Override
                    public void onResult(ApiResult webResult) {
                        if (null == webResult) {
                            return;
                        }
                        if(!webResult.isSuccess()) {
                            showToastTip(webResult.getMessage());
                        }
                    }
                };
                smsTask.setCallback(smsCallback);
                smsTask.execute();

                setVerifyState("isWaitReSendVerificationCode");
            }
        }else{
            showToastTip(R.string.net_not_work);
        }
    }


    /**
     * 验证码请求手机号输入框文字变化观察者
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires on every edit, including the setText(null) from clearPhoneInput.
            onPhoneInputChanged();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 手机号码变化更新UI
     */
    private void onPhoneInputChanged() {
        // Only an exact length of 11 shows the send button and resets it to the initial state, so
        // 10 or 12 characters hide it. Because the reset goes through setVerifyState, editing back
        // to 11 characters during a countdown cancels it and allows sending again. The digits
        // themselves are checked later by SystemUtils2.isPhoneNumber.
        phoneNumber = phoneEditText.getText().toString();
        if (phoneNumber.length() > 0) {
            // 有输入内容时显示清空按钮
            clearPhoneButton.setVisibility(View.VISIBLE);
            phoneLine.setBackgroundColor(getResources().getColor(R.color.sns_login_account_info_color));
            if (phoneNumber.length() == 11) {// 手机号码位数正确，显示发送按钮
                sendCodeButton.setVisibility(View.VISIBLE);
                // 重置为初始发送状态
                setVerifyState("isSendVerificationCode");
            } else {
                sendCodeButton.setVisibility(View.GONE);
            }
        } else {
            sendCodeButton.setVisibility(View.GONE);
            clearPhoneButton.setVisibility(View.GONE);
            phoneLine.setBackgroundColor(getResources().getColor(R.color.sns_login_ver_re_bg_color));
        }
    }

    /**
     * 验证码输入框变化观察者
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 如果有内容则修改底下边框的颜色
            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 更新提交按钮的状态
     */
    private void updateSubmitState() {
        // The underline color only reflects whether any code is typed. Submit is enabled only when
        // the stored phone text has exactly 11 characters, the code has at least 4 and agreed is
        // true. For example, 11 digits with code "1234" and a checked box enable it, but code
        // "123" does not.
        String smsCode = verCodeEditText.getText().toString();
        if (smsCode.length() > 0) {
            verCodeLine.setBackgroundColor(getResources().getColor(R.color.sns_login_account_info_color));
        } else {
            verCodeLine.setBackgroundColor(getResources().getColor(R.color.sns_login_ver_re_bg_color));
        }
        if (phoneNumber == null) {
            return;
        }
        if (phoneNumber.length() == 11 && smsCode.length() > 3 && agreed) {// 同意协议并且手机号和验证码输入正确则高亮显示
            RoundBackgroundUtils.setRoundBackground(this.getContext(), submitButton, this.getResources().getDimension(R.dimen.phone_verification_button_bg_corner), R.color.sns_login_ver_btn_bg_color, R.color.sns_login_ver_btn_bg_color);
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
            RoundBackgroundUtils.setRoundBackground(this.getContext(), submitButton, this.getResources().getDimension(R.dimen.phone_verification_button_bg_corner), R.color.sns_login_tel_submit_color_nom, R.color.sns_login_tel_submit_color_nom);
        }
    }

    /**
     * 计时器开始
     */
    private void startCountdown() {
        // Counts down from 60, with a tick every 1000 ms starting immediately. The first tick
        // shows 59 and the 60th shows 0; the 61st drops below zero and switches to the resend
        // state, about 60 seconds after sending. A cancelled Timer cannot be rescheduled, so a new
        // one is made on each start.
        cancelCountdown();
        countdownSeconds = 60;// 下标从60开始
        countdownTimer = new Timer();

        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's background thread, so it only posts a message
                // and leaves all view work to CountdownHandler.
                Message msg = Message.obtain();
                msg.what = 0;
                loginHandler.sendMessage(msg);
            }
        };

        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * 取消计时器
     */
    private void cancelCountdown() {
        // Cancelling the Timer also discards its scheduled task. The field is left set, and
        // calling cancel again on a cancelled Timer has no effect.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * 刷新显示
     */
    private static class CountdownHandler extends Handler {

        /**
         * The weak reference keeps queued tick messages from holding a destroyed fragment in
         * memory. A message is dropped if its fragment is gone or no longer attached to an
         * activity.
         */
        private final WeakReference<SnsLoginFragment> fragmentWeakReference;

        private CountdownHandler(SnsLoginFragment fragment) {
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SnsLoginFragment fragment = fragmentWeakReference.get();
            if(fragment == null){
                return;
            }
            Activity activity = fragment.getActivity();
            if(activity == null){
                return;
            }
            if (msg.what == 0) {
                // The decrement comes before the check, so the display runs from 59 down to 0 and
                // the switch to resend happens on the tick that would show -1.
                fragment.countdownSeconds--;
                if (fragment.countdownSeconds < 0) {
                    fragment.cancelCountdown();
                    fragment.setVerifyState("isReSendVerificationCode");// 重置为需要重新发送状态
                } else {
                    // The text is the remaining seconds followed directly by the wait-resend
                    // resource string, so for example 42 is shown with that string appended.
                    String textShow = String.format(Locale.CHINA, "%d%s", fragment.countdownSeconds, activity.getResources().getString(R.string.phone_verification_wait_resend));
                    fragment.sendCodeButton.setText(textShow);
                }
            }
        }
    }

    /**
     * 提交登录
     */
    private void submitLogin() {
        // Returns early when ClickDebouncer.isRapidClick reports a repeat tap. The network, phone
        // number and code are then checked in that order, and the first failure shows a toast and
        // stops.
        if(ClickDebouncer.isRapidClick()){
            return;
        }
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            showToastTip(R.string.net_not_work);
            return;
        }
        String phoneNumber = phoneEditText.getText().toString();
        String verCode = verCodeEditText.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            showToastTip(R.string.phone_verification_phone_is_not_null_title);
            return;
        }
        if (!SystemUtils2.isPhoneNumber(phoneNumber)) {
            showToastTip(R.string.phone_verification_need_correct_phone_number_title);
            return;
        }
        if (TextUtils.isEmpty(verCode)) {
            showToastTip(R.string.phone_verification_need_sms_code_title);
            return;
        }
        // 请求服务器数据
        if (smsTask != null) {
            // The pending send-code request is detached before it is cancelled, so its callback
            // cannot run after the login request replaces it.
            smsTask.setCallback(null);
            smsTask.cancel(true);
        }
        smsTask = new AccountLoginTask(getContext(), "login_phone_type");

        smsTask.putMobileAndCode(phoneNumber, verCode);
        smsCallback = new AccountLoginTask.ResultCallback() {
            @Override
            public void onResult(ApiResult webResult) {
                if (null == webResult) {
                    return;
                }
                if(!webResult.isSuccess()) {
                    showToastTip(webResult.getMessage());
                    return;
                }
                AppLoginListAccountResult accountResult = AppBasicProResult.convertFromWebResult(new AppLoginListAccountResult(), webResult);
                if(AppBasicProResult.isNormal(accountResult)){
                    // A normal response with no accounts returns silently. Exactly one account
                    // logs in directly through loginHelper with type 6. Two or more are passed,
                    // with the phone number, to SnsLoginListAccountActivity, which is started on
                    // the host activity with request code 3.
                    List<AppLoginListAccountModel> model = accountResult.getAppLoginListAccountModels();
                    if (null == model || model.isEmpty()) {
                        return;
                    }
                    if (model.size() == 1) {// 只有一个手机号码对应一个账号
                        selectedAccount = model.get(0);
                        loginHelper.loginWithAccount(selectedAccount, 6);
                    } else {// 一个手机号码对应多个账号
                        Intent intent = new Intent(context, SnsLoginListAccountActivity.class);
                        Bundle smsArgument = new Bundle();
                        smsArgument.putString("phone_number_key", phoneNumber);
                        // The raw ArrayList cast requires the list returned by
                        // getAppLoginListAccountModels to be an ArrayList at runtime, because
                        // putParcelableArrayList accepts only that type.
                        smsArgument.putParcelableArrayList("login_account_list", (ArrayList) model);
                        intent.putExtras(smsArgument);
                        ((Activity)context).startActivityForResult(intent, 3);
                        ActivityTransitions.applyPushLeftIn((Activity) context);
                    }
                }else{
                    // A result that is not normal counts as a failed mobile login and shows the
                    // server message, which showToastMessage skips if it is empty.
                    AnalyticsManager.getInstance().trackEvent(getContext(),"MobileLoginFail", "MobileLoginFail");
                    showToastTip(accountResult.getMsg());
                }
            }
        };
        smsTask.setCallback(smsCallback);
        smsTask.execute();
    }

    /**
     * 微信登陆
     */
    private void loginWechat() {
        // The target app is registered with the activity hijack guard before the hand-off. The
        // flag passed to startWxLogin is the value wxLoginReceiver later checks before continuing.
        SYLATOApplication.getInstance().getActivityHijackGuard().setListener(ThirdPartyApp.WECHAT);
        WxSsoHelper.startWxLogin(getContext(), "sns_login_wechat_flag");
        AnalyticsManager.getInstance().trackEvent(getContext(), "WechatLogin", "WeiXin");
    }

    /**
     * qq登陆
     */
    private void loginQq() {
        // Follows the same register, launch and track sequence as loginWechat, but launches
        // through SnsLoginNavigator.startSsoBind instead of WxSsoHelper.
        SYLATOApplication.getInstance().getActivityHijackGuard().setListener(ThirdPartyApp.QQ);
        SnsLoginNavigator.startSsoBind(getContext(), 1, null, null, true);
        AnalyticsManager.getInstance().trackEvent(getContext(), "QQLogin", "QQ");
    }

    /**
     * 微博登陆
     */
    private void loginWeibo() {
        // Uses startSsoLogin with false as its last argument, where loginQq calls startSsoBind
        // with true.
        SYLATOApplication.getInstance().getActivityHijackGuard().setListener(ThirdPartyApp.WEIBO);
        SnsLoginNavigator.startSsoLogin(getContext(), 1, null, null, false);
        AnalyticsManager.getInstance().trackEvent(getContext(), "WeiboLogin", "weibo");
    }

    /**
     * 协议页面
     */
    private void openAgreement() {
        // Both branches need a network connection, since each opens a web page.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            showToastTip(R.string.net_not_work);
            return;
        }

        // 开启用户协议网页
        if (useAgreementPage) {
            // The browser is started only when the fragment's context is an Activity; this intent
            // carries no NEW_TASK flag.
            String agreementUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getWl_user_agreement_url();
            Context context = getContext();
            if(context instanceof Activity){
                Intent intent = new Intent(context, WebBrowserBaseActivity.class);
                intent.putExtra("url", agreementUrl);
                context.startActivity(intent);
                ActivityTransitions.applyPushLeftInForContext(context);
            }
        } else {
            // Copies the host intent's url and its two display flags to the browser, then finishes
            // the host so the browser replaces this screen. NEW_TASK is added when the context is
            // not an Activity, because starting an activity from such a context requires it.
            Intent intent = getActivity().getIntent();
            if (intent == null) {
                return;
            }
            String url = intent.getStringExtra("url");
            Intent webIntent = new Intent(getContext(), WebBrowserBaseActivity.class);
            webIntent.putExtra("url", url);
            webIntent.putExtra("isSpecialAnim", intent.getBooleanExtra("isSpecialAnim", false));
            webIntent.putExtra("isMoreSetting", intent.getBooleanExtra("isMoreSetting", false));
            if (!(getContext() instanceof Activity)) {
                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            }
            getContext().startActivity(webIntent);
            if (getContext() instanceof Activity) {// Activity需要动画
                ActivityTransitions.applyPushLeftIn((Activity) getContext());
            }
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 is acted on. Request code 1 is the SSO login callback, 2 is the SYLATO
        // account screen and 3 is the account picker opened by submitLogin.
        if (resultCode == 1) {
            if (requestCode == 1) {// 接受登录回调
                if(loginHelper == null || data == null){
                    return;
                }
                // A missing loginRequestCode defaults to 4, which tells the next block to infer
                // the platform from pk.
                int loginRequestCode = data.getIntExtra("loginRequestCode", 4);
                String pk = data.getStringExtra("pk");
                // 未指定登录方式时根据pk判断
                if (loginRequestCode == 4 && !TextUtils.isEmpty(pk)) {
                    // Traced mapping: pk "400007" gives 3, and "400008" gives 5. Any other
                    // non-empty pk, including "100000", gives 1. An empty pk keeps 4.
                    if ("400007".equals(pk)) {
                        loginRequestCode = 3;
                    } else if ("100000".equals(pk) || !"400008".equals(pk)) {
                        loginRequestCode = 1;
                    } else {
                        loginRequestCode = 5;
                    }
                }
                // The platform name follows the code: 1 gives sina, 3 gives qq and 5 gives wechat.
                // Any other code, such as a 4 left unmapped, keeps the default sina.
                String loginPlatform = "sina";
                switch (loginRequestCode) {
                    case 1:
                        loginPlatform = "sina";
                        break;
                    case 3:
                        loginPlatform = "qq";
                        break;
                    case 5:
                        loginPlatform = "wechat";
                        break;
                }
                // The account key sent with the login is the host's getPhone value, or an empty
                // string when there is no GuideView host.
                String accountPK = "";
                if(loginListener != null){
                    accountPK = loginListener.getPhone();
                }
                loginHelper.login(getContext(), loginPlatform, loginRequestCode, accountPK);
            } else if (requestCode == 2) {// ZAKER账号登录返回
                // Both the SYLATO account screen and the account picker close this screen with
                // result 1 once they return result 1, but only when a GuideView host is attached.
                if(loginListener != null){
                    finishWithResult();
                }
            } else if (requestCode == 3) {
                if(loginListener != null){
                    finishWithResult();
                }
            }

        }
    }

    /**
     * 展示Toast
     * @param resourceID 文字ID
     */
    @Override
    protected void showToastTip(int resourceID){
        // Resolves the string resource and passes it to showToastMessage, which skips empty text.
        String toastInfoString = this.getResources().getString(resourceID);
        showToastMessage(getContext(), toastInfoString);
    }

    /**
     * toast提醒
     * @param context 上下文容器
     * @param message toast消息
     */
    private void showToastMessage(Context context, String message) {
        // Server messages may be null or empty; TextUtils.isEmpty covers both cases, so no blank
        // toast appears.
        if(TextUtils.isEmpty(message)){
            return;
        }
        DialogUtils.showToast(message, Gravity.BOTTOM, context);
    }

    /**
     * 扩展响应view区域
     * @param targetView 目标
     * @param top 向上扩展
     * @param bottom 向下扩展
     * @param left 向左扩展
     * @param right 向右扩展
     */
    public void expandTouchArea(View targetView, final int top, final int bottom, final int left, final int right) {

        // Posting to the parent defers the work until after layout, when getHitRect returns real
        // bounds. The rect then grows by each margin: a hit rect from 100,100 to 140,140 with 40
        // on each side becomes 60,60 to 180,180. A View holds only one TouchDelegate, so each call
        // replaces whatever delegate the parent already had.
        touchDelegateRunnable = new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                targetView.setEnabled(true);
                targetView.getHitRect(rect);

                rect.top -= top;
                rect.bottom += bottom;
                rect.left -= left;
                rect.right += right;

                touchDelegate = new TouchDelegate(rect, targetView);
                if (View.class.isInstance(targetView.getParent())) {
                    ((View) targetView.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        };

        ((View) targetView.getParent()).post(touchDelegateRunnable);
    }

    /**
     * 带回结果并关闭界面
     */
    private void finishWithResult(){
        // Returns the host's own launch intent as data with result code 1, the code
        // onActivityResult acts on. The push-right-out transition is applied after finish.
        getActivity().setResult(1, getActivity().getIntent());
        getActivity().finish();
        ActivityTransitions.applyPushRightOut(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown runs in this order: the timer and task are stopped so no more ticks are posted,
        // then the pending request is detached and cancelled so its callback cannot reach this
        // fragment, and finally the receiver registered in onCreate is removed.
        if (touchDelegate != null) {
            touchDelegate = null;
        }
        if (touchDelegateRunnable != null) {
            touchDelegateRunnable = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if(countdownTask != null){
            countdownTask.cancel();
            countdownTask = null;
        }
        if (smsTask != null) {
            smsTask.setCallback(null);
            smsTask.cancel(true);
            smsTask = null;
        }
        if (smsCallback != null) {
            smsCallback = null;
        }
        unregisterWxReceiver();
    }

    /**
     * 登录结果回调
     */
    @Override
    public void onResult(int code, int platform, int loginType, String errorCode, String pk) {
        // Without a GuideView host the result is dropped and nothing is tracked. Otherwise the
        // MobileLoginSuccess event is logged for each forwarded result, and the host displays it.
        if (loginListener != null) {
            AnalyticsManager.getInstance().trackEvent(getContext(), "MobileLoginSuccess", "MobileLoginSuccess");
            loginListener.showLoginResult(code, platform, loginType, errorCode, pk);
        }
    }

    /**
     * The failure, cancel, start and handled notifications from SnsLoginController are empty here,
     * so they have no effect on this screen.
     */
    @Override
    public void onFailure(int code) {

    }

    @Override
    public void onCancel(int code) {

    }

    @Override
    public void onStart2(int code) {

    }

    @Override
    public void onHandled(int code) {

    }
}
