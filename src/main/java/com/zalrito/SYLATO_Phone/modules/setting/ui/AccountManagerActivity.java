/*
 * Shows the account settings screen: a bound-accounts row and a phone row in one section, a logout
 * row in a second section, and a log-off button pinned to the bottom of the layout. onCreate must
 * build the item groups in onSetupHook before onResumeHook turns each group into an adapter
 * section, and only then starts the background lookup whose result fills the bound-accounts row.
 * Row clicks arrive in onItemClick and lead either to the logout confirmation, whose Yes button
 * calls logoutAndFinish, or to phone verification, whose returned number is written back in
 * onActivityResult. Results from the log-off screen are read by result code and can close this
 * screen or log out.
 */
package com.zalrito.SYLATO_Phone.modules.setting.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.launcher.AsyncTaskRunner;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.sso.SsoTokenStore;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.modules.setting.task.AccountNameTask;
import com.zalrito.SYLATO_Phone.utils.ThirdAccountUtils;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolUserHelper;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.BaseTextView;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.EmotionPreferences;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.EmoticonRefreshTask;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalThemeRadioGroup;
import com.zalrito.SYLATO_Phone.view.setting.SettingBaseActivity;
import com.zalrito.SYLATO_Phone.view.setting.SettingItem;
import com.zalrito.SYLATO_Phone.view.setting.SettingItemAdapter;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneVerificationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:账号管理界面
 */
public class AccountManagerActivity extends SettingBaseActivity implements YesNoDialogFragment.OnYesNoClickListener, PersonalThemeRadioGroup.OnThemeSelectedListener, SettingItemAdapter.OnItemClickListener2, SettingItemAdapter.OnIncrementClickListener {
    /**
     * Signed-in SNS user read in onSetupHook; when it is null no rows are built, and
     * goToPhoneVerification may replace it with the copy passed in the launch Intent.
     */
    private SnsUserModel snsUser;


    /**
     * Working list for the section being built; it is reassigned for the second section, so after
     * setup it holds only the logout row.
     */
    private List<SettingItem> accountItems;
    /**
     * One inner list per section; onResumeHook creates one SettingItemAdapter for each list, in
     * this order.
     */
    private List<List<SettingItem>> itemGroups;


    /**
     * Row whose value is filled asynchronously by setSocialText; stays null when there is no SNS
     * user.
     */
    private SettingItem socialItem;
    /**
     * Runner started in onCreate and cancelled in onDestroy.
     */
    private AsyncTaskRunner<String> socialNameTask;
    private SettingItem phoneItem;

    private ConstraintLayout rootLayout;
    private BaseTextView logOffButton;
    private SettingItem logoutItem;

    /**
     * 打开账号管理界面的 Intent
     */
    public static Intent createIntent(Context context){
        return new Intent(context,AccountManagerActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: onSetupHook fills itemGroups, onResumeHook reads it to build the
        // adapters, and initSocialNameTask's callback calls notifyDataSetChanged on the adapter
        // built there.
        super.onCreate(savedInstanceState);
        onSetupHook();
        onResumeHook();
        initSocialNameTask();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both lists are shared with the adapters, so clearing them here empties what those
        // adapters show.
        if(accountItems != null) {
            accountItems.clear();
        }
        if(itemGroups != null) {
            itemGroups.clear();
        }

        if(socialNameTask != null){
            socialNameTask.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on resultCode rather than requestCode, so 257 and 258 act the same whichever
        // screen returned them (the log-off screen is started with request 256). For 258 the code
        // is passed on to this screen's caller before logging out.
        switch (resultCode){
            case 257:
                finish();
                break;
            case 258:
                setResult(258);
                logoutAndFinish();
                break;
            case 1:
                // Only a successful phone-verification result carries the new number, under the
                // "phone" extra; a null Intent leaves the row unchanged.
                if (requestCode == PhoneVerificationActivity.PhoneRequestType.isAccountReEditPhoneNumberRequest.value) {
                    if (data != null) {
                        String mobile = data.getStringExtra("phone");
                        setPhoneText(mobile);
                        sectionAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    protected void onSetupHook() {
        super.onSetupHook();
        // Created even when there is no SNS user, so onResumeHook can always iterate it; it is
        // then just empty.
        itemGroups = new ArrayList<>();
        snsUser = SnsUserStore.getSnsUser(this);
        if (snsUser != null) {
            accountItems = new ArrayList<>();


            //第三方账号设置
            socialItem = new SettingItem();
            socialItem.key = getString(R.string.setting_more_social_account_pk);
            socialItem.type = SettingItem.SettingItemType.isListPreference;
            socialItem.title = getString(R.string.setting_more_social_account_title);
            accountItems.add(socialItem);

            //手机绑定设置
            phoneItem = new SettingItem();
            phoneItem.key = getString(R.string.setting_more_user_phone_pk);
            phoneItem.type = SettingItem.SettingItemType.isListPreference;
            phoneItem.title = getString(R.string.setting_more_user_phone_title);
            String phone = snsUser.getMobile();
            // The phone row shows the masked number; an empty or missing number becomes the bind
            // prompt in setPhoneText.
            setPhoneText(maskPhone(phone));
            accountItems.add(phoneItem);


            itemGroups.add(accountItems);

            accountItems = new ArrayList<>();

            //退出账号设置
            logoutItem = new SettingItem();
            logoutItem.key = getString(R.string.setting_more_logout_pk);
            logoutItem.type = SettingItem.SettingItemType.isListPreference;
            logoutItem.title = getString(R.string.setting_more_logout_title);
            // The logout row is the only item in its section, so no divider is drawn under it.
            logoutItem.hideDivider = true;
            accountItems.add(logoutItem);
            itemGroups.add(accountItems);
        }
    }

    /**
     * 对手机号码做掩码处理
     * <p>目前只是遮盖第4~7位数，如果手机号码超过7位</p>
     */
    private static String maskPhone(@Nullable String phone) {
        // Example: "13812345678" has 11 characters, so it becomes "138" + "****" + "5678" =
        // "138****5678". A number of seven or fewer characters is returned unmasked, and null
        // stays null.
        if (phone != null) {
            if (phone.length() > 7) {
                return phone.substring(0, 3) + "****" + phone.substring(7);
            }
        }
        return phone;
    }

    @Override
    protected void onResumeHook() {
        super.onResumeHook();
        // Uses mToolbar, sectionAdapter, contentList, themeConfig and the R.id.general_setting
        // layout from SettingBaseActivity; each section is added with an empty title.
        rootLayout = (ConstraintLayout) findViewById(R.id.general_setting);
        mToolbar.setTitle(R.string.setting_more_account_manager_title);
        for (List<SettingItem> itemList : itemGroups) {
            SettingItemAdapter itemAdapter = new SettingItemAdapter(itemList, this,themeConfig);
            itemAdapter.setItemClickListener((SettingItemAdapter.OnItemClickListener2) this);
            itemAdapter.setIncrementClickListener((SettingItemAdapter.OnIncrementClickListener) this);
            itemAdapter.setThemeChangeListener((PersonalThemeRadioGroup.OnThemeSelectedListener) this);
            sectionAdapter.addAdapter("", itemAdapter);
        }
        contentList.setAdapter(sectionAdapter);
        //设置注销账号按钮
        logOffButton = new BaseTextView(this);
        logOffButton.setGravity(Gravity.CENTER);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.account_manager_log_off_btn);
        logOffButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        int iconMargin = getResources().getDimensionPixelOffset(R.dimen.account_manager_log_off_btn_icon_magrin_end);
        logOffButton.setCompoundDrawablePadding(iconMargin);
        logOffButton.setText(R.string.acctont_manager_log_off_text);
        logOffButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        logOffButton.setTextColor(ContextCompat.getColor(this, R.color.hot_flock_item_title_night_color));
        int height = getResources().getDimensionPixelOffset(R.dimen.account_manager_log_off_btn_height);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        int logOffMarginBottom = getResources().getDimensionPixelOffset(R.dimen.account_manager_log_off_btn_margin_bottom);
        layoutParams.bottomMargin = logOffMarginBottom;
        rootLayout.addView(logOffButton, layoutParams);
        logOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().trackEvent(AccountManagerActivity.this.getApplicationContext(), "AccountEndClick", "");
                Intent intent = AccountLogOffActivity.newIntent(AccountManagerActivity.this);
                // Request 256 is not checked in onActivityResult; only the result codes the
                // log-off screen returns matter.
                startActivityForResult(intent, 256);
            }
        });
    }

    /**
     * 初始化账号第三方账号绑定状况
     */
    private void initSocialNameTask() {
        socialNameTask = new AsyncTaskRunner<>();
        // The task is given the inherited userStore and reports the bound-account text, possibly
        // null, to setSocialText.
        AccountNameTask accountNameTask = new AccountNameTask(this, userStore);
        socialNameTask.execute(accountNameTask, new AsyncTaskRunner.CompleteCallback<String>() {
            @Override
            public void onCompleteExecute(@Nullable String result) {
                setSocialText(result);
            }
        });
    }

    private void setPhoneText(String phone) {
        // An empty or null number shows the bind prompt instead of a blank value.
        if (!TextUtils.isEmpty(phone)) {
            phoneItem.value = phone;
        } else {
            phoneItem.value = getString(R.string.sns_account_bind);
        }
    }


    private void setSocialText(String socialTitle) {
        // Guards against a callback arriving when no SNS user existed and the row was never built.
        if (socialItem == null) {
            return;
        }
        // When userStore reports a login, the built-in label replaces whatever text the lookup
        // returned.
        if (userStore.isLoggedIn()) {
            socialTitle = getString(R.string.social_sylato_builtin_text);
        }
        socialItem.value = socialTitle;
        sectionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onIncrementClick(SettingItem item, View view, int position) {

    }

    @Override
    public void onItemClick(SettingItem item, View view) {
        // Rows are matched by key, not by identity; a click on the bound-accounts row falls
        // through both checks and does nothing here.
        if (logoutItem != null && item.key.equals(logoutItem.key)) {
            AnalyticsManager.getInstance().trackEvent(this, "TouchProLogoutAccount", "logoutAccount");
            showLogoutDialog();
        } else if (phoneItem != null && item.key.equals(phoneItem.key)) {
            onChangeMobileClick();
        }
    }

    @Override
    public void onCloseButtonClick(View dialogView) {

    }

    /**
     * The logout dialog in showLogoutDialog registers this activity as its listener, so Yes here
     * logs out and closes the screen.
     */
    @Override
    public void onYesButtonClick(View dialogView) {
        logoutAndFinish();
    }

    /**
     * Closing the dialog or pressing No leaves the login untouched.
     */
    @Override
    public void onNoButtonClick(View dialogView) {

    }

    private void logoutAndFinish(){
        // Clears the login first, then drops the cached emoticon preferences and starts a fresh
        // emoticon refresh before closing.
        clearLoginData();
        EmotionPreferences.getInstance(this).clearCache();
        EmoticonRefreshTask.startRefresh(this, true);
        finish();
    }

    /**
     * 清除用户登录信息
     */
    private void clearLoginData() {
        // Block fetching is skipped entirely when there is no stored uid.
        if (userStore.hasLoginUid()) {
            // fetchBlocks reads the uid and session token from userStore, so it has to run before
            // userStore.clearLoginInfo() below clears the login.
            BlockManager.getInstance().fetchBlocks(this.getApplicationContext(), userStore.getUid(), userStore.getToken(), "8");
        }
        //清除账号相关的本地设置
        userStore.clearLoginInfo();
        //下线第三方绑定应用的centerid
        if(ThirdAccountUtils.hasAccountCode400007(getApplicationContext())){
            // Only one bound-account code is logged out: 400007 when ThirdAccountUtils reports it,
            // otherwise 100000 together with the token kept in SsoTokenStore.
            SocialAccountUtils.logoutBindAccount(this, "400007");
        }else {
            SocialAccountUtils.logoutBindAccount(this, "100000");
            SsoTokenStore.clearWeiboToken(this);
        }

        ThirdAccountUtils.clearThirdAccounts(this);

        //清除sns用户级记录
        SnsUserStore.clearSnsUser(this);

        KolUserHelper.setCurrentUser(this.getApplicationContext(),null);

        // Notifies listeners of the custom action with the flag extra set to 0 once all local
        // login data has been cleared.
        Intent intent = new Intent();
        intent.setAction("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
        intent.putExtra("intent_action_dlosedid_flag_key", 0);
        sendBroadcast(intent);
    }

    /**
     * 账号退出确认提示框
     */
    private void showLogoutDialog() {
        int messageResId = R.string.dlosedid_logout_ensure;
        // Only the confirmation text differs between the two account kinds; the Yes action is the
        // same.
        if (ThirdAccountUtils.hasAccountCode400007(getApplicationContext())) {  //qq登录用户
            messageResId = R.string.dlosedid_qq_logout_ensure;
        }
        String message = getApplicationContext().getString(messageResId);
        YesNoDialogFragment dialog = new YesNoDialogFragment();
        dialog.setListener(this);
        dialog.setMessageString(message);
        dialog.show(getSupportFragmentManager(),YesNoDialogFragment.YES_NO_DIALOG_TAG);
    }

    void onChangeMobileClick() {
        AnalyticsManager.getInstance().trackEvent(this, "TouchProChangeMobile", "changeMobile");
        // A user with no mobile number goes straight to verification; otherwise, and also when
        // snsUser is null, a Yes/No dialog asks for confirmation first.
        if (snsUser != null && TextUtils.isEmpty(snsUser.getMobile())) {
            goToPhoneVerification();
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(R.string.personal_account_change_mobile_title);
            dialog.setPositiveButton(R.string.dialog_simple_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goToPhoneVerification();
                }
            });
            dialog.setNegativeButton(R.string.dialog_simple_no, null);
            dialog.show();
        }
    }

    void goToPhoneVerification() {
        // When the launch Intent carries extras, snsUser is replaced by the "sns_user_model"
        // parcel; if that key is absent it becomes null and no screen is started.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            snsUser = bundle.getParcelable("sns_user_model");
        }
        if (snsUser != null) {
            // The request code equals PhoneRequestType.isAccountReEditPhoneNumberRequest.value,
            // which is the value onActivityResult checks before it reads the returned number.
            startActivityForResult(PhoneVerificationActivity.createIntentWithPhone(AccountManagerActivity.this, snsUser.getMobile(), PhoneVerificationActivity.PhoneRequestType.isAccountReEditPhoneNumberRequest.value), PhoneVerificationActivity.PhoneRequestType.isAccountReEditPhoneNumberRequest.value);
            ActivityTransitions.applyPushLeftIn(AccountManagerActivity.this);
        }
    }

    @Override
    public void onThemeSelected(PersonalThemeRadioGroup personalThemeRadioGroup, int theme) {

    }
}
