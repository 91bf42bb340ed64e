/*
 * Holds the decoded response for a group screen. Gson fills the annotated fields from keys such as
 * info, list, block_info, poster_info and ad_list, and callers read or replace each piece through
 * plain getters and setters. writeToParcel and the Parcel constructor move ten fields after the
 * base fields, in the same order, and that order must be kept in step when a field is added.
 * flockAdModels and mFlockPosterModel are not among the ten, so an instance rebuilt from a Parcel
 * has both as null.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockContributionModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemUIModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockPosterModel;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 小组Fragment 接口解析组合
 * 
 *
 */
public class AppFlockResult extends AppBasicProResult{

	@SerializedName("info")
	private ChannelUrlModel info;
	
	@SerializedName("share")
	private ArrayList<ChannelShareModel> shareInfo;
	
	/**
	 * Raw group items from the list key. The UI list declared next to it has no key of its own.
	 */
	@SerializedName("list")
	private ArrayList<FlockItemModel> flockItemModels;

	/**
	 * Has no SerializedName annotation and is replaced through setFlockItemUIModels. Unlike the ad
	 * list, it is carried through a Parcel.
	 */
	private ArrayList<FlockItemUIModel> flockItemUIModels;

	@SerializedName("block_info")
	private BlockInfoModel blockInfo;
	
	@SerializedName("discussion_info")
	private TopicModel discussionInfo;
	
	@SerializedName("intro_info")
    private FlockIntroInfoModel introInfo;
	
	private FlockModel flock;

	@SerializedName("award_info")
	private FlockContributionModel mContributionModel;

	//小组广告
	@SerializedName("ad_list")
	private ArrayList<FlockItemModel> flockAdModels;
	/**
	 * Separate from the next link inside info. In this class only its setter and the Parcel
	 * constructor assign it.
	 */
	private String dspNextUrl;


	@Override
	public Type getGsonType() {
		// Concrete type for Gson to decode this response into.
		return new TypeToken<AppFlockResult>(){}.getType();
	}
	
	public AppFlockResult (){
		super();
		
	}
	
	/**
	 * 获取info
	 * @return
	 */
	public ChannelUrlModel getInfo() {
		return info;
	}
	/**
	 * 设置info
	 * @param info
	 */
	public void setInfo(ChannelUrlModel info) {
		this.info = info;
	}
	/**
	 * 获取shareinfo
	 * @return
	 */
	public ArrayList<ChannelShareModel> getShareInfo() {
		return shareInfo;
	}

	public void setShareInfo(ArrayList<ChannelShareModel> shareInfo) {
		this.shareInfo = shareInfo;
	}
	/**
	 * 获取小组列表
	 * @return
	 */
	public ArrayList<FlockItemModel> getFlockItemModels() {
		return flockItemModels;
	}
	/**
	 * 小组列表
	 * @param flockItemModels
	 */
	public void setFlockItemModels(ArrayList<FlockItemModel> flockItemModels) {
		this.flockItemModels = flockItemModels;
	}

	/**
	 * 获取小组海报 获取
	 * @return
	 */
	public FlockPosterModel getFlockPosterModel() {
		return mFlockPosterModel;
	}
	/**
	 * Declared after its getter, which Java allows; Gson reads it from poster_info. It is not
	 * written to the Parcel.
	 */
	@SerializedName("poster_info")
	private FlockPosterModel mFlockPosterModel;
	/**
	 * 获取广播
	 * @return
	 */
	public BlockInfoModel getBlockInfo() {
		return blockInfo;
	}
	/**
	 * 设置广播
	 * @param blockInfo
	 */
	public void setBlockInfo(BlockInfoModel blockInfo) {
		this.blockInfo = blockInfo;
	}
	/**
	 * 获取小组讨论列表的话题，【话题列表的话题用的是晒一晒这个字段的名字！】
	 * @return
	 */
	public TopicModel getDiscussionInfo() {
		return discussionInfo;
	}
	/**
	 * 设置小组讨论列表的话题，【话题列表的话题用的是晒一晒这个字段的名字！】
	 * @param discussionInfo
	 */
	public void setDiscussionInfo(TopicModel discussionInfo) {
		this.discussionInfo = discussionInfo;
	}
	/**
	 * 获取小组简介
	 * @return
	 */
	public FlockIntroInfoModel getIntroInfo() {
		return introInfo;
	}
	/**
	 * 设置小组简介
	 * @param introInfo
	 */
	public void setIntroInfo(FlockIntroInfoModel introInfo) {
		this.introInfo = introInfo;
	}
	/**
	 * 获取小组信息
	 * @return
	 */
	public FlockModel getFlock() {
		return flock;
	}
	/**
	 * 设置小组信息
	 * @param flock
	 */
	public void setFlock(FlockModel flock) {
		this.flock = flock;
	}
	/**获取小组排行实体类*/
	public FlockContributionModel getContributionModel() {
        return mContributionModel;
	}
	/**设置小组排行实体*/
    public void setContributionModel(FlockContributionModel contributionModel) {
            this.mContributionModel  = contributionModel;
	}

	public String getDspNextUrl() {
		return dspNextUrl;
	}

	public void setDspNextUrl(String dspNextUrl) {
		this.dspNextUrl = dspNextUrl;
	}

	public ArrayList<FlockItemUIModel> getFlockItemUIModels() {
		return flockItemUIModels;
	}

	public void setFlockItemUIModels(ArrayList<FlockItemUIModel> flockItemUIModels) {
		this.flockItemUIModels = flockItemUIModels;
	}

	public ArrayList<FlockItemModel> getFlockAdModels() {
		return flockAdModels;
	}

	public void setFlockAdModels(ArrayList<FlockItemModel> flockAdModels) {
		this.flockAdModels = flockAdModels;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Parcelables are written with their class, so readParcelable can rebuild them from the
		// given class loader, and null values come back as null.
		dest.writeParcelable(this.info, flags);
		dest.writeTypedList(this.shareInfo);
		dest.writeTypedList(this.flockItemModels);
		dest.writeParcelable(this.blockInfo, flags);
		dest.writeParcelable(this.discussionInfo, flags);
		dest.writeParcelable(this.introInfo, flags);
		dest.writeParcelable(this.flock, flags);
		dest.writeParcelable(this.mContributionModel, flags);
		dest.writeString(this.dspNextUrl);
		// Written last, after dspNextUrl, so the constructor must read it last.
		dest.writeTypedList(this.flockItemUIModels);
	}

	protected AppFlockResult(Parcel in) {
		super(in);
		// Reads mirror the writes one for one; reading any item out of order would shift every
		// field after it.
		this.info = in.readParcelable(ChannelUrlModel.class.getClassLoader());
		this.shareInfo = in.createTypedArrayList(ChannelShareModel.CREATOR);
		this.flockItemModels = in.createTypedArrayList(FlockItemModel.CREATOR);
		this.blockInfo = in.readParcelable(BlockInfoModel.class.getClassLoader());
		this.discussionInfo = in.readParcelable(TopicModel.class.getClassLoader());
		this.introInfo = in.readParcelable(FlockIntroInfoModel.class.getClassLoader());
		this.flock = in.readParcelable(FlockModel.class.getClassLoader());
		this.mContributionModel = in.readParcelable(FlockContributionModel.class.getClassLoader());
		this.dspNextUrl = in.readString();
		this.flockItemUIModels = in.createTypedArrayList(FlockItemUIModel.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<AppFlockResult> CREATOR = new Parcelable.Creator<AppFlockResult>() {
		@Override
		public AppFlockResult createFromParcel(Parcel source) {
			return new AppFlockResult(source);
		}

		@Override
		public AppFlockResult[] newArray(int size) {
			return new AppFlockResult[size];
		}
	};
}
