/*
 * Holds a friend-list result made of one SnsFriendInfoModel and a list of SnsUserModel. It is
 * filled from a JSON object by fillWithJSONObject, by Gson through getGsonType, or restored from a
 * Parcel. Writing and reading a Parcel must follow the same order: the base-class fields first,
 * then a presence byte and the info value, then a presence byte and the user list.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsFriendInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppSnsFriendResult extends AppBasicProResult {

	private static final long serialVersionUID = -763872682779710671L;
	/**
	 * Stays null until a JSON "info" object, or a parcel with its flag set, supplies a value.
	 */
	private SnsFriendInfoModel info;
	//用户信息(list)
	private ArrayList<SnsUserModel> users;
	
	/**
	 * Android rebuilds instances through this field; createFromParcel delegates to the protected
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<AppSnsFriendResult> CREATOR = new Parcelable.Creator<AppSnsFriendResult>() {
        public AppSnsFriendResult createFromParcel(Parcel in) {
            return new AppSnsFriendResult(in);
        }

        public AppSnsFriendResult[] newArray(int size) {
            return new AppSnsFriendResult[size];
        }
    };
    
    public AppSnsFriendResult() {
    }
    
    @Override
    public Type getGsonType(){
    	  return new TypeToken<AppSnsFriendResult>(){}.getType();
    }
    
	/**
	 * A 0x01 flag byte means the value after it was written. Any other byte leaves the field null,
	 * which mirrors writeToParcel.
	 */
	protected AppSnsFriendResult(Parcel in) {
        super(in);
        if (in.readByte() == 0x01) {
            info = (SnsFriendInfoModel) in.readValue(SnsFriendInfoModel.class.getClassLoader());
        } else {
            info = null;
        }
        if (in.readByte() == 0x01) {
            users = new ArrayList<SnsUserModel>();
            in.readList(users, SnsUserModel.class.getClassLoader());
        } else {
            users = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (info == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeValue(info);
        }
        if (users == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(users);
        }
    }
    
    /**
     * Does not call the base-class parser. A missing key leaves the current field value unchanged
     * instead of clearing it.
     */
    public void fillWithJSONObject(JSONObject jsonData) {
    	if (jsonData == null) {
			return;
		}
		JSONObject infoObj = jsonData.optJSONObject("info");
        if(infoObj != null){
        	info = new SnsFriendInfoModel();
        	info.fillWithJSONObject(infoObj);
        }
        JSONArray usersObjs = jsonData.optJSONArray("users");
        if(usersObjs != null){
        	users = new ArrayList<SnsUserModel>();
        	SnsUserModel aUser;
        	JSONObject tmpObj;
        	// Entries that are not JSON objects, such as numbers or nested arrays, are skipped, so
        	// users can be shorter than the array; for [{}, 5, {}] it holds two models.
        	for(int i = 0; null != usersObjs && (i < usersObjs.length()); i++){
        		tmpObj = usersObjs.optJSONObject(i);
        		if(tmpObj != null){
        			aUser = new SnsUserModel();
        			aUser.fillWithJSONObject(tmpObj);
        			users.add(aUser);
        		}
        	}
        }
    }
	/**
	 * @return the info
	 */
	public SnsFriendInfoModel getInfo() {
		return info;
	}
	/**
	 * @param info the info to set
	 */
	public void setInfo(SnsFriendInfoModel info) {
		this.info = info;
	}
	/**
	 * @return the users
	 */
	public ArrayList<SnsUserModel> getUsers() {
		return users;
	}
	/**
	 * @param users the users to set
	 */
	public void setUsers(ArrayList<SnsUserModel> users) {
		this.users = users;
	}
	
	
}
