/*
 * Holds an integer refresh tag and a URL string.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

/**
 * 消息提示刷新信息
 */
public class MessageRefreshInfoModel {

    /**
     * A model whose tag is never set reads -1.
     */
    private int refreshTag = -1;//是否重新刷新
    private String validApiUrl;

    public final void setRefreshTag(int code){
        refreshTag = code;
    }

    public final int getRefreshTag(){
        return refreshTag;
    }

    public final String getValidApiUrl() {
        return validApiUrl;
    }

    public final void setValidApiUrl(String validApiUrl) {
        this.validApiUrl = validApiUrl;
    }

}
