/*
 * Extends the base server result with a FlockItemModel read from the "flock_info" JSON key. It
 * exposes its own reflective Gson type so JSON can be parsed into this subclass rather than the
 * base class. The Parcel layout is the base class's fields followed by the flock model.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;

public class RichArticlePostResult extends AppBasicProResult{

    @SerializedName("flock_info")
    private FlockItemModel mFlockItemModel;

    public RichArticlePostResult() {

    }

   public FlockItemModel getFlockItemModel() {
        return mFlockItemModel;
    }

    public void setFlockItemModel(FlockItemModel flockItemModel) {
        mFlockItemModel = flockItemModel;
    }

    /**
     * The anonymous TypeToken subclass captures RichArticlePostResult as a Type, so Gson fills the
     * subclass fields such as flock_info and not only the base ones.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<RichArticlePostResult>() {
        }.getType();
    }

    /**
     * super(in) must run first because writeToParcel writes the base fields before the flock
     * model.
     */
    protected RichArticlePostResult(Parcel in) {
        super(in);
        mFlockItemModel = in.readParcelable(FlockItemModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the model's class, and the constructor reads it back with
        // FlockItemModel's class loader; a null model round-trips as null.
        dest.writeParcelable(mFlockItemModel, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RichArticlePostResult> CREATOR = new Parcelable.Creator<RichArticlePostResult>() {
        @Override
        public RichArticlePostResult createFromParcel(Parcel in) {
            return new RichArticlePostResult(in);
        }

        @Override
        public RichArticlePostResult[] newArray(int size) {
            return new RichArticlePostResult[size];
        }
    };
}
