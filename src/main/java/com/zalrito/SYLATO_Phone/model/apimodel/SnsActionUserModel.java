/*
 * Pairs one user record with one action record taken from a single JSON object, and carries both
 * across Android parcels inside a Bundle. The no-argument constructor creates both child models so
 * fillWithJSONObject can hand each one its sub-object directly. The parcel constructor skips that
 * and takes whatever the bundle holds. writeToParcel and readFromParcel must agree on the keys
 * "user" and "action".
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class SnsActionUserModel extends BasicProObject {
    private SnsUserModel user = null;
    private SnsActionModel action = null;

    /**
     * Both children exist before any fill, because fillWithJSONObject calls into them without a
     * null check.
     */
    public SnsActionUserModel(){
        this.user = new SnsUserModel();
        this.action = new SnsActionModel();
    }

    public void fillWithJSONObject(JSONObject jsonObject) {
        if(jsonObject == null){
            return;
        }

        // optJSONObject yields null when "user" or "action" is absent or not an object, and that
        // null is passed on to the child's own fill method.
        this.user.fillWithJSONObject(jsonObject.optJSONObject("user"));
        this.action.fillWithJSONObject(jsonObject.optJSONObject("action"));
    }

    /**
     * Unlike the default constructor, this one creates no children, so if the parcel holds no
     * bundle both fields stay null.
     */
    public SnsActionUserModel(Parcel parcel) {
        this.readFromParcel(parcel);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("user",this.user);
        bundle.putParcelable("action", this.action);
        dest.writeBundle(bundle);
    }

    public void readFromParcel(Parcel parcel){
        Bundle bundle = parcel.readBundle();
        if(bundle== null)
            return;
        // The class loader is set before getParcelable so the nested model classes can be resolved
        // when the bundle is unparcelled.
        bundle.setClassLoader(this.getClass().getClassLoader());
        // Keys here must match the ones written in writeToParcel, otherwise the field comes back
        // null.
        this.action = (SnsActionModel) bundle.getParcelable("action");
        this.user =  bundle.getParcelable("user");
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<SnsActionUserModel>(){}.getType();
    }

    public static final Parcelable.Creator<SnsActionUserModel> CREATOR = new Parcelable.Creator<SnsActionUserModel>() {
        @Override
        public SnsActionUserModel createFromParcel(Parcel source) {
            return new SnsActionUserModel(source);
        }

        @Override
        public SnsActionUserModel[] newArray(int size) {
            return new SnsActionUserModel[size];
        }
    };


    //setter getter;

    public final SnsUserModel getUser() {return user; }

    public final void setUser(SnsUserModel user) { this.user = user; }

    public final SnsActionModel getAction() { return action; }

    public final void setAction(SnsActionModel action) { this.action = action; }
}
