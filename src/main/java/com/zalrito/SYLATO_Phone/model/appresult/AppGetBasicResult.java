/*
 * Common base for org.json-based results. It holds the status code and message, with state
 * defaulting to 1, which isNormal treats as success. Subclasses override fillWithJSONObject to
 * parse their own fields and call super first; the base version does nothing.
 * fillWithWebServiceResult copies status and message from an ApiResult, and keeps its primary key
 * and type only when the token is reported expired.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.network.ApiResult;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AppGetBasicResult implements Serializable {

    private static final long serialVersionUID = -7528376734748838562L;
    /**
     * The state code that isBackIssue checks for; it is separate from the -1 and -1044 codes used
     * by isUnLogin and isAuthorizedExpired.
     */
    public static final  int CHANNEL_BACKISSUE_FLAG=-1045;
    protected int state = 1;
    private String msg = "";
    /**
     * No method here assigns it; only subclasses, through protected access, can set what
     * getRefreshInterval returns.
     */
    protected String refreshInterval;
    private String pk = null;
    private String type = null;

    public AppGetBasicResult() {
    }

    public AppGetBasicResult(ApiResult result) {
        this.msg = result.getMessage();
        this.state = result.getStatusCode();
    }

    public void fillWithJSONObject(JSONObject jsonObject){

    }

    public void fillWithWebServiceResult(ApiResult result) {
        this.msg = result.getMessage();
        this.state = result.getStatusCode();
        // Otherwise pk and type are left untouched, so values from an earlier fill or a setter
        // survive.
        if (result.isTokenExpired()) {
            this.pk = result.getPrimaryKey();
            this.type = result.getType();
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public final String getRefreshInterval() {
        return this.refreshInterval;
    }

    public boolean isNormal() {
        switch (state) {
            case 1:
                return true;
            default:
                return false;
        }
    }

    public boolean isBackIssue(){
        return state==CHANNEL_BACKISSUE_FLAG;
    }

    /**
     * Null-tolerant form of isNormal: a null result counts as not normal.
     */
    public static boolean isNormalResult(AppGetBasicResult result) {
        if (result != null && result.isNormal()) {
            return true;
        }
        return false;
    }

    public JSONObject optJSONObject(JSONObject jsonObject, String key) {
        // Returns the nested object, or null when the key is missing or not an object; no
        // exception reaches the caller, so the caller must check for null.
        JSONObject obj = jsonObject.optJSONObject(key);
        if (obj == null) {
            try {
                throw new IllegalArgumentException("抱歉!极有可能,从服务端得到的某个字段为null");
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return obj;
    }
    public JSONArray optJSONArray(JSONObject jsonObject, String key) {
        JSONArray array = jsonObject.optJSONArray(key);
        if (array == null) {
            try {
                throw new IllegalArgumentException("抱歉!极有可能,从服务端得到的某个字段为null");
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return array;
    }


    public boolean isUnLogin() {
        switch (state) {
            case -1:
                return true;
            default:
                return false;
        }
    }

    public boolean isAuthorizedExpired(){
        switch (state){
            case -1044:
                return true;
            default:
                return false;
        }
    }
    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
