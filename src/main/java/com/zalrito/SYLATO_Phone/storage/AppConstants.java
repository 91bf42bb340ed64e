/*
 * Holds process-wide settings in public static fields that any class reads and writes directly,
 * with nothing saved. Every non-final value returns to its default whenever the process starts
 * again.
 */
package com.zalrito.SYLATO_Phone.storage;

/**
 * 运行期的全局开关与屏幕比例。scale/density 由 ScreenScaleUtils 按屏幕算出；
 * option* 与其余布尔值是调试设置页（平板调试项）改写的开关，默认全关。
 */
public class AppConstants {

    /**
     * As a compile-time constant, its value is copied into every class that reads it, so changing
     * it means recompiling those classes.
     */
    public static final boolean IS_DEBUG = false;
    /** 评论统计等接口用的应用标识。 */
    public static final String appId = "AndroidPhone";
    /** 外存不可用时下载保存的相对目录。 */
    public static final String DEFAULT_DOWNLOAD_DIR = "/SYLATO/Download";
    /** 订阅同步缓存的有效期（秒）。 */
    public static final long CACHE_EXPIRE_SECONDS = 24 * 60 * 60;

    /** 以 720 像素短边为 1 的缩放比例。 */
    public static float scale = 1.0F;
    /** 字号等尺寸在缩放后再加上的量。 */
    public static float density = 0.0F;
    /** 列表列数：1 单列，2 双列。 */
    public static int columnCount = 1;
    /**
     * Plain static int with no comment of its own; nothing here says what reads or writes it.
     */
    public static int defaultIndex = 0;
    /** 调试时替换请求地址协议头的前缀，默认不改变地址。 */
    public static String httpPrefix = "http://";

    /**
     * None of these flags is volatile or synchronized. A write is only sure to be seen by another
     * thread if something else orders the two threads. Each flag is read by name, so similar pairs
     * such as useTestAppId and userTestAppid are separate switches.
     */
    public static boolean optionK = false;
    public static boolean optionL = false;
    public static boolean optionM = false;
    public static boolean optionN = false;
    public static boolean optionR = false;
    public static boolean optionT = false;
    public static boolean optionU = false;
    public static boolean forceImageMask = false;
    public static boolean forceSmallImage = false;
    public static boolean largeImageEnabled = false;
    public static boolean cleanCacheEnabled = false;
    public static boolean disableWebCache = false;
    public static boolean forceIpPatch = false;
    public static boolean editArticleEnabled = false;
    public static boolean editArticle = false;
    public static boolean debugEnabled = false;
    public static boolean webviewNoCache = false;
    public static boolean noCache = false;
    public static boolean noWifi = false;
    public static boolean ipConnect = false;
    public static boolean servicesCache = false;
    public static boolean selectListTemp = false;
    public static boolean selectContentTemp = false;
    public static boolean testUser = false;
    public static boolean useTestUser = false;
    public static boolean useTestAppId = false;
    public static boolean userTestAppid = false;
    public static boolean showPush = false;
    public static boolean coldBoot = false;
    public static boolean faceRecognition = false;
}
