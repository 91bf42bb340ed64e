/*
 * Carries an article's like count and the user-like flag, both received as strings, and converts
 * them into an int and a boolean for callers. Parsing failures are swallowed, so malformed values
 * come out as 0 and false.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ArticleLikeResult extends AppBasicProResult {

    /**
     * 点赞数
     * */
    @SerializedName("like")
    private String likeNum;

    /**1:点过赞； 0:未点过赞*/
    @SerializedName("user_like")
    private String isLiked;

    /**
     * Returns 0 when likeNum is null, empty or not a valid int. For example "37" gives 37, while
     * "1.2k", or a number beyond the int range, throws inside parseInt and leaves 0.
     */
    public int getLikeCount(){
        int countNum = 0;

        if(!TextUtils.isEmpty(this.likeNum)){
            try{
                countNum = Integer.parseInt(this.likeNum);
            }catch (Exception e){

            }
        }
        return countNum;
    }

    /**
     * Any positive integer counts as liked. "0", a negative number, null and non-numeric text all
     * return false, because parseInt throws on null and on bad text, and the catch turns that into
     * false.
     */
    public boolean isLiked() {
        try{
            return Integer.parseInt(this.isLiked) > 0;
        }catch (Exception e){
            return false;
        }
    }

    public ArticleLikeResult() {
        super();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ArticleLikeResult>(){ }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.likeNum);
        dest.writeString(this.isLiked);
    }

    /**
     * Reads likeNum and then isLiked after the superclass part, in the same order they were
     * written.
     */
    protected ArticleLikeResult(Parcel in) {
        super(in);
        this.likeNum = in.readString();
        this.isLiked = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ArticleLikeResult> CREATOR = new Parcelable.Creator<ArticleLikeResult>() {
        @Override
        public ArticleLikeResult createFromParcel(Parcel source) {
            return new ArticleLikeResult(source);
        }

        @Override
        public ArticleLikeResult[] newArray(int size) {
            return new ArticleLikeResult[size];
        }
    };
}
