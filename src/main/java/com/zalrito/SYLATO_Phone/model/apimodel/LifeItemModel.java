/*
 * Describes one section of the list: a key, a title, an optional banner, settings for the "more"
 * link, a style string, its child LifeItemSubModel entries and a nested LifeMoreInfoModel. Gson
 * fills it from JSON, and the boolean helpers turn the raw "Y" flags and more_type into decisions.
 * Parceling writes superclass state first, then this class's fields, and the Parcel constructor
 * reads them back in the same order, rebuilding nested objects through their own CREATOR or class
 * loader.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 电商模块单个cell数据
 */
public class LifeItemModel extends BasicProObject {

    private static final long serialVersionUID = -67798561531412616L;

    @Override
    public Type getGsonType() {
        return new TypeToken<LifeItemModel>() {}.getType();
    }

    private String pk;
    private String title;
    private ArticleMediaModel banner;
    /**
     * showMore, moreType and buildBanner are kept as raw strings; isShowMore, isWeekends,
     * isTextBanner and isShowBanner are where they get interpreted.
     */
    @SerializedName("show_more")
    private String showMore;
    @SerializedName("more_type")
    private String moreType;//more部分的type
    @SerializedName("more_icon")
    private String moreIcon;
    private String style;
    /**
     * Stays null when the JSON has no items key; writeTypedList and createTypedArrayList carry a
     * null list through the Parcel as null.
     */
    private ArrayList<LifeItemSubModel> items;
    private LifeMoreInfoModel more_info;

    @SerializedName("build_banner")
    private String buildBanner;


    public final String getPk() {
        return pk;
    }

    public final void setPk(String pk) {
        this.pk = pk;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public ArticleMediaModel getBanner() {
        return banner;
    }

    public void setBanner(ArticleMediaModel banner) {
        this.banner = banner;
    }

    public String getShow_more() {
        return showMore;
    }

    public void setShow_more(String show_more) {
        this.showMore = show_more;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public ArrayList<LifeItemSubModel> getItems() {
        return items;
    }

    public void setItems(ArrayList<LifeItemSubModel> items) {
        this.items = items;
    }

    public String getMore_type() {
        return moreType;
    }

    public void setMore_type(String more_type) {
        this.moreType = more_type;
    }

    public String getMore_icon() {
        return moreIcon;
    }

    public void setMore_icon(String more_icon) {
        this.moreIcon = more_icon;
    }

    public LifeMoreInfoModel getMore_info() {
        return more_info;
    }

    public void setMore_info(LifeMoreInfoModel more_info) {
        this.more_info = more_info;
    }

    public String getBuildBanner() {
        return buildBanner;
    }

    public void setBuildBanner(String buildBanner) {
        this.buildBanner = buildBanner;
    }

    /**
     * Null-safe because the literal comes first; only an exact "Y" counts, so "y" or a missing key
     * give false.
     */
    public boolean isShowMore(){
        return "Y".equals(showMore);
    }

    public boolean isTextBanner(){
        return "Y".equals(buildBanner);
    }

    /**
     * True if a text banner is to be built or an image banner object exists; for example
     * build_banner "N" with a banner object gives true here while isTextBanner gives false, and a
     * null flag with a null banner gives false.
     */
    public boolean isShowBanner(){
        return "Y".equals(buildBanner) || banner != null;
    }

    /**
     * Case-sensitive exact match, so "Weekends" or a null more_type give false.
     */
    public boolean isWeekends(){
        return "weekends".equals(moreType);
    }

    /**
     * Returns 0 because nothing written for this object is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public LifeItemModel() {
    }

    /**
     * Superclass state goes first because the Parcel constructor calls super(in) before reading
     * anything else; both sides must keep that leading call.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.pk);
        dest.writeString(this.title);
        // writeParcelable stores the class name before the object, and a null banner becomes a
        // null marker that readParcelable turns back into null.
        dest.writeParcelable(this.banner, 0);
        dest.writeString(this.showMore);
        dest.writeString(this.moreType);
        dest.writeString(this.moreIcon);
        dest.writeString(this.style);
        // writeTypedList writes the elements without their class names, so the reader must be told
        // the element type.
        dest.writeTypedList(this.items);
        dest.writeParcelable(this.more_info, 0);
        dest.writeString(this.buildBanner);
    }

    protected LifeItemModel(Parcel in) {
        super(in);
        this.pk = in.readString();
        this.title = in.readString();
        // The class loader given here resolves the class name stored by writeParcelable.
        this.banner = in.readParcelable(ArticleMediaModel.class.getClassLoader());
        this.showMore = in.readString();
        this.moreType = in.readString();
        this.moreIcon = in.readString();
        this.style = in.readString();
        // Uses LifeItemSubModel.CREATOR to match the typed list written above; each element goes
        // through that class's Parcel constructor.
        this.items = in.createTypedArrayList(LifeItemSubModel.CREATOR);
        this.more_info = in.readParcelable(LifeMoreInfoModel.class.getClassLoader());
        this.buildBanner = in.readString();
    }

    public static final Parcelable.Creator<LifeItemModel> CREATOR = new Parcelable.Creator<LifeItemModel>() {
        @Override
        public LifeItemModel createFromParcel(Parcel source) {
            return new LifeItemModel(source);
        }

        @Override
        public LifeItemModel[] newArray(int size) {
            return new LifeItemModel[size];
        }
    };
}
