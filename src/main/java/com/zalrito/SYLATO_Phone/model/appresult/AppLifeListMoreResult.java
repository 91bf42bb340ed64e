/*
 * Holds a "more" page for a life listing: an info object, sub-items and weekend activities. Gson
 * fills these from keys matching the field names under default naming. The Parcel form puts the
 * base class's fields first. Then, for each of the three fields in turn, it writes a presence
 * byte, followed by the value only when that value isn't null. writeToParcel and the Parcel
 * constructor must keep the same three pairs in the same order, or every later read lands on the
 * wrong bytes.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeActivityModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemSubModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppLifeListMoreResult extends AppBasicProResult {
    private static final long serialVersionUID = 6761364999496846036L;
    private LifeInfoModel info;
    private ArrayList<LifeItemSubModel> items;
    private ArrayList<LifeActivityModel> weekends;

    @Override
    public Type getGsonType() {
        return new TypeToken<AppLifeListMoreResult>() {}.getType();
    }

    public AppLifeListMoreResult() {
        super();
    }
    /**
     * After the base fields, three flag-then-value pairs, read in the order info, items, weekends.
     * A byte other than 0x01 leaves that field null and reads nothing more for it.
     */
    protected AppLifeListMoreResult(Parcel in) {
        super(in);
        if (in.readByte() == 0x01) {
            // readValue reads back the class tag that writeValue stored; the cast expects that
            // value to be a LifeInfoModel.
            info = (LifeInfoModel)in.readValue(LifeInfoModel.class.getClassLoader());
        } else {
            info = null;
        }

        if (in.readByte() == 0x01) {
            items = new ArrayList<LifeItemSubModel>();
            // readList appends to the empty list just created, resolving each element through
            // LifeItemSubModel's class loader.
            in.readList(items, LifeItemSubModel.class.getClassLoader());
        } else {
            items = null;
        }

        if (in.readByte() == 0x01) {
            weekends = new ArrayList<LifeActivityModel>();
            in.readList(weekends, LifeActivityModel.class.getClassLoader());
        } else {
            weekends = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first because the Parcel constructor calls super(in) before reading any
        // of its own.
        super.writeToParcel(dest, flags);
        if (info == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeValue(info);
        }

        // For a list, 0x00 marks null. An empty list still gets 0x01 and a zero-length list, so
        // both cases survive the round trip.
        if (items == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(items);
        }

        if (weekends == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(weekends);
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<AppLifeListMoreResult> CREATOR = new Parcelable.Creator<AppLifeListMoreResult>() {
        @Override
        public AppLifeListMoreResult createFromParcel(Parcel in) {
            return new AppLifeListMoreResult(in);
        }

        @Override
        public AppLifeListMoreResult[] newArray(int size) {
            return new AppLifeListMoreResult[size];
        }
    };

    public final LifeInfoModel getInfo() {
        return info;
    }

    public final void setInfo(LifeInfoModel info) {
        this.info = info;
    }

    public final ArrayList<LifeItemSubModel> getItems() {
        return items;
    }

    public final void setItems(ArrayList<LifeItemSubModel> items) {
        this.items = items;
    }

    public ArrayList<LifeActivityModel> getWeekends() {
        return weekends;
    }

    public void setWeekends(ArrayList<LifeActivityModel> weekends) {
        this.weekends = weekends;
    }
}
