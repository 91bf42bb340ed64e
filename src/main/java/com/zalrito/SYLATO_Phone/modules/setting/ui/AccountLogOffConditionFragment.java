/*
 * Second log-off step. It shows whether the account has a bound mobile and whether it is safe,
 * using two booleans from its arguments, and lets the user continue only when both hold.
 * Continuing asks the shared LogOffPresenter for the detail step and records an analytics event.
 * Showing the view records another event.
 */
package com.zalrito.SYLATO_Phone.modules.setting.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.modules.setting.LogOffPresenter;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;

/**
 * 用于【账户注销】第二步 - 相关条件，绑定手机和账号情况
 */

public class AccountLogOffConditionFragment extends BaseContentFragment {

    /**
     * Bundle keys for the two flags; newInstance writes them and initViews reads them back.
     */
    private static final String KEY_BIND_MOBILE = "KEY_BIND_MOBILE";
    private static final String KEY_ACCOUNT_SAFE = "KEY_ACCOUNT_SAFE";

    private LogOffPresenter presenter;
    private TextView bindMobileText;
    private TextView accountSafeText;
    private Button submitButton;

    /**
     * 获取注销条件界面的fragment
     *
     * @param isBindMobile 是否绑定手机号
     * @param isAccountSafe 账户是否安全
     */
    public static AccountLogOffConditionFragment newInstance(boolean isBindMobile, boolean isAccountSafe) {
        // The flags go through fragment arguments rather than fields, so they survive the system
        // recreating the fragment.
        AccountLogOffConditionFragment fragment = new AccountLogOffConditionFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_BIND_MOBILE, isBindMobile);
        bundle.putBoolean(KEY_ACCOUNT_SAFE, isAccountSafe);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_log_off_condition, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsManager.getInstance().trackEvent(view.getContext(), "AccountEndConditionShow", "");
    }

    /**
     * The presenter is held only in a field. A fragment recreated by the system has none until
     * this is called again, and the submit click then only logs its event.
     */
    public void setPresenter(LogOffPresenter presenter) {
        this.presenter = presenter;
    }

    private void initViews(@NonNull View view) {
        bindMobileText = view.findViewById(R.id.log_off_condition_status_top);
        accountSafeText = view.findViewById(R.id.log_off_condition_status_bottom);
        submitButton = view.findViewById(R.id.log_off_condition_submit);
        Bundle arguments = getArguments();
        // Without arguments the texts and the button keep their layout defaults, but the click
        // listener below is still set.
        if (arguments != null) {
            boolean isBindMobile = arguments.getBoolean(KEY_BIND_MOBILE);
            boolean isAccountSafe = arguments.getBoolean(KEY_ACCOUNT_SAFE);
            String bindMobileStr;
            if (isBindMobile) {
                bindMobileStr = getString(R.string.account_manager_log_off_condition_status_enable);
            } else {
                bindMobileStr = getString(R.string.account_manager_log_off_condition_status_unable);
            }
            // Disabled styling marks an unmet condition, alongside the enable or unable status
            // text.
            bindMobileText.setEnabled(isBindMobile);
            bindMobileText.setText(bindMobileStr);

            String accountSafeStr;
            if (isAccountSafe) {
                accountSafeStr = getString(R.string.account_manager_log_off_condition_status_enable);
            } else {
                accountSafeStr = getString(R.string.account_manager_log_off_condition_status_unable);
            }
            accountSafeText.setEnabled(isAccountSafe);
            accountSafeText.setText(accountSafeStr);

            // Example: bound mobile true and account safe false gives an enabled top line, a
            // disabled bottom line and a disabled submit button.
            submitButton.setEnabled(isBindMobile && isAccountSafe);
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.showDetail();
                }
                // The analytics event is sent even when no presenter is set.
                AnalyticsManager.getInstance().trackEvent(v.getContext(), "AccountEndConditionNextClick", "");
            }
        });
    }
}
