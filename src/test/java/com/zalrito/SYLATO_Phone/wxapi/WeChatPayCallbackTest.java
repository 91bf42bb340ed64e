/*
 * Feeds WXPayEntryActivity three PayResp answers in turn while this class is registered on
 * EventBus, and collects every PayStateHolder it posts. An OK answer must post paying true and
 * finish the activity. A cancel posts paying false. Non-OK answers also show a toast, whose text
 * the test reads from its custom view.
 */
package com.zalrito.SYLATO_Phone.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.PayStateHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** WeChat Pay's answer reaches the order page as a PayStateHolder; failures are told. */
@RunWith(RobolectricTestRunner.class)
public class WeChatPayCallbackTest {
    /**
     * Holds the states in the order they were posted; answer 1 is at index 0, and so on.
     */
    private final List<PayStateHolder> states = new ArrayList<>();

    /**
     * EventBus 2 calls this public onEvent method for each PayStateHolder posted while registered.
     */
    public void onEvent(PayStateHolder state) {
        states.add(state);
    }

    /**
     * Reads the TextView with id R.id.show inside the latest toast's custom view. It throws if no
     * toast has been shown.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.show)).getText().toString();
    }

    /**
     * Each call builds a new activity, so every answer is handled by its own page.
     */
    private WXPayEntryActivity answer(int errCode) {
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        activity.onResp(resp);
        return activity;
    }

    @Test
    public void payAnswersPostTheirStateAndClose() {
        EventBus.getDefault().register(this);
        try {
            assertTrue(answer(BaseResp.ErrCode.ERR_OK).isFinishing());
            assertTrue(states.get(0).getPaying());

            answer(BaseResp.ErrCode.ERR_USER_CANCEL);
            assertFalse(states.get(1).getPaying());
            assertEquals("支付已取消", toastText());

            // ERR_COMM is -1 in the WeChat SDK, and the failure toast puts the code in brackets:
            // -1 gives "支付失败[-1]".
            answer(BaseResp.ErrCode.ERR_COMM);
            assertEquals("支付失败[-1]", toastText());
            // One state per answer, so the failed payment posts a state as well.
            assertEquals(3, states.size());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
