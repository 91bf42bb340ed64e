/*
 * Holds one article parsed from JSON, turns it into an ArticleModel for use elsewhere, and parcels
 * itself through a Bundle of string-keyed entries. Data goes in through fillWithJSONObject, which
 * uses optString for the plain fields and child models for media, block_info and special_info. It
 * comes out either through toArticleModel or writeToParcel. readFromParcel restores the parcelled
 * fields. The field pk is read from JSON key "pk" but stored in the bundle under "original_pk" and
 * exposed as getOriginal_pk. like is not read from JSON and is set only through the setters or a
 * parcel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsArticleModel extends BasicProObject {
    private String title;                  //文章标题
    private String content;                //文章内容
    private String id;                     //原子博客被转时所生成的id
    private String pk;            //原子博客的原始pk
    private String weburl;                 //文章原文url
    private String content_format;         //文章内容的格式，txt:文本格式,html:html格式
    private String app_id;                 //该文章由哪个应用发出
    private String app_ids;                 //该文章由哪个应用发出
    private String author_name;            //文章作者名称
    private String type;                   //文章类型 (article:文章,link:网页)
    private String related_article;        //文章对应的评论原子博客id
    private String full;                   //文章全文url是否需要到zaker client里显示 (‘Y’or’N’)
    private String full_url;               //文章全文url,当full为“Y"时,会有此字段
    private String description;         //文章简介
    /**
     * Built by appending in fillWithJSONObject and written to the parcel as a parcelable
     * ArrayList.
     */
    private List<ArticleMediaModel> media;

    private String date;           //文章发表日期
    private String thumbnail_mpic;
    private String thumbnail_pic;
    private String thumbnail_picsize;
    /**
     * Kept as a string; getLike_count substitutes "0" only while it is null.
     */
    private String like_count;

    private SnsChannelModel block_info;
    /**
     * Holds "Y" or "N" when set through setLike(boolean); isLike treats anything other than
     * exactly "Y" as not liked.
     */
    private String like;
    /**
     * Stays null unless the JSON carries a "special_info" object; in the bundle it is stored as a
     * Serializable, not a Parcelable.
     */
    private SpecialInfoModel special_info;
    private String hide_original_text_btn;

    /**
     * The list and channel are created here so fillWithJSONObject can append to media and delegate
     * to block_info without null checks.
     */
    public SnsArticleModel(){
        media = new ArrayList<ArticleMediaModel>();
        block_info = new SnsChannelModel();
    }

    /**
     * optString returns an empty string for a missing key, so after a fill these fields are ""
     * rather than null; a null argument leaves every field untouched.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if(jsonObject == null){
            return;
        }
        this.title = jsonObject.optString("title");
        this.content = jsonObject.optString("content");
        this.id = jsonObject.optString("id");
        this.pk = jsonObject.optString("pk");
        this.weburl = jsonObject.optString("weburl");
        this.content_format = jsonObject.optString("content_format");
        this.app_id = jsonObject.optString("app_id");
        this.app_ids = jsonObject.optString("app_ids");
        this.author_name = jsonObject.optString("author_name");
        this.type = jsonObject.optString("type");
        this.related_article = jsonObject.optString("related_article");
        this.full = jsonObject.optString("full");
        this.full_url = jsonObject.optString("full_url");
        this.description = jsonObject.optString("description");
        this.date = jsonObject.optString("date");
        this.thumbnail_pic = jsonObject.optString("thumbnail_pic");
        this.thumbnail_mpic = jsonObject.optString("thumbnail_mpic");
        this.thumbnail_picsize = jsonObject.optString("thumbnail_picsize");

        JSONArray mediaArray = jsonObject.optJSONArray("media");

        // The null check sits in the loop condition, so a missing "media" array skips the loop.
        // Entries that are not objects are skipped. Items are appended, so filling the same
        // instance twice adds the media twice.
        for(int i=0;mediaArray!=null&&i<mediaArray.length();i++){
            JSONObject mediaJSONObject = mediaArray.optJSONObject(i);
            if(mediaJSONObject==null){continue;}
            ArticleMediaModel mediaModel = new ArticleMediaModel();
            mediaModel.fillWithJSONObject(mediaJSONObject);
            this.media.add(mediaModel);
        }

        this.like_count = jsonObject.optString("like_count");
        JSONObject blockJson = jsonObject.optJSONObject("block_info");
        // blockJson may be null when "block_info" is absent, and it is handed to the channel's
        // fill as is.
        this.block_info.fillWithJSONObject(blockJson);

        JSONObject special_info_obj = jsonObject.optJSONObject("special_info");
        // special_info is only replaced when the key holds an object, so an absent key keeps any
        // earlier value.
        if (special_info_obj != null) {
            this.special_info = new SpecialInfoModel();
            this.special_info.fillWithJSONObject(special_info_obj);
        }

        this.hide_original_text_btn = jsonObject.optString("hide_original_text_btn");
    }

    /**
     * Copies only part of the fields: id, app_id, type, related_article, description, like,
     * like_count and block_info are not carried over. content_format becomes the content type, and
     * the same media list object is passed to the setter.
     */
    public ArticleModel toArticleModel(){
        ArticleModel articleModel = new ArticleModel();
        articleModel.setTitle(this.title);
        articleModel.setContent(this.content);
        articleModel.setPk(this.pk);
        articleModel.setWeburl(this.weburl);
        articleModel.setContent_type(this.content_format);
        articleModel.setAuther_name(this.author_name);
        articleModel.setIs_full(full);
        articleModel.setFull_url(full_url);
        articleModel.setMedia_list(media);
        articleModel.setDate(date);
        articleModel.setThumbnail_mpic(this.thumbnail_mpic);
        articleModel.setThumbnail_pic(this.thumbnail_pic);
        articleModel.setThumbnail_picsize(this.thumbnail_picsize);
        articleModel.setApp_ids(this.app_ids);
        articleModel.setSpecial_info(this.special_info);
        articleModel.setHide_original_text_btn(this.hide_original_text_btn);
        return articleModel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the field filled from JSON key "pk", the same value the bundle stores under
     * "original_pk".
     */
    public String getOriginal_pk() {
        return pk;
    }

    public void setOriginal_pk(String pk) {
        this.pk = pk;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getContent_format() {
        return content_format;
    }

    public void setContent_format(String content_format) {
        this.content_format = content_format;
    }



    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }


    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRelated_article() {
        return related_article;
    }

    public void setRelated_article(String related_article) {
        this.related_article = related_article;
    }

    public String getFull() {
        return full;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public String getFull_url() {
        return full_url;
    }

    public void setFull_url(String full_url) {
        this.full_url = full_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public List<ArticleMediaModel> getMedia() {
        return media;
    }

    public void setMedia(List<ArticleMediaModel> media) {
        this.media = media;
    }

    /**
     * A null value only appears before any fill or when a parcel lacked the key. After
     * fillWithJSONObject a missing "like_count" gives "", not "0".
     */
    public String getLike_count() {
        if(like_count != null){
            return like_count;
        }else{
            return "0";
        }
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    /**
     * Exact, case-sensitive match: "article" is true, while "Article" or a null type is false.
     */
    public boolean isArticleType(){
        return "article".equals(this.type);
    }

    /**
     * block_info is not part of the parcelled bundle, so after unparcelling it is this fresh empty
     * channel. media is not created here and comes only from the bundle.
     */
    public SnsArticleModel(Parcel parcel) {
        block_info = new SnsChannelModel();
        this.readFromParcel(parcel);
    }

    public String getThumbnail_pic() {
        return thumbnail_pic;
    }

    public void setThumbnail_pic(String thumbnail_pic) {
        this.thumbnail_pic = thumbnail_pic;
    }

    public String getThumbnail_mpic() {
        return thumbnail_mpic;
    }

    public void setThumbnail_mpic(String thumbnail_mpic) {
        this.thumbnail_mpic = thumbnail_mpic;
    }

    public String getThumbnail_picsize() {
        return thumbnail_picsize;
    }

    public void setThumbnail_picsize(String thumbnail_picsize) {
        this.thumbnail_picsize = thumbnail_picsize;
    }



    public String getDate() {return this.date;}

    public void setDate(String date) {this.date = date;}

    public boolean isLike(){
        return "Y".equals(this.like);
    }

    /**
     * Maps true to "Y" and false to "N", the form isLike expects.
     */
    public void setLike(boolean isLike){
        if(isLike){
            this.like = "Y";
        }else{
            this.like = "N";
        }
    }

    public final String getLike() {
        return like;
    }

    public final void setLike(String like) {
        this.like = like;
    }

    public final SnsChannelModel getBlock_info() {
        return this.block_info;
    }

    public final void setBlock_info(SnsChannelModel block_info) {this.block_info = block_info;}

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // All fields go into one Bundle, so entry order is irrelevant; only the key names have to
        // match readFromParcel.
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("id", id);
        bundle.putString("original_pk", this.pk);
        bundle.putString("weburl", weburl);
        bundle.putString("content_format",this.content_format);
        bundle.putString("app_id",this.app_id);
        bundle.putString("app_ids",this.app_ids);
        bundle.putString("author_name",this.author_name);
        bundle.putString("type",type);
        bundle.putString("related_article",this.related_article);
        bundle.putString("full", full);
        bundle.putString("description", description);
        bundle.putString("full_url", full_url);
        bundle.putString("like", like);
        bundle.putString("like_count", like_count);

        // The cast needs media to be an ArrayList. The constructor creates one, but a list of
        // another type passed to setMedia would fail here with a ClassCastException.
        bundle.putParcelableArrayList("media",(ArrayList<? extends android.os.Parcelable>) media);
        bundle.putString("date",this.date);
        bundle.putString("thumbnail_mpic",this.thumbnail_mpic);
        bundle.putString("thumbnail_pic",this.thumbnail_pic);
        bundle.putString("thumbnail_picsize",this.thumbnail_picsize);
        // Read back with getSerializable and cast to SpecialInfoModel in readFromParcel.
        bundle.putSerializable("special_info", special_info);
        bundle.putString("hide_original_text_btn", this.hide_original_text_btn);
        dest.writeBundle(bundle);
    }

    public void readFromParcel(Parcel parcel){
        Bundle bundle = parcel.readBundle();
        // With no bundle in the parcel, every field keeps its current value.
        if (bundle != null) {
            // The class loader lets the bundle resolve ArticleMediaModel and SpecialInfoModel when
            // it unparcels them.
            bundle.setClassLoader(this.getClass().getClassLoader());
            this.title = bundle.getString("title");
            this.content = bundle.getString("content");
            this.id = bundle.getString("id");
            // "original_pk" is the key writeToParcel uses for pk; reading "pk" here would return
            // null.
            this.pk = bundle.getString("original_pk");
            this.weburl = bundle.getString("weburl");
            this.content_format = bundle.getString("content_format");
            this.app_id = bundle.getString("app_id");
            this.app_ids = bundle.getString("app_ids");
            this.author_name = bundle.getString("author_name");
            this.type = bundle.getString("type");
            this.related_article = bundle.getString("related_article");
            this.full = bundle.getString("full");
            this.full_url = bundle.getString("full_url");
            this.description = bundle.getString("description");
            // This replaces the list outright and yields null if the bundle had no "media" entry.
            this.media = bundle.getParcelableArrayList("media");
            this.like = bundle.getString("like");
            this.like_count = bundle.getString("like_count");
            this.date = bundle.getString("date");
            this.thumbnail_mpic = bundle.getString("thumbnail_mpic");
            this.thumbnail_pic = bundle.getString("thumbnail_pic");
            this.thumbnail_picsize = bundle.getString("thumbnail_picsize");
            this.special_info = (SpecialInfoModel) bundle.getSerializable("special_info");
            this.hide_original_text_btn = bundle.getString("hide_original_text_btn");
        }
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures the concrete type, so Gson gets
        // SnsArticleModel rather than the base type.
        return new TypeToken<SnsArticleModel>(){}.getType();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances; it delegates to the parcel
     * constructor.
     */
    public static final Parcelable.Creator<SnsArticleModel> CREATOR = new Parcelable.Creator<SnsArticleModel>() {
        @Override
        public SnsArticleModel createFromParcel(Parcel source) {
            return new SnsArticleModel(source);
        }

        @Override
        public SnsArticleModel[] newArray(int size) {
            return new SnsArticleModel[size];
        }
    };
}
