/*
 * Starts a WeChat Pay request. The constructor creates the IWXAPI and one reusable PayReq and
 * registers the app ID. pay first checks the network and then whether WeChat is installed. If
 * either check fails, it posts a WxPay PayStateHolder and shows a toast. Otherwise it stores the
 * parameters, copies them into payReq, and sends it.
 */
package com.zalrito.SYLATO_Phone.pay.wxpay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.PayStateHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.PayParamsModel;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.components.ToastBuilder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

@SuppressLint("DefaultLocale")
public class WxPayHelper {

	private Context context;
    final IWXAPI api;
    PayReq payReq;
    private PayParamsModel payParams;

	public WxPayHelper(Context context) {
		this.context = context;
		api = WXAPIFactory.createWXAPI(this.context, null);
        payReq = new PayReq();
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
	}

    /**
     * Needs payParams set first, as pay does. Each call overwrites the fields of the same PayReq
     * object.
     */
    private void fillPayReq() {
        payReq.appId = payParams.getAppid();
        payReq.partnerId = payParams.getPartnerid();
        payReq.prepayId = payParams.getPrepayid();
        payReq.packageValue = payParams.getPackageValue();
        payReq.nonceStr = payParams.getNoncestr();
        payReq.timeStamp = payParams.getTimestamp();
        payReq.sign = payParams.getSign();
    }

	/**
	 * Registers the app ID again before each send, not only in the constructor.
	 */
	private void sendPayReq() {
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        api.sendReq(payReq);
	}

	public boolean isWxInstalled(){
        return this.api.isWXAppInstalled();
	}

    public void pay(PayParamsModel payParams){
        if (NetworkUtils.isNetworkConnected(context)){
            if(!isWxInstalled()){
                // The holder is built with only its type and no setPaying call, as in the
                // network-failure branch, so listeners can end the attempt.
                EventBus.getDefault().post(new PayStateHolder(PayStateHolder.PayType.WxPay));
                showToast(R.string.setting_wechat_notice);
                return;
            }
            this.payParams = payParams;
            fillPayReq();
            sendPayReq();
        } else{
            EventBus.getDefault().post(new PayStateHolder(PayStateHolder.PayType.WxPay));
            showToast(R.string.net_error);
        }
    }

    protected void showToast(int msgID) {
        String msg = context.getString(msgID);
        ToastBuilder toastBuilder = new ToastBuilder(this.context, msg);
        toastBuilder.setGravity(Gravity.BOTTOM);
        toastBuilder.show();
    }
}
