/*
 * Wraps one vote object from the vote key of a server result. Gson fills it through the
 * annotation, and the whole object, nested vote included, can be sent through a Parcel.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.VoteModel;

import java.lang.reflect.Type;

/**
 * 投票结果
 */
public class AppGetVoteResult extends AppBasicProResult {

    private static final long serialVersionUID = 1L;

    @SerializedName("vote")
    private VoteModel voteModel;

    public AppGetVoteResult() {
        super();
    }

    private AppGetVoteResult(Parcel in) {
        super(in);
        // The nested vote is rebuilt with VoteModel's class loader; a null vote written by
        // writeParcelable comes back as null.
        voteModel = in.readParcelable(VoteModel.class.getClassLoader());
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppGetVoteResult>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(voteModel, flags);
    }

    public static final Parcelable.Creator<AppGetVoteResult> CREATOR = new Parcelable.Creator<AppGetVoteResult>() {
        public AppGetVoteResult createFromParcel(Parcel in) {
            return new AppGetVoteResult(in);
        }

        public AppGetVoteResult[] newArray(int size) {
            return new AppGetVoteResult[size];
        }
    };

    public VoteModel getVoteModel() {
        return voteModel;
    }
}
