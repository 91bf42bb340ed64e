/*
 * Wraps a TitleInfoModel and an ArticleColumnInfoModel, filled by Gson from "title_info" and
 * "top_tab_info". Both travel through a Parcel as generic values, written and read in the same
 * order after the base state. Equality looks only at title_info, and clone returns the copy made
 * by the superclass chain.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SubscriptionInfoModel extends BasicProObject implements Cloneable {

    private static final long   serialVersionUID = 7164381912091980969L;
    @SerializedName("title_info")
    private TitleInfoModel      title_info;

    @SerializedName("top_tab_info")
    private ArticleColumnInfoModel top_tab_info;

    public SubscriptionInfoModel() {
    }

    public SubscriptionInfoModel(TitleInfoModel title_info) {
        this.title_info = title_info;
    }

    public SubscriptionInfoModel(Parcel in) {
        super(in);
        // readValue needs each model's class loader to rebuild it, and the casts expect the same
        // types writeValue was given; a null written there comes back as null.
        title_info = (TitleInfoModel) in.readValue(TitleInfoModel.class.getClassLoader());
        top_tab_info = (ArticleColumnInfoModel) in.readValue(ArticleColumnInfoModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeValue records each value's kind along with the value, so this pair must stay in
        // step with the two readValue calls in the Parcel constructor.
        dest.writeValue(title_info);
        dest.writeValue(top_tab_info);
    }

    public static Parcelable.Creator<SubscriptionInfoModel> CREATOR = new Parcelable.Creator<SubscriptionInfoModel>() {
        @Override
        public SubscriptionInfoModel createFromParcel(Parcel in) {
            return new SubscriptionInfoModel(in);
        }

        @Override
        public SubscriptionInfoModel[] newArray(int size) {
            return new SubscriptionInfoModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<SubscriptionInfoModel>() {
        }.getType();
    }

    @Override
    protected Object clone() {
        // If super.clone throws CloneNotSupportedException, the stack trace is printed and null is
        // returned instead of a copy.
        SubscriptionInfoModel subscriptionInfoModel = null;
        try {
            subscriptionInfoModel = (SubscriptionInfoModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return subscriptionInfoModel;
    }

    public TitleInfoModel getTitle_info() {
        return title_info;
    }

    public void setTitle_info(TitleInfoModel title_info) {
        this.title_info = title_info;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof SubscriptionInfoModel))
            return false;
        SubscriptionInfoModel other = (SubscriptionInfoModel) obj;
        if (title_info == null) {
            if (other.title_info != null)
                return false;
        } else if (!title_info.equals(other.title_info))
            return false;
        return true;
    }

    public final ArticleColumnInfoModel getTop_tab_info() {
        return top_tab_info;
    }

    public final void setTop_tab_info(ArticleColumnInfoModel top_tab_info) {
        this.top_tab_info = top_tab_info;
    }

    /**
     * Exposes the serialization version constant through a static accessor.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
