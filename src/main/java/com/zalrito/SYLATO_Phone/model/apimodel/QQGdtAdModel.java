/*
 * Describes one ad slot configuration: slot id, aspect ratio, render type and style. It also holds
 * tracking URLs for request, response, show, click and valid exposure, plus cache time,
 * per-request count, show limits and the list of positions it may fill. Gson fills the fields by
 * the snake_case keys in the SerializedName annotations, and the object is passed between
 * components as a Parcelable. Numeric settings are kept as strings and converted on read, and each
 * getter falls back to its own default when the text is not an integer. The pk identifier is
 * created on first read if none was supplied.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/*
 ** 功能描述:QQ的广点通广告参数
 **/

public final class QQGdtAdModel extends BasicProObject {
    public static final Parcelable.Creator<QQGdtAdModel> CREATOR = new Parcelable.Creator<QQGdtAdModel>() {
        @Override
        public QQGdtAdModel createFromParcel(Parcel in) {
            return new QQGdtAdModel(in);
        }

        @Override
        public QQGdtAdModel[] newArray(int size) {
            return new QQGdtAdModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<QQGdtAdModel>() {
        }.getType();
    }

    /**
     * No SerializedName, so Gson maps it only from a key literally named "pk".
     */
    private String pk;// id

    @SerializedName("position_id")
    private String positionId;// 广告位id

    @SerializedName("aspect_percent_ratio")
    private String aspectPercentRatio;// 广告宽高比

    @SerializedName("render_type")
    private String renderType;// 广告渲染类型

    @SerializedName("ad_style")
    private String adStyle; // 广告样式


    @SerializedName("request_stat_url")
    private String requestStatUrl;// 请求监测链接
    @SerializedName("response_stat_url")
    private String responseStatUrl;// 响应监测链接
    @SerializedName("show_stat_url")
    private String showStatUrl;// 展示监测链接
    @SerializedName("click_stat_url")
    private String clickStatUrl;// 点击监测链接

    @SerializedName("valid_response_stat_url")
    private String validResponseStatUrl;// 有效曝光链接


    @SerializedName("ad_position")
    private String adPosition;// 广告位

    @SerializedName("cache_duration")
    private String adCacheExpireDuration;// 缓存失效时长

    @SerializedName("ad_number")
    private String adNumber;// 广告单拉条数，默认为1

    @SerializedName("user_show_limit_daily")
    private String userShowLimitDaily;// 每日展示次数上限

    @SerializedName("user_show_limit_monthly")
    private String userShowLimitMonthly;// 每月展示次数上限

    @SerializedName("ad_position_list")
    private ArrayList<String> adPositionList;// 广告位置列表

    public void setAdPositionList(ArrayList<String> adPositionList) {
        this.adPositionList = adPositionList;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getAspectPercentRatio() {
        return aspectPercentRatio;
    }

    public String getRequestStatUrl() {
        return requestStatUrl;
    }

    public String getResponseStatUrl() {
        return responseStatUrl;
    }

    public String getShowStatUrl() {
        return showStatUrl;
    }

    public String getClickStatUrl() {
        return clickStatUrl;
    }

    public String getRenderType() {
        return renderType;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public String getAdStyle() {
        return adStyle;
    }

    /**
     * Returns 0 when the value is null or not an integer. For example, "3" gives 3, but "abc"
     * gives 0 after printing the stack trace.
     */
    public int getAdPosition() {
        try {
            return Integer.parseInt(adPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Falls back to -1 on null or non-numeric text, after printing the stack trace.
     */
    public int getAdCacheExpireDuration() {
        try {
            return Integer.parseInt(adCacheExpireDuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Unlike the two getters above, failure is silent and yields 1, so a missing ad_number means
     * one ad per request.
     */
    public int getAdNumber() {
        try {
            return Integer.parseInt(adNumber);
        } catch (Exception e) {
        }
        return 1;
    }

    /**
     * When pk is null or empty, generates an MD5 of the current millisecond time and stores it.
     * Later calls and a later parcel write then return the same value.
     */
    public String getPk() {
        if (TextUtils.isEmpty(pk)) {
            this.setPk(Md5Utils.md5Full(System.currentTimeMillis() + ""));
        }
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getUserShowLimitDaily() {
        return userShowLimitDaily;
    }

    public String getUserShowLimitMonthly() {
        return userShowLimitMonthly;
    }

    @Nullable
    public ArrayList<String> getAdPositionList() {
        return adPositionList;
    }

    public String getValidResponseStatUrl() {
        return validResponseStatUrl;
    }

    /**
     * Compares the decimal text of adLocation against the list, so 5 matches "5" but not "05". A
     * null list means no position is available.
     */
    public boolean isAdPositionAvailable(int adLocation) {
        return getAdPositionList() != null && getAdPositionList().contains(String.valueOf(adLocation));
    }

    public QQGdtAdModel() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent data comes first, then the fields in the order the parcel constructor reads them;
        // the two must be changed together.
        super.writeToParcel(dest, flags);
        dest.writeString(this.pk);
        dest.writeString(this.positionId);
        dest.writeString(this.aspectPercentRatio);
        dest.writeString(this.renderType);
        dest.writeString(this.adStyle);
        dest.writeString(this.requestStatUrl);
        dest.writeString(this.responseStatUrl);
        dest.writeString(this.showStatUrl);
        dest.writeString(this.clickStatUrl);
        dest.writeString(this.adPosition);

        dest.writeString(this.adCacheExpireDuration);
        dest.writeString(this.adNumber);
        dest.writeString(this.validResponseStatUrl);
        dest.writeString(this.userShowLimitDaily);

        dest.writeString(this.userShowLimitMonthly);
        // Written as a string list so createStringArrayList can rebuild it on the read side.
        dest.writeStringList(this.adPositionList);
    }

    protected QQGdtAdModel(Parcel in) {
        // Mirrors writeToParcel step for step. Because pk is read back, a generated id survives
        // the trip.
        super(in);
        this.pk = in.readString();
        this.positionId = in.readString();
        this.aspectPercentRatio = in.readString();
        this.renderType = in.readString();
        this.adStyle = in.readString();
        this.requestStatUrl = in.readString();
        this.responseStatUrl = in.readString();
        this.showStatUrl = in.readString();
        this.clickStatUrl = in.readString();
        this.adPosition = in.readString();

        this.adCacheExpireDuration = in.readString();
        this.adNumber = in.readString();
        this.validResponseStatUrl = in.readString();
        this.userShowLimitDaily = in.readString();

        this.userShowLimitMonthly = in.readString();
        this.adPositionList = in.createStringArrayList();
    }


    @Override
    public int describeContents() {
        return 0;
    }
}
