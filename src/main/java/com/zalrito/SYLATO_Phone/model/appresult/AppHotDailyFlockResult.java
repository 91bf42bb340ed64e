/*
 * Holds one group of daily hot cards: its position and id, block info, a read-statistics URL and
 * the cards. Gson maps each from its own JSON key. The Parcel form writes the base fields and then
 * these five in the order position, id, block info, URL, cards. The Parcel constructor reads them
 * in that same order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.modules.hotdaily.model.HotDailyCardModel;

import java.lang.reflect.Type;
import java.util.List;

public class AppHotDailyFlockResult extends AppBasicProResult {
    /**
     * This is a primitive int, so when "group_position" is missing from the JSON it stays 0.
     */
    @SerializedName(value = "group_position")
    private int position;
    @SerializedName(value = "group_id")
    private String pk;
    @SerializedName(value = "block_info")
    private BlockInfoModel blockInfoModel;
    // 当前卡片的统计地址
    @SerializedName(value = "stat_read_url")
    private String statReadUrl;

    @SerializedName(value = "cards")
    private List<HotDailyCardModel> cards;

    /**
     * Gson can use this no-arg constructor; any field it doesn't find in the JSON keeps its Java
     * default.
     */
    public AppHotDailyFlockResult() {
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public int getPosition() {
        return position;
    }

    public String getStatReadUrl() {
        return statReadUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStatReadUrl(String mStatReadUrl) {
        this.statReadUrl = mStatReadUrl;
    }

    public void setCards(List<HotDailyCardModel> cards) {
        this.cards = cards;
    }

    public List<HotDailyCardModel> getCards() {
        return cards;
    }

    public BlockInfoModel getBlockInfoModel() {
        return blockInfoModel;
    }

    public void setBlockInfoModel(BlockInfoModel mBlockInfoModel) {
        this.blockInfoModel = mBlockInfoModel;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppHotDailyFlockResult>() {}.getType();
    }

    public static final Parcelable.Creator<AppHotDailyFlockResult> CREATOR = new Parcelable.Creator<AppHotDailyFlockResult>() {
        @Override
        public AppHotDailyFlockResult createFromParcel(Parcel in) {
            return new AppHotDailyFlockResult(in);
        }

        @Override
        public AppHotDailyFlockResult[] newArray(int size) {
            return new AppHotDailyFlockResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written with writeInt, so position needs no null flag. The string fields go through
        // writeString, which handles null on its own.
        dest.writeInt(position);
        dest.writeString(pk);
        dest.writeParcelable(blockInfoModel, flags);
        dest.writeString(statReadUrl);
        // A null card list is written as length -1, which createTypedArrayList turns back into
        // null.
        dest.writeTypedList(cards);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected AppHotDailyFlockResult(Parcel in) {
        super(in);
        this.position = in.readInt();
        this.pk = in.readString();
        this.blockInfoModel = in.readParcelable(BlockInfoModel.class.getClassLoader());
        this.statReadUrl = in.readString();
        // Each card is rebuilt through HotDailyCardModel.CREATOR.
        this.cards = in.createTypedArrayList(HotDailyCardModel.CREATOR);
    }

}
