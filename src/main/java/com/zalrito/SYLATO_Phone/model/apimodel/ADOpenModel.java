/*
 * Holds the action payload that an ad or content item carries. It combines plain strings, such as
 * the open type, confirm text, target URLs and a need-user-info flag, with nested models for
 * articles, topics, posts, share info, mini-program launch, weekend, posting, live, user, follow,
 * auth token and phone-binding data. fillWithJSONObject builds it from an org.json object. For
 * some keys it uses the nested model's own fillWithJSONObject, and for others it passes the raw
 * JSON text to BasicProObject.convertFromJson. The Parcel constructor and writeToParcel move the
 * same fields in the same order after the superclass data, and CREATOR rebuilds instances from a
 * Parcel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.wxapi.WeChatLaunchMiniProgramModel;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class ADOpenModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    /**
     * ad_pk, open_type, open_confirm, android_open_url, web_url, down_url and need_user_info are
     * copied as raw strings from JSON keys of the same name, and each is null when its key is
     * absent.
     */
    private String ad_pk;
    private String open_type;
    private String open_confirm;
    private String android_open_url;
    private String video_url;// 视频文章视频流的URL
    private BlockInfoModel open_info;
    private ArticleModel article;
    /**
     * Starts null and can be filled from either the discussion key or the post_label key; when
     * both are processed, the post_label result is assigned last.
     */
    private TopicModel topicModel = null;
    private GroupPostModel groupPostModel = null;
    private EmojiModel emojiModel;
    private WeChatLaunchMiniProgramModel mWeChatLaunchMiniProgramModel;
    private String web_url;
    private String down_url;
    private String need_user_info;
    /**
     * The three share models use the same SocialShareInfoModel type and are filled independently
     * from the wechat_info, weibo_info and qq_info keys.
     */
    private SocialShareInfoModel wechat_info;
    private SocialShareInfoModel weibo_info;
    private SocialShareInfoModel qq_info;
    private WebShowInfoModelModel web_show_arg;
    //星期
    private WeekendModel weekend;
    //发帖
    @SerializedName("add_post")
    private AddPostModel addPost;
    //直播
    private ADLiveInfoModel live;
    //跨平台参数
    private SnsUserModel user;
    //第三方授权Token
    @SerializedName("authtoken")
    private AuthTokenInfoModel authtoken;
    //关注用户
    @SerializedName("follow_user_command")
    private SylatoFollowUserModel followModel;

    //绑定手机号
    @SerializedName("open_phone_number")
    private WebBindingPhoneNumberModel mWebBindingPhoneNumberModel;


    /**
     * Reads the fields in exactly the order writeToParcel writes them, after the superclass state.
     * Adding, removing or moving a field on one side without the other shifts every later read.
     * Each nested model is read with its own class's loader and comes back null if null was
     * written.
     */
    protected ADOpenModel(Parcel in) {
        super(in);
        ad_pk = in.readString();
        open_type = in.readString();
        open_confirm = in.readString();
        android_open_url = in.readString();
        video_url = in.readString();
        open_info = in.readParcelable(BlockInfoModel.class.getClassLoader());
        article = in.readParcelable(ArticleModel.class.getClassLoader());
        topicModel = in.readParcelable(TopicModel.class.getClassLoader());
        groupPostModel = in.readParcelable(GroupPostModel.class.getClassLoader());
        emojiModel = in.readParcelable(EmojiModel.class.getClassLoader());
        mWeChatLaunchMiniProgramModel = in.readParcelable(WeChatLaunchMiniProgramModel.class.getClassLoader());
        web_url = in.readString();
        down_url = in.readString();
        need_user_info = in.readString();
        wechat_info = in.readParcelable(SocialShareInfoModel.class.getClassLoader());
        weibo_info = in.readParcelable(SocialShareInfoModel.class.getClassLoader());
        qq_info = in.readParcelable(SocialShareInfoModel.class.getClassLoader());
        web_show_arg = in.readParcelable(WebShowInfoModelModel.class.getClassLoader());
        weekend = in.readParcelable(WeekendModel.class.getClassLoader());
        addPost = in.readParcelable(AddPostModel.class.getClassLoader());
        live = in.readParcelable(ADLiveInfoModel.class.getClassLoader());
        user = in.readParcelable(SnsUserModel.class.getClassLoader());
        followModel = in.readParcelable(SylatoFollowUserModel.class.getClassLoader());
        authtoken = in.readParcelable(AuthTokenInfoModel.class.getClassLoader());

        mWebBindingPhoneNumberModel = in.readParcelable(WebBindingPhoneNumberModel.class.getClassLoader());
    }

    /**
     * Leaves every field at its default, which is null for all of them, until fillWithJSONObject
     * or the setters fill them.
     */
    public ADOpenModel() {
        super();
    }

    /**
     * Returns with nothing changed when the object is null. The plain strings are overwritten on
     * every call, with null for absent keys. Nested fields that are read through optJSONObject are
     * only assigned when their key holds a JSON object, so otherwise they keep whatever value they
     * had before.
     */
    public void fillWithJSONObject(JSONObject jsonobject) {
        if (jsonobject == null) {
            return;
        }

        // A null fallback makes each string null rather than empty when its key is absent, so
        // readers must null-check, as isNeedUserInfo does.
        ad_pk = jsonobject.optString("ad_pk", null);
        open_type = jsonobject.optString("open_type", null);
        open_confirm = jsonobject.optString("open_confirm", null);
        android_open_url = jsonobject.optString("android_open_url", null);
        web_url = jsonobject.optString("web_url", null);
        down_url = jsonobject.optString("down_url", null);
        need_user_info = jsonobject.optString("need_user_info", null);;


        // open_info and article are parsed by the nested model's own fillWithJSONObject, and only
        // when the key holds a JSON object.
        JSONObject open_info_jsonobject = jsonobject.optJSONObject("open_info");
        if (open_info_jsonobject != null) {
            open_info = new BlockInfoModel();
            open_info.fillWithJSONObject(open_info_jsonobject);
        }

        JSONObject article_jsonobject = jsonobject.optJSONObject("article");
        if (article_jsonobject != null) {
            article = new ArticleModel();
            article.fillWithJSONObject(article_jsonobject);
        }

        video_url = jsonobject.optString("video_url", null);


        //add emoji adModel
        String emojiString = jsonobject.optString("emoji");
        // The emoji value is taken as text and passed to convertFromJson together with a fresh
        // instance. The field then takes whatever convertFromJson returns, which replaces the
        // instance created on the line before.
        if (emojiString != null) {
            emojiModel = new EmojiModel();
            emojiModel = convertFromJson(emojiModel, emojiString);
        }

        //add wechat_mp launch miniprogram model
        String launchMiniProgramString = jsonobject.optString("wechat_mp");
        // The wechat_mp value follows the same text-to-convertFromJson pattern as emoji.
        if (launchMiniProgramString != null){
            mWeChatLaunchMiniProgramModel = new WeChatLaunchMiniProgramModel();
            mWeChatLaunchMiniProgramModel = convertFromJson(mWeChatLaunchMiniProgramModel, launchMiniProgramString);
        }

        //add topic adModel
        String topicString = jsonobject.optString("discussion", StoragePaths.UNUSED_DIR);
        // When the discussion key is absent, the text handed to convertFromJson is
        // StoragePaths.UNUSED_DIR.
        if (topicString != null) {
            topicModel = new TopicModel();
            topicModel = convertFromJson(topicModel, topicString);
        }

        //add topic adModel
        String postLabelString = jsonobject.optString("post_label", StoragePaths.UNUSED_DIR);
        // Writes into the same topicModel field as discussion, so the result converted here
        // replaces the one built from discussion just above.
        if (postLabelString  != null) {
            topicModel = new TopicModel();
            topicModel = convertFromJson(topicModel, postLabelString);
        }

        //add post adModel
        String groupPostString = jsonobject.optString("post", StoragePaths.UNUSED_DIR);
        // The post key feeds groupPostModel through the same conversion, with
        // StoragePaths.UNUSED_DIR as the text when the key is absent.
        if (groupPostString != null) {
            groupPostModel = new GroupPostModel();
            groupPostModel = BasicProObject.convertFromJson(groupPostModel, groupPostString);
        }

        //微信图文分享
        JSONObject wechat_info_jsonobject = jsonobject.optJSONObject("wechat_info");
        // Each share block is converted only when its key holds an object, by passing that
        // object's JSON text to convertFromJson; a missing or non-object value leaves the field as
        // it was.
        if(wechat_info_jsonobject != null){
            wechat_info = BasicProObject.convertFromJson(new SocialShareInfoModel(),wechat_info_jsonobject.toString());
        }

        //微博图文分享
        JSONObject weibo_info_jsonobject = jsonobject.optJSONObject("weibo_info");
        if(weibo_info_jsonobject != null){
            weibo_info = BasicProObject.convertFromJson(new SocialShareInfoModel(),weibo_info_jsonobject.toString());
        }

        //QQ图文分享
        JSONObject qq_info_jsonobject = jsonobject.optJSONObject("qq_info");
        if(qq_info_jsonobject != null){
            qq_info = BasicProObject.convertFromJson(new SocialShareInfoModel(),qq_info_jsonobject.toString());
        }

        //第三方链接
        JSONObject web_show_arg_jsonobject = jsonobject.optJSONObject("web_show_arg");
        // web_show_arg is filled by its model's own fillWithJSONObject, like open_info.
        if (web_show_arg_jsonobject != null) {
            web_show_arg = new WebShowInfoModelModel();
            web_show_arg.fillWithJSONObject(web_show_arg_jsonobject);
        }

        //周末版
        JSONObject weekendObject = jsonobject.optJSONObject("weekend");
        // weekend, add_post, live and authtoken first test for an object with optJSONObject, then
        // pass the same key's text from optString to convertFromJson. For an object value, that
        // text is the object's JSON form.
        if(weekendObject!=null){
            weekend = new WeekendModel();
            weekend = BasicProObject.convertFromJson(weekend, jsonobject.optString("weekend", ""));
        }

        //发帖
        JSONObject addPostObject = jsonobject.optJSONObject("add_post");
        if(addPostObject!=null){
            addPost = new AddPostModel();
            addPost = BasicProObject.convertFromJson(addPost, jsonobject.optString("add_post"));
        }

        //直播
        JSONObject liveObject = jsonobject.optJSONObject("live");
        if (liveObject != null){
            live = new ADLiveInfoModel();
            live = BasicProObject.convertFromJson(live, jsonobject.optString("live"));
        }

        //user
        JSONObject userObject = jsonobject.optJSONObject("user");
        // user, follow_user_command and open_phone_number are each filled by their model's own
        // fillWithJSONObject, and only when the key holds an object.
        if (userObject != null){
            user = new SnsUserModel();
            user.fillWithJSONObject(userObject);

        }

        //关注用户
        JSONObject followUserJson = jsonobject.optJSONObject("follow_user_command");
        if (followUserJson != null) {

            followModel = new SylatoFollowUserModel();
            followModel.fillWithJSONObject(followUserJson);
        }
        // This key matches the SerializedName on the authtoken field, so Gson mapping and this
        // manual parse read the same key.
        JSONObject authtokenObject = jsonobject.optJSONObject("authtoken");
        if(authtokenObject != null){
            authtoken = new AuthTokenInfoModel();
            authtoken = BasicProObject.convertFromJson(authtoken, jsonobject.optString("authtoken"));
        }

        JSONObject bindingPhoneNumberObject = jsonobject.optJSONObject("open_phone_number");
        if (bindingPhoneNumberObject != null){
            mWebBindingPhoneNumberModel = new WebBindingPhoneNumberModel();
            mWebBindingPhoneNumberModel.fillWithJSONObject(bindingPhoneNumberObject);
        }
    }

    public AuthTokenInfoModel getAuthtoken() {
        return authtoken;
    }

    public void setAuthtoken(AuthTokenInfoModel authtoken) {
        this.authtoken = authtoken;
    }

    public WebShowInfoModelModel getWeb_show_arg() {
        return web_show_arg;
    }

    public void setWeb_show_arg(WebShowInfoModelModel web_show_arg) {
        this.web_show_arg = web_show_arg;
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

    public String getAd_pk() {
        return ad_pk;
    }

    public void setAd_pk(String ad_pk) {
        this.ad_pk = ad_pk;
    }

    public String getOpen_type() {
        return open_type;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public String getOpen_confirm() {
        return open_confirm;
    }

    public void setOpen_confirm(String open_confirm) {
        this.open_confirm = open_confirm;
    }

    public String getAndroid_open_url() {
        return android_open_url;
    }

    public void setAndroid_open_url(String android_open_url) {
        this.android_open_url = android_open_url;
    }

    /**
     * 获取激励Model
     */
    public EmojiModel getEmojiModel() {
        return emojiModel;
    }

    /**
     * 设置激励Model
     */
    public void setEmojiModel(EmojiModel emojiModel) {
        this.emojiModel = emojiModel;
    }

    /**
     * 获取打开小程序组件Model
     */
    public WeChatLaunchMiniProgramModel getWeChatLaunchMiniProgramModel() {
        return mWeChatLaunchMiniProgramModel;
    }

    /**
     * 设置打开小程序组件Model
     */
    public void setWeChatLaunchMiniProgramModel(WeChatLaunchMiniProgramModel mWeChatLaunchMiniProgramModel) {
        this.mWeChatLaunchMiniProgramModel = mWeChatLaunchMiniProgramModel;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public BlockInfoModel getOpen_info() {
        return open_info;
    }

    public void setOpen_info(BlockInfoModel open_info) {
        this.open_info = open_info;
    }

    public ArticleModel getArticle() {
        return article;
    }

    public void setArticle(ArticleModel article) {
        this.article = article;
    }

    /**
     * Compares without regard to case, so "Y" and "y" both give true, while null (an absent key)
     * or any other text such as "N" gives false. ADWebModel's check, by contrast, is
     * case-sensitive.
     */
    public boolean isNeedUserInfo() {
        return need_user_info != null && need_user_info.equalsIgnoreCase("Y");
    }

    public SocialShareInfoModel getWechat_info() {
        return wechat_info;
    }

    public void setWechat_info(SocialShareInfoModel wechat_info) {
        this.wechat_info = wechat_info;
    }

    public SocialShareInfoModel getWeibo_info() {
        return weibo_info;
    }

    public void setWeibo_info(SocialShareInfoModel weibo_info) {
        this.weibo_info = weibo_info;
    }

    public SocialShareInfoModel getQq_info() {
        return qq_info;
    }

    public void setQq_info(SocialShareInfoModel qq_info) {
        this.qq_info = qq_info;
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

    public final WeekendModel getWeekend() {
        return weekend;
    }

    public final void setWeekend(WeekendModel weekend) {
        this.weekend = weekend;
    }

    public AddPostModel getAddPost() {
        return addPost;
    }

    public void setAddPost(AddPostModel addPost) {
        this.addPost = addPost;
    }

    public ADLiveInfoModel getLive() {
        return live;
    }

    public void setLive(ADLiveInfoModel live) {
        this.live = live;
    }

    public SnsUserModel getUser() {
        return user;
    }

    public void setUser(SnsUserModel user) {
        this.user = user;
    }

    public SylatoFollowUserModel getFollowModel() {
        return followModel;
    }

    public void setFollowModel(SylatoFollowUserModel followModel) {
        this.followModel = followModel;
    }

    public WebBindingPhoneNumberModel getWebBindingPhoneNumberModel() {
        return mWebBindingPhoneNumberModel;
    }

    public void setWebBindingPhoneNumberModel(WebBindingPhoneNumberModel model) {
        this.mWebBindingPhoneNumberModel = model;
    }

    /**
     * The anonymous TypeToken subclass captures ADOpenModel as a reflected Type for Gson-based
     * conversion.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<ADOpenModel>() {
        }.getType();
    }

    /**
     * Writes the superclass data first, then every field in the order the Parcel constructor reads
     * them. writeParcelable records each nested model's class along with its data, and it also
     * accepts null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(ad_pk);
        dest.writeString(open_type);
        dest.writeString(open_confirm);
        dest.writeString(android_open_url);
        dest.writeString(video_url);
        dest.writeParcelable(open_info, flags);
        dest.writeParcelable(article, flags);
        dest.writeParcelable(topicModel, flags);
        dest.writeParcelable(groupPostModel, flags);
        dest.writeParcelable(emojiModel, flags);
        dest.writeParcelable(mWeChatLaunchMiniProgramModel, flags);
        dest.writeString(web_url);
        dest.writeString(down_url);
        dest.writeString(need_user_info);
        dest.writeParcelable(wechat_info, flags);
        dest.writeParcelable(weibo_info, flags);
        dest.writeParcelable(qq_info, flags);
        dest.writeParcelable(web_show_arg, flags);
        dest.writeParcelable(weekend, flags);
        dest.writeParcelable(addPost, flags);
        dest.writeParcelable(live, flags);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(followModel, flags);
        dest.writeParcelable(authtoken, flags);
        dest.writeParcelable(mWebBindingPhoneNumberModel, flags);
    }

    /**
     * Returns 0 because no field holds a file descriptor or other special Parcel content.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this public static field; createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of nulls.
     */
    public static final Creator<ADOpenModel> CREATOR = new Creator<ADOpenModel>() {
        @Override
        public ADOpenModel createFromParcel(Parcel in) {
            return new ADOpenModel(in);
        }

        @Override
        public ADOpenModel[] newArray(int size) {
            return new ADOpenModel[size];
        }
    };
}
