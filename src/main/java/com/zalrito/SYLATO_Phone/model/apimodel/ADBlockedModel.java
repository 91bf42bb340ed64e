/*
 * Model holding two string lists, a whitelist and a blacklist, on top of the fields handled by
 * BasicProObject. Gson can build it from the type returned by getGsonType. As a Parcelable, the
 * superclass writes its fields first, then the two lists follow.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 包含白、黑名单的基本model
 */
public class ADBlockedModel extends BasicProObject {

    private ArrayList<String> whitelist;

    private ArrayList<String> blacklist;

    @Override
    public Type getGsonType() {
        return new TypeToken<ADBlockedModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The write order here, whitelist then blacklist, must match the read order in the Parcel
        // constructor; changing one side alone would silently swap the two lists.
        dest.writeStringList(this.whitelist);
        dest.writeStringList(this.blacklist);
    }

    public ADBlockedModel() {
    }

    protected ADBlockedModel(Parcel in) {
        super(in);
        // createStringArrayList returns null where a null list was written, so either getter can
        // return null.
        this.whitelist = in.createStringArrayList();
        this.blacklist = in.createStringArrayList();
    }

    public static final Parcelable.Creator<ADBlockedModel> CREATOR = new Parcelable.Creator<ADBlockedModel>() {
        @Override
        public ADBlockedModel createFromParcel(Parcel source) {
            return new ADBlockedModel(source);
        }

        @Override
        public ADBlockedModel[] newArray(int size) {
            return new ADBlockedModel[size];
        }
    };

    /**
     * The getter hands out the stored list itself, so changes a caller makes to it show up in this
     * model.
     */
    public ArrayList<String> getWhitelist() {
        return whitelist;
    }

    public ArrayList<String> getBlacklist() {
        return blacklist;
    }


    @Override
    public int describeContents() {
        return 0;
    }
}
