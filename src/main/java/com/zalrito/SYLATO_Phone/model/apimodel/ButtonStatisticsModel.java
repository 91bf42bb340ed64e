/*
 * Carries a button's click and play-duration stat URLs, its label text and an optional nested
 * RecommendItemModel. It can be filled two ways: by Gson through the annotated keys, or by
 * fillWithJSONObject from an org.json object using the same key strings. Both paths therefore set
 * the same fields. It is also passed between components as a Parcelable whose write and read
 * orders must match.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class ButtonStatisticsModel extends BasicProObject {

    @SerializedName("stat_click_url")
    private String statClickUrl;
    @SerializedName("stat_play_duration_url")
    private String statPlayDurationUrl;
    @SerializedName("lable_text")
    private String labelText;
    @SerializedName("open_info")
    private RecommendItemModel openInfo;

    @Override
    public Type getGsonType() {
        return new TypeToken<ButtonStatisticsModel>() {
        }.getType();
    }

    public String getStatClickUrl() {
        return statClickUrl;
    }

    public void setStatClickUrl(String statClickUrl) {
        this.statClickUrl = statClickUrl;
    }

    public String getStatPlayDurationUrl() {
        return statPlayDurationUrl;
    }

    public void setStatPlayDurationUrl(String statPlayDurationUrl) {
        this.statPlayDurationUrl = statPlayDurationUrl;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public RecommendItemModel getOpenInfo() {
        return openInfo;
    }

    public void setOpenInfo(RecommendItemModel openInfo) {
        this.openInfo = openInfo;
    }

    public ButtonStatisticsModel(){
    }

    /**
     * A null argument changes nothing. Otherwise the three strings are always overwritten, and
     * optString with a null fallback leaves a field null when its key is absent. open_info is
     * handled differently: a fresh RecommendItemModel is filled only when the key exists, and when
     * the key is missing the previous openInfo is kept.
     */
    public void fillWithJSONObject(JSONObject jsonObject){
        if (jsonObject != null) {
            statClickUrl = jsonObject.optString("stat_click_url",null);
            statPlayDurationUrl = jsonObject.optString("stat_play_duration_url",null);
            labelText = jsonObject.optString("lable_text",null);
            if(jsonObject.has("open_info")){
                openInfo = new RecommendItemModel();
                openInfo.fillWithJSONObject(jsonObject.optJSONObject("open_info"));
            }

        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the read order the Parcel constructor uses: superclass data, the three
        // strings, then the nested openInfo.
        super.writeToParcel(dest, flags);
        dest.writeString(this.statClickUrl);
        dest.writeString(this.statPlayDurationUrl);
        dest.writeString(this.labelText);
        dest.writeParcelable(this.openInfo, flags);
    }

    protected ButtonStatisticsModel(Parcel in) {
        super(in);
        this.statClickUrl = in.readString();
        this.statPlayDurationUrl = in.readString();
        this.labelText = in.readString();
        // The RecommendItemModel class loader lets readParcelable resolve the nested type; a null
        // openInfo reads back as null.
        this.openInfo = in.readParcelable(RecommendItemModel.class.getClassLoader());
    }

    /**
     * Android finds this by the name CREATOR and rebuilds instances through the protected Parcel
     * constructor.
     */
    public static final Creator<ButtonStatisticsModel> CREATOR = new Creator<ButtonStatisticsModel>() {
        @Override
        public ButtonStatisticsModel createFromParcel(Parcel source) {
            return new ButtonStatisticsModel(source);
        }

        @Override
        public ButtonStatisticsModel[] newArray(int size) {
            return new ButtonStatisticsModel[size];
        }
    };
}
