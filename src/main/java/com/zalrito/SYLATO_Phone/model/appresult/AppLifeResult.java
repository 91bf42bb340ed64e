/*
 * Carries a life-section response made of one LifeInfoModel, a weekends list of LifeActivityModel
 * and a promote list of RecommendItemModel. JSON decoding uses the type returned by getGsonType.
 * For Parcel transport, each field gets a presence byte (0x01 present, 0x00 null) followed by its
 * value, in the order info, weekends, promote. The Parcel constructor reads the same three pairs
 * in the same order, so adding or reordering a field means changing both methods together.
 * Superclass state is not part of this Parcel layout.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeActivityModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppLifeResult extends AppBasicProResult {

    private static final long serialVersionUID = 6761364999496846036L;

    /**
     * Each branch consumes the flag byte first. For a present list, readList fills a fresh
     * ArrayList, so a list written empty comes back empty rather than null.
     */
    protected AppLifeResult(Parcel in) {
        if (in.readByte() == 0x01) {
            info = (LifeInfoModel) in.readValue(LifeInfoModel.class.getClassLoader());
        } else {
            info = null;
        }
        if (in.readByte() == 0x01) {
            weekends = new ArrayList<LifeActivityModel>();
            in.readList(weekends, LifeActivityModel.class.getClassLoader());
        } else {
            weekends = null;
        }
        if (in.readByte() == 0x01) {
            promote = new ArrayList<RecommendItemModel>();
            in.readList(promote, LifeActivityModel.class.getClassLoader());
        } else {
            promote = null;
        }
    }

    public static final Parcelable.Creator<AppLifeResult> CREATOR = new Parcelable.Creator<AppLifeResult>() {
        @Override
        public AppLifeResult createFromParcel(Parcel in) {
            return new AppLifeResult(in);
        }

        @Override
        public AppLifeResult[] newArray(int size) {
            return new AppLifeResult[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<AppLifeResult>() {}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list and an empty list stay distinct: null writes only 0x00, while an empty list
        // writes 0x01 plus a zero-length list.
        if (info == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeValue(info);
        }
        if (weekends == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(weekends);
        }
        if (promote == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(promote);
        }
    }



    //数据模型
    private LifeInfoModel info;
    private ArrayList<LifeActivityModel> weekends;
    private List<RecommendItemModel> promote;

    public AppLifeResult() {
    }

    public final LifeInfoModel getInfo() {
        return info;
    }

    public final void setInfo(LifeInfoModel info) {
        this.info = info;
    }

    public final ArrayList<LifeActivityModel> getWeekends() {
        return weekends;
    }

    public final void setWeekends(ArrayList<LifeActivityModel> weekends) {
        this.weekends = weekends;
    }

    public List<RecommendItemModel> getPromote() {
        return promote;
    }

    public void setPromote(List<RecommendItemModel> promote) {
        this.promote = promote;
    }
}
