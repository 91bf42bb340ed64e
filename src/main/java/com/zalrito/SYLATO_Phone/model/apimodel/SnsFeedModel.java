/*
 * Models one social feed entry. fillWithJSONObject copies scalar fields from a JSON object and
 * builds the nested comment, article and activity models. The Parcelable methods carry the same
 * fields across processes inside a single Bundle keyed by field name. The no-arg constructor
 * allocates the two lists, the article and the activity, which fillWithJSONObject and the
 * activity-backed accessors need. The Parcel constructor instead takes every field from the
 * bundle. Display helpers derive a relative time string, an image URL and a list item type from
 * the parsed fields.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsFeedModel extends BasicProObject implements android.os.Parcelable,Cloneable{
	
	private String id;
	private String feed_type;
	private String can_comment;
	private String comment_count;
	private List<SnsCommentModel>comments;
	private SnsArticleModel article;
	private String date;
	private String time;
	private String from;
	private ArrayList<SnsActionUserModel>activity_list;
	private SnsActionUserModel activity;
	private String topic_pk;
	
	/**
	 * Missing keys become empty strings through optString. Comments and activity entries are
	 * appended to the existing lists, so calling this twice on one instance duplicates them. The
	 * lists, article and activity must be non-null, as the no-arg constructor leaves them.
	 */
	public void fillWithJSONObject(JSONObject jsonObject){
		if(jsonObject == null){
			return ;
		}
		
		this.id = jsonObject.optString("id");
		this.feed_type = jsonObject.optString("feed_type");
		this.can_comment = jsonObject.optString("can_comment");
		this.comment_count = jsonObject.optString("comment_count");
		
		JSONArray jsonArray = jsonObject.optJSONArray("comments");
		// The null check in the loop condition skips the loop when "comments" is absent or is not
		// an array. Entries that are not JSON objects are skipped.
		for(int i=0;jsonArray!=null && i<jsonArray.length();i++){
			JSONObject jsonObj = jsonArray.optJSONObject(i);
			if(jsonObj!=null){
				SnsCommentModel commentModel = new SnsCommentModel();
				commentModel.fillWithJSONObject(jsonObj);
				this.comments.add(commentModel);
			}
		}
		
		// The existing article is filled in place rather than replaced, even when the "article"
		// key is missing.
		this.article.fillWithJSONObject(jsonObject.optJSONObject("article"));
		
		this.date = jsonObject.optString("date");
		this.time = jsonObject.optString("time");
		this.from = jsonObject.optString("from");
		
		jsonArray = jsonObject.optJSONArray("activity_list");
		for(int i=0;jsonArray!=null && i<jsonArray.length();i++){
			SnsActionUserModel actionUserModel = new SnsActionUserModel();
			JSONObject jsonObj = jsonArray.optJSONObject(i);
			if(jsonObj!=null){
				actionUserModel.fillWithJSONObject(jsonObj);
				this.activity_list.add(actionUserModel);
			}
		}
		
		// Like the article, the single activity is filled in place; it also backs getAction,
		// getUser and setUser.
		this.activity.fillWithJSONObject(jsonObject.optJSONObject("activity"));
		
		this.topic_pk = jsonObject.optString("topic_pk");
	}


	public final String getTopic_pk() {
		return topic_pk;
	}


	public final void setTopic_pk(String topic_pk) {
		this.topic_pk = topic_pk;
	}

	/**
	 * Delegates to the activity, so this throws if activity is null, which can happen after
	 * unparcelling a bundle without an "activity" entry.
	 */
	public SnsActionModel getAction() {
		return this.activity.getAction();
	}

	public final SnsActionUserModel getActivity() {
		return activity;
	}


	public final void setActivity(SnsActionUserModel activity) {
		this.activity = activity;
	}


	public final ArrayList<SnsActionUserModel> getActivity_list() {
		return activity_list;
	}


	public final void setActivity_list(ArrayList<SnsActionUserModel> activity_list) {
		this.activity_list = activity_list;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFeed_type() {
		return feed_type;
	}

	public void setFeed_type(String feed_type) {
		this.feed_type = feed_type;
	}
	
	public boolean isImageType(){
		return "img".equals(feed_type);
	}
	
	public boolean isArticleType(){
		// Both "article" and "web3" count as article feeds; a null feed_type matches neither this
		// nor isImageType.
		return "article".equals(feed_type) || "web3".equals(feed_type);
	}

	
	public final SnsUserModel getUser() {
		return activity.getUser();
	}


	/**
	 * Writes through to the activity's user rather than storing a user on this feed.
	 */
	public final void setUser(SnsUserModel user) {
		activity.setUser(user);
	}
	
	/**
	 * Returns the same resource string whatever comment_count holds.
	 */
	public String getCommentCountDescribe(Context context) {
		return context.getString(R.string.sns_scan_comment_tip);
	}

	public final String getComment_count() {
		return comment_count;
	}


	public final void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}


	public String getCan_comment() {
		return can_comment;
	}

	public void setCan_comment(String can_comment) {
		this.can_comment = can_comment;
	}


	public List<SnsCommentModel> getComments() {
		return comments;
	}

	public void setComments(List<SnsCommentModel> comments) {
		this.comments = comments;
	}

	public SnsArticleModel getArticle() {
		return article;
	}

	public void setArticle(SnsArticleModel article) {
		this.article = article;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * Joins date and time with one space before formatting, so date D and time T give "D T". After
	 * fillWithJSONObject neither is null, since optString yields "" for missing keys; null arises
	 * only from setters or unparcelling.
	 */
	public String getTimeDescribe() {
		if(getDate()!=null && getTime()!=null) {
			return DateUtils2.formatRelativeDateTime(getDate()+" "+getTime());
		} else {
			return null;
		}
	}

	public final static Creator<SnsFeedModel> CREATOR = new Creator<SnsFeedModel>() {
		@Override
		public SnsFeedModel createFromParcel(Parcel source) {
			return new SnsFeedModel(source);
		}
		@Override
		public SnsFeedModel[] newArray(int size) {
			return new SnsFeedModel[size];
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Allocates everything that fillWithJSONObject appends to or fills in place.
	 */
	public SnsFeedModel () {
		this.comments = new ArrayList<SnsCommentModel>();
		this.article = new SnsArticleModel();
		this.activity_list = new ArrayList<SnsActionUserModel>();
		this.activity = new SnsActionUserModel();
	}
	/**
	 * Fields stay null when the parcel holds no bundle, because this path allocates neither the
	 * lists nor the nested models.
	 */
	public SnsFeedModel(Parcel source) {
		super();
		this.readFromParcel(source);
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<SnsFeedModel>(){}.getType();
	}

    /**
     * Returns 1 when getItemImgUrl gives any non-null string, including an empty fallback, and -1
     * only for null.
     */
    public int getItemType() {
        String itemImgUrl = getItemImgUrl();
        return itemImgUrl != null ? 1 : -1;
    }

	@Override
	public Object clone() throws CloneNotSupportedException {
		return (SnsFeedModel)super.clone();
	}

	/**
	 * Prefers the medium thumbnail and falls back to the plain one when the medium is null or
	 * empty; returns null when there is no article.
	 */
	public String getItemImgUrl() {
		String itemImgUrl = null;
		if(article != null){
			itemImgUrl = article.getThumbnail_mpic();
			if(TextUtils.isEmpty(itemImgUrl)){
				itemImgUrl = article.getThumbnail_pic();
			}
		}
		return itemImgUrl;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle ();
		bundle.putString("id", this.id);
		bundle.putString("feed_type", this.feed_type);
		bundle.putString("can_comment", this.can_comment);
		bundle.putString("comment_count", this.comment_count);
		// The cast requires comments to be an ArrayList or it throws ClassCastException. The
		// no-arg constructor and readFromParcel both supply one, but a list passed to setComments
		// must be one as well.
		bundle.putParcelableArrayList("comments", (ArrayList<? extends Parcelable>) this.comments);
		bundle.putParcelable("article", this.article);
		bundle.putString("date", this.date);
		bundle.putString("time", this.time);
		bundle.putString("from", this.from);
		bundle.putParcelableArrayList("activity_list", this.activity_list);
		bundle.putParcelable("activity", this.activity);
		bundle.putString("topic_pk", this.topic_pk);
		dest.writeBundle(bundle);
	}

	/**
	 * Keys must match those written in writeToParcel; a key absent from the bundle leaves its
	 * field null.
	 */
	public void readFromParcel(Parcel source) {
		Bundle bundle = source.readBundle();
		if (bundle != null) {
			// The class loader lets the bundle unmarshal the nested comment, article and activity
			// Parcelables.
			bundle.setClassLoader(getClass().getClassLoader());
			this.id = bundle.getString("id");
			this.feed_type = bundle.getString("feed_type");
			this.can_comment = bundle.getString("can_comment");
			this.comment_count = bundle.getString("comment_count");
			this.comments = bundle.getParcelableArrayList("comments");
			this.article = bundle.getParcelable("article");
			this.date = bundle.getString("date");
			this.time = bundle.getString("time");
			this.from = bundle.getString("from");
			this.activity_list = bundle.getParcelableArrayList("activity_list");
			this.activity = bundle.getParcelable("activity");
			this.topic_pk = bundle.getString("topic_pk");
		}
	}
}
