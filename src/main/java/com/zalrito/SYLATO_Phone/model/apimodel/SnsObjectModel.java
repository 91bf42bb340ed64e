/*
 * Models the target of a community message: an object_type string, content, a post link and a set
 * of optional nested models. Each nested model is set only when its JSON key carries an object.
 * fillWithJSONObject builds feed, article and web through their own fill methods. Every other
 * nested object is handed as JSON text, together with a fresh instance, to the inherited
 * convertFromJson. All thirteen fields travel through a Parcel in one fixed order, shared by the
 * private constructor and writeToParcel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.view.snspro.FeedModel;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 社区消息所指的对象。object_type（comment、feed、article_comment、post、post_comment、
 * supertopic_comment、web）说明是哪一种，对应的子对象随 JSON 一起给出。
 */
public class SnsObjectModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    /**
     * Stored as the raw string. Nothing in this class checks that the filled nested field matches
     * this tag.
     */
    private String object_type;
    private String content;
    private String postInfoUrl;
    /**
     * feed and new_feed are separate fields of different types, filled from the keys feed and
     * new_feed by different routes. Both may be set at once.
     */
    private SnsFeedModel feed;
    private FeedModel new_feed;
    private ArticleModel article;
    /**
     * comment and articleComment share the type ArticleWriterProModel but come from the different
     * keys comment and article_comment.
     */
    private ArticleWriterProModel comment;
    private ArticleWriterProModel articleComment;
    private GroupPostModel postModel;
    private GroupPostCommentModel postCommentModel;
    private SuperTopicModel superTopicModel;
    private SnsItemInfoModel snsItemInfoModel;
    private WebUrlModel webUrlModel;

    public SnsObjectModel() {
        super();
    }

    /**
     * Reads in exactly the order writeToParcel writes: parent fields, three strings, then ten
     * parcelables. Each readParcelable gets its own model's class loader so the nested type
     * resolves, and it returns null wherever null was written.
     */
    private SnsObjectModel(Parcel in) {
        super(in);
        object_type = in.readString();
        content = in.readString();
        postInfoUrl = in.readString();
        feed = in.readParcelable(SnsFeedModel.class.getClassLoader());
        new_feed = in.readParcelable(FeedModel.class.getClassLoader());
        article = in.readParcelable(ArticleModel.class.getClassLoader());
        comment = in.readParcelable(ArticleWriterProModel.class.getClassLoader());
        articleComment = in.readParcelable(ArticleWriterProModel.class.getClassLoader());
        postModel = in.readParcelable(GroupPostModel.class.getClassLoader());
        postCommentModel = in.readParcelable(GroupPostCommentModel.class.getClassLoader());
        superTopicModel = in.readParcelable(SuperTopicModel.class.getClassLoader());
        snsItemInfoModel = in.readParcelable(SnsItemInfoModel.class.getClassLoader());
        webUrlModel = in.readParcelable(WebUrlModel.class.getClassLoader());
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<SnsObjectModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(object_type);
        dest.writeString(content);
        dest.writeString(postInfoUrl);
        // writeParcelable accepts null and records it, so fields that were never filled still hold
        // their place in the sequence.
        dest.writeParcelable(feed, flags);
        dest.writeParcelable(new_feed, flags);
        dest.writeParcelable(article, flags);
        dest.writeParcelable(comment, flags);
        dest.writeParcelable(articleComment, flags);
        dest.writeParcelable(postModel, flags);
        dest.writeParcelable(postCommentModel, flags);
        dest.writeParcelable(superTopicModel, flags);
        dest.writeParcelable(snsItemInfoModel, flags);
        dest.writeParcelable(webUrlModel, flags);
    }

    public static final Parcelable.Creator<SnsObjectModel> CREATOR = new Parcelable.Creator<SnsObjectModel>() {
        public SnsObjectModel createFromParcel(Parcel in) {
            return new SnsObjectModel(in);
        }

        public SnsObjectModel[] newArray(int size) {
            return new SnsObjectModel[size];
        }
    };

    /**
     * Each nested model is built only when its key holds an object.
     */
    public void fillWithJSONObject(JSONObject json) {
        if (json == null) {
            return;
        }
        // The three strings are always overwritten, and optString keeps them non-null even when a
        // key is missing.
        object_type = json.optString("object_type");
        content = json.optString("content");
        postInfoUrl = json.optString("post_info_url");
        // A key that is absent, or not an object, leaves its field untouched. A fresh instance
        // keeps null there, and a refilled one keeps its earlier value.
        JSONObject obj = json.optJSONObject("feed");
        if (obj != null) {
            feed = new SnsFeedModel();
            feed.fillWithJSONObject(obj);
        }
        obj = json.optJSONObject("article");
        if (obj != null) {
            article = new ArticleModel();
            article.fillWithJSONObject(obj);
        }
        obj = json.optJSONObject("web");
        if (obj != null) {
            webUrlModel = new WebUrlModel();
            webUrlModel.fillWithJSONObject(obj);
        }
        // From here on, each nested object is serialised back to text and passed to
        // convertFromJson with a new instance, instead of going through a fill method.
        obj = json.optJSONObject("new_feed");
        if (obj != null) {
            new_feed = convertFromJson(new FeedModel(), obj.toString());
        }
        obj = json.optJSONObject("comment");
        if (obj != null) {
            comment = convertFromJson(new ArticleWriterProModel(), obj.toString());
        }
        obj = json.optJSONObject("article_comment");
        if (obj != null) {
            articleComment = convertFromJson(new ArticleWriterProModel(), obj.toString());
        }
        obj = json.optJSONObject("post");
        if (obj != null) {
            postModel = convertFromJson(new GroupPostModel(), obj.toString());
        }
        obj = json.optJSONObject("post_comment");
        if (obj != null) {
            postCommentModel = convertFromJson(new GroupPostCommentModel(), obj.toString());
        }
        obj = json.optJSONObject("supertopic");
        if (obj != null) {
            superTopicModel = convertFromJson(new SuperTopicModel(), obj.toString());
        }
        obj = json.optJSONObject("sns_item_info");
        if (obj != null) {
            snsItemInfoModel = convertFromJson(new SnsItemInfoModel(), obj.toString());
        }
    }

    /**
     * Each getter returns the stored reference itself, so changes made through it affect this
     * object.
     */
    public String getObject_type() {
        return object_type;
    }

    public String getContent() {
        return content;
    }

    public String getPostInfoUrl() {
        return postInfoUrl;
    }

    public SnsFeedModel getFeed() {
        return feed;
    }

    public FeedModel getNew_feed() {
        return new_feed;
    }

    public ArticleModel getArticle() {
        return article;
    }

    public ArticleWriterProModel getComment() {
        return comment;
    }

    public ArticleWriterProModel getArticleComment() {
        return articleComment;
    }

    public GroupPostModel getPostModel() {
        return postModel;
    }

    public GroupPostCommentModel getPostCommentModel() {
        return postCommentModel;
    }

    public SuperTopicModel getSuperTopicModel() {
        return superTopicModel;
    }

    public SnsItemInfoModel getSnsItemInfoModel() {
        return snsItemInfoModel;
    }

    public WebUrlModel getWebUrlModel() {
        return webUrlModel;
    }
}
