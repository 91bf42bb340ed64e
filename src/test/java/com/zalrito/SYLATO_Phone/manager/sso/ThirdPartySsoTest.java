/*
 * Drives a WeChat sign-in from SnsLoginActivity. The test calls startWxLogin on the hub, and
 * answer then hands a SendAuth response to a WXEntryActivity as WeChat would, after which the test
 * reads what the hub started. A cancel must start nothing and store no SNS user. An OK response
 * must start SSOLoadingActivity with the code, and that page, built from the same intent, must
 * finish, show the failure toast and still store no user.
 */
package com.zalrito.SYLATO_Phone.manager.sso;

import static com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;
import com.zalrito.SYLATO_Phone.wxapi.WXEntryActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A WeChat sign-in started at the login hub. Cancelled in WeChat, nothing goes on; a code
 * WeChat answered goes to the SSO loading page, which tells the reader when it can't be exchanged
 * and signs no one in.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartySsoTest {

    @Test
    public void cancelledInWeChatStartsNothing() {
        AppServer.start();
        SnsLoginActivity hub = Robolectric.buildActivity(SnsLoginActivity.class).setup().get();
        WxSsoHelper.startWxLogin(hub, "sns_login_wechat_flag");
        // The response goes through WXEntryActivity.onResp, and answer idles the main looper so
        // the hub's reaction has run before these asserts.
        answer(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertNull(SnsUserStore.getSnsUser(hub));
    }

    @Test
    public void codeThatCannotBeExchangedSignsNoOneIn() throws Exception {
        AppServer.start();
        SnsLoginActivity hub = Robolectric.buildActivity(SnsLoginActivity.class).setup().get();
        WxSsoHelper.startWxLogin(hub, "sns_login_wechat_flag");
        answer(BaseResp.ErrCode.ERR_OK);
        Intent loading = shadowOf(hub).getNextStartedActivity();
        assertEquals(SSOLoadingActivity.class.getName(), loading.getComponent().getClassName());
        // The code set in answer travels to the loading page as the wx_author_code_key extra.
        assertEquals("wx-code", loading.getStringExtra("wx_author_code_key"));

        SSOLoadingActivity page = Robolectric.buildActivity(SSOLoadingActivity.class, loading).setup().get();
        // The loading page finishes once the code exchange has failed, and waitFor polls until
        // then.
        waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
        // The toast is a custom one, and its text is matched under R.id.show.
        assertTrue(ShadowToast.showedCustomToast(hub.getString(R.string.sso_author_fail), R.id.show));
        assertNull(SnsUserStore.getSnsUser(hub));
    }

    /**
     * Builds a response with a fixed code and state, delivers it to a new WXEntryActivity, then
     * idles the main looper so any work posted to the main thread has run before the caller
     * asserts.
     */
    private static void answer(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "wx-code";
        resp.state = "sylato_sso_oauth";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
