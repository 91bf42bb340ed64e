/*
 * Starts an Alipay payment for a BaseActivity and reports how it ended. pay2 builds an order
 * string with buildOrderInfo, then runs the blocking PayTask.pay call on a new thread. That thread
 * hands the raw result string back through the handler as a message with what = 1. The handler
 * parses it into an AliPayResult, shows a toast that depends on the status, and posts a
 * PayStateHolder on the default EventBus.
 */
package com.zalrito.SYLATO_Phone.pay.alipay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;

import com.alipay.sdk.app.PayTask;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.PayStateHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.PayParamsModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.components.ToastBuilder;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AliPayHelper {

    private BaseActivity activity;
    public AliPayHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this helper, so the
     * helper must be created on a looper thread such as the main thread, where the toasts can be
     * shown.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    AliPayResult result = new AliPayResult((String) msg.obj);
                    PayStateHolder payState = new PayStateHolder(PayStateHolder.PayType.AliPay);

                    final String resultStatus = result.getResultStatus();
                    // Only status "9000" calls setPaying(true); every other branch posts the
                    // holder without that call.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        payState.setPaying(true);
                    } else if(TextUtils.equals(resultStatus, "8000")){
                            showToast(activity.getString(R.string.pay_handing));
                    } else if(TextUtils.equals(resultStatus, "6001")){
                        showToast(activity.getString(R.string.pay_cancle));
                    }else if(TextUtils.equals(resultStatus, "6002")){
                        showToast(activity.getString(R.string.net_error));
                    } else {
                        // A status not matched above shows the generic error text with the status
                        // in brackets, so "4000" gives "…[4000]".
                        ToastHelper toastHelper = new ToastHelper(activity);
                        toastHelper.showWithGravity(activity.getString(R.string.pay_error) + "[" + resultStatus + "]", 0, Gravity.BOTTOM);
                    }

                    // Posted after every branch, so subscribers hear of each finished attempt
                    // whatever the status.
                    EventBus.getDefault().post(payState);
                    break;
                }
                default:
                    break;
            }
        }
    };

    public void pay2(PayParamsModel payParams) {
        final String orderInfo = buildOrderInfo(payParams);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the payment flow returns, which is why it runs off the
                // calling thread.
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(orderInfo, false);

                // The result goes back through the handler because this worker thread cannot show
                // toasts itself.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    /**
     * Joins the parameters as key=value pairs in this fixed order. Only the sign is URL-encoded
     * and wrapped in quotes; the other values go in raw. A sign "a+b" becomes sign="a%2Bb". If
     * encoding throws, the unencoded sign is used.
     */
    public String buildOrderInfo(PayParamsModel payParams) {
        String orderInfo;
        String sign = payParams.getSign();
        try {
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        orderInfo = "_input_charset=" + payParams.get_input_charset();
        orderInfo += "&" + "body=" + payParams.getBody();
        orderInfo += "&" + "it_b_pay=" + payParams.getIt_b_pay();
        orderInfo += "&" + "notify_url=" + payParams.getNotify_url();
        orderInfo += "&" + "out_trade_no=" + payParams.getOut_trade_no();
        orderInfo += "&" + "partner=" + payParams.getPartner();
        orderInfo += "&" + "payment_type=" + payParams.getPayment_type();
        orderInfo += "&" + "seller_id=" + payParams.getSeller_id();
        orderInfo += "&" + "service=" + payParams.getService();
        orderInfo += "&" + "subject=" + payParams.getSubject();
        orderInfo += "&" + "total_fee=" + payParams.getTotal_fee();
        // The sign type is always the literal RSA, also in quotes.
        orderInfo += "&" + "sign=\"" + sign + "\"&sign_type=\"RSA\"";

        return orderInfo;
    }

    protected void showToast(String msg) {
        ToastBuilder toastBuilder = new ToastBuilder(this.activity, msg);
        toastBuilder.setGravity(Gravity.BOTTOM);
        toastBuilder.show();
    }
}
