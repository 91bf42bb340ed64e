/*
 * Models one notification message: its users, target objects and action, plus read state, timing
 * and display hints. fillWithJSONObject builds it from JSON, appending nested user and object
 * models and filling the preallocated action. The Parcel constructor and writeToParcel carry the
 * same fields positionally after the base class state. Display helpers build text from the
 * description, the action and the user names. Most accessors read the first user or object and
 * return null or an empty string when there is none.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsMessageModel extends BasicProObject {
	
	
	
	private String msg_type;
	private String read;
	private String id;
	 
	private List<SnsUserModel> users;
	private List<SnsObjectModel>objects ;
	private SnsActionModel action;
	private String date;
	private String time;
	private String turn_type;
	
	private String description;
	private String refresh_after_turn;
	
	
	public final String getDescription() {
		return description;
	}
	public final void setDescription(String description) {
		this.description = description;
	}
	public final String getRefresh_after_turn() {
		return refresh_after_turn;
	}
	   
	/**
	 * Only the first user's icon is used; returns null when the list is null or empty.
	 */
	public String getUserIcon(){
		if(users!= null && !users.isEmpty()){
			return users.get(0).getIcon();
		}
		return null;
	}
	
	
	public List<SnsUserModel> getUsers() {
		return users;
	}
	public void setUsers(List<SnsUserModel> users) {
		this.users = users;
	}
	public List<SnsObjectModel> getObjects() {
		return objects;
	}
	public void setObjects(List<SnsObjectModel> objects) {
		this.objects = objects;
	}
	 
	public SnsActionModel getAction() {
		return action;
	}
	public void setAction(SnsActionModel action) {
		this.action = action;
	}
	 
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	} 
	 
	/**
	 * Picks the first available of three texts: the message's own non-blank description, the
	 * action's non-blank description, or the user names joined by " 、" followed by the action
	 * message. For users A and B with message M the result is "A 、BM". Returns "" when action is
	 * null, or when the action has no description and there are no users.
	 */
	public String getMsgDescribe(){
		if(description != null && !"".equals(description.trim())){
			return description;
		}
		if(action != null){
			if(action.getDescription() != null && !action.getDescription().trim().equals("")){
				return action.getDescription();
			}else{
				if(users != null && users.size()>0){
					StringBuffer sb = new StringBuffer();
					for(int i=0;i<users.size();i++){
						sb.append(users.get(i).getName());
						if(i<users.size()-1) {
							sb.append(" 、");
						}
					}
					sb.append(action.getMsg());
					return sb.toString();
				}
			}
		}
		
		return "";
	}
	
	
	
	public final String getTurn_type() {
		return turn_type;
	}
	public final void setTurn_type(String turn_type) {
		this.turn_type = turn_type;
	}
	public String getId() {
		return id;
	}
	
	/**
	 * True unless the value is exactly "N", so null, empty or any other value means refresh.
	 */
	public boolean isRefreshAfterTurn(){
		return !"N".equals(refresh_after_turn);
	}
	 
	
	public final void setRefresh_after_turn(String refresh_after_turn) {
		this.refresh_after_turn = refresh_after_turn;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMsg_type() {
		return msg_type;
	}
	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}
	public String getRead() {
		return read;
	}
	public void setRead(String read) { 
		this.read = read;
	}
	/**
	 * Only the string "1" counts as read.
	 */
	public boolean isRead(){ 
		return "1".equals(this.read);
	}
	/**
	 * Any value other than "1", including null, becomes "1", and "1" becomes "0".
	 */
	public void toggleRead(){
		if("1".equals(this.read)){
			this.read = "0";
		}else{
			this.read = "1";
		}
	}
	 
	   
	public static final Parcelable.Creator<SnsMessageModel> CREATOR = new Creator<SnsMessageModel>() {
		@Override
		public SnsMessageModel createFromParcel(Parcel source) {
			return new SnsMessageModel(source);
		}

		@Override
		public SnsMessageModel[] newArray(int size) {
			return new SnsMessageModel[size];
		}
	};

	@Override
	public Type getGsonType() {
		return new TypeToken<SnsMessageModel>(){}.getType();
	}
	/**
	 * Allocates the lists and the action that fillWithJSONObject appends to and fills in place.
	 */
	public SnsMessageModel (){
		this.users = new ArrayList<SnsUserModel>();
		this.objects = new ArrayList<SnsObjectModel>();
		this.action = new SnsActionModel();
	}
	 /**
	  * A null object changes nothing. Users and objects are appended, so a second call duplicates
	  * them. Every array entry yields a model, and an entry that is not a JSON object passes null
	  * to that model's fill method. Missing string keys become "" through optString.
	  */
	 public void fillWithJSONObject(JSONObject jsonObject){
		 if(jsonObject == null){
			 return ;
		 }
		 this.id = jsonObject.optString("id");
		 this.msg_type = jsonObject.optString("msg_type");
		 this.read = jsonObject.optString("read");
			
			JSONArray jsonArray ;
			JSONObject  jsonObj ;
			
			jsonArray = jsonObject.optJSONArray("users");
			for(int i=0; jsonArray!=null && i<jsonArray.length() ;i++){
				SnsUserModel snsUserModel = new SnsUserModel();
				jsonObj = jsonArray.optJSONObject(i);
				snsUserModel.fillWithJSONObject(jsonObj);
				this.users.add(snsUserModel);
			}
			
			jsonArray = jsonObject.optJSONArray("objects");
			for(int i=0; jsonArray!=null && i<jsonArray.length() ;i++){
				SnsObjectModel snsObjectModel = new SnsObjectModel();
				jsonObj = jsonArray.optJSONObject(i);
				snsObjectModel.fillWithJSONObject(jsonObj);
				this.objects.add(snsObjectModel);
			}
			 
			// The existing action is filled in place; a missing "action" key passes null to its
			// fill method.
			jsonObj = jsonObject.optJSONObject("action");
			action.fillWithJSONObject(jsonObj);
			 
			this.date = jsonObject.optString("date");
			this.time = jsonObject.optString("time");
			this.turn_type = jsonObject.optString("turn_type");
			this.refresh_after_turn = jsonObject.optString("refresh_after_turn");
			this.description = jsonObject.optString("description");
				
			
	 }
	/**
	 * Reads positionally in exactly the order writeToParcel writes. That order is base state and
	 * three strings, then users, action and objects each behind a presence byte, then five
	 * strings. Changing one side without the other misaligns every later read.
	 */
	public SnsMessageModel(Parcel source) {
		super(source);
		this.id = source.readString();
		this.msg_type = source.readString(); 
		this.read = source.readString();

        // A byte of 0x01 means a value follows; any other byte restores the field as null,
        // matching the 0x00 written for null.
        if (source.readByte() == 0x01) {
            users= new ArrayList<>();
            // The class loader lets readList unmarshal the user elements.
            source.readList(users, SnsUserModel.class.getClassLoader());
        } else {
            users= null;
        }

        if (source.readByte() == 0x01) {
            action = (SnsActionModel) source.readValue(SnsActionModel.class.getClassLoader());
        } else {
            action = null;
        }

        if (source.readByte() == 0x01) {
            objects = new ArrayList<>();
            source.readList(objects, SnsObjectModel.class.getClassLoader());
        } else {
            objects = null;
        }
		
		this.date = source.readString();
		this.time = source.readString();
		this.turn_type = source.readString(); 
		this.refresh_after_turn = source.readString();
		this.description = source.readString();
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.id);
		dest.writeString(this.msg_type); 
		dest.writeString(this.read);
		if (this.users == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.users);
        }
		// writeValue records the value's type along with it, so readValue can rebuild the action
		// using the supplied class loader.
		if(this.action == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeValue(this.action);
        }
		if (this.objects == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.objects);
        }

		dest.writeString(this.date);
		dest.writeString(this.time);
		dest.writeString(this.turn_type);
		dest.writeString(this.refresh_after_turn);
		dest.writeString(this.description);
	}
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Joins date and time with one space before formatting; after fillWithJSONObject both are
	 * non-null strings.
	 */
	public String getTimeDescribe() { 
		return DateUtils2.formatRelativeDateTime(getDate()+" "+getTime()) ;
	}
	 
	
    /**
     * For a reply-comment action with at least one object, builds the reply and "mine" resource
     * strings followed by the first object's content. For a comment action it uses only that
     * content. Any other action, or either type with no objects, falls through to the action
     * message. Returns "" when action is null.
     */
    public String getSnsMsgContentDescribe( Context context){
        StringBuffer buffer = new StringBuffer();
        if(action!= null){
            if(action.isReplyCommentType()){
                if(objects!= null  && !objects.isEmpty()){
                    buffer.append(context.getString(R.string.sns_message_replay))
                        .append(context.getString(R.string.sns_message_mine))
                        .append(objects.get(0).getContent());
                    return buffer.toString();
                }
            }else if(action.isCommentType()  ){
                if(objects!= null  && !objects.isEmpty()){
                    buffer.append(objects.get(0).getContent());
                    return buffer.toString();
                }
            }
            buffer.append(action.getMsg());
        }
        return buffer.toString();
    }
	 
	/**
	 * Returns the feed attached to the first object, or null when there are no objects.
	 */
	public SnsFeedModel getSnsFeedType() {
		if(objects!= null  && !objects.isEmpty()){
			SnsObjectModel obj =  objects.get(0);
			return obj.getFeed();
		} 
		return null;
	}
	public SnsObjectModel getObject() {
		
		
		if(objects!= null  && !objects.isEmpty()){
			return objects.get(0);
		}
		 
		return null; 
	}
	/**
	 * Uses only the first of the action's types; returns "" when there is no action or no types.
	 */
	public String getActionType(){
		if(action==null){
			return "";
		}
		ArrayList<String> types = action.getTypes();
		if(types!=null && !types.isEmpty()) return types.get(0);
		return "";
	}
	/**
	 * Returns "" when there is no first object, otherwise that object's type.
	 */
	public String getObjectType(){
		SnsObjectModel object = getObject();
		if(object==null) {
			return "";
		}
		return object.getObject_type();	
	}
	/**
	 * Uses the same first-user rule as getUserIcon but returns the user model itself.
	 */
	public SnsUserModel getMessageUser() { 
		if(users!= null && !users.isEmpty()){
			return users.get(0);
		}
		return null;
	}
}
