/*
 * Holds ad-position flags for three pages: subscribe, tofu and article. Each is read from JSON as
 * a raw string and carried through Parcels. Each is method returns true only when its string is
 * exactly Y, so a missing field turns that position off. The Parcel constructor reads the three
 * strings after the superclass state, in the order writeToParcel writes them.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Objects;

public class SDKAdPosition extends BasicProObject {
    @SerializedName("subscribe_page")
    private String subscribePage;
    @SerializedName("tofu_page")
    private String tofuPage;
    @SerializedName("article_page")
    private String articlePage;

    @Override
    public Type getGsonType() {
        return new TypeToken<SDKAdPosition>() {
        }.getType();
    }

    public SDKAdPosition() {

    }

    /**
     * Order is superclass state, subscribe, tofu, article; the Parcel constructor depends on it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.subscribePage);
        dest.writeString(this.tofuPage);
        dest.writeString(this.articlePage);
    }

    protected SDKAdPosition(Parcel in) {
        super(in);
        this.subscribePage = in.readString();
        this.tofuPage = in.readString();
        this.articlePage = in.readString();
    }

    /**
     * Lets Android recreate instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<SDKAdPosition> CREATOR = new Parcelable.Creator<SDKAdPosition>() {
        @Override
        public SDKAdPosition createFromParcel(Parcel source) {
            return new SDKAdPosition(source);
        }

        @Override
        public SDKAdPosition[] newArray(int size) {
            return new SDKAdPosition[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only an exact Y counts: null, lowercase y or N give false.
     */
    public boolean isArticlePage() {
        return Objects.equals(articlePage, "Y");
    }

    /**
     * Exact match on Y, so a missing field turns this position off.
     */
    public boolean isSubscribePage() {
        return Objects.equals(subscribePage, "Y");
    }

    /**
     * Exact match on Y; any other value, including null, gives false.
     */
    public boolean isTofuPage() {
        return Objects.equals(tofuPage, "Y");
    }
}
