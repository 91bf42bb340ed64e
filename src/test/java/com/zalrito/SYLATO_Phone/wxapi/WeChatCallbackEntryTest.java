/*
 * Feeds WXEntryActivity the response objects of the WeChat open SDK and checks where each one ends
 * up. A sign-in code goes to a local broadcast. A successful share posts an ArticleProEvent on
 * EventBus, opens the pending item and clears the share flag in AppSettings2. Cancelled or
 * data-less answers start nothing. Every test checks that the activity is finishing afterwards.
 * The pending item is static on WXEntryActivity and the settings are a shared instance, so the
 * tests that use them set both first.
 */
package com.zalrito.SYLATO_Phone.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zalrito.SYLATO_Phone.event.ArticleProEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

/** WeChat's sign-in and share answers reach the app, and the callback page always closes. */
@RunWith(RobolectricTestRunner.class)
public class WeChatCallbackEntryTest {
    /**
     * The last ArticleProEvent received while this instance is registered on EventBus.
     */
    private ArticleProEvent shared;
    /**
     * The intent caught by the receiver that the sign-in test registers.
     */
    private Intent login;

    /**
     * Found by EventBus 2 through its onEvent name when the share test calls register.
     */
    public void onEvent(ArticleProEvent event) {
        shared = event;
    }

    /**
     * setup() runs the activity through create, start and resume, so onResp is called on a started
     * activity.
     */
    private static WXEntryActivity entry() {
        return Robolectric.buildActivity(WXEntryActivity.class).setup().get();
    }

    @Test
    public void signInCodeIsHandedToTheLoginScreen() {
        // Listens on the application's LocalBroadcastManager for the action the login screen waits
        // on.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                login = intent;
            }
        }, new IntentFilter("wx_sso_login_callback_action"));
        // ERR_OK with a code and a state is what WeChat returns after the user approves the
        // sign-in.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code";
        resp.state = "wx-state";
        WXEntryActivity activity = entry();
        activity.onResp(resp);
        // The local broadcast only reaches the receiver once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("wx-code", login.getStringExtra("wx_sso_code_key"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharedPageReopensThePendingItem() throws Exception {
        RecommendItemModel item = new RecommendItemModel();
        // A web item parsed from JSON, whose URL is what the started intent must contain
        // afterwards.
        item.fillWithJSONObject(new JSONObject("{\"type\":\"web\",\"web\":{\"url\":\"https://m.example/after-share\"}}"));
        WXEntryActivity.setPending(item);
        AppSettings2 settings = AppSettings2.getInstance(RuntimeEnvironment.getApplication());
        // Set to true first, so that the false asserted below shows the successful share reset it.
        settings.setWechatShare(true);
        EventBus.getDefault().register(this);
        try {
            WXEntryActivity activity = entry();
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            activity.onResp(resp);
            // The event is read right after onResp with no idle, so it is posted during onResp.
            assertTrue(shared.getFlag());
            Intent opened = shadowOf(activity).getNextStartedActivity();
            // toUri(0) also serves as the failure message, showing the whole intent that was
            // started.
            assertTrue(opened.toUri(0), opened.toUri(0).contains("after-share"));
            assertFalse(settings.isWechatShare());
            assertTrue(activity.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void cancelledShareLeavesThePendingItem() {
        // A cancel needs no real item; an empty RecommendItemModel is enough to make one pending.
        WXEntryActivity.setPending(new RecommendItemModel());
        AppSettings2.getInstance(RuntimeEnvironment.getApplication()).setWechatShare(true);
        WXEntryActivity activity = entry();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        activity.onResp(resp);
        // Nothing is started on a cancel, and the share flag set above stays true.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(AppSettings2.getInstance(activity).isWechatShare());
        assertTrue(activity.isFinishing());
        // Cleared at the end so that the pending item does not carry over to another test.
        WXEntryActivity.clearPending();
    }

    @Test
    public void miniProgramReturningWithoutDataClosesThePage() {
        // the mini program goes back to the app and passes no extra data
        WXEntryActivity activity = entry();
        // A fresh Resp has its default fields, so there is no extra message to act on.
        activity.onResp(new WXLaunchMiniProgram.Resp());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
