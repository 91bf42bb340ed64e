package com.zalrito.SYLATO_Phone.view.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ArticleCommentListTest;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The life phone verification asks wl.zalrito.com to send an SMS code to the number typed;
 * the code typed back binds the number, which the screen hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class LifePhoneCodeTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCodeSentBindsTheTypedNumber() throws Exception {
        AppServer server = AppServer.start();
        ArticleCommentListTest.signIn();
        // The common settings (wl_binding_mobile_url among them), as the main screen's start fetches them.
        SnsApiService.getInstance().fetchCommonApiResult(RuntimeEnvironment.getApplication());
        PhoneVerificationActivity activity = Robolectric.buildActivity(PhoneVerificationActivity.class).setup().get();
        // Only this page's form shows, its button named: the account binding's fields are not in it.
        assertEquals("绑定", ((TextView) activity.findViewById(R.id.phone_verification_btn)).getText().toString());
        assertNull(activity.findViewById(R.id.account_bind_tel_et));
        LoginHubTest.groundDrawn(activity);
        ((EditText) activity.findViewById(R.id.phone_verification_number_et)).setText("13800000001");
        activity.findViewById(R.id.phone_verification_get_sms_code_btn).performClick();
        for (int i = 0; i < 1500 && server.smsCode("13800000001") == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(server.smsCode("13800000001"));

        ((EditText) activity.findViewById(R.id.phone_verification_sms_code_et)).setText(server.smsCode("13800000001"));
        activity.findViewById(R.id.phone_verification_btn).performClick();
        for (int i = 0; i < 1500 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("13800000001", shadowOf(activity).getResultIntent().getStringExtra("phone"));
    }
}
