/*
 * Holds a life listing: an info object, columns of items, promoted entries and display sub-items.
 * Gson fills these from keys matching the field names under default naming. Its Parcel form is
 * four presence-flagged values in the order info, columns, promote, display: a byte of 0x01
 * followed by the value, or 0x00 alone for null. The Parcel constructor reads exactly these four
 * pairs. Neither it nor writeToParcel includes base-class fields, so the two stay matched only
 * while both leave them out.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemSubModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppLifeListResult extends AppBasicProResult {
    private static final long serialVersionUID = 6761364999496846036L;
    private LifeInfoModel info;
    private ArrayList<LifeItemModel> columns;
    /**
     * Declared as List rather than ArrayList, but the Parcel constructor rebuilds it as an
     * ArrayList whenever it is present.
     */
    private List<RecommendItemModel> promote;
    private ArrayList<LifeItemSubModel> display;

    @Override
    public Type getGsonType() {
        return new TypeToken<AppLifeListResult>() {}.getType();
    }

    public AppLifeListResult() {
        super();
    }

    protected AppLifeListResult(Parcel in) {
        // The first byte read is info's flag; no other data comes before it in this layout.
        if (in.readByte() == 0x01) {
            info = (LifeInfoModel) in.readValue(LifeInfoModel.class.getClassLoader());
        } else {
            info = null;
        }

        // An empty columns list still has flag 0x01 followed by a zero-length list, so it comes
        // back empty rather than null.
        if (in.readByte() == 0x01) {
            columns = new ArrayList<LifeItemModel>();
            in.readList(columns, LifeItemModel.class.getClassLoader());
        } else {
            columns = null;
        }
        if (in.readByte() == 0x01) {
            promote = new ArrayList<RecommendItemModel>();
            in.readList(promote, RecommendItemModel.class.getClassLoader());
        } else {
            promote = null;
        }
        if (in.readByte() == 0x01) {
            display = new ArrayList<LifeItemSubModel>();
            in.readList(display, LifeItemSubModel.class.getClassLoader());
        } else {
            display = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag byte and value for info come first, matching the first read in the Parcel
        // constructor.
        if (info == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeValue(info);
        }

        if (columns == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(columns);
        }

        if (promote == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(promote);
        }
        // display is the last pair. A new field must be appended both here and at the end of the
        // Parcel constructor to keep the offsets aligned.
        if (display == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(display);
        }

    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<AppLifeListResult> CREATOR = new Parcelable.Creator<AppLifeListResult>() {
        @Override
        public AppLifeListResult createFromParcel(Parcel in) {
            return new AppLifeListResult(in);
        }

        @Override
        public AppLifeListResult[] newArray(int size) {
            return new AppLifeListResult[size];
        }
    };

    public final LifeInfoModel getInfo() {
        return info;
    }

    public final void setInfo(LifeInfoModel info) {
        this.info = info;
    }

    public final ArrayList<LifeItemModel> getColumns() {
        return columns;
    }

    /**
     * Stores the given list as columns, the list that getColumns returns.
     */
    public final void setWeekends(ArrayList<LifeItemModel> columns) {
        this.columns = columns;
    }

    public List<RecommendItemModel> getPromote() {
        return promote;
    }

    public void setPromote(List<RecommendItemModel> promote) {
        this.promote = promote;
    }

    public ArrayList<LifeItemSubModel> getDisplay() {
        return display;
    }

    public void setDisplay(ArrayList<LifeItemSubModel> display) {
        this.display = display;
    }
}
