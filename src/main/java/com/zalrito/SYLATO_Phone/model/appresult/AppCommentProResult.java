/*
 * Holds an article's comment-thread response: like and comment counts, the comment list, the main
 * comment, article and channel info, notice tips and hidden users. Gson fills the fields by their
 * @SerializedName keys. Several counts and flags arrive as strings, and helper methods turn them
 * into numbers and booleans, treating missing or non-numeric values as zero or a default. The
 * parcel carries the base fields, then all twelve fields here in a fixed order that differs from
 * their declaration order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleCommentNoticeTipsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleCommentProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppCommentProResult extends AppBasicProResult {

    private static final long serialVersionUID = 8276115179746459689L;

    @SerializedName("comment_counts")
    private String commentCounts;

    @SerializedName("article_like_counts")
    private String articelLikeCounts;

    @SerializedName("hot_stat")
    private String hot_stat;

    @SerializedName("comments")
    private ArrayList<ArticleCommentProModel> commentContents;

    /**
     * Defaults to 0 when the JSON has no such key.
     */
    @SerializedName("last_download_time_millis")
    private long lastDownloadTimeMillis;

    /**
     * A number of seconds kept as a string. getReloadIntervalMills converts it and supplies a
     * fallback.
     */
    @SerializedName("reload_interval")
    private String reloadIntervalSecond;

    @SerializedName("main_comment")
    private ArticleWriterProModel mainComment;

    @SerializedName("articleInfo")
    private ArticleInfoModel articleInfo;

    @SerializedName("info")
    private ChannelUrlModel mChannelUrlModel;

    @SerializedName("notice_tips")
    private ArticleCommentNoticeTipsModel noticeTips;

    @SerializedName("hide_users")
    private ArrayList<String> hideUsers;

    public AppCommentProResult() {
        super();
    }

    /**
     * True only when the like count parses to more than 0. For example, "2" gives true, while
     * null, "" or "abc" fall back to 0 and give false.
     */
    public boolean haseLiked() {
        int count = 0;
        try {
            if (!TextUtils.isEmpty(this.articelLikeCounts)) {
                count = Integer.valueOf(articelLikeCounts);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        
        return count > 0;
    }

    public boolean isHotStat() {
        // Only the exact string "1" counts as hot; "0", null or " 1" do not.
        return "1".equals(hot_stat);
    }
    
    public boolean isShowCommentShare() {
        // The match is case-sensitive, so "y" or "yes" give false.
        return "Y".equals(show_share);
    }
    
    /**
     * Returns the larger of the reported comment count and the writer count of the first comment
     * in the list. For example, commentCounts "3" with a first comment holding 5 writers gives 5,
     * and an unparsable count gives just the writer count.
     */
    public int getCommentCountsNum() {
        int count = 0;
        
        try {
            if (!TextUtils.isEmpty(this.commentCounts)) {
                count = Integer.valueOf(commentCounts);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        
        if (!isEmpty()) {
            // Only element 0 is consulted, and isEmpty has already ruled out a null or empty list.
            ArticleCommentProModel lastComment = commentContents.get(0);
            if (lastComment != null && !lastComment.isEmpty()) {
                count = Math.max(count, lastComment.getCommentWriters().size());
            }
        }
        
        return count;
    }
    
    /**
     * 判断是否需要重新加载评论内容
     * @return 评论数大于1但评论列表为空时返回true
     */
    public boolean isNeedToReload() {
        int count = 0;
        
        try {
            if (!TextUtils.isEmpty(this.commentCounts)) {
                count = Integer.valueOf(commentCounts);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        
        // For example, a count of "5" with an empty list gives true, while "1" with an empty list
        // gives false because a single comment does not trigger a reload.
        return count > 1 && this.isEmpty();

    }

    public final String getArticelLikeCounts() {
        return articelLikeCounts;
    }

    public final void setArticelLikeCounts(String articelLikeCounts) {
        this.articelLikeCounts = articelLikeCounts;
    }

    public final String getCommentCounts() {
        return commentCounts;
    }

    public final void setCommentCounts(String commentCounts) {
        this.commentCounts = commentCounts;
    }

    public final ArrayList<ArticleCommentProModel> getCommentContents() {
        return commentContents;
    }

    public final void setCommentContents(
            ArrayList<ArticleCommentProModel> commentContents) {
        this.commentContents = commentContents;
    }

    public final long getLastDownloadTimeMillis() {
        return lastDownloadTimeMillis;
    }

    public final void setLastDownloadTimeMillis(long lastDownloadTimeMillis) {
        this.lastDownloadTimeMillis = lastDownloadTimeMillis;
    }

    /**
     * Declared here rather than with the other fields, but parceled last and read back last.
     */
    @SerializedName("show_share")
    private String show_share;

    /**
     * @return the show_share
     */
    public String getShow_share() {
        return show_share;
    }

    /**
     * @param show_share the show_share to set
     */
    public void setShow_share(String show_share) {
        this.show_share = show_share;
    }
    
    // 评论列表为null或没有元素时视为空
    public boolean isEmpty() {
        return (commentContents == null || commentContents.isEmpty());
    }

    /**
     * Converts seconds to milliseconds with long arithmetic, so "30" gives 30000.
     */
    public final long getReloadIntervalMills() {
        if (!TextUtils.isEmpty(reloadIntervalSecond)) {
            try {
                return (Long.valueOf(reloadIntervalSecond) * 1000);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Used when the value is missing or not a number: 180000 ms, or three minutes.
        return (3 * 60 * 1000l);
    }

    public ArticleWriterProModel getMainComment() {
        return mainComment;
    }

    public void setMainComment(ArticleWriterProModel mainComment) {
        this.mainComment = mainComment;
    }

    public ArticleInfoModel getArticleInfo() {
        return articleInfo;
    }

    public void setArticleInfo(ArticleInfoModel articleInfo) {
        this.articleInfo = articleInfo;
    }

    /**
     * @return the mChannelUrlModel
     */
    public ChannelUrlModel getChannelUrlModel() {
        return mChannelUrlModel;
    }

    /**
     * @param channelUrlModel the mChannelUrlModel to set
     */
    public void setChannelUrlModel(ChannelUrlModel channelUrlModel) {
        this.mChannelUrlModel = channelUrlModel;
    }

    /**
     * @return the noticeTips
     */
    public ArticleCommentNoticeTipsModel getNoticeTips() {
        return noticeTips;
    }

    /**
     * @param noticeTips the noticeTips to set
     */
    public void setNoticeTips(ArticleCommentNoticeTipsModel noticeTips) {
        this.noticeTips = noticeTips;
    }

    /**
     * @return the hideUsers
     */
    public ArrayList<String> getHideUsers() {
        return hideUsers;
    }

    /**
     * @param hideUsers the hideUsers to set
     */
    public void setHideUsers(ArrayList<String> hideUsers) {
        this.hideUsers = hideUsers;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppCommentProResult>(){}.getType();
    }

    public static final Parcelable.Creator<AppCommentProResult> CREATOR = new Parcelable.Creator<AppCommentProResult>() {
        
        @Override
        public AppCommentProResult createFromParcel(Parcel source) {
            return new AppCommentProResult(source);
        }
        
        @Override
        public AppCommentProResult[] newArray(int size) {
            return new AppCommentProResult[size];
        }
    };
    
    /**
     * The write order puts likes before comment counts, which is not the declaration order. The
     * Parcel constructor must follow this order, not the field list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(articelLikeCounts);
        dest.writeString(commentCounts);
        dest.writeString(hot_stat);
        // writeTypedList records a null list as null, and createTypedArrayList then gives back
        // null rather than an empty list. The same holds for the string list written below.
        dest.writeTypedList(commentContents);
        dest.writeLong(lastDownloadTimeMillis);
        dest.writeString(reloadIntervalSecond);
        // A null Parcelable is written as null and read back as null, so absent sub-objects
        // survive the round trip.
        dest.writeParcelable(mainComment, flags);
        dest.writeParcelable(articleInfo, flags);
        dest.writeParcelable(mChannelUrlModel, flags);
        dest.writeParcelable(noticeTips, flags);
        dest.writeStringList(hideUsers);
        dest.writeString(show_share);
    }

    /**
     * Each read matches one write in writeToParcel, in the same position.
     */
    protected AppCommentProResult(Parcel in) {
        super(in);
        articelLikeCounts = in.readString();
        commentCounts = in.readString();
        hot_stat = in.readString();
        commentContents = in.createTypedArrayList(ArticleCommentProModel.CREATOR);
        lastDownloadTimeMillis = in.readLong();
        reloadIntervalSecond = in.readString();
        mainComment = in.readParcelable(ArticleWriterProModel.class.getClassLoader());
        articleInfo = in.readParcelable(ArticleInfoModel.class.getClassLoader());
        mChannelUrlModel = in.readParcelable(ChannelUrlModel.class.getClassLoader());
        noticeTips = in.readParcelable(ArticleCommentNoticeTipsModel.class.getClassLoader());
        hideUsers = in.createStringArrayList();
        this.show_share = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
