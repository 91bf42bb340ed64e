/*
 * Holds the fields of WeChat's token answer. fromJson is the only shown code that sets them, and
 * the getters read them back unchanged.
 */
package com.zalrito.SYLATO_Phone.manager.sso;

import org.json.JSONObject;

/**
 * What WeChat's OAuth token endpoint answers for a sign-in code.
 */
public class WXLoginCallBackModel {
    private String accessToken;
    private String expiresIn;
    private String refreshToken;
    private String openId;
    private String scope;
    private String unionid;

    /**
     * Null when the answer carries no access token (WeChat answers errors with errcode/errmsg).
     */
    static WXLoginCallBackModel fromJson(JSONObject json) {
        // optString with an empty default treats a missing access_token and an empty one alike, so
        // both end here with null.
        if (json == null || json.optString("access_token", "").isEmpty()) {
            return null;
        }
        WXLoginCallBackModel model = new WXLoginCallBackModel();
        // The remaining keys use optString without a default, which yields "" for a missing key.
        // An answer without unionid therefore gives "" from getUnionid, not null.
        model.accessToken = json.optString("access_token");
        // expires_in is kept as text. A JSON number such as 100 reads back as the string "100" and
        // is not converted here.
        model.expiresIn = json.optString("expires_in");
        model.refreshToken = json.optString("refresh_token");
        model.openId = json.optString("openid");
        model.scope = json.optString("scope");
        model.unionid = json.optString("unionid");
        return model;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getScope() {
        return scope;
    }

    public String getUnionid() {
        return unionid;
    }
}
