/*
 * Holds one private message as a set of string fields filled from a JSON object and carried
 * between Android components as a Parcelable. fillWithJSONObject reads each field by its JSON key,
 * and the two boolean helpers turn the flag strings into yes or no answers. writeToParcel and the
 * Parcel constructor move the same twelve strings, after the superclass state, in one shared
 * order. getGsonType hands Gson the concrete type, so a generic BasicProObject converter can
 * rebuild this class.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 私信内容
 * 
 */
public class ArticlePersonalLetterModel extends BasicProObject {

	private static final long serialVersionUID = 1L;

	//唯一标识
	private String pk;
	
	//发布的日期
	private String date;
	
	//发布的时间
	private String time;
	
	//作者的唯一标识
	private String auther_pk;
	
	//作者姓名
	private String auther_name;
	
	//作者头像
	private String auther_icon;
	
	//文本内容
	private String text;
	
	//获取私信回复列表的地址
	private String detail_url;
	
	//发送调取的接口
	private String post_url;
	
	//新信数量
	private String new_num;
		
	//是否自己发的，"Y" 表示是
	private String is_self;
	
	//判断作者是否通过认证 1 是认证
	private String auther_verified;
	
	/**
	 * Every field stays null until fillWithJSONObject or the setters run, so isSelf and
	 * isTheAutherPassVerified both return false on a fresh instance.
	 */
	public ArticlePersonalLetterModel() {
		super();
	}

    /**
     * A null object returns at once and keeps any earlier values. Otherwise every field is
     * overwritten, and a key absent from the object yields StoragePaths.UNUSED_DIR instead of
     * null. Non-string JSON values are stored as their text, so a numeric new_num of 3 becomes
     * "3".
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		pk = jsonObject.optString("pk", StoragePaths.UNUSED_DIR);
		date = jsonObject.optString("date", StoragePaths.UNUSED_DIR);
		time = jsonObject.optString("time", StoragePaths.UNUSED_DIR);
		auther_pk = jsonObject.optString("auther_pk", StoragePaths.UNUSED_DIR);
		auther_name = jsonObject.optString("auther_name", StoragePaths.UNUSED_DIR);
		auther_icon = jsonObject.optString("auther_icon", StoragePaths.UNUSED_DIR);
		text = jsonObject.optString("text", StoragePaths.UNUSED_DIR);
		detail_url = jsonObject.optString("detail_url", StoragePaths.UNUSED_DIR);
		post_url = jsonObject.optString("post_url", StoragePaths.UNUSED_DIR);
		new_num = jsonObject.optString("new_num", StoragePaths.UNUSED_DIR);
		is_self = jsonObject.optString("is_self", StoragePaths.UNUSED_DIR);
		auther_verified = jsonObject.optString("auther_verified", StoragePaths.UNUSED_DIR);
    }
	
	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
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

	public String getAuther_pk() {
		return auther_pk;
	}

	public void setAuther_pk(String auther_pk) {
		this.auther_pk = auther_pk;
	}

	public String getAuther_name() {
		return auther_name;
	}

	public void setAuther_name(String auther_name) {
		this.auther_name = auther_name;
	}

	public String getAuther_icon() {
		return auther_icon;
	}

	public void setAuther_icon(String auther_icon) {
		this.auther_icon = auther_icon;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	public String getPost_url() {
		return post_url;
	}

	public void setPost_url(String post_url) {
		this.post_url = post_url;
	}

	public String getNew_num() {
		return new_num;
	}

	public void setNew_num(String new_num) {
		this.new_num = new_num;
	}

	public String getIs_self() {
		return is_self;
	}

	public void setIs_self(String is_self) {
		this.is_self = is_self;
	}

	public String getAuther_verified() {
		return auther_verified;
	}

	public void setAuther_verified(String auther_verified) {
		this.auther_verified = auther_verified;
	}

	/**
	 * Only the exact string "1" counts as verified, so null, "0" and " 1" all give false.
	 */
	public boolean isTheAutherPassVerified(){
		if (auther_verified != null && auther_verified.equals("1")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Only an exact, case-sensitive "Y" marks the message as one the current user sent; "y" and
	 * null give false.
	 */
	public boolean isSelf(){
		if (is_self != null && is_self.equals("Y")) {
			return true;
		}
		return false;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<ArticlePersonalLetterModel>(){}.getType();
	}

	@Override
    public void writeToParcel(Parcel dest, int flags) {
		// Superclass state goes first, then the twelve strings in a fixed order that the Parcel
		// constructor reads back in the same order. Adding a field to one list but not the other
		// shifts every later value.
		super.writeToParcel(dest, flags);
		dest.writeString(pk);
		dest.writeString(date);
		dest.writeString(time);
		dest.writeString(auther_pk);
		dest.writeString(auther_name);
		dest.writeString(auther_icon);
		dest.writeString(text);
		dest.writeString(detail_url);
		dest.writeString(post_url);
		dest.writeString(new_num);
		dest.writeString(is_self);
		dest.writeString(auther_verified);
    };

	/**
	 * Reads the superclass state through super(in), then the strings in exactly the order
	 * writeToParcel wrote them.
	 */
	protected ArticlePersonalLetterModel(Parcel in) {
		super(in);
		pk = in.readString();
		date = in.readString();
		time = in.readString();
		auther_pk = in.readString();
		auther_name = in.readString();
		auther_icon = in.readString();
		text = in.readString();
		detail_url = in.readString();
		post_url = in.readString();
		new_num = in.readString();
		is_self = in.readString();
		auther_verified = in.readString();
	}

	@Override
    public int describeContents() {
		return 0;
	}

	/**
	 * Lets Android rebuild instances from a Parcel through the protected constructor; newArray
	 * only allocates an array of null slots.
	 */
	public static final Parcelable.Creator<ArticlePersonalLetterModel> CREATOR = new Parcelable.Creator<ArticlePersonalLetterModel>() {
		@Override
		public ArticlePersonalLetterModel createFromParcel(Parcel source) {
			return new ArticlePersonalLetterModel(source);
		}

		@Override
		public ArticlePersonalLetterModel[] newArray(int size) {
			return new ArticlePersonalLetterModel[size];
		}
	};

}
