/*
 * Receives WeChat payment results: the IWXAPI created in onCreate handles the launch intent and
 * each new intent, with this activity as handler. For a pay response it builds a WxPay
 * PayStateHolder, marks it paying only on ERR_OK, shows a toast for a cancel or any error code,
 * and posts the holder on the EventBus. Requests are ignored, and the activity finishes after
 * every response.
 */
package com.zalrito.SYLATO_Phone.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.PayStateHolder;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.components.ToastBuilder;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {


    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the newest one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {}

    @Override
    public void onResp(BaseResp resp) {
        // 5: pay by WeChat
        if (resp.getType() == 5) {

            // An empty result on success means no toast; errors append the code, so errCode -1
            // shows the pay_error text followed by "[-1]".
            String result = "";
            PayStateHolder payState = new PayStateHolder(PayStateHolder.PayType.WxPay);
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    payState.setPaying(true);
                    break;

                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = getString(R.string.pay_cancle);
                    break;

                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_COMM:
                default:
                    result = getString(R.string.pay_error) + "[" + String.valueOf(resp.errCode) + "]";
                    break;
            }

            if (!TextUtils.isEmpty(result)) {
                showPayToast(result);
            }

            // Posted for failures as well, with paying left false unless the payment reported
            // ERR_OK.
            EventBus.getDefault().post(payState);
        }
        this.finish();
    }

    /**
     * 显示支付结果的Toast
     */
    protected void showPayToast(String result) {
        ToastBuilder toast = new ToastBuilder(this, result);
        toast.setGravity(Gravity.BOTTOM);

        toast.show();

    }


}
