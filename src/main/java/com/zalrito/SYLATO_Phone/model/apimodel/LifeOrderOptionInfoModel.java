/*
 * Groups the pay and cancel buttons of an order, each a LifeOrderOptionButtonModel filled from the
 * order_pay_button and order_cancel_button JSON keys. LifeOrderModel holds it as option_info and
 * parcels it with writeParcelable. Here superclass state goes first, then pay, then cancel, and
 * the Parcel constructor reads in that same order, so swapping the two reads would exchange the
 * buttons.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * LifeOrderOptionInfoModel e-commerce order options
 */
public class LifeOrderOptionInfoModel extends BasicProObject {

    /**
     * A button missing from the JSON leaves its field null, and the parcel code carries that null
     * through unchanged.
     */
    @SerializedName("order_pay_button")
    private LifeOrderOptionButtonModel orderPayButton;
    @SerializedName("order_cancel_button")
    private LifeOrderOptionButtonModel orderCancelButton;

    @Override
    public Type getGsonType() {
        return new TypeToken<LifeOrderOptionInfoModel>() {}.getType();
    }

    public final LifeOrderOptionButtonModel getOrderPayButton() {
        return orderPayButton;
    }

    public final void setOrderPayButton(LifeOrderOptionButtonModel orderPayButton) {
        this.orderPayButton = orderPayButton;
    }

    public final LifeOrderOptionButtonModel getOrderCancelButton() {
        return orderCancelButton;
    }

    public final void setOrderCancelButton(LifeOrderOptionButtonModel orderCancelButton) {
        this.orderCancelButton = orderCancelButton;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Pay before cancel; the constructor reads in this order.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.orderPayButton, 0);
        dest.writeParcelable(this.orderCancelButton, 0);
    }

    public LifeOrderOptionInfoModel() {
    }

    protected LifeOrderOptionInfoModel(Parcel in) {
        super(in);
        this.orderPayButton = in.readParcelable(LifeOrderOptionButtonModel.class.getClassLoader());
        // Both reads use the button class's loader to resolve the class name that writeParcelable
        // stored.
        this.orderCancelButton = in.readParcelable(LifeOrderOptionButtonModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * readParcelable in LifeOrderModel uses this CREATOR to rebuild option_info.
     */
    public static final Parcelable.Creator<LifeOrderOptionInfoModel> CREATOR = new Parcelable.Creator<LifeOrderOptionInfoModel>() {
        @Override
        public LifeOrderOptionInfoModel createFromParcel(Parcel source) {
            return new LifeOrderOptionInfoModel(source);
        }

        @Override
        public LifeOrderOptionInfoModel[] newArray(int size) {
            return new LifeOrderOptionInfoModel[size];
        }
    };
}
