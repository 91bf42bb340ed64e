/*
 * Holds one row of an article's comment list and carries it between Android components as a
 * Parcelable. Flags mark a row as a header (isHeader with headerTitle) or as having a footer
 * (hasFooter, isShowFooterLoading, nextUrl). The other fields describe a comment or reply: author,
 * content, like, report and delete state, and reply targets. writeToParcel and the Parcel
 * constructor share one fixed field order, with a presence byte before each list, and CREATOR
 * rebuilds instances through that constructor. Any field that is added or moved must therefore
 * change both methods in the same way. isReplyOfficial and replyUserFlag have no accessors and are
 * set only from a parcel.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserFlagModel;

import java.util.ArrayList;

public final class CommentProModel implements Parcelable {
    private boolean isHeader;
    private boolean hasFooter;
    /**
     * Footer loading flag; starts false and changes only through setShowFooterLoading or a parcel.
     */
    private boolean isShowFooterLoading = false;
    private String headerTitle;
    private String authorName;
    private ArrayList<UserFlagModel> userFlag;
    private String publishTimeDescri;
    private String avatarUrl;
    private int likeNum;
    private String commentContent;
    private boolean isLiked;//对评论的点赞状态
    private boolean isInformed = false;//对评论的举报状态
    /**
     * Starts true, so a new model reports the newest ordering until setNewest(false) is called.
     */
    private boolean isNewest = true;//评论显示的为最新还是最热
    private String commentPk;
    private String articlePk;
    private String authorPk;//评论作者pk
    /**
     * Kept alongside hasFooter and isShowFooterLoading; the class stores and parcels it as given
     * without reading it.
     */
    private String nextUrl;
    private boolean isSylatoUser = false;//评论作者是否为zaker用户
    private boolean isOfficialUser = false;//评论作者是否为官方用户
    private ArrayList<ArticleWriterProModel> commentWriters;//一条评论中对多个用户的回复
    private boolean isReplyOfficial;//回复人是否为官方用户
    private ArrayList<UserFlagModel> replyUserFlag;
    private ArticleWriterProModel articleWriterProModel;
    /**
     * transient only affects Java serialization; writeToParcel still writes this flag, so it
     * survives parcelling.
     */
    private transient boolean hasDeleting = false;//当前comment或reply是否正在删除
    private boolean isSecondComment = false;//判断是二级回复还是首发
    /**
     * The reply count is kept as a String, not a number, and goes through writeString, so null
     * stays null.
     */
    private String mReplyNum;

    public CommentProModel() {
    }

    public final boolean isNewest() {
        return this.isNewest;
    }

    public final void setNewest(boolean isNewest) {
        this.isNewest = isNewest;
    }

    public final boolean isShowFooterLoading() {
        return this.isShowFooterLoading;
    }

    public final void setShowFooterLoading(boolean isShowFooterLoading) {
        this.isShowFooterLoading = isShowFooterLoading;
    }

    public final String getNextUrl() {
        return this.nextUrl;
    }

    public final void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public final boolean isHasFooter() {
        return this.hasFooter;
    }

    public final void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public final boolean isHeader() {
        return this.isHeader;
    }

    public final void setHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }

    public final String getHeaderTitle() {
        return this.headerTitle;
    }

    public final void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public final String getAuthorName() {
        return this.authorName;
    }

    public final void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public final String getPublishTimeDescri() {
        return this.publishTimeDescri;
    }

    public final void setPublishTimeDescri(String publishTimeDescri) {
        this.publishTimeDescri = publishTimeDescri;
    }

    public final String getAvatarUrl() {
        return this.avatarUrl;
    }

    public final void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public final int getLikeNum() {
        return this.likeNum;
    }

    public final void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public final String getCommentContent() {
        return this.commentContent;
    }

    public final void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public final boolean isLiked() {
        return this.isLiked;
    }

    /**
     * Setting true also adds one to likeNum on every call, while setting false leaves likeNum
     * unchanged. Example: likeNum 4 becomes 5 after setLiked(true), and a second setLiked(true)
     * makes it 6.
     */
    public final void setLiked(boolean isLiked) {
        this.isLiked = isLiked;
        if (isLiked) {
            this.likeNum++;
        }
    }

    public final boolean isInformed() {
        return isInformed;
    }

    public final void setInformed(boolean isInformed) {
        this.isInformed = isInformed;
    }

    public final String getCommentPk() {
        return this.commentPk;
    }

    public final void setCommentPk(String commentPk) {
        this.commentPk = commentPk;
    }

    public final String getArticlePk() {
        return this.articlePk;
    }

    public final void setArticlePk(String articlePk) {
        this.articlePk = articlePk;
    }

    public final String getAuthorPk() {
        return authorPk;
    }

    public final void setAuthorPk(String authorPk) {
        this.authorPk = authorPk;
    }

    public final boolean hasDeleting() {
        return hasDeleting;
    }

    public final void setHasDeleting(boolean hasDeleting) {
        this.hasDeleting = hasDeleting;
    }

    public boolean isSecondComment() {
        return isSecondComment;
    }

    public void setIsSecondComment(boolean secondComment) {
        isSecondComment = secondComment;
    }

    public final boolean isSylatoUser() {
        return isSylatoUser;
    }

    public final void setSylatoUser(boolean sylatoUser) {
        isSylatoUser = sylatoUser;
    }

    public final boolean isOfficialUser() {
        return isOfficialUser;
    }

    public final void setOfficialUser(boolean officialUser) {
        isOfficialUser = officialUser;
    }

    public final ArrayList<ArticleWriterProModel> getCommentWriters() {
        return commentWriters;
    }

    public final void setCommentWriters(ArrayList<ArticleWriterProModel> commentWriters) {
        this.commentWriters = commentWriters;
    }

    public ArticleWriterProModel getArticleWriterProModel(){
        return articleWriterProModel;
    }

    public void setArticleWriterProModel(ArticleWriterProModel articleWriterProModel){
        this.articleWriterProModel = articleWriterProModel;
    }

    public ArrayList<UserFlagModel> getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(ArrayList<UserFlagModel> userFlag) {
        this.userFlag = userFlag;
    }

    public final String getReplyNum() {
        return mReplyNum;
    }

    public final void setReplyNum(String replyNum) {
        this.mReplyNum = replyNum;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch shifts every later
     * read onto the wrong bytes.
     */
    protected CommentProModel(Parcel in) {
        this.isHeader = in.readByte() != 0;
        this.hasFooter = in.readByte() != 0;
        this.isShowFooterLoading = in.readByte() != 0;
        this.headerTitle = in.readString();
        this.authorName = in.readString();
        // A 0x01 marker means a list follows; any other byte leaves the field null, so a null list
        // and an empty list stay distinct after the round trip.
        if (in.readByte() == 0x01) {
            userFlag = new ArrayList<>();
            // readList appends into the fresh list, using UserFlagModel's class loader to rebuild
            // the elements.
            in.readList(userFlag, UserFlagModel.class.getClassLoader());
        } else {
            userFlag = null;
        }
        this.publishTimeDescri = in.readString();
        this.avatarUrl = in.readString();
        this.likeNum = in.readInt();
        this.commentContent = in.readString();
        this.isLiked = in.readByte() != 0;
        this.commentPk = in.readString();
        this.articlePk = in.readString();
        this.nextUrl = in.readString();
        this.isOfficialUser = in.readByte() != 0;
        this.isSylatoUser = in.readByte() != 0;
        this.isReplyOfficial = in.readByte() != 0;
        if (in.readByte() == 0x01) {
            replyUserFlag = new ArrayList<>();
            in.readList(replyUserFlag, UserFlagModel.class.getClassLoader());
        } else {
            replyUserFlag = null;
        }
        this.hasDeleting = in.readByte() != 0;
        this.authorPk = in.readString();
        this.isSecondComment = in.readByte() != 0;
        this.isInformed = in.readByte() != 0;
        this.isNewest = in.readByte() != 0;
        this.mReplyNum = in.readString();
        if (in.readByte() == 0x01) {
            commentWriters = new ArrayList<>();
            in.readList(commentWriters, ArticleWriterProModel.class.getClassLoader());
        } else {
            commentWriters = null;
        }
        // readValue returns null when writeValue was given null, so the cast passes null through.
        this.articleWriterProModel = (ArticleWriterProModel) in.readValue(ArticleWriterProModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes out as one byte, 0x01 for true and 0x00 for false, matching the != 0
        // checks in the constructor.
        dest.writeByte((byte) (isHeader ? 0x01 : 0x00));
        dest.writeByte((byte) (hasFooter ? 0x01 : 0x00));
        dest.writeByte((byte) (isShowFooterLoading ? 0x01 : 0x00));
        dest.writeString(headerTitle);
        dest.writeString(authorName);
        // The presence byte comes before the list so the reader knows whether to call readList.
        if (userFlag == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            // writeList writes each element through Parcel.writeValue, so the elements must be of
            // a type Parcel can write.
            dest.writeList(userFlag);
        }
        dest.writeString(publishTimeDescri);
        dest.writeString(avatarUrl);
        dest.writeInt(likeNum);
        dest.writeString(commentContent);
        dest.writeByte((byte) (isLiked ? 0x01 : 0x00));
        dest.writeString(commentPk);
        dest.writeString(articlePk);
        dest.writeString(nextUrl);
        // isOfficialUser is written before isSylatoUser, the reverse of their declaration order.
        // The constructor reads them in this same order.
        dest.writeByte((byte) (isOfficialUser ? 0x01 : 0x00));
        dest.writeByte((byte) (isSylatoUser ? 0x01 : 0x00));
        dest.writeByte((byte) (isReplyOfficial ? 0x01 : 0x00));
        if (replyUserFlag == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(replyUserFlag);
        }
        dest.writeByte((byte) (hasDeleting ? 0x01 : 0x00));
        dest.writeString(authorPk);
        dest.writeByte((byte) (isSecondComment ? 0x01 : 0x00));
        dest.writeByte((byte) (isInformed ? 0x01 : 0x00));
        dest.writeByte((byte) (isNewest ? 0x01 : 0x00));
        dest.writeString(mReplyNum);
        if (commentWriters == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(commentWriters);
        }
        // Written last with writeValue, which tags the value's kind and accepts null; it pairs
        // with readValue at the end of the constructor.
        dest.writeValue(articleWriterProModel);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<CommentProModel> CREATOR = new Parcelable.Creator<CommentProModel>() {
        @Override
        public CommentProModel createFromParcel(Parcel in) {
            return new CommentProModel(in);
        }

        @Override
        public CommentProModel[] newArray(int size) {
            return new CommentProModel[size];
        }
    };
}
