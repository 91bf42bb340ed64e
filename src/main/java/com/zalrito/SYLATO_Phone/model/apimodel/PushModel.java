/*
 * Turns one push payload from JSON into typed fields and classifies it by its type string.
 * fillWithJSONObject copies the flat string keys first, then builds one nested object chosen by
 * type: a WebUrlModel for web, or a BlockInfoModel read from topic or block_info for topic and
 * block. The is* checks pair the type string with that nested object, and isCurSupport tests the
 * type against the four handled values. The time field is not read from the payload; callers set
 * it.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.GsonUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PushModel extends BasicModel {
    private static final long serialVersionUID = 1L;
    private String alert; //推送文字
    private String type; //推送类型
    private String block_pk; //推送目标
    private String page; //推送小页面
    private String article_pk; //pk
    private String article_title; //标题
    private String badge; //推送
    private BlockInfoModel topic; //聚合专题的对象
    private BlockInfoModel block_info; //频道
    private long time;
    private WebUrlModel web;//网页
    private String url;//跳转路径
    private String pushStatUrl;//推送统计地址

    @Override
    public Map<String, Object> toMap() {
        return null;
    }

    public void fillWithJSONObject(JSONObject jsonObject) {
        // A null object leaves every field as it was, including any nested object from an earlier
        // fill.
        if (jsonObject != null) {
            super.fillWithJSONObject(jsonObject);
            // Missing keys fall back to StoragePaths.DEFAULT_STRING; push_stat_url instead uses
            // optString's own empty-string default.
            this.alert = jsonObject.optString("alert", StoragePaths.DEFAULT_STRING);
            this.type = jsonObject.optString("type", StoragePaths.DEFAULT_STRING);
            this.block_pk = jsonObject.optString("block_pk", StoragePaths.DEFAULT_STRING);
            this.page = jsonObject.optString("page", StoragePaths.DEFAULT_STRING);
            this.article_pk = jsonObject.optString("article_pk", StoragePaths.DEFAULT_STRING);
            this.article_title = jsonObject.optString("article_title", StoragePaths.DEFAULT_STRING);
            this.badge = jsonObject.optString("badge", StoragePaths.DEFAULT_STRING);
            this.url = jsonObject.optString("url", StoragePaths.DEFAULT_STRING);
            this.pushStatUrl = jsonObject.optString("push_stat_url");
            // Only the branch matching type builds a nested model; for any other type, web, topic
            // and block_info keep their previous values, which are null on a fresh instance.
            if ("web".equals(this.type)){
            	this.web = new WebUrlModel();
                this.web.fillWithJSONObject(jsonObject.optJSONObject("web"));
            }else if("topic".equals(this.type)){
            	this.topic = new BlockInfoModel();
            	this.topic.fillWithJSONObject(jsonObject.optJSONObject("topic"));
            }else if("block".equals(this.type)){
            	this.block_info = new BlockInfoModel();
            	this.block_info.fillWithJSONObject(jsonObject.optJSONObject("block_info"));
            }
            
        }
    }
    
	public final String getPushStatUrl() {
		return pushStatUrl;
	}

	public final WebUrlModel getWeb() {
		return web;
	}

	public final void setWeb(WebUrlModel web) {
		this.web = web;
	}

	public final BlockInfoModel getTopic() {
		return topic;
	}

	public final void setTopic(BlockInfoModel topic) {
		this.topic = topic;
	}
	
	/**
	 * 判断是否是文章类型
	 * @return
	 */
	public boolean isArticle(){
		// A null type also counts as an article, for example on a model that was never filled or
		// had setType(null); isCurSupport returns false for that same null type.
		return ("a".equals(type))||(type == null);
	}
	
	/**
	 * 是否是网页推送
	 * @return
	 */
	public boolean isWeb(){
		// Both the type and the built object are required, so a model given type web through
		// setType but never given a WebUrlModel still reports false.
		return ("web".equals(type))&&web != null;
	}
	
	/**
	 * 是否是聚合专题
	 * @return
	 */
	public boolean isTopic(){
		return ("topic".equals(type))&&topic != null;
	}
	
	/**
	 * 是否是频道推送
	 * @return
	 */
	public boolean isBlock(){
		return ("block".equals(type))&&block_info != null;
	}
	
	/**
	 * 当前完全支持的推送类型
	 * @return
	 */
	public boolean isCurSupport(){
		//文章、网页、聚合专题、频道
		List<String> curSupportTypeList = Arrays.asList(new String[]{"a", "web", "topic", "block"});
		// The match is exact and case-sensitive: Web or an empty string is unsupported, and so is
		// null, since the list holds no null.
		return curSupportTypeList.contains(type);
	}
	
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBlock_pk() {
		return block_pk;
	}

	public void setBlock_pk(String block_pk) {
		this.block_pk = block_pk;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getArticle_pk() {
		return article_pk;
	}

	public void setArticle_pk(String article_pk) {
		this.article_pk = article_pk;
	}

	public String getBadge() {
		return badge;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	/**
	 * time comes from the enclosing response rather than the push entry; AppGetPushMsgResult sets
	 * it after filling.
	 */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getArticle_title() {
		return article_title;
	}

	public void setArticle_title(String article_title) {
		this.article_title = article_title;
	}
	
	

	public BlockInfoModel getBlock_info() {
		return block_info;
	}

	public void setBlock_info(BlockInfoModel block_info) {
		this.block_info = block_info;
	}

	@Override
    public String toString() {
        return GsonUtils.change2Json(this);
    }

}
