/*
 * Handles an activity result for a QR scan. A result from the ZXing IntentIntegrator with no
 * contents shows a cancel toast, and one with contents starts QrContentTask; both cases return
 * true. Any other result returns false, so the caller can handle it.
 */
package com.zalrito.SYLATO_Phone.view.qrcode;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zalrito.SYLATO_Phone.R;

/**
 * 二维码扫描结果处理
 */
public class QrScanResultHandler {

    /**
     * 处理QR code数据解析
     * @param context 上下文
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回数据
     * @return 返回是否为QR code处理
     */
    public static boolean handleScanResult(@NonNull Context context, int requestCode, int resultCode, Intent data) {

        if (context == null || data == null){
            return false;
        }
        // parseActivityResult returns null when the request code is not the integrator's, and that
        // is what makes a false return mean the result belongs elsewhere.
        IntentResult scanQrResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanQrResult != null) {
            if (scanQrResult.getContents() == null) {
                Toast.makeText(context, context.getString(R.string.cancel_scan), Toast.LENGTH_LONG).show();
            } else {
                new CustomCaptureFragment.QrContentTask(context, scanQrResult.getContents()).execute(new Void[0]);
            }
            return true;
        }
        return false;

    }
}
