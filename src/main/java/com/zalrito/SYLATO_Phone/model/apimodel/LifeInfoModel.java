/*
 * Holds the URLs a server response gives for list paging, favorites, likes and comment actions,
 * plus a flag for the category header. Gson fills the fields from JSON, and @SerializedName maps
 * the wl_-prefixed keys onto camel-case fields. getGsonType hands back the concrete type to parse
 * into. The Parcel constructor and writeToParcel move the nine URL strings in one fixed order, so
 * CREATOR can rebuild the same set of URLs when the object passes through a Parcel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 电商模块接口数据
 */
public class LifeInfoModel extends BasicProObject {

    private static final long serialVersionUID = -3502659061980156984L;

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass records LifeInfoModel as its type argument, so the
        // returned Type names this exact class and not the superclass.
        return new TypeToken<LifeInfoModel>() {}.getType();
    }

    private String next_url;

    public final String getNext_url() {
        return next_url;
    }

    public final void setNext_url(String next_url) {
        this.next_url = next_url;
    }

    //收藏添加接口
    private String favor_add;

    public final String getFavor_add() {
        return favor_add;
    }


    public final void setFavor_add(String favorAddUrl) {
        this.favor_add = favorAddUrl;
    }

    //收藏移除接口
    private String favor_remove;

    public final String getFavor_remove() {
        return favor_remove;
    }

    public final void setFavor_remove(String favorDelUrl) {
        this.favor_remove = favorDelUrl;
    }

    /**
     * Gson reads these six fields from the wl_ keys named in the annotations, so renaming a field
     * is harmless but changing an annotation changes which JSON key fills it.
     */
    @SerializedName("wl_like_save_url")
    private String likeSaveUrl;//   喜欢添加接口
    @SerializedName("wl_like_remove_url")
    private String likeRemoveUrl;//   喜欢删除接口
    @SerializedName("wl_comment_list_url")
    private String commentListUrl;//  评论列表接口
    @SerializedName("wl_comment_reply_url")
    private String commentReplyUrl;//  回复接口
    @SerializedName("wl_comment_like_url")
    private String commentLikeUrl;//   顶一下接口
    @SerializedName("wl_comment_del_url")
    private String commentDelUrl;//   删除评论

    public String getLikeSaveUrl() {
        return likeSaveUrl;
    }

    public void setLikeSaveUrl(String likeSaveUrl) {
        this.likeSaveUrl = likeSaveUrl;
    }

    public String getLikeRemoveUrl() {
        return likeRemoveUrl;
    }

    public void setLikeRemoveUrl(String likeRemoveUrl) {
        this.likeRemoveUrl = likeRemoveUrl;
    }

    public String getCommentListUrl() {
        return commentListUrl;
    }

    public void setCommentListUrl(String commentListUrl) {
        this.commentListUrl = commentListUrl;
    }

    public String getCommentReplyUrl() {
        return commentReplyUrl;
    }

    public void setCommentReplyUrl(String commentReplyUrl) {
        this.commentReplyUrl = commentReplyUrl;
    }

    public String getCommentLikeUrl() {
        return commentLikeUrl;
    }

    public void setCommentLikeUrl(String commentLikeUrl) {
        this.commentLikeUrl = commentLikeUrl;
    }

    public String getCommentDelUrl() {
        return commentDelUrl;
    }

    public void setCommentDelUrl(String commentDelUrl) {
        this.commentDelUrl = commentDelUrl;
    }

    /**
     * The no-argument constructor leaves every field null until Gson or a setter fills it.
     */
    public LifeInfoModel() {
    }

    /**
     * Reads the nine strings in exactly the order writeToParcel writes them; reordering either
     * side alone shifts every later value into the wrong field.
     */
    protected LifeInfoModel(Parcel in) {
        this.next_url = in.readString();
        this.favor_add = in.readString();
        this.favor_remove = in.readString();
        this.likeSaveUrl = in.readString();
        this.likeRemoveUrl = in.readString();
        this.commentListUrl = in.readString();
        this.commentReplyUrl = in.readString();
        this.commentLikeUrl = in.readString();
        this.commentDelUrl = in.readString();
    }

    /**
     * Writes only the nine URL strings; show_category is not written, so an object rebuilt through
     * CREATOR returns false from isShowHeadCategory.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.next_url);
        dest.writeString(this.favor_add);
        dest.writeString(this.favor_remove);
        dest.writeString(this.likeSaveUrl);
        dest.writeString(this.likeRemoveUrl);
        dest.writeString(this.commentListUrl);
        dest.writeString(this.commentReplyUrl);
        dest.writeString(this.commentLikeUrl);
        dest.writeString(this.commentDelUrl);
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray only allocates an array of
     * the requested size with every slot null.
     */
    public static final Parcelable.Creator<LifeInfoModel> CREATOR = new Parcelable.Creator<LifeInfoModel>() {
        @Override
        public LifeInfoModel createFromParcel(Parcel source) {
            return new LifeInfoModel(source);
        }

        @Override
        public LifeInfoModel[] newArray(int size) {
            return new LifeInfoModel[size];
        }
    };

    /**
     * 是否显示头部 分类，为 Y 时显示
     */
    private String show_category;

    public String getShow_category() {
        return show_category;
    }

    public void setShow_category(String show_category) {
        this.show_category = show_category;
    }

    /**
     * Puts the literal first, so a null or missing show_category gives false instead of throwing;
     * the match is case-sensitive, so "y" or "yes" also give false.
     */
    public boolean isShowHeadCategory(){
        return "Y".equals(show_category);
    }
}
