/*
 * Downloads an article template archive, unpacks it into a per-template folder in app storage, and
 * rewrites its tpl/index.html so the page can load local resources. The folder is
 * ARTICLE_TEMPLET_DIR plus the md5Half of the download URL, and the template counts as present
 * only when tpl/index.html and the js, css and config folders all exist under the subfolder named
 * by templetUrl. getArticleTemplateOnline checks, downloads, unzips, replaces placeholders and
 * copies a loading image, deleting the folder if any step fails. getArticleTemplate only checks
 * and returns a file URI. Both public methods hold the same lock on the one shared instance, so a
 * check never runs during an unpack.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.network.RequestHelper;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.ZipUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class ArticleTemplateUtil {
    /**
     * Regex, not a literal: the braces and dollar sign are escaped because it goes to replaceAll,
     * where it matches the HTML comment placeholder for the resource path.
     */
    private static final String HTML_REPLACE_DEFAULT_PATH_FLAG = "<!--\\{\\$defaultPath\\}-->";
    private static final String HTML_REPLACE_DEFAULT_JS_FLAG = "<!--\\{\\$defaultJs\\}-->";
    private static final String ARTICLE_IMAGE_LOADING_ASSETS_DIR = "html/news_template_list/news_template_normal/article_html_content_loading.png";
    private static final String ARTICLE_IMAGE_LOADING_ASSETS_FILENAME = "article_html_content_loading.png";
    /**
     * Used as a replaceAll replacement string; it contains no dollar sign or backslash, so it is
     * inserted exactly as written.
     */
    private static final String defaultJs = "<script type=\"text/javascript\" id=\"jsPublic\" src=\"file:///android_asset/html/article_js_public.js\"></script>";
    /**
     * Monitor shared by getArticleTemplate and getArticleTemplateOnline, so checking and
     * downloading never overlap.
     */
    private final Object mLockObj =new Object();
    private ArticleTemplateUtil() {
    }

    /**
     * Holder idiom: the instance is created on first getInstance call, and class loading makes
     * that creation thread-safe.
     */
    private static class SingleHolder {
        static final ArticleTemplateUtil mInstance = new ArticleTemplateUtil();
    }

    public static ArticleTemplateUtil getInstance() {
        return SingleHolder.mInstance;
    }

    /**
     * 获取已本地化的模板路径，模板不存在时返回null
     *
     * @param templetPath 模板下载地址
     * @param templetUrl  模板目录名
     * @return 模板内容路径
     */
    public String getArticleTemplate(@NonNull Context context, String templetPath, String templetUrl) {
        // Returns a file URI of tpl/index.html only when the full folder layout exists, otherwise
        // null, and never downloads.
        synchronized (mLockObj) {
            String templateLocalDir = getArticleTemplateLocalPath(context, templetPath);
            return isArticleTemplateExist(templateLocalDir, templetUrl) ? getArticleTempletFullPath(templateLocalDir, templetUrl) : null;
        }
    }

    /**
     * 同步下载模板处理模板是否下载本地化，只能调用在子线程中
     *
     * @param templetPath 模板下载地址
     * @param templetUrl  模板目录名
     * @return 模板是否已本地化
     */
    public boolean getArticleTemplateOnline(@NonNull Context context, String templetPath, String templetUrl) {
        // Blocks on network and disk while holding the lock. A second caller for the same template
        // waits, then finds it present and returns true at the existence check.
        synchronized (mLockObj) {
            // Without a download URL there is nothing to fetch, so report failure before touching
            // storage.
            if (TextUtils.isEmpty(templetPath)) {
                return false;
            }
            //模板目录本地路径
            final String templateLocalDir = getArticleTemplateLocalPath(context, templetPath);
            if (isArticleTemplateExist(templateLocalDir, templetUrl)) {
                return true;//文件存在，直接返回
            }
            //清除原有模板
            FileStorage.getInstance().deleteFile(templateLocalDir);
            //获取模板流
            RequestHelper mRequestHelper = new RequestHelper(templetPath);
            // The stream goes straight to unzipStream; that method's result alone decides whether
            // the download counts as successful.
            InputStream is = mRequestHelper.openStreamQuietly();
            //解压模块到指定路径
            boolean isDownloadTempletSucces = ZipUtils.unzipStream(is, templateLocalDir);
            //模板内容本地路径
            final String absoluteTempletPath = Uri.fromFile(new File(templateLocalDir + "/" + templetUrl)).toString();
            //模板内容存在则处理模板中资源路径
            if (isDownloadTempletSucces) {
                String tempIndex = templateLocalDir + "/" + templetUrl +"/tpl/index.html";
                try {
                    // Both the placeholder rewrite and the image copy must succeed; otherwise
                    // control falls through to the cleanup below.
                    if (handleArticleTempletContentPath(absoluteTempletPath, tempIndex)) {
                        // The loading image is written into the tpl folder, next to index.html.
                        if (ensureOtherFile(context, new File(tempIndex).getParent())) {
                            return true;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Any failure, including an IOException from the rewrite, removes the whole folder.
            FileStorage.getInstance().deleteFile(templateLocalDir);
            return false;
        }

    }

    /**
     * 处理模板html默认资源路径
     *
     * @param absoluteTempletPath 默认资源路径串，用于替换模版内容的默认资源路径
     * @param tempIndex           index.html绝对路径
     * @return 是否处理成功
     */
    private static boolean handleArticleTempletContentPath(String absoluteTempletPath, String tempIndex) throws IOException {
        // Writes the rewritten lines into a temp file in the same folder, then swaps it in for the
        // original. Lines are re-joined with "\n", so original line endings are not kept. The
        // return value is the rename result.
        File file = new File(tempIndex);
        File newFile = File.createTempFile(file.getName(), null, file.getParentFile());
        BufferedReader reader = new BufferedReader(new FileReader(file));
        FileWriter writer = new FileWriter(newFile);
        String line;
        while ((line = reader.readLine()) != null) {
            // Each line gets both placeholders replaced: the resource path with the template's
            // file URI and the JS placeholder with the shared script tag.
            String newLine = line.replaceAll(HTML_REPLACE_DEFAULT_PATH_FLAG, absoluteTempletPath)
                    .replaceAll(HTML_REPLACE_DEFAULT_JS_FLAG, defaultJs);
            writer.write(newLine);
            writer.write("\n");
        }
        reader.close();
        writer.flush();
        writer.close();
        // The original is deleted first so renameTo can take over its name.
        file.delete();
        return newFile.renameTo(file);
    }

    /**
     * 判断模板是否本地化存在
     *
     * @param articleTemplateLocalDir 模板目录
     * @return {@code true} 存在，{@code false} 不存在
     */
    private boolean isArticleTemplateExist(String articleTemplateLocalDir, String templetUrl) {
        // An empty folder path means no template location, so it cannot exist.
        if (TextUtils.isEmpty(articleTemplateLocalDir)) {
            return false;
        }
        String articleTemplateIndexPath = articleTemplateLocalDir + "/" + templetUrl +"/tpl/index.html";
        File index = new File(articleTemplateIndexPath);
        String articleTemplateJsPath = articleTemplateLocalDir + "/" + templetUrl +"/js/";
        File jsDir = new File(articleTemplateJsPath);
        String articleTemplateCssPath = articleTemplateLocalDir + "/" + templetUrl +"/css/";
        File cssDir = new File(articleTemplateCssPath);
        String articleTemplateConfigPath = articleTemplateLocalDir + "/" + templetUrl +"/config/";
        File configDir = new File(articleTemplateConfigPath);
        // The js, css and config folders are only checked for existence, not for content.
        return index.exists() && jsDir.exists() && cssDir.exists() && configDir.exists();
    }

    /**
     * 获取模板在本地存储路径
     *
     * @param templetUrl 模板下载路径
     * @return 模板在本地存储路径
     */
    private static String getArticleTemplateLocalPath(@NonNull Context context, String templetUrl) {
        // Folder name is md5Half of the download URL, so each URL maps to its own folder, resolved
        // to an absolute path by FileStorage.storagePath.
        String articleTemplateLocalDir = StoragePaths.ARTICLE_TEMPLET_DIR + File.separator + getArticleTemplateName(templetUrl);
        return FileStorage.getInstance().storagePath(articleTemplateLocalDir, context);
    }

    /**
     * 删除模板文件夹
     */
    public static void deleteTemplateDir(String templetPath, @NonNull Context context){
        // Builds the same folder path as getArticleTemplateLocalPath and deletes it.
        String ArticleTempletDirPath = StoragePaths.ARTICLE_TEMPLET_DIR + File.separator + getArticleTemplateName(templetPath);
        String articleTemplateLocalDir = FileStorage.getInstance().storagePath(ArticleTempletDirPath, context);
        FileStorage.getInstance().deleteFile(articleTemplateLocalDir);
    }

    /**
     * 模块名称
     *
     * @param templetUrl 模板下载路径
     * @return 模块名
     */
    private static String getArticleTemplateName(String templetUrl) {
        // An empty URL gives an empty name, so the path ends at ARTICLE_TEMPLET_DIR itself.
        if (TextUtils.isEmpty(templetUrl)) {
            return "";
        }
        return Md5Utils.md5Half(templetUrl);
    }

    /**
     * 模板文件完整路径
     *
     * @param templetPath 模板目录本地路径
     * @return 模板文件完整路径
     */
    private static String getArticleTempletFullPath(String templetPath, String templetUrl) {
        return Uri.fromFile(new File(templetPath + "/" + templetUrl + "/tpl/" + "index.html")).toString();
    }

    /**
     * Copies the bundled loading image from assets into the given folder. Returns false if an
     * IOException is thrown, for example when the asset cannot be opened.
     */
    private static boolean ensureOtherFile(@NonNull Context context, String parentFile) {
        try {
            InputStream loading_img = context.getAssets().open(ARTICLE_IMAGE_LOADING_ASSETS_DIR);
            FileStorage.getInstance().writeStream(loading_img, parentFile, ARTICLE_IMAGE_LOADING_ASSETS_FILENAME);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
