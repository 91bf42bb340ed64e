/*
 * Describes one discover banner: its key, texts, static and animated image addresses, size, time
 * window, the two stat addresses, and a nested RecommendItemModel used when the banner is opened.
 * Gson fills the fields from snake_case JSON keys. Parceling writes the parent state, then twelve
 * strings, then the nested object, and the Parcel constructor reads them back in that exact
 * sequence. Getters expose only part of the fields. The rest ride along through JSON and parcels.
 */
package com.zalrito.SYLATO_Phone.view.discover.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.lang.reflect.Type;

public class DiscoverBannerModel extends BasicProObject {

    /**
     * Fields without SerializedName (pk, type, title, img) take their JSON key from the field name
     * itself.
     */
    private String pk;
    private String type;
    private String title;
    @SerializedName("sub_title")
    private String subTitle;
    private String img;
    @SerializedName("gif_url")
    private String gifUrl;
    /**
     * Width and height stay as strings, exactly as received. This class does no numeric parsing.
     */
    @SerializedName("img_width")
    private String imgWidth;
    @SerializedName("img_height")
    private String imgHeight;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("stat_read_url")
    private String statReadUrl;
    @SerializedName("stat_click_url")
    private String statClickUrl;
    /**
     * A nested object under "item_open_info". It is parceled as a whole Parcelable, not as flat
     * strings.
     */
    @SerializedName("item_open_info")
    private RecommendItemModel itemOpenInfo;

    public String getPk() {
        return pk;
    }

    public String getImg() {
        return img;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public RecommendItemModel getItemOpenInfo() {
        return itemOpenInfo;
    }

    public String getStatReadUrl() {
        return statReadUrl;
    }

    public String getStatClickUrl() {
        return statClickUrl;
    }

    /**
     * The TypeToken subclass keeps the concrete DiscoverBannerModel type for Gson at runtime.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<DiscoverBannerModel>(){}.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent data is written first because the Parcel constructor calls super(in) before
        // reading the string fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.pk);
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.img);
        dest.writeString(this.gifUrl);
        dest.writeString(this.imgWidth);
        dest.writeString(this.imgHeight);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.statReadUrl);
        dest.writeString(this.statClickUrl);
        // writeParcelable records the object's class name before its contents, and it also accepts
        // a null itemOpenInfo.
        dest.writeParcelable(this.itemOpenInfo, flags);
    }

    public DiscoverBannerModel() {
    }

    protected DiscoverBannerModel(Parcel in) {
        super(in);
        // The twelve string reads follow the same field order as writeToParcel. A swap on either
        // side would shift every later value, for example putting the title into type.
        this.pk = in.readString();
        this.type = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.img = in.readString();
        this.gifUrl = in.readString();
        this.imgWidth = in.readString();
        this.imgHeight = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.statReadUrl = in.readString();
        this.statClickUrl = in.readString();
        // The class loader from RecommendItemModel is needed to resolve the class name stored by
        // writeParcelable. A null value written earlier comes back as null.
        this.itemOpenInfo = in.readParcelable(RecommendItemModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<DiscoverBannerModel> CREATOR = new Parcelable.Creator<DiscoverBannerModel>() {
        @Override
        public DiscoverBannerModel createFromParcel(Parcel source) {
            return new DiscoverBannerModel(source);
        }

        @Override
        public DiscoverBannerModel[] newArray(int size) {
            return new DiscoverBannerModel[size];
        }
    };
}
