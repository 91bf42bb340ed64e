/*
 * Describes a card embedded in a feed item: title, text, cover and icon addresses, a category, and
 * a RecommendItemModel holding what opens on tap. There is no hand-written JSON method, so values
 * arrive through Gson using the SerializedName keys. The object is parcelled as five strings
 * followed by the nested model.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 动态里的电子名片：标题、说明、封面、图标、分类和点击打开信息
 */
public class SnsPersonalCardModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    @SerializedName("cover")
    private String cover;

    @SerializedName("icon_url")
    private String iconUrl;

    @SerializedName("category")
    private String category;

    /**
     * Gson fills this from the open_info object. The field name differs from the key, so a rename
     * keeps parsing intact only while the annotation stays.
     */
    @SerializedName("open_info")
    private RecommendItemModel openInfoProModel;

    public SnsPersonalCardModel() {
        super();
    }

    /**
     * The order must equal writeToParcel: parent fields, title, content, cover, iconUrl, category,
     * then the nested model. The nested model is read with RecommendItemModel's class loader and
     * comes back null if null was written.
     */
    private SnsPersonalCardModel(Parcel in) {
        super(in);
        title = in.readString();
        content = in.readString();
        cover = in.readString();
        iconUrl = in.readString();
        category = in.readString();
        openInfoProModel = in.readParcelable(RecommendItemModel.class.getClassLoader());
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<SnsPersonalCardModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(cover);
        dest.writeString(iconUrl);
        dest.writeString(category);
        dest.writeParcelable(openInfoProModel, flags);
    }

    public static final Parcelable.Creator<SnsPersonalCardModel> CREATOR = new Parcelable.Creator<SnsPersonalCardModel>() {
        public SnsPersonalCardModel createFromParcel(Parcel in) {
            return new SnsPersonalCardModel(in);
        }

        public SnsPersonalCardModel[] newArray(int size) {
            return new SnsPersonalCardModel[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCategory() {
        return category;
    }

    public RecommendItemModel getOpenInfoProModel() {
        return openInfoProModel;
    }
}
