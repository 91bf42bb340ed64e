/*
 * Builds the Bundle rows of the personal-center screen and its nested settings pages, and hands
 * each list out as a one-shot RxJava Single. loadPersonalItems gives the top user-info row
 * followed by four fixed menu rows, loadSettingsSubItems picks a second-level list by the clicked
 * row's id, and loadUserInfoItem rebuilds only the top row. Every row is a Bundle tagged with the
 * caller's identity through RxEventBus and given a view type under "i_item_view_type". Ordinary
 * rows share the string keys written in createSettingsItemWithType, which the view side must read
 * under the same names. Nothing is cached: each subscription reads the stored user and settings
 * again.
 */
package com.zalrito.SYLATO_Phone.elder.personal;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.elder.ElderModeManager;
import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.modules.setting.task.AccountNameTask;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalCenterMenu;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;

import java.util.ArrayList;

/**
 * 个人中心数据加载类
 * 采用单次加载，将结果回调出去
 */
public class PersonalCenterItemsLoader {

    /**
     * Taken from the application singleton rather than an Activity, so strings and resources
     * resolve against the app context and the loader keeps no screen alive.
     */
    private final Context appContext = SYLATOApplication.getInstance();
    /**
     * Shared with AccountNameTask and also queried for login state in getSocialAccountText.
     */
    private final AppSettings dataManager = AppSettings.getInstance(appContext);

    /**
     * The list is built lazily on each subscribe, on whatever thread the subscriber schedules; an
     * exception thrown while building is delivered to the subscriber as onError by Single.create.
     */
    public Single<ArrayList<Bundle>> loadPersonalItems(String identity) {
        return Single.create(emit -> buildPersonalItems(identity, emit));
    }

    private void buildPersonalItems(String identity, @NonNull SingleEmitter<ArrayList<Bundle>> emit) throws Exception {
        // Add order is display order: user info first, then favourites, history, more settings and
        // feedback. Top-level rows use the enum constant's toString() as their id and are the only
        // rows given a drawable icon.
        ArrayList<Bundle> list = new ArrayList<>();
        list.add(createUserInfoBundle(identity)); // 顶部用户信息

        // “我的收藏”
        Bundle favourBundle = createSettingsItem(
                PersonalCenterMenu.MenuItemId.idOfMyFavor.toString(),
                appContext.getString(R.string.personal_center_item_myfavor),
                null,
                R.drawable.ic_favor_32dp,
                identity);
        list.add(favourBundle);
        //“阅读历史”
        Bundle historyBundle = createSettingsItem(
                PersonalCenterMenu.MenuItemId.idOfHistory.toString(),
                appContext.getString(R.string.personal_center_item_history),
                null,
                R.drawable.ic_read_history_32dp,
                identity);
        list.add(historyBundle);
        // “更多设置”
        Bundle moreSettingsBundle = createSettingsItem(
                PersonalCenterMenu.MenuItemId.idOfMoreSettings.toString(),
                appContext.getString(R.string.personal_center_item_more),
                null,
                R.drawable.ic_setting_32dp,
                identity);
        list.add(moreSettingsBundle);
        // “意见反馈”
        Bundle feedbackBundle = createSettingsItem(
                PersonalCenterMenu.MenuItemId.idOfFeedback.toString(),
                appContext.getString(R.string.setting_feedback_title),
                null,
                R.drawable.ic_feed_back_32dp,
                identity);
        list.add(feedbackBundle);
        // Emits five rows every time; the only failure path is an exception from the helpers.
        emit.onSuccess(list);
    }

    public Single<ArrayList<Bundle>> loadSettingsSubItems(@NonNull String settingsId, String identity) {
        return Single.create(emit -> buildSettingsSubItems(settingsId, identity, emit));
    }

    private void buildSettingsSubItems(@NonNull String settingsId, String identity, SingleEmitter<ArrayList<Bundle>> emit) throws Exception {
        ArrayList<Bundle> bundleList = new ArrayList<>();
        // Read once and used twice: to decide whether the account-manager row appears and to build
        // the masked phone text.
        SnsUserModel snsUser = SnsUserStore.getSnsUser(appContext);
        String itemId = settingsId;
        // Three known parent ids select a list; any other id matches no branch and an empty list
        // is emitted.
        if (PersonalCenterMenu.MenuItemId.idOfMoreSettings.name().equals(itemId)) {
            // 第二级菜单设置项
            // 账号管理
            if (snsUser != null) { // 有用户信息时才展示
                // Second-level rows pass -1 in place of a drawable resource id.
                Bundle socialAccManagerBundle = createSettingsItem(appContext.getString(R.string.setting_more_account_manager_pk),
                        appContext.getString(R.string.setting_more_account_manager_title),
                        null,
                        -1, identity);
                bundleList.add(socialAccManagerBundle);
            }
            // 长辈模式设置
            Bundle elderModeBundle = createSettingsItemWithType(appContext.getString(R.string.setting_elders_mode_pk),
                    appContext.getString(R.string.setting_elders_mode_title),
                    ElderModeManager.getInstance().getStatusText(),
                    -1,
                    102,
                    identity);
            // The switch state is a snapshot taken when the list is built, not a live binding.
            elderModeBundle.putBoolean("b_settings_item_switch_value_key", ElderModeManager.getInstance().isEnabled());
            bundleList.add(elderModeBundle);
            // “夜间护眼模式”
            Bundle blackModeBundle = createSettingsItemWithType(appContext.getString(R.string.setting_more_night_mode_pk),
                    appContext.getString(R.string.setting_more_night_mode_title),
                    null,
                    -1,
                    103,
                    identity);
            blackModeBundle.putBoolean("b_settings_item_switch_value_key", PersonalizeSettings.isNightMode(appContext));
            bundleList.add(blackModeBundle);
            // “评论规则”
            Bundle rulesBundle = createSettingsItem(appContext.getString(R.string.setting_comment_rule_pk),
                    appContext.getString(R.string.setting_comment_rule_title),
                    null,
                    -1, identity);
            bundleList.add(rulesBundle);
            // “关于”
            Bundle aboutAppBundle = createSettingsItem(appContext.getString(R.string.setting_about_app_pk),
                    appContext.getString(R.string.setting_about_app_title, "8.8.2"),
                    null,
                    -1, identity);
            bundleList.add(aboutAppBundle);
        } else if (appContext.getString(R.string.setting_more_account_manager_pk).equals(itemId)) {
            // “社交账号信息”
            Bundle socialAccBundle = createSettingsItem(appContext.getString(R.string.setting_more_social_account_pk),
                    appContext.getString(R.string.setting_more_social_account_title),
                    getSocialAccountText(), -1, identity);
            bundleList.add(socialAccBundle);
            // “更换手机号”
            Bundle userPhoneBundle = createSettingsItem(appContext.getString(R.string.setting_more_user_phone_pk),
                    appContext.getString(R.string.setting_more_user_phone_title),
                    getMaskedMobile(snsUser), -1, identity);
            bundleList.add(userPhoneBundle);
            // “退出登录”
            Bundle logoutBundle = createSettingsItemWithType(appContext.getString(R.string.setting_more_logout_pk),
                    null,
                    null,
                    -1, 104, identity);
            bundleList.add(logoutBundle);
        } else if (appContext.getString(R.string.setting_about_app_pk).equals(itemId)) {
            // “应用介绍”
            Bundle introductionBundle = createSettingsItem(appContext.getString(R.string.setting_app_introduction_pk),
                    appContext.getString(R.string.setting_app_introduction_title),
                    null, -1, identity);
            bundleList.add(introductionBundle);
            // “隐私政策”
            Bundle privacyBundle = createSettingsItem(appContext.getString(R.string.setting_privacy_policy_pk),
                    appContext.getString(R.string.setting_privacy_policy_title),
                    null, -1, identity);
            bundleList.add(privacyBundle);
            // “服务内容”
            Bundle contentBundle = createSettingsItem(appContext.getString(R.string.setting_service_content_pk),
                    appContext.getString(R.string.setting_service_content_title),
                    null, -1, identity);
            bundleList.add(contentBundle);
            // “应用评分”
            Bundle scoreBundle = createSettingsItem(appContext.getString(R.string.setting_app_score_pk),
                    appContext.getString(R.string.setting_app_score_title),
                    null, -1, identity);
            bundleList.add(scoreBundle);
        }
        // Emits even when no branch matched, giving the subscriber an empty list rather than an
        // error.
        emit.onSuccess(bundleList);
    }

    /**
     * Lets loadUserInfoItem refresh just the header row without rebuilding the menu rows below it.
     */
    private void emitUserInfoItem(String identity, SingleEmitter<Bundle> emit) throws Exception {
        Bundle bundle = createUserInfoBundle(identity);
        emit.onSuccess(bundle);
    }

    public Single<Bundle> loadUserInfoItem(String identity) {
        return Single.create(emit -> emitUserInfoItem(identity, emit));
    }

    /**
     * 创建顶部用户信息Item
     *
     * @param identity 标识
     */
    private Bundle createUserInfoBundle(String identity) {
        // Header row uses view type 101 and writes no settings-item keys, so it carries no
        // s_settings_item_id_key.
        Bundle bundle = new Bundle();
        RxEventBus.putIdentity(bundle, identity);
        bundle.putInt("i_item_view_type", 101);

        SnsUserModel snsUser = SnsUserStore.getSnsUser(appContext);
        // Stored as-is, so the model is null when no user is saved.
        bundle.putParcelable("p_user_model_obj_key", snsUser);
        // 各第三方应用是否已安装
        bundle.putBoolean("b_info_qq_is_visible_key",
                AdLinkRouter.isAppInstalled(appContext, "com.tencent.mobileqq"));
        bundle.putBoolean("b_info_wechat_is_visible_key",
                AdLinkRouter.isAppInstalled(appContext, "com.tencent.mm"));
        bundle.putBoolean("b_info_sina_is_visible_key",
                AdLinkRouter.isAppInstalled(appContext, "com.sina.weibo"));
        return bundle;
    }

    private Bundle createSettingsItem(String itemId,
                                      String title,
                                      String textValue,
                                      @DrawableRes int iconRes,
                                      String identity) {
        // Plain rows default to view type 102.
        return createSettingsItemWithType(itemId, title, textValue, iconRes, 102, identity);
    }

    private Bundle createSettingsItemWithType(String itemId,
                                              String title,
                                              String textValue,
                                              @DrawableRes int iconRes,
                                              int viewType,
                                              String identity) {
        // All six keys are written even when title or text is null; Bundle keeps the null, so
        // readers get null back rather than a missing key.
        Bundle bundle = new Bundle();
        RxEventBus.putIdentity(bundle, identity);
        bundle.putInt("i_item_view_type", viewType);
        bundle.putString("s_settings_item_id_key", itemId);
        bundle.putString("s_settings_item_title_key", title);
        bundle.putString("s_settings_item_text_value_key", textValue);
        bundle.putInt("i_settings_item_icon_res_key", iconRes);
        return bundle;
    }


    /**
     * Gives the bind prompt when there is no user, null when the stored number is missing or has 7
     * characters or fewer, and otherwise the number with characters 4 to 7 hidden.
     */
    private String getMaskedMobile(SnsUserModel snsModel) {
        if (snsModel == null) {
            return appContext.getString(R.string.sns_account_bind);
        }
        String mobile = snsModel.getMobile();
        // A number of 7 characters or fewer returns null, leaving the row's value text empty.
        if (mobile == null || mobile.length() <= 7) {
            return null;
        }
        // 遮盖第4到第7位
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * The account name is read from AccountNameTask, then replaced by the built-in text whenever
     * dataManager reports a login. Any exception is swallowed and null is returned, so the row
     * simply shows no value.
     */
    private String getSocialAccountText() {
        try {
            AccountNameTask accountNameTask = new AccountNameTask(appContext, dataManager);
            String accountName = accountNameTask.getAccountName();
            if (dataManager.isLoggedIn()) {
                //此时显示内置账号文案
                accountName = appContext.getString(R.string.social_sylato_builtin_text);
            }
            return accountName;
        } catch (Exception ignored) {
        }
        return null;
    }

}
