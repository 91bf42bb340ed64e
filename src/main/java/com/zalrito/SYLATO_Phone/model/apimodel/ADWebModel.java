/*
 * Carries a web block's API URL, a need-user-info flag and a layout style, mapped to the JSON keys
 * api_url, need_user_info and layout_style. The values come either through the SerializedName
 * annotations with getGsonType, or through fillWithJSONObject. They travel through a Parcel in the
 * order apiUrl, needUserInfo, layoutStyle, after the superclass data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class ADWebModel extends BasicProObject {

    private static final long serialVersionUID = -8479133779499214750L;

    //api 地址url
    @SerializedName("api_url")
    private String apiUrl = null;

    //是否需要usercookie
    @SerializedName("need_user_info")
    private String needUserInfo = null;


    @SerializedName("layout_style")
    private String layoutStyle;

    /**
     * All three fields stay null until they are filled.
     */
    public ADWebModel() {

    }

    /**
     * Reads the three strings in the same order writeToParcel writes them; reordering either side
     * breaks the other.
     */
    public ADWebModel(Parcel in) {
        super(in);
        apiUrl = in.readString();
        needUserInfo = in.readString();
        layoutStyle = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ADWebModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(apiUrl);
        dest.writeString(needUserInfo);
        dest.writeString(layoutStyle);
    }

    public void fillWithJSONObject(JSONObject jsonobject) {
        if (jsonobject == null) {
            return;
        }
        // optString without a fallback returns an empty string for an absent key, so after this
        // call missing values are empty strings rather than null.
        apiUrl = jsonobject.optString("api_url");
        needUserInfo = jsonobject.optString("need_user_info");
        layoutStyle = jsonobject.optString("layout_style");
    }

    /**
     * @return the apiUrl
     */
    public String getApiUrl() {
        return apiUrl;
    }

    /**
     * @param apiUrl the apiUrl to set
     */
    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    /**
     * @return the needUserInfo
     */
    public String getNeedUserInfo() {
        return needUserInfo;
    }

    /**
     * @param needUserInfo the needUserInfo to set
     */
    public void setNeedUserInfo(String needUserInfo) {
        this.needUserInfo = needUserInfo;
    }

    /**
     * 获取是否需要用户信息
     */
    public boolean isNeedUserInfo() {
        // This is an exact, case-sensitive match, so only "Y" gives true; "y", an empty string or
        // null all give false.
        return "Y".equals(needUserInfo);
    }

    /**
     * 获取样式风格
     */
    public String getLayoutStyle() {
        return layoutStyle;
    }

    /**
     * 设置布局样式风格
     */
    public void setLayoutStyle(String layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    public Map<String, Object> toMap() {
        return null;
    }

    public static Creator<ADWebModel> CREATOR = new Creator<ADWebModel>() {
        @Override
        public ADWebModel[] newArray(int size) {
            return new ADWebModel[size];
        }

        @Override
        public ADWebModel createFromParcel(Parcel source) {
            return new ADWebModel(source);
        }

    };
}
