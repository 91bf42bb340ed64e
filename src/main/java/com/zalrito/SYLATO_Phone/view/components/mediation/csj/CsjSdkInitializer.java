/*
 * Initializes TTAdSdk with this app's configuration and returns itself, so the call can be
 * chained.
 */
package com.zalrito.SYLATO_Phone.view.components.mediation.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.components.mediation.AdSdkInitializer;

/**
 * 聚合SDK初始化入口
 */
public class CsjSdkInitializer implements AdSdkInitializer {
    @Override
    public AdSdkInitializer initialize(Context context, boolean debug) {
        // Notifications and landing pages over the lock screen are turned off, and the app name
        // comes from string resources. The debug argument is passed straight into the SDK config.
        TTAdSdk.init(
                context,
                new TTAdConfig
                        .Builder()
                        .appId("YOUR_CSJ_APP_ID")
                        .useTextureView(true)
                        //使用TextureView控件播放视频
                        .appName(context.getString(R.string.app_name))
                        .titleBarTheme(0)
                        //落地页标题栏主题
                        .allowShowNotify(false)
                        .allowShowPageWhenScreenLock(false)
                        .debug(debug)
                        .directDownloadNetworkType(
                                //允许直接下载的网络状态集合
                                4
                        )
                        .supportMultiProcess(true)
                        //是否支持多进程
                        .asyncInit(true)
                        //异步初始化
                        .build()
        );
        return this;
    }
}
