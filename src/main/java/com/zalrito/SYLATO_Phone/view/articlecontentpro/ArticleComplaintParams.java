/*
 * Carries the fields of an article complaint between screens. parse fills them from a Bundle,
 * build writes them back under the same keys on top of the base share bundle, and fillReportParams
 * copies them into a report request map. The setters return this, so calls can be chained.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.share.ShareParamsBase;

import java.util.Map;

public class ArticleComplaintParams extends ShareParamsBase {
    private String articleId;
    private String reportInfo;
    private String reportDetail;
    private String appId;
    private boolean complaintEnable;

    public ArticleComplaintParams() {
        super(BuilderType.isSendContentComplaint);
    }

    /**
     * A missing string key reads as null, and a missing COMPLAINT_ENABLE reads as false. A null
     * bundle leaves every field as it was.
     */
    @Override
    public void parse(Bundle intent) {
        if (intent == null) {
            return;
        }
        appId =  intent.getString("app_id");
        articleId =  intent.getString("article_id");
        reportInfo =  intent.getString("report_info");
        reportDetail = intent.getString("report_detail");
        complaintEnable = intent.getBoolean("COMPLAINT_ENABLE");
    }

    @Override
    public Bundle build() {
        // These keys must match the ones read in parse, or a build-then-parse round trip loses
        // values. ComplaintDataSource.saveToBundle also relies on COMPLAINT_ENABLE.
        Bundle bundle = super.build();
        bundle.putString("app_id",appId);
        bundle.putString("article_id",articleId);
        bundle.putString("report_info",reportInfo);
        bundle.putString("report_detail",reportDetail);
        bundle.putBoolean("COMPLAINT_ENABLE",complaintEnable);
        return bundle;
    }

    public final ArticleComplaintParams setArticleId(String articleId){
        this.articleId = articleId;
        return this;
    }

    public final String getArticleId(){
        return this.articleId ;
    }


    public final ArticleComplaintParams setAppId(String appId){
        this.appId = appId;
        return this;
    }

    private final String getAppId(){
        return this.appId ;
    }

    public final ArticleComplaintParams setReportInfo(String reportInfo){
        this.reportInfo = reportInfo;
        return this;
    }

    public final String getReportInfo(){
        return this.reportInfo ;
    }


    public final ArticleComplaintParams setReportDetail(String reportDetail){
        this.reportDetail = reportDetail;
        return this;
    }

    public final String getReportDetail(){
        return this.reportDetail ;
    }
    public final ArticleComplaintParams setComplaintEnable(boolean complaintEnable){
        this.complaintEnable = complaintEnable;
        return this;
    }

    public final boolean isComplaintEnable(){
        return this.complaintEnable ;
    }

    /**
     * Overwrites any entries already held under these keys. report_type is always set to
     * article_feedback, whatever the fields hold.
     */
    public void fillReportParams(Map<String, String> reportParams){
        reportParams.put("article_id",getArticleId());
        reportParams.put("app_id",getAppId());
        reportParams.put("report_type","article_feedback");
        reportParams.put("report_detail",getReportDetail());
        reportParams.put("report_info",getReportInfo());
    }
}
