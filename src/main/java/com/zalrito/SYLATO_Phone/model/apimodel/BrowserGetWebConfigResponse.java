/*
 * Holds a web page's landscape display settings, read from JSON as Y/N strings and carried through
 * Parcels. The is methods turn the raw strings into booleans, but not all the same way: support,
 * need and hide-toolbar count only an exact Y as true, while full screen counts everything except
 * an exact N as true. Setters store raw strings for three of the flags. The Parcel constructor
 * reads the four strings after the superclass state, in the same order writeToParcel writes them.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Objects;

public class BrowserGetWebConfigResponse extends BasicProObject {

    /**
     * Read order matches writeToParcel: support, need, hide toolbar, then full screen. Any change
     * must be made on both sides.
     */
    protected BrowserGetWebConfigResponse(Parcel in) {
        super(in);
        this.supportLandscape = in.readString();
        this.needLandscape = in.readString();
        this.hideToolbarInLandscape = in.readString();
        this.fullScreenInLandscape = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.supportLandscape);
        dest.writeString(this.needLandscape);
        dest.writeString(this.hideToolbarInLandscape);
        dest.writeString(this.fullScreenInLandscape);
    }

    public static final Parcelable.Creator<BrowserGetWebConfigResponse> CREATOR = new Parcelable.Creator<BrowserGetWebConfigResponse>() {
        @Override
        public BrowserGetWebConfigResponse createFromParcel(Parcel in) {
            return new BrowserGetWebConfigResponse(in);
        }

        @Override
        public BrowserGetWebConfigResponse[] newArray(int size) {
            return new BrowserGetWebConfigResponse[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<BrowserGetWebConfigResponse>() {
        }.getType();
    }

    /**
     * Defaults to true. Only the exact string N turns full screen off, so a null or missing field,
     * lowercase n, or Y all give true.
     */
    public boolean isFullScreenInLandscape() {
        return !Objects.equals(fullScreenInLandscape, "N");
    }

    /**
     * True only for the exact string Y; null, a missing field, or lowercase y give false.
     */
    public boolean isHideToolbarInLandscape() {
        return Objects.equals(hideToolbarInLandscape, "Y");
    }

    /**
     * Same rule as the other Y checks: only an exact Y gives true, so a missing field means
     * landscape is not required.
     */
    public boolean isNeedLandscape() {
        return Objects.equals(needLandscape, "Y");
    }

    /**
     * Only an exact Y gives true, so an absent field means landscape is not supported.
     */
    public boolean isSupportLandscape() {
        return Objects.equals(supportLandscape, "Y");
    }

    /**
     * Setters store raw strings, so callers must pass exactly Y for the matching is method to
     * return true.
     */
    public void setHideToolbarInLandscape(String hideToolbarInLandscape) {
        this.hideToolbarInLandscape = hideToolbarInLandscape;
    }

    public void setNeedLandscape(String needLandscape) {
        this.needLandscape = needLandscape;
    }

    public void setSupportLandscape(String supportLandscape) {
        this.supportLandscape = supportLandscape;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SerializedName("support_landscape")
    private String supportLandscape;//是否支持显示横屏，值：Y-支持，N-不支持

    @SerializedName("must_horizontal")
    private String needLandscape; //是否需要横屏，值：Y-需要，N-不需要

    @SerializedName("hide_toolbar_on_horizontal")
    private String hideToolbarInLandscape;//在横屏模式下，是否隐藏文章工具栏，值：Y-隐藏，N-不隐藏

    @SerializedName("full_screen_on_horizontal")
    private String fullScreenInLandscape; //在横屏模式下，是否全屏，值：Y-全屏，N-不全屏

    public BrowserGetWebConfigResponse() {

    }
}
