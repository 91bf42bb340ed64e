/*
 * Represents a node in a channel tree: a ChannelModel, an optional parent ChannelModel, a list of
 * child nodes, and end and top-level flags. Identity depends only on the channel's pk, so equals
 * and hashCode match nodes whatever their children or flags. Parceling is recursive, because the
 * children are written as a typed list and read back with this class's own CREATOR.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ChannelListModel extends BasicProObject{
    private static final long serialVersionUID = 1L;
    private List<ChannelListModel> sons = null;
    ChannelModel channelModel = null;
    private ChannelModel parentModel = null;
    private String sonsAreEnd = null;
    private boolean isEndItem = false;
    private boolean isTopLevel = false;

	public boolean isTopLevel() {
		return isTopLevel;
	}
	public void setTopLevel(boolean isTopLevel) {
		this.isTopLevel = isTopLevel;
	}
	/**
	 * 
	 * @return 是否是末尾item
	 */
	public boolean isEndItem() {
		return isEndItem;
	}
	public void setEndItem(boolean isEndItem) {
		this.isEndItem = isEndItem;
	}
	public ChannelModel getParentModel() {
		return parentModel;
	}
	public void setParentModel(ChannelModel parentModel) {
		this.parentModel = parentModel;
	}
	public String getSonsAreEnd() {
		return sonsAreEnd;
	}
	public void setSonsAreEnd(String sonsAreEnd) {
		this.sonsAreEnd = sonsAreEnd;
	}
	/**
	 * Only the exact string "Y" counts as true; null, "y" or any other value gives false.
	 */
	public boolean sonsAreEnd(){
		if(sonsAreEnd==null)return false;
		if("Y".equals(sonsAreEnd))return true;
		return false;
	}
	public ChannelListModel() {
		super();
	}
	public List<ChannelListModel> getSons() {
		return sons;
	}
	public void setSons(List<ChannelListModel> sons) {
		this.sons = sons;
	}	
	public void getModelItemMun(){	
	}
	public ChannelModel getChannelModel() {
		return channelModel;
	}
	public void setChannelModel(ChannelModel channelModel) {
		this.channelModel = channelModel;
	}
	
	@Override
	public boolean equals(Object clListModel){
		if((clListModel instanceof ChannelListModel)==false) return false;
		ChannelModel sonChannelModel = ((ChannelListModel)clListModel).getChannelModel();
		if (sonChannelModel == null)return false;
		if (channelModel == null)return false;
		String sonPK = sonChannelModel.getPk();
		String pk = channelModel.getPk();
		if(pk != null && pk.equals(sonPK)){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public int hashCode(){
		// Uses the same pk as equals, so equal nodes share a hash; nodes without a channel or
		// without a pk all hash to 0.
		if (channelModel == null)return 0;
		String pk = channelModel.getPk();
		return pk == null ? 0 : pk.hashCode();
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<ChannelListModel>(){}.getType();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Field order here must match the parcel constructor exactly; each boolean is stored as a
		// single byte, 1 for true and 0 for false.
		dest.writeTypedList(sons);
		dest.writeParcelable(this.channelModel, flags);
		dest.writeParcelable(this.parentModel, flags);
		dest.writeString(this.sonsAreEnd);
		dest.writeByte(isEndItem ? (byte) 1 : (byte) 0);
		dest.writeByte(isTopLevel ? (byte) 1 : (byte) 0);
	}

	protected ChannelListModel(Parcel in) {
		super(in);
		// Reads the children with this class's CREATOR, recursing once per nested node; a list
		// written as null comes back as null.
		this.sons = in.createTypedArrayList(CREATOR);
		this.channelModel = in.readParcelable(ChannelModel.class.getClassLoader());
		this.parentModel = in.readParcelable(ChannelModel.class.getClassLoader());
		this.sonsAreEnd = in.readString();
		this.isEndItem = in.readByte() != 0;
		this.isTopLevel = in.readByte() != 0;
	}

	public static final Parcelable.Creator<ChannelListModel> CREATOR = new Parcelable.Creator<ChannelListModel>() {
		public ChannelListModel createFromParcel(Parcel source) {
			return new ChannelListModel(source);
		}

		public ChannelListModel[] newArray(int size) {
			return new ChannelListModel[size];
		}
	};
}
