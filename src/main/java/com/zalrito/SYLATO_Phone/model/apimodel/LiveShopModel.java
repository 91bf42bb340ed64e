/*
 * Describes one product shown in a live room as Gson reads it from JSON, with almost every value
 * kept as a string. A few helpers turn those strings into answers: whether the product is the
 * current one, whether it is sold out, and which image comes first. All fields are read-only
 * outside the class, and writeToParcel and the Parcel constructor carry all twelve fields in one
 * fixed order so the model can pass between Android components.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LiveShopModel extends BasicProObject{

    //商品id
    private String id;

    //商品标题
    private String title;

    //商品副标题
    @SerializedName("stitle")
    private String sTitle;

    //显示编号
    @SerializedName("order_num")
    private String orderNum;

    //商品价格
    private String price;

    //商品状态	（0:等待详解1:弹出购买2:已结束）
    @SerializedName("buy_stat")
    private String buyStat;

    //按钮提示文字
    @SerializedName("buy_text")
    private String buyText;

    //是否是当前商品（Y:是 N:不是）
    @SerializedName("is_cur")
    private String isLiving;

    //推送类型 （push:推送 nopush:非推送）
    @SerializedName("item_type")
    private String itemType;

    //商品展示图
    @SerializedName("thumbnail_pics")
    private ArrayList<ArticleMediaModel> shopPics;

    //商品详情
    @SerializedName("detail_url")
    private String detailUrl;

    //商品点击统计地址
    @SerializedName("stat_click_url")
    private String statClickUrl;

    public LiveShopModel() {
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<LiveShopModel>(){}.getType();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getsTitle() {
        return sTitle;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getPrice() {
        return price;
    }

    public String getBuyStat() {
        return buyStat;
    }

    public String getBuyText() {
        return buyText;
    }

    public boolean isShopLiving(){
        // The match ignores case, so "Y" and "y" both count. Null, "N" or any other value gives
        // false.
        return "Y".equalsIgnoreCase(isLiving);
    }

//    是否售罄
    public boolean isSellOut(){
        // Only the exact string "2" counts. "0", "1", null or " 2" all give false.
        return "2".equals(buyStat);
    }

    public String getItemType() {
        return itemType;
    }

    @Nullable
    public String getFirstImageUrl() {
        // Returns null when the list is null or empty. Otherwise it returns the first picture's
        // URL, which can still be null if that picture has none.
        if (shopPics !=null && !shopPics.isEmpty()){
            return shopPics.get(0).getUrl();
        }
        return null;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getStatClickUrl() {
        return statClickUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes first to match super(in). The twelve fields follow in one order, with
        // the picture list between itemType and detailUrl, and the Parcel constructor must read
        // them in exactly that order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.sTitle);
        dest.writeString(this.orderNum);
        dest.writeString(this.price);
        dest.writeString(this.buyStat);
        dest.writeString(this.buyText);
        dest.writeString(this.isLiving);
        dest.writeString(this.itemType);
        dest.writeTypedList(this.shopPics);
        dest.writeString(this.detailUrl);
        dest.writeString(this.statClickUrl);
    }

    protected LiveShopModel(Parcel in) {
        super(in);
        this.id = in.readString();
        this.title = in.readString();
        this.sTitle = in.readString();
        this.orderNum = in.readString();
        this.price = in.readString();
        this.buyStat = in.readString();
        this.buyText = in.readString();
        this.isLiving = in.readString();
        this.itemType = in.readString();
        // Each picture is rebuilt through ArticleMediaModel.CREATOR. A list written as null comes
        // back as null.
        this.shopPics = in.createTypedArrayList(ArticleMediaModel.CREATOR);
        this.detailUrl = in.readString();
        this.statClickUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<LiveShopModel> CREATOR = new Parcelable.Creator<LiveShopModel>() {
        @Override
        public LiveShopModel createFromParcel(Parcel source) {
            return new LiveShopModel(source);
        }

        @Override
        public LiveShopModel[] newArray(int size) {
            return new LiveShopModel[size];
        }
    };
}
