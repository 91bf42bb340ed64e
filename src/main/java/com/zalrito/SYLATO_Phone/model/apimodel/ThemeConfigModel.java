/*
 * Gathers the whole UI theme: backgrounds and font colours for the top bar, bottom bar and block
 * tabs, each toolbar and bottom navigation button, standalone icons, a large banner and the search
 * bar. Each member is a nested model that Gson fills from the key in its annotation, and a key
 * missing from the JSON leaves that member null, so a caller must expect null from any getter.
 * Getters return the stored nested objects themselves, so changing one changes this config.
 * Parcelling writes the 32 nested models one by one after the base state, and the Parcel
 * constructor reads them back in identical order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Extends BasicProObject, whose own parcel state comes before every field below, both when writing
 * and when reading.
 */
public class ThemeConfigModel  extends BasicProObject{
    /**
     * Same TabThemeModel type as mBottomThemeModel and mLargeBannerModel; all three are
     * unparcelled with TabThemeModel's class loader.
     */
    @SerializedName("top_banner")
    private TabThemeModel mTopThemeModel;//顶部栏背景属性
    @SerializedName("top_tab")
    private FontColorModel mTopFontModel;//顶部栏字体通用属性
    @SerializedName("top_tab_selected")
    private FontColorModel mTopFontSelectedModel;//顶部栏字体选择中属性
    @SerializedName("search_btn")
    private ThemeButtonModel mSearchModel;//顶部栏按钮:搜索按钮
    @SerializedName("back_btn")
    private ThemeButtonModel mBackModel;//顶部栏按钮:返回按钮
    @SerializedName("more_btn")
    private ThemeButtonModel mMoreModel;//顶部栏按钮:更多按钮

    @SerializedName("add_btn")
    private ThemeButtonModel mAddModel;//顶部栏按钮:新增频道按钮
    @SerializedName("menu_state_button")
    private ThemeButtonModel mMenuStateModel;//顶部栏按钮:菜单栏最小化按钮
    @SerializedName("close_btn")
    private ThemeButtonModel mCloseModel;//顶部栏按钮:菜单栏关闭按钮

    @SerializedName("add_friend_btn")
    private ThemeButtonModel mAddFriendModel;//顶部栏按钮:加好友按钮
    /**
     * Keyed setting_btn and reached through getSettingModel and setSettingModel.
     */
    @SerializedName("setting_btn")
    private ThemeButtonModel mSettingModel;//顶部栏按钮:设置按钮
    @SerializedName("refresh_btn")
    private ThemeButtonModel mRefreshModel;//顶部栏按钮:刷新按钮
    @SerializedName("share_btn")
    private ThemeButtonModel mShareModel;//顶部栏按钮:分享按钮

    @SerializedName("bottom_banner")
    private TabThemeModel mBottomThemeModel;//底部栏背景属性
    @SerializedName("bottom_tab")
    private FontColorModel mBottomFontModel;//底部栏字体通用属性
    @SerializedName("bottom_tab_selected")
    private FontColorModel mBottomFontSelectedModel;//底部栏字体选择中属性
    @SerializedName("block_tab")
    private FontColorModel mBlockFontModel;//板块栏字体通用属性
    @SerializedName("block_tab_selected")
    private FontColorModel mBlockFontSelectedModel;//板块栏字体选择中属性
    @SerializedName("information_tab_btn")
    private ThemeButtonModel mInfo;//底部导航栏:资讯模块按钮
    @SerializedName("video_tab_btn")
    private ThemeButtonModel mVideo;//底部导航栏:视频模块按钮
    @SerializedName("local_tab_btn")
    private ThemeButtonModel mLocal;//底部导航栏:本地模块按钮
    @SerializedName("discussion_tab_btn")
    private ThemeButtonModel mDiscuss;//底部导航栏:列表评论模块按钮
    /**
     * Keyed my_tab_btn and reached through getSetting and setSetting, a separate object from
     * mSettingModel even though both are ThemeButtonModel.
     */
    @SerializedName("my_tab_btn")
    private ThemeButtonModel mSetting;//底部导航栏:我的模块按钮

    //无tab情况ICON
    @SerializedName("message_icon")
    private ThemeButtonModel mMessageModel;//消息中心icon
    @SerializedName("fav_icon")
    private ThemeButtonModel mFavModel;//收藏icon
    @SerializedName("offline_icon")
    private ThemeButtonModel mOfflineModel;//离线包icon
    @SerializedName("night_icon")
    private ThemeButtonModel mNightModel;//夜间模式icon

    /**
     * Unparcelled with TabThemeModel's loader like the top and bottom banners; its slot comes
     * after the night icon and before the local icon.
     */
    @SerializedName("top_large_banner")
    private TabThemeModel mLargeBannerModel;//主题大banner

    /**
     * Separate from mLocal: this field reads the local_btn key, while mLocal reads local_tab_btn.
     */
    @SerializedName("local_btn")
    private ThemeButtonModel mLocalIconModel;//本地频道圆形icon
    @SerializedName("search_scan_btn")
    private ThemeButtonModel mScanIconModel;//扫码icon

    /**
     * Unlike the button and banner members, this one groups several colour and alpha strings for
     * the search bar in one object.
     */
    @SerializedName("search_bar")
    private ThemeSearchBarModel mSearchBarModel;//搜索栏属性



    /**
     * This class has a getter for it but no setter, so it is assigned only by Gson or by the
     * Parcel constructor.
     */
    @SerializedName("discover_tab_btn")
    private ThemeButtonModel mDiscover;//底部导航栏:发现模块按钮


    public ThemeConfigModel() {
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures ThemeConfigModel itself; a new token is made
        // on each call.
        return new TypeToken<ThemeConfigModel>() {
        }.getType();
    }

    /**
     * Returns the stored instance itself, or null when top_banner was absent from the JSON; the
     * same holds for every getter below.
     */
    public TabThemeModel getTopBanner() {
        return mTopThemeModel;
    }

    public void setTopBanner(TabThemeModel topBanner) {
        mTopThemeModel = topBanner;
    }

    public FontColorModel getTopTab() {
        return mTopFontModel;
    }

    public void setTopTab(FontColorModel topTab) {
        mTopFontModel = topTab;
    }

    public FontColorModel getTopTabSelected() {
        return mTopFontSelectedModel;
    }

    public void setTopTabSelected(FontColorModel topTabSelected) {
        mTopFontSelectedModel = topTabSelected;
    }

    public ThemeButtonModel getSearchModel() {
        return mSearchModel;
    }

    public void setSearchModel(ThemeButtonModel searchModel) {
        mSearchModel = searchModel;
    }

    public ThemeButtonModel getBackModel() {
        return mBackModel;
    }

    public void setBackModel(ThemeButtonModel backModel) {
        mBackModel = backModel;
    }

    public ThemeButtonModel getMoreModel() {
        return mMoreModel;
    }

    public void setMoreModel(ThemeButtonModel moreModel) {
        mMoreModel = moreModel;
    }

    /**
     * Sits among the button accessors but pairs with setBottomBanner further down.
     */
    public TabThemeModel getBottomBanner() {
        return mBottomThemeModel;
    }

    public ThemeButtonModel getAddModel() {
        return mAddModel;
    }

    public void setAddModel(ThemeButtonModel addModel) {
        mAddModel = addModel;
    }

    public ThemeButtonModel getMenuStateModel() {
        return mMenuStateModel;
    }

    public void setMenuStateModel(ThemeButtonModel menuStateModel) {
        mMenuStateModel = menuStateModel;
    }

    public ThemeButtonModel getCloseModel() {
        return mCloseModel;
    }

    public void setCloseModel(ThemeButtonModel closeModel) {
        mCloseModel = closeModel;
    }

    public ThemeButtonModel getAddFriendModel() {
        return mAddFriendModel;
    }

    public void setAddFriendModel(ThemeButtonModel addFriendModel) {
        mAddFriendModel = addFriendModel;
    }

    public ThemeButtonModel getSettingModel() {
        return mSettingModel;
    }

    public void setSettingModel(ThemeButtonModel settingModel) {
        mSettingModel = settingModel;
    }

    public ThemeButtonModel getRefreshModel() {
        return mRefreshModel;
    }

    public void setRefreshModel(ThemeButtonModel refreshModel) {
        mRefreshModel = refreshModel;
    }

    public ThemeButtonModel getShareModel() {
        return mShareModel;
    }

    public void setShareModel(ThemeButtonModel shareModel) {
        mShareModel = shareModel;
    }

    public void setBottomBanner(TabThemeModel bottomBanner) {
        mBottomThemeModel = bottomBanner;
    }

    public FontColorModel getBottomTab() {
        return mBottomFontModel;
    }

    public void setBottomTab(FontColorModel bottomTab) {
        mBottomFontModel = bottomTab;
    }

    public FontColorModel getBottomTabSelected() {
        return mBottomFontSelectedModel;
    }

    public void setBottomTabSelected(FontColorModel bottomTabSelected) {
        mBottomFontSelectedModel = bottomTabSelected;
    }

    /**
     * Block tab font accessors use the Model-suffixed names, unlike the top and bottom tab font
     * accessors, though all of them return FontColorModel.
     */
    public FontColorModel getBlockFontModel() {
        return mBlockFontModel;
    }

    public void setBlockFontModel(FontColorModel blockFontModel) {
        mBlockFontModel = blockFontModel;
    }

    public FontColorModel getBlockFontSelectedModel() {
        return mBlockFontSelectedModel;
    }

    public void setBlockFontSelectedModel(FontColorModel blockFontSelectedModel) {
        mBlockFontSelectedModel = blockFontSelectedModel;
    }

    public ThemeButtonModel getInfo() {
        return mInfo;
    }

    public void setInfo(ThemeButtonModel info) {
        mInfo = info;
    }

    public ThemeButtonModel getVideo() {
        return mVideo;
    }

    public void setVideo(ThemeButtonModel video) {
        mVideo = video;
    }

    public ThemeButtonModel getLocal() {
        return mLocal;
    }

    public void setLocal(ThemeButtonModel local) {
        mLocal = local;
    }

    public ThemeButtonModel getDiscuss() {
        return mDiscuss;
    }

    public void setDiscuss(ThemeButtonModel discuss) {
        mDiscuss = discuss;
    }

    public ThemeButtonModel getSetting() {
        return mSetting;
    }

    public void setSetting(ThemeButtonModel setting) {
        mSetting = setting;
    }

    public ThemeButtonModel getMessageModel() {
        return mMessageModel;
    }

    public void setMessageModel(ThemeButtonModel messageModel) {
        mMessageModel = messageModel;
    }

    public ThemeButtonModel getFavModel() {
        return mFavModel;
    }

    public void setFavModel(ThemeButtonModel favModel) {
        mFavModel = favModel;
    }

    public ThemeButtonModel getOfflineModel() {
        return mOfflineModel;
    }

    public void setOfflineModel(ThemeButtonModel offlineModel) {
        mOfflineModel = offlineModel;
    }

    public ThemeButtonModel getNightModel() {
        return mNightModel;
    }

    public void setNightModel(ThemeButtonModel nightModel) {
        mNightModel = nightModel;
    }

    public TabThemeModel getLargeBannerModel() {
        return mLargeBannerModel;
    }

    public void setLargeBannerModel(TabThemeModel largeBannerModel) {
        mLargeBannerModel = largeBannerModel;
    }

    public ThemeButtonModel getLocalIconModel() {
        return mLocalIconModel;
    }

    public void setLocalIconModel(ThemeButtonModel localIconModel) {
        mLocalIconModel = localIconModel;
    }

    public ThemeButtonModel getScanIconModel() {
        return mScanIconModel;
    }

    public void setScanIconModel(ThemeButtonModel scanIconModel) {
        mScanIconModel = scanIconModel;
    }

    public ThemeSearchBarModel getSearchBarModel() {
        return mSearchBarModel;
    }

    public void setSearchBarModel(ThemeSearchBarModel searchBarModel) {
        mSearchBarModel = searchBarModel;
    }

    /**
     * Read-only here, yet the returned button model is the live stored object, so a caller can
     * still change its colour or icons through its own setters.
     */
    public ThemeButtonModel getDiscover() {
        return mDiscover;
    }

    /**
     * Returns 0, declaring that this parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base state must go first because the Parcel constructor calls super(in) before it
        // reads any field.
        super.writeToParcel(dest, flags);
        // Each writeParcelable records the concrete class name and then its content, or a null
        // marker when the field is null, so absent theme parts come back as null.
        dest.writeParcelable(this.mTopThemeModel, flags);
        dest.writeParcelable(this.mTopFontModel, flags);
        dest.writeParcelable(this.mTopFontSelectedModel, flags);
        // Example: if mSearchModel and mBackModel swapped places here but not in the constructor,
        // both slots would still read as ThemeButtonModel, so nothing fails, yet the search and
        // back icons would trade places.
        dest.writeParcelable(this.mSearchModel, flags);
        dest.writeParcelable(this.mBackModel, flags);
        dest.writeParcelable(this.mMoreModel, flags);
        dest.writeParcelable(this.mAddModel, flags);
        dest.writeParcelable(this.mMenuStateModel, flags);
        dest.writeParcelable(this.mCloseModel, flags);
        dest.writeParcelable(this.mAddFriendModel, flags);
        dest.writeParcelable(this.mSettingModel, flags);
        dest.writeParcelable(this.mRefreshModel, flags);
        dest.writeParcelable(this.mShareModel, flags);
        dest.writeParcelable(this.mBottomThemeModel, flags);
        dest.writeParcelable(this.mBottomFontModel, flags);
        dest.writeParcelable(this.mBottomFontSelectedModel, flags);
        dest.writeParcelable(this.mBlockFontModel, flags);
        dest.writeParcelable(this.mBlockFontSelectedModel, flags);
        dest.writeParcelable(this.mInfo, flags);
        dest.writeParcelable(this.mVideo, flags);
        dest.writeParcelable(this.mLocal, flags);
        dest.writeParcelable(this.mDiscuss, flags);
        dest.writeParcelable(this.mSetting, flags);
        dest.writeParcelable(this.mMessageModel, flags);
        dest.writeParcelable(this.mFavModel, flags);
        dest.writeParcelable(this.mOfflineModel, flags);
        dest.writeParcelable(this.mNightModel, flags);
        dest.writeParcelable(this.mLargeBannerModel, flags);
        dest.writeParcelable(this.mLocalIconModel, flags);
        dest.writeParcelable(this.mScanIconModel, flags);
        dest.writeParcelable(this.mSearchBarModel, flags);
        // New members go after this line and after the matching last read, so the earlier slots
        // keep their positions.
        dest.writeParcelable(this.mDiscover, flags);
    }

    /**
     * Reads in exactly the order writeParcelable used, with 32 reads matching the 32 writes one
     * for one; super(in) must run first to consume the base state.
     */
    protected ThemeConfigModel(Parcel in) {
        super(in);
        // The class loader only helps find the Creator for the class name stored in the slot; it
        // does not check that the stored class fits the field.
        this.mTopThemeModel = in.readParcelable(TabThemeModel.class.getClassLoader());
        this.mTopFontModel = in.readParcelable(FontColorModel.class.getClassLoader());
        this.mTopFontSelectedModel = in.readParcelable(FontColorModel.class.getClassLoader());
        this.mSearchModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mBackModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mMoreModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mAddModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mMenuStateModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mCloseModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mAddFriendModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mSettingModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mRefreshModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mShareModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mBottomThemeModel = in.readParcelable(TabThemeModel.class.getClassLoader());
        this.mBottomFontModel = in.readParcelable(FontColorModel.class.getClassLoader());
        this.mBottomFontSelectedModel = in.readParcelable(FontColorModel.class.getClassLoader());
        this.mBlockFontModel = in.readParcelable(FontColorModel.class.getClassLoader());
        this.mBlockFontSelectedModel = in.readParcelable(FontColorModel.class.getClassLoader());
        this.mInfo = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mVideo = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mLocal = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mDiscuss = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mSetting = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mMessageModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mFavModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mOfflineModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mNightModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mLargeBannerModel = in.readParcelable(TabThemeModel.class.getClassLoader());
        this.mLocalIconModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mScanIconModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        // This is the only slot read with ThemeSearchBarModel's loader; changing that field's type
        // means changing both this line and its write.
        this.mSearchBarModel = in.readParcelable(ThemeSearchBarModel.class.getClassLoader());
        // Any member added to the class but not listed both here and in writeToParcel is lost when
        // the object crosses a parcel.
        this.mDiscover = in.readParcelable(ThemeButtonModel.class.getClassLoader());
    }

    /**
     * Android finds this field by the exact name CREATOR when unparcelling; newArray only
     * allocates, leaving each element null.
     */
    public static final Parcelable.Creator<ThemeConfigModel> CREATOR = new Parcelable.Creator<ThemeConfigModel>() {
        @Override
        public ThemeConfigModel createFromParcel(Parcel source) {
            return new ThemeConfigModel(source);
        }

        @Override
        public ThemeConfigModel[] newArray(int size) {
            return new ThemeConfigModel[size];
        }
    };
}
