/*
 * Fixed application settings, held as constants and in one eagerly created instance that
 * getInstance returns.
 */
package com.zalrito.SYLATO_Phone.config;

/**
 * 应用的固定配置。
 */
public class AppConfig {
    /** 自动同步订阅的最短间隔（秒）：无改动时一天同步一次。 */
    public static final long SYNC_INTERVAL = 24 * 60 * 60;

    private static final AppConfig instance = new AppConfig();

    /** 补丁接口（ZPatchLoadService）用来认出本应用的标识：应用的包名。 */
    public final String appKey = "com.zalrito.SYLATO_Phone";

    public static AppConfig getInstance() {
        return instance;
    }
}
