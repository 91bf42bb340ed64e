/*
 * Lists relative storage paths for the app, all rooted at a "SYLATO" directory and built by string
 * concatenation when the class initializes. Nested paths reuse their parent constants;
 * COMPRESS_TMP_DIR, for example, is "SYLATO", "DataMedia" and "CompressTmp" joined by the
 * separator.
 */
package com.zalrito.SYLATO_Phone.storage;

import java.io.File;

/**
 * 存储介质的各级相对路径集合。
 */
public class StoragePaths {
    /**
     * File.separator is "/" on Android, so constants joined with a literal slash give the same
     * strings.
     */
    public static final String SEPARATOR = File.separator;
    public final static String CACHE_DIR = "SYLATO" + SEPARATOR + "cache";
    public static final String ERROR_DIR = "SYLATO" + SEPARATOR + "Error";
    public static final String DATA_MEDIA_DIR = "SYLATO" + SEPARATOR + "DataMedia";
    public static final String COMPRESS_TMP_DIR = DATA_MEDIA_DIR + SEPARATOR + "CompressTmp";
    public static final String FONT_DIR = "SYLATO" + SEPARATOR + "Font";
    public static final String IMAGES_DIR = "SYLATO" + SEPARATOR + "Images";
    /**
     * Joined with a literal slash; on Android this is "SYLATO/cache/DataCacheMedia".
     */
    public final static String DATA_CACHE_MEDIA_DIR = CACHE_DIR + "/DataCacheMedia";
    //volley缓存目录
    public final static String VOLLEY_DIR = DATA_CACHE_MEDIA_DIR + "/volley";
    public final static String DATA_CACHE_TEMP_MEDIA_DIR = CACHE_DIR + "/DataCacheTempMedia";
    //不让DataMedia文件夹被Gallery读取的 .nomedia 路径
    public static final String DATA_MEDIA_NOMEDIA = DATA_MEDIA_DIR + SEPARATOR + ".nomedia";
    /**
     * The same .nomedia marker for the DataCacheMedia and Images folders, so the Android media
     * scanner skips their files.
     */
    public static final String DATA_CACHE_MEDIA_NOMEDIA = DATA_CACHE_MEDIA_DIR + SEPARATOR + ".nomedia";
    public static final String IMAGES_NOMEDIA = IMAGES_DIR + SEPARATOR + ".nomedia";
    public static final String DATA_STR_DIR = "SYLATO" + SEPARATOR + "DataStr";
    /**
     * Lives inside DataStr, as does every other constant built from DATA_STR_DIR.
     */
    public static final String SYNCHRONIZED_DIR = DATA_STR_DIR + SEPARATOR + "Synchronized";
    //资讯详情部分模版
    public static final String ARTICLE_TEMPLET_DIR = DATA_STR_DIR + SEPARATOR + "ArticleTemplet";
    public static final String EMOJI_DIR = DATA_STR_DIR + SEPARATOR + "Emoji";
    /**
     * Spells out the DataStr segments instead of using DATA_STR_DIR but gives the same prefix,
     * "SYLATO/DataStr/AllChannelInfo" on Android.
     */
    public static final String ALL_CHANNEL_INFO_DIR = "SYLATO" + SEPARATOR + "DataStr" + SEPARATOR + "AllChannelInfo";

    public static final String LIFE_DIR = "SYLATO" + SEPARATOR + "DataStr" + SEPARATOR + "Life";

    //全文阅读缓存文件
    public static final String FULL_CONTENT_DIR = CACHE_DIR + "/full_content";
    public static final String SPECIAL_DIR = DATA_STR_DIR + SEPARATOR + "special";
    public static final String BLOCK_MSG_COMMAND_LIST_RECORDER_DIR = DATA_STR_DIR + SEPARATOR + "block_msg_command_list_recorder";
    public static final String CHANNEL_DELETE_RECORD_DIR = DATA_STR_DIR + SEPARATOR + "channel_delete_record";
    /**
     * 频道点击记录
     */
    public static final String CHANNEL_CLICK_RECORD_DIR = DATA_STR_DIR + SEPARATOR + "channel_click_record";
    public static final String FRIENDS_INFO_DIR = DATA_STR_DIR + SEPARATOR + "friends_info";
    public static final String SINA_CATELOG_INFO_DIR = DATA_STR_DIR + SEPARATOR + "sina_catelog_info";
    public static final String TABINFO_DIR = DATA_STR_DIR + SEPARATOR + "tabinfo";
    public static final String ZQZ_FULL_DIR = DATA_STR_DIR + SEPARATOR + "zqzFull";


    /**
     * These five constants hold null, not a path; concatenated into a string they would appear as
     * the text "null".
     */
    public static final String UNUSED_DIR = null;
    public static final String UNUSED = null;
    public static final String EMPTY = null;
    public static final String DEFAULT_STRING = null;
    public static final String DEFAULT_VALUE = null;
    public static final String DOWNLOAD_DIR = "SYLATO" + SEPARATOR + "Download";
    public static final String APK_DIR = "SYLATO" + SEPARATOR + "Apk";


    public final static String AD_INFO_DIR = "SYLATO" + SEPARATOR + "ADInfo";

    public static final String SNS_INFO_DIR = "SYLATO" + SEPARATOR + "snsInfo";
    public static final String APP_STYLE_DIR = DATA_STR_DIR + SEPARATOR + "app_style";
    public static final String INTERACTION_DIR = DATA_STR_DIR + SEPARATOR + "interaction";
    public static final String SEARCH_KEYWORD_DIR = DATA_STR_DIR + SEPARATOR + "search_keyword";

    /**
     * Like full_content and DataCacheMedia above, this and the share_image folder fall under
     * CACHE_DIR.
     */
    public final static String AR_DIR = CACHE_DIR + SEPARATOR + "ar";
    public final static String FILE_RECORDER_DIR = "SYLATO" + SEPARATOR + "FileRecorder";
    public final static String DISCOVER_DIR = "SYLATO" + SEPARATOR +"Discover";
    public static final String PARTNER_INFO_DIR = DATA_STR_DIR + SEPARATOR + "partner_info";
    public static final String SHARE_IMAGE_DIR = CACHE_DIR + SEPARATOR + "share_image";
}
