/*
 * Holds the object-storage credentials and upload location that a server response supplies. Gson
 * fills it through the @SerializedName keys, and it travels between Android components as a
 * Parcelable. The parcel holds the base class's state and message, then seven strings in a fixed
 * order, and the Parcel constructor reads them back in that same order. Adding, removing or moving
 * a field means changing writeToParcel and that constructor together. getGsonType tells the base
 * class's conversion helpers which concrete type to build.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AliYunOssConfigResult extends AppBasicProResult {
    @SerializedName("accesskey_id")
    private String accesskeyId;
    @SerializedName("accesskey_secret")
    private String accesskeySecret;
    private String expiration;
    @SerializedName("security_token")
    private String securityToken;
    @SerializedName("bucket_name")
    private String bucketName;
    private String endpoint;
    @SerializedName("endpoint_dir")
    private String endpointDir;

    public String getAccesskeyId() {
        return this.accesskeyId;
    }

    public String getAccesskeySecret() {
        return this.accesskeySecret;
    }

    public String getExpiration() {
        return this.expiration;
    }

    public String getSecurityToken() {
        return this.securityToken;
    }

    public String getBucketName() {
        return this.bucketName;
    }

    public String getEndpoint() {
        return this.endpoint;
    }

    public String getEndpointDir() {
        return this.endpointDir;
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson builds
        // an AliYunOssConfigResult rather than the abstract base.
        return new TypeToken<AliYunOssConfigResult>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes state and msg first, and the superclass Parcel constructor reads
        // them first, so this call must stay ahead of the field writes.
        super.writeToParcel(dest, flags);
        dest.writeString(this.accesskeyId);
        dest.writeString(this.accesskeySecret);
        dest.writeString(this.expiration);
        dest.writeString(this.securityToken);
        dest.writeString(this.bucketName);
        dest.writeString(this.endpoint);
        dest.writeString(this.endpointDir);
    }

    public AliYunOssConfigResult() {
    }

    /**
     * Each readString here must line up one-to-one with the writeString calls above; a swapped
     * pair silently puts one value into the other field.
     */
    protected AliYunOssConfigResult(Parcel in) {
        super(in);
        this.accesskeyId = in.readString();
        this.accesskeySecret = in.readString();
        this.expiration = in.readString();
        this.securityToken = in.readString();
        this.bucketName = in.readString();
        this.endpoint = in.readString();
        this.endpointDir = in.readString();
    }

    /**
     * Android rebuilds a Parcelable by looking up a public static field named exactly CREATOR on
     * the class.
     */
    public static final Parcelable.Creator<AliYunOssConfigResult> CREATOR = new Parcelable.Creator<AliYunOssConfigResult>() {
        @Override
        public AliYunOssConfigResult createFromParcel(Parcel source) {
            return new AliYunOssConfigResult(source);
        }

        @Override
        public AliYunOssConfigResult[] newArray(int size) {
            return new AliYunOssConfigResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
