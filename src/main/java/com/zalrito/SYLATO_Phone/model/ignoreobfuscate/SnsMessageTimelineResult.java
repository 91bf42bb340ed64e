/*
 * Message timeline result that can be built from JSON or carried in a Parcel. fillWithJSONObject
 * converts the "info" text through BasicProObject and appends one SnsMessageModel for each "msgs"
 * element. writeToParcel and the Parcel constructor mirror each other, writing a presence byte
 * before info and before msgs so null values survive the round trip. getGsonType supplies the
 * concrete type for Gson.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsMessageModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsMessageTimelineResult extends AppBasicProResult {


    /**
     * Both fields start non-null in the public constructor, but after unparcelling either one can
     * be null.
     */
    private SnsInfoModel info;
    private List<SnsMessageModel> msgs;

    public SnsMessageTimelineResult() {
        info = new SnsInfoModel();
        msgs = new ArrayList<SnsMessageModel>();
    }

    public SnsInfoModel getInfo() {
        return info;
    }

    public void setInfo(SnsInfoModel info) {
        this.info = info;
    }

    public List<SnsMessageModel> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<SnsMessageModel> msgs) {
        this.msgs = msgs;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Marker byte 0x01 means a value follows and 0x00 means null; the reading constructor
        // checks the same bytes in the same order.
        if (info== null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            // writeValue tags the kind of value so that readValue can rebuild it using the class
            // loader passed there.
            dest.writeValue(info);
        }

        if (msgs== null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(msgs);
        }
    }

    public static final Parcelable.Creator<SnsMessageTimelineResult> CREATOR = new Parcelable.Creator<SnsMessageTimelineResult>() {
        @Override
        public SnsMessageTimelineResult createFromParcel(Parcel in) {
            return new SnsMessageTimelineResult(in);
        }

        @Override
        public SnsMessageTimelineResult[] newArray(int size) {
            return new SnsMessageTimelineResult[size];
        }
    };
    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures the concrete result type at runtime.
        return new TypeToken<SnsMessageTimelineResult>(){}.getType();
    }

    /**
     * Only info and msgs are filled here.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String infoStr = jsonObject.optString("info");
        if (infoStr != null) {
            // The returned object replaces info, so a null result from the converter leaves the
            // field null.
            info = BasicProObject.convertFromJson(info, infoStr);
        }

        JSONArray msgsJsonArr = jsonObject.optJSONArray("msgs");
        // A model is added for every element, including elements that are not objects, which pass
        // null to fillWithJSONObject.
        for (int i = 0; msgsJsonArr != null && i < msgsJsonArr.length(); i++) {
            SnsMessageModel messageModel = new SnsMessageModel();
            JSONObject msgsJso = msgsJsonArr.optJSONObject(i);
            messageModel.fillWithJSONObject(msgsJso);
            msgs.add(messageModel);
        }
    }

    /**
     * Reads the superclass fields first and then the two marker-prefixed values, matching the
     * write order in writeToParcel.
     */
    protected SnsMessageTimelineResult(Parcel in) {
        super(in);
        if (in.readByte() == 0x01) {
            info = (SnsInfoModel) in.readValue(SnsInfoModel.class.getClassLoader());
        } else {
            info = null;
        }
        if (in.readByte() == 0x01) {
            // A fresh list is created first because readList fills an existing list rather than
            // returning one.
            msgs = new ArrayList<SnsMessageModel>();
            in.readList(msgs, SnsMessageModel.class.getClassLoader());
        } else {
            msgs = null;
        }
    }


    /**
     * Returns 0, meaning the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
