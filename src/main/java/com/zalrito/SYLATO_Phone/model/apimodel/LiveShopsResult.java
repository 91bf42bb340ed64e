/*
 * Result of a live-shop request: a total count kept as text, the current product, the full product
 * list and a key string, all filled by Gson. getCount turns the text count into a number and falls
 * back to the list size when it can't. For parcelling, the parent result writes first, then the
 * four fields, and the Parcel constructor reads them back in that same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LiveShopsResult extends AppBasicProResult{

//    total 商品总数
    private String num;

//    当前商品
    @SerializedName("cur_goods")
    private LiveShopModel curGoods;

//     所有商品
    @SerializedName("list")
    private ArrayList<LiveShopModel> allGoods;

//     skey
    @SerializedName("skey")
    private String sKey;

    public LiveShopsResult() {
    }

    /**
     * Parses num first, so "7" gives 7 whatever the lists hold. If parsing fails (null, empty or
     * non-numeric), the result is 0 when curGoods or allGoods is null, and the list size
     * otherwise. For example, a null num with a current product and three listed goods gives 3,
     * but with no current product it gives 0 even though the list has items.
     */
    public int getCount() {
        try{
        return Integer.parseInt(num);
        }catch (Exception e){
        }
        return curGoods==null||allGoods==null?0:allGoods.size();
    }

    public LiveShopModel getCurGoods() {
        return curGoods;
    }

    @Nullable
    public ArrayList<LiveShopModel> getAllGoods() {
        return allGoods;
    }

    public String getsKey() {
        return sKey;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<LiveShopsResult>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.num);
        // writeParcelable also records the class, and it allows null. The constructor reads it
        // back with LiveShopModel's class loader so that class can be found.
        dest.writeParcelable(this.curGoods, flags);
        dest.writeTypedList(this.allGoods);
        dest.writeString(this.sKey);
    }

    protected LiveShopsResult(Parcel in) {
        super(in);
        this.num = in.readString();
        this.curGoods = in.readParcelable(LiveShopModel.class.getClassLoader());
        this.allGoods = in.createTypedArrayList(LiveShopModel.CREATOR);
        this.sKey = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<LiveShopsResult> CREATOR = new Parcelable.Creator<LiveShopsResult>() {
        @Override
        public LiveShopsResult createFromParcel(Parcel source) {
            return new LiveShopsResult(source);
        }

        @Override
        public LiveShopsResult[] newArray(int size) {
            return new LiveShopsResult[size];
        }
    };
}
