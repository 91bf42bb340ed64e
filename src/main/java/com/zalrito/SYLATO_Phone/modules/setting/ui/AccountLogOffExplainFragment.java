/*
 * First log-off step: shows the risk agreement text, a checkbox, a cancel button and a submit
 * button. Submit becomes clickable only after the box is checked and a countdown starting at 10
 * has finished; updateSubmitState combines the two flags. The end of the countdown arrives as a
 * CountdownFinishedEvent. Submit asks the presenter for the warning step, cancel calls the
 * presenter's startCountdown, and both record analytics events.
 */
package com.zalrito.SYLATO_Phone.modules.setting.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.modules.setting.CountdownHandler;
import com.zalrito.SYLATO_Phone.modules.setting.LogOffPresenter;
import com.zalrito.SYLATO_Phone.modules.setting.event.CountdownFinishedEvent;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;

/**
 * 用于【账户注销】第一步 - 注销的风险告知
 */

public class AccountLogOffExplainFragment extends BaseContentFragment {

    private static final String KEY_AGREEMENT_TXT = "KEY_AGREEMENT_TXT";//风险告知文本

    private TextView agreementText;
    private TextView submitButton;
    private TextView cancelButton;
    private CheckBox agreementCheckBox;

    /**
     * Drives the submit button's countdown text. It is only created when the countdown had not
     * finished at the time the view was built.
     */
    private CountdownHandler countDownHandler;
    private boolean agreementChecked = false;

    /**
     * This field outlives the view because the activity reuses this fragment instance. When the
     * user returns to this step after the countdown has ended, no new countdown starts.
     */
    private Boolean countDownFinished = false;  //count down状态
    private LogOffPresenter presenter;//注销请求相关的presenter

    /**
     * 获取解释界面的fragment
     *
     * @param agreementText 风险告知文本
     */
    public static AccountLogOffExplainFragment newInstance(String agreementText) {
        AccountLogOffExplainFragment fragment = new AccountLogOffExplainFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_AGREEMENT_TXT, agreementText);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_log_off_explain, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        AnalyticsManager.getInstance().trackEvent(view.getContext(), "AccountEndPolicyShow", "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownHandler != null) {
            // Clears every pending callback and message so that no scheduled tick runs against the
            // destroyed view's button.
            countDownHandler.removeCallbacksAndMessages(null);
        }
    }

    public void onEventMainThread(CountdownFinishedEvent event) {
        // Stores the event's finished flag and then re-evaluates whether submit can be pressed.
        countDownFinished = event.getFinished();
        updateSubmitState();
    }

    public void setPresenter(LogOffPresenter presenter) {
        this.presenter = presenter;
    }

    private void initViews(@NonNull View view) {
        agreementText = view.findViewById(R.id.agreement_txt);
        submitButton = view.findViewById(R.id.log_off_explain_submit_btn);
        cancelButton = view.findViewById(R.id.log_off_explain_cancel_btn);
        agreementCheckBox = view.findViewById(R.id.log_off_explain_check_agreement);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String txt = arguments.getString(KEY_AGREEMENT_TXT);
            // Null or empty text leaves whatever the layout shows.
            if (!TextUtils.isEmpty(txt)) {
                agreementText.setText(txt);
            }
        }
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreementChecked = isChecked;
                updateSubmitState();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.showWarning();
                }
                AnalyticsManager.getInstance().trackEvent(v.getContext(), "AccountEndPolicyDefineClick", "");
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (presenter != null) {
                    presenter.startCountdown();
                }
                AnalyticsManager.getInstance().trackEvent(v.getContext(), "AccountEndPolicyCancelClick", "");
            }
        });

        // A new countdown starts only if none has finished yet. The same 10 is formatted into the
        // text right away, so the button shows the starting value before the first tick.
        if (!countDownFinished) {
            countDownHandler = new CountdownHandler(submitButton,
                    getString(R.string.account_manager_log_off_explain_submit_count_down),
                    getString(R.string.account_manager_log_off_explain_submit),
                    10);
            countDownHandler.scheduleTick();
            //更新countdown的view
            submitButton.setText(getString(R.string.account_manager_log_off_explain_submit_count_down, 10));
        } else {
            // The countdown is already done, so the plain submit label is shown.
            submitButton.setText(getString(R.string.account_manager_log_off_explain_submit));
        }

        // Example: on first display agreementChecked and countDownFinished are both false, so
        // submit starts disabled.
        updateSubmitState();
    }

    private void updateSubmitState() {
        // Both conditions must hold. Checked but still counting, or finished but unchecked, leaves
        // the button disabled.
        submitButton.setEnabled(agreementChecked && countDownFinished);
    }
}
