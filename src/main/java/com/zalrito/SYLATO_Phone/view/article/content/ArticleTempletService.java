package com.zalrito.SYLATO_Phone.view.article.content;

import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.config.AppPathConfig;
import com.zalrito.SYLATO_Phone.net.UrlStreamFetcher;
import com.zalrito.SYLATO_Phone.utils.UrlHashUtils;
import com.zalrito.SYLATO_Phone.utils.FileCacheManager;
import com.zalrito.SYLATO_Phone.utils.ZipUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

public class ArticleTempletService {
    /**
     * Script tag written in place of the JS placeholder; it loads a shared script from the app's
     * assets, so the downloaded template need not carry it.
     */
    private static final String defaultJs = "<script type=\"text/javascript\" id=\"jsPublic\" src=\"file:///android_asset/html/article_js_public.js\"></script>";
    private static final String HTML_END_STR = ">";
    /**
     * Both placeholders are regular expressions for String.replaceAll, so the braces and the
     * dollar sign are escaped to match literally.
     */
    private static final String HTML_REPLACE_DEFAULT_JS_FLAG = "<!--\\{\\$defaultJs\\}-->";
    private static final String HTML_REPLACE_DEFAULT_PATH_FLAG = "<!--\\{\\$defaultPath\\}-->";
    private static final String HTML_START_STR = "<";


    public ArticleTempletService() {
    }

    public String getArticleTemplet(String containDir, String pk) {
        String templetLocalPath = getArticleTempletLocalPath(containDir);
        if (!isArticleTempletExist(templetLocalPath, pk)) {
            getArticleTempletOnline(templetLocalPath, pk, containDir);
        }
        return isArticleTempletExist(templetLocalPath, pk) ? getArticleTempletFullPath(templetLocalPath, pk) : "";
    }

    /**
     * Returns true only when a zip stream was unpacked and index.html was rewritten; an empty
     * address returns false before any fetch.
     */
    private boolean getArticleTempletOnline(String templetLocalPath, String pk, String containDir) {
        if (TextUtils.isEmpty(containDir)) {
            return false;
        }
        InputStream in = new UrlStreamFetcher(containDir).fetch();
        // Only a zip stream is unpacked; any other non-null stream is closed below and the call
        // reports false.
        if (in instanceof ZipInputStream) {
            boolean result = ZipUtils.unzipStream((ZipInputStream) in, templetLocalPath);
            String defaultPathFlag = "file://" + templetLocalPath + "/" + pk;
            if (result) {
                String filePath = templetLocalPath + "/" + pk + "/tpl/index.html";
                try {
                    if (handleArticleTempletContentPath(defaultPathFlag, filePath)) {
                        return true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached when unpacking fails, the rewrite returns false or throws; the whole folder
            // is deleted so a half-unpacked template is not later taken as present.
            FileCacheManager.getInstance().deleteDir(templetLocalPath);
            return false;
        }
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    // 替换模板中的默认路径和默认 JS 占位符，写入临时文件后覆盖原文件
    private boolean handleArticleTempletContentPath(String defaultPathFlag, String filePath) throws IOException {
        File templetContentFile = new File(filePath);
        // The temp file is created next to the page, in the same directory, so the final rename
        // moves it within one folder.
        File tempFile = File.createTempFile(templetContentFile.getName(), null, templetContentFile.getParentFile());
        BufferedReader reader = new BufferedReader(new FileReader(templetContentFile));
        FileWriter writer = new FileWriter(tempFile);
        while (true) {
            String currentLine = reader.readLine();
            if (currentLine == null) {
                break;
            }
            // Lines are rewritten one by one and joined with "\n", so every line, including the
            // last, ends with a newline whatever the original line endings were.
            writer.write(currentLine.replaceAll(HTML_REPLACE_DEFAULT_PATH_FLAG, defaultPathFlag).replaceAll(HTML_REPLACE_DEFAULT_JS_FLAG, defaultJs));
            writer.write("\n");
        }
        reader.close();
        writer.flush();
        writer.close();
        // The result is the rename's result; false makes the caller delete the template folder.
        templetContentFile.delete();
        return tempFile.renameTo(templetContentFile);
    }

    /**
     * True only when <filePath>/<pk>/tpl/index.html exists; an empty folder path is never treated
     * as present.
     */
    public boolean isArticleTempletExist(String filePath, String pk) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        String filePath2 = filePath + "/" + pk + "/tpl/index.html";
        File file = new File(filePath2);
        return file.exists();
    }

    /**
     * The same address always hashes to the same folder under TEMPLET_DIR, which is why a second
     * call finds the cached template.
     */
    private String getArticleTempletLocalPath(String containDir) {
        String templetNameDir = AppPathConfig.TEMPLET_DIR + File.separator + getArticleTempletName(containDir);
        return FileCacheManager.getInstance().getFilePath(templetNameDir);
    }

    /**
     * Removes the same folder that getArticleTemplet fills, so the next getArticleTemplet call for
     * this address downloads again.
     */
    public void deleteTemplateDir(String containDir) {
        String templetUrl = AppPathConfig.TEMPLET_DIR + File.separator + getArticleTempletName(containDir);
        FileCacheManager.getInstance().deleteDir(FileCacheManager.getInstance().getFilePath(templetUrl));
    }

    private String getArticleTempletName(String containDir) {
        return TextUtils.isEmpty(containDir) ? "" : UrlHashUtils.getHash(containDir);
    }

    private String getArticleTempletFullPath(String templetLocalPath, String pk) {
        return "file://" + templetLocalPath + "/" + pk + "/tpl/index.html";
    }
}
