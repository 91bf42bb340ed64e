/*
 * Holds one social account entry: its key, titles, type, and the endpoint URLs and flags that go
 * with it. fillWithJSONObject copies values out of a JSONObject, filling absent keys with
 * defaults, and hands the nested "block_info" object to the ChannelModel that the no-arg
 * constructor creates. The "Y"/"N" string flags are read back as booleans by isSupportCapture,
 * isAddBlock and isHide. The object moves between components as a Parcel, where writeToParcel and
 * the Parcel constructor must list fields in the same order, and toMap flattens part of it into a
 * map.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SocialAccountModel extends BasicProObject {

    private static final long serialVersionUID      = 1L;
    private              String title;
    private              String forward_url;
    private              String pk;
    private              String s_title;
    private              String type;
    private              String login_url;
    private              String logout_url;
    private              String post_url;
    private              String post_article_url;
    private              String post_topic_url;
    private              String emotion_url;
    private              String at_url;
    private              String add_block;
    private              String no_photo;
    private              String post_image_by_server_url;
    /**
     * Filled from the JSON key "no_sharecontents", not from a key of its own name, and defaults to
     * "N" when that key is absent.
     */
    private              String needShareContent;
    private              String hide_icon;
    private              String post_discussionpost_url;
    private              String post_post_label_url;
    /**
     * Read from the JSON key "cookie_domain"; toMap writes it back under that same key.
     */
    private              String mCookieDomain;

    public String getPost_image_by_server_url() {
        return post_image_by_server_url;
    }

    public void setPost_image_by_server_url(String post_image_by_server_url) {
        this.post_image_by_server_url = post_image_by_server_url;
    }

    /**
     * Created in the no-arg constructor so fillWithJSONObject can fill it in place; the Parcel
     * constructor replaces it with whatever was read from the parcel.
     */
    private ChannelModel block_info;

    public String getNo_photo() {
        return no_photo;
    }

    /**
     * Capture counts as supported only when no_photo is exactly "N". Because fillWithJSONObject
     * defaults a missing "no_photo" key to "N", an entry without that key reports true, while "n",
     * "Y" or null report false.
     */
    public boolean isSupportCapture() {
        return "N".equals(no_photo);
    }

    public void setNo_photo(String no_photo) {
        this.no_photo = no_photo;
    }

    public String getNeedShareContent() {
        return needShareContent;
    }

    public void setNeedShareContent(String needShareContent) {
        this.needShareContent = needShareContent;
    }

    public SocialAccountModel() {
        block_info = new ChannelModel();
    }

    /**
     * A null argument leaves every field as it was. Each present key overwrites its field. Most
     * absent keys fall back to StoragePaths.UNUSED_DIR, "no_photo" and "no_sharecontents" fall
     * back to "N", and the last three keys use optString with no default, which yields an empty
     * string when the key is absent.
     */
    public void fillWithJSONObject(JSONObject json) {
        if (json == null) {
            return;
        }
        this.pk = json.optString("pk", StoragePaths.UNUSED_DIR);
        this.title = json.optString("title", StoragePaths.UNUSED_DIR);
        this.type = json.optString("type", StoragePaths.UNUSED_DIR);
        this.login_url = json.optString("login_url", StoragePaths.UNUSED_DIR);
        this.logout_url = json.optString("logout_url", StoragePaths.UNUSED_DIR);
        this.post_url = json.optString("post_url", StoragePaths.UNUSED_DIR);
        this.post_article_url = json.optString("post_article_url", StoragePaths.UNUSED_DIR);
        this.post_topic_url = json.optString("post_topic_url", StoragePaths.UNUSED_DIR);
        this.forward_url = json.optString("forward_url", StoragePaths.UNUSED_DIR);
        this.emotion_url = json.optString("emotion_url", StoragePaths.UNUSED_DIR);
        this.at_url = json.optString("at_url", StoragePaths.UNUSED_DIR);
        this.add_block = json.optString("add_block", StoragePaths.UNUSED_DIR);
        this.s_title = json.optString("s_title", StoragePaths.UNUSED_DIR);
        this.no_photo = json.optString("no_photo", "N");
        this.post_image_by_server_url = json.optString("post_image_by_server_url", StoragePaths
                .UNUSED_DIR);
        this.needShareContent = json.optString("no_sharecontents", "N");
        // The nested object is passed on only when the key exists, so a response without
        // "block_info" keeps the ChannelModel already held, including values from an earlier fill.
        if (json.has("block_info")) {
            this.block_info.fillWithJSONObject(json.optJSONObject("block_info"));
        }
        hide_icon = json.optString("hide_icon", StoragePaths
                .UNUSED_DIR);
        // optString without a fallback gives "" rather than StoragePaths.UNUSED_DIR for a missing
        // key, so these three fields differ from the others when absent.
        post_discussionpost_url = json.optString("post_discussionpost_url");
        post_post_label_url = json.optString("post_post_label_url");
        mCookieDomain = json.optString("cookie_domain");
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLogin_url() {
        return login_url;
    }

    public void setLogin_url(String login_url) {
        this.login_url = login_url;
    }

    public String getLogout_url() {
        return logout_url;
    }

    public void setLogout_url(String logout_url) {
        this.logout_url = logout_url;
    }

    public String getPost_url() {
        return post_url;
    }

    public void setPost_url(String post_url) {
        this.post_url = post_url;
    }

    public String getForward_url() {
        return forward_url;
    }

    public void setForward_url(String forward_url) {
        this.forward_url = forward_url;
    }

    public String getEmotion_url() {
        return emotion_url;
    }

    public void setEmotion_url(String emotion_url) {
        this.emotion_url = emotion_url;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getAt_url() {
        return at_url;
    }

    public void setAt_url(String at_url) {
        this.at_url = at_url;
    }

    public String getPost_article_url() {
        return post_article_url;
    }

    public void setPost_article_url(String post_article_url) {
        this.post_article_url = post_article_url;
    }

    public String getPost_topic_url() {
        return post_topic_url;
    }

    public void setPost_topic_url(String post_topic_url) {
        this.post_topic_url = post_topic_url;
    }

    public String getPost_post_label_url() {
        return post_post_label_url;
    }

    public void setPost_post_label_url(String post_post_label_url) {
        this.post_post_label_url = post_post_label_url;
    }

    public String getAdd_block() {
        return add_block;
    }

    public void setAdd_block(String add_block) {
        this.add_block = add_block;
    }

    public ChannelModel getBlock_info() {
        return block_info;
    }

    public void setBlock_info(ChannelModel block_info) {
        this.block_info = block_info;
    }

    public String getS_title() {
        return s_title;
    }

    public void setS_title(String s_title) {
        this.s_title = s_title;
    }

    /**
     * True only for the exact, case-sensitive value "Y"; null, "y" or the fill default all give
     * false.
     */
    public boolean isAddBlock() {
        return add_block != null && add_block.equals("Y");
    }

    /**
     * Same rule as isAddBlock: only a hide_icon of exactly "Y" hides the entry, and a null field
     * gives false because the comparison starts from the literal.
     */
    public boolean isHide() {
        return "Y".equals(hide_icon);
    }

    /**
     * Builds a new HashMap on each call, keyed by the JSON names. block_info goes in as the
     * ChannelModel object itself, not as a nested map. title, s_title, no_photo,
     * post_image_by_server_url and needShareContent get no entry, so a caller reading those keys
     * gets null.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> valueMap = new HashMap<String, Object>();

        valueMap.put("type", this.type);
        valueMap.put("pk", this.pk);
        valueMap.put("login_url", this.login_url);
        valueMap.put("logout_url", this.logout_url);
        valueMap.put("post_url", this.post_url);
        valueMap.put("post_article_url", this.post_article_url);
        valueMap.put("post_topic_url", this.post_topic_url);
        valueMap.put("forward_url", this.forward_url);
        valueMap.put("emotion_url", this.emotion_url);
        valueMap.put("at_url", this.at_url);
        valueMap.put("add_block", this.add_block);
        valueMap.put("block_info", this.block_info);
        valueMap.put("hide_icon", this.hide_icon);
        valueMap.put("post_discussionpost_url", this.post_discussionpost_url);
        valueMap.put("post_post_label_url", this.post_post_label_url);
        valueMap.put("cookie_domain", this.mCookieDomain);
        return valueMap;
    }

    /**
     * Returns the value stored from "post_discussionpost_url"; no separate field holds a
     * group-post URL.
     */
    public final String getPost_grouppost_url() {
        return post_discussionpost_url;
    }

    public String getCookieDomain() {
        return mCookieDomain;
    }

    /**
     * The anonymous TypeToken subclass captures SocialAccountModel as a full reflective Type for
     * Gson.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<SocialAccountModel>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its own state first, and the Parcel constructor calls super(in)
        // first, so both sides handle the base part before these fields.
        super.writeToParcel(dest, flags);
        // Fields are written in a fixed order that the Parcel constructor reads back one by one.
        // Adding, removing or reordering a write without the matching read shifts every later
        // value into the wrong field.
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.pk);
        dest.writeString(this.login_url);
        dest.writeString(this.logout_url);
        dest.writeString(this.post_url);
        dest.writeString(this.post_article_url);
        dest.writeString(this.post_topic_url);
        dest.writeString(this.post_image_by_server_url);
        dest.writeString(this.forward_url);
        dest.writeString(this.emotion_url);
        dest.writeString(this.at_url);
        dest.writeString(this.add_block);
        // Written as a Parcelable and read back with ChannelModel's class loader; a null
        // block_info is written as null and comes back as null.
        dest.writeParcelable(this.block_info, flags);
        dest.writeString(this.s_title);
        dest.writeString(this.no_photo);
        dest.writeString(this.needShareContent);
        dest.writeString(this.hide_icon);
        dest.writeString(this.post_discussionpost_url);
        dest.writeString(this.post_post_label_url);
        dest.writeString(this.mCookieDomain);
    }

    /**
     * Reads in exactly the writeToParcel order. It does not run the no-arg constructor, so
     * block_info here is only what was read.
     */
    protected SocialAccountModel(Parcel in) {
        super(in);
        this.title = in.readString();
        this.type = in.readString();
        this.pk = in.readString();
        this.login_url = in.readString();
        this.logout_url = in.readString();
        this.post_url = in.readString();
        this.post_article_url = in.readString();
        this.post_topic_url = in.readString();
        this.post_image_by_server_url = in.readString();
        this.forward_url = in.readString();
        this.emotion_url = in.readString();
        this.at_url = in.readString();
        this.add_block = in.readString();
        this.block_info = in.readParcelable(ChannelModel.class.getClassLoader());
        this.s_title = in.readString();
        this.no_photo = in.readString();
        this.needShareContent = in.readString();
        this.hide_icon = in.readString();
        this.post_discussionpost_url = in.readString();
        this.post_post_label_url = in.readString();
        this.mCookieDomain = in.readString();
    }

    /**
     * Lets Android rebuild instances and arrays from a Parcel; createFromParcel goes through the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<SocialAccountModel> CREATOR = new Parcelable.Creator<SocialAccountModel>() {
        @Override
        public SocialAccountModel createFromParcel(Parcel source) {
            return new SocialAccountModel(source);
        }

        @Override
        public SocialAccountModel[] newArray(int size) {
            return new SocialAccountModel[size];
        }
    };
}
