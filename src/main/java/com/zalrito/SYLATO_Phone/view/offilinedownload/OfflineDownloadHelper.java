/*
 * Static steps for offline download. fetchOffDownloadResult reads a channel's response as UTF-8
 * text. downloadTopTabUrl hands the top tab URL from that text to ChannelCacheLoader. The two
 * collectPicUrls methods gather image URLs from a parsed result or from raw JSON, preferring GIF
 * addresses. hasCachedPic and needsPicDownload query AppService for local image paths, and
 * partitionList splits a list into fixed-size groups. Nothing is kept between calls.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelCacheLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专注于页面的数据处理
 */
public class OfflineDownloadHelper {

    /* 获取频道数据
     */
    public static String fetchOffDownloadResult(final ChannelModel channelModel, @NonNull Context context) {
        // channelModel must be non-null, since its pk is read before any request is made.
        DownloadLogger.logEvent("requestOffDownloadResult...pk=" + channelModel.getPk());
        ByteArrayOutputStream dataArrayOutputStream = new ByteArrayOutputStream();
        InputStream inStream = null;
        try {
            byte[] buffer = new byte[10240];
            int length = -1;
            inStream = ApiClient.getInstance().openChannelStream(channelModel, context);
            // When openChannelStream returns null, nothing is read and an empty string is
            // returned, not null.
            if (inStream != null) {
                while ((length = inStream.read(buffer)) != -1) {
                    dataArrayOutputStream.write(buffer, 0, length);
                }
            }
            if (inStream != null) {
                inStream.close();
                // Nulling the stream after closing it stops the finally block from closing it a
                // second time.
                inStream = null;
            }
            return new String(dataArrayOutputStream.toByteArray(), "utf-8");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                dataArrayOutputStream.flush();
                dataArrayOutputStream.close();
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                // 关闭失败不影响返回结果
            }
        }
    }

    /* 下载置顶Tab信息
     */
    public static void downloadTopTabUrl(ChannelModel channelModel, String result, Context context) {
        // A null or malformed result, or a missing "data" object, throws inside the try and is
        // swallowed. In that case nothing is loaded.
        DownloadLogger.logEvent("downloadTopTabUrl->pk=" + channelModel.getPk());
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
            // optString yields "" when the key is absent, and that empty URL is still passed to
            // getTopTabInfo.
            String topTabInfoUrl = dataJsonObject.optString("top_tab_info_url");
            ChannelCacheLoader channelCacheLoader = new ChannelCacheLoader(context);
            channelCacheLoader.getTopTabInfo(channelModel, topTabInfoUrl);
        } catch (Exception e) {
        }
    }

    /* 返回文章相关的图片URL列表
     */
    public static List<String> collectPicUrls(AppGetCacheArticlesResult cacheArticlesResult) {
        // Returns an empty list for a null result. Otherwise getArticles and each article's media
        // list must be non-null.
        List<String> picUrls = new ArrayList<>();
        if (cacheArticlesResult == null) {
            return picUrls;
        }
        List<ArticleModel> mArticlesList = cacheArticlesResult.getArticles();
        for (int i = 0; i < mArticlesList.size(); i++) {
            ArticleModel articleModel = mArticlesList.get(i);
            String thumbnailPic = articleModel.getThumbnail_pic();
            String thumbnailGifPic = articleModel.getThumbnail_gif_pic();
            // 优先使用gif图片
            if (TextUtils.isEmpty(thumbnailGifPic)) {
                // A static thumbnail is added only when no GIF thumbnail exists and the static one
                // is non-empty.
                if (!TextUtils.isEmpty(thumbnailPic)) {
                    picUrls.add(thumbnailPic);
                }
            } else {
                picUrls.add(thumbnailGifPic);
            }
            // 媒体图片同样优先使用gif地址
            List<ArticleMediaModel> artilceMediaArray = articleModel.getMedia_list();
            // Every media entry adds exactly one URL, even if that URL is empty. An article with a
            // static thumbnail and two media entries adds three URLs.
            for (int j = 0; j < artilceMediaArray.size(); j++) {
                ArticleMediaModel mediaModel = artilceMediaArray.get(j);
                if (TextUtils.isEmpty(mediaModel.getGif_url())) {
                    // gif地址为空时使用原图地址
                    picUrls.add(mediaModel.getUrl());
                } else {
                    picUrls.add(mediaModel.getGif_url());
                }
            }
        }
        return picUrls;
    }

    /**
     * Follows the same GIF-first rules as collectPicUrls, but on raw JSON.
     */
    public static List<String> collectPicUrlsFromJson(String json) {
        List<String> picUrls = new ArrayList<>();
        // Null or empty text returns an empty list without parsing.
        if (json == null || json.length() == 0) {
            return picUrls;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
            JSONArray articlesArray = dataJsonObject.getJSONArray("articles");
            int articleCount = articlesArray.length();
            for (int index = 0; index < articleCount; index++) {
                JSONObject articleObject = articlesArray.getJSONObject(index);
                String thumbnailPic = articleObject.optString("thumbnail_pic", "");
                String thumbnailGifPic = articleObject.optString("thumbnail_gif_pic", "");
                if (TextUtils.isEmpty(thumbnailGifPic)) {
                    if (!TextUtils.isEmpty(thumbnailPic)) {
                        picUrls.add(thumbnailPic);
                    }
                } else {
                    picUrls.add(thumbnailGifPic);
                }
                // getJSONArray throws when "media" is missing. The catch below then returns the
                // URLs gathered so far, including this article's thumbnail.
                JSONArray mediaJsonArray = articleObject.getJSONArray("media");
                for (int mediaIndex = 0; mediaIndex < mediaJsonArray.length(); mediaIndex++) {
                    JSONObject itemObject = mediaJsonArray.getJSONObject(mediaIndex);
                    // optString returns "" for a missing key, so an entry without url or gif_url
                    // adds an empty string.
                    String urlString = itemObject.optString("url");
                    String gifUrlString = itemObject.optString("gif_url");
                    if (TextUtils.isEmpty(gifUrlString)) {
                        picUrls.add(urlString);
                    } else {
                        picUrls.add(gifUrlString);
                    }
                }
            }
        } catch (JSONException e) {
        } catch (Throwable th) {
            // Only JSONException is absorbed; any other throwable is passed on to the caller.
            throw th;
        }
        return picUrls;
    }

    /* 检查图片是否已有本地缓存
     */
    public static boolean hasCachedPic(String picUrl) {
        // Concatenating with "" turns a null URL into the text "null" before the lookup.
        String picPath = AppService.getInstance().getPicPath(picUrl + "");
        return picPath != null && picPath.length() > 0;
    }

    /**
     * When checkExists is false, the local cache path is checked first. If that yields nothing, or
     * the check was skipped, the result comes from getPicPath_OL. The method returns true when
     * either lookup gives a non-empty path.
     */
    public static boolean needsPicDownload(String picUrl, boolean checkExists) {
        boolean hasCache = false;
        if (!checkExists) {
            hasCache = hasCachedPic(picUrl);
        }
        boolean result = hasCache;
        if (!hasCache) {
            result = !TextUtils.isEmpty(AppService.getInstance().getPicPath_OL(picUrl));
        }
        DownloadLogger.logEvent("downloadPic->ignoreCache=" + checkExists + ", hasCache=" + hasCache + ", url=" + picUrl);
        return result;
    }

    /* 分组
     */
    public static <T> List<List<T>> partitionList(List<T> originList, int itemsPerPartition) {
        // For example, 7 items with a group size of 3 give groups of 3, 3 and 1. itemsPerPartition
        // must be positive, because 0 would never advance start.
        List<List<T>> groupedList = new ArrayList<>();
        if (originList != null) {
            int count = originList.size();
            int start = 0;
            while (start < count) {
                int nextIndex = Math.min(count, start + itemsPerPartition);
                // Copies each slice so the groups do not depend on later changes to the source
                // list.
                List<T> subList = new ArrayList<>(originList.subList(start, nextIndex));
                groupedList.add(subList);
                start += itemsPerPartition;
            }
        }
        return groupedList;
    }

}
