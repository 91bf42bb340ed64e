/*
 * Describes one configurable display block: where its background image sits, its title options,
 * how a tap opens its target (web URL, download URL, Android open URL), ad flags and ids, and
 * nested models for an article, analytics info, open info, web display arguments, a topic, a post
 * and weekend data. fillWithJSONObject reads the flat strings with defaults. It fills nested
 * objects either through their own fillWithJSONObject or by Gson-converting a JSON string through
 * BasicProObject.convertFromJson. The geometry getters parse bgimage_frame as
 * "left,top,width,height" on every call. The Parcel format is sixteen strings, then seven
 * presence-byte-plus-value pairs, then the two title strings, and writes no superclass data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class IpadConfigDiyModel extends BasicProObject {
	private static final long serialVersionUID = 1L;

	@Deprecated
	private String bgimage_url;
	private String bgimage_frame;
	private String title_h;
	private String hide_title;
	private String open_type;
	private String web_url;
	private String down_url;
	private String open_confirm;
	private String ads_id;
	private String ads_title;
	private ArticleModel article;
	private GAInfoModel ga_info;
	private ADTopicInfoModel open_info;
	private String is_ad;	
	private String bgimage_icon_style;
	private String stat_read_url;
	private String android_open_url;
	private String ad_pk;
	private String need_user_info;
	private TopicModel discussion = null;//话题
	private GroupPostModel post=null;//帖子
	private WebShowInfoModelModel web_show_arg;
	private WeekendModel weekend;//假期数据
	private String title_image_url;//title图片链接
	private String title_bg_color;//title背景色
	
	/**
	 * open_info is created here because fillWithJSONObject calls open_info.fillWithJSONObject
	 * without checking for null.
	 */
	public IpadConfigDiyModel(){
		open_info = new ADTopicInfoModel();
	}
	
	public WebShowInfoModelModel getWeb_show_arg() {
		return web_show_arg;
	}

	public void setWeb_show_arg(WebShowInfoModelModel web_show_arg) {
		this.web_show_arg = web_show_arg;
	}

	/**
	 * Reads the first two comma-separated numbers of bgimage_frame, so "10,20,300,150" gives the
	 * point (10,20). If the frame is null, has too few parts or holds a non-number, the point
	 * stays (0,0), or keeps x alone when only the second part fails. Spaces such as "10, 20" make
	 * Integer.valueOf throw.
	 */
	public Point getBgimageStartPoint(){
		Point point = new Point();
		if (this.bgimage_frame != null) {
			try {
				String []tempdata=bgimage_frame.split(",");
				point.x = Integer.valueOf(tempdata[0]);
				point.y = Integer.valueOf(tempdata[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
		return point;
	}

    /**
     * Returns the third part, 300 for "10,20,300,150". Returns -1 if the frame is null, has fewer
     * than three parts or that part is not an integer.
     */
    public int getBgimageWidth() {
        int value = -1;
        if (this.bgimage_frame != null) {
            try {
                String[] tempData = bgimage_frame.split(",");
                value = Integer.valueOf(tempData[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    /**
     * Same parsing as the width, using the fourth part: 150 for "10,20,300,150", or -1 on any
     * failure.
     */
    public int getBgimageHeight() {
        int value = -1;
        if (this.bgimage_frame != null) {
            try {
                String[] tempData = bgimage_frame.split(",");
                value = Integer.valueOf(tempData[3]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return value;
    }
	
	/**
	 * Turns left/top/width/height into Rect edges, so "10,20,300,150" gives left 10, top 20, right
	 * 310 and bottom 170. Parsing stops at the first failure: edges set before it keep their
	 * values and the rest stay 0.
	 */
	public Rect getBgimageFrame(){
        Rect rect = new Rect();
        if (this.bgimage_frame != null) {
            try {
                String[] tempData = bgimage_frame.split(",");
                rect.left = Integer.valueOf(tempData[0]);
                rect.top = Integer.valueOf(tempData[1]);
                int bgImageWidth = Integer.valueOf(tempData[2]);
                rect.right = rect.left + bgImageWidth;
                int bgImageHeight = Integer.valueOf(tempData[3]);
                rect.bottom = rect.top + bgImageHeight;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rect;
    }
	
	public void fillWithJSONObject(JSONObject oIA) {
		// A null object returns at once and keeps every field as it was.
		if(oIA == null){
			return;
		}		
		bgimage_url = oIA.optString("bgimage_url",  StoragePaths.DEFAULT_STRING);
		bgimage_frame = oIA.optString("bgimage_frame", StoragePaths.DEFAULT_STRING);
		title_h = oIA.optString("title_h", StoragePaths.DEFAULT_STRING);
		hide_title = oIA.optString("hide_title" ,StoragePaths.DEFAULT_STRING);
		open_type = oIA.optString("open_type", StoragePaths.DEFAULT_STRING);
		web_url = oIA.optString("web_url", StoragePaths.DEFAULT_STRING);		
		down_url = oIA.optString("down_url", StoragePaths.DEFAULT_STRING);
		open_confirm = oIA.optString("open_confirm", StoragePaths.DEFAULT_STRING);
		ads_id = oIA.optString("ads_id", StoragePaths.DEFAULT_STRING);
		ads_title = oIA.optString("ads_title",StoragePaths.DEFAULT_STRING);
		is_ad = oIA.optString("is_ad", StoragePaths.DEFAULT_STRING);
		bgimage_icon_style = oIA.optString("bgimage_icon_style", StoragePaths.DEFAULT_STRING);
		stat_read_url = oIA.optString("stat_read_url", StoragePaths.DEFAULT_STRING);
		android_open_url = oIA.optString("android_open_url", StoragePaths.DEFAULT_STRING);
		ad_pk = oIA.optString("ad_pk", StoragePaths.DEFAULT_STRING);
        // The null default lets isNeedUserInfo treat a missing key as false without comparing it
        // to a default string.
        need_user_info = oIA.optString("need_user_info", null);
		
		JSONObject open_info_object = oIA.optJSONObject("open_info");
		// optJSONObject gives null when the key is missing or not an object, and that null is
		// passed on. This call relies on open_info being non-null.
		open_info.fillWithJSONObject(open_info_object);
		
		JSONObject articleObj = oIA.optJSONObject("article");
		if(articleObj!=null){
			// An existing article is reused, so a second fill updates the same ArticleModel
			// instead of replacing it.
			if(this.article==null){
				this.article = new ArticleModel();
			}
			this.article.fillWithJSONObject(articleObj);
		}
		
		// has() checks only that the key exists. A ga_info key whose value is not an object still
		// creates a new GAInfoModel, filled with the null that optJSONObject returns.
		if(oIA.has("ga_info")){
			ga_info = new GAInfoModel();
			JSONObject ga_object = oIA.optJSONObject("ga_info"); 
			ga_info.fillWithJSONObject(ga_object);
		}

		JSONObject oJsonWSI = oIA.optJSONObject("web_show_arg");
		if(oJsonWSI!=null){
			web_show_arg = new WebShowInfoModelModel();
			web_show_arg.fillWithJSONObject(oJsonWSI);
		}		
		// Topic data arrives as a JSON string. Whatever convertFromJson returns replaces the
		// TopicModel created just before.
		String discussion_s = oIA.optString("discussion",StoragePaths.DEFAULT_STRING); //话题数据
		if (discussion_s!=null) {
			discussion = new TopicModel();
			discussion = BasicProObject.convertFromJson(discussion, discussion_s);
		}
		String post_s = oIA.optString("post",StoragePaths.DEFAULT_STRING); //帖子数据
		if (post_s!=null) {
			post = new GroupPostModel();
			post = BasicProObject.convertFromJson(post, post_s);
		}
		String weekend_s=oIA.optString("weekend",StoragePaths.DEFAULT_STRING);
		// weekend is converted only when the string is neither null nor empty; otherwise the
		// earlier weekend value is kept.
		if(!TextUtils.isEmpty(weekend_s)){
			weekend = new WeekendModel();
			weekend = BasicProObject.convertFromJson(weekend, weekend_s);
		}
		// optString without a default returns an empty string for a missing key, so these two
		// fields are never null after a fill.
		title_image_url=oIA.optString("title_image_url");
		title_bg_color=oIA.optString("title_bg_color");
	}
	
	public String getBgimage_url() {
		return bgimage_url;
	}

	public void setBgimage_url(String bgimage_url) {
		this.bgimage_url = bgimage_url;
	}

	public String getBgimage_frame() {
		return bgimage_frame;
	}

	public void setBgimage_frame(String bgimage_frame) {
		this.bgimage_frame = bgimage_frame;
	}

	public String getTitle_h() {
		return title_h;
	}

	public void setTitle_h(String title_h) {
		this.title_h = title_h;
	}

	public String getHide_title() {
		return hide_title;
	}

	public void setHide_title(String hide_title) {
		this.hide_title = hide_title;
	}

	public String getOpen_type() {
		return open_type;
	}

	public void setOpen_type(String open_type) {
		this.open_type = open_type;
	}

	public String getWeb_url() {
		return web_url;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}

	public String getDown_url() {
		return down_url;
	}

	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}

	public String getOpen_confirm() {
		return open_confirm;
	}

	public void setOpen_confirm(String open_confirm) {
		this.open_confirm = open_confirm;
	}

	public String getAds_id() {
		return ads_id;
	}

	public void setAds_id(String ads_id) {
		this.ads_id = ads_id;
	}

	public String getAds_title() {
		return ads_title;
	}

	public void setAds_title(String ads_title) {
		this.ads_title = ads_title;
	}

	public ADTopicInfoModel getmADTopicInfoModel() {
		return open_info;
	}

	public void setmADTopicInfoModel(ADTopicInfoModel open_info) {
		this.open_info = open_info;
	}
	
	public ArticleModel getArticle() {
		return article;
	}
	public void setArticle(ArticleModel item) {
		this.article = item;
	}
	public GAInfoModel getGaInfo() {
		return ga_info;
	}

	public void setGaInfo(GAInfoModel ga_info) {
		this.ga_info = ga_info;
	}
	public String getAndroid_open_url() {
		return android_open_url;
	}
	public void setAndroid_open_url(String android_open_url) {
		this.android_open_url = android_open_url;
	}
	
	public String getAd_pk() {
		return ad_pk;
	}

	public void setAd_pk(String ad_pk) {
		this.ad_pk = ad_pk;
	}
	
	/**
	 * 判断这个模块是否需要填充用户信息
	 * @return 仅当后台传了Y（不区分大小写）时返回true，传N或没传(null)返回false
	 */
	public boolean isNeedUserInfo(){
		return (need_user_info!=null && need_user_info.equalsIgnoreCase("Y"));
	}
	
	public TopicModel getTopicModel(){ //话题
		return discussion;
	}
	public void setTopicModel(TopicModel _topic){
		this.discussion = _topic;
	}
	
	public GroupPostModel getGroupPostModel(){ //帖子
		return post;
	}
	public void setGroupPostModel(GroupPostModel _GroupPostModel){
		post = _GroupPostModel;
	}

	public String getIs_ad() {
		return is_ad;
	}

	public void setIs_ad(String is_ad) {
		this.is_ad = is_ad;
	}
	
	public String getBgimage_icon_style() {
		return bgimage_icon_style;
	}

	public void setBgimage_icon_style(String bgimage_icon_style) {
		this.bgimage_icon_style = bgimage_icon_style;
	}
	
	/**
	 * The check is case-sensitive, so only "Y" counts; isNeedUserInfo above also accepts "y".
	 */
	public boolean isAD(){
		return "Y".equals(is_ad);
	}

	public String getStat_read_url() {
		return stat_read_url;
	}

	public void setStat_read_url(String stat_read_url) {
		this.stat_read_url = stat_read_url;
	}

	public final WeekendModel getWeekend() {
		return weekend;
	}

	public final void setWeekend(WeekendModel weekend) {
		this.weekend = weekend;
	}

	public String getTitle_image_url() {
		return title_image_url;
	}

	public void setTitle_image_url(String title_image_url) {
		this.title_image_url = title_image_url;
	}

	public String getTitle_bg_color() {
		return title_bg_color;
	}

	public void setTitle_bg_color(String title_bg_color) {
		this.title_bg_color = title_bg_color;
	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them. Each nested model is
	 * preceded by a presence byte, where 0x01 means a value follows.
	 */
	protected IpadConfigDiyModel(Parcel in) {
		bgimage_url = in.readString();
		bgimage_frame = in.readString();
		title_h = in.readString();
		hide_title = in.readString();
		open_type = in.readString();
		web_url = in.readString();
		down_url = in.readString();
		open_confirm = in.readString();
		ads_id = in.readString();
		ads_title = in.readString();
		is_ad = in.readString();
		bgimage_icon_style = in.readString();
		stat_read_url = in.readString();
		android_open_url = in.readString();
		ad_pk = in.readString();
		need_user_info = in.readString();
		if (in.readByte() == 0x01) {
			// readValue needs the nested type's class loader to rebuild the object. Any byte other
			// than 0x01 leaves the field null, and this includes open_info, which the no-arg
			// constructor would have created.
			open_info = (ADTopicInfoModel) in.readValue(ADTopicInfoModel.class.getClassLoader());
		} else {
			open_info = null;
		}
		if (in.readByte() == 0x01) {
			article = (ArticleModel) in.readValue(ArticleModel.class.getClassLoader());
		} else {
			article = null;
		}
		if (in.readByte() == 0x01) {
			ga_info = (GAInfoModel) in.readValue(GAInfoModel.class.getClassLoader());
		} else {
			ga_info = null;
		}
		if (in.readByte() == 0x01) {
			web_show_arg = (WebShowInfoModelModel) in.readValue(WebShowInfoModelModel.class.getClassLoader());
		} else {
			web_show_arg = null;
		}
		if (in.readByte() == 0x01) {
			discussion = (TopicModel) in.readValue(TopicModel.class.getClassLoader());
		} else {
			discussion = null;
		}
		if (in.readByte() == 0x01) {
			post = (GroupPostModel) in.readValue(GroupPostModel.class.getClassLoader());
		} else {
			post = null;
		}
		if (in.readByte() == 0x01) {
			weekend = (WeekendModel) in.readValue(WeekendModel.class.getClassLoader());
		} else {
			weekend = null;
		}
		// The two title strings come last, after the nested blocks, as they do in writeToParcel. A
		// new field must be added at the same position in both methods.
		title_image_url=in.readString();
		title_bg_color=in.readString();
	}

	public static Parcelable.Creator<IpadConfigDiyModel> CREATOR = new Parcelable.Creator<IpadConfigDiyModel>() {
		@Override
		public IpadConfigDiyModel[] newArray(int size) {
			return new IpadConfigDiyModel[size];
		}

		@Override
		public IpadConfigDiyModel createFromParcel(Parcel in) {
			return new IpadConfigDiyModel(in);
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bgimage_url);
		dest.writeString(bgimage_frame);
		dest.writeString(title_h);
		dest.writeString(hide_title);
		dest.writeString(open_type);
		dest.writeString(web_url);
		dest.writeString(down_url);
		dest.writeString(open_confirm);
		dest.writeString(ads_id);
		dest.writeString(ads_title);
		dest.writeString(is_ad);
		dest.writeString(bgimage_icon_style);
		dest.writeString(stat_read_url);
		dest.writeString(android_open_url);
		dest.writeString(ad_pk);
		dest.writeString(need_user_info);
		// The byte before each nested value lets a null field be restored as null instead of
		// reading the next field's bytes as a value.
		if (open_info == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			// writeValue stores a type tag before the data, so each nested model must be a type
			// Parcel.writeValue can handle, such as a Parcelable or a Serializable.
			dest.writeValue(open_info);
		}
		if (article == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeValue(article);
		}
		if (ga_info == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeValue(ga_info);
		}
		if (web_show_arg == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeValue(web_show_arg);
		}
		if (discussion == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeValue(discussion);
		}
		if (post == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeValue(post);
		}
		if (weekend == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeValue(weekend);
		}
		dest.writeString(title_image_url);
		dest.writeString(title_bg_color);
	}

	@Override
	public Type getGsonType() {
		// The anonymous TypeToken subclass keeps the concrete type available at runtime for Gson
		// conversion.
		return new TypeToken<IpadConfigDiyModel>(){}.getType();
	}

}
