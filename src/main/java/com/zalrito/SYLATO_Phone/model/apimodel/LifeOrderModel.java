/*
 * Models one order entry: a title, type, id, time, status text and colour, a list of labels, an
 * options object with pay and cancel buttons, and a button-shaped open_info. No @SerializedName is
 * used, so each JSON key must equal the field name exactly, including lables. Parceling writes
 * superclass state, six strings, the typed label list and then the two nested objects, and the
 * Parcel constructor reads them in that sequence.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * LifeOrderModel e-commerce order
 */
public class LifeOrderModel extends BasicProObject {

    private static final long serialVersionUID = 5002473514724187002L;

    private String title;
    private String order_type;
    private String order_id;
    private String order_time;
    private String order_status;
    private String order_status_color;

    /**
     * Its Parcel form leaves out the element class names, so reading needs
     * LifeOrderLabelModel.CREATOR.
     */
    private ArrayList<LifeOrderLabelModel> lables;

    private LifeOrderOptionInfoModel option_info;
    /**
     * Shares its type with the pay and cancel buttons, so it is read back with that class's
     * loader.
     */
    private LifeOrderOptionButtonModel open_info;

    public LifeOrderModel() {
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<LifeOrderModel>() {}.getType();
    }

    public final String getOrder_type() {
        return order_type;
    }

    public final void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public final String getOrder_id() {
        return order_id;
    }

    public final void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public final String getOrder_time() {
        return order_time;
    }

    public final void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public final String getOrder_status() {
        return order_status;
    }

    public final void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public final String getOrder_status_color() {
        return order_status_color;
    }

    public final void setOrder_status_color(String order_status_color) {
        this.order_status_color = order_status_color;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this order.
     */
    public final ArrayList<LifeOrderLabelModel> getLables() {
        return lables;
    }

    public final void setLables(ArrayList<LifeOrderLabelModel> lables) {
        this.lables = lables;
    }

    public final LifeOrderOptionInfoModel getOption_info() {
        return option_info;
    }

    public final void setOption_info(LifeOrderOptionInfoModel option_info) {
        this.option_info = option_info;
    }

    public final LifeOrderOptionButtonModel getOpen_info() {
        return open_info;
    }

    public final void setOpen_info(LifeOrderOptionButtonModel open_info) {
        this.open_info = open_info;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Superclass state first, then fields in the same order the Parcel constructor reads them;
     * adding a field means adding it at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.order_type);
        dest.writeString(this.order_id);
        dest.writeString(this.order_time);
        dest.writeString(this.order_status);
        dest.writeString(this.order_status_color);
        // A null list is written as a null marker and read back by createTypedArrayList as null,
        // not as an empty list.
        dest.writeTypedList(this.lables);
        // Either nested object may be null; writeParcelable writes a null marker that
        // readParcelable turns back into null.
        dest.writeParcelable(this.option_info, 0);
        dest.writeParcelable(this.open_info, 0);
    }

    protected LifeOrderModel(Parcel in) {
        super(in);
        this.title = in.readString();
        this.order_type = in.readString();
        this.order_id = in.readString();
        this.order_time = in.readString();
        this.order_status = in.readString();
        this.order_status_color = in.readString();
        this.lables = in.createTypedArrayList(LifeOrderLabelModel.CREATOR);
        // The class loaders resolve the class names that writeParcelable stored for the two nested
        // objects.
        this.option_info = in.readParcelable(LifeOrderOptionInfoModel.class.getClassLoader());
        this.open_info = in.readParcelable(LifeOrderOptionButtonModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LifeOrderModel> CREATOR = new Parcelable.Creator<LifeOrderModel>() {
        @Override
        public LifeOrderModel createFromParcel(Parcel source) {
            return new LifeOrderModel(source);
        }

        @Override
        public LifeOrderModel[] newArray(int size) {
            return new LifeOrderModel[size];
        }
    };
}
