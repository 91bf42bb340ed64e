/*
 * Turns clicks on settings rows into actions on the hosting SettingsListActivity.
 * handleSettingsClick reads the row id that the loader wrote under s_settings_item_id_key, ignores
 * rows without one, and compares the id against string resources to open screens, toggle night
 * mode, show dialogs or open web pages. Footer clicks (BOTTOM_TIPS_CLICK) are handled separately
 * and act only for the account-manager id. Changing the phone number runs through
 * confirmChangeMobile, an optional yes/no dialog, and then startPhoneVerification, whose result
 * comes back to the activity.
 */
package com.zalrito.SYLATO_Phone.elder.personal;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.guide.EldersModeSettingsActivity;
import com.zalrito.SYLATO_Phone.elder.news.NewsUtils;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.modules.setting.ui.AccountLogOffActivity;
import com.zalrito.SYLATO_Phone.utils.NavigationUtils;
import com.zalrito.SYLATO_Phone.utils.ThirdAccountUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.snackbar.SnackbarHelper;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneVerificationActivity;

/**
 * 设置列表item点击处理代理
 */
public class SettingsClickHandler {

    /**
     * The owning screen serves as Context, as the starter of every activity, and as the source of
     * the fragment manager and runAndFinish.
     */
    private final SettingsListActivity activity;

    public SettingsClickHandler(SettingsListActivity activity) {
        this.activity = activity;
    }

    /**
     * 进行页面的点击和跳转
     *
     * @param eventType 事件类型
     * @param bundle    数据Bundle
     */
    void handleSettingsClick(@NonNull PersonalItemEvent eventType, @NonNull Bundle bundle) {
        // A bundle without this key, such as the loader's user-info row, is ignored with no
        // tracking or navigation.
        String itemIdKey = bundle.getString("s_settings_item_id_key");
        if (TextUtils.isEmpty(itemIdKey)) {
            return;
        }

        switch (eventType) {
            case ITEM_SETTING_CLICK: {
                String itemId = itemIdKey;
                if (activity.getString(R.string.setting_elders_mode_pk).equals(itemId)) {
                    // 长辈模式设置页面
                    Intent intent = new Intent(activity, EldersModeSettingsActivity.class);
                    // Request code 1024 marks this launch so the activity's result callback can
                    // tell the elder-mode screen's result apart.
                    activity.startActivityForResult(intent, 1024);
                    ActivityTransitions.applyPushLeftIn(activity);
                } else if (activity.getString(R.string.setting_more_account_manager_pk).equals(itemId)
                        || activity.getString(R.string.setting_about_app_pk).equals(itemId)) {
                    //普通跳转 直接跳转到二级页面，
                    Intent intent = new Intent(activity, SettingsListActivity.class);
                    //传入bundle
                    intent.putExtras(bundle);
                    // The whole clicked bundle is forwarded as extras, so the new
                    // SettingsListActivity receives this row's id and identity tag.
                    activity.startActivity(intent);
                    ActivityTransitions.applyPushLeftIn(activity);
                } else if (activity.getString(R.string.setting_comment_rule_pk).equals(itemId)) {
                    //评论规则
                    activity.startActivity(NavigationUtils.createHelpIntent(activity));
                } else if (activity.getString(R.string.setting_more_night_mode_pk).equals(itemId)) {
                    //夜间护眼模式
                    ThemeManager.toggleBlackTheme(activity);
                } else if (activity.getString(R.string.setting_app_introduction_pk).equals(itemId)) {
                    //APP介绍
                    String url = "http://iphone.news.example/app/about.php";
                    // The web pages open in WebBrowserBaseActivity through createWebIntent.
                    activity.startActivity(createWebIntent(url));
                } else if (activity.getString(R.string.setting_service_content_pk).equals(itemId)) {
                    //服务内容
                    String url = "https://wl.news.example/user_agreement.html";
                    activity.startActivity(createWebIntent(url));
                } else if (activity.getString(R.string.setting_privacy_policy_pk).equals(itemId)) {
                    //隐私政策
                    String url = "http://iphone.news.example/app/personal_info_protect.html";
                    activity.startActivity(createWebIntent(url));
                } else if (activity.getString(R.string.setting_app_score_pk).equals(itemId)) {
                    //应用评分
                    Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Opens this package's store page through a market: URI; when no app can
                    // handle it, the ActivityNotFoundException is caught and a snackbar is shown
                    // instead.
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        SnackbarHelper.showSnackbar(R.string.setting_score_empty, Gravity.BOTTOM, activity);
                    }
                } else if (activity.getString(R.string.setting_more_logout_pk).equals(itemId)) {
                    //退出登录
                    int logoutMessageIdRes;
                    // The confirmation text depends on the stored third-party account state, and
                    // only the message differs between the two cases.
                    if (ThirdAccountUtils.hasAccountCode400007(activity)) {
                        logoutMessageIdRes = R.string.dlosedid_qq_logout_ensure;
                    } else {
                        logoutMessageIdRes = R.string.dlosedid_logout_ensure;
                    }
                    String message = activity.getString(logoutMessageIdRes);
                    // Logout runs only through activity::runAndFinish, after the user
                    // confirms.
                    NewsUtils.showDeleteConfirmDialog(activity.getSupportFragmentManager(),
                            message,
                            activity::runAndFinish);
                } else if (activity.getString(R.string.setting_more_user_phone_pk).equals(itemId)) {
                    //更换手机号
                    SnsUserModel snsUserModel = SnsUserStore.getShowSnsUser(activity);
                    // Uses getShowSnsUser rather than the store lookup the loader uses; with no
                    // user, the click does nothing.
                    if (snsUserModel == null) {
                        return;
                    }
                    confirmChangeMobile(snsUserModel);
                }
                break;
            }
            case BOTTOM_TIPS_CLICK: {
                // “账号注销”
                String itemId = itemIdKey;
                // Footer clicks act only for the account-manager id: an analytics event is tracked
                // first, then the log-off screen opens with request code 256.
                if (activity.getString(R.string.setting_more_account_manager_pk).equals(itemId)) {
                    //Analytics 跟踪事件
                    AnalyticsManager.getInstance().trackEvent(activity, "AccountEndClick", "");
                    // 点击账号注销
                    Intent intent = AccountLogOffActivity.newIntent(activity);
                    activity.startActivityForResult(intent, 256);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shared by the web-page rows; besides the URL it sets the isSpecialAnim flag for the browser
     * screen.
     */
    private Intent createWebIntent(String url) {
        Intent intent = new Intent(activity, WebBrowserBaseActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isSpecialAnim", true);
        return intent;
    }

    /**
     * The analytics event is tracked before the branch, so it fires whether or not a number is
     * already stored.
     */
    void confirmChangeMobile(@NonNull SnsUserModel snsUserModel) {
        AnalyticsManager.getInstance().trackEvent(activity, "TouchProChangeMobile", "changeMobile");
        String userMobile = snsUserModel.getMobile();
        // With no stored number there is nothing to replace, so the dialog is skipped and
        // verification starts with a null original phone.
        if (TextUtils.isEmpty(userMobile)) {
            startPhoneVerification(null);
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setMessage(R.string.personal_account_change_mobile_title);
        // Yes passes the number captured above; No has no listener and only dismisses the dialog.
        alertDialogBuilder.setPositiveButton(R.string.dialog_simple_yes, (dialog, which) -> onChangeMobileConfirmed(userMobile, dialog, which));
        alertDialogBuilder.setNegativeButton(R.string.dialog_simple_no, null);
        alertDialogBuilder.show();
    }

    /**
     * The dialog and which arguments are unused; only the captured number is passed on.
     */
    private void onChangeMobileConfirmed(String userMobile, DialogInterface dialog, int which) {
        startPhoneVerification(userMobile);
    }

    /**
     * The same enum value serves both as the request-type extra and as the request code, so the
     * result arrives under the request type's number.
     */
    void startPhoneVerification(String originalPhone) {
        Intent phoneVerifyIntent = PhoneVerificationActivity.createIntentWithPhone(activity,
                originalPhone,
                PhoneVerificationActivity.PhoneRequestType.isAccountReEditPhoneNumberRequest.value);
        activity.startActivityForResult(phoneVerifyIntent, PhoneVerificationActivity.PhoneRequestType.isAccountReEditPhoneNumberRequest.value);
        ActivityTransitions.applyPushLeftIn(activity);
    }
}
