/*
 * Models one comment: its ids, author, text, date and time, plus an optional comment it replies
 * to. The default constructor creates the author and reply models, and fillWithJSONObject
 * delegates the "user" and "reply_comment" sub-objects to them. getTimeDescribe joins date and
 * time into one string for relative formatting. isReplyComment decides whether a reply exists from
 * the reply's content alone. Parcelling nests both child models as parcelables in one Bundle.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class SnsCommentModel extends BasicProObject {
    
    private String pk;                      //评论id
    private String feed_id;                 //评论对应的原子博客id
    private SnsUserModel user;
    private String content;               //评论的内容
    private String date;             //评论的日期
    private String time;             //评论的时间

    private SnsReplyCommentModel reply_comment;

    /**
     * Children exist before any fill because fillWithJSONObject calls into them directly; the
     * parcel constructor does not create them.
     */
    public SnsCommentModel(){
        this.user = new SnsUserModel();
        this.reply_comment = new SnsReplyCommentModel();
    }

    public void fillWithJSONObject(JSONObject jsonObject) {
        if(jsonObject == null){
            return;
        }

        this.pk = jsonObject.optString("pk");
        this.feed_id = jsonObject.optString("feed_id");
        // A missing or non-object "user" gives null from optJSONObject, which is passed on
        // unchanged.
        this.user.fillWithJSONObject(jsonObject.optJSONObject("user"));
        this.content = jsonObject.optString("content");
        this.date = jsonObject.optString("date");
        this.time = jsonObject.optString("time");

        // The existing reply model is reused rather than replaced, so the child's own fill decides
        // what a missing "reply_comment" does to it.
        this.reply_comment.fillWithJSONObject(jsonObject.optJSONObject("reply_comment"));
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public SnsUserModel getUser() {
        return user;
    }

    public void setUser(SnsUserModel user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public final SnsReplyCommentModel getReply_comment() {return this.reply_comment; }

    public final void setReply_comment(SnsReplyCommentModel reply_comment) {this.reply_comment = reply_comment;}

    /**
     * Fields, including user and reply_comment, are whatever the bundle holds; with no bundle they
     * all stay null.
     */
    public SnsCommentModel(Parcel parcel) {
        this.readFromParcel(parcel);
    }

    /**
     * Joins date and time with one space, so date D and time T give "D T". A null part shows up as
     * the text "null" through string concatenation.
     */
    public String getTimeDescribe(){
        return DateUtils2.formatRelativeDateTime(this.getDate()+" "+this.getTime());
    }

    /**
     * False when the reply is null or its content is null or "". Any other content, even a single
     * space, counts as a reply.
     */
    public boolean isReplyComment() {
        return (this.reply_comment != null && this.reply_comment.getContent() != null && !"".equals(this.reply_comment.getContent()));
    }
    
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("pk", pk);
        bundle.putString("feed_id", feed_id);
        bundle.putString("content", content);
        bundle.putString("date", date);
        bundle.putString("time", time);
        // user and reply_comment go in as nested parcelables, so both must be Parcelable model
        // types.
        bundle.putParcelable("user", user);
        bundle.putParcelable("reply_comment", reply_comment);
        dest.writeBundle(bundle);
    }

    public void readFromParcel(Parcel parcel){
        Bundle bundle = parcel.readBundle();
        if (bundle != null) {
            // Needed so the bundle can find SnsUserModel and SnsReplyCommentModel when it
            // unparcels them.
            bundle.setClassLoader(this.getClass().getClassLoader());
            this.pk = bundle.getString("pk");
            this.feed_id = bundle.getString("feed_id");
            this.content = bundle.getString("content");
            this.date = bundle.getString("date");
            this.time = bundle.getString("time");
            this.user = bundle.getParcelable("user");
            this.reply_comment = bundle.getParcelable("reply_comment");
        }
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<SnsCommentModel>(){}.getType();
    }

    /**
     * Used by Android to rebuild comments, and comment arrays, from a parcel through the parcel
     * constructor.
     */
    public static final Parcelable.Creator<SnsCommentModel> CREATOR = new Parcelable.Creator<SnsCommentModel>() {
        @Override
        public SnsCommentModel createFromParcel(Parcel source) {
            return new SnsCommentModel(source);
        }

        @Override
        public SnsCommentModel[] newArray(int size) {
            return new SnsCommentModel[size];
        }
    };
}
