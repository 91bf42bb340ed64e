/*
 * Holds a quoted item's text, its media list and an open-info model, filled either by Gson through
 * the serialized names or by hand from a JSONObject, and carried between components as a
 * Parcelable. getFirstMediaUrl returns the URL of the first media entry, or null when the list is
 * null or empty.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuoteModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("content")
    private String content;//内容

    @SerializedName("medias")
    private ArrayList<ArticleMediaModel> medias;//图片

    @SerializedName("open_info")
    private RecommendItemModel mOpenInfoProModel;

    /**
     * A null object leaves every field untouched; otherwise the media list always ends up
     * non-null, empty when "medias" is missing, and a new open-info model is created even when
     * "open_info" is absent.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            content = jsonObject.optString("content");
            mOpenInfoProModel = new RecommendItemModel();
            mOpenInfoProModel.fillWithJSONObject(jsonObject.optJSONObject("open_info"));
            JSONArray mediaArray = jsonObject.optJSONArray("medias");
            medias = new ArrayList<>();
            // The null check sits in the loop condition, so a missing array simply gives no
            // iterations.
            for (int i = 0; mediaArray != null && i < mediaArray.length(); i++) {
                JSONObject obj = mediaArray.optJSONObject(i);
                ArticleMediaModel articleMediaModel = new ArticleMediaModel();
                articleMediaModel.fillWithJSONObject(obj);
                medias.add(articleMediaModel);
            }
        }
    }

    public static final Parcelable.Creator<QuoteModel> CREATOR = new Parcelable.Creator<QuoteModel>() {
        @Override
        public QuoteModel createFromParcel(Parcel in) {
            return new QuoteModel(in);
        }

        @Override
        public QuoteModel[] newArray(int size) {
            return new QuoteModel[size];
        }
    };

    public QuoteModel() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them: content, a presence byte, the
     * media list, then the open-info value; changing one side without the other misreads every
     * later field.
     */
    protected QuoteModel(Parcel in) {
        this.content = in.readString();
        // The byte tells a null list (0) from an empty one (1 followed by an empty list), so null
        // survives the round trip.
        if (in.readByte() == 1) {
            this.medias = new ArrayList<>();
            in.readList(this.medias, ArticleMediaModel.class.getClassLoader());
        } else {
            this.medias = null;
        }
        mOpenInfoProModel = (RecommendItemModel)in.readValue(RecommendItemModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        if (this.medias == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.medias);
        }
        dest.writeValue(mOpenInfoProModel);
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<QuoteModel>() {
        }.getType();
    }

    public final String getFirstMediaUrl() {
        if (medias != null && !medias.isEmpty()) {
            ArticleMediaModel articleMediaModel = medias.get(0);
            return articleMediaModel.getUrl();
        }
        return null;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public RecommendItemModel getOpenInfoProModel() {
        return mOpenInfoProModel;
    }

    public void setOpenInfoProModel(RecommendItemModel mOpenInfoProModel) {
        this.mOpenInfoProModel = mOpenInfoProModel;
    }

    public final ArrayList<ArticleMediaModel> getMedias() {
        return medias;
    }

    public final void setMedias(ArrayList<ArticleMediaModel> medias) {
        this.medias = medias;
    }
}
