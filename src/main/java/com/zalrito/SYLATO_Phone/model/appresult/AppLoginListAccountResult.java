/*
 * Holds a login account-list response: JSON key user maps to a list of AppLoginListAccountModel
 * and key tips to a ChangeMobileBindInfoModel, both decoded with the type from getGsonType. For
 * Parcel transport the superclass fields go first, then the typed account list, then the tips
 * object. The public Parcel constructor reads them in that order, so both methods must change
 * together.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.AppLoginListAccountModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChangeMobileBindInfoModel;

import java.lang.reflect.Type;
import java.util.List;

public class AppLoginListAccountResult extends AppBasicProResult {

    @SerializedName("user")
    private List<AppLoginListAccountModel> mAppLoginListAccountModels;
    @SerializedName("tips")
    private ChangeMobileBindInfoModel mChangeMobileBindInfoModel;

    public List<AppLoginListAccountModel> getAppLoginListAccountModels() {
        return mAppLoginListAccountModels;
    }

    public void setAppLoginListAccountModels(final List<AppLoginListAccountModel> appLoginListAccountModels) {
        mAppLoginListAccountModels = appLoginListAccountModels;
    }

    public ChangeMobileBindInfoModel getChangeMobileBindInfoModel() {
        return mChangeMobileBindInfoModel;
    }

    public void setChangeMobileBindInfoModel(final ChangeMobileBindInfoModel changeMobileBindInfoModel) {
        mChangeMobileBindInfoModel = changeMobileBindInfoModel;
    }

    public AppLoginListAccountResult(){
        super();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppLoginListAccountResult>(){}.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList accepts any List, but reading back yields an ArrayList from
        // createTypedArrayList. A null list round-trips as null.
        dest.writeTypedList(this.mAppLoginListAccountModels);
        // This is written last, so it must also be read last. writeParcelable records the class
        // name so that readParcelable can rebuild the object with the given class loader.
        dest.writeParcelable(this.mChangeMobileBindInfoModel,flags);
    }

    public AppLoginListAccountResult(Parcel in) {
        super(in);
        this.mAppLoginListAccountModels = in.createTypedArrayList(AppLoginListAccountModel.CREATOR);
        this.mChangeMobileBindInfoModel = in.readParcelable(ChangeMobileBindInfoModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<AppLoginListAccountResult> CREATOR = new Parcelable.Creator<AppLoginListAccountResult>() {
        @Override
        public AppLoginListAccountResult createFromParcel(Parcel source) {
            return new AppLoginListAccountResult(source);
        }

        @Override
        public AppLoginListAccountResult[] newArray(int size) {
            return new AppLoginListAccountResult[size];
        }
    };
}
