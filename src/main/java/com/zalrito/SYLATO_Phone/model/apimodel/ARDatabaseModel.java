/*
 * Holds three download URLs, for an XML file, a data file and a native library, mapped from the
 * keys xml_url, data_url and libVuforia_url. It has no fillWithJSONObject, so its fields are set
 * through the setters or by key mapping from the SerializedName annotations with getGsonType. It
 * is also rebuilt from a Parcel that carries the superclass data followed by the three URLs.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ARDatabaseModel extends BasicProObject {

    /**
     * xml下载路径
     */
    @SerializedName("xml_url")
    private String mXmlUrl;

    /**
     * dat下载路径
     */
    @SerializedName("data_url")
    private String mDataUrl;

    /**
     * so文件下载路径
     */
    @SerializedName("libVuforia_url")
    private String mLibVuforiaUrl;


    /**
     * Reads the XML, data and library URLs in the same order writeToParcel writes them.
     */
    public ARDatabaseModel(Parcel in) {
        super(in);
        mXmlUrl = in.readString();
        mDataUrl = in.readString();
        mLibVuforiaUrl = in.readString();
    }

    /**
     * The three strings follow the superclass data; their order here must stay in step with the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mXmlUrl);
        dest.writeString(mDataUrl);
        dest.writeString(mLibVuforiaUrl);
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ARDatabaseModel>(){}.getType();
    }

    public String getXmlUrl() {
        return mXmlUrl;
    }

    public void setXmlUrl(String xmlUrl) {
        this.mXmlUrl = xmlUrl;
    }

    public String getDataUrl() {
        return mDataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.mDataUrl = dataUrl;
    }

    public String getLibVuforiaUrl() {
        return mLibVuforiaUrl;
    }

    public void setLibVuforiaUrl(String libVuforiaUrl) {
        this.mLibVuforiaUrl = libVuforiaUrl;
    }

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    public static Creator<ARDatabaseModel> CREATOR = new Creator<ARDatabaseModel>() {
        @Override
        public ARDatabaseModel createFromParcel(Parcel in) {
            return new ARDatabaseModel(in);
        }

        @Override
        public ARDatabaseModel[] newArray(int size) {
            return new ARDatabaseModel[size];
        }
    };
}
