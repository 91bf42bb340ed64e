/*
 * Carries a list of friend items and a share-info object, filled either from JSON or from an
 * Android Parcel. The Parcel constructor and writeToParcel must stay in step. After the parent's
 * fields, each of the two fields is preceded by a flag byte: 1 when a value follows and 0 for
 * null, so null survives the round trip. CREATOR rebuilds instances through the protected Parcel
 * constructor.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.FriendShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsFriendItemModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsFriendMoreResult extends AppBasicProResult {

	private static final long serialVersionUID = 1631954147475260470L;

	public static Parcelable.Creator<SnsFriendMoreResult> CREATOR = new Parcelable.Creator<SnsFriendMoreResult>() {
		@Override
		public SnsFriendMoreResult[] newArray(int size) {
			return new SnsFriendMoreResult[size];
		}

		@Override
		public SnsFriendMoreResult createFromParcel(Parcel in) {
			return new SnsFriendMoreResult(in);
		}
	};

	public SnsFriendMoreResult() {
		super();
	}

	protected SnsFriendMoreResult(Parcel in) {
		super(in);
		// A flag of 1 means writeList stored the items; any other byte leaves datas null.
		if (in.readByte() == 1) {
			datas = new ArrayList<SnsFriendItemModel>();
			in.readList(datas, SnsFriendItemModel.class.getClassLoader());
		} else {
			datas = null;
		}
		if (in.readByte() == 1) {
			info = (FriendShareInfoModel) in
					.readValue(FriendShareInfoModel.class.getClassLoader());
		} else {
			info = null;
		}
	}

	private ArrayList<SnsFriendItemModel> datas;
	private FriendShareInfoModel info;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Example: a null list writes only byte 0, while a list of two items writes byte 1
		// followed by the list.
		if (datas == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeList(datas);
		}
		if (info == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeValue(info);
		}
	}

	/**
	 * Reads only the "datas" array and the "info" object. A missing key leaves the current field
	 * as it was, while a present array replaces the list with a fresh one.
	 */
	public void fillWithJSONObject(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		JSONArray jsonArray = jsonObject.optJSONArray("datas");
		if (jsonArray != null) {
			datas = new ArrayList<SnsFriendItemModel>();
			for (int i = 0; (jsonArray != null && i < jsonArray.length()); i++) {
				JSONObject jsonItem = jsonArray.optJSONObject(i);
				if (jsonItem != null) {
					SnsFriendItemModel item = new SnsFriendItemModel();
					item.fillWithJSONObject(jsonItem);
					datas.add(item);
				}
			}
		}
		JSONObject jsonFriendShareInfoModel = jsonObject.optJSONObject("info");
		if (jsonFriendShareInfoModel != null) {
			this.info = new FriendShareInfoModel();
			this.info.fillWithJSONObject(jsonFriendShareInfoModel);
		}
	}

	public List<SnsFriendItemModel> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<SnsFriendItemModel> datas) {
		this.datas = datas;
	}

	public FriendShareInfoModel getmFriendShareInfoModel() {
		return info;
	}

	public void setmFriendShareInfoModel(
			FriendShareInfoModel mFriendShareInfoModel) {
		this.info = mFriendShareInfoModel;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<SnsFriendMoreResult>() {
		}.getType();
	}
}
