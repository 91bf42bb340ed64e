/*
 * Describes one account offered for login. It holds identity, display and verification strings
 * mapped by Gson's @SerializedName keys, a login token, a nested UserFlagInfoModel and a local
 * isCheckLogin flag. The Parcel constructor and writeToParcel first let the superclass handle its
 * part, then move twelve strings and the nested model in one fixed order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AppLoginListAccountModel extends BasicProObject
{
	/**
	 * Android finds this by the name CREATOR; createFromParcel goes through the protected Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<AppLoginListAccountModel> CREATOR = new Parcelable.Creator<AppLoginListAccountModel>()
	{
		public AppLoginListAccountModel createFromParcel(Parcel in)
		{
			return new AppLoginListAccountModel(in);
		}

		public AppLoginListAccountModel[] newArray(int size)
		{
			return new AppLoginListAccountModel[size];
		}
	};
	@SerializedName("uid")
	private String mUid;// uid
	@SerializedName("email")
	private String mEmail;// email
	@SerializedName("icon")
	private String mIcon; // 头像地址
	@SerializedName("name")
	private String mName; // 名称
	@SerializedName("is_verified")
	private String mIsVerified; // 是否认证
	@SerializedName("sns_login_count")
	private String mSnsLoginCount; // sns登录端次数
	@SerializedName("verified_note")
	private String mVerifiedNote; // 认证说明
	@SerializedName("social_type")
	private String mSocialType;
	@SerializedName("social_text")
	private String mSocialText;
	@SerializedName("uid_is_new")
	private String mUidIsNew;
	@SerializedName("mobile")
	private String mMobile;// 邮箱/手机号登录方式，下次登录省略输入，直接查询后选择登录

	@SerializedName("token")
	private String mToken;// 用户登录的token，不区分登录方式


	/**
	 * Changed only through setCheckLogin. It is not written to the Parcel, so it is false both for
	 * new objects and for copies rebuilt from a Parcel.
	 */
	private boolean isCheckLogin = false;

	/**
	 * Travels as a nested Parcelable and may be null, because writeParcelable and readParcelable
	 * pass null through.
	 */
	private UserFlagInfoModel mUserFlagInfoModel; // 官网认证等

	/**
	 * Social text is read before social type, mirroring writeToParcel. The order here and there
	 * must stay identical, because every slot is a plain string and a mismatch would not fail.
	 */
	protected AppLoginListAccountModel(Parcel in)
	{
		super(in);
		this.mUid = in.readString();
		this.mEmail = in.readString();
		this.mIcon = in.readString();
		this.mName = in.readString();
		this.mIsVerified = in.readString();
		this.mSnsLoginCount = in.readString();
		this.mSocialText = in.readString();
		this.mSocialType = in.readString();
		this.mVerifiedNote = in.readString();
		this.mUidIsNew = in.readString();
		this.mMobile = in.readString();
		this.mToken = in.readString();
		// UserFlagInfoModel's class loader lets the nested object be recreated; it is read last
		// because it is written last.
		this.mUserFlagInfoModel = in.readParcelable(UserFlagInfoModel.class.getClassLoader());
	}

	public String getUid()
	{
		return mUid;
	}

	public void setUid(String uid)
	{
		this.mUid = uid;
	}

	public String getEmail()
	{
		return mEmail;
	}

	public void setEmail(String email)
	{
		this.mEmail = email;
	}

	public String getIcon()
	{
		return mIcon;
	}

	public void setIcon(String icon)
	{
		this.mIcon = icon;
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		this.mName = name;
	}

	public boolean isCheckLogin()
	{
		return isCheckLogin;
	}

	public void setCheckLogin(boolean isCheckLogin)
	{
		this.isCheckLogin = isCheckLogin;
	}

	public String getIsVerified()
	{
		return mIsVerified;
	}

	public void setIsVerified(String isVerified)
	{
		this.mIsVerified = isVerified;
	}

	public String getSnsLoginCount()
	{
		return mSnsLoginCount;
	}

	public void setSnsLoginCount(String count)
	{
		this.mSnsLoginCount = count;
	}

	public String getVerifiedNote()
	{
		return mVerifiedNote;
	}

	public void setVerifiedNote(String verifiedNote)
	{
		this.mVerifiedNote = verifiedNote;
	}

	public String getSocialType() {
		return mSocialType;
	}

	public void setSocialType(String mSocialType) {
		this.mSocialType = mSocialType;
	}

	public String getSocialText() {
		return mSocialText;
	}

	public void setSocialText(String mSocialText) {
		this.mSocialText = mSocialText;
	}

	public String getUidIsNew() {
		return mUidIsNew;
	}

	public void setUidIsNew(String mUidIsNew) {
		this.mUidIsNew = mUidIsNew;
	}

	public String getMobile() {
		return mMobile;
	}

	public void setMobile(String mMobile) {
		this.mMobile = mMobile;
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String mToken) {
		this.mToken = mToken;
	}

	public UserFlagInfoModel getUserFlagInfoModel()
	{
		return mUserFlagInfoModel;
	}


	public void setUserFlagInfoModel(UserFlagInfoModel the_mUserFlagInfoModel)
	{
		this.mUserFlagInfoModel = the_mUserFlagInfoModel;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<AppLoginListAccountModel>(){}.getType();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Same order as the Parcel constructor, ending with the nested model, which receives the
		// same flags.
		super.writeToParcel(dest, flags);
		dest.writeString(this.mUid);
		dest.writeString(this.mEmail);
		dest.writeString(this.mIcon);
		dest.writeString(this.mName);
		dest.writeString(this.mIsVerified);
		dest.writeString(this.mSnsLoginCount);
		dest.writeString(this.mSocialText);
		dest.writeString(this.mSocialType);
		dest.writeString(this.mVerifiedNote);
		dest.writeString(this.mUidIsNew);
		dest.writeString(this.mMobile);
		dest.writeString(this.mToken);
		dest.writeParcelable(this.mUserFlagInfoModel, flags);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

}
