/*
 * Holds one linked social-platform account record and converts it to and from JSON, a URL-encoded
 * JSON string, a map and an Android parcel. fillWithEncodeString decodes its input and then hands
 * the result to fillWithJSONObject. toMap produces key/value pairs, and writeToParcel and the
 * Parcel constructor move the fields in one fixed order that both must share.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialAccountBindModel extends BasicProObject {
	private static final long serialVersionUID = 1L;
	private String pk;
	private String type;
	private String suid;
	private String sucode;
	private String name;
	private String s_title;
	private String image_url;
	private String sylato_uid;
	private String token;

	
	/**
	 * Copies each key into its field and does nothing on null. A missing key gets the fallback
	 * StoragePaths.UNUSED_DIR instead of optString's usual empty string, so callers should compare
	 * against that constant.
	 */
	public void fillWithJSONObject(JSONObject jsonObject) {
        if(jsonObject==null){
            return;
        }
		this.setPk(jsonObject.optString("pk",StoragePaths.UNUSED_DIR));
		this.setType(jsonObject.optString("type",StoragePaths.UNUSED_DIR));
		this.setSuid(jsonObject.optString("suid",StoragePaths.UNUSED_DIR));
		this.setSucode(jsonObject.optString("sucode",StoragePaths.UNUSED_DIR));
		this.setName(jsonObject.optString("name",StoragePaths.UNUSED_DIR));
		this.setImage_url(jsonObject.optString("image_url",StoragePaths.UNUSED_DIR));
		this.setS_title(jsonObject.optString("s_title",StoragePaths.UNUSED_DIR));
		this.setSylato_uid(jsonObject.optString("sylato_uid",StoragePaths.UNUSED_DIR));
		this.setToken(jsonObject.optString("token",StoragePaths.UNUSED_DIR));
	}
	
	/**
	 * Percent-decodes the input as UTF-8, parses the result as a JSON object and fills the fields
	 * from it. On a JSON parse failure, the error is printed and the fields are left unchanged.
	 */
	public void fillWithEncodeString(String encodeString){
		try {
            String decodeString=URLDecoder.decode(encodeString,"UTF-8");
            JSONObject jsonObject=new JSONObject(decodeString);
            this.fillWithJSONObject(jsonObject);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		}
        
	}
	
	public String getPk() {
		return pk;
	}
	public void setPk(String pk) {
		this.pk = pk;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSuid() {
		return suid;
	}
	public void setSuid(String suid) {
		this.suid = suid;
	}
	public String getSucode() {
		return sucode;
	}
	public void setSucode(String sucode) {
		this.sucode = sucode;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getS_title() {
		return s_title;
	}
	public void setS_title(String s_title) {
		this.s_title = s_title;
	}
	public String getSylato_uid() {
		return sylato_uid;
	}
	public void setSylato_uid(String sylato_uid) {
		this.sylato_uid = sylato_uid;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Returns a new HashMap on each call, holding eight fields under their JSON key names. s_title
	 * is not included, and null fields are stored as null values.
	 */
	public Map<String,Object> toMap(){
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("pk", pk);
		map.put("type", type);
		map.put("suid", suid);
		map.put("sucode", sucode);
		map.put("name", name);
		map.put("image_url", image_url);
		map.put("token", token);
		map.put("sylato_uid", sylato_uid);
		return map;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<SocialAccountBindModel>(){}.getType();
	}

	//PARCELABLE
	public static final Parcelable.Creator<SocialAccountBindModel> CREATOR = new Parcelable.Creator<SocialAccountBindModel>() {
		@Override
		public SocialAccountBindModel createFromParcel(Parcel in) {
			return new SocialAccountBindModel(in);
		}

		@Override
		public SocialAccountBindModel[] newArray(int size) {
			return new SocialAccountBindModel[size];
		}
	};

	/**
	 * The superclass writes first, then the fields in the order the Parcel constructor reads them;
	 * both methods must change together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest,flags);
		dest.writeString(pk);
		dest.writeString(type);
		dest.writeString(suid);
		dest.writeString(sucode);
		dest.writeString(name);
		dest.writeString(s_title);
		dest.writeString(image_url);
		dest.writeString(sylato_uid);
		dest.writeString(token);
	}

	public SocialAccountBindModel(){
		super();
	}

	/**
	 * Reads the fields back in the same order as writeToParcel, after the superclass has read its
	 * own part.
	 */
	protected SocialAccountBindModel(Parcel in){
		super(in);
		pk = in.readString();
		type = in.readString();
		suid = in.readString();
		sucode = in.readString();
		name = in.readString();
		s_title = in.readString();
		image_url = in.readString();
		sylato_uid = in.readString();
		token = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
