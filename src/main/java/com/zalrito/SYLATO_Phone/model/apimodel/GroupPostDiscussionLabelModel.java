/*
 * Holds a discussion label's id and link strings so they can be parsed by Gson through getGsonType
 * and passed between Android components as a Parcelable. writeToParcel packs both strings into one
 * Bundle under fixed keys. CREATOR rebuilds the object through the Parcel constructor, which reads
 * them back by the same keys, so the key names must match on both sides.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GroupPostDiscussionLabelModel extends BasicProObject {

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass keeps the concrete class type available at runtime for
        // Gson.
        return new TypeToken<GroupPostDiscussionLabelModel>(){}.getType();
    }
	
    public GroupPostDiscussionLabelModel() {
        super();
    }

	protected GroupPostDiscussionLabelModel(Parcel in) {
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle();
		bundle.putString("label_id", label_id);    //话题id
		bundle.putString("label_link", label_link);
		
		// The whole object is written as one Bundle, so readFromParcel must read exactly one
		// Bundle back.
		dest.writeBundle(bundle);
	}
	
    private void readFromParcel(Parcel parcel){
        Bundle bundle = parcel.readBundle();
        // A null Bundle leaves both fields null instead of failing.
        if (bundle != null) {
            bundle.setClassLoader(getClass().getClassLoader());
            label_id = bundle.getString("label_id");
            label_link = bundle.getString("label_link");
        }
    }
    
	public static final Parcelable.Creator<GroupPostDiscussionLabelModel> CREATOR = new Parcelable.Creator<GroupPostDiscussionLabelModel>() {
		
		@Override
		public GroupPostDiscussionLabelModel[] newArray(int size) {
			return new GroupPostDiscussionLabelModel[size];
		}
		
		@Override
		public GroupPostDiscussionLabelModel createFromParcel(Parcel source) {
			return new GroupPostDiscussionLabelModel(source);
		}
	};	
	
	private String label_id;
	private String label_link;
	
	public String getLabel_id() {
		return label_id;
	}
	public void setLabel_id(String labelId) {
		this.label_id = labelId;
	}
	public String getLabel_link() {
		return label_link;
	}
	public void setLabel_link(String labelLink) {
		this.label_link = labelLink;
	}
}
