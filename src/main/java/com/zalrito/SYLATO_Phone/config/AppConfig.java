package com.zalrito.SYLATO_Phone.config;

/**
 * 应用的固定配置。
 */
public class AppConfig {
    /** 自动同步订阅的最短间隔（秒）：无改动时一天同步一次。 */
    public static final long SYNC_INTERVAL = 24 * 60 * 60;
}
