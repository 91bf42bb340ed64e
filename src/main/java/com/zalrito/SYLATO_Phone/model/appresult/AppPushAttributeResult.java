/*
 * Carries push attribute items and a mapping from string keys to string lists, read by Gson via
 * getGsonType and passed between Android components as a Parcelable. writeToParcel writes the
 * parent's data, a presence byte, the attribute list and then the map. The Parcel constructor
 * reached through CREATOR reads them back in that same order, so both sides must change together.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.PushAttributeItemModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppPushAttributeResult extends AppBasicProResult {
    private static final long serialVersionUID = -8971553602751577170L;

    private ArrayList<PushAttributeItemModel> attributes;
    /**
     * No serialized name is given, so Gson binds this field to the JSON key tags_mapping exactly
     * as written. The getter and setter expose it as TagsMapping.
     */
    private Map<String, ArrayList<String>> tags_mapping;

    public AppPushAttributeResult() {
        super();
    }

    public AppPushAttributeResult(Parcel in) {
        super(in);
        // Only a byte of 1 restores a list; the 0 written for a null list leaves attributes null
        // rather than empty.
        if (in.readByte() == 1) {
            this.attributes = new ArrayList<PushAttributeItemModel>();
            in.readList(this.attributes, PushAttributeItemModel.class.getClassLoader());
        } else {
            this.attributes = null;
        }
        this.tags_mapping = in.readHashMap(HashMap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (this.attributes == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.attributes);
        }
        // The map goes last, matching the readHashMap call that ends the constructor.
        dest.writeMap(this.tags_mapping);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AppPushAttributeResult> CREATOR = new Parcelable.Creator<AppPushAttributeResult>() {
        @Override
        public AppPushAttributeResult createFromParcel(Parcel in) {
            return new AppPushAttributeResult(in);
        }

        @Override
        public AppPushAttributeResult[] newArray(int size) {
            return new AppPushAttributeResult[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<AppPushAttributeResult>() {
        }.getType();
    }


    public final ArrayList<PushAttributeItemModel> getAttributes() {
        return attributes;
    }


    public final Map<String, ArrayList<String>> getTagsMapping() {
        return tags_mapping;
    }


    public final void setTagsMapping(Map<String, ArrayList<String>> tags_mapping) {
        this.tags_mapping = tags_mapping;
    }


}
