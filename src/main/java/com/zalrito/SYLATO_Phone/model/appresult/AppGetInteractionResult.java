/*
 * Collects six server-supplied lists: shake entries, timed ads, share-panel ads, function-icon
 * ads, slide ads and brand-logo items. Gson maps them from JSON via @SerializedName, and the class
 * is passed around as a Parcelable. Each list is parceled as a presence byte, either 0x01 followed
 * by the list or 0x00 for null. The lists go in one fixed order, which the Parcel constructor
 * reads back in exactly the same sequence after the base class's fields. Reordering, adding or
 * removing a list therefore needs matching edits in both writeToParcel and the constructor.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleShareAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PersonalIconAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShakeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TimeAdModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AppGetInteractionResult extends AppBasicProResult {

    private static final long serialVersionUID = -2610439813487963392L;

    /**
     * Rebuilds instances from a Parcel through the constructor below, and newArray lets the
     * framework create typed arrays.
     */
    public static Parcelable.Creator<AppGetInteractionResult> CREATOR = new Parcelable.Creator<AppGetInteractionResult>() {

        @Override
        public AppGetInteractionResult createFromParcel(Parcel source) {

            return new AppGetInteractionResult(source);
        }

        @Override
        public AppGetInteractionResult[] newArray(int size) {

            return new AppGetInteractionResult[size];
        }
    };

    @SerializedName("shake_list")
    private List<ShakeInfoModel> shake_list;

    @SerializedName("timed_ad_list")
    private List<TimeAdModel> timed_ad_list;

    @SerializedName("share_panel_ad_list")
    private List<ArticleShareAdInfoModel> mShareAdList;

    @SerializedName("function_icon_ad_list")
    private List<PersonalIconAdModel> mIconAdList;

    @SerializedName("slide_ad_list")
    private List<SlideAdModel> mSlideAdList;

    @SerializedName("brand_logo_ad")
    private List<RecommendItemModel> mLogoAdList;

    public AppGetInteractionResult(){}

    public AppGetInteractionResult(Parcel in) {
        // Base-class fields come first in the parcel, so super must consume them before the
        // presence bytes below are read.
        super(in);
        // A byte of 0x01 means the list was non-null when written, and anything else restores
        // null. This keeps null and empty apart, since an empty list is written as 0x01 plus zero
        // elements.
        if (in.readByte() == 0x01) {
            shake_list = new ArrayList<ShakeInfoModel>();
            // readList appends into a fresh ArrayList, so any List type set before parceling comes
            // back as an ArrayList; the class loader lets the framework find the element class.
            in.readList(shake_list, ShakeInfoModel.class.getClassLoader());
        } else {
            shake_list = null;
        }
        if (in.readByte() == 0x01) {
            timed_ad_list = new ArrayList<TimeAdModel>();
            in.readList(timed_ad_list, TimeAdModel.class.getClassLoader());
        } else {
            timed_ad_list = null;
        }
        if (in.readByte() == 0x01) {
            mShareAdList = new ArrayList<ArticleShareAdInfoModel>();
            in.readList(mShareAdList, ArticleShareAdInfoModel.class.getClassLoader());
        } else {
            mShareAdList = null;
        }

        if (in.readByte() == 0x01) {
            mIconAdList = new ArrayList<PersonalIconAdModel>();
            in.readList(mIconAdList, PersonalIconAdModel.class.getClassLoader());
        } else {
            mIconAdList = null;
        }

        if (in.readByte() == 0x01) {
            mSlideAdList = new ArrayList<>();
            in.readList(mSlideAdList, SlideAdModel.class.getClassLoader());
        } else {
            mSlideAdList = null;
        }

        if (in.readByte() == 0x01) {
            mLogoAdList = new ArrayList<>();
            in.readList(mLogoAdList, RecommendItemModel.class.getClassLoader());
        } else {
            mLogoAdList = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This call must stay first so the base-class fields precede this class's data, matching
        // the Parcel constructor.
        super.writeToParcel(dest, flags);
        // Each list emits its presence byte even when null, so the reader always sees six flags in
        // the order shake, timed, share panel, icon, slide, logo.
        if (shake_list == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(shake_list);
        }
        if (timed_ad_list == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(timed_ad_list);
        }
        if (mShareAdList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(mShareAdList);
        }

        if (mIconAdList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(mIconAdList);
        }

        if (mSlideAdList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(mSlideAdList);
        }
        if (mLogoAdList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(mLogoAdList);
        }
    }

    @Override
    public Type getGsonType() {
        // Gives Gson the exact type of this class to deserialize into.
        return new TypeToken<AppGetInteractionResult>() {
        }.getType();
    }

    public List<PersonalIconAdModel> getIconAdList() {

        return mIconAdList;
    }

    public void setIconAdList(List<PersonalIconAdModel> iconAdList) {

        mIconAdList = iconAdList;
    }

    public List<ShakeInfoModel> getShake_list() {

        return shake_list;
    }

    public void setShake_list(List<ShakeInfoModel> shake_list) {

        this.shake_list = shake_list;
    }

    public List<TimeAdModel> getTimed_ad_list() {
        return timed_ad_list;
    }

    public void setTimed_ad_list(List<TimeAdModel> timed_ad_list) {
        this.timed_ad_list = timed_ad_list;
    }

    public List<ArticleShareAdInfoModel> getShareAdList() {
        return mShareAdList;
    }

    public void setShareAdList(List<ArticleShareAdInfoModel> shareAdList) {
        this.mShareAdList = shareAdList;
    }

    public List<SlideAdModel> getSlideAdList() {
        return mSlideAdList;
    }

    public void setSlideAdList(List<SlideAdModel> slideAdList) {
        this.mSlideAdList = slideAdList;
    }

    public List<RecommendItemModel> getLogoAdList() {
        return mLogoAdList;
    }

    public void setLogoAdList(List<RecommendItemModel> logoAdList) {
        this.mLogoAdList = logoAdList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass is compared, a subclass instance never equals an
        // AppGetInteractionResult, even with identical lists.
        if (o == null || getClass() != o.getClass()) return false;

        AppGetInteractionResult that = (AppGetInteractionResult) o;
        // java.util.Objects exists only from API 19, so on older devices two distinct instances
        // are always unequal. The this == o check above still returns true for the same instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only the six lists are compared, each null-safely, and base-class fields play no
            // part: results with different base data but equal lists count as equal.
            return Objects.equals(shake_list, that.shake_list) &&
                    Objects.equals(timed_ad_list, that.timed_ad_list) &&
                    Objects.equals(mShareAdList, that.mShareAdList) &&
                    Objects.equals(mIconAdList, that.mIconAdList) &&
                    Objects.equals(mSlideAdList, that.mSlideAdList) &&
                    Objects.equals(mLogoAdList, that.mLogoAdList);
        } else {
            return false;
        }
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents bitmask is 0.
        return 0;
    }
}
