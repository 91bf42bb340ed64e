/*
 * Carries the ad data for a flock feed: the ad items, their positions as strings, a partner ad
 * model, and paging info whose next URL getNext_url exposes. It is filled by Gson through
 * getGsonType or rebuilt from a Parcel. The order of writes in writeToParcel, after the superclass
 * part, is the order in which the constructor reads.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThirdPartyAdModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 圈子DSP广告服务端数据
 */

public class FlockDSPResult extends AppBasicProResult {

    @SerializedName("flock_ad_list")
    private List<FlockItemModel> adList;
    @SerializedName("ad_position")
    private ArrayList<String> adPosition;

    @SerializedName("partner_ad")
    private ThirdPartyAdModel partnerAdModel;

    private ChannelUrlModel info;

    /**
     * Returns null rather than throwing when no paging info was received; otherwise it returns
     * whatever the paging model holds.
     */
    public String getNext_url() {
        return info == null ? null : info.getNext_url();
    }

    public List<FlockItemModel> getAdList() {
        return adList;
    }

    public void setAdList(List<FlockItemModel> adList) {
        this.adList = adList;
    }

    public ArrayList<String> getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(ArrayList<String> adPosition) {
        this.adPosition = adPosition;
    }

    public ThirdPartyAdModel getPartnerAdModel() {
        return partnerAdModel;
    }

    public void setPartnerAdModel(ThirdPartyAdModel partnerAdModel) {
        this.partnerAdModel = partnerAdModel;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FlockDSPResult>() {}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The typed list and the plain list are written with different Parcel methods, and the
        // constructor must use the matching readers in this same order.
        dest.writeTypedList(this.adList);
        dest.writeList(this.adPosition);
        dest.writeParcelable(this.info, flags);
        dest.writeParcelable(this.partnerAdModel, flags);
    }

    public FlockDSPResult() {
    }

    protected FlockDSPResult(Parcel in) {
        super(in);
        // The typed list is rebuilt through the CREATOR of FlockItemModel, the counterpart of
        // writeTypedList above.
        this.adList = in.createTypedArrayList(FlockItemModel.CREATOR);
        // A fresh list is created before readList fills it, so adPosition is never null after
        // unparceling.
        this.adPosition = new ArrayList<String>();
        in.readList(this.adPosition, Integer.class.getClassLoader());
        this.info = in.readParcelable(ChannelUrlModel.class.getClassLoader());
        this.partnerAdModel = in.readParcelable(ThirdPartyAdModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild this result, or an array of it, from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<FlockDSPResult> CREATOR = new Parcelable.Creator<FlockDSPResult>() {
        @Override
        public FlockDSPResult createFromParcel(Parcel source) {
            return new FlockDSPResult(source);
        }

        @Override
        public FlockDSPResult[] newArray(int size) {
            return new FlockDSPResult[size];
        }
    };
}
