/*
 * Holds an account's login data, which fillWithJSONObject copies out of an org.json object key by
 * key and which setters can change afterwards. Unlike the other strings, mobile falls back to
 * null, and direct_access falls back to false. The nested flag info is handled separately: it is
 * read as text and parsed into a UserFlagInfoModel only when that text is not empty.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.UserFlagInfoModel;

import org.json.JSONObject;

/**
 * 账号登录态信息（服务器的 sylato_info）。本地以 Gson 按字段名写入 sns_user 文件，
 * 再用 fillWithJSONObject 按同样的键读回，所以字段名即 JSON 键名。
 */
public class SylatoInfoModel {
    private String uid;
    private String username;
    private String email;
    private String icon;
    private String token;
    private String mobile;
    private String note;//认证说明、简介
    private String sns_login;//sns登录端次数
    private boolean direct_access;//本地登录态可直接使用
    private UserFlagInfoModel user_flag_info;

    /**
     * A null object leaves every field unchanged; missing string keys give "".
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        uid = jsonObject.optString("uid");
        username = jsonObject.optString("username");
        email = jsonObject.optString("email");
        icon = jsonObject.optString("icon");
        token = jsonObject.optString("token");
        // The null fallback lets callers tell an absent mobile from an empty one, unlike the other
        // strings.
        mobile = jsonObject.optString("mobile", null);
        note = jsonObject.optString("note");
        sns_login = jsonObject.optString("sns_login");
        // optBoolean gives false when the key is missing, and also accepts the strings "true" and
        // "false".
        direct_access = jsonObject.optBoolean("direct_access");
        // optString returns a nested object's JSON text, which convertFromJson then parses. When
        // the key is missing, the text is empty and user_flag_info keeps its previous value.
        String userFlagInfoStr = jsonObject.optString("user_flag_info");
        if (!TextUtils.isEmpty(userFlagInfoStr)) {
            user_flag_info = BasicProObject.convertFromJson(new UserFlagInfoModel(), userFlagInfoStr);
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSns_login(String sns_login) {
        this.sns_login = sns_login;
    }

    public boolean isDirectAccess() {
        return direct_access;
    }

    public void setDirectAccess(boolean directAccess) {
        this.direct_access = directAccess;
    }

    public UserFlagInfoModel getUserFlagInfoModel() {
        return user_flag_info;
    }

    public void setUserFlagInfoModel(UserFlagInfoModel userFlagInfoModel) {
        this.user_flag_info = userFlagInfoModel;
    }
}
