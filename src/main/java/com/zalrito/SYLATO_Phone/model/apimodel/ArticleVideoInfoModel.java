/*
 * Describes a playable video attached to an article: its address and type, cover, size, a fallback
 * web page, statistics urls and per-play stat entries. An instance can be filled by Gson from the
 * SerializedName keys or by hand through fillWithJSONObject. It is passed between components as a
 * Parcelable whose constructor and writeToParcel walk the same twelve fields in the same order.
 * openInfoModel carries no SerializedName and fillWithJSONObject never touches it; it is set
 * through setOpenInfoModel or restored from a parcel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文章视频信息：播放地址、类型（mp4、m3u8、web）、封面和播放统计
 */
public class ArticleVideoInfoModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("title")
    private String title;

    /** mp4、m3u8 或 web */
    @SerializedName("type")
    private String type;

    @SerializedName("url")
    private String url;

    /** 封面 */
    @SerializedName("pic_url")
    private String picUrl;

    @SerializedName("video_size")
    private String videoSize;

    /** 无法播放时打开的网页 */
    @SerializedName("standby_video_web_url")
    private String standbyVideoWebUrl;

    @SerializedName("stat_play_start_url")
    private String statPlayStartUrl;

    @SerializedName("stat_play_duration_url")
    private String statPlayDurationUrl;

    @SerializedName("stat_play_end_url")
    private String statPlayEndUrl;

    /**
     * May be null, and the parcel keeps null apart from an empty list: writeTypedList writes a -1
     * length for null, and createTypedArrayList turns that back into null.
     */
    @SerializedName("stat_info")
    private ArrayList<VideoStatModel> statInfos;

    /** 广告视频是否显示详情按钮 Y/N */
    @SerializedName("show_detail_btn")
    private String showDetailBtn;

    /** 水滴条目的打开信息 */
    private RecommendItemModel openInfoModel;

    public ArticleVideoInfoModel() {
        super();
    }

    /**
     * Must read in exactly the order writeToParcel writes: base data, nine strings, the stat list,
     * showDetailBtn, then openInfoModel. Any mismatch shifts every later field.
     */
    private ArticleVideoInfoModel(Parcel in) {
        super(in);
        title = in.readString();
        type = in.readString();
        url = in.readString();
        picUrl = in.readString();
        videoSize = in.readString();
        standbyVideoWebUrl = in.readString();
        statPlayStartUrl = in.readString();
        statPlayDurationUrl = in.readString();
        statPlayEndUrl = in.readString();
        statInfos = in.createTypedArrayList(VideoStatModel.CREATOR);
        showDetailBtn = in.readString();
        // The RecommendItemModel class loader lets the parcel instantiate that class;
        // writeParcelable on the other side records the class name, and a null model comes back as
        // null.
        openInfoModel = in.readParcelable(RecommendItemModel.class.getClassLoader());
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ArticleVideoInfoModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(picUrl);
        dest.writeString(videoSize);
        dest.writeString(standbyVideoWebUrl);
        dest.writeString(statPlayStartUrl);
        dest.writeString(statPlayDurationUrl);
        dest.writeString(statPlayEndUrl);
        dest.writeTypedList(statInfos);
        dest.writeString(showDetailBtn);
        dest.writeParcelable(openInfoModel, flags);
    }

    public static final Parcelable.Creator<ArticleVideoInfoModel> CREATOR = new Parcelable.Creator<ArticleVideoInfoModel>() {
        public ArticleVideoInfoModel createFromParcel(Parcel in) {
            return new ArticleVideoInfoModel(in);
        }

        public ArticleVideoInfoModel[] newArray(int size) {
            return new ArticleVideoInfoModel[size];
        }
    };

    /**
     * Overwrites every string field, so a missing key becomes an empty string instead of keeping
     * its old value; a null argument leaves the object unchanged.
     */
    public void fillWithJSONObject(JSONObject json) {
        if (json == null) {
            return;
        }
        title = json.optString("title");
        type = json.optString("type");
        url = json.optString("url");
        picUrl = json.optString("pic_url");
        videoSize = json.optString("video_size");
        standbyVideoWebUrl = json.optString("standby_video_web_url");
        statPlayStartUrl = json.optString("stat_play_start_url");
        statPlayDurationUrl = json.optString("stat_play_duration_url");
        statPlayEndUrl = json.optString("stat_play_end_url");
        // statInfos is replaced only when stat_info is an array; otherwise the previous list,
        // possibly null, remains. Entries that are not objects are skipped, so [{...}, 3, {...}]
        // yields two stat models.
        JSONArray statInfosArray = json.optJSONArray("stat_info");
        if (statInfosArray != null) {
            statInfos = new ArrayList<VideoStatModel>();
            for (int i = 0; i < statInfosArray.length(); i++) {
                JSONObject item = statInfosArray.optJSONObject(i);
                if (item != null) {
                    // Each object is turned back into text and handed, with a fresh
                    // VideoStatModel, to the inherited convertFromJson, whose result is added as
                    // returned.
                    statInfos.add(convertFromJson(new VideoStatModel(), item.toString()));
                }
            }
        }
        showDetailBtn = json.optString("show_detail_btn");
    }

    /**
     * Only an exact "N" hides the button: null, the empty string fillWithJSONObject leaves for a
     * missing key, "Y" and even lowercase "n" all return true.
     */
    public boolean isShowDetailBtn() {
        return !"N".equals(showDetailBtn);
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public String getStandbyVideoWebUrl() {
        return standbyVideoWebUrl;
    }

    public String getStatPlayStartUrl() {
        return statPlayStartUrl;
    }

    public String getStatPlayDurationUrl() {
        return statPlayDurationUrl;
    }

    public String getStatPlayEndUrl() {
        return statPlayEndUrl;
    }

    public ArrayList<VideoStatModel> getStatInfos() {
        return statInfos;
    }

    public void setOpenInfoModel(RecommendItemModel openInfoModel) {
        this.openInfoModel = openInfoModel;
    }
}
