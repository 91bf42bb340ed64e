/*
 * Describes one tab: its key, title, type, position, click-statistics address, a theme, and one
 * payload object whose kind depends on the type. fillWithJSONObject reads the plain strings first.
 * It then tests the type predicates in a fixed order to decide which single payload to build and
 * from which JSON key. Other predicates mark special tabs by an exact pos or pk string. All
 * fields, including every payload slot, are parcelled after the superclass state in one fixed
 * order.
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

public class ArticleTabInfoModel  extends BasicProObject{
    private static final long serialVersionUID = 1L;
    public ArticleTabInfoModel(){

    }

	
	private String pk;
	private String title;
	private String type;
	private String pos;
	private String stat_click_url;
	/**
	 * block_info receives the payload for block, in_block and topic tabs alike; discussion and
	 * weekend_block each have their own slot.
	 */
	private BlockInfoModel block_info;
	private ArticleModel article;
	private WebUrlModel web;
	private BlockInfoModel discussion;
	private BlockInfoModel weekend_block;
	private GroupPostModel groupPostModel;
	@SerializedName("stat_key")
	private String statKey;
	@SerializedName("theme_info")
	private TabThemeInfoModel themeInfo;

	/**
	 * A null object leaves every field untouched. Missing string keys fall back to
	 * StoragePaths.UNUSED_DIR, except stat_key, which uses optString's empty-string default.
	 */
	public void fillWithJSONObject(JSONObject jsonObject) {
		if(jsonObject==null){
			return;
		}
		pk = jsonObject.optString("pk",StoragePaths.UNUSED_DIR);
		title = jsonObject.optString("title",StoragePaths.UNUSED_DIR);
		type = jsonObject.optString("type",StoragePaths.UNUSED_DIR);
		pos = jsonObject.optString("pos",StoragePaths.UNUSED_DIR);
		stat_click_url = jsonObject.optString("stat_click_url",StoragePaths.UNUSED_DIR);
		// When theme_info is present it is converted through Gson into a TabThemeInfoModel. When
		// it is absent, themeInfo keeps whatever value it had before.
		JSONObject theme_info = jsonObject.optJSONObject("theme_info");
		if(theme_info!=null){
			themeInfo = new TabThemeInfoModel();
			themeInfo = BasicProObject.convertFromJson(themeInfo,theme_info.toString());
		}
		statKey = jsonObject.optString("stat_key");

		// The branch order matters. A null type satisfies both isArticle and isIn_Block, and
		// isArticle is tested first, so an article is built. A type of "topic" fails the first
		// three tests and builds block_info. Types such as "subscription" or "daily_hot" match no
		// branch and build no payload.
		if(isArticle()){
			// The payload object is created before its JSON is looked up, so it exists even when
			// the key is missing and its fillWithJSONObject receives null.
			article = new ArticleModel();
			JSONObject articleJsonObject = jsonObject.optJSONObject("article");
			article.fillWithJSONObject(articleJsonObject);
		}else if(isWeb()){
			web = new WebUrlModel();
			JSONObject webJsonObject = jsonObject.optJSONObject("web");
			web.fillWithJSONObject(webJsonObject);
		}else if(isBlock()||isIn_Block()){
			block_info = new BlockInfoModel();
			JSONObject block_info_JSONObject = jsonObject.optJSONObject("block_info");
			block_info.fillWithJSONObject(block_info_JSONObject);
		}else if(isTopic()){
			block_info = new BlockInfoModel();
			JSONObject block_info_JSONObject = jsonObject.optJSONObject("block_info");
			// Topic tabs take their payload from block_info first and fall back to the topic key.
			if(block_info_JSONObject==null){
				block_info_JSONObject = jsonObject.optJSONObject("topic");
			}
			block_info.fillWithJSONObject(block_info_JSONObject);
		}else if(isDiscussion()){
			discussion = new BlockInfoModel();
			JSONObject discussion_JSONObject = jsonObject.optJSONObject("discussion");
			discussion.fillWithJSONObject(discussion_JSONObject);
		}else if(isWeekend()){
			weekend_block = new BlockInfoModel();
			JSONObject weekend_block_JSONObject = jsonObject.optJSONObject("weekend_block");
			weekend_block.fillWithJSONObject(weekend_block_JSONObject);
		}else if(isPost()){
			// Unlike the other branches, a post payload is created only when the post key is
			// present; otherwise groupPostModel stays as it was.
			JSONObject postbllockJsonObject = jsonObject.optJSONObject("post");
			if (postbllockJsonObject != null) {
				groupPostModel = new GroupPostModel();
				groupPostModel = BasicProObject.convertFromJson(groupPostModel, postbllockJsonObject.toString());
			}
		}
	}

	public String getStatKey() {
		return statKey;
	}

	public TabThemeInfoModel getThemeInfo() {
		return themeInfo;
	}

	/**
	 * A null type counts as in_block here and also as an article in isArticle.
	 */
	public boolean isIn_Block(){
		return "in_block".equals(type)||type==null;
	}
	public boolean isBlock(){
		return "block".equals(type);
	}
	public boolean isSubscription(){
		return "subscription".equals(type);
	}
	public boolean isDailyHot(){
		return "daily_hot".equals(type);
	}
	public boolean isArticle(){
		return "a".equals(type)||type==null;
	}
	public boolean isWeb(){
		return "web".equals(type);
	}
	public boolean isWeekend(){
		return "weekend_block".equals(type);
	}
	public boolean isDiscussion(){
		return "discussion".equals(type);
	}
	public boolean isPost(){
		return "post".equals(type);
	}
	public boolean isTopic(){
		return "topic".equals(type);
	}
	/**
	 * SuperTopic and LiveTab tabs are recognised by exact pos, while isLive and isCarTab match
	 * exact pk strings.
	 */
	public boolean isSuperTopic(){
		return "SuperTopic".equals(pos);
	}
	public boolean isLiveTab(){
		return "LiveTab".equals(pos);
	}
	public boolean isLive() {
		return "zk_web_column_fcdc9".equals(pk);
	}

	public boolean isCarTab() {
		return TextUtils.equals("zk_app_column_car", pk);
	}

	public String getPk() {
		return pk;
	}
	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getStatClickUrl(){
		return stat_click_url;
	}
	public void setStatClickUrl(String stat_click_url){
		this.stat_click_url = stat_click_url;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public BlockInfoModel getBlock_info() {
		return block_info;
	}
	public void setBlock_info(BlockInfoModel block_info) {
		this.block_info = block_info;
	}
	public ArticleModel getArticle() {
		return article;
	}
	public void setArticle(ArticleModel article) {
		this.article = article;
	}
	public WebUrlModel getWeb() {
		return web;
	}
	public void setWeb(WebUrlModel web) {
		this.web = web;
	}
	public BlockInfoModel getDiscussion() {
		return discussion;
	}
	public GroupPostModel getGroupPostModel(){
		return groupPostModel;
	}
	
	public void setGroupPostModel(GroupPostModel postModel){
		groupPostModel = postModel;
	}
	public void setDiscussion(BlockInfoModel discussion) {
		this.discussion = discussion;
	}
	public BlockInfoModel getWeekend_block() {
		return weekend_block;
	}
	public void setWeekend_block(BlockInfoModel weekend_block) {
		this.weekend_block = weekend_block;
	}
	

	public String getPos() {
		return pos;
	}
	public void setPos(String pos) {
		this.pos = pos;
	}
	
	/** {@inheritDoc} */
	@Override
	public Type getGsonType() {
		return new TypeToken<ArticleTabInfoModel>(){}.getType();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the Parcel constructor. writeParcelable records each nested
		// class and accepts null, so unused payload slots survive the round trip as null.
		super.writeToParcel(dest, flags);
		dest.writeString(pk);
		dest.writeString(title);
		dest.writeString(type);
		dest.writeString(pos);
		dest.writeString(stat_click_url);
		dest.writeParcelable(this.block_info, 0);
		dest.writeParcelable(this.article, 0);
		dest.writeParcelable(this.web, 0);
		dest.writeParcelable(this.discussion, 0);
		dest.writeParcelable(this.weekend_block, 0);
		dest.writeParcelable(this.groupPostModel, 0);
		dest.writeString(statKey);
		dest.writeParcelable(this.themeInfo, 0);
	}

	/**
	 * Reads the fields in writeToParcel's order, and each nested model is read with its own
	 * class's loader so its type can be resolved.
	 */
	protected ArticleTabInfoModel(Parcel in) {
		super(in);
		this.pk = in.readString();
		this.title = in.readString();
		this.type = in.readString();
		this.pos = in.readString();
		this.stat_click_url = in.readString();
		this.block_info = in.readParcelable(BlockInfoModel.class.getClassLoader());
		this.article = in.readParcelable(ArticleModel.class.getClassLoader());
		this.web = in.readParcelable(WebUrlModel.class.getClassLoader());
		this.discussion = in.readParcelable(BlockInfoModel.class.getClassLoader());
		this.weekend_block = in.readParcelable(BlockInfoModel.class.getClassLoader());
		this.groupPostModel = in.readParcelable(GroupPostModel.class.getClassLoader());
		this.statKey = in.readString();
		this.themeInfo = in.readParcelable(TabThemeInfoModel.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Lets Android rebuild instances through the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<ArticleTabInfoModel> CREATOR = new Parcelable.Creator<ArticleTabInfoModel>() {
		@Override
		public ArticleTabInfoModel createFromParcel(Parcel source) {
			return new ArticleTabInfoModel(source);
		}

		@Override
		public ArticleTabInfoModel[] newArray(int size) {
			return new ArticleTabInfoModel[size];
		}
	};
}
