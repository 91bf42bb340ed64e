/*
 * Reports the outcome of analysing a submitted link: a numeric state plus the found item's key,
 * title, thumbnail and author. Gson fills it from the annotated keys, and the state travels
 * through the Parcel as an int ahead of the four strings.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 链接解析结果：analysis_state 0 为成功，1 可重试，2 含敏感内容，3、4 链接无效
 */
public class AppLinkAnalysisResult extends AppBasicProResult {

    private static final long serialVersionUID = 1L;

    /**
     * As a Java int this field starts at 0, so a response that omits analysis_state reads as
     * success through isSuccess.
     */
    @SerializedName("analysis_state")
    private int analysisState;

    @SerializedName("pk")
    private String pk;

    @SerializedName("title")
    private String title;

    @SerializedName("thumb_url")
    private String thumbUrl;

    @SerializedName("author_name")
    private String authorName;

    public AppLinkAnalysisResult() {
        super();
    }

    private AppLinkAnalysisResult(Parcel in) {
        super(in);
        // readInt must come first after the superclass data because writeToParcel writes the int
        // before the strings.
        analysisState = in.readInt();
        pk = in.readString();
        title = in.readString();
        thumbUrl = in.readString();
        authorName = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppLinkAnalysisResult>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(analysisState);
        dest.writeString(pk);
        dest.writeString(title);
        dest.writeString(thumbUrl);
        dest.writeString(authorName);
    }

    public static final Parcelable.Creator<AppLinkAnalysisResult> CREATOR = new Parcelable.Creator<AppLinkAnalysisResult>() {
        public AppLinkAnalysisResult createFromParcel(Parcel in) {
            return new AppLinkAnalysisResult(in);
        }

        public AppLinkAnalysisResult[] newArray(int size) {
            return new AppLinkAnalysisResult[size];
        }
    };

    public boolean isSuccess() {
        // Only 0 counts. Any other code, such as 1, makes this false, and callers must check
        // getAnalysisState for the reason.
        return analysisState == 0;
    }

    public int getAnalysisState() {
        return analysisState;
    }

    public String getPk() {
        return pk;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getAuthorName() {
        return authorName;
    }
}
