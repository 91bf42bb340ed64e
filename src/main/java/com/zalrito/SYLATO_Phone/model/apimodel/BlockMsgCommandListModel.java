/*
 * Holds a list of message models, a list of command models and a time string, and gives Gson its
 * own type through getGsonType so a response can be parsed straight into it.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BlockMsgCommandListModel extends AppBasicProResult{

	private static final long serialVersionUID = 1L;
	
	private ArrayList<BlockMsgModel> msg_list;
	
	private ArrayList<BlockCommandModel> do_list;
	private String time;
	/**
	 * Both lists start empty, so the getters return non-null lists unless a setter or the parser
	 * replaces them with null.
	 */
	public BlockMsgCommandListModel(){
		msg_list = new ArrayList<BlockMsgModel>();
		do_list = new ArrayList<BlockCommandModel>();
	}
	
	@Override
	public Type getGsonType() {
		return new TypeToken<BlockMsgCommandListModel>(){}.getType();
	}
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {

	}

	public ArrayList<BlockMsgModel> getMsg_list() {
		return msg_list;
	}

	public void setMsg_list(ArrayList<BlockMsgModel> msg_list) {
		this.msg_list = msg_list;
	}


	/**
	 * The command accessors read and write the do_list field, which under Gson's default naming is
	 * the JSON key, not command_list.
	 */
	public ArrayList<BlockCommandModel> getCommand_list() {
		return do_list;
	}

	public void setCommand_list(ArrayList<BlockCommandModel> command_list) {
		this.do_list = command_list;
	}
	public String getTime(){
    	return time;
    }
   
    public void setTime(String time) {
    	this.time = time;
    }
}
