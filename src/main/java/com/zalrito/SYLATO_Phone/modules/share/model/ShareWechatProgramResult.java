package com.zalrito.SYLATO_Phone.modules.share.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A WeChat mini program share: its app id and path, description and the card drawn as cover. */
public class ShareWechatProgramResult implements Serializable {
    private String desc;
    @SerializedName("mp_app_id")
    private String mpAppId;
    @SerializedName("mp_app_path")
    private String mpAppPath;
    @SerializedName("card_info")
    private ShareWechatCardInfoResult cardInfo;

    public String getDesc() {
        return desc;
    }

    public String getMpAppId() {
        return mpAppId;
    }

    public String getMpAppPath() {
        return mpAppPath;
    }

    public ShareWechatCardInfoResult getCardInfo() {
        return cardInfo;
    }
}
