/*
 * Holds one item the app can open, identified by id, pk, type and open_detail_url, plus nullable
 * payload models. fillWithJSONObject fills only the payload that matches type. The is* predicates
 * test the type string and drive that choice, and the getters expose the payloads. The object
 * travels as a Parcelable, with writeToParcel and the Parcel constructor sharing one fixed field
 * order. Gson can also read it using getGsonType, where three fields take their JSON keys from
 * @SerializedName.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ADLiveInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ADWebModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AppOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GalleryModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeekendModel;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class OpenInfoProModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    /**
     * Rebuilds instances through the Parcel constructor; newArray yields an array whose slots are
     * all null.
     */
    public static final Parcelable.Creator<OpenInfoProModel>
            CREATOR = new Parcelable.Creator<OpenInfoProModel>() {
        public OpenInfoProModel createFromParcel(Parcel source) {
            return new OpenInfoProModel(source);
        }

        public OpenInfoProModel[] newArray(int size) {
            return new OpenInfoProModel[size];
        }
    };
    /**
     * Read from the open_detail_url key and parcelled right after type.
     */
    private String open_detail_url;

    public OpenInfoProModel() {
    }

    /**
     * Reads the four strings, then thirteen flag-and-value pairs in the order block_info, article,
     * web, topic, block_topic, live, weekend, video, app, gallery, adWebModel, topicModel,
     * groupPostModel. This must match writeToParcel exactly: Parcel data carries no field names,
     * so one step out of order misreads every later field.
     */
    public OpenInfoProModel(Parcel in) {
        id = in.readString();
        pk = in.readString();
        type = in.readString();
        open_detail_url = in.readString();
        if (in.readByte() == 0x01) {
            // readValue with the model's class loader rebuilds what writeValue stored; the cast
            // relies on the written object having this type.
            block_info = (BlockInfoModel) in.readValue(BlockInfoModel.class.getClassLoader());
        } else {
            block_info = null;
        }
        if (in.readByte() == 0x01) {
            article = (ArticleModel) in.readValue(ArticleModel.class.getClassLoader());
        } else {
            article = null;
        }
        if (in.readByte() == 0x01) {
            web = (WebUrlModel) in.readValue(WebUrlModel.class.getClassLoader());
        } else {
            web = null;
        }
        if (in.readByte() == 0x01) {
            // topic is a BlockInfoModel like block_info, so both are read the same way but kept in
            // separate fields.
            topic = (BlockInfoModel) in.readValue(BlockInfoModel.class.getClassLoader());
        } else {
            topic = null;
        }
        if (in.readByte() == 0x01) {
            block_topic = (ChannelListInfoModel) in.readValue(ChannelListInfoModel.class.getClassLoader());
        } else {
            block_topic = null;
        }
        if (in.readByte() == 0x01) {
            live = (ADLiveInfoModel) in.readValue(ADLiveInfoModel.class.getClassLoader());
        } else {
            live = null;
        }
        if (in.readByte() == 0x01) {
            weekend = (WeekendModel) in.readValue(WeekendModel.class.getClassLoader());
        } else {
            weekend = null;
        }
        if (in.readByte() == 0x01) {
            video = (WebUrlModel) in.readValue(WebUrlModel.class.getClassLoader());
        } else {
            video = null;
        }
        if (in.readByte() == 0x01) {
            app = (AppOpenModel) in.readValue(AppOpenModel.class.getClassLoader());
        } else {
            app = null;
        }
        if (in.readByte() == 0x01) {
            gallery = (GalleryModel) in.readValue(GalleryModel.class.getClassLoader());
        } else {
            gallery = null;
        }
        if (in.readByte() == 0x01) {
            adWebModel = (ADWebModel) in.readValue(ADWebModel.class.getClassLoader());
        } else {
            adWebModel = null;
        }
        if (in.readByte() == 0x01) {
            topicModel = (TopicModel) in.readValue(TopicModel.class.getClassLoader());
        } else {
            topicModel = null;
        }
        if (in.readByte() == 0x01) {
            groupPostModel = (GroupPostModel) in.readValue(GroupPostModel.class.getClassLoader());
        } else {
            groupPostModel = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(pk);
        dest.writeString(type);
        dest.writeString(open_detail_url);
        // For each payload, a 0x00 byte stands for null and a 0x01 byte is followed by the value,
        // so the reader knows whether to call readValue.
        if (block_info == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeValue(block_info);
        }
        if (article == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeValue(article);
        }
        if (web == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeValue(web);
        }
        if (topic == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeValue(topic);
        }
        if (block_topic == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeValue(block_topic);
        }
        if (live == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeValue(live);
        }
        if (weekend == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeValue(weekend);
        }
        if (video == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeValue(video);
        }
        if (app == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeValue(app);
        }
        if (gallery == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeValue(gallery);
        }
        if (adWebModel == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeValue(adWebModel);
        }
        if (topicModel == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeValue(topicModel);
        }
        if (groupPostModel == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeValue(groupPostModel);
        }

    }

    public Type getGsonType() {
        // The TypeToken subclass captures OpenInfoProModel as the Gson Type for parsing the whole
        // object, with the @SerializedName fields mapped to the keys ad_web, discussion and post.
        Type type = new TypeToken<OpenInfoProModel>() {
        }.getType();
        return type;
    }

    // 解析JSON数据
    public void fillWithJSONObject(JSONObject json) {
        // A null json leaves the object unchanged. Fields of other types are not cleared, so
        // refilling an instance keeps any payload set earlier.
        if (json != null) {
            // optString returns "" for a missing key, so these strings are never null after
            // parsing; a JSON with no "type" therefore matches no branch below, not the null-type
            // article case.
            pk = json.optString("pk");
            type = json.optString("type");
            id = json.optString("id");
            open_detail_url = json.optString("open_detail_url");

            // Exactly one branch runs, chosen by type in this order. Each creates the matching
            // model and fills it from its sub-object, which optJSONObject returns as null when
            // absent, so each model's own fill method decides what a missing object means.
            if (isArticle()) {
                article = new ArticleModel();
                article.fillWithJSONObject(json.optJSONObject("article"));
            } else if (isWeb()) {
                web = new WebUrlModel();
                web.fillWithJSONObject(json.optJSONObject("web"));
            } else if (isBlock()) {
                block_info = new BlockInfoModel();
                block_info.fillWithJSONObject(json.optJSONObject("block_info"));
            } else if (isTopic()) {
                topic = new BlockInfoModel();
                topic.fillWithJSONObject(json.optJSONObject("topic"));
            } else if (isVideo()) {
                video = new WebUrlModel();
                video.fillWithJSONObject(json.optJSONObject("video"));
            } else if ("app".equals(type)) {
                app = new AppOpenModel();
                app.fillWithJSONObject(json.optJSONObject("app"));
            } else if (isGallery()) {
                gallery = new GalleryModel();
                gallery.fillWithJSONObject(json.optJSONObject("gallery"));
            } else if (isChannelList()) {
                block_topic = new ChannelListInfoModel();
                block_topic.fillWithJSONObject(json.optJSONObject("block_topic"));
            } else if (isADWeb()) {
                adWebModel = new ADWebModel();
                adWebModel.fillWithJSONObject(json.optJSONObject("ad_web"));
            } else if (isLive()) {
                // A live item also reads a "web" object, and that web model is dropped again when
                // its url is empty, so for live items getWeb() is non-null only when a link was
                // given.
                live = new ADLiveInfoModel();
                live.fillWithJSONObject(json.optJSONObject("live"));
                web = new WebUrlModel();
                web.fillWithJSONObject(json.optJSONObject("web"));
                if (TextUtils.isEmpty(web.getUrl())) {
                    web = null;
                }
            } else if (isWeb3()) {
                // web3 content shares the web field; the model is tagged with type "web3" before
                // it is filled, which sets it apart from a plain web item.
                web = new WebUrlModel();
                web.setType("web3");
                web.fillWithJSONObject(json.optJSONObject("web3"));
            } else if (isDiscussion()) {
                topicModel = new TopicModel();
                // These three payloads are read as JSON text with optString and a default of "";
                // convertFromJson's result replaces the fresh instance created on the line before.
                topicModel = convertFromJson(topicModel, json.optString("discussion", ""));
            } else if (isPost()) {
                groupPostModel = new GroupPostModel();
                groupPostModel = convertFromJson(groupPostModel, json.optString("post", ""));
            } else if(isWeekend()) {
                weekend = new WeekendModel();
                weekend = convertFromJson(weekend, json.optString("weekend", ""));
            }
        }
    }

    public boolean isBlock() {
        return "block".equals(type);
    }

    public boolean isArticle() {
        // Also true for a null type, e.g. a new instance before any type is set, so such an object
        // counts as an article.
        return "a".equals(type) || type == null;
    }

    public boolean isChannelList() {
        return "block_topic".equals(type);
    }

    public boolean isWeb3() {
        return "web3".equals(type);
    }

    public boolean isLive() {
        return "live".equals(type);
    }

    public boolean isWeb() {
        return "web".equals(type);
    }

    public boolean isTopic() {
        return "topic".equals(type);
    }


    public boolean isVideo() {
        return "video".equals(type);
    }

    public boolean isGallery() {
        return "gallery".equals(type);
    }

    public boolean isADWeb() {
        return "ad_web".equals(type);
    }

    public boolean isDiscussion() {
        return "discussion".equals(type);
    }

    public boolean isPost() {
        return "post".equals(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Map<String, Object> toMap() {
        return null;
    }

    private String pk;
    private String type;
    private BlockInfoModel block_info;
    private ArticleModel article;
    private WebUrlModel web;
    private BlockInfoModel topic;

    private String id;
    private AppOpenModel app;
    private GalleryModel gallery = null; // 图集模型
    @SerializedName("ad_web")
    private ADWebModel adWebModel = null; // 广告web

    private ChannelListInfoModel block_topic;
    private ADLiveInfoModel live; // 广告直播模型
    /**
     * Gson reads these two fields from the keys discussion and post, the same keys
     * fillWithJSONObject uses.
     */
    @SerializedName("discussion")
    private TopicModel topicModel = null;
    @SerializedName("post")
    private GroupPostModel groupPostModel = null;
    private WeekendModel weekend;

    public ChannelListInfoModel getBlock_topic() {
        return block_topic;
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

    public BlockInfoModel getBlock_info() {
        return block_info;
    }

    public void setBlock_info(BlockInfoModel block_info) {
        this.block_info = block_info;
    }

    public ArticleModel getArticle() {
        return article;
    }

    public void setArticle(ArticleModel article) {
        this.article = article;
    }

    public WebUrlModel getWeb() {
        return web;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setWeb(WebUrlModel web) {
        this.web = web;
    }

    public BlockInfoModel getTopic() {
        return topic;
    }

    public void setTopic(BlockInfoModel topic) {
        this.topic = topic;
    }

    public AppOpenModel getApp() {
        return app;
    }

    public void setApp(AppOpenModel app) {
        this.app = app;
    }

    public GalleryModel getGallery() {
        return gallery;
    }

    public void setGallery(GalleryModel gallery) {
        this.gallery = gallery;
    }

    public ADWebModel getAdWebModel() {
        return adWebModel;
    }

    public void setAdWebModel(ADWebModel adWebModel) {
        this.adWebModel = adWebModel;
    }

    public String getOpen_detail_url() {
        return open_detail_url;
    }

    public void setOpen_detail_url(String open_detail_url) {
        this.open_detail_url = open_detail_url;
    }

    public ADLiveInfoModel getLive() {
        return live;
    }

    public void setLive(ADLiveInfoModel live) {
        this.live = live;
    }

    public TopicModel getTopicModel() {
        return topicModel;
    }

    public void setTopicModel(TopicModel topicModel) {
        this.topicModel = topicModel;
    }

    public GroupPostModel getGroupPostModel() {
        return groupPostModel;
    }

    public void setGroupPostModel(GroupPostModel groupPostModel) {
        this.groupPostModel = groupPostModel;
    }

    private WebUrlModel video;

    public final WebUrlModel getVideo() {
        return this.video;
    }

    public final void setVideo(WebUrlModel webUrlModel) {
        this.video = webUrlModel;
    }

    /**
     * Tested last in fillWithJSONObject, so it only matters when no earlier type matched.
     */
    public boolean isWeekend() {
        return "weekend".equals(type);
    }

    public final WeekendModel getWeekend() {
        return weekend;
    }

    public final void setWeekend(WeekendModel weekendModel) {
        this.weekend = weekendModel;
    }
}
