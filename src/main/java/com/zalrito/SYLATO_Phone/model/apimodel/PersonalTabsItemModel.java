/*
 * Describes one personal-page tab: its key, day and night icons, display name, and a nested
 * RecommendItemModel for what opening it leads to. Values come from JSON through Gson field names
 * and travel through Parcels, with the nested model written as a Parcelable. Equality and hashing
 * are value-based over all five fields, so two separately parsed tabs with the same content
 * compare equal and can be deduplicated in sets or maps.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Objects;

public class PersonalTabsItemModel extends BasicProObject {

    @SerializedName("key")
    private String key;

    @SerializedName("icon")
    private String icon;

    @SerializedName("icon_night")
    private String iconNight;

    @SerializedName("name")
    private String name;

    /**
     * The JSON name is open_info; equality of this field depends on RecommendItemModel's own
     * equals.
     */
    @SerializedName("open_info")
    private RecommendItemModel openInfoProModel;

    @Override
    public Type getGsonType() {
        return new TypeToken<PersonalTabsItemModel>() {
        }.getType();
    }

    public PersonalTabsItemModel() {
    }

    /**
     * Writes superclass state, then key, icon, night icon, name and the nested model; the Parcel
     * constructor reads in this exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.key);
        dest.writeString(this.icon);
        dest.writeString(this.iconNight);
        dest.writeString(this.name);
        dest.writeParcelable(this.openInfoProModel, flags);
    }

    /**
     * The nested model is rebuilt with RecommendItemModel's class loader; the strings are read in
     * write order before it.
     */
    protected PersonalTabsItemModel(Parcel in) {
        super(in);
        this.key = in.readString();
        this.icon = in.readString();
        this.iconNight = in.readString();
        this.name = in.readString();
        this.openInfoProModel = in.readParcelable(RecommendItemModel.class.getClassLoader());
    }

    /**
     * Lets Android recreate instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<PersonalTabsItemModel> CREATOR = new Parcelable.Creator<PersonalTabsItemModel>() {
        @Override
        public PersonalTabsItemModel createFromParcel(Parcel source) {
            return new PersonalTabsItemModel(source);
        }

        @Override
        public PersonalTabsItemModel[] newArray(int size) {
            return new PersonalTabsItemModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconNight() {
        return iconNight;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public RecommendItemModel getOpenInfoProModel() {
        return openInfoProModel;
    }

    /**
     * Hashes the same five fields that equals compares, so equal tabs always hash alike.
     * Superclass state is left out of both.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.key, this.icon, this.iconNight, this.name, this.openInfoProModel);
    }

    /**
     * The getClass check makes an instance of any subclass unequal to a plain tab, even when all
     * five fields match. Objects.equals treats two nulls as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PersonalTabsItemModel that = (PersonalTabsItemModel) o;
        return Objects.equals(this.key, that.key) &&
                Objects.equals(this.icon, that.icon) &&
                Objects.equals(this.iconNight, that.iconNight) &&
                Objects.equals(this.name, that.name) &&
                Objects.equals(this.openInfoProModel, that.openInfoProModel);
    }
}
