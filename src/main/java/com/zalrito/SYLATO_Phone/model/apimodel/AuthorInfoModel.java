/*
 * Describes an author with an id, a name, two logos, an official flag and two display texts,
 * filled by Gson and carried through a Parcel. uid, name and logo have no JSON annotation, so they
 * map to keys of the same name. The parcel layout starts with the base fields and then follows
 * writeToParcel's order, which differs from the declaration order. The Parcel constructor mirrors
 * that order field for field.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AuthorInfoModel extends BasicProObject {

    private String uid;
    private String name;
    private ArticleMediaModel logo;
    @SerializedName("is_official")
    private String isOfficial;

    @SerializedName("media_custom_logo")
    private ArticleMediaModel mediaCustomLogo;
    @SerializedName("author_action_text")
    private String authorActionText;
    @SerializedName("pull_black_name")
    private String pullBlackName;

    @Override
    public Type getGsonType() {
        return new TypeToken<AuthorInfoModel>() {
        }.getType();
    }

    public AuthorInfoModel() {
        super();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArticleMediaModel getLogo() {
        return logo;
    }

    public void setLogo(ArticleMediaModel logo) {
        this.logo = logo;
    }

    /**
     * Accepts "Y" or "1" as official; the literal-first comparison makes a null field return
     * false.
     */
    public final boolean isOfficialUser() {
        return "Y".equals(isOfficial) || "1".equals(isOfficial);
    }

    public String getIsOfficial() {
        return isOfficial;
    }

    public void setIsOfficial(String isOfficial) {
        this.isOfficial = isOfficial;
    }

    public ArticleMediaModel getMediaCustomLogo() {
        return mediaCustomLogo;
    }

    public void setMediaCustomLogo(ArticleMediaModel mediaCustomLogo) {
        this.mediaCustomLogo = mediaCustomLogo;
    }

    public String getAuthorActionText() {
        return authorActionText;
    }

    public void setAuthorActionText(String authorActionText) {
        this.authorActionText = authorActionText;
    }

    public String getPullBlackName() {
        return pullBlackName;
    }

    public void setPullBlackName(String pullBlackName) {
        this.pullBlackName = pullBlackName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is base fields, name, logo, uid, custom logo, official flag, action text,
        // pullBlackName. The Parcel constructor must read in this exact sequence, so a new field
        // goes at the same position in both.
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        // writeParcelable also records null and the class name, so readParcelable with
        // ArticleMediaModel's class loader restores either case.
        dest.writeParcelable(this.logo, flags);
        dest.writeString(this.uid);
        dest.writeParcelable(this.mediaCustomLogo, flags);
        dest.writeString(this.isOfficial);
        dest.writeString(this.authorActionText);
        dest.writeString(this.pullBlackName);
    }

    protected AuthorInfoModel(Parcel in) {
        super(in);
        this.name = in.readString();
        this.logo = in.readParcelable(ArticleMediaModel.class.getClassLoader());
        this.uid = in.readString();
        this.mediaCustomLogo = in.readParcelable(ArticleMediaModel.class.getClassLoader());
        this.isOfficial = in.readString();
        this.authorActionText = in.readString();
        this.pullBlackName = in.readString();
    }

    public static final Creator<AuthorInfoModel> CREATOR = new Creator<AuthorInfoModel>() {
        @Override
        public AuthorInfoModel createFromParcel(Parcel source) {
            return new AuthorInfoModel(source);
        }

        @Override
        public AuthorInfoModel[] newArray(int size) {
            return new AuthorInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
