/*
 * Holds a block message and command list response that Gson fills from time, msg_list and do_list,
 * and that is parcelled between components. getCommand_list and setCommand_list read and write
 * do_list. The parcel constructor reads strings and typed lists in exactly the order writeToParcel
 * writes them, after the base class state.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockCommandModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockMsgModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppGetBlockMsgCommandListResult extends AppBasicProResult {

	private static final long serialVersionUID = -7914363725860283644L;
	@SerializedName("time")
	private String time; // 命令收到的服务器时间

	@SerializedName("msg_list")
	private ArrayList<BlockMsgModel> msg_list;
	@SerializedName("do_list")
	private ArrayList<BlockCommandModel> do_list;
	
	private String msg_key;
	
	public AppGetBlockMsgCommandListResult(){}
	
	@Override
	public Type getGsonType() {
		return new TypeToken<AppGetBlockMsgCommandListResult>(){}.getType();
	}
	public ArrayList<BlockMsgModel> getMsg_list() {
		return msg_list;
	}

	public void setMsg_list(ArrayList<BlockMsgModel> msg_list) {
		this.msg_list = msg_list;
	}

	public ArrayList<BlockCommandModel> getCommand_list() {
		return do_list;
	}

	public void setCommand_list(ArrayList<BlockCommandModel> do_list) {
		this.do_list = do_list;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMsg_key() {
		return msg_key;
	}

	public void setMsg_key(String msg_key) {
		this.msg_key = msg_key;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel layout: base state, time, msg_list, do_list, msg_key. The
		// constructor below must read in the same order, or every later field is misread.
		super.writeToParcel(dest, flags);
		dest.writeString(this.time);
		dest.writeTypedList(this.msg_list);
		dest.writeTypedList(this.do_list);
		dest.writeString(this.msg_key);
	}

	protected AppGetBlockMsgCommandListResult(Parcel in) {
		super(in);
		this.time = in.readString();
		// Each list is rebuilt with its element CREATOR, matching writeTypedList; a null list
		// comes back as null.
		this.msg_list = in.createTypedArrayList(BlockMsgModel.CREATOR);
		this.do_list = in.createTypedArrayList(BlockCommandModel.CREATOR);
		this.msg_key = in.readString();
	}

	public static final Parcelable.Creator<AppGetBlockMsgCommandListResult> CREATOR = new Parcelable.Creator<AppGetBlockMsgCommandListResult>() {
		public AppGetBlockMsgCommandListResult createFromParcel(Parcel source) {
			return new AppGetBlockMsgCommandListResult(source);
		}

		public AppGetBlockMsgCommandListResult[] newArray(int size) {
			return new AppGetBlockMsgCommandListResult[size];
		}
	};
}
