/*
 * Holds the full body of one article as the API returns it, along with its media, script
 * references, related articles and blocks, recommendations, video, group, share card, template
 * info and keyword tags. It is filled in one of two ways. fillWithJSONObject walks a JSONObject
 * key by key and builds the nested models, while the Gson path uses the field annotations and
 * getGsonType. Between components it travels as a Parcelable, where writeToParcel and the Parcel
 * constructor move the same fields in the same order after the superclass's own part.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.JsonObjToStringAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleFullContentModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    /**
     * Android looks up this static field by name to rebuild instances. createFromParcel hands the
     * parcel to the protected constructor, which must read fields in the same order writeToParcel
     * wrote them.
     */
    public static final Parcelable.Creator<ArticleFullContentModel> CREATOR = new Parcelable.Creator<ArticleFullContentModel>() {
        @Override
        public ArticleFullContentModel createFromParcel(Parcel in) {
            return new ArticleFullContentModel(in);
        }

        @Override
        public ArticleFullContentModel[] newArray(int size) {
            return new ArticleFullContentModel[size];
        }
    };

	private String content;
	private String pk;
	private String content_format;
	/**
	 * Gson maps the js_ref key here, and fillWithJSONObject reads the same key, so both paths feed
	 * this list of strings.
	 */
	@SerializedName("js_ref")
	private List<String> jsList;
	@Deprecated
	private String full_content;
	private List<RelativeArticleModel> mRelativeArticleModelList;
	private List<RelativeBlockModel> mRelativeBlockModelList;
	private List<ArticleMediaModel> medias;
	@SerializedName("tpl_medias")
	private List<ArticleMediaModel> tplMedias;
	private String readstat;
	private String ad_url;
    private AppGetRecommendResult mAppGetRecommendResult;
    private String disclaimer;//免责声明
    private ArticleVideoInfoModel video_info;
    @SerializedName("article_group")
    private ArticleGroupModel group;
    @SerializedName("share_card")
    private ArticleShareCardModel mShareCardModel;
    @SerializedName("flock_url")
    private String flockUrl;

    /**
     * Keeps the tpl_info_ext object as JSON text rather than as a model. fillWithJSONObject stores
     * the object's toString, and under Gson the named adapter handles this key. The field stays
     * null when the key is absent or its value is not an object.
     */
    @JsonAdapter(JsonObjToStringAdapter.class)
    @SerializedName("tpl_info_ext")
    private String tplInfoExt;

    @SerializedName("share_info_url")
    private String mShareInfoUrl;

    private ArticleTplInfoModel tplInfo;

    @SerializedName("new_keywords")
    private List<RecommendItemModel> mTagInfoModels;

    @SerializedName("hide_view_original")
    private String hideViewOriginal;

    /**
     * Creates every list and the recommendation result up front, so fillWithJSONObject can append
     * and fill them without null checks and a new instance returns empty lists. The Parcel
     * constructor does not run this, so there these fields come only from the parcel.
     */
    public ArticleFullContentModel(){
        mRelativeArticleModelList = new ArrayList<>();
        mRelativeBlockModelList = new ArrayList<>();
        medias = new ArrayList<>();
        tplMedias = new ArrayList<>();
        mAppGetRecommendResult = new AppGetRecommendResult();
        jsList = new ArrayList<>();
        mTagInfoModels = new ArrayList<>();
    }

    /**
     * Copies fields out of the API object with org.json opt lookups. Plain string fields fall back
     * to StoragePaths.UNUSED_DIR, and arrays or nested objects that are absent are skipped.
     * Entries are appended to the existing lists, so calling this twice on one instance adds each
     * item again.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        // Only an object value is kept here; a string or array under this key leaves tplInfoExt
        // unchanged.
        JSONObject tplInfoExtObj = jsonObject.optJSONObject("tpl_info_ext");
        if (tplInfoExtObj != null) {
            tplInfoExt = tplInfoExtObj.toString();
        }

        content = jsonObject.optString("content", StoragePaths.UNUSED_DIR);
        pk = jsonObject.optString("pk",StoragePaths.UNUSED_DIR);
        content_format = jsonObject.optString("content_format",StoragePaths.UNUSED_DIR);
        full_content = jsonObject.optString("full_content",StoragePaths.UNUSED_DIR);
        hideViewOriginal = jsonObject.optString("hide_view_original",StoragePaths.UNUSED_DIR);
        readstat = jsonObject.optString("readstat",StoragePaths.UNUSED_DIR);
        ad_url = jsonObject.optString("ad_url",StoragePaths.UNUSED_DIR);
        // relativeObj is null when the key is missing or not an object, and it is passed on
        // unchanged in either case.
        JSONObject relativeObj = jsonObject.optJSONObject("tuijian_list");
        mAppGetRecommendResult.fillWithJSONObject(relativeObj);
        JSONArray relativeArr = jsonObject.optJSONArray("relative_articles");
        if(relativeArr != null){
            // Builds one RelativeArticleModel per array slot. A slot that is not an object reaches
            // fillWithJSONObject as null, because optJSONObject returns null for it.
            for(int i = 0 ; i < relativeArr.length() ; i++){
                JSONObject tempObj = relativeArr.optJSONObject(i);
                RelativeArticleModel tempItem = new RelativeArticleModel();
                tempItem.fillWithJSONObject(tempObj);
                mRelativeArticleModelList.add(tempItem);
            }
        }

        JSONArray blocksArr = jsonObject.optJSONArray("relative_blocks");
        if(blocksArr != null){
            for(int i = 0 ; i < blocksArr.length() ; i++){
                JSONObject tempObj = blocksArr.optJSONObject(i);
                RelativeBlockModel tempItem = new RelativeBlockModel();
                tempItem.fillWithJSONObject(tempObj);
                mRelativeBlockModelList.add(tempItem);
            }
        }

        // The JSON key is the singular media while the field is medias. Each slot becomes one
        // ArticleMediaModel, in array order.
        JSONArray mediaArr = jsonObject.optJSONArray("media");
        if(mediaArr != null){
            for(int i = 0 ; i < mediaArr.length() ; i++){
                ArticleMediaModel tempItem = new ArticleMediaModel();
                tempItem.fillWithJSONObject(mediaArr.optJSONObject(i));
                medias.add(tempItem);
            }
        }

        // optString converts each slot to text, so for example the number 3 is stored as "3".
        JSONArray jsRefArr = jsonObject.optJSONArray("js_ref");
        if(jsRefArr != null){
            for(int i = 0 ; i < jsRefArr.length() ; i++){
                String tempItem = jsRefArr.optString(i);
                jsList.add(tempItem);
            }
        }

        // Parsed exactly like media, but into the separate tplMedias list.
        JSONArray tplMediaArr = jsonObject.optJSONArray("tpl_medias");
        if(tplMediaArr != null){
            for(int i = 0 ; i < tplMediaArr.length() ; i++){
                ArticleMediaModel tempItem = new ArticleMediaModel();
                tempItem.fillWithJSONObject(tplMediaArr.optJSONObject(i));
                tplMedias.add(tempItem);
            }
        }

        // With no default given, optString yields an empty string when the key is missing, unlike
        // the UNUSED_DIR fallback used above. The same holds for flockUrl and mShareInfoUrl below.
        disclaimer = jsonObject.optString("disclaimer");

        // video_info and mShareCardModel stay null unless their key holds an object, so their
        // getters can return null.
        JSONObject videoInfoObj = jsonObject.optJSONObject("video_info");
        if(videoInfoObj!=null){
            video_info = new ArticleVideoInfoModel();
            video_info.fillWithJSONObject(videoInfoObj);
        }

        JSONObject shareCardModel = jsonObject.optJSONObject("share_card");
        if(shareCardModel!=null){
            mShareCardModel = new ArticleShareCardModel();
            mShareCardModel.fillWithJSONObject(shareCardModel);
        }

        JSONObject articleGroup = jsonObject.optJSONObject("article_group");
        if(articleGroup != null){
            group = new ArticleGroupModel();
            // The empty instance serves only as the target for the inherited convertFromJson,
            // which receives the object's JSON text. Its return value replaces the instance.
            group = convertFromJson(group, articleGroup.toString());
        }
        flockUrl = jsonObject.optString("flock_url");
        mShareInfoUrl = jsonObject.optString("share_info_url");

        JSONObject tplInfoObj = jsonObject.optJSONObject("tpl_info");
        if (tplInfoObj != null) {
            tplInfo = new ArticleTplInfoModel();
            tplInfo = convertFromJson(tplInfo, tplInfoObj.toString());
        }

        // Each slot must be a JSON object, because optJSONObject returns null otherwise and
        // calling toString on that null throws NullPointerException.
        JSONArray tagArr = jsonObject.optJSONArray("new_keywords");
        if (tagArr != null) {
            for (int i = 0; i < tagArr.length(); i++) {
                RecommendItemModel articleTag = new RecommendItemModel();
                articleTag = convertFromJson(articleTag, tagArr.optJSONObject(i).toString());
                mTagInfoModels.add(articleTag);
            }
        }

    }

    public List<ArticleMediaModel> getMedias() {
        return medias;
    }

    public void setMedias(List<ArticleMediaModel> medias) {
        this.medias = medias;
    }

    public List<ArticleMediaModel> getTplMedias() {
        return tplMedias;
    }

    public void setTplMedias(List<ArticleMediaModel> tplMedias) {
        this.tplMedias = tplMedias;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getContent_format() {
        return content_format;
    }

    public void setContent_format(String content_format) {
        this.content_format = content_format;
    }

    public List<String> getJsList() {
        return jsList;
    }

    public void setJsList(List<String> jsList) {
        this.jsList = jsList;
    }

    @Deprecated
    public String getFull_content() {
        return content;
    }

    @Deprecated
    public void setFull_content(String full_content) {
        this.full_content = full_content;
    }

    public List<RelativeBlockModel> getmRelativeBlockModelList() {
        return mRelativeBlockModelList;
    }

    public void setmRelativeBlockModelList(
            List<RelativeBlockModel> mRelativeBlockModelList) {
        this.mRelativeBlockModelList = mRelativeBlockModelList;
    }

    public List<RelativeArticleModel> getmRelativeArticleModelList() {
        return mRelativeArticleModelList;
    }

    public void setmRelativeArticleModelList(
            List<RelativeArticleModel> mRelativeArticleModelList) {
        this.mRelativeArticleModelList = mRelativeArticleModelList;
    }

    public String getReadstat() {
        return readstat;
    }

    public void setReadstat(String readstat) {
        this.readstat = readstat;
    }

    public AppGetRecommendResult getmAppGetRecommendResult() {
        return mAppGetRecommendResult;
    }

    public void setmAppGetRecommendResult(
            AppGetRecommendResult mAppGetRecommendResult) {
        this.mAppGetRecommendResult = mAppGetRecommendResult;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

	public String getDisclaimer() {
		return disclaimer;
	}

    public ArticleVideoInfoModel getVideoInfo() {
        return video_info;
    }

    public void setVideoInfo(ArticleVideoInfoModel video_info) {
        this.video_info = video_info;
    }

    public ArticleGroupModel getGroup() {
        return group;
    }

    public void setGroup(ArticleGroupModel group) {
        this.group = group;
    }

    public String getFlockUrl() {
        return flockUrl;
    }

    public String getShareInfoUrl() {
        return mShareInfoUrl;
    }

    public void setShareInfoUrl(String shareInfoUrl) {
        this.mShareInfoUrl = shareInfoUrl;
    }

    public void setFlockUrl(String flockUrl) {
        this.flockUrl = flockUrl;
    }
    public ArticleShareCardModel getShareCardModel() {
        return mShareCardModel;
    }

    public void setShareCardModel(ArticleShareCardModel shareCardModel) {
        this.mShareCardModel = shareCardModel;
    }

    public String getTplInfoExt() {
        return tplInfoExt;
    }

    public ArticleTplInfoModel getTplInfo() {
        return tplInfo;
    }

    public List<RecommendItemModel> getTagInfoModels() {
        return mTagInfoModels;
    }

    public void setTagInfoModels(List<RecommendItemModel> tagInfoModels) {
        this.mTagInfoModels = tagInfoModels;
    }

    public String getHideViewOriginal() {
        return hideViewOriginal;
    }

    public void setHideViewOriginal(String hideViewOriginal) {
        this.hideViewOriginal = hideViewOriginal;
    }

    /**
     * Returns true only for the exact text Y; null, empty, lowercase y or any other value gives
     * false.
     */
    public boolean isHideOriginalTextBtn(){
        return "Y".equals(getHideViewOriginal());
    }

    /**
     * Supplies the generic Type of this class for the Gson path, built from an anonymous TypeToken
     * subclass.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<ArticleFullContentModel>() {
        }.getType();
    }

    /**
     * Writes the superclass's part first, then each field in a fixed order that the Parcel
     * constructor mirrors read for read. Adding, removing or reordering a field here needs the
     * same change there, or every later field is read as the wrong type. A null list is written as
     * a marker and comes back as null.
     */
    @Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(content);
		dest.writeString(pk);
		dest.writeString(full_content);
		dest.writeString(content_format);
		dest.writeTypedList(mRelativeArticleModelList);
		dest.writeTypedList(medias);
		dest.writeTypedList(tplMedias);
		dest.writeTypedList(mRelativeBlockModelList);
		dest.writeString(readstat);
		dest.writeString(ad_url);
		dest.writeStringList(jsList);
		// The recommendation result goes through Java serialization rather than Parcelable, so it
		// needs the matching readSerializable and a serializable type.
		dest.writeSerializable(mAppGetRecommendResult);
		dest.writeString(disclaimer);
        // Nested models are written together with their class name. Each readParcelable in the
        // constructor passes that class's loader so the name can be resolved.
        dest.writeParcelable(video_info, flags);
        dest.writeParcelable(group, flags);
        dest.writeParcelable(mShareCardModel, flags);
        dest.writeString(flockUrl);
        dest.writeString(tplInfoExt);
        dest.writeString(mShareInfoUrl);
        dest.writeParcelable(tplInfo, flags);
        dest.writeTypedList(mTagInfoModels);
        dest.writeString(hideViewOriginal);
	}

	/**
	 * Rebuilds an instance from the parcel in writeToParcel's order. It does not call the no-arg
	 * constructor, so any list written as null stays null here.
	 */
	protected ArticleFullContentModel(Parcel in) {
	    super(in);
        content = in.readString();
        pk = in.readString();
        full_content = in.readString();
        content_format = in.readString();
        mRelativeArticleModelList = in.createTypedArrayList(RelativeArticleModel.CREATOR);
        medias = in.createTypedArrayList(ArticleMediaModel.CREATOR);
        tplMedias = in.createTypedArrayList(ArticleMediaModel.CREATOR);
        mRelativeBlockModelList = in.createTypedArrayList(RelativeBlockModel.CREATOR);
        readstat = in.readString();
        ad_url = in.readString();
        jsList = in.createStringArrayList();
        mAppGetRecommendResult = (AppGetRecommendResult) in.readSerializable();
        disclaimer = in.readString();
        video_info = (ArticleVideoInfoModel) in.readParcelable(ArticleVideoInfoModel.class.getClassLoader());
        group = (ArticleGroupModel) in.readParcelable(ArticleGroupModel.class.getClassLoader());
        mShareCardModel = (ArticleShareCardModel) in.readParcelable(ArticleShareCardModel.class.getClassLoader());
        flockUrl = in.readString();
        tplInfoExt = in.readString();
        mShareInfoUrl = in.readString();
        tplInfo = (ArticleTplInfoModel) in.readParcelable(ArticleTplInfoModel.class.getClassLoader());
        mTagInfoModels = in.createTypedArrayList(RecommendItemModel.CREATOR);
        hideViewOriginal = in.readString();
    }

    /**
     * Returns 0, meaning the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
