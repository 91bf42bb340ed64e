/*
 * Holds the contribution board settings used on an expansion page: an app id, whether and what
 * toast to show, and an entrance source. It can be filled by Gson through the serialized keys or
 * from an org.json object through fillWithJSONObject, and both paths use the same four keys.
 * isShowToast turns the string flag into a boolean. The Parcel methods carry all four strings in
 * declaration order after the parent's state.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 小圈拓展页面中贡献榜实体类
 */
public class FlockContributionExpansionModel extends BasicProObject {
    @SerializedName("app_id")
    private String mAppId;//应用id
    @SerializedName("is_toast")
    private String mIsToast;//是否显示toast
    @SerializedName("toast_txt")
    private String mToastTxt;//toast提示文字
    @SerializedName("entrance_source")
    private String mEntranceSource;//贡献榜入口来源
    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    public String getIsToast() {
        return mIsToast;
    }

    public void setIsToast(String isToast) {
        this.mIsToast = isToast;
    }

    public String getToastTxt() {
        return mToastTxt;
    }

    public void setToastTxt(String toastTxt) {
        this.mToastTxt = toastTxt;
    }

    public String getEntranceSource() {
        return mEntranceSource;
    }

    public void setEntranceSource(String entranceSource) {
        this.mEntranceSource = entranceSource;
    }

    /**
     * 用json对象填充当前实例的字段
     * @param jObject 源json对象
     */
    public void fillWithJSONObject(JSONObject jObject) {
        // A null object leaves every field as it was; otherwise each missing key sets its field to
        // null, so existing values are overwritten rather than merged.
        if (jObject != null) {
            mAppId = jObject.optString("app_id", null);//应用id
            mIsToast = jObject.optString("is_toast", null);//是否显示toast
            mToastTxt = jObject.optString("toast_txt", null);//toast提示文字
            mEntranceSource = jObject.optString("entrance_source", null);//贡献榜入口来源
        }
    }

    /**
     * 是否显示toast
     * @return 结果
     */
    public boolean isShowToast() {
        // Only the exact, case-sensitive string Y counts, so null, y or N all give false; calling
        // equals on the literal keeps a null flag from throwing.
        return "Y".equals(mIsToast);
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FlockContributionExpansionModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mAppId);
        dest.writeString(this.mIsToast);
        dest.writeString(this.mToastTxt);
        dest.writeString(this.mEntranceSource);
    }

    public FlockContributionExpansionModel() {
    }

    protected FlockContributionExpansionModel(Parcel in) {
        // Reads must mirror writeToParcel exactly: parent state, then app id, toast flag, toast
        // text and entrance source.
        super(in);
        this.mAppId = in.readString();
        this.mIsToast = in.readString();
        this.mToastTxt = in.readString();
        this.mEntranceSource = in.readString();
    }

    public static final Parcelable.Creator<FlockContributionExpansionModel> CREATOR = new Parcelable.Creator<FlockContributionExpansionModel>() {
        @Override
        public FlockContributionExpansionModel createFromParcel(Parcel source) {
            return new FlockContributionExpansionModel(source);
        }

        @Override
        public FlockContributionExpansionModel[] newArray(int size) {
            return new FlockContributionExpansionModel[size];
        }
    };
}
