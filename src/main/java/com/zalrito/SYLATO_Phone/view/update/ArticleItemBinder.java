/*
 * Collects the update dialog's settings into one Bundle through chained setters. Each setter
 * writes one key and returns the same builder, and build() hands that Bundle back for an intent's
 * extras. UpdateActivity reads the values back through these same constants, so a key renamed here
 * must also change there. The Bundle is created with the builder and is never copied, so setting a
 * key twice keeps the last value, and setters called after build() still change the Bundle already
 * returned. Every key is a constant here except the expected MD5 key, which comes from
 * UpdateConstants.
 */
package com.zalrito.SYLATO_Phone.view.update;

import android.os.Bundle;

/**
 * Builds the extras of UpdateActivity from a version answer; UpdateActivity reads them back with
 * the same keys.
 */
public class ArticleItemBinder {
    /**
     * These strings are what the writer and reader share. VERSION and DOWNLOAD_URL have no update_
     * prefix while the others do, so values must always be read through these constants, never by
     * retyped strings.
     */
    static final String VERSION = "VERSION";
    static final String TITLE = "update_title";
    static final String DESCRIPTION = "update_description";
    static final String URL = "DOWNLOAD_URL";
    static final String SHOW_DIALOG = "update_show_dialog";
    static final String COMPONENT_NAME = "update_component_name";
    static final String DOWNLOAD_TEXT = "update_download_text";
    static final String MARKET_URI = "update_market_uri";
    static final String WEB_URL = "update_web_url";
    static final String MARKET_DOWNLOAD_URL = "update_market_download_url";
    static final String MARKET_DIALOG_TITLE = "update_market_dialog_title";
    static final String MARKET_DIALOG_CONTENT = "update_market_dialog_content";
    static final String MARKET_DIALOG_YES = "update_market_dialog_yes";
    static final String MARKET_DIALOG_NO = "update_market_dialog_no";
    /**
     * Stored as a string, not a boolean. UpdateActivity counts only "1" or "Y" as set, and only
     * then tries the market URI.
     */
    static final String IS_MARKET_SPECIAL = "update_is_market_special";
    /**
     * When true, UpdateActivity hides the later button and ignores back presses and outside
     * touches. It also stays open after update is tapped.
     */
    static final String FORCE_UPDATE = "update_force";
    static final String SKIP_CHECKS = "update_skip_checks";
    static final String NOTICE_KEY = "update_notice_key";
    /**
     * Path of an APK that is already downloaded. If that file exists, UpdateActivity installs it
     * at once and never reaches the market or download routes.
     */
    static final String APK_PATH = "update_apk_path";

    /**
     * One Bundle for the builder's whole life; build() returns this same instance.
     */
    private final Bundle bundle = new Bundle();

    public ArticleItemBinder setVersion(String version) {
        bundle.putString(VERSION, version);
        return this;
    }

    public ArticleItemBinder setTitle(String title) {
        bundle.putString(TITLE, title);
        return this;
    }

    public ArticleItemBinder setDescription(String description) {
        bundle.putString(DESCRIPTION, description);
        return this;
    }

    public ArticleItemBinder setUrl(String url) {
        bundle.putString(URL, url);
        return this;
    }

    public ArticleItemBinder setShowDialog(boolean showDialog) {
        bundle.putBoolean(SHOW_DIALOG, showDialog);
        return this;
    }

    public ArticleItemBinder setComponentName(String componentName) {
        bundle.putString(COMPONENT_NAME, componentName);
        return this;
    }

    public ArticleItemBinder setDownloadText(String downloadText) {
        bundle.putString(DOWNLOAD_TEXT, downloadText);
        return this;
    }

    public ArticleItemBinder setMarketUri(String marketUri) {
        bundle.putString(MARKET_URI, marketUri);
        return this;
    }

    public ArticleItemBinder setWebUrl(String webUrl) {
        bundle.putString(WEB_URL, webUrl);
        return this;
    }

    public ArticleItemBinder setMarketDownloadUrl(String marketDownloadUrl) {
        bundle.putString(MARKET_DOWNLOAD_URL, marketDownloadUrl);
        return this;
    }

    public ArticleItemBinder setMarketDownloadDialogTitle(String title) {
        bundle.putString(MARKET_DIALOG_TITLE, title);
        return this;
    }

    public ArticleItemBinder setMarketDownloadDialogContent(String content) {
        bundle.putString(MARKET_DIALOG_CONTENT, content);
        return this;
    }

    public ArticleItemBinder setMarketDownloadDialogYes(String yes) {
        bundle.putString(MARKET_DIALOG_YES, yes);
        return this;
    }

    public ArticleItemBinder setMarketDownloadDialogNo(String no) {
        bundle.putString(MARKET_DIALOG_NO, no);
        return this;
    }

    public ArticleItemBinder setIsMarketSpecial(String isMarketSpecial) {
        bundle.putString(IS_MARKET_SPECIAL, isMarketSpecial);
        return this;
    }

    public ArticleItemBinder setForceUpdate(boolean forceUpdate) {
        bundle.putBoolean(FORCE_UPDATE, forceUpdate);
        return this;
    }

    public ArticleItemBinder setSkipChecks(boolean skipChecks) {
        bundle.putBoolean(SKIP_CHECKS, skipChecks);
        return this;
    }

    public ArticleItemBinder setNoticeKey(String noticeKey) {
        bundle.putString(NOTICE_KEY, noticeKey);
        return this;
    }

    public ArticleItemBinder setFileMd5(String fileMd5) {
        // Uses the key shared through UpdateConstants. UpdateActivity reads it back under that
        // name and passes the MD5 on to ApkDownloadManager.create.
        bundle.putString(UpdateConstants.EXPECTED_MD5_KEY, fileMd5);
        return this;
    }

    public ArticleItemBinder setApkPath(String apkPath) {
        bundle.putString(APK_PATH, apkPath);
        return this;
    }

    /**
     * Returns the live Bundle, not a copy, so reusing the builder afterwards changes extras that
     * were already handed out.
     */
    public Bundle build() {
        return bundle;
    }
}
