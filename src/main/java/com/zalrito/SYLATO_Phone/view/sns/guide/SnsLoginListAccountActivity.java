/*
 * Shows the accounts passed in through the launching intent as a single-choice list under a
 * message with the phone number highlighted, and logs in with the chosen account. onCreate builds
 * the controller first, then readIntentExtras fills accountList and infoText, and only then does
 * initViews read them. Pressing submit hands the selected account to SnsLoginController and also
 * starts an AccountLoginTask for its uid, whose message is shown as a toast. When the controller
 * reports onResult, a success event is tracked and the screen finishes with result code 1.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.AppLoginListAccountModel;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

import java.util.List;

public class SnsLoginListAccountActivity extends BaseToolbarActivity implements SnsLoginController.LoginCallback{
    private List<AppLoginListAccountModel> accountList;
    private AccountListAdapter2 accountAdapter;
    private ListView accountListView;
    private TextView infoView;
    private Button submitButton;
    private SpannableString infoText;
    /**
     * Account the submit button logs in with. It is set to the first entry at start and replaced
     * on each list tap.
     */
    private AppLoginListAccountModel selectedAccount;
    private SnsLoginController presenter;
    /**
     * The latest task started by submit, kept so onDestroy can detach and cancel it.
     */
    private AccountLoginTask loginTask;
    private AccountLoginTask.ResultCallback loginCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sns_list_account);
        presenter= new SnsLoginController(this, this);
        // Must run before initViews, which reads the accountList and infoText set here.
        readIntentExtras();
        initViews();
    }
    private void initViews(){
        mToolbarDividerView.setVisibility(View.GONE);
        infoView = (TextView)findViewById(R.id.sns_login_list_info);
        submitButton = (Button)findViewById(R.id.sns_login_list_submit);
        float radius = getResources().getDimension(R.dimen.phone_verification_button_bg_corner);
        RoundBackgroundUtils.setRoundBackground(this,submitButton, radius, R.color.sns_login_ver_btn_bg_color, R.color.sns_login_ver_btn_bg_color);
        infoView.setText(infoText);
        // With a null or empty list the method returns before the submit listener is attached, so
        // the button does nothing.
        if (accountList == null || accountList.size() == 0){
            return;
        }
        accountListView = (ListView) findViewById(R.id.sns_login_list_view);
        accountAdapter = new AccountListAdapter2(this,accountList);
        // Preselects the first account in both the field and its check flag, so the list shows it
        // ticked and submit works without a tap.
        selectedAccount = accountList.get(0);
        accountList.get(0).setCheckLogin(true);
        accountListView.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedAccount == null){
                    return;
                }
                // Returns early when ClickDebouncer.isRapidClick reports a rapid repeat, so one
                // press does not send the login twice.
                if(ClickDebouncer.isRapidClick()){
                    return;
                }
                presenter.loginWithAccount(selectedAccount,6);
                //与服务器交互，获取新账号登录权限
                startPhoneLogin(selectedAccount.getUid());
            }
        });
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Keeps exactly one account checked by setting the tapped row and clearing every
                // other row. For example, with three accounts and position 2 tapped, the flags
                // become false, false, true.
                for (int index = 0; index < accountList.size() ; index ++){
                    if(index == position){
                        accountList.get(index).setCheckLogin(true);
                    }else{
                        accountList.get(index).setCheckLogin(false);
                    }
                }
                accountAdapter.notifyDataSetChanged();
                selectedAccount = accountList.get(position);
            }
        });

    }

    private void readIntentExtras(){
        final Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        // Stays null if the key is absent, and initViews then leaves the list unset.
        accountList = extras.getParcelableArrayList("login_account_list");
        String phoneNumber = extras.getString("phone_number_key");
        // Without a phone number, infoText stays null and the info view is set to no text.
        if (phoneNumber == null) {
            return;
        }
       StringBuilder builder = new StringBuilder();
       builder.append(getResources().getString(R.string.sns_login_list_info_header)).append(phoneNumber)
               .append(getResources().getString(R.string.sns_login_list_info_footer));
       infoText = new SpannableString(builder.toString());
       // Colours and bolds phoneNumber.length() characters starting at the fixed offset 4 of the
       // built text. For example, an 11-digit number covers indices 4 up to 15.
       infoText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sns_login_list_title_color)) ,
               4, 4 + phoneNumber.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        infoText.setSpan(new StyleSpan(Typeface.BOLD),  4, 4 + phoneNumber.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  /**
   * Returns quietly on a null uid and shows a no-network toast when offline. Otherwise it runs a
   * new AccountLoginTask for the uid and toasts the message of any non-null result.
   */
  private void startPhoneLogin(String uid){
      if (uid == null) {
          return;
      }
      if(!NetworkUtils.isNetworkConnected(this)){
          DialogUtils.showToastResId(R.string.net_not_work, Gravity.BOTTOM,this);
          return;
      }else{
          // Each call replaces loginTask and loginCallback, so onDestroy cancels only the newest
          // task.
          loginTask = new AccountLoginTask(this, "login_phone_account_type");
          loginTask.putUid(uid);
          loginCallback = new AccountLoginTask.ResultCallback() {
              @Override
              public void onResult(ApiResult apiResult) {
                  if (apiResult == null) {
                      return;
                  }
                  DialogUtils.showToast(apiResult.getMessage(), Gravity.BOTTOM, SnsLoginListAccountActivity.this);
              }
          };
          loginTask.setCallback(loginCallback);
          loginTask.execute();

      }

  }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the task's callback before cancelling and then drops both references, so the
        // destroyed activity is no longer reached through them.
        if (loginTask != null) {
            loginTask.setCallback(null);
            loginTask.cancel(true);
            loginTask = null;
        }

        if (loginCallback != null) {
            loginCallback = null;
        }
    }

    private void finishWithResult() {
        this.setResult(1);
        this.finish();
        this.overridePendingTransition(R.anim.channel_slide_down_out, R.anim.push_up_out);
    }

    @Override
    public void onStart2(int state) {

    }

    @Override
    public void onResult(int code, int state, int flag, String nextUrl, String message) {
        // presenter is set in onCreate and never cleared here, so this guard only returns for a
        // result that arrives before that.
        if (presenter == null) {
            return;
        }
        AnalyticsManager.getInstance().trackEvent(this, "MobileLoginSuccess", "MobileLoginSuccess");
        finishWithResult();
    }

    @Override
    public void onFailure(int state) {

    }

    @Override
    public void onHandled(int state) {

    }

    @Override
    public void onCancel(int state) {

    }


}
