package com.pelravik.mediationsdk.ad.data;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * @des: 内容联盟广告
 */
public interface ADJgContentAllianceAdInfo extends AdInfo {
    /**
     * 获取内容联盟广告视图
     * @param parent 父容器
     * @return 广告视图
     */
    View getContentAllianceAdView(@NonNull ViewGroup parent);

    /**
     * 快手内容页
     */
    void openKSContentPage(@NonNull Activity activity);

    /**
     * 渲染内容联盟视图
     * @param parent 父容器
     */
    void render(@NonNull ViewGroup parent);
}
