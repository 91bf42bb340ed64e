/*
 * Calls WxPayHelper.pay twice with an empty PayParamsModel, first with WeChat not installed and
 * then with a disconnected Wi-Fi network. Each call must post a PayStateHolder with paying false
 * and show the matching toast. The test object registers on the default EventBus so that onEvent
 * collects the states in order, and it unregisters in a finally block.
 */
package com.zalrito.SYLATO_Phone.pay.wxpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.PayStateHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.PayParamsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** WeChat Pay: without WeChat, or offline, an order stays unpaid and the buyer is told why. */
@RunWith(RobolectricTestRunner.class)
public class OrderPaymentTest {
    /**
     * States in the order they were posted: index 0 comes from the first pay call and index 1 from
     * the second.
     */
    private final List<PayStateHolder> states = new ArrayList<>();

    /**
     * This EventBus version finds handlers by the onEvent name, so the method must stay public and
     * keep that name.
     */
    public void onEvent(PayStateHolder state) {
        states.add(state);
    }

    /**
     * Reads the text of the latest toast from its custom view under R.id.show.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.show)).getText().toString();
    }

    @Test
    public void orderStaysUnpaidWithoutWeChatOrNetwork() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Unregistering in finally keeps the static default bus from holding this test object
        // after the test.
        EventBus.getDefault().register(this);
        try {
            new WxPayHelper(activity).pay(new PayParamsModel());
            assertFalse(states.get(0).getPaying());
            // The first failure reported is the missing WeChat app.
            assertEquals("你还没有安装微信", toastText());

            // With a disconnected Wi-Fi network info active, the second call reports the network
            // error.
            shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
            new WxPayHelper(activity).pay(new PayParamsModel());
            assertFalse(states.get(1).getPaying());
            assertEquals(activity.getString(R.string.net_error), toastText());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
