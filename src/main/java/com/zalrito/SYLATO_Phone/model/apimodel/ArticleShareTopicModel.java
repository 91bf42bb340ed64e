/*
 * Carries a shared topic's title, picture, author, detail address and a nested RecommendItemModel
 * between components as a Parcelable. Unlike the sibling models, its Parcel constructor and
 * writeToParcel do not use the BasicProObject parcel state. They write only the four strings,
 * followed by a Bundle that wraps the nested model. The Bundle is read back with this class's
 * class loader so the nested Parcelable type can be resolved.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ArticleShareTopicModel extends BasicProObject {

    private static final long serialVersionUID = -1054396319228006505L;

    @SerializedName("title")
    private String title;

    @SerializedName("pic")
    private String pic;

    /**
     * author and open_detail_url have no SerializedName, so Gson matches them by their field
     * names.
     */
    private String author;

    private String open_detail_url;

    @SerializedName("open_info")
    private RecommendItemModel openInfo;

    /**
     * The four strings are read in the order they were written. The Bundle may come back null, and
     * in that case openInfo stays null.
     */
    public ArticleShareTopicModel(Parcel in) {
        this.title = in.readString();
        this.pic = in.readString();
        this.author = in.readString();
        this.open_detail_url = in.readString();

        Bundle bundle = in.readBundle();
        if (bundle != null) {
            // The class loader must be set before getParcelable, because the Bundle unparcels its
            // contents lazily and needs a loader that can find RecommendItemModel.
            bundle.setClassLoader(this.getClass().getClassLoader());
            this.openInfo = bundle.getParcelable("openInfo");
        }
    }

    /**
     * 序列化
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The strings must stay in the same order as in the Parcel constructor. A null openInfo is
        // stored in the Bundle as null and reads back as null.
        out.writeString(this.title);
        out.writeString(this.pic);
        out.writeString(this.author);
        out.writeString(this.open_detail_url);

        Bundle bundle = new Bundle();
        bundle.putParcelable("openInfo", this.openInfo);
        out.writeBundle(bundle);
    }

    /**
     * Lets Android rebuild instances through the public Parcel constructor.
     */
    public static final Parcelable.Creator<ArticleShareTopicModel> CREATOR = new Parcelable.Creator<ArticleShareTopicModel>() {

        @Override
        public ArticleShareTopicModel createFromParcel(final Parcel in) {
            return new ArticleShareTopicModel(in);
        }

        @Override
        public ArticleShareTopicModel[] newArray(final int size) {
            return new ArticleShareTopicModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<ArticleShareTopicModel>(){}.getType();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getOpen_detail_url() {
        return open_detail_url;
    }

    public void setOpen_detail_url(String open_detail_url) {
        this.open_detail_url = open_detail_url;
    }

    public RecommendItemModel getOpenInfo() {
        return openInfo;
    }

    public void setOpenInfo(RecommendItemModel openInfo) {
        this.openInfo = openInfo;
    }
}
