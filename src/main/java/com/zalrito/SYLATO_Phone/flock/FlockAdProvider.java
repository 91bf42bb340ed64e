package com.zalrito.SYLATO_Phone.flock;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.components.mediation.AppViewAdController;

/**
 * 广告
 */
public interface FlockAdProvider {
    /**
     * 绑定页面并加载广告
     */
    void attach(@NonNull Activity activity);

    /**
     * 销毁
     */
    void destroy();

    /**
     * 根据广告类型获取广告控制器
     *
     * @param type ad type
     */
    AppViewAdController getAdController(String type);
}
