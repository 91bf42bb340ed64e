/*
 * Downloads, unpacks, patches and finds article html templates in a local cache. Each template url
 * is hashed to a directory under templetRootDir, and the template's page lives at
 * <dir>/<subPath>/tpl/index.html. getArticleTempletOnline has to succeed before getArticleTemplet
 * returns a uri instead of null. It unzips the downloaded archive, rewrites placeholders in
 * index.html and copies a loading image beside it. If any of these steps fails, it deletes the
 * directory.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.config.PathConfig;
import com.zalrito.SYLATO_Phone.network.HttpDownloader;
import com.zalrito.SYLATO_Phone.utils.FileCacheManager;
import com.zalrito.SYLATO_Phone.utils.UrlHashUtils;
import com.zalrito.SYLATO_Phone.utils.ZipUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ArticleTempletUtil {
	
	/**
	 * Only checks the cache and never downloads. Returns a file uri string for index.html, or null
	 * if it is not present.
	 */
	public static String getArticleTemplet(String onlineUrl, String subPath) {
		boolean templetExist = true;
		String localPath = getArticleTempletLocalPath(onlineUrl);
		templetExist = isArticleTempletExist(localPath, subPath);
		return templetExist ? getArticleTempletFullPath(localPath, subPath) : null;
	}

	/**
	 * These are regex patterns for replaceAll. The braces are escaped so they match the
	 * placeholder comments literally.
	 */
	private static final String HTML_REPLACE_DEFAULT_PATH_FLAG = "<!--\\{\\$defaultPath\\}-->";
	private static final String HTML_REPLACE_DEFAULT_JS_FLAG= "<!--\\{\\$defaultJs\\}-->";
	private static final String defaultJs = "<script type=\"text/javascript\" id=\"jsPublic\" src=\"file:///android_asset/html/article_js_public.js\"></script>";

	/**
	 * Returns true at once if index.html already exists. Returns false for an empty url or when
	 * any preparation step fails.
	 */
	public static boolean getArticleTempletOnline(String onlineUrl, String subPath) {
		boolean templetExist = true;
		if(!TextUtils.isEmpty(onlineUrl)){
			String localPath = getArticleTempletLocalPath(onlineUrl);
			templetExist = isArticleTempletExist(localPath, subPath);
			if(true==templetExist){
				return true;
			}
			boolean isExtractFileSuccess = ZipUtils.unzipStream(new HttpDownloader(onlineUrl).getInputStream(), localPath);
			// The base path put into the html is the file uri of <dir>/<subPath>. It is built even
			// when unzipping failed.
			String htmlContent = Uri.fromFile(new File(localPath+"/"+subPath)).toString();
			if (isExtractFileSuccess) {
				String indexPath = localPath+"/"+subPath+ "/tpl/index.html";
				try {
					if(true==handleArticleTempletContentPath(htmlContent, indexPath)){
						if(true==ensureOtherFile(new File(indexPath).getParent())){
							return true;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Reached after an unzip, rewrite or asset-copy failure. Deleting the directory keeps
			// a partly prepared template from passing isArticleTempletExist later.
			FileCacheManager.getInstance().delete(localPath);
			return false;
		}
		return false;
	}

	// replaces the base path and public script placeholders in the template html
	private static boolean handleArticleTempletContentPath(String articleBaseDir, String filePath) throws IOException {
		File templetInputFile = new File(filePath);
		// The temp file is created in the same directory so the rename at the end can replace the
		// original in place.
		File templetOutputFile = File.createTempFile(
				templetInputFile.getName(), null,
				templetInputFile.getParentFile());
		BufferedReader reader = new BufferedReader(new FileReader(templetInputFile));
		FileWriter writer = new FileWriter(templetOutputFile);
		String currentLine;
		while ((currentLine = reader.readLine()) != null) {
			String newLine = currentLine.replaceAll(HTML_REPLACE_DEFAULT_PATH_FLAG, articleBaseDir).replaceAll(HTML_REPLACE_DEFAULT_JS_FLAG, defaultJs);
			writer.write(newLine);
			// Lines are always joined with \n, whatever line endings the input used.
			writer.write("\n");
		}
		reader.close();
		writer.flush();
		writer.close();
		// The original is deleted first, and success depends only on the rename result.
		templetInputFile.delete();
		return templetOutputFile.renameTo(templetInputFile);
	}

	private static boolean isArticleTempletExist(String templetPath, String subPath) {
		if (TextUtils.isEmpty(templetPath)) {
			return false;
		} else {
			String articleTempletPath = templetPath+ "/"+ subPath + "/tpl/index.html";
			File file = new File(articleTempletPath);
			return file.exists();
		}
	}

	/**
	 * The name is a hash of the url. An empty url gives an empty name, so the path points at the
	 * templet root itself.
	 */
	private static String getArticleTempletLocalPath(String url) {
		String name = getArticleTempletName(url);
		String savePath = PathConfig.templetRootDir + File.separator + name;
		String path = FileCacheManager.getInstance().getPath(savePath);
		return path;
	}

	/**
	 * Builds the same path as getArticleTempletLocalPath, then deletes it.
	 */
	public static void deleteTemplateDir(String url) {
		String name = getArticleTempletName(url);
		String savePath = PathConfig.templetRootDir + File.separator + name;
		String path = FileCacheManager.getInstance().getPath(savePath);
		FileCacheManager.getInstance().delete(path);
	}

	private static String getArticleTempletName(String url) {
		return TextUtils.isEmpty(url) ? "" : UrlHashUtils.hash(url);
	}


	private static final String ARTICLE_IMAGE_LOADING_ASSETS_DIR="html/news_template_list/news_template_normal/article_html_content_loading.png";
	private static final String ARTICLE_IMAGE_LOADING_ASSETS_FILENAME="article_html_content_loading.png";
	/**
	 * Copies the loading image from the assets into parentPath, the tpl directory. Returns false
	 * if an IOException is thrown.
	 */
	private static boolean ensureOtherFile(String parentPath) {
		try {
			FileCacheManager.getInstance().writeFile(SYLATOApplication.getInstance().getAssets()
						.open(ARTICLE_IMAGE_LOADING_ASSETS_DIR), parentPath,
						ARTICLE_IMAGE_LOADING_ASSETS_FILENAME);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private static String getArticleTempletFullPath(String localPath, String subPath) {
		String full = localPath+"/"+subPath + "/tpl/index.html";
		File file = new File(full);
		return Uri.fromFile(file).toString();
	}

}
