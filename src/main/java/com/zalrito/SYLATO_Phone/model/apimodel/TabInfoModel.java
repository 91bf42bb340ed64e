/*
 * Extends ChannelModel with tab-specific data: icon and image strings, a tab title, an alert count
 * string, flags, and a list of TabInfoArgModel entries parsed from a nested arg object.
 * fillWithJSONObject lets the parent parse first, then overwrites the inherited pk, type and
 * api_url and fills its own fields. The type string drives the is-checks and getTabInfoType, which
 * picks one TabInfoType constant. Parceling appends these fields after ChannelModel's data, with
 * the list written as a typed list.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabInfoModel extends ChannelModel {

	private static final long serialVersionUID = 1L;


	private String app_icon;
	private String image;
    private String tabTitle;
	private String alert_num;
	private List<TabInfoArgModel> arg;
	private String can_addtodesk;
	private String sns_pk;
	public TabInfoModel() {

	}

	public void fillWithJSONObject(JSONObject jsonData) {
		// The parent parses the same object first, so the inherited fields assigned below replace
		// whatever it set.
		super.fillWithJSONObject(jsonData);
      if(jsonData==null){
    	return ;  
      }
      
      // pk, type and api_url are inherited fields. The JSON title goes to tabTitle, not to the
      // inherited title that getTitle returns.
      pk = jsonData.optString("pk", StoragePaths.UNUSED_DIR);
      type = jsonData.optString("type", StoragePaths.UNUSED_DIR);
      tabTitle = jsonData.optString("title", StoragePaths.UNUSED_DIR);
      app_icon = jsonData.optString("app_icon", StoragePaths.UNUSED_DIR);
      image = jsonData.optString("image", StoragePaths.UNUSED_DIR);
      api_url = jsonData.optString("api_url", StoragePaths.UNUSED_DIR);
      alert_num = jsonData.optString("alert_num", StoragePaths.UNUSED_DIR);
      can_addtodesk =  jsonData.optString("can_addtodesk", StoragePaths.UNUSED_DIR);
      sns_pk=jsonData.optString("sns_pk", StoragePaths.UNUSED_DIR);

      // The list is rebuilt only when an arg object exists; without one, arg keeps its previous
      // value, which is null on a new instance. Example: {"arg":{"items":[{...},{...}]}} yields
      // two TabInfoArgModel entries in array order, while an arg object with no items array yields
      // an empty list.
      JSONObject argJSON = jsonData.optJSONObject("arg");
      if (argJSON!=null) {
    	 arg = new ArrayList<TabInfoArgModel>();
         JSONArray jsonArray = argJSON.optJSONArray("items");
         if (jsonArray != null) {
      	 for (int i = 0; i < jsonArray.length();i++ ) {
         	TabInfoArgModel tabInfoArgModel = new TabInfoArgModel();
         	// optJSONObject returns null for an element that is not a JSON object, and that null
         	// is passed on as is.
         	tabInfoArgModel.fillWithJSONObject(jsonArray.optJSONObject(i));
         	arg.add(tabInfoArgModel);
     	 }
         }
	  }

	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getApp_icon() {
		return app_icon;
	}

	public void setApp_icon(String app_icon) {
		this.app_icon = app_icon;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getApi_url() {
		return api_url;
	}

	public void setApi_url(String api_url) {
		this.api_url = api_url;
	}

	public String getAlert_num() {
		return alert_num;
	}

	public void setAlert_num(String alert_num) {
		this.alert_num = alert_num;
	}
	
	public List<TabInfoArgModel> getArg() {
		return arg;
	}

	public void setArg(List<TabInfoArgModel> arg) {
		this.arg = arg;
	}

	
	/**
	 * Overrides the parent's accessor, so callers holding the parent type see this class's own
	 * can_addtodesk field.
	 */
	@Override
	public String getCan_addtodesk() {
		return can_addtodesk;
	}

	@Override
	public void setCan_addtodesk(String can_addtodesk) {
		this.can_addtodesk = can_addtodesk;
	}

	public String getSns_pk() {
		return sns_pk;
	}

	public void setSns_pk(String sns_pk) {
		this.sns_pk = sns_pk;
	}

	public boolean isPersonalLetter(){
		// Exact, case-sensitive match on the raw type string; null gives false. The three checks
		// below follow the same pattern with their own literals.
		return type!=null&&type.equals("sixin");
	}
	
	public boolean isFans(){
		return type!=null&&type.equals("fensi");
	}
	
	public boolean isAppRecommend(){
		return type!=null&&type.equals("tuijian");
	}
	
	public boolean isSearch(){
		return type!=null&&type.equals("search");
	}
	
	/**
	 * Each constant carries a numeric code from 1 to 5 and a description string, read back through
	 * getType and getDescri.
	 */
	public static enum  TabInfoType {
		isSearch(1,"搜索"),
		isAppRecommend(2,"应用推荐"),
		isFans(3,"粉丝"),
		isPersonalLetter(4,"私信"),
		isUsual(5,"通用");
		private String descri;
		private int type;
		private TabInfoType(int type, String descri){
			this.descri = descri;
			this.type = type;
		}

		public int getType() {
			return type;
		}

		public String getDescri() {
			return descri;
		}
	}
	
	public TabInfoType getTabInfoType(){
		// The checks run in this order and the first match wins; each compares against a different
		// literal, so at most one can be true. Example: type "fensi" gives isFans with code 3,
		// while null or "news" gives isUsual with code 5.
		if (isAppRecommend()) {
			return TabInfoType.isAppRecommend;
		}else if (isSearch()) {
			return TabInfoType.isSearch;
		}else if (isFans()) {
			return TabInfoType.isFans;
		}else if (isPersonalLetter()) {
			return TabInfoType.isPersonalLetter;
		}else {
			return TabInfoType.isUsual;
		}
	}

    public String getTabTitle() {
        return tabTitle;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }


	@Override
	public Map<String, Object> toMap() {
		return null;
	}

	@Override
	public Type getGsonType() {
		TypeToken<TabInfoModel> typeToken = new TypeToken<TabInfoModel>(){};
		return typeToken.getType();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// ChannelModel's data comes first. The constructor reads these seven values back in this
		// same order.
		super.writeToParcel(dest, flags);
        dest.writeString(this.tabTitle);
		dest.writeString(this.app_icon);
		dest.writeString(this.image);
		dest.writeString(this.alert_num);
		// writeTypedList records the size first, or -1 for a null list, so createTypedArrayList
		// restores null rather than an empty list.
		dest.writeTypedList(this.arg);
		dest.writeString(this.can_addtodesk);
		dest.writeString(this.sns_pk);
	}

	protected TabInfoModel(Parcel in) {
		super(in);
        this.tabTitle = in.readString();
		this.app_icon = in.readString();
		this.image = in.readString();
		this.alert_num = in.readString();
		this.arg = in.createTypedArrayList(TabInfoArgModel.CREATOR);
		this.can_addtodesk = in.readString();
		this.sns_pk = in.readString();
	}

	public static final Parcelable.Creator<TabInfoModel> CREATOR = new Parcelable.Creator<TabInfoModel>() {
		@Override
		public TabInfoModel createFromParcel(Parcel source) {
			return new TabInfoModel(source);
		}

		@Override
		public TabInfoModel[] newArray(int size) {
			return new TabInfoModel[size];
		}
	};
}
