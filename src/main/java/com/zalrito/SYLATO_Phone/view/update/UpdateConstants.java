package com.zalrito.SYLATO_Phone.view.update;

/**
 * Keys of the update flow: AppSettings flags, and extras of the update intents and broadcasts.
 */
public class UpdateConstants {
    /** AppSettings flag: the update page has been shown for the current notice. */
    public static final String NOTICE_SHOWN_KEY = "update_notice_shown";
    /** AppSettings flag: the update page was opened from the update broadcast. */
    public static final String UPDATE_FROM_RECIVEVE = "update_from_receive";
    /** Extra: the attribution (expected MD5) handed on when a failed update download is retried. */
    public static final String UPDATE_ATTRIBUTION = "update_attribution";
    /** Extra: MD5 the downloaded APK must have. */
    public static final String EXPECTED_MD5_KEY = "update_expected_md5";
}
