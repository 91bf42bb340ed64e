/*
 * Shows a non-cancelable dialog that binds a phone number to the signed-in account with an SMS
 * code. onCreateView wires the views and fills the title, default number and note, either from a
 * model passed in beforehand or from a MobileCheckTask. Each edit of the number decides whether
 * the send-code button is enabled. Sending a code starts an AccountBindTask and a 60-second
 * countdown, where a Timer thread ticks into CountdownHandler on the UI thread. Binding runs a
 * second AccountBindTask; on success the number is written into the stored user records, or an
 * account-list screen opens and a later NameEvent from EventBus completes the binding. onDetach
 * tears down tasks, the timer, the listener and the EventBus registration, and dismisses the
 * dialog.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FixedDialogFragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.NameEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.AppLoginListAccountModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BindingPhoneGuideNoteResult;
import com.zalrito.SYLATO_Phone.model.apimodel.ChangeMobileBindInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebBindingPhoneNumberModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLoginListAccountResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogHelper;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.share.PostActionTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.sylato.support.util.KeyboardUtils;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The bindingTask field holds whichever request was started last, either the SMS request or the
 * bind request, so starting one drops the reference to the other and releaseTasks can cancel only
 * the latest. buttonState is the single source for how the send-code button behaves.
 */
public class UserBindingPhoneFragment extends FixedDialogFragment {
    /**
     * Notified once from releaseTasks with the final bindSucceeded value, whether the dialog
     * closed after a successful bind or was closed without one.
     */
    public interface OnBindingResultListener{
        void onResult(boolean bindSucceeded);
    }

    private TextView sendCodeButton;
    private TextView titleText;
    private TextView headerNote,footerNote;
    private ImageButton closeButton;
    private ImageButton cleanPhoneButton;
    private Button bindButton;
    private EditText phoneEdit,smsCodeEdit;
    private Timer countdownTimer;
    /**
     * Seconds left before a resend is allowed. startCountdown sets it to 60 and each handler tick
     * decrements it; a value below zero ends the countdown.
     */
    private int countdownSeconds;
    /**
     * One of the state strings handled in updateButtonState. "isNone" matches no case and lasts
     * only until onCreateView sets the disabled state.
     */
    private String buttonState = "isNone";
    private WebBindingPhoneNumberModel bindingPhoneModel;
    /**
     * Tracked separately from the model so that passing null turns the preset model off without
     * clearing an earlier one; loadGuideNote checks this flag first.
     */
    private boolean hasBindingPhoneModel = false;
    private MobileCheckTask guideNoteTask;
    private AccountBindTask bindingTask;
    private CountdownHandler handler;
    /**
     * Set on each bind click and read again in onEventMainThread, so the number saved after the
     * account-list screen is the one submitted, not whatever the field holds later.
     */
    private String phoneNumber;
    private OnBindingResultListener bindingListener;
    private AccountBindTask.BindResultListener bindingCallback;
    /**
     * Only onBindSuccess sets this to true and onBindFailed sets it back; releaseTasks reports it
     * to the listener.
     */
    private boolean bindSucceeded = false;
    private TouchDelegate touchDelegate;
    private Runnable expandTouchRunnable;

    /**
     * The arguments are kept and later handed to PostActionTask in finishWithResult; without
     * arguments, success just closes the dialog.
     */
    public static UserBindingPhoneFragment newInstance(Bundle args) {
        UserBindingPhoneFragment phoneFragment = new UserBindingPhoneFragment();
        phoneFragment.setArguments(args);
        return phoneFragment;
    }

    /**
     * Must be called before the view is created, because loadGuideNote reads the model only once,
     * in onCreateView. A model with no guide note leaves the view at its layout defaults and makes
     * no network request.
     */
    public void setBindingPhoneModel(@Nullable WebBindingPhoneNumberModel bindingPhoneModel) {
        if (bindingPhoneModel == null) {
            this.hasBindingPhoneModel = false;
        } else {
            this.hasBindingPhoneModel = true;
            this.bindingPhoneModel = bindingPhoneModel;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog title bar and uses the theme-dependent dialog style from ThemeManager.
        setStyle(DialogFragment.STYLE_NO_TITLE, ThemeManager.getDialogThemeStyle());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.sns_user_binding_phone, container, false);
        DialogHelper.removeWindowBackground(this);
        DialogHelper.setRoundedBackground(getContext(), v, getResources().getDimensionPixelOffset(R.dimen.hot_feedback_bg_radius));
        // Back presses and outside touches cannot close the dialog, so the close button's onDetach
        // path is the only way out from the user's side.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        titleText = v.findViewById(R.id.bindin_phone_title);
        bindButton = v.findViewById(R.id.sns_phone_bind_btn);
        sendCodeButton = v.findViewById(R.id.sns_phone_verification_btn);
        phoneEdit = v.findViewById(R.id.sns_binding_phone_et);
        smsCodeEdit = v.findViewById(R.id.phone_verification_sms_code);
        headerNote = v.findViewById(R.id.sns_binding_header_note);
        footerNote = v.findViewById(R.id.sns_binding_footer_note);
        closeButton = v.findViewById(R.id.close_binding);
        cleanPhoneButton = v.findViewById(R.id.clean_phone_button);
        cleanPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText(null);
                focusPhoneInput();
            }
        });
        // The values are raw pixels added to each side of the close button's hit rectangle, so a
        // 20x20 button gets an 80x80 touch area.
        expandTouchArea(closeButton, 30, 30, 30, 30);
        // Starts disabled; the later updateCleanButton call in setupSendCodeButton re-evaluates
        // whatever text the field already holds.
        updateButtonState("isSMSCodeBtnDisable");
        setupBindButton();
        setupSendCodeButton();
        setupCloseButton();
        // A default number that loadGuideNote sets synchronously just below also passes through
        // this watcher.
        phoneEdit.addTextChangedListener(this.phoneTextWatcher);
        // With no preset model this starts a network request whose result arrives later and may
        // overwrite the title, number and notes.
        this.loadGuideNote();
        // Created on this (main) thread, so its messages, which are sent from the Timer thread,
        // are handled on the UI thread. It has to exist before any countdown starts, because the
        // timer task dereferences it.
        handler = new CountdownHandler(this);
        focusPhoneInput();
        // Needed so the NameEvent raised after the account-list screen reaches onEventMainThread.
        this.registerEventBus();
        return v;
    }

    /**
     * Called at startup and after the clear button empties the field. ADJUST_RESIZE makes the
     * dialog window shrink above the soft keyboard instead of being covered by it.
     */
    private void focusPhoneInput() {
        if (phoneEdit == null) {
            return;
        }
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        phoneEdit.requestFocus();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * The work is posted to the parent view so it runs after layout, when getHitRect returns real
     * bounds. The runnable is kept in a field only so releaseTasks can drop it. A parent holds a
     * single TouchDelegate, so a second call for a sibling replaces the first.
     */
    public void expandTouchArea(final View viewToExpand, final int top, final int bottom, final int left, final int right) {
        expandTouchRunnable = new Runnable() {
            @Override
            public void run() {
                Rect bonds = new Rect();
                viewToExpand.setEnabled(true);
                // The hit rect is in the parent's coordinates. For bounds (100,10)-(140,50) and 30
                // on every side, the delegate area becomes (70,-20)-(170,80).
                viewToExpand.getHitRect(bonds);
                bonds.top -= top;
                bonds.bottom += bottom;
                bonds.left -= left;
                bonds.right += right;
                touchDelegate = new TouchDelegate(bonds, viewToExpand);
                if (View.class.isInstance(viewToExpand.getParent())) {
                    ((View) viewToExpand.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        };
        ((View) viewToExpand.getParent()).post(expandTouchRunnable);
    }

    /**
     * A preset model suppresses the network request completely, even when its guide note is null.
     */
    private void loadGuideNote() {
        if (this.hasBindingPhoneModel && this.bindingPhoneModel != null) {
            BindingPhoneGuideNoteResult noteResult = this.bindingPhoneModel.getGuideNoteResult();
            if (noteResult != null) {
                this.applyGuideNote(noteResult);
            }
        } else {
            this.requestGuideNote();
        }
    }

    /**
     * The callback fills the dialog only when a result is present; toast and mobile-bound
     * notifications are ignored here.
     */
    private void requestGuideNote() {
        AnalyticsManager.getInstance().trackEvent(this.getContext(), "BindingMobileRequest", "BindingMobileRequest");
        guideNoteTask = new MobileCheckTask(this.getContext(), "get_binding_guide_msg_key");
        guideNoteTask.setCallback(new MobileCheckTask.MobileCheckCallback() {
            @Override
            public void onGuideNote(BindingPhoneGuideNoteResult result) {
                if (result == null) {
                    return;
                }
                applyGuideNote(result);
            }

            @Override
            public void onToast(String message) {

            }

            @Override
            public void onMobileBound(String mobile) {

            }
        });
        guideNoteTask.execute();
    }

    /**
     * Only non-empty fields change the UI, so an empty title or number keeps the layout defaults.
     * Setting the number here goes through phoneTextWatcher, which enables the send button when
     * the number is valid.
     */
    private void applyGuideNote(BindingPhoneGuideNoteResult result) {
        // Guards against results that arrive before the views are bound.
        if(this.titleText==null||this.headerNote==null||this.footerNote==null||this.phoneEdit==null){
            return;
        }
        String titleStr = result.getTitle();
        String phoneNumStr = result.getDefaultMobile();
        String headerNoteStr = result.getHeaderParagraph();
        String footerNoteStr = result.getFooterParagraph();
        String placeholderStr = result.getFooterPlaceholder();
        String footerLinkStr = result.getFooterLink();
        if (!TextUtils.isEmpty(titleStr)) {
            this.titleText.setText(titleStr);
        }
        if (!TextUtils.isEmpty(phoneNumStr)) {
            this.phoneEdit.setText(phoneNumStr);
        }
        // The footer wins over the header; if both are empty, the visibility of both notes stays
        // as it was.
        if (!TextUtils.isEmpty(footerNoteStr)) {
            this.footerNote.setVisibility(View.VISIBLE);
            this.headerNote.setVisibility(View.GONE);
            this.setFooterLink(footerNoteStr, placeholderStr, footerLinkStr);
        } else if (!TextUtils.isEmpty(headerNoteStr)) {
            this.footerNote.setVisibility(View.GONE);
            this.headerNote.setVisibility(View.VISIBLE);
            this.headerNote.setText(headerNoteStr);
        }
    }

    /**
     * Example: the footer "Read <{footer_placeholder}> now" with the placeholder "terms" becomes
     * "Read terms now". "terms" is colored from index 5 to 10, and a tap anywhere on the footer
     * opens the link. If any of the three strings is empty, nothing changes.
     */
    private void setFooterLink(String footerNoteStr, String placeholderStr, final String footerLinkStr) {
        if (TextUtils.isEmpty(footerNoteStr) || TextUtils.isEmpty(placeholderStr) || TextUtils.isEmpty(footerLinkStr)) {
            return;
        }
        // applyGuideNote makes the footer visible before calling this, so the check passes on that
        // path.
        if(this.footerNote==null||this.footerNote.getVisibility()!=View.VISIBLE) {
            return;
        }
        String linkTitle = "<{footer_placeholder}>";
        String linkStr = footerNoteStr.replace(linkTitle, placeholderStr);
        SpannableString spanString = new SpannableString(linkStr);
        // indexOf finds the first occurrence, so if the placeholder text also appears earlier in
        // the note, that earlier copy is the one colored.
        int start = linkStr.indexOf(placeholderStr);
        if (start >= 0) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.binding_phone_guide_link_color));
            spanString.setSpan(colorSpan, start, start + placeholderStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        this.footerNote.setText(spanString);
        // The listener is on the whole TextView, not only on the colored span.
        this.footerNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBindingPhoneFragment.this.openUrl(footerLinkStr);
            }
        });
    }

    /**
     * With no network, a toast is shown and nothing opens. The URL goes to the browser activity in
     * the "url" extra.
     */
    private void openUrl(String url) {
        if (url == null) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(this.getContext())) {
            this.showToastRes(R.string.net_not_work);
            return;
        }
        Intent intent = new Intent(this.getContext(), WebBrowserBaseActivity.class);
        intent.putExtra("url", url);
        this.getContext().startActivity(intent);
        // The slide-in transition needs an Activity, so it is skipped for any other context.
        if(this.getContext() instanceof Activity) {
            ActivityTransitions.applyPushLeftIn((Activity) this.getContext());
        }
    }

    /**
     * onTextChanged fires on every edit, including programmatic setText, and each time re-derives
     * both the clear button and the send-code button state.
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            UserBindingPhoneFragment.this.updateCleanButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The clear button shows whenever there is any text. The send-code button is enabled only when
     * SystemUtils2.isPhoneNumber accepts the text.
     */
    private void updateCleanButton() {
        String phoneNumber = this.phoneEdit.getText().toString();
        if (phoneNumber.length() > 0) {
            this.cleanPhoneButton.setVisibility(View.VISIBLE);
        } else {
            this.cleanPhoneButton.setVisibility(View.GONE);
        }
        // Because updateButtonState cancels the countdown first, editing the number while a resend
        // countdown runs stops it and the button returns to "get code" or disabled.
        if(SystemUtils2.isPhoneNumber(phoneNumber)){
            updateButtonState("isSMSCodeBtnEnable");
        }else{
            updateButtonState("isSMSCodeBtnDisable");
        }
    }

    /**
     * Every state change cancels any running countdown first; only the waiting state starts a new
     * one. Each case rebuilds the background drawable rather than reusing one.
     */
    private void updateButtonState(String buttonState) {
        cancelCountdown();
        this.buttonState = buttonState;
        int disabledStateColorId = R.color.phone_verification_button_disable_bg_color;
        switch (this.buttonState) {
            case "isSMSCodeBtnEnable":
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(getResources().getString(R.string.phone_verification_get_sms_code));
                setButtonBackground(sendCodeButton, R.color.phone_verification_sms_code_enable_color, R.color.phone_verification_sms_code_pressed_color);
                break;
            case "isSendVerificationCode":
                phoneEdit.setEnabled(true);
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(getResources().getString(R.string.phone_verification_get_sms_code));
                setButtonBackground(sendCodeButton, R.color.phone_verification_sms_code_enable_color, R.color.phone_verification_sms_code_pressed_color);
                break;
            case "isReSendVerificationCode":
                phoneEdit.setEnabled(true);
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(getResources().getString(R.string.phone_verification_resend));
                setButtonBackground(sendCodeButton, R.color.phone_verification_sms_code_enable_color, R.color.phone_verification_sms_code_pressed_color);
                break;
            // The text is left as it is here; the first timer tick, which fires at once, replaces
            // it with the seconds remaining.
            case "isWaitReSendVerificationCode":
                setButtonBackground(sendCodeButton, disabledStateColorId, disabledStateColorId);
                this.sendCodeButton.setEnabled(false);
                this.startCountdown();
                break;
            // Only this state also repaints the bind button; the other states leave its background
            // alone.
            case "isSMSCodeBtnDisable":
                this.sendCodeButton.setEnabled(false);
                sendCodeButton.setText(getResources().getString(R.string.phone_verification_get_sms_code));
                setButtonBackground(sendCodeButton, disabledStateColorId, disabledStateColorId);
                setButtonBackground(bindButton, R.color.phone_vertification_btn_color, R.color.phone_vertification_btn_color);
                break;
        }
    }

    private void setButtonBackground(View button, int backgroundColorResId, int pressedColorResId) {
        ViewCompat.setBackground(button, this.createButtonBackground(backgroundColorResId, pressedColorResId));
    }

    /**
     * Builds a rounded StateListDrawable from two color resources. The corner radius comes from a
     * dimension resource and is the same on all four corners.
     */
    private Drawable createButtonBackground(int bgColorResId, int pressedColorResId) {
        float radius = getResources().getDimension(R.dimen.phone_verification_button_bg_corner);
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners,
        // starting at the top-left and going clockwise.
        float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        StateListDrawable drawable = new StateListDrawable();
        Drawable normalDrawable = this.createRoundRectDrawable(radii, bgColorResId);
        Drawable pressedDrawable = this.createRoundRectDrawable(radii, pressedColorResId);
        // StateListDrawable uses the first matching entry. The normal shape matches only when the
        // button is not focused, not selected and not pressed; the pressed shape matches any
        // pressed state.
        drawable.addState(new int[]{-android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed}, normalDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        return drawable;
    }

    private Drawable createRoundRectDrawable(float[] radii, int bgColorResId) {
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        drawable.getPaint().setColor(this.getColorValue(bgColorResId));
        return drawable;
    }

    private int getColorValue(int colorId) {
        return getResources().getColor(colorId);
    }


    /**
     * Clicks are accepted only with a network connection, in a sending-allowed state and with a
     * valid number. The request result shows only failures; success gives no message, because the
     * countdown has already started.
     */
    private void setupSendCodeButton() {
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取短信验证码点击统计
                AnalyticsManager.getInstance().trackEvent(UserBindingPhoneFragment.this.getContext(), "GetVerificationCode", "GetVerificationCode");
                if (!NetworkUtils.isNetworkConnected(getActivity())) {
                    showToastRes(R.string.net_not_work);
                    return;
                }
                // Filters clicks in the waiting and disabled states, which can still arrive, for
                // example before setEnabled has taken effect.
                if (!(UserBindingPhoneFragment.this.buttonState.equals("isSendVerificationCode")
                        || UserBindingPhoneFragment.this.buttonState.equals("isReSendVerificationCode")
                        || UserBindingPhoneFragment.this.buttonState.equals("isSMSCodeBtnEnable"))) {
                    return;
                }

                Editable editable = UserBindingPhoneFragment.this.phoneEdit.getEditableText();
                String phoneNumber = editable.toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    showToastRes(R.string.phone_verification_need_correct_phone_number_title);
                } else if (!SystemUtils2.isPhoneNumber(phoneNumber)) {
                    showToastRes(R.string.phone_verification_need_correct_phone_number_title);
                } else {
                    // Requests an SMS code for the number; the same task class with
                    // "account_bind_type" performs the actual binding.
                    bindingTask = new AccountBindTask(UserBindingPhoneFragment.this.getContext(), "get_sms_code_type");
                    bindingTask.setPhoneNumber(phoneNumber);
                    bindingCallback = new AccountBindTask.BindResultListener() {
                        @Override
                        public void onResult(ApiResult apiResult) {
                            if (apiResult == null) {
                                return;
                            }
                            if (!apiResult.isSuccess()) {
                                showMessage(getContext(), apiResult.getMessage());
                            }
                        }
                    };
                    bindingTask.setResultListener(bindingCallback);
                    bindingTask.execute();
                    // The countdown starts right after the request is sent, not when it returns,
                    // so a failed request still blocks resending for 60 seconds.
                    updateButtonState("isWaitReSendVerificationCode");
                }
            }
        });
        // Syncs the clear and send buttons with the current text, since the watcher is not
        // registered yet at this point.
        updateCleanButton();
    }

    /**
     * Ticks start immediately and then repeat every second. The first tick shows 59, and the tick
     * that takes the value to -1, about 60 seconds in, switches the button to "resend".
     */
    private void startCountdown() {
        cancelCountdown();
        countdownSeconds = 60;
        countdownTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 0;
                // TimerTask runs on the Timer's own thread, so UI work is handed to the handler
                // with what 0, the only code it handles.
                handler.sendMessage(message);
            }
        };
        countdownTimer.schedule(task, 0, 1000);
    }

    /**
     * The field is not cleared; calling cancel again on an already cancelled Timer has no effect.
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Checks, in order, debounce, network, empty number, valid number and empty code, with a
     * distinct toast for each, before sending the bind request.
     */
    private void setupBindButton() {
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops repeated taps within ClickDebouncer's window so that only one bind request
                // starts.
                if (ClickDebouncer.isRapidClick()) {
                    return;
                }
                if (!NetworkUtils.isNetworkConnected(getActivity())) {
                    showToastRes(R.string.net_not_work);
                    return;
                }
                phoneNumber = phoneEdit.getText().toString();
                String smsCode = smsCodeEdit.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    showToastRes(R.string.phone_verification_phone_is_not_null_title);
                    return;
                }
                if (!SystemUtils2.isPhoneNumber(phoneNumber)) {
                    showToastRes(R.string.phone_verification_need_correct_phone_number_title);
                    return;
                }
                if (TextUtils.isEmpty(smsCode)) {
                    showToastRes(R.string.phone_verification_need_sms_code_title);
                    return;
                }
                AnalyticsManager.getInstance().trackEvent(UserBindingPhoneFragment.this.getContext(), "BindingMobileSubmit", "BindingMobileSubmit");
                bindingTask = new AccountBindTask(UserBindingPhoneFragment.this.getContext(), "account_bind_type");
                //请求绑定账户信息
                bindingTask.setSmsCodeParams(phoneNumber, smsCode);
                bindingCallback = new AccountBindTask.BindResultListener() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        if (apiResult == null) {
                            return;
                        }
                        if (!apiResult.isSuccess()) {
                            onBindFailed(apiResult.getMessage());
                            return;
                        }
                        // Even a successful ApiResult can carry a business-level failure; isNormal
                        // checks the converted result, and the server message is then shown.
                        AppLoginListAccountResult appLoginListAccountResult = AppBasicProResult.convertFromWebResult(new AppLoginListAccountResult(), apiResult);
                        if (!AppBasicProResult.isNormal(appLoginListAccountResult)) {
                            DialogUtils.showToast(appLoginListAccountResult.getMsg(), Gravity.BOTTOM, getContext());
                        } else {
                            List<AppLoginListAccountModel> appLoginListAccountModels = appLoginListAccountResult.getAppLoginListAccountModels();
                            ChangeMobileBindInfoModel changeMobileBindInfoModel = appLoginListAccountResult.getChangeMobileBindInfoModel();
                            // An empty or missing account list means the number was bound
                            // directly. A non-empty list instead defers the bind to
                            // PhoneBindListAccountActivity.
                            if (appLoginListAccountModels == null || appLoginListAccountModels.isEmpty()) {
                                onBindSuccess(phoneNumber);
                                showMessage(getContext(), appLoginListAccountResult.getMsg());
                            }
                            if (appLoginListAccountModels != null && appLoginListAccountModels.size() > 0) {
                                Intent intent = new Intent(getContext(), PhoneBindListAccountActivity.class);
                                Bundle bundle = new Bundle();
                                //内部数据传输
                                bundle.putString("phone_number_key", phoneNumber);
                                bundle.putParcelable("bind_account_info", changeMobileBindInfoModel);
                                // The cast requires the result list to be an ArrayList at runtime.
                                bundle.putParcelableArrayList("bind_account_list", (ArrayList<? extends Parcelable>) appLoginListAccountModels);
                                // This marker matches the NameEvent name checked in
                                // onEventMainThread, which is how that screen reports completion
                                // back to this dialog.
                                bundle.putString("user_binding_fragment_key", "user_binding_fragment_val");
                                intent.putExtras(bundle);
                                // Request code 3 is used only for this launch.
                                startActivityForResult(intent, 3);
                                ActivityTransitions.applyPushLeftInForContext(getContext());
                            }
                        }
                    }
                };
                bindingTask.setResultListener(bindingCallback);
                bindingTask.execute();
            }
        });
    }

    /**
     * Persists the number locally and marks success before closing, so the listener notified
     * during teardown receives true.
     */
    private void onBindSuccess(String phoneNumber) {
        //绑定验证成功统计
        AnalyticsManager.getInstance().trackEvent(this.getContext(), "BindingMobileSuccess", "BindingMobileSuccess");
        this.saveMobileToUser(getContext(), phoneNumber);
        this.bindSucceeded = true;
        // With arguments, PostActionTask continues the pending action from that Bundle before the
        // dialog closes.
        Bundle bundle = this.getArguments();
        if (bundle == null) {
            this.onDetach();
        } else {
            finishWithResult(bundle);
        }
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread. Only the account-list
     * marker completes a bind; it uses the number stored at the last bind click.
     */
    public void onEventMainThread(NameEvent nameEvent) {
        if (nameEvent == null) {
            return;
        }
        if (nameEvent.name.equals("user_binding_fragment_val")) {//处理映射账号事件
            onBindSuccess(phoneNumber);
        }
    }

    /**
     * Each record is read from its primary source and falls back to a second source, then is
     * updated with the number and saved back. The login user is always saved; the account info is
     * saved only when one of its two sources returned a value.
     */
    private void saveMobileToUser(@NonNull Context context, String phoneNumber){
        //读取Zaker用户信息
        SylatoInfoModel localAccount = SnsUserStore.readSylatoInfo(context);
        if (localAccount == null) {
            localAccount = SnsUserStore.getLocalAccountInfo(context);
        }
        //保存Zaker用户信息
        if (localAccount != null) {
            localAccount.setMobile(phoneNumber);
        }
        //保存登录用户信息
        SnsUserModel loginUser = SnsUserStore.getSnsUser(context);
        if (loginUser == null) {
            loginUser = SnsUserStore.getShowSnsUser(context);
        }
        loginUser.setMobile(phoneNumber);
        SnsUserStore.saveSnsUser(context, loginUser);
        if (localAccount != null) {
            SnsUserStore.saveSylatoInfo(localAccount, context);
        }
    }

    /**
     * Falls back to a generic failure message when the server gives none, and resets bindSucceeded
     * so a later close reports false.
     */
    private void onBindFailed(String errorMsg) {
        AnalyticsManager.getInstance().trackEvent(this.getContext(), "BindingMobileFail", "BindingMobileFail");
        if(TextUtils.isEmpty(errorMsg)) {
            errorMsg = getResources().getString(R.string.phone_verification_binding_failed_title);
        }
        this.bindSucceeded = false;
        this.showMessage(getActivity(), errorMsg);
    }

    /**
     * Resolves a string resource and shows it through showMessage.
     */
    private void showToastRes(int resId) {
        String msg = getResources().getString(resId);
        showMessage(getActivity(), msg);
    }

    /**
     * An empty message shows no toast, which skips server responses that carry no text.
     */
    private void showMessage(Context context, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        DialogUtils.showToast(msg, Gravity.BOTTOM, context);
    }

    /**
     * PostActionTask is started before onDetach tears the dialog down, while getActivity() still
     * returns the host.
     */
    private void finishWithResult(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        PostActionTask.start(this.getActivity(), bundle);
        this.onDetach();
    }

    /**
     * The listener is held until releaseTasks calls it once and clears it.
     */
    public void setOnBindingResultListener(OnBindingResultListener listener) {
        this.bindingListener = listener;
    }

    /**
     * Holds the fragment only weakly, so queued ticks do not keep a closed dialog in memory. Ticks
     * are dropped once the fragment has been collected or has no activity.
     */
    private static class CountdownHandler extends Handler {

        private final WeakReference<UserBindingPhoneFragment> reference;

        private CountdownHandler(UserBindingPhoneFragment fragment) {
            this.reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UserBindingPhoneFragment fragment = reference.get();
            if (fragment == null) {
                return;
            }
            Activity activity = fragment.getActivity();
            if (activity == null) {
                return;
            }
            // Example: from 60, successive ticks show 59, 58, …, 0; the next tick reaches -1 and
            // switches the button to the resend state.
            if (msg.what == 0) {
                fragment.countdownSeconds -= 1;
                if (fragment.countdownSeconds < 0) {
                    fragment.cancelCountdown();
                    fragment.updateButtonState("isReSendVerificationCode");
                } else {
                    // Produces the seconds followed by the localized suffix, for example 42
                    // followed by the "wait to resend" text.
                    String text = String.format("%d%s", fragment.countdownSeconds, activity.getResources().getString(R.string.phone_verification_wait_resend));
                    fragment.sendCodeButton.setText(text);
                }
            }
        }
    }

    /**
     * Closing reports bindSucceeded, which is false unless a bind had already succeeded.
     */
    private void setupCloseButton() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //绑定关闭按钮点击统计
                AnalyticsManager.getInstance().trackEvent(UserBindingPhoneFragment.this.getContext(), "BindingMobileClose", "BindingMobileClose");
                UserBindingPhoneFragment.this.onDetach();
            }
        });
    }

    /**
     * Runs on every detach, which includes explicit calls from the close button and the success
     * paths. Nulling the task and listener fields keeps a repeated call from cancelling or
     * notifying twice.
     */
    private void releaseTasks() {
        this.cancelCountdown();
        if (this.guideNoteTask != null) {
            // The callback is cleared before cancelling, so a result that arrives during
            // cancellation has no UI to update.
            this.guideNoteTask.setCallback(null);
            this.guideNoteTask.cancel(true);
            this.guideNoteTask = null;
        }
        if (this.bindingTask != null) {
            this.bindingTask.setResultListener(null);
            this.bindingTask.cancel(true);
            this.bindingTask = null;
        }
        if (this.bindingCallback != null) {
            this.bindingCallback = null;
        }
        // Notified exactly once, then cleared, so a second release does not report again.
        if (this.bindingListener != null) {
            this.bindingListener.onResult(this.bindSucceeded);
            this.bindingListener = null;
        }
        if (this.touchDelegate != null) {
            this.touchDelegate = null;
        }
        if (this.expandTouchRunnable != null) {
            this.expandTouchRunnable = null;
        }
        // The dialog is dismissed first, and then EventBus stops delivering NameEvents to it.
        this.dismiss();
        this.unregisterEventBus();
    }

    /**
     * Opens the soft keyboard for the focused phone field whenever the dialog resumes without one
     * showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!KeyboardUtils.isKeyboardShowing(getActivity())) {
            KeyboardUtils.toggleSoftInput(getContext());
        }
    }

    /**
     * greenrobot EventBus throws on a second registration of the same subscriber, hence the
     * isRegistered check.
     */
    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Every close path ends here, whether triggered by the framework or by an explicit call in
     * this class.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.releaseTasks();
    }
}
