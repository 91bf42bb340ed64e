/*
 * Fetches the device's public address with a blocking request; it must run on a worker thread. It
 * returns the response body as is, or the localized ping error string when isSuccess is false.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.network.RequestHelper;
import com.zalrito.SYLATO_Phone.network.ResponseResult;

/*
 * 获取当前设备的公网地址
 */
public final class PublicIpHelper {
    @WorkerThread
    public static String getPublicIp(@NonNull Context context){
        RequestHelper requestHelper = new RequestHelper("http://myip.newsreader.example");
        ResponseResult result = requestHelper.execute();
        if(result.isSuccess()){
            return result.getBody();
        }else {
            return context.getString(R.string.ping_phone_ip_error);
        }
    }
}
