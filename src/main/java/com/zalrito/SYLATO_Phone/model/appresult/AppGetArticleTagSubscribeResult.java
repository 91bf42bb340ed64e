/*
 * Carries no fields of its own, so Gson parsing and parcelling cover only the base class state.
 * getGsonType and CREATOR make both of them produce this concrete type.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AppGetArticleTagSubscribeResult extends AppBasicProResult {

    public AppGetArticleTagSubscribeResult() {
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppGetArticleTagSubscribeResult>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the base class writes; the parcel constructor mirrors this by reading through
        // super(in) alone.
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        // Returns whatever the base class reports instead of a fixed 0.
        return super.describeContents();
    }

    protected AppGetArticleTagSubscribeResult(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<AppGetArticleTagSubscribeResult> CREATOR = new Parcelable.Creator<AppGetArticleTagSubscribeResult>() {
        public AppGetArticleTagSubscribeResult createFromParcel(Parcel source) {
            return new AppGetArticleTagSubscribeResult(source);
        }

        public AppGetArticleTagSubscribeResult[] newArray(int size) {
            return new AppGetArticleTagSubscribeResult[size];
        }
    };
}
