/*
 * Wraps a single picture string from the "pic" JSON field. equals and hashCode look only at that
 * string and treat null and empty as the same value. The picture is parcelled after the parent's
 * data, and CREATOR rebuilds it through the protected Parcel constructor.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class UserFlagModel extends BasicProObject {

    @SerializedName("pic")
    private String mPic;

    @Override
    public Type getGsonType() {
        return new TypeToken<UserFlagModel>() {
        }.getType();
    }
    protected UserFlagModel(Parcel in) {
        super(in);
        this.mPic = in.readString();
    }

    public static final Parcelable.Creator<UserFlagModel> CREATOR = new Parcelable.Creator<UserFlagModel>() {
        @Override
        public UserFlagModel createFromParcel(Parcel source) {
            return new UserFlagModel(source);
        }

        @Override
        public UserFlagModel[] newArray(int size) {
            return new UserFlagModel[size];
        }
    };

    public UserFlagModel() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mPic);
    }

    /**
     * Although it declares CloneNotSupportedException, any exception from the parent's clone is
     * caught and printed, and null is returned.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        Object clone = null;
        try {
            clone = super.clone();
        }catch (Exception e){
            e.printStackTrace();
        }
        return clone;
    }

    /**
     * Only pic is compared. A null pic is treated the same as an empty pic on either side.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj){
            return true;
        }
        if(obj == null){
            return false;
        }
        if(!(obj instanceof  UserFlagModel)){
            return false;
        }
        UserFlagModel other = (UserFlagModel)obj;
        // Example: "" against null is equal, "a" against null is not, and "a" against "a" is.
        if(TextUtils.isEmpty(this.mPic)){
            if(!TextUtils.isEmpty(other.getPic())){
                return false;
            }
        }else{
            if(!this.mPic.equals(other.getPic())){
                return false;
            }
        }
        return true;
    }

    /**
     * Returns 0 for a null or empty pic, which matches equals treating the two alike; any other
     * value uses the string's own hash.
     */
    @Override
    public int hashCode() {
        return TextUtils.isEmpty(mPic) ? 0 : mPic.hashCode();
    }

    public String getPic() {
        return mPic;
    }

    public void setPic(String pic) {
        this.mPic = pic;
    }


    @Override
    public int describeContents() {
        return 0;
    }
}
