/*
 * Hosts the multi-step account log-off flow in one container view and implements the
 * LogOffPresenter callback. On creation it attaches the presenter, shows a loading view and
 * requests the log-off data. The step callbacks then hide the loading view and swap in one step
 * fragment: explanation, condition check, detail message, then verification. All fragments share
 * the same presenter instance, and the toolbar title follows whichever fragment is on top. The
 * activity finishes with result code 257 or 258; otherwise it shows an error toast or the retry
 * screen.
 */
package com.zalrito.SYLATO_Phone.modules.setting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.modules.setting.LogOffPresenter;
import com.zalrito.SYLATO_Phone.modules.setting.model.AppLogOffResult;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;

/**
 * 账户注销Activity
 */

public class AccountLogOffActivity extends BaseToolbarActivity implements LogOffPresenter.LogOffCallback {

    private GlobalLoadingView loadingView;
    /**
     * Each step fragment is created on first use and then reused, so later callbacks show it with
     * its original arguments.
     */
    private AccountLogOffExplainFragment explainFragment;
    private AccountLogOffConditionFragment conditionFragment;
    private AccountLogOffVerifyFragment verifyFragment;
    private AccountLogOffMessageFragment messageFragment;
    private LogOffPresenter presenter;

    public static Intent newIntent(Context context) {
        return new Intent(context, AccountLogOffActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because it creates the presenter and the loading view that
        // loadLogOffStatus uses.
        initViews();
        loadLogOffStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    private void initViews() {
        presenter = new LogOffPresenter();
        presenter.attach(this, this);
        setContentView(R.layout.activity_account_log_off);
        this.loadingView = findViewById(R.id.general_setting_loading);
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLogOffStatus();
            }
        });
        // Toolbar back steps through the fragment back stack first. It only closes the activity
        // when the stack is empty, which is the case on the explanation step.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                } else {
                    finish();
                }
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After each back-stack change, the title is chosen from whichever fragment now occupies
        // containView. A fragment of any other type leaves the title unchanged.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment fragment = fragmentManager.findFragmentById(R.id.containView);
                if (fragment instanceof AccountLogOffExplainFragment) {   // Fragment 1
                    mToolbar.setTitle(getString(R.string.acctont_manager_log_off_explain));
                } else if (fragment instanceof AccountLogOffConditionFragment) {   // Fragment 2
                    mToolbar.setTitle(getString(R.string.acctont_manager_log_off_condition));
                } else if (fragment instanceof AccountLogOffMessageFragment) {   // Fragment 3
                    mToolbar.setTitle(getString(R.string.acctont_manager_log_off_message));
                } else if (fragment instanceof AccountLogOffVerifyFragment) {   // Fragment 4
                    mToolbar.setTitle(getString(R.string.acctont_manager_log_off_verify));
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        return super.onSupportNavigateUp();
    }

    /**
     * 加载账户注销数据
     */
    private void loadLogOffStatus() {
        // The loading view is shown before the request. The step callbacks then find it loading
        // and hide it, and onRequestFailed can turn it into the error view.
        loadingView.showLoading();
        if (presenter != null) {
            presenter.requestLogOff();
        }
    }

    @Override
    public void onLogOffResult(AppLogOffResult appLogOffResult) {
        if (loadingView != null && loadingView.isLoading()) {
            loadingView.hideWithAnimation();
        }
        // The explanation step is the root: it replaces the container without addToBackStack, so
        // going back from it finishes the activity.
        mToolbar.setTitle(getString(R.string.acctont_manager_log_off_explain));
        if (explainFragment == null) {
            explainFragment = AccountLogOffExplainFragment.newInstance(appLogOffResult.getAgreementText());
            explainFragment.setPresenter(presenter);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.containView, explainFragment);
        // commitAllowingStateLoss lets the transaction run even if the callback arrives after the
        // activity state is saved, at the cost of that change not being kept in the saved state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showWarning(@NonNull AppLogOffResult result) {
        if (loadingView != null && loadingView.isLoading()) {
            loadingView.hideWithAnimation();
        }
        mToolbar.setTitle(getString(R.string.acctont_manager_log_off_condition));
        if (conditionFragment == null) {
            conditionFragment = AccountLogOffConditionFragment.newInstance(result.isBindMobile(), result.isAccountSafe());
            conditionFragment.setPresenter(presenter);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.containView, conditionFragment);
        // Added to the back stack so that toolbar back returns to the explanation step.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showDetail(@NonNull AppLogOffResult result) {
        if (loadingView != null && loadingView.isLoading()) {
            loadingView.hideWithAnimation();
        }
        mToolbar.setTitle(getString(R.string.acctont_manager_log_off_message));
        if (messageFragment == null) {
            messageFragment = AccountLogOffMessageFragment.newInstance(result);
            messageFragment.setListener(presenter);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.containView, messageFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showFinal(@NonNull AppLogOffResult result) {
        if (loadingView != null && loadingView.isLoading()) {
            loadingView.hideWithAnimation();
        }
        mToolbar.setTitle(getString(R.string.acctont_manager_log_off_verify));
        if (verifyFragment == null) {
            verifyFragment = AccountLogOffVerifyFragment.newInstance(result.getMobile());
            verifyFragment.setListener(presenter);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Unlike the earlier steps this uses add, so the verify fragment is layered over the
        // message fragment in containView. Popping it leaves the message fragment showing.
        transaction.add(R.id.containView, verifyFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCountdownStart() {
        // Finishes with result code 257 on this path, while onLogOffSucceeded uses 258, so the
        // caller can tell the two exits apart.
        setResult(257);
        finish();
    }

    @Override
    public void onRequestFailed() {
        // The error screen is shown only while the loading view is still visible. A failure after
        // a step is already on screen leaves the UI as it is.
        if (loadingView != null && loadingView.isLoading()) {
            loadingView.showNetError();
        }
    }

    @Override
    public void onLogOffSucceeded() {
        DialogUtils.showToast(getString(R.string.account_manager_log_off_confirm_successful), Gravity.BOTTOM, this);
        setResult(258);
        finish();
    }

    @Override
    public void onConfirmError(String msg) {
        // Confirmation errors only show the message as a toast; the activity stays on the current
        // step.
        DialogUtils.showToast(msg, Gravity.BOTTOM, this);
    }
}
