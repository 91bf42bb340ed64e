/*
 * Carries a title, an icon URL, a show-icon flag and a hidden flag that Gson reads from JSON, and
 * parcels them after the parent's data. equals and hashCode are built from the same four string
 * fields, so equal instances behave consistently as set members or map keys; parent state takes no
 * part in either. The four-argument constructor fills all fields at once, and clone returns a copy
 * made by the parent's clone.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 标题信息实体.
 */
public class TitleInfoModel extends BasicProObject implements Cloneable{

    /**
     * Fixed version id for Java serialization of this class, also returned by getSerialversionuid.
     */
    private static final long serialVersionUID = -1945912280901215039L;

    @SerializedName("title")
    private String title; // 标题

    @SerializedName("icon_url")
    private String icon_url; // 图标url

    @SerializedName("show_icon")
    private String show_icon;

    @SerializedName("hidden")
    private String hidden;

    public TitleInfoModel() {
        super();
    }

    public TitleInfoModel(String title, String icon_url, String show_icon,
                          String hidden) {
        super();
        this.title = title;
        this.icon_url = icon_url;
        this.show_icon = show_icon;
        this.hidden = hidden;
    }

    /**
     * Reads in the order that writeToParcel writes: parent data first, then title, icon_url,
     * show_icon and hidden.
     */
    public TitleInfoModel(Parcel in) {
        super(in);
        title = in.readString();
        icon_url = in.readString();
        show_icon = in.readString();
        hidden = in.readString();
    }

    public static Parcelable.Creator<TitleInfoModel> CREATOR = new Parcelable.Creator<TitleInfoModel>() {
        @Override
        public TitleInfoModel createFromParcel(Parcel source) {
            return new TitleInfoModel(source);
        }

        @Override
        public TitleInfoModel[] newArray(int size) {
            return new TitleInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(icon_url);
        dest.writeString(show_icon);
        dest.writeString(hidden);
    }

    /**
     * If the parent's clone throws CloneNotSupportedException, the trace is printed and null is
     * returned.
     */
    @Override
    protected Object clone(){
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<TitleInfoModel>(){ }.getType();
    }

    /**
     * Compares each of the four fields null-safely: two nulls match, while a null against a
     * non-null value does not.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj){
            return true;
        }
        if(obj == null){
            return false;
        }
        if(!(obj instanceof TitleInfoModel)){
            return false;
        }
        TitleInfoModel other = (TitleInfoModel)obj;
        if(this.title == null){
            if(other.title != null){
                return false;
            }
        }else{
            if(!this.title.equals(other.getTitle())){
                return false;
            }
        }
        if(this.icon_url == null){
            if(other.icon_url != null){
                return false;
            }
        }else{
            if(!this.icon_url.equals(other.getIcon_url())){
                return false;
            }
        }
        if(this.show_icon == null){
            if(other.show_icon != null){
                return false;
            }
        }else{
            if(!this.show_icon.equals(other.getShow_icon())){
                return false;
            }
        }
        if(this.hidden == null){
            if(other.hidden != null){
                return false;
            }
        }else{
            if(!this.hidden.equals(other.getHidden())){
                return false;
            }
        }

        return true;
    }

    /**
     * Combines the same four fields as equals with the 17/31 scheme, so equal objects hash alike;
     * when all four fields are null, the result is 17 * 31^4 = 15699857.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (title == null ? 0 : title.hashCode());
        result = 31 * result + (icon_url == null ? 0 : icon_url.hashCode());
        result = 31 * result + (show_icon == null ? 0 : show_icon.hashCode());
        result = 31 * result + (hidden == null ? 0 : hidden.hashCode());
        return result;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getShow_icon() {
        return show_icon;
    }

    public void setShow_icon(String show_icon) {
        this.show_icon = show_icon;
    }

    public String getHidden() {
        return hidden;
    }

    public void setHidden(String hidden) {
        this.hidden = hidden;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
