/*
 * Holds the share-menu settings for a browser page: a show flag, two icon URLs, a render flag and
 * a nested stats model. Gson fills these from the @SerializedName keys, and the object travels
 * between Android components as a Parcelable. isShareEnable and isNeedRenderButton turn the string
 * flags into booleans. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, after the superclass's own data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BrowserShareMenuModel extends BasicProObject{

    @SerializedName("show_share_menu")
    private String mShowShareMenu; //是否展示分享菜单（"y"则显示）
    @SerializedName("share_icon")
    private String mShareIconUrl; //分享按钮icon地址
    @SerializedName("share_immersion_icon")
    private String mShareImmersionIcon;
    @SerializedName("need_render")
    private String mNeedRender;  // y 或空则需要渲染
    @SerializedName("baidu_stat")
    private BrowserShareBaiduStatModel mBaiduStatModel; //百度统计模型
    /**
     * Gives Gson the concrete type to build; the anonymous TypeToken subclass captures
     * BrowserShareMenuModel, not the base class.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<BrowserShareMenuModel>() {
        }.getType();
    }

    public BrowserShareMenuModel(){
    }

    public String getShowShareMenu() {
        return mShowShareMenu;
    }

    public void setShowShareMenu(String showShareMenu) {
        this.mShowShareMenu = showShareMenu;
    }

    public String getShareIconUrl() {
        return mShareIconUrl;
    }

    public void setShareIconUrl(String shareIconUrl) {
        this.mShareIconUrl = shareIconUrl;
    }

    public String getNeedRender() {
        return mNeedRender;
    }

    public void setNeedRender(String needRender) {
        this.mNeedRender = needRender;
    }

    public BrowserShareBaiduStatModel getBaiduStatModel() {
        return mBaiduStatModel;
    }

    public void setBaiduStatModel(BrowserShareBaiduStatModel baiduStatModel) {
        this.mBaiduStatModel = baiduStatModel;
    }

    public String getShareImmersionIcon() {
        return mShareImmersionIcon;
    }

    public void setShareImmersionIcon(String shareImmersionIcon) {
        this.mShareImmersionIcon = shareImmersionIcon;
    }



    //是否展示分享
    public boolean isShareEnable(){
        // The check ignores case, so "y" or "Y" gives true, while "yes", empty or null give false;
        // the isEmpty test runs first, so toLowerCase is never called on null.
        return !TextUtils.isEmpty(mShowShareMenu) && "y".equals(mShowShareMenu.toLowerCase());
    }

    //是否需要判断分享按钮显示
    public boolean isNeedRenderButton(){
        // Returns true when need_render is null or empty. Otherwise it returns true only if
        // show_share_menu is non-empty and need_render equals "y" ignoring case. For example,
        // need_render "Y" with show_share_menu "n" gives true, and need_render "n" gives false.
        // Short-circuiting means toLowerCase only ever runs on a non-empty need_render.
        return (TextUtils.isEmpty(mNeedRender)) ||(!TextUtils.isEmpty(mShowShareMenu) && "y".equals(mNeedRender.toLowerCase()));
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data goes first, and the Parcel constructor reads back in this same
        // order, so a new field must be added at the same position in both.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mShowShareMenu);
        dest.writeString(this.mShareIconUrl);
        dest.writeString(this.mShareImmersionIcon);
        dest.writeString(this.mNeedRender);
        dest.writeParcelable(this.mBaiduStatModel, flags);
    }

    protected BrowserShareMenuModel(Parcel in) {
        super(in);
        this.mShowShareMenu = in.readString();
        this.mShareIconUrl = in.readString();
        this.mShareImmersionIcon = in.readString();
        this.mNeedRender = in.readString();
        // The BrowserShareBaiduStatModel class loader lets readParcelable find the nested type; a
        // null stats model written by writeParcelable reads back as null.
        this.mBaiduStatModel = in.readParcelable(BrowserShareBaiduStatModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR to rebuild instances from a Parcel; it hands
     * the Parcel to the protected constructor.
     */
    public static final Creator<BrowserShareMenuModel> CREATOR = new Creator<BrowserShareMenuModel>() {
        @Override
        public BrowserShareMenuModel createFromParcel(Parcel source) {
            return new BrowserShareMenuModel(source);
        }

        @Override
        public BrowserShareMenuModel[] newArray(int size) {
            return new BrowserShareMenuModel[size];
        }
    };
}
