/*
 * Holds one emoticon set decoded from JSON: its pk, cover picture, skey, base path, auth flag and
 * list of EmoticonModel entries, plus a local selection flag. Gson fills the annotated fields by
 * their JSON keys, and getGsonType supplies the exact type to decode into. The same state moves
 * between Android components as a Parcel. writeToParcel and the Parcel constructor handle the
 * base-class data first and then these seven values in one fixed order, and CREATOR rebuilds
 * instances from that stream.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class EmoticonSetModel extends BasicProObject {
    @SerializedName(value = "pk")
    private String mPk;

    @SerializedName(value = "cover_pic")
    private String mCoverPic;

    @SerializedName(value = "skey")
    private String mSkey;

    @SerializedName(value = "base_path")
    private String mBasePath;

    @SerializedName(value = "auth")
    private String mAuth;

    @SerializedName(value = "emoticons")
    private List<EmoticonModel> mEmoticonModels;

    /**
     * Has no SerializedName key, so it is not filled from the named server fields. It still
     * travels through the parcel as one byte, 1 for true and 0 for false.
     */
    private boolean mSelected;

    public String getPk() {
        return mPk;
    }

    public void setPk(String pk) {
        this.mPk = pk;
    }

    public String getCoverPic() {
        return mCoverPic;
    }

    public void setCoverPic(String coverPic) {
        this.mCoverPic = coverPic;
    }

    public String getSkey() {
        return mSkey;
    }

    public void setSkey(String skey) {
        this.mSkey = skey;
    }

    public String getBasePath() {
        return mBasePath;
    }

    public void setBasePath(String basePath) {
        this.mBasePath = basePath;
    }

    /**
     * True only when the raw auth text is exactly "Y"; null, "y" or "N" all give false.
     */
    public boolean isAuth() {
        return "Y".equals(mAuth);
    }

    public List<EmoticonModel> getEmoticonModels() {
        return mEmoticonModels;
    }

    public void setEmoticonModels(List<EmoticonModel> emoticonModels) {
        mEmoticonModels = emoticonModels;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<EmoticonSetModel>() {}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mPk);
        dest.writeString(mCoverPic);
        dest.writeString(mSkey);
        dest.writeString(mBasePath);
        dest.writeString(mAuth);
        // writeTypedList also accepts a null list, and createTypedArrayList in the constructor
        // then returns null, so a null list and an empty list stay distinct after the round trip.
        dest.writeTypedList(mEmoticonModels);
        dest.writeByte(this.mSelected ? (byte) 1 : (byte) 0);
    }

    public EmoticonSetModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Moving or adding a field on only one side
     * shifts every later read onto the wrong data.
     */
    protected EmoticonSetModel(Parcel in) {
        super(in);
        this.mPk = in.readString();
        this.mCoverPic = in.readString();
        this.mSkey = in.readString();
        this.mBasePath = in.readString();
        this.mAuth = in.readString();
        this.mEmoticonModels = in.createTypedArrayList(EmoticonModel.CREATOR);
        this.mSelected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EmoticonSetModel> CREATOR = new Creator<EmoticonSetModel>() {
        @Override
        public EmoticonSetModel createFromParcel(Parcel source) {
            return new EmoticonSetModel(source);
        }

        @Override
        public EmoticonSetModel[] newArray(int size) {
            return new EmoticonSetModel[size];
        }
    };
}
