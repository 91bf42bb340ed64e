/*
 * Carries six text values for a phone-binding guide note on top of the state kept by
 * AppBasicProResult. They are filled in one of three ways: by Gson through the SerializedName keys
 * and the type from getGsonType, by fillWithJSONObject from an org.json object, or by rebuilding
 * from a Parcel through CREATOR. The parcel layout is the superclass state followed by the six
 * strings in a fixed order, which writeToParcel and the Parcel constructor must keep identical.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class BindingPhoneGuideNoteResult extends AppBasicProResult {
    @SerializedName("title")
    private String mTitle;
    @SerializedName("head_paragraph")
    private String mHeaderParagraph;
    @SerializedName("footer_paragraph")
    private String mFooterParagraph;
    @SerializedName("footer_placeholder")
    private String mFooterPlaceholder;
    @SerializedName("footer_link")
    private String mFooterLink;
    @SerializedName("default_mobile")
    private String mDefaultMobile;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getHeaderParagraph() {
        return mHeaderParagraph;
    }

    public void setHeaderParagraph(String mHeaderParagraph) {
        this.mHeaderParagraph = mHeaderParagraph;
    }

    public String getFooterParagraph() {
        return mFooterParagraph;
    }

    public void setFooterParagraph(String mFooterParagraph) {
        this.mFooterParagraph = mFooterParagraph;
    }

    public String getFooterPlaceholder() {
        return mFooterPlaceholder;
    }

    public void setFooterPlaceholder(String mFooterPlaceholder) {
        this.mFooterPlaceholder = mFooterPlaceholder;
    }

    public String getFooterLink() {
        return mFooterLink;
    }

    public void setFooterLink(String mFooterLink) {
        this.mFooterLink = mFooterLink;
    }

    public String getDefaultMobile() {
        return mDefaultMobile;
    }

    public void setDefaultMobile(String mDefaultMobile) {
        this.mDefaultMobile = mDefaultMobile;
    }

    public BindingPhoneGuideNoteResult() {
    }

    public void fillWithJSONObject(JSONObject json) {
        // A null object leaves every field as it was instead of clearing it.
        if (json == null) {
            return;
        }
        // The null fallback means a missing key leaves the field null rather than an empty string,
        // so callers of the getters must expect null.
        mTitle = json.optString("title", null);
        mHeaderParagraph = json.optString("head_paragraph", null);
        mFooterParagraph = json.optString("footer_paragraph", null);
        mFooterPlaceholder = json.optString("footer_placeholder", null);
        mFooterLink = json.optString("footer_link", null);
        mDefaultMobile = json.optString("default_mobile", null);
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass keeps the concrete class as a Type, so Gson builds this
        // class rather than the superclass.
        return new TypeToken<BindingPhoneGuideNoteResult>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first, matching the super(in) call that reads first in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(mTitle);
        dest.writeString(mHeaderParagraph);
        dest.writeString(mFooterParagraph);
        dest.writeString(mFooterPlaceholder);
        dest.writeString(mFooterLink);
        dest.writeString(mDefaultMobile);
    }

    /**
     * Reads the strings in the same order writeToParcel wrote them; a field added to one side must
     * go into the same slot on the other, or every later field shifts.
     */
    public BindingPhoneGuideNoteResult(Parcel in) {
        super(in);
        this.mTitle = in.readString();
        this.mHeaderParagraph = in.readString();
        this.mFooterParagraph = in.readString();
        this.mFooterPlaceholder = in.readString();
        this.mFooterLink = in.readString();
        this.mDefaultMobile = in.readString();
    }

    /**
     * Lets Android rebuild instances from a Parcel and make typed arrays of them.
     */
    public static final Parcelable.Creator<BindingPhoneGuideNoteResult> CREATOR = new Parcelable.Creator<BindingPhoneGuideNoteResult>() {
        @Override
        public BindingPhoneGuideNoteResult createFromParcel(Parcel source) {
            return new BindingPhoneGuideNoteResult(source);
        }

        @Override
        public BindingPhoneGuideNoteResult[] newArray(int size) {
            return new BindingPhoneGuideNoteResult[size];
        }
    };
}
