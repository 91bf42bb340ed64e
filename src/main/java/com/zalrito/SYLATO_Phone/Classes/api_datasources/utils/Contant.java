/*
 * Collects shared constants: relative storage directory paths under a top-level SYLATO folder, and
 * the null fallback used by the JSON models.
 */
package com.zalrito.SYLATO_Phone.Classes.api_datasources.utils;

import java.io.File;

public class Contant {
	/**
	 * All paths are relative and built with the platform separator. For example, on Android
	 * SPECIAL_DIR is "SYLATO/DataStr/special".
	 */
	public static final String SEPARATOR = File.separator;
	public static final String DATA_MEDIA_DIR = "SYLATO" + SEPARATOR + "DataMedia";
	public static final String DATA_STR_DIR = "SYLATO" + SEPARATOR + "DataStr";
	/**
	 * Equal to DATA_STR_DIR + SEPARATOR + "AllChannelInfo", spelled out in full.
	 */
	public static final String ALL_CHANNEL_INFO_DIR = "SYLATO" + SEPARATOR + "DataStr" + SEPARATOR + "AllChannelInfo";
	
	public static final String SPECIAL_DIR = DATA_STR_DIR + SEPARATOR + "special";
	public static final String FRIENDS_INFO_DIR = DATA_STR_DIR + SEPARATOR + "friends_info";
	public static final String TAB_INFO_DIR = DATA_STR_DIR + SEPARATOR + "tabinfo";
	public static final String ZQZ_FULL_DIR = DATA_STR_DIR + SEPARATOR + "zqzFull";
	
	public static final String SYLATO_DIR = "SYLATO" + SEPARATOR + "SYLATO";
	
	public static final String APK_DIR = "SYLATO" + SEPARATOR + "Apk";
	/**
	 * Passed as the optString fallback in the model classes, so an absent key stores null rather
	 * than an empty string.
	 */
	public static final String DEFAULT_NULL = null;
}
