package com.zalrito.SYLATO_Phone.view.sns.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.AppLoginListAccountModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.modules.setting.ui.AccountLogOffActivity;
import com.zalrito.SYLATO_Phone.modules.setting.ui.AccountLogOffVerifyFragment;
import com.zalrito.SYLATO_Phone.modules.setting.ui.AccountManagerActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.setting.SettingAccountUpdateUserInfoActivity;
import com.zalrito.SYLATO_Phone.view.post.PostDetailTest;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.SYLATO_Phone.view.setting.SettingItem;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The login hub signs in by phone and SMS code, or by e-mail
 * account; a new number is bound; a number two accounts share lets the reader pick one; the account manager shows the bound phone masked and logs out;
 * the nickname is edited; the log-off steps close the account with the code sent to it.
 * One sign-in a JVM: each check but the phone login runs from its own test class, which calls its method here.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginHubTest {

    private AppServer server;

    /** The code the server sends, typed back, logs the phone's account in; the hub draws its ground, its choices' names read. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void phoneAndSmsCodeLogIn() throws Exception {
        SnsUserModel user = logIn("13900139000");
        assertEquals("13900139000", user.getMobile());
        SnsLoginActivity hub = Robolectric.buildActivity(SnsLoginActivity.class).setup().get();
        groundDrawn(hub);
        // The agreement's link (用户协议), 新浪微博 and 邮箱 read by day, and at night under the night mask.
        String[] names = {"新浪微博", "邮箱"};
        for (String name : names) {
            assertTrue(BoxTests.contrast((TextView) TopicPostListTest.find(hub.getWindow().getDecorView(), name)) >= 3);
        }
        double byDay = contrastOf(hub.findViewById(R.id.sns_login_info), 7, 12), atNight;
        ThemeManager.toggleBlackTheme(hub);
        try {
            View night = Robolectric.buildActivity(SnsLoginActivity.class).setup().get().getWindow().getDecorView();
            for (String name : names) {
                assertTrue(BoxTests.contrast((TextView) TopicPostListTest.find(night, name)) >= 3);
            }
            atNight = contrastOf(night.findViewById(R.id.sns_login_info), 7, 12);
        } finally {
            ThemeManager.toggleBlackTheme(hub);
        }
        assertTrue(byDay + " " + atNight, byDay >= 3 && atNight >= 3);
    }

    /**
     * The hub's SYLATO-account icon opens the e-mail login, whose fields and buttons show; its 忘记密码 mails
     * for a forgotten password; a wrong password is refused; the right one signs the e-mail account in.
     */
    public void emailAccountLogIn() throws Exception {
        AppServer.start();
        SnsLoginActivity hub = Robolectric.buildActivity(SnsLoginActivity.class).setup().get();
        namedBelow(hub.findViewById(R.id.sns_login_sina), "新浪微博");
        namedBelow(hub.findViewById(R.id.sns_login_sylato), "邮箱");
        hub.findViewById(R.id.sns_login_sylato).performClick();
        SnsSylatoAccountActivity activity = Robolectric.buildActivity(SnsSylatoAccountActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        groundDrawn(activity);
        ((EditText) activity.findViewById(R.id.sns_login_email)).setText("lin@example.com");
        for (int id : new int[]{R.id.sns_login_password_et, R.id.sns_login_email_submit, R.id.sns_login_forget, R.id.sns_login_check_agreement}) {
            seen(activity.findViewById(id));
        }
        PostDetailTest.click(TopicPostListTest.find(activity.getWindow().getDecorView(), "忘记密码"));
        SnsSylatoAccountForgetPasswordActivity forgot = Robolectric.buildActivity(SnsSylatoAccountForgetPasswordActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        seen(forgot.findViewById(R.id.sylato_account_forget_send));
        PostDetailTest.click(TopicPostListTest.find(forgot.getWindow().getDecorView(), "发送重设邮件"));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("重设密码的邮件已发送到lin@example.com，请查收",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.show)).getText().toString());
        ShadowToast.reset();

        AppSettings settings = AppSettings.getInstance(activity);
        ((CheckBox) activity.findViewById(R.id.sns_login_check_agreement)).setChecked(true);
        ((EditText) activity.findViewById(R.id.sns_login_password_et)).setText("reader2025");
        PostDetailTest.click(TopicPostListTest.find(activity.getWindow().getDecorView(), "立即登录"));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(activity.isFinishing());
        assertNotEquals("20001", settings.getUid());

        ((EditText) activity.findViewById(R.id.sns_login_password_et)).setText("reader2024");
        activity.findViewById(R.id.sns_login_email_submit).performClick();
        waitFor(activity::isFinishing);
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("20001", settings.getUid());
    }

    /** The phone row is masked; logout, confirmed, forgets the user and tells the app. */
    public void accountManagerLogsOut() throws Exception {
        logIn("13900139001");
        AccountManagerActivity activity = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.general_setting_content);
        assertEquals("139****9001", item(list, activity.getString(R.string.setting_more_user_phone_pk)).value);
        // 注销账号's mark at its end is no taller than its words.
        TextView logOff = (TextView) TopicPostListTest.find(activity.getWindow().getDecorView(), "注销账号");
        assertTrue(logOff.getCompoundDrawablesRelative()[2].getBounds().height() <= logOff.getLineHeight());
        // Its words and the phone row's number read by day, and at night under the night mask.
        assertTrue(Math.min(BoxTests.contrast(logOff), BoxTests.contrast((TextView) TopicPostListTest.find(list, "139****9001"))) >= 3);
        ThemeManager.toggleBlackTheme(activity);
        View dark = Robolectric.buildActivity(AccountManagerActivity.class).setup().get().getWindow().getDecorView();
        double night = Math.min(BoxTests.contrast((TextView) TopicPostListTest.find(dark, "注销账号")), BoxTests.contrast((TextView) TopicPostListTest.find(dark, "139****9001")));
        ThemeManager.toggleBlackTheme(activity);
        assertTrue(night >= 3);

        click(list, activity.getString(R.string.setting_more_logout_pk));
        clickYes(activity.getSupportFragmentManager().findFragmentByTag(YesNoDialogFragment.YES_NO_DIALOG_TAG));
        assertNull(SnsUserStore.getSnsUser(activity));
        assertTrue(activity.isFinishing());
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING".equals(i.getAction()))
                .reduce((a, b) -> b).orElse(null);
        assertEquals(0, sent.getIntExtra("intent_action_dlosedid_flag_key", -1));
    }

    /** A nickname in use stays refused (保存 tapped by its word); a free one is kept as the account's name. */
    public void nicknameEdited() throws Exception {
        logIn("13900139003");
        Intent edit = SettingAccountUpdateUserInfoActivity.createIntent(RuntimeEnvironment.getApplication(),
                SettingAccountUpdateUserInfoActivity.UpdateType.isUpdateNickName, "");
        SettingAccountUpdateUserInfoActivity activity = Robolectric.buildActivity(SettingAccountUpdateUserInfoActivity.class, edit).setup().get();
        ((EditText) activity.findViewById(R.id.user_account_name)).setText("老周说车");
        ShadowToast.reset();
        PostDetailTest.click(TopicPostListTest.find(activity.getWindow().getDecorView(), "保存"));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.user_account_name)).setText("晨读的人");
        activity.findViewById(R.id.dlosedid_btn).performClick();
        waitFor(activity::isFinishing);
        assertEquals("晨读的人", SnsUserStore.readSylatoInfo(activity).getUsername());
    }

    /** The signed-in reader binds a new number with the code sent to it. */
    public void phoneBound() throws Exception {
        logIn("13900139004");
        String phone = "13900139005";
        bindPhone(phone);
        assertEquals(phone, SnsUserStore.getSnsUser(RuntimeEnvironment.getApplication()).getMobile());
        // A number other accounts hold opens the page PhoneVerificationActivity hands them to; a finger on their card
        // lists them above 关闭, which reads on its button and closes the list; 更换绑定此手机号 reads on its own.
        Bundle held = new Bundle();
        held.putString("phone_number_key", "13800000002");
        held.putParcelableArrayList("bind_account_list", new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{\"uid\":\"20001\",\"name\":\"林小雨\"},{\"uid\":\"20002\",\"name\":\"老周说车\"}]", AppLoginListAccountModel[].class))));
        FragmentActivity page = Robolectric.buildActivity(PhoneBindListAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneBindListAccountActivity.class).putExtras(held)).setup().get();
        BoxTests.tap(page.findViewById(R.id.account_bind_failed_card_layout));
        DialogFragment list = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("account_binding_fragment_tag");
        TextView close = list.getDialog().findViewById(R.id.account_bind_close), change = page.findViewById(R.id.account_change_bind_btn);
        String seen = close.getText() + " " + BoxTests.contrast(close) + ", " + change.getText() + " " + BoxTests.contrast(change);
        assertEquals(seen, "关闭 更换绑定此手机号", close.getText() + " " + change.getText());
        assertTrue(seen, BoxTests.contrast(close) >= 3 && BoxTests.contrast(change) >= 3 && close.getTop() >= list.getDialog().findViewById(R.id.account_bind_list).getBottom());
        BoxTests.tap(close);
        assertFalse(list.isAdded());
        // Held without the accounts' list, the card opens an empty list that 关闭 still closes.
        held.remove("bind_account_list");
        page = Robolectric.buildActivity(PhoneBindListAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneBindListAccountActivity.class).putExtras(held)).setup().get();
        BoxTests.tap(page.findViewById(R.id.account_bind_failed_card_layout));
        list = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("account_binding_fragment_tag");
        BoxTests.tap(list.getDialog().findViewById(R.id.account_bind_close));
        assertFalse(list.isAdded());
    }

    /** A number two accounts share lists both; the account picked is the one signed in. */
    public void accountChosenForPhone() throws Exception {
        logIn("13900139007");
        String shared = "13800000002";
        bindPhone(shared);
        SnsLoginActivity hub = Robolectric.buildActivity(SnsLoginActivity.class).setup().get();
        submitPhone(hub, shared);
        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Intent choose = shadowOf(hub).getNextStartedActivity();
        assertEquals(SnsLoginListAccountActivity.class.getName(), choose.getComponent().getClassName());

        SnsLoginListAccountActivity activity = Robolectric.buildActivity(SnsLoginListAccountActivity.class, choose).setup().get();
        ListView list = activity.findViewById(R.id.sns_login_list_view);
        assertEquals(2, list.getAdapter().getCount());
        groundDrawn(activity);
        // The number in the words above the list is coloured whole, and reads by day and at night.
        Spanned info = (Spanned) ((TextView) activity.findViewById(R.id.sns_login_list_info)).getText();
        ForegroundColorSpan number = info.getSpans(0, info.length(), ForegroundColorSpan.class)[0];
        assertEquals(shared, info.subSequence(info.getSpanStart(number), info.getSpanEnd(number)).toString());
        double byDay = contrastOf(activity.findViewById(R.id.sns_login_list_info), 4, 4 + shared.length()), atNight;
        ThemeManager.toggleBlackTheme(activity);
        try {
            atNight = contrastOf(Robolectric.buildActivity(SnsLoginListAccountActivity.class, choose).setup().get().findViewById(R.id.sns_login_list_info), 4, 4 + shared.length());
        } finally {
            ThemeManager.toggleBlackTheme(activity);
        }
        assertTrue(byDay + " " + atNight, byDay >= 3 && atNight >= 3);
        // The submit has its words; the first row stands on one line: avatar, then name, then its flag in words.
        assertEquals("立即登录", ((TextView) activity.findViewById(R.id.sns_login_list_submit)).getText().toString());
        View row = list.getChildAt(0);
        Rect icon = frame(row.findViewById(R.id.sns_login_item_icon)), name = frame(row.findViewById(R.id.sns_login_item_name));
        TextView flag = row.findViewById(R.id.sns_login_item_flag_btn);
        assertTrue(icon.right <= name.left && name.top < icon.bottom && frame(flag).left >= name.left && flag.getText().length() > 0);
        // 最近登录 reads on its flag's ground.
        Bitmap drawn = Bitmap.createBitmap(flag.getWidth(), flag.getHeight(), Bitmap.Config.ARGB_8888);
        flag.draw(new Canvas(drawn));
        assertTrue(ColorUtils.calculateContrast(flag.getCurrentTextColor(), drawn.getPixel(2, flag.getHeight() / 2)) >= 3);
        // The row's name reads by day, and at night under the night mask.
        assertTrue(BoxTests.contrast(row.findViewById(R.id.sns_login_item_name)) >= 3);
        ThemeManager.toggleBlackTheme(activity);
        try {
            ListView night = Robolectric.buildActivity(SnsLoginListAccountActivity.class, choose).setup().get().findViewById(R.id.sns_login_list_view);
            assertTrue(BoxTests.contrast(night.getChildAt(0).findViewById(R.id.sns_login_item_name)) >= 3);
        } finally {
            ThemeManager.toggleBlackTheme(activity);
        }
        int laoZhou = "20002".equals(((AppLoginListAccountModel) list.getAdapter().getItem(0)).getUid()) ? 0 : 1;
        list.performItemClick(null, laoZhou, laoZhou);
        Thread.sleep(600); // a tap within 500 ms of the hub's submit is taken as a double tap (ClickDebouncer)
        activity.findViewById(R.id.sns_login_list_submit).performClick();
        waitFor(activity::isFinishing);
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("20002", AppSettings.getInstance(activity).getUid());
    }

    private void bindPhone(String phone) throws Exception {
        PhoneVerificationActivity activity = Robolectric.buildActivity(PhoneVerificationActivity.class,
                PhoneVerificationActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        // The form stands whole in the window: the agreement's words above its bottom, 绑定 on the button.
        View agreement = TopicPostListTest.find(activity.getWindow().getDecorView(), "用户协议");
        int[] at = new int[2];
        agreement.getLocationInWindow(at);
        assertTrue(agreement.getHeight() > 0 && at[1] + agreement.getHeight() <= activity.getWindow().getDecorView().getHeight());
        assertEquals("绑定", ((TextView) activity.findViewById(R.id.account_bind_tel_submit)).getText().toString());
        groundDrawn(activity);
        ((EditText) activity.findViewById(R.id.account_bind_tel_et)).setText(phone);
        activity.findViewById(R.id.account_bind_tel_ver_bt).performClick();
        waitFor(() -> server.smsCode(phone) != null);
        ((EditText) activity.findViewById(R.id.account_bind_ver_et)).setText(server.smsCode(phone));
        ((CheckBox) activity.findViewById(R.id.sns_login_check_agreement)).setChecked(true);
        activity.findViewById(R.id.account_bind_tel_submit).performClick();
        waitFor(activity::isFinishing);
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    /** Agreement, conditions, summary, then the SMS code closes the account (result 258). */
    public void logOffStepsCloseTheAccount() throws Exception {
        String phone = "13900139002";
        logIn(phone);
        AccountLogOffActivity activity = Robolectric.buildActivity(AccountLogOffActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.log_off_explain_check_agreement) != null);
        // The notice shows, and each step's button says what it does.
        View notice = activity.findViewById(R.id.agreement_txt);
        Rect seen = new Rect();
        assertTrue(notice.getGlobalVisibleRect(seen) && seen.height() == notice.getHeight() && seen.height() > 0);
        groundDrawn(activity);
        ((CheckBox) activity.findViewById(R.id.log_off_explain_check_agreement)).setChecked(true);
        activity.findViewById(R.id.log_off_explain_submit_btn).performClick();
        waitFor(() -> activity.findViewById(R.id.log_off_condition_submit) != null);
        // A reader with a bound phone meets both conditions: continue is enabled.
        assertTrue(activity.findViewById(R.id.log_off_condition_submit).isEnabled());
        assertEquals("下一步", ((TextView) activity.findViewById(R.id.log_off_condition_submit)).getText().toString());
        activity.findViewById(R.id.log_off_condition_submit).performClick();
        waitFor(() -> activity.findViewById(R.id.log_off_message_submit_btn) != null);
        // The account was made today: its first day.
        assertEquals("已使用1天", ((TextView) activity.findViewById(R.id.log_off_message_user_date)).getText().toString());
        activity.findViewById(R.id.log_off_message_submit_btn).performClick();
        waitFor(() -> activity.findViewById(R.id.account_bind_tel_ver_bt) != null);
        activity.findViewById(R.id.account_bind_tel_ver_bt).performClick();
        waitFor(() -> server.smsCode(phone) != null);
        submitStatesApart(activity, server.smsCode(phone));
        assertEquals("确认注销", ((TextView) activity.findViewById(R.id.account_bind_tel_submit)).getText().toString());
        // The phone number, the typed code and 确认注销 read by day, and at night on the SMS step opened over a page opened at night.
        double byDay = verifyWords(activity), atNight;
        ThemeManager.toggleBlackTheme(activity);
        try {
            AccountLogOffActivity night = Robolectric.buildActivity(AccountLogOffActivity.class).setup().get();
            waitFor(() -> night.findViewById(R.id.log_off_explain_check_agreement) != null);
            night.getSupportFragmentManager().beginTransaction().add(R.id.containView, AccountLogOffVerifyFragment.newInstance(phone)).commitNow();
            submitStatesApart(night, "1234");
            atNight = verifyWords(night);
        } finally {
            ThemeManager.toggleBlackTheme(activity);
        }
        assertTrue(byDay + " " + atNight, byDay >= 3 && atNight >= 3);
        activity.findViewById(R.id.account_bind_tel_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment verify = activity.getSupportFragmentManager().findFragmentById(R.id.containView);
        assertTrue(verify instanceof AccountLogOffVerifyFragment);
        clickYes(verify.getChildFragmentManager().findFragmentByTag(YesNoDialogFragment.YES_NO_DIALOG_TAG));
        waitFor(activity::isFinishing);
        assertEquals(258, shadowOf(activity).getResultCode());
    }

    public SnsUserModel logIn(String phone) throws Exception {
        server = AppServer.start();
        SnsLoginActivity activity = Robolectric.buildActivity(SnsLoginActivity.class).setup().get();
        submitPhone(activity, phone);
        waitFor(() -> SnsUserStore.getSnsUser(activity) != null);
        SnsUserModel user = SnsUserStore.getSnsUser(activity);
        assertNotNull(user);
        return user;
    }

    /** Types the phone and the code the server sent to it, and submits, tapping the buttons by their words. */
    private void submitPhone(SnsLoginActivity activity, String phone) throws Exception {
        ((EditText) activity.findViewById(R.id.sns_login_tel_et)).setText(phone);
        PostDetailTest.click(TopicPostListTest.find(activity.getWindow().getDecorView(), "获取验证码"));
        waitFor(() -> server.smsCode(phone) != null);
        ((EditText) activity.findViewById(R.id.sns_login_ver_et)).setText(server.smsCode(phone));
        ((CheckBox) activity.findViewById(R.id.sns_login_check_agreement)).setChecked(true);
        PostDetailTest.click(TopicPostListTest.find(activity.getWindow().getDecorView(), "立即登录"));
    }

    /** A login choice's icon has its word centred under it. */
    public static void namedBelow(View icon, String word) {
        View named = TopicPostListTest.find(icon.getRootView(), word);
        assertTrue(named.getParent() == icon.getParent() && named.getTop() >= icon.getBottom() && Math.abs(named.getLeft() + named.getRight() - icon.getLeft() - icon.getRight()) <= 2);
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The contrast of the view's words from start to end alone (a link or a coloured part), as its window draws them. */
    public static double contrastOf(TextView words, int start, int end) {
        words.setText(words.getText().subSequence(start, end));
        return BoxTests.contrast(words);
    }

    /** The least contrast of the SMS step's phone number, typed code and 确认注销. */
    private static double verifyWords(Activity page) {
        double least = 21;
        for (int id : new int[]{R.id.log_off_verify_phone_txt, R.id.account_bind_ver_et, R.id.account_bind_tel_submit}) {
            least = Math.min(least, BoxTests.contrast((TextView) page.findViewById(id)));
        }
        return least;
    }

    /**
     * 确认注销 as its window draws it with a too-short code, then with the whole code typed: the disabled ground is told from the
     * enabled one (3:1, or grey beside colour), and the words read 3:1 on both.
     */
    private static void submitStatesApart(Activity page, String code) throws InterruptedException {
        TextView submit = page.findViewById(R.id.account_bind_tel_submit);
        View window = page.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        int[] at = new int[2], ground = new int[2];
        float[][] hsv = new float[2][3];
        String seen = "";
        for (int i = 0; i < 2; i++) {
            ((EditText) page.findViewById(R.id.account_bind_ver_et)).setText(i == 0 ? code.substring(0, 3) : code);
            BoxTests.settle();
            window.draw(new Canvas(drawn));
            submit.getLocationInWindow(at);
            ground[i] = drawn.getPixel(at[0] + 6, at[1] + submit.getHeight() / 2);
            Color.colorToHSV(ground[i], hsv[i]);
            seen += (submit.isEnabled() ? "enabled #" : "disabled #") + Integer.toHexString(ground[i]) + " words " + BoxTests.contrast(submit) + ", ";
            assertTrue(seen, submit.isEnabled() == (i == 1) && BoxTests.contrast(submit) >= 3);
        }
        double apart = ColorUtils.calculateContrast(ground[0], ground[1]);
        assertTrue(seen + apart, apart >= 3 || Math.abs(hsv[0][1] - hsv[1][1]) > 0.3);
    }

    /** The page draws its own ground over its clear window: drawn, the window's foot is opaque. */
    public static void groundDrawn(Activity page) {
        View window = page.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        assertEquals(255, Color.alpha(drawn.getPixel(window.getWidth() / 2, window.getHeight() - 1)));
    }

    /** The view's rect in its window. */
    private static Rect frame(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The view shows whole within the window. */
    private static void seen(View view) {
        Rect shown = new Rect();
        assertTrue(view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight() && shown.height() > 0);
    }

    private static void clickYes(Fragment dialog) {
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getView().findViewById(R.id.dialog_yes_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SettingItem item(ListView list, String key) {
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            if (row instanceof SettingItem && key.equals(((SettingItem) row).key)) {
                return (SettingItem) row;
            }
        }
        throw new AssertionError("no row " + key);
    }

    private static void click(ListView list, String key) {
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == item(list, key)) {
                rows.getView(i, null, list).findViewById(R.id.setting_item).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
    }
}
