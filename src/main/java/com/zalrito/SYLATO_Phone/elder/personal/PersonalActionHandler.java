/*
 * Routes clicks from the elder-mode personal page to login flows, saved-article screens, feedback
 * and the settings list. dispatchItemClick branches on the event. Login buttons pass a privacy
 * check before a platform login starts, and setting clicks are decoded from the item id in their
 * bundle. Screens that need a user open SnsLoginActivity with request code 2 and park the bundle
 * in pendingBundle, which onLoginResult replays once that request returns result 1. Request code 1
 * results become a platform type for the SnsLoginController, whose callback starts an auth-token
 * fetch when no token is stored.
 */
package com.zalrito.SYLATO_Phone.elder.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.elder.news.ElderNewsChannelType;
import com.zalrito.SYLATO_Phone.elder.news.EldersNewsEditActivity;
import com.zalrito.SYLATO_Phone.manager.PromotionService;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.sso.WxSsoHelper;
import com.zalrito.SYLATO_Phone.model.settings.SecurityPrefs;
import com.zalrito.SYLATO_Phone.utils.FeedbackParamsTask;
import com.zalrito.SYLATO_Phone.utils.PrivacyPolicyChecker;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.authtoken.AuthTokenTask;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalCenterMenu;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginController;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;

import java.util.HashMap;

public class PersonalActionHandler {

    private final Activity activity;
    private final SnsLoginController loginHelper;
    /**
     * Setting bundle held while the login page is open; openLoginPage sets it (null for the
     * phone-login button), and request code 2 in onLoginResult consumes and clears it.
     */
    private Bundle pendingBundle;

    public PersonalActionHandler(Activity activity) {
        this.activity = activity;
        // Only onResult does any work; the start, failure, cancel and handled callbacks are left
        // empty.
        SnsLoginController.LoginCallback callback = new SnsLoginController.LoginCallback() {
            @Override
            public void onStart2(int type) {
            }

            @Override
            public void onResult(int loginRequestCode, int responseCode, int platformIndex, String pk, String pu) {
                SecurityPrefs prefs = SecurityPrefs.create(PersonalActionHandler.this.activity);
                // The token is marked as fetched as soon as the task is started, not when it
                // finishes.
                if (prefs.isAuthTokenAbsent()) {
                    //尝试重新获取 token
                    AuthTokenTask tokenRequest = new AuthTokenTask(PersonalActionHandler.this.activity, true);
                    tokenRequest.execute();
                    prefs.markAuthTokenFetched();
                }
            }

            @Override
            public void onFailure(int loginRequestCode) {
            }

            @Override
            public void onCancel(int type) {
            }

            @Override
            public void onHandled(int type) {
            }
        };
        loginHelper = new SnsLoginController(callback, activity);
    }

    /**
     * The bundle is only read for ITEM_SETTING_CLICK; BOTTOM_TIPS_CLICK and any other event fall
     * to default and do nothing here.
     */
    void dispatchItemClick(@NonNull PersonalItemEvent event, @NonNull Bundle bundle) {
        switch (event) {
            case ITEM_QQ_LOGIN_CLICK:
            case ITEM_WECHAT_LOGIN_CLICK:
            case ITEM_SINA_LOGIN_CLICK: {
                handleLoginClick(event);
                break;
            }
            case ITEM_PHONE_LOGIN_CLICK: {
                AnalyticsManager.getInstance().trackEvent(activity, "MobileLogin", "MobileLogin");
                // Phone login goes straight to the login page without the privacy check, and
                // passes null so nothing is replayed after login.
                openLoginPage(null);
                break;
            }
            case ITEM_SETTING_CLICK: {
                handleSettingItem(bundle);
                break;
            }
            default:
                break;
        }
    }

    private void handleLoginClick(PersonalItemEvent event) {
        // Without privacy consent the method returns before any tracking or login starts.
        boolean checkResult = PrivacyPolicyChecker.checkPrivacyAgreed(activity);
        if (!checkResult) {
            return;
        }
        switch (event) {
            case ITEM_QQ_LOGIN_CLICK: {
                AnalyticsManager.getInstance().trackEvent(activity, "QQLogin", "QQ");
                SnsLoginNavigator.startSsoBind(activity, 1, null, null, true);//点击登录菜单
                break;
            }
            case ITEM_SINA_LOGIN_CLICK: {
                AnalyticsManager.getInstance().trackEvent(activity, "WeiboLogin", "weibo");
                SnsLoginNavigator.startSsoLogin(activity, 1, null, null, false);

                break;
            }
            case ITEM_WECHAT_LOGIN_CLICK: {
                AnalyticsManager.getInstance().trackEvent(activity, "WechatLogin", "WeiXin");
                WxSsoHelper.startWxLogin(activity, "person_login_wechat_falg");
                break;
            }
            default:
                break;
        }
    }

    private void handleSettingItem(@NonNull Bundle bundle) {
        PersonalCenterMenu.MenuItemId menuItemId;
        // valueOf throws for a null or unknown name, so a missing or unrecognised id makes the
        // catch below return silently.
        String itemId = bundle.getString("s_settings_item_id_key");
        try {
            menuItemId = PersonalCenterMenu.MenuItemId.valueOf(itemId);
        } catch (Exception e) {
            // 识别不了,不处理
            return;
        }
        switch (menuItemId) {
            case idOfMyFavor: {
                // Favourites and history need a logged-in user; otherwise the bundle is parked and
                // this method runs again from onLoginResult after login.
                if (!isLoggedIn()) {
                    openLoginPage(bundle);
                    return;
                }
                Intent intent = EldersNewsEditActivity.createIntent(activity, ElderNewsChannelType.FAV, PromotionService.createFavorChannel(activity));
                activity.startActivity(intent);
                ActivityTransitions.applyPushLeftIn(activity);
                break;
            }
            case idOfHistory: {
                if (!isLoggedIn()) {
                    openLoginPage(bundle);
                    return;
                }
                Intent intent = EldersNewsEditActivity.createIntent(activity, ElderNewsChannelType.HISTORY, PromotionService.createReadHistoryChannel(activity));
                activity.startActivity(intent);
                ActivityTransitions.applyPushLeftIn(activity);
                break;
            }
            case idOfFeedback: {
                AnalyticsManager.getInstance().trackEvent(activity, "FeedbackClick", "FeedbackClick");
                // Feedback parameters are gathered asynchronously and handed to startShareIntent
                // when ready.
                FeedbackParamsTask task = new FeedbackParamsTask(activity, this::startShareIntent);
                task.execute();
                break;
            }
            case idOfMoreSettings: {
                Intent intent = new Intent(activity, SettingsListActivity.class);
                // The whole bundle is forwarded so SettingsListActivity can read the item id and
                // title from its intent extras.
                intent.putExtras(bundle);
                activity.startActivity(intent);
                ActivityTransitions.applyPushLeftIn(activity);
                break;
            }
            default:
                break;
        }
    }

    private void startShareIntent(HashMap mHashMap) {
        // The feedback task may finish after the activity started closing, so no screen is opened
        // then.
        if (activity.isFinishing()) {
            return;
        }
        Intent intent = FeedbackParamsTask.buildFeedbackIntent(activity, mHashMap);
        activity.startActivity(intent);
        ActivityTransitions.applyPushLeftIn(activity);
    }

    void onLoginResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is handled, for either request code.
        if (resultCode != 1) {
            return;
        }
        switch (requestCode) {
            case 1: {
                if (loginHelper == null || data == null) {
                    return;
                }
                // Request 1 maps the returned pk to a login code: "400007" gives 3, "400008" gives
                // 5, "100000" or any other non-empty pk gives 1, and an empty pk keeps 4.
                int loginRequestCode = 4;
                if (data != null) {
                    loginRequestCode = data.getIntExtra("loginRequestCode", 4);
                }
                String pk = data.getStringExtra("pk");
                if (loginRequestCode == 4 && !TextUtils.isEmpty(pk)) {
                    if ("400007".equals(pk)) {
                        loginRequestCode = 3;
                    } else if (!"100000".equals(pk)) {
                        if ("400008".equals(pk)) {
                            loginRequestCode = 5;
                        } else {
                            loginRequestCode = 1;
                        }
                    } else {
                        loginRequestCode = 1;
                    }
                }

                // Code 1 maps to "sina", 3 to "qq" and 5 to "wechat"; any other code, such as 4,
                // stays "sina".
                String type = "sina";
                if (loginRequestCode == 1) {
                    type = "sina";
                } else if (loginRequestCode == 3) {
                    type = "qq";
                } else if (loginRequestCode == 5) {
                    type = "wechat";
                }
                loginHelper.login(activity, type, loginRequestCode, "personal");
                break;
            }
            case 2: {
                // The parked bundle is replayed once and cleared; if the user is still not logged
                // in, handleSettingItem opens the login page again and parks it anew.
                if (pendingBundle != null) {
                    handleSettingItem(pendingBundle);
                    pendingBundle = null;
                }
                break;
            }
        }
    }

    private boolean isLoggedIn() {
        // A user counts as logged in whenever SnsUserStore returns a non-null user.
        return SnsUserStore.getSnsUser(activity) != null;
    }

    private void openLoginPage(Bundle bundle) {
        pendingBundle = bundle;
        Intent intent = new Intent(activity, SnsLoginActivity.class);
        intent.putExtra("requestSource", 8);
        // Request code 2 is the value that onLoginResult matches to replay pendingBundle.
        activity.startActivityForResult(intent, 2);
        ActivityTransitions.applyPushLeftIn(activity);
    }
}
