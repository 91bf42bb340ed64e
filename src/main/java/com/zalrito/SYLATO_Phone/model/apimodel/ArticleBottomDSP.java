/*
 * Holds the ad block shown under an article, which Gson fills through @SerializedName: a list of
 * article-shaped ads plus three network ad slots that share the QQGdtAdModel type. As a Parcelable
 * it writes the superclass part, then the title, the three slot models and finally the list, and
 * the Parcel constructor reads them back in that order. The nested JsUrl holds one js_url string
 * and parcels only that string.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ArticleBottomDSP extends BasicProObject {
    private static final long serialVersionUID = 1L;
    public static final Parcelable.Creator<ArticleBottomDSP> CREATOR =
            new Parcelable.Creator<ArticleBottomDSP>() {
                @Override
                public ArticleBottomDSP createFromParcel(Parcel source) {
                    return new ArticleBottomDSP(source);
                }

                @Override
                public ArticleBottomDSP[] newArray(int size) {
                    return new ArticleBottomDSP[size];
                }
            };

    /**
     * Has no getter and no SerializedName, so Gson matches it by the field name title; it is still
     * written to the Parcel.
     */
    private String title;

    /**
     * Maps the JSON key list and stays null when that key is absent, since the constructor sets
     * nothing.
     */
    @SerializedName("list")
    private List<ArticleModel> mDspAdList;

    /**
     * gdt广告
     */
    @SerializedName("adnetqq")
    private QQGdtAdModel mQQGdtAdModel;

    /**
     * 穿山甲广告
     */
    @SerializedName("adnetcsj")
    private QQGdtAdModel mCsjAdModel;

    /**
     * 优酷优广告
     */
    @SerializedName("adnetyky")
    private QQGdtAdModel mYkyAdModel;

    public List<ArticleModel> getDspAdList() {
        return mDspAdList;
    }

    public void setDspAdList(List<ArticleModel> dspAdList) {
        this.mDspAdList = dspAdList;
    }

    public QQGdtAdModel getQQGdtAdModel() {
        return mQQGdtAdModel;
    }

    public QQGdtAdModel getCsjAdModel() {
        return mCsjAdModel;
    }

    public QQGdtAdModel getYkyAdModel() {
        return mYkyAdModel;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ArticleBottomDSP>() {
        }.getType();
    }

    /**
     * Its Parcel constructor and writeToParcel each handle only js_url, so the two sides stay in
     * step with a single string.
     */
    public static class JsUrl extends BasicProObject{

        public static final Parcelable.Creator<JsUrl> CREATOR =
                new Parcelable.Creator<JsUrl>() {
                    @Override
                    public JsUrl createFromParcel(Parcel source) {
                        return new JsUrl(source);
                    }

                    @Override
                    public JsUrl[] newArray(int size) {
                        return new JsUrl[size];
                    }
                };

        private String js_url;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(js_url);
        }

        @Override
        public Type getGsonType() {
            return new TypeToken<JsUrl>(){}.getType();
        }

        public String getJs_url() {
            return js_url;
        }

        public void setJs_url(String js_url) {
            this.js_url = js_url;
        }

        protected JsUrl(Parcel in) {
            this.js_url = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Leaves every field null, so Gson or the caller must supply the values.
     */
    public ArticleBottomDSP() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeParcelable(this.mQQGdtAdModel, flags);
        dest.writeParcelable(this.mCsjAdModel, flags);
        dest.writeParcelable(this.mYkyAdModel, flags);
        // writeTypedList writes a -1 marker for a null list, and createTypedArrayList turns that
        // marker back into null, so a missing list keeps its null value through the round trip.
        dest.writeTypedList(mDspAdList);
    }

    protected ArticleBottomDSP(Parcel in) {
        super(in);
        title = in.readString();
        // All three slots are read with QQGdtAdModel's class loader because they share that type.
        mQQGdtAdModel = in.readParcelable(QQGdtAdModel.class.getClassLoader());
        mCsjAdModel = in.readParcelable(QQGdtAdModel.class.getClassLoader());
        mYkyAdModel = in.readParcelable(QQGdtAdModel.class.getClassLoader());
        mDspAdList = in.createTypedArrayList(ArticleModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
