/*
 * Sends one credit-action statistic to a server URL in the background. The caller builds the task
 * with an action type and an optional share platform, sets the app id or pk when the action needs
 * them, then executes it. sendStat assembles the request parameters from those fields and the
 * default API parameters, and the execute arguments themselves are not used.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import java.util.HashMap;

/**
 * CreditStatTask
 * 积分操作统计任务
 */
public class CreditStatTask extends AsyncTask {

    /**
     * 积分操作类型枚举
     */
    public enum CreditActionType {
        /**
         * Each label is sent as the "action" parameter value.
         */
        isAddBlock("block_add"), //添加block
        isShareArticle("article_share"), //分享article
        isSharePost("post_share"), //分享Post
        isShareCover("post_cover"),
        isLifeContent("life_content"),
        isLive("live");

        String label;

        CreditActionType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * SharePlatform
     * 积分分享平台常量
     */
    public enum SharePlatform {
        /**
         * Each label is sent as the "share_type" parameter for article and post shares.
         */
        WX_SESSION("wxsession"),
        WX_MELINE("wxtimeline"),
        SINA("sina"),
        QQ_CONNECT("qqconnect"),
        QQ_ZONE("qqzone"),
        RENREN("renren"),
        QQ_WEIBO("qq"),
        SOHU("sohu");

        String label;
        SharePlatform(String label) {
            this.label = label;
        }
        public String getLabel() {
            return label;
        }
    }
    /**
     * Replaced in sendStat with the credit stat URL from the common API result before any request
     * is made.
     */
    private String statUrl = "http://stat.example/credit_action_stat.php";
    private CreditActionType actionType;
    private String appId;
    private String pk;
    private SharePlatform shareSource = null;
    private Context context;

    @Override
    protected Object doInBackground(Object[] params) {
        // Arrays.copyOf into String[] throws ArrayStoreException if any execute argument is not a
        // String; the copied array is then ignored by sendStat.
        return sendStat(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    /** 没有特殊参数的构造方法*/
    public CreditStatTask(@NonNull Context context, CreditActionType creditActionType){
        this.actionType = creditActionType;
        this.context = context;
    }

    /** 分享来源的参数构造方法*/
    public CreditStatTask(@NonNull Context context, CreditActionType creditActionType, SharePlatform from) {
        this.actionType = creditActionType;
        this.shareSource = from;
        this.context = context;
    }

    /**
     * Returns null without a request when the action type or context is missing; the setters must
     * be called before execute, because the fields are read here on the background thread.
     */
    protected Void sendStat(String... params) {
        if (actionType == null || context == null) {
            return null;
        }
        ApiClient repo = ApiClient.getInstance();
        HashMap<String, String> paramsMap = new HashMap<>();
        // Only adding a block sends app_id, and only article and post shares send pk; a value that
        // was never set is sent as null.
        switch (actionType) {
            case isAddBlock:
                paramsMap.put("app_id", appId);
                break;
            case isShareArticle:
            case isSharePost:
                paramsMap.put("pk", pk);// 此字段仅在分享文章与分享贴子时有意义。
                break;
            default:
                break;
        }
        paramsMap.put("action", actionType.getLabel());
        // Adds share_type only when a share platform was given and the action is an article or
        // post share.
        fillShareParams(paramsMap);
        statUrl = com.zalrito.SYLATO_Phone.view.sns.SnsApiService.getInstance().getCommonApiResult().getInfo().getCredit_stat_url();
        statUrl = com.zalrito.SYLATO_Phone.view.sns.SnsApiService.getInstance().getCommonApiResult().getInfo().getCredit_stat_url();
        // Default parameters are added last, so any default with the same key overwrites a value
        // set above.
        paramsMap.putAll(ApiParamsUtils.getDefaultParams(context));
        repo.fetchWithParams(statUrl, paramsMap);
        return null;

    }

    /**
     * Only read for the block-add action.
     */
    public final void setAppId(String appId) {
        this.appId = appId;
    }


    /**
     * Only read for article and post share actions.
     */
    public final void setPk(String pk) {
        this.pk = pk;
    }

    private void fillShareParams(HashMap<String, String> params){
        if(params == null || shareSource == null || actionType == null){
            return;
        }
        switch (actionType) {
            case isShareArticle:
            case isSharePost:
                String paramValue = shareSource.getLabel();
                params.put("share_type", paramValue);
                break;
            default:
                break;
        }
    }
}
