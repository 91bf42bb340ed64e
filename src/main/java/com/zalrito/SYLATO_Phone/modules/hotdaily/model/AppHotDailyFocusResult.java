/*
 * Gson-mapped result for a group of hot daily focus cards: its position, day and night icons,
 * read-stat URL and card list. The fields are exposed through getters, and the class is a
 * Parcelable. writeToParcel adds these fields after the superclass's state, and the Parcel
 * constructor reads them back in the same order.
 */
package com.zalrito.SYLATO_Phone.modules.hotdaily.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.List;

public class AppHotDailyFocusResult extends AppBasicProResult {

	@SerializedName("group_position")
	private int groupPosition;
	@SerializedName("group_icon")
	private String groupIcon;
	@SerializedName("group_night_icon")
	private String groupNightIcon;
	@SerializedName("stat_read_url")
	private String statReadUrl;
	@SerializedName("cards")
	private List<HotDailyCardModel> cards;

	public AppHotDailyFocusResult() {
	}

	public int getGroupPosition() {
		return groupPosition;
	}

	public String getGroupIcon() {
		return groupIcon;
	}

	public String getGroupNightIcon() {
		return groupNightIcon;
	}

	public String getStatReadUrl() {
		return statReadUrl;
	}

	public List<HotDailyCardModel> getCards() {
		return cards;
	}

	@Override
	public Type getGsonType() {
		// Gives the reflected type of this class for Gson parsing.
		return new TypeToken<AppHotDailyFocusResult>(){}.getType();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(this.groupPosition);
		dest.writeString(this.groupIcon);
		// The order here, with statReadUrl before groupNightIcon, must stay identical to the reads
		// in the Parcel constructor, or the strings land in the wrong fields.
		dest.writeString(this.statReadUrl);
		dest.writeString(this.groupNightIcon);
		dest.writeTypedList(this.cards);
	}

	protected AppHotDailyFocusResult(Parcel in) {
		super(in);
		this.groupPosition = in.readInt();
		this.groupIcon = in.readString();
		this.statReadUrl = in.readString();
		this.groupNightIcon = in.readString();
		// Cards are rebuilt through HotDailyCardModel.CREATOR, matching writeTypedList above.
		this.cards = in.createTypedArrayList(HotDailyCardModel.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<AppHotDailyFocusResult> CREATOR =
			new Parcelable.Creator<AppHotDailyFocusResult>() {
		@Override
		public AppHotDailyFocusResult createFromParcel(Parcel source){
			return new AppHotDailyFocusResult(source);
		}

		@Override
		public AppHotDailyFocusResult[] newArray(int size) {
			return new AppHotDailyFocusResult[size];
		}
	};
}
