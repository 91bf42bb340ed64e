/*
 * Represents one section of the skin list, with a title, a rank and a list of SkinModel, filled by
 * Gson and passed between components as a Parcelable. It also keeps two values set by code rather
 * than by the JSON keys, a header object and an int type. Reading the skin list marks entries for
 * right-side placement as a side effect of the getter.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.SkinModel;

import java.lang.reflect.Type;
import java.util.List;

public class SkinListItemModel extends BasicProObject {
    @SerializedName("title")
    private String mTitle ;

    private Object mHeaderData;
    private int mType ;
    @SerializedName("rank")
    private String mRank ;
    @SerializedName("list")
    private List<SkinModel> mSkinModelList;
    public Object getHeaderData() {
        return mHeaderData;
    }

    public void setHeaderData(Object mHeaderData) {
        this.mHeaderData = mHeaderData;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public String getRank() {
        return mRank;
    }

    public void setRank(String mRank) {
        this.mRank = mRank;
    }

    /**
     * The marking runs on each call, not when the list is parsed. For a list of four skins,
     * indices 1 and 3 get setRightSide(true), and indices 0 and 2 are left as they are.
     */
    public List<SkinModel> getSkinModelList() {
        //奇数位置的对象设置为偏右
        if(mSkinModelList!=null && !mSkinModelList.isEmpty()){
            for(int i =0 ; i < mSkinModelList.size() ; i++){
                SkinModel model = mSkinModelList.get(i);
                // Checks the lowest bit of the index, which is set only for odd positions.
                if((i & 1) != 0){
                    model.setRightSide(true);
                }
            }
        }
        return mSkinModelList;
    }

    public void setSkinModelList(List<SkinModel> mSkinModelList) {
        this.mSkinModelList = mSkinModelList;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<SkinListItemModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the parent, title, rank, list, then type, and the Parcel constructor
        // must read in that same order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mTitle);
        dest.writeString(this.mRank);
        dest.writeTypedList(this.mSkinModelList);
        // The type is written after the list, so it is read back only once the list entries have
        // been consumed.
        dest.writeInt(this.mType);

    }

    public SkinListItemModel() {
    }

    protected SkinListItemModel(Parcel in) {
        super(in);
        this.mTitle = in.readString();
        this.mRank = in.readString();
        // SkinModel.CREATOR rebuilds each entry, and a list written as null comes back as null.
        this.mSkinModelList = in.createTypedArrayList(SkinModel.CREATOR);
        this.mType = in.readInt();

    }

    public static final Parcelable.Creator<SkinListItemModel> CREATOR = new Parcelable.Creator<SkinListItemModel>() {
        public SkinListItemModel createFromParcel(Parcel source) {
            return new SkinListItemModel(source);
        }

        public SkinListItemModel[] newArray(int size) {
            return new SkinListItemModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
