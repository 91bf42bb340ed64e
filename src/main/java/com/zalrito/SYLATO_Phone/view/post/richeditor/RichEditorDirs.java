/*
 * Holds the rich editor's three cache subdirectory paths, each made by appending a fixed folder
 * name to StoragePaths.CACHE_DIR.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor;

import com.zalrito.SYLATO_Phone.storage.StoragePaths;

/**
 * 文件名：RichEditorDirs
 * 描   述：资源路径
 */

public final class RichEditorDirs {
    public static final String articleDir = StoragePaths.CACHE_DIR + "/article";
    public static final String articleCacheDir = StoragePaths.CACHE_DIR + "/article_cache";
    public static final String articleImageDir = StoragePaths.CACHE_DIR + "/article_image";
}
