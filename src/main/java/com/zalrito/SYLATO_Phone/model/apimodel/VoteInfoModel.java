/*
 * Holds a vote's id and the API address used for it, filled either by Gson through the serialized
 * names or by hand from an org.json object. It is parcelled as the parent's data followed by the
 * two strings, in the same order on write and read.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class VoteInfoModel extends BasicProObject {

    @SerializedName("vote_id")
    private String voteId;

    @SerializedName("api_url")
    private String apiUrl;

    public VoteInfoModel() {
    }

    /**
     * Private, so parcelled instances are rebuilt only through CREATOR.
     */
    private VoteInfoModel(Parcel in) {
        super(in);
        this.voteId = in.readString();
        this.apiUrl = in.readString();
    }

    public String getVoteId() {
        return voteId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    /**
     * A null object leaves both fields untouched. Otherwise a missing key sets its field to null,
     * overwriting any earlier value.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if(jsonObject != null){
            voteId = jsonObject.optString("vote_id", null);
            apiUrl = jsonObject.optString("api_url", null);
        }
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<VoteInfoModel>() {
        }.getType();
    }

    public static final Parcelable.Creator<VoteInfoModel> CREATOR = new Parcelable.Creator<VoteInfoModel>() {
        @Override
        public VoteInfoModel createFromParcel(Parcel source) {
            return new VoteInfoModel(source);
        }

        @Override
        public VoteInfoModel[] newArray(int size) {
            return new VoteInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order, voteId then apiUrl, must match the reads in the private Parcel constructor.
        dest.writeString(this.voteId);
        dest.writeString(this.apiUrl);
    }
}
