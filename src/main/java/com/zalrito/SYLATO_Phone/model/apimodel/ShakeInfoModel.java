/*
 * Holds one shake entry parsed from JSON. Gson fills the private fields through their
 * SerializedName keys, and getGsonType gives it the concrete type. The same fields travel between
 * Android components through a Parcel: the base class writes its part first, then seven strings,
 * then an optional WebUrlModel behind a presence byte. There are two notions of sameness: equals
 * compares all eight fields null-safely, while customEquals from Equatable matches on the pk value
 * alone.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.Equatable;

import java.lang.reflect.Type;

public class ShakeInfoModel extends BasicProObject implements Equatable,Cloneable{
	private static final long serialVersionUID = -1 * 2459091449320719863L;
	@SerializedName("pk")
	private String mPk;
	@SerializedName("text")
	private String mText;
	/** 有效期起始日期 */
	@SerializedName("start_time")
	private String mStartTime;
	/** 有效期结束日期 */
	@SerializedName("end_time")
	private String mEndTime;
	@SerializedName("stat_shake_url")
	private String mStatShakeUrl;
	@SerializedName("stat_read_url")
	private String mStatReadUrl;
	@SerializedName("type")
	private String mType;
	@SerializedName("web")
	private WebUrlModel mWeb;

	public ShakeInfoModel(){


	}

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    
    /**
     * Reads in exactly the order writeToParcel writes. The base part comes first, then the seven
     * strings, then a one-byte flag: 0x01 means a WebUrlModel follows and is read with that
     * class's loader, and any other byte leaves mWeb null. Moving one read without the matching
     * write shifts every later field.
     */
    public ShakeInfoModel(Parcel in) {
    	super(in);
        mPk = in.readString();
        mText = in.readString();
        mStartTime = in.readString();
        mEndTime = in.readString();
        mStatShakeUrl = in.readString();
        mStatReadUrl = in.readString();
        mType = in.readString();
        if (in.readByte() == 0x01) {
            mWeb = (WebUrlModel) in.readValue(WebUrlModel.class.getClassLoader());
        } else {
            mWeb = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {    	
    	super.writeToParcel(dest, flags);
        dest.writeString(mPk);
        dest.writeString(mText);
        dest.writeString(mStartTime);
        dest.writeString(mEndTime);
        dest.writeString(mStatShakeUrl);
        dest.writeString(mStatReadUrl);
        dest.writeString(mType);
        // The flag byte lets the reader know whether readValue must be called, so it must stay
        // paired with the check in the Parcel constructor.
        if (mWeb == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeValue(mWeb);
        }
    }

    /**
     * Android looks up this static field by name when rebuilding a ShakeInfoModel from a Parcel,
     * and createFromParcel hands the work to the Parcel constructor.
     */
    public static Parcelable.Creator<ShakeInfoModel> CREATOR = new Parcelable.Creator<ShakeInfoModel>() {
        @Override
        public ShakeInfoModel createFromParcel(Parcel in) {
            return new ShakeInfoModel(in);
        }

        @Override
        public ShakeInfoModel[] newArray(int size) {
            return new ShakeInfoModel[size];
        }
    };
	/**
	 * The copy is whatever super.clone produces. If CloneNotSupportedException is thrown, the
	 * trace is printed and the caller receives null instead of the exception.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		try{
			return (ShakeInfoModel) super.clone();
		}  catch (CloneNotSupportedException e) {
			e.printStackTrace();
			 
		}
		return null;
	}

	@Override
	public boolean equals(Object obj) {		
		if (this == obj)  
			return true;  
        if (obj == null)  
            return false;  
        if (!(obj instanceof ShakeInfoModel) )
            return false;
        
        // Each field below follows one rule: a null here requires a null on the other side.
        // Otherwise the other value must match by String.equals or, for mWeb, by
        // WebUrlModel.equals.
        ShakeInfoModel model = (ShakeInfoModel)obj;
		if (mPk == null){
			if (model.getPk() != null)
				return false;
		} else if (!model.getPk().equals(mPk))
			return false;
		
		if (mText == null){
			if (model.getText() != null)
				return false;
		} else if (!model.getText().equals(mText))
			return false;
		
		if (mStartTime == null){
			if (model.getStart_time() != null)
				return false;
		} else if (!model.getStart_time().equals(mStartTime))
			return false;
		
		if (mEndTime == null){
			if (model.getEnd_time() != null)
				return false;
		} else if (!model.getEnd_time().equals(mEndTime))
			return false;
		
		if (mStatShakeUrl == null){
			if (model.getStat_shake_url() != null)
				return false;
		} else if (!model.getStat_shake_url().equals(mStatShakeUrl))
			return false;			
		
		if (mStatReadUrl == null){
			if (model.getStat_read_url() != null)
				return false;
		} else if (!model.getStat_read_url().equals(mStatReadUrl))
			return false;
		
		if (mType == null){
			if (model.getType() != null)
				return false;
		} else if (!model.getType().equals(mType))
			return false;
		
		if (mWeb == null){
			if (model.getWeb() != null)
				return false;
		} else if (!model.getWeb().equals(mWeb))
			return false;
		
		return true;
	}

	@Override
	public int hashCode() {
		// Folds the seven strings with the multiplier 31, counting null as 0. mWeb is left out,
		// which still keeps equal objects at equal hashes because they share these seven values.
		// Any field added here must also be compared in equals.
		int result = mPk == null ? 0 : mPk.hashCode();
		result = 31 * result + (mText == null ? 0 : mText.hashCode());
		result = 31 * result + (mStartTime == null ? 0 : mStartTime.hashCode());
		result = 31 * result + (mEndTime == null ? 0 : mEndTime.hashCode());
		result = 31 * result + (mStatShakeUrl == null ? 0 : mStatShakeUrl.hashCode());
		result = 31 * result + (mStatReadUrl == null ? 0 : mStatReadUrl.hashCode());
		result = 31 * result + (mType == null ? 0 : mType.hashCode());
		return result;
	}

	@Override
	public Type getGsonType() {
		// The anonymous TypeToken subclass keeps the type information Gson needs to build a
		// ShakeInfoModel.
		return new TypeToken<ShakeInfoModel>(){}.getType();
	}

    public String getPk() {
        return mPk;
    }
    public void setPk(String pk) {
        this.mPk = pk;
    }

    public String getText() {
        return mText;
    }
    public void setText(String text) {
        this.mText = text;
    }

	public String getStart_time() {
		return mStartTime;
	}

	public void setStart_time(String start_time) {
		this.mStartTime = start_time;
	}

	public String getEnd_time() {
		return mEndTime;
	}

	public void setEnd_time(String end_time) {
		this.mEndTime = end_time;
	}

	public String getStat_shake_url() {
		return mStatShakeUrl;
	}

	public void setStat_shake_url(String stat_shake_url) {
		this.mStatShakeUrl = stat_shake_url;
	}

	public String getStat_read_url() {
		return mStatReadUrl;
	}

	public void setStat_read_url(String stat_read_url) {
		this.mStatReadUrl = stat_read_url;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public WebUrlModel getWeb() {
		return mWeb;
	}

	public void setWeb(WebUrlModel web) {
		this.mWeb = web;
	}    
    
    /**
     * This is looser than equals because only pk is compared, through TextUtils.equals, so two
     * null pks count as a match. For example, two entries with pk "7" but different text give true
     * here and false from equals.
     */
    @Override
    public boolean customEquals(Object obj) {
    	if(this == obj) return true;
    	return obj instanceof ShakeInfoModel && TextUtils.equals(((ShakeInfoModel)obj).getPk(), getPk());
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    
}
