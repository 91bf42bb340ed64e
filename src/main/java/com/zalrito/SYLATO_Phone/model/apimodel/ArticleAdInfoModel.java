/*
 * Holds one ad entry sent by the server. fillWithJSONObject copies its scalar fields from a
 * JSONObject. It then builds the nested models (web display args, open info, weekend, tag,
 * discussion topic, article, post, live) only when their keys are present. The boolean accessors
 * turn "Y" flags into true/false: isNeedUserInfo ignores case and isNeedShowCloseMsg matches
 * exactly. The object also moves between Android components as a Parcelable, and the protected
 * Parcel constructor must read the superclass part and then each field in exactly the order
 * writeToParcel writes them.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleAdInfoModel extends BasicProObject {
	private static final long serialVersionUID = 1L;

	private String id;
	private String type ;
	private String ad_id ;
	private String show_num ;
	private String endDate;
	private String open_type;
    private String web_url;
    /**
     * Stays null unless the JSON has a web_show_arg object, so callers of getWeb_show_arg must
     * handle null.
     */
    private WebShowInfoModelModel web_show_arg = null;
    private ADLiveInfoModel live;
    private String android_open_url;
    private String down_url;
    /**
     * Created empty in the constructor and appended to by fillWithJSONObject, so filling the same
     * instance twice keeps the first call's pages and adds the second call's.
     */
    private List<String> enable_pages;
    private BlockInfoModel open_info;
    private String stat_read_url;
    private WeekendModel weekend;
    private TagInfoModel tagInfo;
    private TopicModel topic;

    private ArticleModel article;
    private GroupPostModel post;

    /**
     * Kept as the raw string. Unlike the other strings it falls back to null when the key is
     * absent, and isNeedUserInfo reads it without regard to case.
     */
    private String need_user_info;
    /**
     * 广告关闭按钮旁边是否需要显示“点击关闭按钮广告可能重现”
     * 值N或者null 表示不要显示
     * 值为Y标示需要显示
     */
    private String showCloseMsg;

	/**
	 * Creates enable_pages and open_info up front so fillWithJSONObject can append to the list and
	 * fill open_info in place.
	 */
	public ArticleAdInfoModel() {
		enable_pages = new ArrayList<String>();
		open_info = new BlockInfoModel();
	}


    public WebShowInfoModelModel getWeb_show_arg() {
        return web_show_arg;
    }

    public void setWeb_show_arg(WebShowInfoModelModel web_show_arg) {
        this.web_show_arg = web_show_arg;
    }

    public void fillWithJSONObject(JSONObject json) {
        // Each scalar falls back to StoragePaths.UNUSED_DIR when its key is missing, and optString
        // turns a numeric value into text, so a show_num of 3 is stored as "3".
        this.id = json.optString("id", StoragePaths.UNUSED_DIR);
        this.type = json.optString("type", StoragePaths.UNUSED_DIR);
        this.ad_id = json.optString("ad_id", StoragePaths.UNUSED_DIR);
        this.show_num = json.optString("show_num", StoragePaths.UNUSED_DIR);
        // The JSON key is end_date, not endDate.
        this.endDate = json.optString("end_date", StoragePaths.UNUSED_DIR);
        this.open_type = json.optString("open_type", StoragePaths.UNUSED_DIR);
        this.web_url = json.optString("web_url", StoragePaths.UNUSED_DIR);
        this.down_url = json.optString("down_url", StoragePaths.UNUSED_DIR);
        this.android_open_url = json.optString("android_open_url", StoragePaths.UNUSED_DIR);
        this.need_user_info = json.optString("need_user_info", null);

        JSONObject web_show_argJsonObject = json.optJSONObject("web_show_arg");
        // Only an object value creates the model; a missing key or a non-object value leaves the
        // field as it was, which is null on a fresh instance.
        if(web_show_argJsonObject != null){
            this.web_show_arg = new WebShowInfoModelModel();
            this.web_show_arg.fillWithJSONObject(web_show_argJsonObject);
        }

        JSONArray jsonArray = json.optJSONArray("enable_pages");
        // The null check sits in the loop condition, so a missing or non-array enable_pages adds
        // nothing. Each element is read with optString, so a number 2 is stored as "2".
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            this.enable_pages.add(jsonArray.optString(i));
        }
        JSONObject open_infoJsonObject = json.optJSONObject("open_info");
        // open_info is filled whether or not the key exists, so the argument here is null when
        // open_info is absent or is not an object.
        this.open_info.fillWithJSONObject(open_infoJsonObject);
        this.stat_read_url = json.optString("stat_read_url", StoragePaths.UNUSED_DIR);
        this.showCloseMsg = json.optString("show_close_msg", StoragePaths.UNUSED_DIR);
        // For weekend, tag_info, discussion, post and live, the presence test uses optJSONObject,
        // but convertFromJson receives the value's string form from optString. The instance
        // created just before is passed in and replaced by whatever convertFromJson returns.
        if (json.optJSONObject("weekend") != null) {
            this.weekend = new WeekendModel();
            this.weekend = convertFromJson(this.weekend, json.optString("weekend"));
        }
        if (json.optJSONObject("tag_info") != null) {
            this.tagInfo = new TagInfoModel();
            this.tagInfo = convertFromJson(this.tagInfo, json.optString("tag_info"));
        }
        if (json.optJSONObject("discussion") != null) {
            // The JSON key discussion fills the topic field.
            this.topic = new TopicModel();
            this.topic = convertFromJson(this.topic, json.optString("discussion"));
        }

        // Unlike the other nested models, article is tested with optString, so any non-empty
        // value, not only an object, reaches convertFromJson. A missing key yields "" and leaves
        // article null.
        String articleJson = json.optString("article");
        if(!TextUtils.isEmpty(articleJson)){
            this.article = new ArticleModel();
            this.article = convertFromJson(article, articleJson);
        }

        if(json.optJSONObject("post") != null){
            this.post = new GroupPostModel();
            this.post = convertFromJson(this.post, json.optString("post"));
        }
        if(json.optJSONObject("live") != null){
            this.live = new ADLiveInfoModel();
            this.live = convertFromJson(this.live, json.optString("live"));
        }
    }


    public String getDown_url() {
		return down_url;
	}

	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAd_id() {
		return ad_id;
	}

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

	public String getShow_num() {
		return show_num;
	}

	public void setShow_num(String show_num) {
		this.show_num = show_num;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public List<String> getEnable_pages() {
		return enable_pages;
	}

	public void setEnable_pages(List<String> enable_pages) {
		this.enable_pages = enable_pages;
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

	public ADLiveInfoModel getLive() {
		return live;
	}

	public BlockInfoModel getOpen_info() {
		return open_info;
	}

	public void setOpen_info(BlockInfoModel open_info) {
		this.open_info = open_info;
	}

	public String getAndroid_open_url() {
		return android_open_url;
	}

	public void setAndroid_open_url(String android_open_url) {
		this.android_open_url = android_open_url;
	}


	/**
	 * 是否需要传递用户信息
	 */
	public boolean isNeedUserInfo() {
		// Ignores case: "Y" and "y" both give true, while null, "N" or any other text gives false.
		return ((this.need_user_info != null) && this.need_user_info.equalsIgnoreCase("Y"));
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


	public TagInfoModel getTagInfo() {
		return tagInfo;
	}


	public void setTagInfo(TagInfoModel tagInfo) {
		this.tagInfo = tagInfo;
	}


	public TopicModel getTopic() {
		return topic;
	}


	public void setTopic(TopicModel topic) {
		this.topic = topic;
	}


	/**
	 * 原生文章对象
	 */
	public ArticleModel getArticle() {
		return article;
	}


	public void setArticle(ArticleModel article) {
		this.article = article;
	}


	/**
	 * 原生帖子对象
	 */
	public GroupPostModel getPost() {
		return post;
	}


	public void setPost(GroupPostModel post) {
		this.post = post;
	}


    /**
     * 该广告关闭时, 是否进行提示
     * @return true: 需要提示, false: 不需要提示
     */
    public boolean isNeedShowCloseMsg(){
        // Exact match: "Y" gives true but "y" gives false, unlike isNeedUserInfo.
        return this.showCloseMsg!=null && "Y".equals(this.showCloseMsg);
    }


	@Override
	public Type getGsonType() {
		// The anonymous TypeToken subclass captures the concrete class so Gson gets the full type.
		return new TypeToken<ArticleAdInfoModel>() {}.getType();
	}


    /**
     * Reads the superclass part first and then the fields in writeToParcel's order, where endDate
     * comes after enable_pages and live comes last. A new field has to be added at the same
     * position in both methods.
     */
    protected ArticleAdInfoModel(Parcel in) {
        super(in);
        id = in.readString();
        type = in.readString();
        ad_id = in.readString();
        show_num = in.readString();
        enable_pages = in.createStringArrayList();
        endDate = in.readString();
        open_type = in.readString();
        web_url = in.readString();
        down_url = in.readString();
        android_open_url = in.readString();
        // Each nested model is read with its own class loader, and a null written by
        // writeParcelable reads back as null.
        open_info = in.readParcelable(BlockInfoModel.class.getClassLoader());
        web_show_arg = in.readParcelable(WebShowInfoModelModel.class.getClassLoader());
        weekend = in.readParcelable(WeekendModel.class.getClassLoader());
        topic = in.readParcelable(TopicModel.class.getClassLoader());
        article = in.readParcelable(ArticleModel.class.getClassLoader());
        post = in.readParcelable(GroupPostModel.class.getClassLoader());
        need_user_info = in.readString();
        stat_read_url = in.readString();
        tagInfo = in.readParcelable(TagInfoModel.class.getClassLoader());
        showCloseMsg = in.readString();
        live = in.readParcelable(ADLiveInfoModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order mirrors the Parcel constructor, with tagInfo and live written late
        // between the strings.
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(ad_id);
        dest.writeString(show_num);
        dest.writeStringList(enable_pages);
        dest.writeString(endDate);
        dest.writeString(open_type);
        dest.writeString(web_url);
        dest.writeString(down_url);
        dest.writeString(android_open_url);
        dest.writeParcelable(open_info, flags);
        dest.writeParcelable(web_show_arg, flags);
        dest.writeParcelable(weekend, flags);
        dest.writeParcelable(topic, flags);
        dest.writeParcelable(article, flags);
        dest.writeParcelable(post, flags);
        dest.writeString(need_user_info);
        dest.writeString(stat_read_url);
        dest.writeParcelable(tagInfo, flags);
        dest.writeString(showCloseMsg);
        dest.writeParcelable(live, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ArticleAdInfoModel> CREATOR = new Parcelable.Creator<ArticleAdInfoModel>() {
        @Override
        public ArticleAdInfoModel createFromParcel(Parcel in) {
            return new ArticleAdInfoModel(in);
        }

        @Override
        public ArticleAdInfoModel[] newArray(int size) {
            return new ArticleAdInfoModel[size];
        }
    };
}
