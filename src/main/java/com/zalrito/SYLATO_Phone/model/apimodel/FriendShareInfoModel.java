/*
 * Carries the invitation text, links and image used when sharing with friends. It can be filled
 * three ways: by Gson through the key annotations, by fillWithJSONObject from an org.json object,
 * or from a Parcel through CREATOR. The getters and setters take underscore names that follow the
 * JSON keys rather than the field names.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class FriendShareInfoModel extends BasicProObject {
	private static final long serialVersionUID = 4905377705180634735L;
	@SerializedName("invitation_text")
	private String invitaionText;
	@SerializedName("invitation_url")
	private String invitationUrl;
	@SerializedName("invitation_img_link")
	private String invitationImgLink;
	@SerializedName("invitation_url_weixin")
	private String invitationUrlWeiXin;
	@SerializedName("web_url")
	private String webUrl;
	private String info;
	/**
	 * Gson reads "next_url" but fillWithJSONObject reads "nextUrl", so the key the payload uses
	 * decides which path fills this field.
	 */
	@SerializedName("next_url")
    private String nextUrl;
	
	
	public String getInvitation_url_weixin() {
		return invitationUrlWeiXin;
	}

	public void setInvitation_url_weixin(String invitation_url_weixin) {
		this.invitationUrlWeiXin = invitation_url_weixin;
	}

	public String getInvitation_text() {
		return invitaionText;
	}

	/**
	 * Public no-arg constructor for callers that fill the object through fillWithJSONObject or the
	 * setters.
	 */
	public FriendShareInfoModel() {
		super();
	}

	public void setInvitation_text(String invitation_text) {
		this.invitaionText = invitation_text;
	}

	public String getInvitation_url() {
		return invitationUrl;
	}

	public void setInvitation_url(String invitation_url) {
		this.invitationUrl = invitation_url;
	}

	public String getInvitation_img_link() {
		return invitationImgLink;
	}

	public void setInvitation_img_link(String invitation_img_link) {
		this.invitationImgLink = invitation_img_link;
	}

	public String getWeb_url() {
		return webUrl;
	}

	public void setWeb_url(String web_url) {
		this.webUrl = web_url;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
	
	public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    /**
     * Overwrites every field; a missing key sets the field to the StoragePaths.UNUSED_DIR constant
     * instead of null. The json argument must not be null, because optString is called on it
     * directly.
     */
    public void fillWithJSONObject(JSONObject json) {
		invitaionText=json.optString("invitation_text", StoragePaths.UNUSED_DIR);
		invitationUrl=json.optString("invitation_url", StoragePaths.UNUSED_DIR);
		invitationImgLink=json.optString("invitation_img_link", StoragePaths.UNUSED_DIR);
		invitationUrlWeiXin=json.optString("invitation_url_weixin", StoragePaths.UNUSED_DIR);
		webUrl=json.optString("web_url", StoragePaths.UNUSED_DIR);
		info=json.optString("info",StoragePaths.UNUSED_DIR);
		nextUrl = json.optString("nextUrl",StoragePaths.UNUSED_DIR);
	}
	

    @Override
    public Type getGsonType() {
        return new TypeToken<FriendShareInfoModel>() {
        }.getType();
    }

    public static final Creator<FriendShareInfoModel> CREATOR = new Creator<FriendShareInfoModel>() {
        @Override
        public FriendShareInfoModel createFromParcel(Parcel parcel) {
            return new FriendShareInfoModel(parcel);
        }

        @Override
        public FriendShareInfoModel[] newArray(int size) {
            return new FriendShareInfoModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Base class data first, then seven strings; the Parcel constructor reads them in this
        // exact order, so adding a field means changing both.
        super.writeToParcel(parcel, flags);
        parcel.writeString(invitaionText);
        parcel.writeString(invitationUrl);
        parcel.writeString(invitationImgLink);
        parcel.writeString(invitationUrlWeiXin);
        parcel.writeString(webUrl);
        parcel.writeString(info);
        parcel.writeString(nextUrl);
    }

    protected FriendShareInfoModel(Parcel parcel) {
        super(parcel);
        this.invitaionText = parcel.readString();
        this.invitationUrl = parcel.readString();
        this.invitationImgLink = parcel.readString();
        this.invitationUrlWeiXin = parcel.readString();
        this.webUrl = parcel.readString();
        this.info = parcel.readString();
        this.nextUrl = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
