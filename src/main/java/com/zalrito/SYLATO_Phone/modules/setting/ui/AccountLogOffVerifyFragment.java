/*
 * Collects an SMS code for the phone number passed to newInstance and, after a confirmation
 * dialog, hands the code to the presenter. Tapping the verify button validates the shown number
 * and runs an AccountBindTask of the SMS type. It then puts the button into a 60-second waiting
 * state driven by a CountdownHandler. A finished CountdownFinishedEvent passed to
 * onEventMainThread switches the button to the resend state. Typing recolours the underline and
 * enables submit once more than three characters are entered. The dialog's yes button calls
 * requestCode, which checks connectivity and a non-empty code before calling confirmLogOff.
 * onDestroyView cancels any pending countdown.
 */
package com.zalrito.SYLATO_Phone.modules.setting.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.modules.setting.CountdownHandler;
import com.zalrito.SYLATO_Phone.modules.setting.LogOffPresenter;
import com.zalrito.SYLATO_Phone.modules.setting.event.CountdownFinishedEvent;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.sns.guide.AccountBindTask;
import com.zalrito.SYLATO_Phone.view.sns.guide.RoundBackgroundUtils;

public class AccountLogOffVerifyFragment extends BaseContentFragment {
    private LogOffPresenter listener;
    /**
     * Both are replaced on each valid verify tap; only the latest task and callback stay
     * referenced by the fragment.
     */
    private AccountBindTask smsTask;
    private AccountBindTask.BindResultListener smsCallback;
    @NonNull
    private View verLine;
    @NonNull
    private TextView phoneTxt;
    @NonNull
    private TextView submitBtn;
    @NonNull
    private TextView verifyBtn;
    @NonNull
    private EditText codeInput;
    private String state = "isNone";//验证码按钮发送状态
    /**
     * Created on the first waiting state and reused for later ones. onDestroyView sets it back to
     * null.
     */
    private CountdownHandler countDown;

    /**
     * The number is shown in phoneTxt and read back from there in sendVerificationCode, so it is
     * the number the SMS request uses.
     */
    public static AccountLogOffVerifyFragment newInstance(String mobileNum) {
        AccountLogOffVerifyFragment accountLogOffVerifyFragment = new AccountLogOffVerifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_MOBILE", mobileNum);
        accountLogOffVerifyFragment.setArguments(bundle);
        return accountLogOffVerifyFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_account_log_off_verify, container, false);
        bindViews(fragmentView);
        return fragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsManager.getInstance().trackEvent(view.getContext(), "AccountEndGetCodeShow", "");
    }

    @Override
    public void onDestroyView() {
        // Pending messages on the handler are removed before the reference is dropped. The handler
        // was built with verifyBtn, so leftover ticks must not outlive the view.
        cancelCountDown();
        countDown = null;
        super.onDestroyView();
    }

    private void bindViews(@NonNull View rootView) {
        verLine = rootView.findViewById(R.id.account_bind_ver_line);
        phoneTxt = rootView.findViewById(R.id.log_off_verify_phone_txt);
        codeInput = rootView.findViewById(R.id.account_bind_ver_et);
        submitBtn = rootView.findViewById(R.id.account_bind_tel_submit);
        verifyBtn = rootView.findViewById(R.id.account_bind_tel_ver_bt);

        Bundle mBundle = getArguments();
        if (mBundle != null) {
            final String mobileNum = mBundle.getString("KEY_MOBILE");
            phoneTxt.setText(mobileNum);
        }

        // Moves the state from "isNone" to the first sendable state. This runs inside
        // onCreateView, where the fragment already has a context.
        updateVerifyState("isSendVerificationCode");
        codeInput.addTextChangedListener(codeWatcher);
        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerificationCode();
                AnalyticsManager.getInstance().trackEvent(v.getContext(), "AccountEndGetCodeClick", "");
            }
        });

        RoundBackgroundUtils.setRoundBackground(rootView.getContext(), submitBtn, getResources().getDimension(R.dimen.phone_verification_button_bg_corner), R.color.sns_login_tel_submit_color_nom, R.color.sns_login_tel_submit_color_nom);
        // Submit stays disabled until updateSubmitState sees more than three characters.
        submitBtn.setEnabled(false);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is read when submit is tapped, so edits made while the dialog is open
                // are not sent.
                final String code = codeInput.getText().toString();
                showConfirmDialog(code);
                AnalyticsManager.getInstance().trackEvent(v.getContext(), "AccountEndGetCodeNextClick", "");
            }
        });
    }

    /**
     * Every call cancels a running countdown before storing the new state, and only the waiting
     * state starts a new one. An unknown value just cancels and stores it. Without a context,
     * neither the state nor the countdown changes.
     */
    private void updateVerifyState(String subState){
        final Context context = this.getContext();
        if (context == null) {
            return;
        }
        cancelCountDown();
        state = subState;

        switch (state) {
            case "isSendVerificationCode":
                verifyBtn.setEnabled(true);
                verifyBtn.setTextColor(getResources().getColor(R.color.white));
                verifyBtn.setText(getResources().getString(R.string.phone_verification_get_sms_code));
                RoundBackgroundUtils.setRoundBackground(context, verifyBtn, getResources().getDimension(R.dimen.phone_verification_button_bg_corner), R.color.sns_login_ver_btn_bg_color, R.color.sns_login_ver_btn_bg_color);
                break;
            // Disabling the button prevents a second SMS request while the countdown runs. The
            // button text is not set here.
            case "isWaitReSendVerificationCode":
                verifyBtn.setEnabled(false);
                verifyBtn.setTextColor(getResources().getColor(R.color.sns_login_ver_re_color));
                RoundBackgroundUtils.setRoundBackground(context, verifyBtn, getResources().getDimension(R.dimen.phone_verification_button_bg_corner), R.color.sns_login_ver_re_bg_color, R.color.sns_login_ver_re_bg_color);
                startCountDown();
                break;
            case "isReSendVerificationCode":
                verifyBtn.setEnabled(true);
                verifyBtn.setText(getResources().getString(R.string.phone_verification_resend));
                verifyBtn.setTextColor(getResources().getColor(R.color.background_color));
                RoundBackgroundUtils.setRoundBackground(context, verifyBtn, getResources().getDimension(R.dimen.phone_verification_button_bg_corner), R.color.sns_login_ver_btn_bg_color, R.color.sns_login_ver_btn_bg_color);
                break;
            default:
                break;
        }
    }

    private void cancelCountDown(){
        if (countDown != null) {
            countDown.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The remaining time is reset to 60 on every start, so a reused handler counts down again from
     * the full 60 seconds after a resend.
     */
    private void startCountDown(){
        if (countDown == null) {
            countDown = new CountdownHandler(verifyBtn, this.getString(R.string.account_manager_log_off_phone_verification_wait_resend), getResources().getString(R.string.phone_verification_resend), 60);
        }
        countDown.setRemainingSeconds(60);
        countDown.scheduleTick();
    }

    /**
     * Only a finished event changes the state. Going through updateVerifyState also cancels any
     * remaining handler messages.
     */
    public void onEventMainThread(CountdownFinishedEvent event) {
        if (event.getFinished()) {
            updateVerifyState("isReSendVerificationCode");
        }
    }

    public void setListener(LogOffPresenter listener) {
        this.listener = listener;
    }

    /**
     * The dialog is shown through the child fragment manager. Only yes sends the code; no and
     * close both log the same cancel event.
     */
    private void showConfirmDialog(final String code){
        final Context context = this.getContext();
        if (context == null) {
            return;
        }

        String title = context.getString(R.string.account_manager_log_off_confirm_dialog_title);
        String message = context.getString(R.string.account_manager_log_off_confirm_dialog_message);

        YesNoDialogFragment logOffConfirmDialog = new YesNoDialogFragment();
        logOffConfirmDialog.setListener(new YesNoDialogFragment.OnYesNoClickListener() {
            @Override
            public void onYesButtonClick(View view) {
                requestCode(code);
                AnalyticsManager.getInstance().trackEvent(view.getContext(), "AccountEndLetterReDefineClick", "");
            }

            @Override
            public void onNoButtonClick(View view) {
                AnalyticsManager.getInstance().trackEvent(view.getContext(), "AccountEndLetterReCancelClick", "");
            }

            @Override
            public void onCloseButtonClick(View view) {
                AnalyticsManager.getInstance().trackEvent(view.getContext(), "AccountEndLetterReCancelClick", "");
            }
        });

        logOffConfirmDialog.setTitleString(title);
        logOffConfirmDialog.setMessageString(message);
        logOffConfirmDialog.setShowTitle(true);
        logOffConfirmDialog.show(getChildFragmentManager(), YesNoDialogFragment.YES_NO_DIALOG_TAG);
        AnalyticsManager.getInstance().trackEvent(context, "AccountEndLetterReWindowShow", "");
    }

    /**
     * The order of checks matters. Offline shows a toast even for an empty code, and the network
     * check is skipped when there is no context. An empty code or a missing listener ends
     * silently.
     */
    private void requestCode(String code) {
        if (getContext() != null && !NetworkUtils.isNetworkConnected(getContext())) {
            this.showToastTip(R.string.net_not_work);
            return;
        }

        if (TextUtils.isEmpty(code)) {
            return;
        }

        if (listener != null) {
            listener.confirmLogOff(code);
        }
    }


    /**
     * Empty and malformed numbers both show the same toast and start no countdown. The format
     * check is SystemUtils2.isPhoneNumber.
     */
    private void sendVerificationCode() {
        final Context context = this.getContext();
        if (context == null) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected(context)) {
            this.showToastTip(R.string.net_not_work);
            return;
        }

        final String phone = phoneTxt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            this.showToastTip(R.string.phone_verification_need_correct_phone_number_title);
            return;
        }

        if (!SystemUtils2.isPhoneNumber(phone)) {
            this.showToastTip(R.string.phone_verification_need_correct_phone_number_title);
            return;
        }

        // The callback only reports failures, as a bottom toast; success and a null result change
        // nothing. The waiting state below is entered right after execute, not when the result
        // arrives, so the countdown runs even if the request later fails.
        smsTask = new AccountBindTask(context, "get_sms_code_type");
        smsTask.setPhoneNumber(phone);
        smsCallback = new AccountBindTask.BindResultListener() {
            @Override
            public void onResult(ApiResult result) {
                if (result == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    DialogUtils.showToast(result.getMessage(), Gravity.BOTTOM, context);
                }
            }
        };

        smsTask.setResultListener(smsCallback);
        smsTask.execute();
        updateVerifyState("isWaitReSendVerificationCode");
    }

    /**
     * The local named phone holds the verification code text. Example: an empty field gives the
     * grey underline; "123" colours the line but keeps submit disabled; "1234" enables submit with
     * the active background.
     */
    private void updateSubmitState(){
        final Context context = this.getContext();
        if (context == null) {
            return;
        }

        final String phone = codeInput.getText().toString();
        if (phone.length() > 0) {
            verLine.setBackgroundColor(getResources().getColor(R.color.sns_login_account_info_color));
        } else {
            verLine.setBackgroundColor(getResources().getColor(R.color.sns_login_ver_re_bg_color));
        }

        if (phone.length() > 3) {
            RoundBackgroundUtils.setRoundBackground(context, submitBtn, getResources().getDimension(R.dimen.phone_verification_button_bg_corner), R.color.sns_login_ver_btn_bg_color, R.color.sns_login_ver_btn_bg_color);
            submitBtn.setEnabled(true);
        } else {
            submitBtn.setEnabled(false);
            RoundBackgroundUtils.setRoundBackground(context, submitBtn, getResources().getDimension(R.dimen.phone_verification_button_bg_corner), R.color.sns_login_tel_submit_color_nom, R.color.sns_login_tel_submit_color_nom);
        }
    }

    /**
     * Initialised with the fragment instance, so it already exists when bindViews registers it.
     * Only onTextChanged does any work.
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
