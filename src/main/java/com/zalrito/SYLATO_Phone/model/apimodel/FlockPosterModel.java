/*
 * Holds the poster data returned for sharing an activity. Gson fills the annotated fields from the
 * response, and two nested private types carry the mini-program share block and the sharing user's
 * info. Callers never touch those nested fields directly: getters read through them and return an
 * empty string when the nested object is absent. The four flock text fields are set through their
 * setters, unlike the response fields. The object also moves between Android components as a
 * Parcelable, so writeToParcel and the Parcel constructor must handle the fields in the same
 * order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 活动分享时生成海报数据
 */

public class FlockPosterModel extends BasicProObject {

    @SerializedName("wechat_program_share")
    private WechatProgramShare mWechatProgramShare;
    @SerializedName("poster_url")
    private String mPosterUrl;
    @SerializedName("poster_desc")
    private String mPosterDesc;
    @SerializedName("mp_qrcode")
    private String mMpQrcode;
    /**
     * Raw flag string from the response; isPosterShow turns it into a boolean.
     */
    @SerializedName("share_poster_show")
    private String mPosterShow;

    @SerializedName("share_user_info")
    private ShareUesrInfo mShareUser;
    private String mFlockLogo;
    private String mFlockTitle;
    private String mFlockMediaName;
    private String mFlockIntroduction;

    /**
     * Null when the key is absent; writeTypedList and createTypedArrayList carry a null list
     * through the Parcel round trip as null.
     */
    @SerializedName("poster_data")
    private ArrayList<FlockItemModel> mPosterData;

    /**
     * True only for the exact, case-sensitive string "Y"; null, empty, "y" or "N" all give false.
     */
    public boolean isPosterShow() {
        return !TextUtils.isEmpty(mPosterShow) && mPosterShow.equals("Y");
    }

    public WechatProgramShare getWechatProgramShare() {
        return mWechatProgramShare;
    }

    /**
     * Returns "" when the share block is missing, but null when the block exists without
     * mp_app_id, so both empty and null can come back. The same rule holds for getAppPath,
     * getThumbUlr and the share-user getters below.
     */
    public String getAppId() {
        String result = "";
        if (mWechatProgramShare != null) {
            result = mWechatProgramShare.mAppId;
        }
        return result;
    }

    public String getAppPath() {
        String result = "";
        if (mWechatProgramShare != null) {
            result = mWechatProgramShare.mAppPath;
        }
        return result;
    }

    public String getThumbUlr() {
        String result = "";
        if (mWechatProgramShare != null) {
            result = mWechatProgramShare.mThumbUlr;
        }
        return result;
    }

    public String getPosterUrl() {
        return mPosterUrl;
    }

    public String getPosterDesc() {
        return mPosterDesc;
    }

    public String getMpQrcode() {
        return mMpQrcode;
    }

    public ArrayList<FlockItemModel> getPosterData() {
        return mPosterData;
    }

    public String getFlockLogo() {
        return mFlockLogo;
    }

    public void setFlockLogo(String flockLogo) {
        mFlockLogo = flockLogo;
    }

    public String getFlockTitle() {
        return mFlockTitle;
    }

    public void setFlockTitle(String flockTitle) {
        mFlockTitle = flockTitle;
    }

    public String getFlockIntroduction() {
        return mFlockIntroduction;
    }

    public void setFlockIntroduction(String flockIntroduction) {
        mFlockIntroduction = flockIntroduction;
    }

    public String getFlockMediaName() {
        return mFlockMediaName;
    }

    public void setFlockMediaName(String flockMediaName) {
        mFlockMediaName = flockMediaName;
    }

    public String getShareUserType() {
        String result = "";
        if (mShareUser != null) {
            result = mShareUser.mType;
        }
        return result;
    }

    /**
     * True only when a share user exists and its type equals "user" exactly; otherwise
     * getShareUserType returns "" or another value, and neither matches.
     */
    public boolean isShareTypeUser(){
        boolean isShareTypeUser = false;
        if (mShareUser != null && "user".equals(getShareUserType())) {
            isShareTypeUser = true;
        }
        return isShareTypeUser;
    }

    public String getShareUserLogo() {
        String result = "";
        if (mShareUser != null) {
            result = mShareUser.mLogo;
        }
        return result;
    }

    public String getShareUserName() {
        String result = "";
        if (mShareUser != null) {
            result = mShareUser.mName;
        }
        return result;
    }

    /**
     * The anonymous TypeToken subclass captures the concrete type, so Gson can deserialize into
     * FlockPosterModel.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<FlockPosterModel>() {
        }.getType();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor; Android looks this field up by
     * name, so it must stay public static and be named CREATOR.
     */
    public static final Creator<FlockPosterModel> CREATOR = new Creator<FlockPosterModel>() {
        @Override
        public FlockPosterModel createFromParcel(Parcel parcel) {
            return new FlockPosterModel(parcel);
        }

        @Override
        public FlockPosterModel[] newArray(int size) {
            return new FlockPosterModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The base class's data is written first, and the Parcel constructor calls super(parcel)
        // first to read it back from the same position; any field added here must be read at the
        // same point in the constructor.
        super.writeToParcel(parcel, flags);
        parcel.writeString(mPosterShow);
        // writeParcelable stores the nested object's class name with its data, so a null share
        // block is written as null and read back as null.
        parcel.writeParcelable(mWechatProgramShare, flags);
        parcel.writeString(mPosterUrl);
        parcel.writeString(mPosterDesc);
        parcel.writeString(mMpQrcode);
        parcel.writeParcelable(mShareUser, flags);
        parcel.writeString(mFlockLogo);
        parcel.writeString(mFlockTitle);
        parcel.writeString(mFlockMediaName);
        parcel.writeString(mFlockIntroduction);
        parcel.writeTypedList(mPosterData);
    }

    protected FlockPosterModel(Parcel parcel) {
        super(parcel);
        mPosterShow = parcel.readString();
        // The nested type's class loader lets readParcelable find its CREATOR.
        mWechatProgramShare = parcel.readParcelable(WechatProgramShare.class.getClassLoader());
        mPosterUrl = parcel.readString();
        mPosterDesc = parcel.readString();
        mMpQrcode = parcel.readString();
        mShareUser = parcel.readParcelable(ShareUesrInfo.class.getClassLoader());
        mFlockLogo = parcel.readString();
        mFlockTitle = parcel.readString();
        mFlockMediaName = parcel.readString();
        mFlockIntroduction = parcel.readString();
        // Reads with FlockItemModel.CREATOR, matching the writeTypedList call that ends
        // writeToParcel.
        mPosterData = parcel.createTypedArrayList(FlockItemModel.CREATOR);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Share block nested in the response; its three strings are read only through the outer
     * getters.
     */
    private static class WechatProgramShare extends BasicProObject {
        @SerializedName("mp_app_id")
        private String mAppId;
        @SerializedName("mp_app_path")
        private String mAppPath;
        @SerializedName("mp_share_thumb_url")
        private String mThumbUlr;

        @Override
        public Type getGsonType() {
            return new TypeToken<WechatProgramShare>() {
            }.getType();
        }

        public static final Creator<WechatProgramShare> CREATOR = new Creator<WechatProgramShare>() {
            @Override
            public WechatProgramShare createFromParcel(Parcel parcel) {
                return new WechatProgramShare(parcel);
            }

            @Override
            public WechatProgramShare[] newArray(int size) {
                return new WechatProgramShare[size];
            }
        };

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeString(mAppId);
            parcel.writeString(mAppPath);
            parcel.writeString(mThumbUlr);
        }

        protected WechatProgramShare(Parcel parcel) {
            super(parcel);
            mAppId = parcel.readString();
            mAppPath = parcel.readString();
            mThumbUlr = parcel.readString();
        }

        public int describeContents() {
            return 0;
        }
    }

    /**
     * Sharing user nested in the response; type, logo and name are read only through the outer
     * getters.
     */
    private static class ShareUesrInfo extends BasicProObject {
        @SerializedName("type")
        private String mType;
        @SerializedName("logo")
        private String mLogo;
        @SerializedName("name")
        private String mName;

        @Override
        public Type getGsonType() {
            return new TypeToken<ShareUesrInfo>() {
            }.getType();
        }

        public static final Creator<ShareUesrInfo> CREATOR = new Creator<ShareUesrInfo>() {
            @Override
            public ShareUesrInfo createFromParcel(Parcel parcel) {
                return new ShareUesrInfo(parcel);
            }

            @Override
            public ShareUesrInfo[] newArray(int size) {
                return new ShareUesrInfo[size];
            }
        };

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeString(mType);
            parcel.writeString(mLogo);
            parcel.writeString(mName);
        }

        protected ShareUesrInfo(Parcel parcel) {
            super(parcel);
            mType = parcel.readString();
            mLogo = parcel.readString();
            mName = parcel.readString();
        }

        public int describeContents() {
            return 0;
        }
    }
}
