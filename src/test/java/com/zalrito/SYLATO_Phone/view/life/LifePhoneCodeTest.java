package com.zalrito.SYLATO_Phone.view.life;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 155: the life phone verification asks wl.zalrito.com to send an SMS code to the number typed.
 */
@RunWith(RobolectricTestRunner.class)
public class LifePhoneCodeTest {

    @Test
    public void codeIsSentToTheTypedNumber() throws Exception {
        AppServer server = AppServer.start();
        PhoneVerificationActivity activity = Robolectric.buildActivity(PhoneVerificationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phone_verification_number_et)).setText("13800138000");
        activity.findViewById(R.id.phone_verification_get_sms_code_btn).performClick();
        for (int i = 0; i < 1500 && server.smsCode("13800138000") == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(server.smsCode("13800138000"));
    }
}
