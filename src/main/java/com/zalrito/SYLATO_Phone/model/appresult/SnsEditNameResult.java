/*
 * Extends the common result with the nickname the server returns after a rename, filled by Gson
 * from the nickname key and carried through Parcels after the superclass data.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 修改昵称的结果：生效的昵称
 */
public class SnsEditNameResult extends AppBasicProResult {

    private static final long serialVersionUID = 1L;

    @SerializedName("nickname")
    private String nickname;

    public SnsEditNameResult() {
        super();
    }

    private SnsEditNameResult(Parcel in) {
        super(in);
        // The nickname is the only value read after the superclass part, matching writeToParcel.
        nickname = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<SnsEditNameResult>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(nickname);
    }

    public static final Parcelable.Creator<SnsEditNameResult> CREATOR = new Parcelable.Creator<SnsEditNameResult>() {
        public SnsEditNameResult createFromParcel(Parcel in) {
            return new SnsEditNameResult(in);
        }

        public SnsEditNameResult[] newArray(int size) {
            return new SnsEditNameResult[size];
        }
    };

    public String getNickname() {
        return nickname;
    }
}
