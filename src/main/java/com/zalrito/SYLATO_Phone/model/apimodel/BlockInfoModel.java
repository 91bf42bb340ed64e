/*
 * Holds the settings of one content block: titles, keys, image and API addresses, a nested diy
 * model, a link model, an expansion model and many string flags. Values come from
 * fillWithJSONObject, from Gson through the SerializedName keys and getGsonType, or from a Parcel.
 * The is* helpers turn the raw flag strings into booleans, each with its own accepted value and
 * its own rule for null. writeToParcel and the protected Parcel constructor share one fixed field
 * order that must stay in step.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 区块信息Model
 */
public class BlockInfoModel extends BasicProObject {

    private static final long serialVersionUID = 1;

    /**
     * The only int field; fillWithJSONObject falls back to 0 when the key is missing, and it
     * travels in the parcel as an int between block_title and diy.
     */
    private int hidden_time;
    private String title;
    private String stitle;
    private String skey;
    private String pic;

    private String large_pic;
    private String refresh_type;

    private String detail_pic;
    private String detail_content;
    private String pk;
    private String api_url;
    private String block_title;
    /**
     * Nested model filled in place from the "diy" JSON object, so it has to exist before
     * fillWithJSONObject meets that key; the no-arg constructor creates it.
     */
    private IpadConfigDiyModel diy;

    /**
     * The flag fields below keep the raw server strings, and code reads them through the boolean
     * helpers, which compare against "Y", "1" or a suffix, so a changed server value changes the
     * helper result without raising any error.
     */
    private String need_userinfo;
    private String disable_like;
    private String template_group;
    private String can_addtodesk;
    private String hide_original_text_btn;
    private String desktop_color_number;
    private String block_color;
    private String layout_style;
    private String article_list_type;

    /**
     * Creating diy here lets fillWithJSONObject fill the nested object without a null check on
     * diy.
     */
    public BlockInfoModel() {
        diy = new IpadConfigDiyModel();
    }

    /**
     * Leaves all fields at their Java defaults, diy included, so diy stays null until setDiy or a
     * parcel supplies it.
     */
    public BlockInfoModel(int i) {
    }

    public final String getArticle_list_type() {
        return article_list_type;
    }
    public final void setArticle_list_type(String article_list_type) {
        this.article_list_type = article_list_type;
    }

    private String use_original_icon;

    public String getLayout_style() {
        return layout_style;
    }

    public void setLayout_style(String layout_style) {
        this.layout_style = layout_style;
    }

    /**
     * Alias pair for layout_style; both getters and both setters touch the same field.
     */
    public String getLayoutStyle() {
        return layout_style;
    }

    public void setLayoutStyle(String layout_style) {
        this.layout_style = layout_style;
    }

    /**
     * True only for the exact string "1"; null, empty or any other value gives false.
     */
    public boolean isHideFeatureTitle() {
        return "1".equals(layout_style);
    }

    public String getCan_addtodesk() {
        return can_addtodesk;
    }

    public void setCan_addtodesk(String can_addtodesk) {
        this.can_addtodesk = can_addtodesk;
    }

    /**
     * A null value counts as allowed, but fillWithJSONObject stores an empty string for a missing
     * key, so after a fill without can_addtodesk this returns false; only "Y" or a never-set null
     * returns true.
     */
    public boolean isCanAddtodesk() {
        return can_addtodesk == null || "Y".equals(can_addtodesk);
    }

    public String getTemplate_group() {
        return template_group;
    }

    public void setTemplate_group(String template_group) {
        this.template_group = template_group;
    }

    /**
     * True for any non-null value not ending in "NO": "YES" and "1" give true, "NO" gives false,
     * and the empty string that fillWithJSONObject stores for a missing key also gives true, since
     * it does not end in "NO".
     */
    public boolean isNeedUserInfo() {
        return need_userinfo != null && !need_userinfo.endsWith("NO");
    }

    /**
     * True only for the exact string "Y"; null and "N" give false.
     */
    public boolean isDisableLike() {
        return disable_like != null && "Y".equals(disable_like);
    }

    public String getDisable_like() {
        return disable_like;
    }

    public void setDisable_like(String disable_like) {
        this.disable_like = disable_like;
    }

    public String getNeed_userinfo() {
        return need_userinfo;
    }

    public void setNeed_userinfo(String need_userinfo) {
        this.need_userinfo = need_userinfo;
    }

    public int getHidden_time() {
        return hidden_time;
    }

    public void setHidden_time(int hidden_time) {
        this.hidden_time = hidden_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStitle() {
        return stitle;
    }

    public void setStitle(String stitle) {
        this.stitle = stitle;
    }

    public String getSkey() {
        return skey;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public String getPic() {
        return pic;
    }

    public String getLarge_pic() {
        return large_pic;
    }

    public void setLarge_pic(String large_pic) {
        this.large_pic = large_pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getRefresh_type() {
        return refresh_type;
    }

    public void setRefresh_type(String refresh_type) {
        this.refresh_type = refresh_type;
    }

    public String getDetail_pic() {
        return detail_pic;
    }

    public void setDetail_pic(String detail_pic) {
        this.detail_pic = detail_pic;
    }

    public String getDetail_content() {
        return detail_content;
    }

    public void setDetail_content(String detail_content) {
        this.detail_content = detail_content;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getApi_url() {
        return api_url;
    }

    public void setApi_url(String api_url) {
        this.api_url = api_url;
    }

    public IpadConfigDiyModel getDiy() {
        return diy;
    }

    public void setDiy(IpadConfigDiyModel diy) {
        this.diy = diy;
    }

    public String getBlock_title() {
        return block_title;
    }

    public void setBlock_title(String block_title) {
        this.block_title = block_title;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    private String data_type;

    public String getHide_original_text_btn() {
        return hide_original_text_btn;
    }

    public void setHide_original_text_btn(String hide_original_text_btn) {
        this.hide_original_text_btn = hide_original_text_btn;
    }

    public String getDesktop_color_number() {
        return desktop_color_number;
    }

    public void setDesktop_color_number(String desktop_color_number) {
        this.desktop_color_number = desktop_color_number;
    }

    public String getBlock_color() {
        return block_color;
    }

    public void setBlock_color(String block_color) {
        this.block_color = block_color;
    }

    /**
     * Only "Y" reads as true; null, empty, "N" or any other text reads as false.
     */
    public boolean isUse_original_icon() {
        if (TextUtils.isEmpty(use_original_icon)) {
            return false;
        }
        if ("Y".equals(use_original_icon)) {
            return true;
        }
        return false;
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass records BlockInfoModel as the Type for Gson to build.
        return new TypeToken<BlockInfoModel>() {
        }.getType();
    }

    /**
     * Stores the flag in the same "Y"/"N" form the JSON uses, so isUse_original_icon returns the
     * boolean that was set.
     */
    public void setUse_original_icon(boolean use_original_icon) {
        if (use_original_icon) {
            this.use_original_icon = "Y";
        } else {
            this.use_original_icon = "N";
        }
    }

    /**
     * Overwrites fields from the JSON object. Keys read with a StoragePaths.UNUSED_DIR fallback
     * get that value when missing, while keys read through one-argument optString get an empty
     * string. linkInfo and c_comefrom are not touched here, and diy and the expansion model change
     * only when their keys hold objects.
     */
    public void fillWithJSONObject(JSONObject json) {
        // A null object leaves the model unchanged.
        if (json == null) {
            return;
        }
        hidden_time = json.optInt("hidden_time", 0);
        title = json.optString("title", StoragePaths.UNUSED_DIR);
        stitle = json.optString("stitle", StoragePaths.UNUSED_DIR);
        skey = json.optString("skey", StoragePaths.UNUSED_DIR);
        pic = json.optString("pic", StoragePaths.UNUSED_DIR);
        large_pic = json.optString("large_pic", StoragePaths.UNUSED_DIR);
        refresh_type = json.optString("refresh_type", StoragePaths.UNUSED_DIR);
        detail_pic = json.optString("detail_pic", StoragePaths.UNUSED_DIR);
        detail_content = json.optString("detail_content", StoragePaths.UNUSED_DIR);
        pk = json.optString("pk", StoragePaths.UNUSED_DIR);
        api_url = json.optString("api_url", StoragePaths.UNUSED_DIR);
        block_title = json.optString("block_title", StoragePaths.UNUSED_DIR);
        data_type = json.optString("data_type", StoragePaths.UNUSED_DIR);
        hide_original_text_btn = json.optString("hide_original_text_btn", StoragePaths.UNUSED_DIR);
        // optJSONObject gives null when the key is missing or not an object, and in that case diy
        // keeps its earlier contents.
        JSONObject jo = json.optJSONObject("diy");
        if (jo != null) {
            diy.fillWithJSONObject(jo);
        }

        // From here on most keys use one-argument optString, so a missing key becomes an empty
        // string rather than the fallback used above; this matters to the is* helpers that treat
        // null and empty differently.
        need_userinfo = json.optString("need_userinfo");
        block_color = json.optString("block_color", StoragePaths.UNUSED_DIR);
        disable_like = json.optString("disable_like");
        template_group = json.optString("template_group");
        can_addtodesk = json.optString("can_addtodesk");
        desktop_color_number = json.optString("desktop_color_number", StoragePaths.UNUSED_DIR);
        layout_style = json.optString("layout_style");
        this.article_list_type = json.optString("article_list_type");
        use_original_icon = json.optString("use_original_icon");
        // These keys match the SerializedName values on the fields, so Gson and this method read
        // the same JSON names.
        addPostUrl = json.optString("add_post_url");
        canAddPost = json.optString("can_add_post");
        gif_pic = json.optString("gif_pic");
        openAccumulationRefresh = json.optString("open_accumulation_refresh");
        slogan = json.optString("slogan");
        topicId = json.optString("topic_id");
        bannerStay = json.optString("banner_stay");
        needSort = json.optString("need_local_sort");
        // A fresh expansion model replaces the old one only when the key holds an object;
        // otherwise the earlier model, possibly null, is kept.
        JSONObject expansion = json.optJSONObject("expansion");
        if (expansion != null) {
            mFlockContributionExpansionModel = new FlockContributionExpansionModel();
            mFlockContributionExpansionModel.fillWithJSONObject(expansion);
        }

        plateName = json.optString("plate_name");
        flockSubscribeBtnVisibilityFlag =json.optString("show_subscribe_btn");
    }

    /**
     * Not read by fillWithJSONObject; it is set through Gson, setLinkInfo or a parcel.
     */
    @SerializedName("link_info")
    private LinkInfoModel linkInfo;
    @SerializedName("topic_id")
    private String topicId;
    @SerializedName("banner_stay")
    private String bannerStay;
    @SerializedName("need_local_sort")
    private String needSort;

    public String getPlateName() {
        return plateName;
    }

    public void setPlateName(String plateName) {
        this.plateName = plateName;
    }

    @SerializedName("plate_name")
    private String plateName;

    /**
     * True only for "Y".
     */
    public boolean isNeedSort() {
        return "Y".equals(needSort);
    }

    public void setNeedSort(String needSort) {
        this.needSort = needSort;
    }

    /**
     * True only for "1".
     */
    public boolean isBannerShow() {
        return "1".equals(bannerStay);
    }

    public LinkInfoModel getLinkInfo() {
        return linkInfo;
    }

    public void setLinkInfo(LinkInfoModel linkInfo) {
        this.linkInfo = linkInfo;
    }

    public final String getC_Comefrom() {
        return this.c_comefrom;
    }

    /**
     * The setter is named differently from its getter, but both use c_comefrom.
     */
    public final void setC_cComefrom(String c_comefrom) {
        this.c_comefrom = c_comefrom;
    }

    /**
     * Starts as an empty string, is not filled from JSON, and is carried through the parcel.
     */
    private String c_comefrom = "";

    public final String getAddPostUrl() {
        return this.addPostUrl;
    }

    public final void setAddPostUrl(String addPostUrl) {
        this.addPostUrl = addPostUrl;
    }
    @SerializedName("add_post_url")
    private String addPostUrl;

    public final String getCanAddPost() {
        return this.canAddPost;
    }

    public final void setCanAddPost(String canAddPost) {
        this.canAddPost = canAddPost;
    }
    @SerializedName("can_add_post")
    private String canAddPost;

    public String getGif_pic() {
        return gif_pic;
    }

    public void setGif_pic(String gif_pic) {
        this.gif_pic = gif_pic;
    }

    private String gif_pic;

    /**
     * True only when data_type is exactly "flock".
     */
    public boolean isFlock(){
		return "flock".equals(data_type);
    }

    /**
     * Kept as the raw string with no boolean helper, so callers decide which values mean visible.
     */
    @SerializedName("show_subscribe_btn")
	private String flockSubscribeBtnVisibilityFlag;

    public String getFlockSubscribeBtnVisibilityFlag() {
        return flockSubscribeBtnVisibilityFlag;
    }

    /**
     * True only for "1".
     */
    public boolean isOpenAccumulationRefresh() {
        return "1".equals(openAccumulationRefresh);
    }

    //累积下拉
    @SerializedName("open_accumulation_refresh")
    private String openAccumulationRefresh;
    @SerializedName("slogan")
    private String slogan;

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public FlockContributionExpansionModel getFlockContributionExpansionModel() {
        return mFlockContributionExpansionModel;
    }

    public void setFlockContributionExpansionModel(FlockContributionExpansionModel flockContributionExpansionModel) {
        mFlockContributionExpansionModel = flockContributionExpansionModel;
    }

    @SerializedName("expansion")
    private FlockContributionExpansionModel mFlockContributionExpansionModel;

    /**
     * Superclass state goes first, then each field in a fixed order that the Parcel constructor
     * reads back one for one; writeParcelable also handles null nested models by writing a null
     * marker.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.stitle);
        dest.writeString(this.skey);
        dest.writeString(this.pic);
        dest.writeString(this.large_pic);
        dest.writeString(this.refresh_type);
        dest.writeString(this.detail_pic);
        dest.writeString(this.detail_content);
        dest.writeString(this.pk);
        dest.writeString(this.api_url);
        dest.writeString(this.block_title);
        // hidden_time is the one int in the sequence, and reading it back as a string would
        // misalign every field after it.
        dest.writeInt(this.hidden_time);
        dest.writeParcelable(this.diy, flags);
        dest.writeString(this.data_type);
        dest.writeString(this.need_userinfo);
        dest.writeString(this.disable_like);
        dest.writeString(this.template_group);
        dest.writeString(this.can_addtodesk);
        dest.writeString(this.hide_original_text_btn);
        dest.writeString(this.desktop_color_number);
        dest.writeString(this.block_color);
        dest.writeString(this.layout_style);
        dest.writeString(this.article_list_type);
        dest.writeString(this.use_original_icon);
        dest.writeString(this.addPostUrl);
        dest.writeString(this.canAddPost);
        dest.writeString(this.c_comefrom);
        dest.writeString(this.gif_pic);
        dest.writeString(this.openAccumulationRefresh);
        dest.writeString(this.slogan);
        dest.writeParcelable(this.linkInfo, flags);
        dest.writeString(this.topicId);
        dest.writeString(this.bannerStay);
        dest.writeString(this.needSort);
        dest.writeParcelable(this.mFlockContributionExpansionModel,flags);
        dest.writeString(this.plateName);
        dest.writeString(this.flockSubscribeBtnVisibilityFlag);
    }

    /**
     * Reads in exactly the order writeToParcel writes. Each nested model is read with its own
     * class loader so Android can find its CREATOR. Any field added must be written and read at
     * the same position.
     */
    protected BlockInfoModel(Parcel in) {
        super(in);
        this.title = in.readString();
        this.stitle = in.readString();
        this.skey = in.readString();
        this.pic = in.readString();
        this.large_pic = in.readString();
        this.refresh_type = in.readString();
        this.detail_pic = in.readString();
        this.detail_content = in.readString();
        this.pk = in.readString();
        this.api_url = in.readString();
        this.block_title = in.readString();
        this.hidden_time = in.readInt();
        this.diy = in.readParcelable(IpadConfigDiyModel.class.getClassLoader());
        this.data_type = in.readString();
        this.need_userinfo = in.readString();
        this.disable_like = in.readString();
        this.template_group = in.readString();
        this.can_addtodesk = in.readString();
        this.hide_original_text_btn = in.readString();
        this.desktop_color_number = in.readString();
        this.block_color = in.readString();
        this.layout_style = in.readString();
        this.article_list_type = in.readString();
        this.use_original_icon = in.readString();
        this.addPostUrl = in.readString();
        this.canAddPost = in.readString();
        this.c_comefrom = in.readString();
        this.gif_pic = in.readString();
        this.openAccumulationRefresh = in.readString();
        this.slogan = in.readString();
        this.linkInfo = in.readParcelable(LinkInfoModel.class.getClassLoader());
        this.topicId = in.readString();
        this.bannerStay = in.readString();
        this.needSort = in.readString();
        this.mFlockContributionExpansionModel = in.readParcelable(FlockContributionExpansionModel.class.getClassLoader());
        this.plateName = in.readString();
        this.flockSubscribeBtnVisibilityFlag = in.readString();
    }

    /**
     * Lets Android rebuild a BlockInfoModel from a Parcel and make typed arrays.
     */
    public static final Parcelable.Creator<BlockInfoModel> CREATOR = new Parcelable.Creator<BlockInfoModel>() {
        @Override
        public BlockInfoModel createFromParcel(Parcel source) {
            return new BlockInfoModel(source);
        }

        @Override
        public BlockInfoModel[] newArray(int size) {
            return new BlockInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
