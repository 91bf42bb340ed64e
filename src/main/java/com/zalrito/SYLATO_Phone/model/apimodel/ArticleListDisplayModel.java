/*
 * Tells how an article is shown in a list: a type text and a VRDisplayModel read from the vr key.
 * It is filled through Gson via getGsonType and carried between components as a Parcelable.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ArticleListDisplayModel extends BasicProObject {

    /**
     * Holds the same text as the vr key that feeds vrDisplay.
     */
    public static final String DISPLAY_VR_TYPE = "vr";

    public static final Parcelable.Creator<ArticleListDisplayModel> CREATOR = new Parcelable.Creator<ArticleListDisplayModel>() {
        @Override
        public ArticleListDisplayModel createFromParcel(Parcel source) {
            return new ArticleListDisplayModel(source);
        }

        @Override
        public ArticleListDisplayModel[] newArray(int size) {
            return new ArticleListDisplayModel[size];
        }
    };

    private String type;

    @SerializedName("vr")
    private VRDisplayModel vrDisplay;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public VRDisplayModel getVrDisplay() {
        return vrDisplay;
    }

    public void setVrDisplay(VRDisplayModel vrDisplay) {
        this.vrDisplay = vrDisplay;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ArticleListDisplayModel>(){}.getType();
    }

    /**
     * Writes the superclass's part first, then type and vrDisplay. The Parcel constructor reads
     * them back in that order and loads the nested model with VRDisplayModel's class loader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.type);
        dest.writeParcelable(this.vrDisplay, 0);
    }

    public ArticleListDisplayModel() {
    }

    protected ArticleListDisplayModel(Parcel in) {
        super(in);
        this.type = in.readString();
        this.vrDisplay = in.readParcelable(VRDisplayModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
