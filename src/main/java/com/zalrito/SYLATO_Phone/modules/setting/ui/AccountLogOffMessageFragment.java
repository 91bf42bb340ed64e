/*
 * Shows a summary of the account for the user on the log-off flow. newInstance copies the history
 * fields from the log-off result into string arguments. bindViews, called from onCreateView, finds
 * the views and fills their text from those arguments. onViewCreated then sets the top margins
 * from the screen height and logs a show event. When the share count is empty or "0", the trends
 * and coin rows are hidden, a no-message notice is shown, and the date row is re-anchored under
 * the notice title. The submit button forwards to the presenter passed to setListener.
 */
package com.zalrito.SYLATO_Phone.modules.setting.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.modules.setting.LogOffPresenter;
import com.zalrito.SYLATO_Phone.modules.setting.model.AppLogOffResult;
import com.zalrito.SYLATO_Phone.modules.setting.model.LogOffUserHistoryData;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.sylato.support.imerssive.WindowLayoutUtils;

public class AccountLogOffMessageFragment extends BaseContentFragment {
    //用户
    @NonNull
    private TextView usernameTxt;
    //注册日期
    @NonNull
    private TextView registerDateTxt;
    @NonNull
    private TextView userTrendsTxt;
    @NonNull
    private TextView userTrendsDesc;
    //着币数量
    @NonNull
    private TextView userZCoin;
    //着币描述
    @NonNull
    private TextView userZCoinDesc;
    //暂无消息
    @NonNull
    private TextView noMessageTxt;
    //标题说明
    @NonNull
    private TextView titleNoMessage;
    @NonNull
    private TextView userDateTxt;
    @NonNull
    private TextView lastTitle;
    @NonNull
    private TextView submitBtn;
    private LogOffPresenter listener;

    /**
     * If the result carries no history data, no arguments are set. bindViews then fills no text
     * and never attaches the submit click listener. Every value, counts included, is stored as a
     * string.
     */
    public static AccountLogOffMessageFragment newInstance(@NonNull AppLogOffResult result) {
        AccountLogOffMessageFragment accountLogOffMessageFragment = new AccountLogOffMessageFragment();
        LogOffUserHistoryData logOffHistory = result.getLogOffUserHistoryData();

        if (logOffHistory != null) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_USERNAME", logOffHistory.getName());
            bundle.putString("KEY_REGISTER_DATE", logOffHistory.getRegister_date());
            bundle.putString("KEY_SHARE_COUNT", logOffHistory.getShare_count());
            bundle.putString("KEY_Z_COIN", logOffHistory.getCoin());
            bundle.putString("KEY_REGISTER_TOTAL", logOffHistory.getRegisterTotalDays());
            accountLogOffMessageFragment.setArguments(bundle);
        }

        return accountLogOffMessageFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_account_log_off_message, container, false);
        bindViews(fragmentView);
        return fragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyMargins();
        AnalyticsManager.getInstance().trackEvent(view.getContext(), "AccountEndLetterShow", "");
    }

    /**
     * Runs from onCreateView, so all view fields are assigned before applyMargins reads their
     * layout params in onViewCreated.
     */
    private void bindViews(@NonNull View rootView) {
        usernameTxt = rootView.findViewById(R.id.log_off_message_username_txt);
        registerDateTxt = rootView.findViewById(R.id.log_off_message_register_date_txt);
        userTrendsTxt = rootView.findViewById(R.id.log_off_message_user_trends_txt);
        userTrendsDesc = rootView.findViewById(R.id.log_off_message_user_trends_desc);
        userZCoin = rootView.findViewById(R.id.log_off_message_user_z_coin);
        userZCoinDesc = rootView.findViewById(R.id.log_off_message_user_z_coin_desc);
        noMessageTxt = rootView.findViewById(R.id.log_off_message_no_message);
        titleNoMessage = rootView.findViewById(R.id.log_off_message_title_no_message);
        userDateTxt = rootView.findViewById(R.id.log_off_message_user_date);
        lastTitle = rootView.findViewById(R.id.log_off_last_title);
        submitBtn = rootView.findViewById(R.id.log_off_message_submit_btn);

        Bundle mBundle = getArguments();
        if (mBundle != null) {
            String name = mBundle.getString("KEY_USERNAME");
            String registerDate = mBundle.getString("KEY_REGISTER_DATE");
            String shareCount = mBundle.getString("KEY_SHARE_COUNT");
            String zCoin = mBundle.getString("KEY_Z_COIN");
            String registerTotal = mBundle.getString("KEY_REGISTER_TOTAL");

            usernameTxt.setText(this.getString(R.string.account_manager_log_off_message_username, name));
            registerDateTxt.setText(this.getString(R.string.account_manager_log_off_message_register_date, registerDate));
            userDateTxt.setText(this.getString(R.string.account_manager_log_off_message_user_date, registerTotal));
            // The listener field is read at click time, so setListener may be called after the
            // view is built; if it is still null, only the analytics event fires.
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.showFinal();
                    }
                    AnalyticsManager.getInstance().trackEvent(v.getContext(), "AccountEndLetterDefineClick", "");
                }
            });

            // This is a string test, not a numeric one. Example: "5" shows the trends and coin
            // rows, while null, "" or "0" take the else branch. "00" counts as non-zero here.
            if (!TextUtils.isEmpty(shareCount) && !shareCount.equals("0")) {
                userTrendsTxt.setText(this.getString(R.string.account_manager_log_off_message_user_trends, shareCount));
                userZCoin.setText(this.getString(R.string.account_manager_log_off_message_user_z_coin, zCoin));
                noMessageTxt.setVisibility(View.GONE);
                titleNoMessage.setVisibility(View.GONE);
            } else {
                userTrendsTxt.setVisibility(View.GONE);
                userTrendsDesc.setVisibility(View.GONE);
                userZCoin.setVisibility(View.GONE);
                userZCoinDesc.setVisibility(View.GONE);
                noMessageTxt.setVisibility(View.VISIBLE);
                titleNoMessage.setVisibility(View.VISIBLE);
                // The trends row is GONE in this branch, so the date row is constrained to the
                // bottom of the no-message title instead. This only happens when the params are
                // ConstraintLayout params; otherwise the layout's own constraint stays.
                final ViewGroup.LayoutParams lp = userDateTxt.getLayoutParams();
                if (lp instanceof ConstraintLayout.LayoutParams) {
                    ((ConstraintLayout.LayoutParams) lp).topToBottom = titleNoMessage.getId();
                }
            }
        }
    }

    // top margins scale with the screen height
    private void applyMargins(){
        // With no context, for example when the fragment is detached, the margins stay as the
        // layout file sets them.
        final Context context = this.getContext();
        if (context == null) {
            return;
        }
        // Example: a screen height of 1920 px gives a username margin of 180, a register date
        // margin of 72, and 60 for every row below. The int casts truncate any fraction.
        final float screenHeight = WindowLayoutUtils.getScreenHeight(context);
        setTopMargin(usernameTxt.getLayoutParams(),(int)(screenHeight * 0.09375f));
        setTopMargin(registerDateTxt.getLayoutParams(), (int)(screenHeight * 0.0375f));

        final int margin = (int)(screenHeight * 0.03125f);
        setTopMargin(userTrendsTxt.getLayoutParams(), margin);
        setTopMargin(userZCoin.getLayoutParams(), margin);
        setTopMargin(noMessageTxt.getLayoutParams(), margin);
        setTopMargin(userDateTxt.getLayoutParams(), margin);
        setTopMargin(lastTitle.getLayoutParams(), margin);
    }

    /**
     * Params of any other type are left untouched, so the margin silently does not apply.
     */
    private void setTopMargin(ViewGroup.LayoutParams lp, int topMargin){
        if (lp instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) lp).topMargin = topMargin;
        }
    }

    /**
     * Receives showFinal when the submit button is tapped.
     */
    public void setListener(LogOffPresenter listener) {
        this.listener = listener;
    }
}
