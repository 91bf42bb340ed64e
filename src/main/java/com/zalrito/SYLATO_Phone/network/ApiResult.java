/*
 * Holds the outcome of one API call: status code, message, the data text and the bind_info text,
 * plus pk and type parsed from bind_info. ApiClient.parseResult fills it. The predicates compare
 * statusCode with the fixed codes, so a code such as 0 counts as neither success nor error.
 */
package com.zalrito.SYLATO_Phone.network;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResult implements Serializable {

    private int statusCode;
    private String message;
    private String data;
    private String bindInfo;

    private static final long serialVersionUID = 3419468930567989196L;

    private String primaryKey = null;

    private String type = null;

    public static ApiResult createError() {
        ApiResult result = new ApiResult();
        result.setStatusCode(ApiResult.RESPONSE_CODE_ERROR);
        return result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public static final String BIND_PK_KEY = "pk";
    public static final String BIND_TYPE_KEY = "type";

    public static final int RESPONSE_CODE_SUECESS = 1;
    public static final int RESPONSE_CODE_ERROR = -1;

    public static final int RESPONSE_CODE_TOKEN_EXPIRED = -1044;

    /**
     * Keeps the raw text. For non-empty JSON it reads pk and type with a null fallback, so an
     * absent key leaves its field null. Text that is not a JSON object is only logged, and earlier
     * pk and type values stay.
     */
    public void setBindInfo(String bindInfo) {
        this.bindInfo = bindInfo;
        if (TextUtils.isEmpty(bindInfo)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(bindInfo);
            primaryKey = jsonObject.optString(BIND_PK_KEY, null);
            type = jsonObject.optString(BIND_TYPE_KEY, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isError() {
        return RESPONSE_CODE_ERROR == statusCode;
    }

    public boolean isTokenExpired() {
        return RESPONSE_CODE_TOKEN_EXPIRED == statusCode;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public String getType() {
        return type;
    }

    /**
     * Parses data anew on every call; null when data is null or is not the text of a JSON object.
     */
    public JSONObject getDataJson() {
        if (data != null) {
            try {
                return new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    public boolean isSuccess(){

        return statusCode == RESPONSE_CODE_SUECESS;
    }
}
