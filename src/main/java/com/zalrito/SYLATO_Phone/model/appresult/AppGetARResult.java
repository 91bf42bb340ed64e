/*
 * Carries an augmented-reality result made of a key, a picture URL, a database model and a list of
 * targets, decoded by Gson from "pk", "pic_url", "database" and "targets". It moves between
 * components as a Parcel. writeToParcel writes the superclass fields, the two strings, then a
 * presence byte plus value for the database and a presence byte plus list for the targets. The
 * Parcel constructor reads the same sequence, so any field added to one method must be added at
 * the same position in the other.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ARDatabaseModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ARTargetModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 增强现实-ARResult
 */

public class AppGetARResult extends AppBasicProResult {

    public static Parcelable.Creator<AppGetARResult> CREATOR = new Parcelable.Creator<AppGetARResult>() {
        @Override
        public AppGetARResult createFromParcel(Parcel source) {
            return new AppGetARResult(source);
        }

        @Override
        public AppGetARResult[] newArray(int size) {
            return new AppGetARResult[size];
        }
    };

    @SerializedName("pk")
    String mPk;

    @SerializedName("pic_url")
    String mPicUrl;

    @SerializedName("database")
    ARDatabaseModel mDatabase;

    @SerializedName("targets")
    private List<ARTargetModel> mTargets;

    public AppGetARResult(Parcel in) {
        super(in);
        mPk = in.readString();
        mPicUrl = in.readString();
        if (in.readByte() == 1) {
            // readValue returns Object, so the result is cast. The class loader lets the parcel
            // rebuild the ARDatabaseModel instance.
            mDatabase = (ARDatabaseModel) in.readValue(ARDatabaseModel.class.getClassLoader());
        }
        else {
            // Flag 0 means writeToParcel saw a null database, so null is restored instead of
            // reading a value.
            mDatabase = null;
        }
        if (in.readByte() == 1) {
            // mTargets has no initializer and readList only fills an existing list, so a fresh
            // list is created before reading.
            mTargets = new ArrayList<>();
            in.readList(mTargets, ARTargetModel.class.getClassLoader());
        }
        else {
            mTargets = null;
        }
    }

    public AppGetARResult() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mPk);
        dest.writeString(mPicUrl);
        if (mDatabase != null) {
            dest.writeByte((byte) 1);
            // writeValue tags the value with its type, which is what lets the matching readValue
            // in the constructor reconstruct it.
            dest.writeValue(mDatabase);
        }
        else {
            dest.writeByte((byte) 0);
        }
        // The targets flag follows the database entry, matching the read order in the Parcel
        // constructor.
        if (mTargets != null) {
            dest.writeByte((byte) 1);
            dest.writeList(mTargets);
        }
        else {
            dest.writeByte((byte) 0);
        }
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppGetARResult>() {
        }.getType();
    }

    public String getPk() {
        return mPk;
    }

    public void setPk(String pk) {
        mPk = pk;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(String picUrl) {
        mPicUrl = picUrl;
    }

    public ARDatabaseModel getDatabase() {
        return mDatabase;
    }

    public void setDatabase(ARDatabaseModel database) {
        mDatabase = database;
    }

    public List<ARTargetModel> getTargets() {
        return mTargets;
    }

    public void setTargets(List<ARTargetModel> targets) {
        mTargets = targets;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
