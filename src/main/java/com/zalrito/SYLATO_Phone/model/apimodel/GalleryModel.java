/*
 * Holds a gallery's title and its list of media items, filled either from a JSON object through
 * fillWithJSONObject or rebuilt from a Parcel. writeToParcel writes the superclass state, then the
 * title, then a presence byte and the list. The Parcel constructor reads these back in the same
 * order, so the two must change together. getGsonType supplies the exact type for Gson.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**App内部数据模型
 * GalleryModel 图集数据模型
 *
 */
public class GalleryModel extends BasicProObject {
    private String title=null;
    private List<ArticleMediaModel> medias=null;
	private static final long serialVersionUID = -8483697860392925422L;
	/**初始化函数*/
    public GalleryModel() {
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	super.writeToParcel(dest, flags);
    	dest.writeString(title);
    	// The flag byte lets a null list come back as null rather than as an empty list; 0x00
    	// means absent and 0x01 means a list follows.
    	if(medias==null){
    		dest.writeByte((byte)0x00);
    	}else{
    		dest.writeByte((byte)0x01);
    		dest.writeList(medias);
    	}
    }
    public GalleryModel(Parcel in) {
    	super(in);
    	title=in.readString();
    	byte hasMedia = in.readByte();
        if (hasMedia == 0x01) {
        	medias = new ArrayList<ArticleMediaModel>();
        	// Elements are rebuilt with ArticleMediaModel's class loader into a fresh list.
        	in.readList(medias, ArticleMediaModel.class.getClassLoader());
        } else{
        	medias = null;
        }
	}

	public Map<String, Object> toMap() {
		return null;
	}
	public static Parcelable.Creator<GalleryModel> CREATOR = new Parcelable.Creator<GalleryModel>(){

		@Override
		public GalleryModel[] newArray(int size) {
			return new GalleryModel[size];
		}

		@Override
		public GalleryModel createFromParcel(Parcel source) {
			return new GalleryModel(source);
		}
    };
    public void fillWithJSONObject(JSONObject jsonObject) {
    	// A null object leaves the title and the media list unchanged.
    	if(jsonObject!=null){
	        // A missing "title" key gives null rather than an empty string.
	        title = jsonObject.optString("title",null);
	        // If the "media" key is absent, the current list is kept. If it is present, a new list
	        // replaces the old one, and it stays empty when the value is not an array.
	        if(jsonObject.has("media")){
	        	medias = new ArrayList<ArticleMediaModel>();
	        	JSONArray jsonArray = jsonObject.optJSONArray("media");
	        	if(jsonArray!=null){
		        	for(int i=0;i<jsonArray.length();i++){
		        		ArticleMediaModel articleMediaModel = new ArticleMediaModel();
		        		// Each array slot adds one entry, so a 3-element array yields 3 media
		        		// models, even where a slot is not a JSON object.
		        		articleMediaModel.fillWithJSONObject(jsonArray.optJSONObject(i));
		        		medias.add(articleMediaModel);
		        	}
	        	}
	        }
        }
    }
	@Override
	public Type getGsonType() {
		// The anonymous TypeToken subclass captures GalleryModel as a runtime Type.
		return new TypeToken<GalleryModel>() {
        }.getType();
	}
    
    //Property Method
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<ArticleMediaModel> getMedias() {
		return medias;
	}
	public void setMedias(List<ArticleMediaModel> medias) {
		this.medias = medias;
	}
}
