/*
 * Holds the list of push switches under the JSON key list, filled by Gson and passed through a
 * Parcel after the base-class fields. A newly constructed instance starts with an empty list,
 * while a parcel restores null if null was written, so readers may see either.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.PushSwitchModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppGetPushSwitchResult extends AppBasicProResult {

    private static final long serialVersionUID = -5855198265053863394L;

    @SerializedName("list")
    private ArrayList<PushSwitchModel> pushSwitches;

    @Override
    public Type getGsonType() {
        return new TypeToken<AppGetPushSwitchResult>(){}.getType();
    }

    public ArrayList<PushSwitchModel> getPushSwitches() {
        return pushSwitches;
    }

    public void setPushSwitches(ArrayList<PushSwitchModel> pushSwitches) {
        this.pushSwitches = pushSwitches;
    }

    public AppGetPushSwitchResult(){
        // The list starts empty, so getPushSwitches returns non-null until a setter, Gson or a
        // parcel stores null.
        pushSwitches = new ArrayList<>();
    }
    
    public AppGetPushSwitchResult(Parcel in) {
        super(in);
        // 0x01 marks a non-null list, whose elements are read with PushSwitchModel's class loader
        // into a fresh ArrayList.
        if (in.readByte() == 0x01) {
            pushSwitches = new ArrayList<PushSwitchModel>();
            in.readList(pushSwitches, PushSwitchModel.class.getClassLoader());
        } else {
            pushSwitches = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flag is written before the elements so the constructor knows whether to read a list
        // at all.
        if (pushSwitches == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(pushSwitches);
        }
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AppGetPushSwitchResult> CREATOR = new Parcelable.Creator<AppGetPushSwitchResult>() {
        @Override
        public AppGetPushSwitchResult createFromParcel(Parcel source) {
            return new AppGetPushSwitchResult(source);
        }

        @Override
        public AppGetPushSwitchResult[] newArray(int size) {
            return new AppGetPushSwitchResult[size];
        }
    };
}
