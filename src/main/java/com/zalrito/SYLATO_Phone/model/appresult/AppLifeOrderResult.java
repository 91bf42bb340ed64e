/*
 * Holds a decoded life-order response: one LifeOrderInfoModel and a list of LifeOrderModel
 * entries. JSON decoding is driven by the type from getGsonType, and Android Parcel transport goes
 * through writeToParcel and the Parcel constructor. The Parcel layout puts a presence byte before
 * each field, info first and then orders, and the constructor must read in exactly that order.
 * Only these two fields travel through the Parcel; superclass state is neither written nor read
 * here.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeOrderInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeOrderModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppLifeOrderResult extends AppBasicProResult {


    private static final long serialVersionUID = 4614189663312635822L;

    /**
     * Rebuilds the object from a Parcel written by writeToParcel. A 0x01 byte means the value
     * follows; any other byte leaves the field null.
     */
    protected AppLifeOrderResult(Parcel in) {
        if (in.readByte() == 0x01) {
            info = (LifeOrderInfoModel) in.readValue(LifeOrderInfoModel.class.getClassLoader());
        } else {
            info = null;
        }
        if (in.readByte() == 0x01) {
            orders = new ArrayList<LifeOrderModel>();
            in.readList(orders, LifeOrderModel.class.getClassLoader());
        } else {
            orders = null;
        }
    }

    public static final Parcelable.Creator<AppLifeOrderResult> CREATOR = new Parcelable.Creator<AppLifeOrderResult>() {
        @Override
        public AppLifeOrderResult[] newArray(int size) {
            return new AppLifeOrderResult[size];
        }
        @Override
        public AppLifeOrderResult createFromParcel(Parcel in) {
            return new AppLifeOrderResult(in);
        }
    };

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures the concrete class, so Gson builds this
        // subclass and not the base type.
        return new TypeToken<AppLifeOrderResult>() {}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (info == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeValue(info);
        }
        if (orders == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(orders);
        }
    }


    //数据模型
    private LifeOrderInfoModel info;
    private ArrayList<LifeOrderModel> orders;

    public AppLifeOrderResult() {
    }

    public final LifeOrderInfoModel getInfo() {
        return info;
    }

    public final void setInfo(LifeOrderInfoModel info) {
        this.info = info;
    }

    public final ArrayList<LifeOrderModel> getOrders() {
        return orders;
    }

    public final void setOrders(ArrayList<LifeOrderModel> orders) {
        this.orders = orders;
    }
}
