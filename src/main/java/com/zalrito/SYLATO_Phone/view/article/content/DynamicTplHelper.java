/*
 * Builds the javascript: URL that fills a loaded dynamic template with article data. The script
 * checks in the page whether tpl_init.setArticleInfo exists. If it does not, it calls
 * setArticleHeader and setArticleMain with two separate {"article":{...}} objects, and prompts
 * 'initTempletError' when setArticleMain returns a falsy value. If it does, it passes the client
 * JSON, the article JSON and the reply count in one setArticleInfo call.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.utils.FileStorage;

import java.io.File;

import org.json.JSONObject;

/**
 * 动态模板相关js
 */
public final class DynamicTplHelper {

    private final static String LOG_TAG = DynamicTplHelper.class.getSimpleName();

    /**
     * 返回拼接后的模板js语句。
     * 新版本模板调用tpl_init.setArticleInfo，老版本模板分别调用setArticleHeader与setArticleMain
     */
    public static String getDynamicTplJsStatement(@NonNull DynamicTplClientParams clientParams,
                                               @NonNull DynamicTplBaseParams basParams,
                                         @Nullable String replyCount){

        // The first three %s fill the old-template branch, the last three the setArticleInfo
        // branch. replyCount is inserted as raw script text, so "12" becomes the number 12 and
        // null becomes the empty string literal ''.
        String tplInitStatement=  String.format("javascript:if(typeof tpl_init.setArticleInfo == typeof undefined){tpl_init.setArticleHeader(%s); var isSuccess = tpl_init.setArticleMain(%s);%s}else{tpl_init.setArticleInfo(%s,%s,%s);}",
                compatOldHeaderJsParams(clientParams, basParams), compatOldContentJsParams(clientParams, basParams),
                compatOldTplErrorHandleJS(), clientParams.toJson(), basParams.toJson(), (replyCount == null ? "''" : replyCount));

        // On tablets the statement is also written to Test/json1.txt through FileStorage, with
        // append set to false so each call overwrites the previous one.
        if (SYLATOApplication.isTabletDevice) {
            // 记录生成的json
            Context appContext = SYLATOApplication.getInstance();
            File log_json1 = FileStorage.getInstance().getOrCreateFile("Test","json1.txt", appContext);
            FileStorage.getInstance().writeString(tplInitStatement, log_json1, false);
        }

        return tplInitStatement;
    }

    /**
     * 拼接输出老版本模板头部js参数串
     */
    private static String compatOldHeaderJsParams(@NonNull DynamicTplClientParams clientParams, @NonNull DynamicTplBaseParams baseParams){
         // font_b_src and font_b_type repeat the regular font values, and is_night is sent as the
         // string "true" or "false". org.json leaves out keys whose value is null.
         JSONObject rootJb = new JSONObject();
        try {
            JSONObject articleJb = new JSONObject();
            articleJb.put("title",baseParams.getTitle());
            articleJb.put("author",baseParams.getAuthorName());
            articleJb.put("date",baseParams.getPublicationDate());
            articleJb.put("font_src",clientParams.getFontSrc());
            articleJb.put("font_type",clientParams.getFontType());
            articleJb.put("font_b_src",clientParams.getFontSrc());
            articleJb.put("font_b_type",clientParams.getFontType());
            articleJb.put("is_night",String.valueOf(clientParams.isNight()));
            rootJb.put("article",articleJb);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootJb.toString();
    }

    /**
     * 拼接输出老版本模板内容显示js需要的参数
     */
    private static String compatOldContentJsParams(@NonNull DynamicTplClientParams clientParams, @NonNull DynamicTplBaseParams baseParams){
        JSONObject rootJb = new JSONObject();
        try {
            JSONObject articleJb = new JSONObject();
            // Unlike is_night in the header, _save_traffic is sent as a real boolean and font_size
            // as a number.
            articleJb.put("content",baseParams.getContent());
            articleJb.put("font_size",clientParams.getFontSize());
            articleJb.put("_save_traffic",clientParams.isSavableTraffic());
            rootJb.put("article",articleJb);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootJb.toString();
    }

    /**
     * 为兼容老版本templet
     * 老版本模板执行失败时通过prompt通知客户端模板错误
     */
    private static String compatOldTplErrorHandleJS(){
        final String promptTplError = "initTempletError";
        // Yields if(!isSuccess){prompt('initTempletError','');}, which depends on the isSuccess
        // variable declared in the statement built by getDynamicTplJsStatement.
        return String.format("if(!isSuccess){prompt('%s','');}",promptTplError);
    }
}
