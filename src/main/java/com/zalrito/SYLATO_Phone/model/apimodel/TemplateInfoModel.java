/*
 * Describes one template as the server sends it: an id, two color strings, keyword and icon URL
 * lists, a nested media object and a mask URL. Gson fills these through the @SerializedName keys.
 * The Parcelable methods carry all seven fields, so a parceled copy also keeps the nested
 * ArticleMediaModel. The write order and the read order must stay identical.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class TemplateInfoModel extends BasicProObject {

    /**
     * Boxed, so an absent id stays null instead of 0.
     */
    @SerializedName("id")
    private Integer id;

    @SerializedName("background_color")
    private String bgColor;

    @SerializedName("symbol_color")
    private String symbolColor;

    @SerializedName("text")
    private List<String> keywords;

    @SerializedName("icon")
    private List<String> iconUrls;

    @SerializedName("media")
    private ArticleMediaModel media;

    @SerializedName("mask")
    private String maskUrl;

    @Override
    public Type getGsonType() {
        return new TypeToken<TemplateInfoModel>(){ }.getType();
    }

    /**
     * id goes through writeValue, which records a type tag and so can write null. The string lists
     * are written with a length prefix, and a null list is written as a marker that
     * createStringArrayList reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(this.id);
        dest.writeString(this.bgColor);
        dest.writeString(this.symbolColor);
        dest.writeStringList(this.keywords);
        dest.writeStringList(this.iconUrls);
        dest.writeParcelable(this.media, flags);
        dest.writeString(this.maskUrl);
    }

    public TemplateInfoModel() {
    }

    protected TemplateInfoModel(Parcel in) {
        super(in);
        // readValue returns Object, so the cast to Integer is needed, and it yields null when null
        // was written.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.bgColor = in.readString();
        this.symbolColor = in.readString();
        this.keywords = in.createStringArrayList();
        this.iconUrls = in.createStringArrayList();
        this.media = in.readParcelable(ArticleMediaModel.class.getClassLoader());
        this.maskUrl = in.readString();
    }

    public static final Creator<TemplateInfoModel> CREATOR = new Creator<TemplateInfoModel>() {
        @Override
        public TemplateInfoModel createFromParcel(Parcel source) {
            return new TemplateInfoModel(source);
        }

        @Override
        public TemplateInfoModel[] newArray(int size) {
            return new TemplateInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBgColor() {
        return bgColor;
    }

    public List<String> getIconUrls() {
        return iconUrls;
    }

    public Integer getId() {
        return id;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public String getMaskUrl() {
        return maskUrl;
    }

    public ArticleMediaModel getMedia() {
        return media;
    }

    public String getSymbolColor() {
        return symbolColor;
    }
}
