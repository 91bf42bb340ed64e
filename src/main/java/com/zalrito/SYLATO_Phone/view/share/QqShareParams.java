/*
 * Packs the arguments for a QQ share into a Bundle and back. Text and URLs go in as strings. The
 * recommend item and the push data model go in as Parcelables. WebShareQQActivity parses such a
 * Bundle and reads the values through the getters.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

public class QqShareParams extends ShareParamsBase {
    private String title;
    private String description;
    private String message;
    private String webUrl;
    private String sharePicUrl;
    private RecommendItemModel sendCallbackInfo;
    private PushDataModel returnInfo;

    /**
     * The keys are instance fields, not static ones, so they can only be read through an instance;
     * parse and build depend on both sides using these same strings.
     */
    public final String titleKey ="title";
    public final String descriptionKey = "description";
    public final String messageKey = "message";
    public final String webUrlKey = "web_url";
    public final String sharePicUrlKey = "share_pic_url";
    public final String sendCallbackKey = "send_callback_info";
    public final String returnInfoKey = "return_info";

    public QqShareParams(){
        super(BuilderType.isQQShareParamBuilder);
    }

    @Override
    public void parse(Bundle bundle) {
        super.parse(bundle);
        this.title = bundle.getString(titleKey);
        this.description = bundle.getString(descriptionKey);
        this.message = bundle.getString(messageKey);
        this.webUrl = bundle.getString(webUrlKey);
        this.sharePicUrl = bundle.getString(sharePicUrlKey);
        // getParcelable returns null for a missing key, so a Bundle without callback info leaves
        // sendCallbackInfo null, and WebShareQQActivity then opens nothing after sharing.
        this.sendCallbackInfo = bundle.getParcelable(sendCallbackKey);
        this.returnInfo = bundle.getParcelable(returnInfoKey);
    }

    @Override
    public Bundle build() {
        Bundle bundle = super.build();
        // Fields that were never set are still written, as null entries, and parse restores them
        // as null.
        bundle.putString(titleKey,title);
        bundle.putString(descriptionKey,description);
        bundle.putString(messageKey,message);
        bundle.putString(webUrlKey,webUrl);
        bundle.putString(sharePicUrlKey,sharePicUrl);
        bundle.putParcelable(sendCallbackKey,sendCallbackInfo);
        bundle.putParcelable(returnInfoKey,returnInfo);
        return bundle;
    }


    public String getTitle() {
        return title;
    }

    /**
     * Unlike the post builders, these setters return void, so calls cannot be chained.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getSharePicUrl() {
        return sharePicUrl;
    }

    public void setSharePicUrl(String sharePicUrl) {
        this.sharePicUrl = sharePicUrl;
    }

    public RecommendItemModel getSendCallbackInfo() {
        return sendCallbackInfo;
    }

    public void setSendCallbackInfo(RecommendItemModel sendCallbackInfo) {
        this.sendCallbackInfo = sendCallbackInfo;
    }
}
