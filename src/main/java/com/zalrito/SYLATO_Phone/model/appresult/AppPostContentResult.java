/*
 * Holds a post's content response: a media list, content text, pk and content format. Gson fills
 * it through the serialized names and the type returned by getGsonType. It also travels between
 * Android components as a Parcelable, so writeToParcel and the Parcel constructor reached through
 * CREATOR must handle the same fields in the same order, after the parent's data.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppPostContentResult extends AppBasicProResult {
    private static final long serialVersionUID = -8162498637673274958L;

    /**
     * Bound to the JSON key media; it may be null, and the parcel code keeps a null list apart
     * from an empty one.
     */
    @SerializedName("media")
    private ArrayList<ArticleMediaModel> medias;

    private String content;

    private String pk;

    /**
     * 多媒体内容格式
     */
    @SerializedName("content_format")
    private String contentFormat;

    public AppPostContentResult() {
        super();
    }

    protected AppPostContentResult(Parcel in) {
        super(in);
        // A leading byte of 0x01 means a list follows, and any other value restores null, so a
        // null list and an empty list each survive the round trip as they were.
        if (in.readByte() == 0x01) {
            this.medias = new ArrayList<ArticleMediaModel>();
            in.readList(this.medias, ArticleMediaModel.class.getClassLoader());
        } else {
            this.medias = null;
        }
        // Strings are read in the order writeToParcel writes them (content, pk, contentFormat),
        // and reordering either side shifts every value.
        this.content = in.readString();
        this.pk = in.readString();
        this.contentFormat = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first because the Parcel constructor calls super(in) before
        // reading this class's fields.
        super.writeToParcel(dest, flags);
        if (this.medias == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.medias);
        }
        dest.writeString(this.content);
        dest.writeString(this.pk);
        dest.writeString(this.contentFormat);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AppPostContentResult> CREATOR = new Parcelable.Creator<AppPostContentResult>() {
        @Override
        public AppPostContentResult createFromParcel(Parcel in) {
            return new AppPostContentResult(in);
        }

        @Override
        public AppPostContentResult[] newArray(int size) {
            return new AppPostContentResult[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<AppPostContentResult>(){}.getType();
    }

    public final ArrayList<ArticleMediaModel> getMedias() {
        return medias;
    }

    public final void setMedias(ArrayList<ArticleMediaModel> medias) {
        this.medias = medias;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getPk() {
        return pk;
    }

    public final void setPk(String pk) {
        this.pk = pk;
    }

    public final String getContentFormat() {
        return contentFormat;
    }

    public final void setContentFormat(String contentFormat) {
        this.contentFormat = contentFormat;
    }
}
