/*
 * Holds the server's reply about a hot patch: the MD5 the patch file must have, the URL to
 * download it from, and an effect type that should match one of the three constants below. Gson
 * parsing uses the type from getGsonType. The object can also travel as a Parcel, with the base
 * result fields written before these three strings.
 */
package com.zalrito.SYLATO_Phone.hotpatch.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;

public class PatchResultModel extends AppBasicProResult {
    private String apk_md5;
    private String file_url;
    private String effect_type;
    // 延迟kill当前进程
    public static final String PATCH_EFFECT_TYPR_NOW = "1";
    // 不主动kill进程
    public static final String PATCH_EFFECT_TYPR_NEXT = "2";
    // 灭屏或关闭系统对话框后kill当前进程
    public static final String PATCH_EFFECT_TYPR_BACKGROUND = "3";
    /**
     * Supplies this concrete class as the type Gson parses server results into.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<PatchResultModel>(){}.getType();
    }

    public String getApk_md5() {
        return apk_md5;
    }

    public void setApk_md5(String apk_md5) {
        this.apk_md5 = apk_md5;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getEffect_type() {
        return effect_type;
    }

    public void setEffect_type(String effect_type) {
        this.effect_type = effect_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: the Parcel constructor reads the base fields, then MD5, URL and effect
        // type in exactly this sequence, so a new field must be added at the same spot in both.
        super.writeToParcel(dest, flags);
        dest.writeString(this.apk_md5);
        dest.writeString(this.file_url);
        dest.writeString(this.effect_type);
    }

    public PatchResultModel() {
    }

    protected PatchResultModel(Parcel in) {
        super(in);
        this.apk_md5 = in.readString();
        this.file_url = in.readString();
        this.effect_type = in.readString();
    }

    public static final Parcelable.Creator<PatchResultModel> CREATOR = new Parcelable.Creator<PatchResultModel>() {
        @Override
        public PatchResultModel createFromParcel(Parcel source) {
            return new PatchResultModel(source);
        }

        @Override
        public PatchResultModel[] newArray(int size) {
            return new PatchResultModel[size];
        }
    };
}
