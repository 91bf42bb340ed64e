/*
 * Fetches one page of a channel's articles from the next URL held in a ChannelUrlModel and fills
 * an AppGetCacheArticlesResult from the response. When a social key is given, the selected
 * account's parameters are merged into the request. On success, each article marked full has its
 * content and media written to a per-channel folder. The whole response is then appended to the
 * "datas" array of the channel cache file, but only when reading that file returned text. Both
 * fetch methods are synchronized on the instance, so calls through one object run one at a time.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.config.PathConstants;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.account.SocialAccountConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUnlimitedService {
    private ApiClient wsInstance = null;
    private FileStorage mFileManager = null;

    public AppUnlimitedService() {
        wsInstance = ApiClient.getInstance();
        mFileManager = FileStorage.getInstance();
    }

    /**
     * An instance method that builds a fresh service on every call, so the result shares no fields
     * with the receiver.
     */
    public AppUnlimitedService getInstance() {
        return new AppUnlimitedService();
    }

    /**
     * The result state comes first from the transport result, then from the JSON body; a JSON
     * failure overrides both with state -1 and the exception message.
     */
    public synchronized AppGetCacheArticlesResult getCacheArticleInfo_OL(String channelPk, String channelTitle, ChannelUrlModel channelUrlModel, boolean isNext, String socialKey) {
        AppGetCacheArticlesResult result = new AppGetCacheArticlesResult();
        String channelUrl = channelUrlModel.getNext_url();
        HashMap postParams = ApiParamsUtils.getCommonParams(SYLATOApplication.getInstance());
        // Account parameters are merged only for a non-empty socialKey, and they replace any
        // common parameter that has the same key.
        if (!TextUtils.isEmpty(socialKey)) {
            //获取当前选中账户信息
            Map<String, String> socialAccountMaps = SocialAccountUtils.getSocialParamsByPk(SYLATOApplication.getInstance(), SocialAccountConfig.selectedAccountPk);
            Set<String> socialKeySet = socialAccountMaps.keySet();
            for (String key : socialKeySet) {
                postParams.put(key, socialAccountMaps.get(key));
            }
        }
        ApiResult wsResult = wsInstance.fetchWithParams(channelUrl, postParams);
        result.fillWithWebServiceResult(wsResult);

        if (wsResult.isSuccess()) {
            String rawData = wsResult.getData();
            JSONObject json;
            try {
                json = new JSONObject(rawData);
                result.fillWithJSONObject(json);
                ChannelModel channelModel = new ChannelModel();
                channelModel.setPk(channelPk);
                channelModel.setTitle(channelTitle);
                String fileName = mFileManager.getChannelFileName(channelModel);
                String rootPath = PathConstants.channelCacheDir + File.separator;
                // The cache file is read before any articles are saved; a null here means the
                // response is never appended further down.
                String cacheStr = mFileManager.readFileAt(fileName, rootPath);
                JSONArray articles = json.optJSONArray("articles");
                String rootDir = PathConstants.channelCacheDir;
                // A missing "articles" array skips the loop instead of throwing.
                for (int i = 0; articles != null && i < articles.length(); i++) {
                    ArticleModel articleModel = new ArticleModel();
                    articleModel.fillWithJSONObject(articles.getJSONObject(i));
                    // Only the pk is set, because saveFullContentByArticle uses nothing but the pk
                    // to choose the folder.
                    ChannelModel channelModel1 = new ChannelModel();
                    channelModel1.setPk(channelPk);
                    // 保存文章的完整内容
                    saveFullContentByArticle(articleModel, channelModel1);
                }
                // A cache file whose JSON has no "datas" array throws JSONException. The result is
                // then marked failed even though the fetch succeeded and the articles were already
                // saved.
                if (cacheStr != null) {
                    JSONObject cacheJson = new JSONObject(cacheStr);
                    JSONArray datas = cacheJson.getJSONArray("datas");
                    datas.put(json);
                    cacheStr = cacheJson.toString();
                    mFileManager.writeToDir(rootDir, fileName, cacheStr, false);
                }
            } catch (JSONException e) {
                result.setState(-1);
                result.setMsg(e.getMessage());
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Passes true for isNext and forwards userPk as the socialKey.
     */
    public synchronized AppGetCacheArticlesResult getCacheArticleInfo_OL(String channelPk, String channelTitle, ChannelUrlModel channelUrlModel, String userPk) {
        return this.getCacheArticleInfo_OL(channelPk, channelTitle, channelUrlModel, true, userPk);
    }

    /**
     * 将文章的完整内容及媒体信息保存到频道目录下
     */
    private void saveFullContentByArticle(ArticleModel articleModel, ChannelModel channelModel) {
        // Articles that are null or not full are skipped without writing anything.
        if (articleModel != null && articleModel.isFull()) {
            try {
                String folderPath = mFileManager.getArticleFolderPath(channelModel.getPk());
                Map<String, Object> fullContentJsonMap = new HashMap<>();
                fullContentJsonMap.put("content", articleModel.getContent());
                fullContentJsonMap.put("pk", articleModel.getPk());

                JSONArray mediaJsonArr = new JSONArray();
                for (ArticleMediaModel articleMediaModel : articleModel.getMedia_list()) {
                    JSONObject mediaJson = new JSONObject();
                    mediaJson.put("m_url", articleMediaModel.getM_url());
                    mediaJson.put("url", articleMediaModel.getUrl());
                    mediaJson.put("type", articleMediaModel.getType());
                    mediaJsonArr.put(mediaJson);
                }
                // Content and pk enter through the map constructor; media is added afterwards as
                // an array of objects, each with m_url, url and type.
                JSONObject fullContentJsonObj = new JSONObject(fullContentJsonMap);
                fullContentJsonObj.put("media", mediaJsonArr);
                // The file name depends only on the article pk plus a fixed suffix; for example,
                // pk 42 gives 42_2_7.txt.
                String fileName = articleModel.getPk() + "_2_7.txt";
                mFileManager.writeToDir(folderPath, fileName, fullContentJsonObj.toString(), false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
