/*
 * Holds one ad request entry that Gson reads from JSON and that is passed between Android
 * components as a Parcelable. Gson fills placementId and requestStatUrl from the "ad_id" and
 * "request_stat_url" keys, while platform and position carry no @SerializedName annotation. The
 * Parcel constructor must read its fields in the same order that writeToParcel writes them, after
 * the superclass part.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SDKAdRequest extends BasicProObject {

    @SerializedName("ad_id")
    private String placementId;

    @SerializedName("request_stat_url")
    private String requestStatUrl;

    private String platform;
    private SDKAdPosition position;


    @Override
    public Type getGsonType() {
        return new TypeToken<SDKAdRequest>(){ }.getType();
    }

    /**
     * The superclass part is written first, then placementId, requestStatUrl, platform and
     * position. The Parcel constructor reads them back in exactly this order, so reordering either
     * side shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.placementId);
        dest.writeString(this.requestStatUrl);
        dest.writeString(this.platform);
        dest.writeParcelable(this.position, flags);
    }

    public SDKAdRequest() {
    }

    /**
     * Mirrors writeToParcel, and position is rebuilt with the SDKAdPosition class loader.
     */
    protected SDKAdRequest(Parcel in) {
        super(in);
        this.placementId = in.readString();
        this.requestStatUrl = in.readString();
        this.platform = in.readString();
        this.position = in.readParcelable(SDKAdPosition.class.getClassLoader());
    }

    public static final Parcelable.Creator<SDKAdRequest> CREATOR = new Parcelable.Creator<SDKAdRequest>() {
        @Override
        public SDKAdRequest createFromParcel(Parcel source) {
            return new SDKAdRequest(source);
        }

        @Override
        public SDKAdRequest[] newArray(int size) {
            return new SDKAdRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPlatform() {
        return platform;
    }

    public SDKAdPosition getPosition() {
        return position;
    }

    public String getRequestStatUrl() {
        return requestStatUrl;
    }

    /**
     * Appends the group and the platform to requestStatUrl as two extra query parameters. For
     * example, base X, group 7 and platform P give X&ads_group=7&ad_source=P. The values are
     * appended as given, without escaping.
     */
    public String makeGroupRequestStatUrl(String groupId){
        return requestStatUrl + "&ads_group=" + groupId + "&ad_source=" + platform;
    }

}
