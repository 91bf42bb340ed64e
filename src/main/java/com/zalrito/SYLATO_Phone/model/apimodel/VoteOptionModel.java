/*
 * Carries one vote option as returned by the server, filled by Gson from the annotated keys and
 * passed between Android components as a Parcelable. Four strings follow the superclass data in
 * the parcel, and the private constructor must read them in the order writeToParcel writes them.
 * The percentage is kept as text, so callers parse it themselves.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 投票选项：选项 id、标题、副标题和得票百分比
 */
public class VoteOptionModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("option_id")
    private String optionId;

    @SerializedName("title")
    private String title;

    @SerializedName("subtitle")
    private String subtitle;

    /** 得票百分比，如 "60" */
    @SerializedName("rank")
    private String rank;

    public VoteOptionModel() {
        super();
    }

    private VoteOptionModel(Parcel in) {
        super(in);
        // Order must match writeToParcel: optionId, title, subtitle, rank. Because all four are
        // strings, swapping two reads would not fail; it would silently exchange their values.
        optionId = in.readString();
        title = in.readString();
        subtitle = in.readString();
        rank = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<VoteOptionModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(optionId);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(rank);
    }

    public static final Parcelable.Creator<VoteOptionModel> CREATOR = new Parcelable.Creator<VoteOptionModel>() {
        public VoteOptionModel createFromParcel(Parcel in) {
            return new VoteOptionModel(in);
        }

        public VoteOptionModel[] newArray(int size) {
            return new VoteOptionModel[size];
        }
    };

    public String getOptionId() {
        return optionId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getRank() {
        return rank;
    }
}
