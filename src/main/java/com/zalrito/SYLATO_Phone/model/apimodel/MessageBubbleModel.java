/*
 * Models one message bubble: its pk, type, show flags, timing, priority, group, read flag, refresh
 * action, and a nested action URL. fillWithJSONObject builds it from JSON, filling the two
 * MessageBubbleInfoModel children and the MessageActionInfoModel it owns. It then takes priority
 * and group from MessageBubbleType, unless the JSON supplies them. Callers query and change its
 * state through isReaded, isShown, needRefresh, setReaded, setShown and setTabShown. Instances
 * travel as a Bundle written by writeToParcel, and copy overwrites this instance with another's
 * fields.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;

import java.lang.reflect.Type;

import org.json.JSONObject;

@SuppressLint("ParcelCreator")
public class MessageBubbleModel extends BasicProObject{
	private String pk;
	private String type;
	private String show_type;
	private String top_show_type;
	/**
	 * Both info children stay null unless the JSON holds the matching object, a setter assigns
	 * them, or a parcel supplies them.
	 */
	private MessageBubbleInfoModel show_type_info;
	private MessageBubbleInfoModel top_show_type_info;
	private String send_time;
	private String expired_time;
	private String priority;
	/**
	 * Both constructors create this object, so fillWithJSONObject can fill it without a null
	 * check. readFromParcel replaces it with the parcelled copy.
	 */
	private MessageActionInfoModel action_info;
	private String action_type;
	private String readed;
	private String group;
	@SerializedName("stat_read_url")
	private String statReadUrl;
	private String refresh_key;
	private String show_key;

	public void fillWithJSONObject(JSONObject jsonObject) {
		if(jsonObject == null)
		{
			return;
		}
		this.pk = jsonObject.optString("pk");
		this.type = jsonObject.optString("type");
		this.show_type = jsonObject.optString("show_type");
		this.top_show_type = jsonObject.optString("top_show_type");
		JSONObject show_type_info = jsonObject.optJSONObject("show_type_info");
		if(show_type_info != null)
		{
			this.show_type_info = new MessageBubbleInfoModel();
			this.show_type_info.fillWithJSONObject(show_type_info);
		}
		JSONObject top_show_type_info = jsonObject.optJSONObject("top_show_type_info");
		if(top_show_type_info != null)
		{
			this.top_show_type_info = new MessageBubbleInfoModel();
			this.top_show_type_info.fillWithJSONObject(top_show_type_info);
		}
		this.action_type = jsonObject.optString("action_type");
		// optJSONObject may return null here. MessageActionInfoModel.fillWithJSONObject ignores a
		// null object and keeps its api_url.
		this.action_info.fillWithJSONObject(jsonObject.optJSONObject("action_info"));
		this.send_time = jsonObject.optString("send_time");
		this.expired_time = jsonObject.optString("expired_time");
		this.readed = jsonObject.optString("readed");
		this.show_key = jsonObject.optString("show_key");
		this.refresh_key = jsonObject.optString("refresh_key");

		// Defaults must be set before the JSON overrides below. ensureDefaultVariable overwrites
		// priority and group, so calling it afterwards would discard the JSON values.
		this.ensureDefaultVariable();
		// Only a non-empty JSON priority or group replaces the type's default. A missing key gives
		// "" and keeps the default.
		if(isValidValue(jsonObject.optString("priority"))){
			this.priority = jsonObject.optString("priority");
		}
		if(isValidValue(jsonObject.optString("group"))){
			this.group = jsonObject.optString("group");
		}

		this.statReadUrl=jsonObject.optString("stat_read_url");
	}

	/**
	 * True for any non-null, non-empty string. Whitespace-only text counts as valid.
	 */
	boolean isValidValue(String value){
		return (value!=null&&!"".equals(value));
	}

	void ensureDefaultVariable(){
		// Looks up the bubble type from the type string, then stores that type's priority,
		// converted to a string, and its group. This way the JSON can omit both.
		final MessageBubbleType bubbleType = MessageBubbleType.fromKey(this.type);
		this.priority = String.valueOf(bubbleType.getPriority());
		this.group=bubbleType.getGroup();
	}


	public final MessageActionInfoModel getAction_info() {
		return action_info;
	}

	public final String getShow_key() {
		return show_key;
	}

	public final String getRefresh_key() {
		return refresh_key;
	}


	/** Creator作用是读取通过writeToParcel方法序列化数据的对象，返回该实现类本身 */
	public static final Parcelable.Creator<MessageBubbleModel> getCreate(){
		return CREATOR;
	}

	public static final Parcelable.Creator<MessageBubbleModel> CREATOR = new Parcelable.Creator<MessageBubbleModel>() {


		@Override
		public MessageBubbleModel createFromParcel(Parcel in) {
			return new MessageBubbleModel(in);
		}

		@Override
		public MessageBubbleModel[] newArray(int size) {
			return new MessageBubbleModel[size];
		}
	};

	MessageBubbleModel(Parcel source){
		action_info = new MessageActionInfoModel();
		readFromParcel(source);
	}

//	constructor
	public MessageBubbleModel(){
		action_info = new MessageActionInfoModel();
	}

	@Override public int describeContents() {
		return 0;
	}


	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 Bundle bundle = new Bundle();

		bundle.putString("pk", this.pk);
		bundle.putString("type", this.type);
		bundle.putString("show_type", this.show_type);
		// The show_type_info child is stored under "show_info_type", not its JSON name.
		// readFromParcel uses that same key, and the two must stay in step.
		bundle.putParcelable("show_info_type", this.show_type_info);
		bundle.putString("send_time", this.send_time);
		bundle.putString("expired_time", this.expired_time);
		bundle.putString("stat_read_url", this.statReadUrl);
		bundle.putString("top_show_type", this.top_show_type);
		bundle.putParcelable("top_show_type_info", this.top_show_type_info);
		bundle.putString("priority", this.priority);
		bundle.putParcelable("action_info", this.action_info);
		bundle.putString("action_type", this.action_type);
		bundle.putString("readed", this.readed);
		bundle.putString("group", this.group);
		bundle.putString("refresh_key", this.refresh_key);
		bundle.putString("show_key", this.show_key);

		dest.writeBundle(bundle);
	}

	private void readFromParcel(Parcel src){
		Bundle bundle = src.readBundle();
		if(bundle!=null){
			// The class loader is set so getParcelable can rebuild the three nested models from
			// this app's classes.
			bundle.setClassLoader(getClass().getClassLoader());
			this.pk = bundle.getString("pk");
			this.type = bundle.getString("type");
			this.show_type = bundle.getString("show_type");
			this.show_type_info = bundle.getParcelable("show_info_type");
			this.send_time = bundle.getString("send_time");
			this.expired_time = bundle.getString("expired_time");
			this.statReadUrl=bundle.getString("stat_read_url");
			this.top_show_type = bundle.getString("top_show_type");
			this.top_show_type_info = bundle.getParcelable("top_show_type_info");
			this.priority = bundle.getString("priority");
			this.action_info = bundle.getParcelable("action_info");
			this.action_type = bundle.getString("action_type");
			this.readed = bundle.getString("readed");
			this.group = bundle.getString("group");
			this.refresh_key = bundle.getString("refresh_key");
			this.show_key = bundle.getString("show_key");
		}

	}

	@Override
	public Type getGsonType() {
		return new TypeToken<MessageBubbleModel>(){}.getType();
	}


	public final String getType() {
		return type;
	}


	public final void setType(String type) {
		this.type = type;
	}


	public final String getShow_type() {
		return show_type;
	}




	public final MessageBubbleInfoModel getShow_type_info() {
		return show_type_info;
	}


	public final void setShow_type_info(MessageBubbleInfoModel show_type_info) {
		this.show_type_info = show_type_info;
	}


	public final String getAction_type() {
		return action_type;
	}


	public final String getSend_time() {
		return send_time;
	}


	public final void setSend_time(String send_time) {
		this.send_time = send_time;
	}


	public final String getExpired_time() {
		return this.expired_time;
	}


	public final void setExpired_time(String expired_time) {
		this.expired_time = expired_time;
	}

	/**
	 * Converts priority to an int. For example, "3" gives 3, while null or non-numeric text such
	 * as "high" gives -1.
	 */
	public final int getVaildPriority(){
		if(this.priority!=null){
			try {
				return Integer.valueOf(this.priority);
			}catch (NumberFormatException e){
				return -1;
			}
		}
		return -1;
	}

	public final String getPriority() {
		return priority;
	}


	public final void setPriority(String priority) {
		this.priority = priority;
	}


	public final String getPk() {
		return pk;
	}


	public final void setPk(String pk) {
		this.pk = pk;
	}


	public final String getReaded() {
		return readed;
	}

	/**
	 * Only the exact string "Y" counts as read. Empty, null or lower-case "y" do not.
	 */
	public boolean isReaded(){
		return "Y".equals(this.readed);
	}


	public final String getGroup() {
		return group;
	}
	public final MessageActionInfoModel getActionInfo() {
		return action_info;
	}


	public final void setGroup(String group) {
		this.group = group;
	}


	public final String getTop_show_type() {
		return top_show_type;
	}


	public final MessageBubbleInfoModel getTop_show_type_info() {
		return top_show_type_info;
	}


	public final void setTop_show_type_info(
			MessageBubbleInfoModel top_show_type_info) {
		this.top_show_type_info = top_show_type_info;
	}

	private static final String REFRESH_SILENTLY = "refresh_silently";
	private static final String REFRESH_FORCE = "refresh_force";

	public String getStatReadUrl() {
		return statReadUrl;
	}

	public void setStatReadUrl(String statReadUrl) {
		this.statReadUrl = statReadUrl;
	}

	/**
	 * Returns 1 for action_type refresh_force, 0 for refresh_silently, and -1 otherwise. A read
	 * bubble gives -1 whatever its action. For example, readed "N" with action_type
	 * "refresh_force" gives 1, but the same bubble gives -1 after setReaded.
	 */
	public final int needRefresh(){
		if(this.isReaded()){
			return -1;
		}
		if(REFRESH_FORCE.equals(this.action_type)){
			return 1;
		}else if(REFRESH_SILENTLY.equals(this.action_type)){
			return 0;
		}else {
			return -1;
		}
	}

	/**
	 * Shown means show_type is exactly "1". top_show_type is not consulted.
	 */
	public final boolean isShown() {
		return "1".equals(this.show_type);
	}

	public final void setReaded(){
		this.readed = "Y";
	}

	/**
	 * Sets both show flags to "1". setTabShown below sets only top_show_type, so isShown stays
	 * false after calling it alone.
	 */
	public final void setShown(){
		this.top_show_type="1";
		this.show_type = "1";
	}

	public final void setTabShown(){
		this.top_show_type="1";
	}

	/**
	 * Overwrites this instance's fields with entity's and returns this for chaining. The nested
	 * info and action models are assigned by reference, so both objects then share them, and a
	 * change made through one is seen by the other.
	 */
	public MessageBubbleModel copy(MessageBubbleModel entity){
		this.action_type = entity.action_type;
		this.expired_time = entity.expired_time;
		this.group = entity.group;
		this.pk = entity.pk;
		this.priority = entity.priority;
		this.readed = entity.readed;
		this.send_time = entity.send_time;
		this.show_type = entity.show_type;
		this.type = entity.type;
		this.show_type_info = entity.show_type_info;
		this.top_show_type = entity.top_show_type;
		this.top_show_type_info = entity.top_show_type_info;
		this.refresh_key = entity.refresh_key;
		this.show_key = entity.show_key;
		this.action_info = entity.action_info;
		this.statReadUrl = entity.statReadUrl;
		return this;
	}
}
