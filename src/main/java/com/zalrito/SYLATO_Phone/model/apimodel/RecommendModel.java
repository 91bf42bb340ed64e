/*
 * Represents one recommendation block from an API result: a title with background and icon, an
 * ordered list of RecommendItemModel entries, a more link, description, layout style, position and
 * group. Gson fills it, with "list", "group_id" and "group_icon" mapped by annotation. It travels
 * as a Parcelable after the fields of AppBasicProResult. Several values arrive as strings and are
 * read as numbers or flags: position and groupId parse to int with -1 meaning absent, and show_dsp
 * counts as true only for "Y".
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.List;

public class RecommendModel extends AppBasicProResult {
	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * -1 marks a count or sort key the source did not supply; Gson keeps this default when the key
	 * is missing.
	 */
	private int show_num = -1;
	private int sort = -1;// 排序标识
	private String pk;
	private String title;
	private String title_bg;
	private String show_dsp;
	@SerializedName("list")
	private List<RecommendItemModel> itemList;

	private String more_url;// 更多的url
	private String desc;
	/**
	 * Has no accessors here but is still parcelled, so it is kept across a parcel round trip.
	 */
	private String timeline_style;
	private String position;
	@SerializedName("group_id")
	private String groupId;

	@SerializedName("group_icon")
	private String groupIcon; //分组图标

	public RecommendModel() {
	}

	protected RecommendModel(Parcel in) {
		// Parent fields are read first, then the ints and strings in the exact sequence
		// writeToParcel uses.
		super(in);
		this.show_num = in.readInt();
		this.sort = in.readInt();
		this.pk = in.readString();
		this.title = in.readString();
		this.title_bg = in.readString();
		this.show_dsp = in.readString();
		this.itemList = in.createTypedArrayList(RecommendItemModel.CREATOR);
		this.more_url = in.readString();
		this.desc = in.readString();
		this.timeline_style = in.readString();
		this.position = in.readString();
		this.groupId = in.readString();
		this.groupIcon = in.readString();
	}

	public String getMore_url() {
		return more_url;
	}

	public void setMore_url(String more_url) {
		this.more_url = more_url;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public int getShow_num() {
		return show_num;
	}

	public void setShow_num(int show_num) {
		this.show_num = show_num;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle_bg() {
		return title_bg;
	}

	public void setTitle_bg(String title_bg) {
		this.title_bg = title_bg;
	}

	public String getShow_dsp() {
		return show_dsp;
	}

	public void setShow_dsp(String show_dsp) {
		this.show_dsp = show_dsp;
	}

	public List<RecommendItemModel> getItemList() {
		return itemList;
	}

	public void setItemList(List<RecommendItemModel> itemList) {
		this.itemList = itemList;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	/**
	 * Case-sensitive: "Y" is true, while "y", "N" or null are false.
	 */
	public boolean isShowDsp(){
		return "Y".equals(show_dsp);
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * 获取分组对应的id，-1表示没有
	 */
	public int getGroupId(){
		// A null groupId makes parseInt throw NumberFormatException, which is caught like any
		// other bad text, so both cases give -1.
		try {
			return Integer.parseInt(groupId);
		} catch (Exception e) {
			return -1;
		}
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * Null skips parsing and returns -1 quietly. Non-numeric text such as "top" also returns -1,
	 * but prints a stack trace first.
	 */
	public int getPosition() {
		int positionInt = -1;
		try {
			if (position != null){
				positionInt = Integer.valueOf(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return positionInt;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getGroupIcon() {
		return groupIcon;
	}

	public void setGroupIcon(String groupIcon) {
		this.groupIcon = groupIcon;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<RecommendModel>(){}.getType();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(this.show_num);
		dest.writeInt(this.sort);
		dest.writeString(this.pk);
		dest.writeString(this.title);
		dest.writeString(this.title_bg);
		dest.writeString(this.show_dsp);
		// Each item is written through its own writeToParcel and read back with
		// RecommendItemModel.CREATOR, so the list keeps its element order.
		dest.writeTypedList(this.itemList);
		dest.writeString(this.more_url);
		dest.writeString(this.desc);
		dest.writeString(this.timeline_style);
		dest.writeString(this.position);
		dest.writeString(this.groupId);
		dest.writeString(this.groupIcon);
	}

	public static final Parcelable.Creator<RecommendModel> CREATOR = new Parcelable.Creator<RecommendModel>() {
		@Override
		public RecommendModel createFromParcel(Parcel in) {
			return new RecommendModel(in);
		}

		@Override
		public RecommendModel[] newArray(int size) {
			return new RecommendModel[size];
		}
	};
}
