/*
 * Holds one comment on an article as Gson maps it from the server's JSON, and can be passed
 * between Android components as a Parcelable. Nested replies are the same type, kept both in a
 * child list and as a single reply-to comment. Several accessors derive values: the reply count
 * combines the server number with the loaded children, the publish-time text falls back to
 * formatting the date and time fields, and the author object is built on demand from the flat
 * author fields. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them. List display flags such as header and footer are kept outside the parcel layout.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.utils.DateUtils;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ArticleWriterProModel extends BasicProObject {

    /**
     * Fixes the version used by Java serialization, which this type inherits through its base
     * class; changing it makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = -3376591322119645530L;

    @SerializedName("pk")
    private String pk;

    /**
     * Has no JSON annotation, so Gson maps it under its own field name. It is not written to the
     * parcel, so it resets to false after a parcel round trip.
     */
    boolean isObjected;
    @SerializedName("auther_pk")
    private String autherPk;

    /**
     * May be null; the parcel code keeps a null list apart from an empty one.
     */
    @SerializedName("user_flag")
    private ArrayList<UserFlagModel> userFlag;

    @SerializedName("auther_name")
    private String autherName;

    @SerializedName("auther_icon")
    private String autherIcon;

    @SerializedName("auther_verified")
    private String autherVerified;

    @SerializedName("auther_profile_url")
    private String autherProfileUrl;
    private String title;
    private String content;
    /**
     * Date and time stay as raw strings and are only combined when getPublishTimeDscri needs a
     * fallback text.
     */
    private String date;
    private String time;

    private String source;

    @SerializedName("is_self")
    private String isSelf;
    /**
     * Starts from the server value and afterwards moves only by setLiked's step.
     */
    @SerializedName("like_num")
    private int likeNum;
    /**
     * Not annotated, so Gson maps it under the name isLiked; it goes into the parcel as a single
     * byte.
     */
    private boolean isLiked;

    /**
     * Single comment being replied to; getReplyComment returns it only when the child list is
     * empty.
     */
    @SerializedName("reply_comment")
    private ArticleWriterProModel replyComment;
    /**
     * Nested replies of the same type. It is null when absent, and its size also feeds getReplyNum
     * and isHasMore.
     */
    @SerializedName("child_list")
    private List<ArticleWriterProModel> mChildCommentList;
    @SerializedName("is_zakeruser")
    private String isSylatoUser;

    /**
     * Reply count as the server sends it, kept as text; getReplyNum parses it and falls back to 0.
     */
    @SerializedName("reply_num")
    private String mReplyNum;
    @SerializedName("more_url")
    private String moreUrl;
    @SerializedName("is_official")
    private String isOfficialUser;

    /**
     * Preformatted publish-time text. When it is empty, getPublishTimeDscri computes one from date
     * and time without storing it.
     */
    private String publishTimeDescri;
    private String articlePk;

    @SerializedName("stat")
    private String stat;

    @SerializedName("is_delete")
    private String is_delete;

    /**
     * Nested author object that may be absent in JSON; getAutherInfoObj then builds and stores one
     * from the flat auther_* fields.
     */
    @SerializedName("auther")
    private SnsUserModel autherInfoObj;

    @SerializedName("reply_auther")
    private SnsUserModel replyAutherInfoObj;

    /**
     * isGodReview treats only the value "1" as set.
     */
    @SerializedName("god_review")
    private String mGodReview;

    /**
     * Transient, so Gson output and Java serialization both leave it out. It is not parceled
     * either, so a copy starts with false.
     */
    private transient boolean hasDeleting = false;

    @SerializedName("comment_type")
    private String commentType;

    /**
     * Not parceled, so it is lost when the object passes through a Parcel.
     */
    private String nextUrl;
    public ArticleWriterProModel() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one must go at
     * the same position in the other, or every later read shifts. For the two lists, a leading
     * byte of 0x01 means a list follows, and any other value restores null. Base-class fields are
     * not part of this layout, so the implicit no-arg base constructor supplies their defaults.
     */
    protected ArticleWriterProModel(Parcel in) {
        pk = in.readString();
        autherPk = in.readString();
        if (in.readByte() == 0x01) {
            userFlag = new ArrayList<>();
            in.readList(userFlag, UserFlagModel.class.getClassLoader());
        } else {
            userFlag = null;
        }
        autherName = in.readString();
        autherIcon = in.readString();
        autherVerified = in.readString();
        autherProfileUrl = in.readString();
        title = in.readString();
        content = in.readString();
        date = in.readString();
        time = in.readString();
        source = in.readString();
        isSelf = in.readString();
        likeNum = in.readInt();
        isLiked = in.readByte() != 0x00;
        // readValue restores the nested comment recursively through this class's CREATOR, or gives
        // null if null was written.
        replyComment = (ArticleWriterProModel) in.readValue(ArticleWriterProModel.class.getClassLoader());
        if (in.readByte() == 0x01) {
            mChildCommentList = new ArrayList<>();
            in.readList(mChildCommentList, ArticleWriterProModel.class.getClassLoader());
        } else {
            mChildCommentList = null;
        }
        isSylatoUser = in.readString();
        mReplyNum = in.readString();
        moreUrl = in.readString();
        isOfficialUser = in.readString();
        publishTimeDescri = in.readString();
        articlePk = in.readString();
        stat = in.readString();
        is_delete = in.readString();
        autherInfoObj = (SnsUserModel) in.readValue(SnsUserModel.class.getClassLoader());
        replyAutherInfoObj = (SnsUserModel) in.readValue(SnsUserModel.class.getClassLoader());
        mGodReview = in.readString();
        commentType = in.readString();
    }

    /**
     * Returns the concrete type, so the base class's toJson and fromJson work with this class's
     * fields.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<ArticleWriterProModel>() {
        }.getType();
    }

    /**
     * The order here defines the parcel layout that the Parcel constructor reads back. nextUrl,
     * isObjected, the display flags, headerTitle and the linked model are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pk);
        dest.writeString(autherPk);
        // The presence byte goes first so the reader can tell a null list from an empty one.
        if (userFlag == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(userFlag);
        }
        dest.writeString(autherName);
        dest.writeString(autherIcon);
        dest.writeString(autherVerified);
        dest.writeString(autherProfileUrl);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(source);
        dest.writeString(isSelf);
        dest.writeInt(likeNum);
        // Booleans travel as one byte, 0x01 for true.
        dest.writeByte((byte) (isLiked ? 0x01 : 0x00));
        dest.writeValue(replyComment);
        if (mChildCommentList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(mChildCommentList);
        }
        dest.writeString(isSylatoUser);
        dest.writeString(mReplyNum);
        dest.writeString(moreUrl);
        dest.writeString(isOfficialUser);
        dest.writeString(publishTimeDescri);
        dest.writeString(articlePk);
        dest.writeString(stat);
        dest.writeString(is_delete);
        dest.writeValue(autherInfoObj);
        dest.writeValue(replyAutherInfoObj);
        dest.writeString(mGodReview);
        dest.writeString(commentType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ArticleWriterProModel> CREATOR = new Creator<ArticleWriterProModel>() {
        @Override
        public ArticleWriterProModel createFromParcel(Parcel in) {
            return new ArticleWriterProModel(in);
        }

        @Override
        public ArticleWriterProModel[] newArray(int size) {
            return new ArticleWriterProModel[size];
        }
    };

    /**
     * Refers to child comments only: true when the child list is null or has no entries, whatever
     * the title or content.
     */
    public boolean isEmpty() {
        return mChildCommentList == null || mChildCommentList.isEmpty();
    }

    /**
     * PK值
     *
     * @return PK值
     */
    public final String getPk() {
        return pk;
    }

    /**
     * 设置PK值
     *
     * @param pk PK值
     */
    public final void setPk(String pk) {
        this.pk = pk;
    }

    /**
     * 作者
     *
     * @return 作者PK
     */
    public final String getAutherPk() {
        return autherPk;
    }

    /**
     * 设置作者PK值
     *
     * @param autherPk 作者PK值
     */
    public final void setAutherPk(String autherPk) {
        this.autherPk = autherPk;
    }

    /**
     * 作者名称
     *
     * @return 作者名字
     */
    public final String getAutherName() {
        return autherName;
    }

    /**
     * 设置作者名称
     *
     * @param autherName 作者名称
     */
    public final void setAutherName(String autherName) {
        this.autherName = autherName;
    }

    /**
     * 获取作者头像
     *
     * @return 作者头像
     */
    public final String getAutherIcon() {
        return autherIcon;
    }

    /**
     * 设置作者头像
     *
     * @param autherIcon 作者头像
     */
    public final void setAutherIcon(String autherIcon) {
        this.autherIcon = autherIcon;
    }

    /**
     * 是否官方认证
     *
     * @return 认证标记
     */
    public final String getAutherVerified() {
        return autherVerified;
    }

    /**
     * 设置是否官方认证
     *
     * @param autherVerified 认证标记
     */
    public final void setAutherVerified(String autherVerified) {
        this.autherVerified = autherVerified;
    }

    /**
     * 获取作者主页URL
     *
     * @return 作者主页URL
     */
    public final String getAutherProfileUrl() {
        return autherProfileUrl;
    }

    /**
     * 设置作者主页地址
     *
     * @param autherProfileUrl 作者主页URL
     */
    public final void setAutherProfileUrl(String autherProfileUrl) {
        this.autherProfileUrl = autherProfileUrl;
    }

    /**
     * 获取标题
     *
     * @return 标题
     */
    public final String getTitle() {
        return title;
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取内容
     *
     * @return 内容
     */
    public final String getContent() {
        return content;
    }

    /**
     * 设置内容
     *
     * @param content 内容
     */
    public final void setContent(String content) {
        this.content = content;
    }

    /**
     * 日期
     *
     * @return 日期
     */
    public final String getDate() {
        return date;
    }

    /**
     * 设置日期
     *
     * @param date 设置日期
     */
    public final void setDate(String date) {
        this.date = date;
    }

    /**
     * 获取时间
     *
     * @return 时间
     */
    public final String getTime() {
        return time;
    }

    /**
     * 设置时间
     *
     * @param time 时间
     */
    public final void setTime(String time) {
        this.time = time;
    }

    /**
     * 获取发表时间
     *
     * @return 发表时间
     */
    public final String getPublishTimeDscri() {
        // A stored description wins. Otherwise both date and time must be non-empty, and the text
        // is built as the date, a hyphen, then the time as reshaped by DateUtils.formatTimeParts,
        // before DateUtils2 turns it into relative text. Nothing is stored, so each call repeats
        // the formatting. If either part is missing, the method returns an empty string rather
        // than null.
        if (!TextUtils.isEmpty(publishTimeDescri)) {
            return publishTimeDescri;
        }
        if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(time)) {
            return DateUtils2.formatRelativeDateTime(date + "-" + DateUtils.formatTimeParts(time));
        }
        return "";
    }

    /**
     * 设置发表时间描述
     *
     * @param publishTimeDescri 发表时间描述
     */
    public final void setPublishTimeDescri(String publishTimeDescri) {
        this.publishTimeDescri = publishTimeDescri;
    }

    /**
     * 获取来源
     *
     * @return 来源
     */
    public final String getSource() {
        return source;
    }

    /**
     * 设置来源
     *
     * @param source 来源
     */
    public final void setSource(String source) {
        this.source = source;
    }

    /**
     * 是否是自己
     *
     * @return 是否是自己的标记
     */
    public final String getIsSelf() {
        return isSelf;
    }

    /**
     * 设置是否是自己
     *
     * @param isSelf 是否是自己的标记
     */
    public final void setIsSelf(String isSelf) {
        this.isSelf = isSelf;
    }

    /**
     * 获取顶的数量
     *
     * @return 顶的数量
     */
    public final int getLikeNum() {
        return likeNum;
    }

    // No-op: the like count only changes through setLiked
    public final void setLikeNum(int likeNum) {
    }

    /**
     * 是否顶
     *
     * @return true/false
     */
    public final boolean isLiked() {
        return isLiked;
    }

    /**
     * 是否有更多子评论
     *
     * @return true/false
     */
    public final boolean isHasMore() {
        // Example: reply_num "5" with three children loaded gives 5, which is over 3 and differs
        // from 3, so this returns true. Once all five are loaded, or when the count is 3 or less,
        // it returns false.
        final int replyNum = getReplyNum();
        return replyNum > 3 && replyNum != (mChildCommentList != null ? mChildCommentList.size() : 0);
    }

    public final boolean isObjected() {
        return isObjected;
    }

    public final void setObjected(boolean objected) {
        isObjected = objected;
    }

    /**
     * 设置是否顶状态
     *
     * @param isLiked 顶true/false
     * @param step    步长
     */
    public final void setLiked(boolean isLiked, int step) {
        // A step of zero or less changes nothing, not even the liked flag.
        if (step <= 0) {
            return;
        }
        // Only a real change of state moves the count, so repeating a call does not count twice.
        // With likeNum 10, setLiked(true, 1) gives 11, a second identical call keeps 11, and
        // setLiked(false, 1) returns it to 10.
        if (this.isLiked != isLiked) {
            this.isLiked = isLiked;
            if (isLiked) {
                likeNum = likeNum + step;
            } else {
                likeNum = likeNum - step;
            }
        }
    }

    /**
     * 获取回复评论信息，有子评论时返回第一条子评论
     *
     * @return 回复评论信息
     */
    public final ArticleWriterProModel getReplyComment() {
        // A non-empty child list takes priority, so the stored replyComment is only seen when
        // there are no children.
        if (!isEmpty()) {
            return mChildCommentList.get(0);
        }
        return replyComment;
    }

    /**
     * 设置回复评论
     *
     * @param replyComment 回复评论信息
     */
    public final void setReplyComment(ArticleWriterProModel replyComment) {
        this.replyComment = replyComment;
    }

    /**
     * 获取子评论列表
     *
     * @return 子评论列表
     */
    @Nullable
    public final List<ArticleWriterProModel> getChildCommentList() {
        return mChildCommentList;
    }

    /**
     * 设置回复列表
     *
     * @param childCommentList 子评论列表
     */
    public final void setChildCommentList(List<ArticleWriterProModel> childCommentList) {
        mChildCommentList = childCommentList;
    }

    /**
     * 获取是否是ZAKER用户
     *
     * @return 是否是ZAKER用户
     */
    public final String getIsSylatoUser() {
        return isSylatoUser;
    }

    /**
     * 设置是否是ZAKER用户
     *
     * @param isSylatoUser Y/N
     */
    public final void setIsSylatoUser(String isSylatoUser) {
        this.isSylatoUser = isSylatoUser;
    }

    /**
     * 设置是否是官方用户
     *
     * @param isOfficialUser 官方用户标记
     */
    public final void setIsOfficialUser(String isOfficialUser) {
        this.isOfficialUser = isOfficialUser;
    }

    public final String getIsOfficialUser() {
        return isOfficialUser;
    }

    public final boolean isOfficialUser() {
        // Both "Y" and "1" count as official; comparing from the literal side makes a null field
        // simply false.
        return "Y".equals(isOfficialUser) || "1".equals(isOfficialUser);
    }

    /**
     * 是否是ZAKER用户
     *
     * @return true/false
     */
    public final boolean isSylatoUser() {
        // Unlike isOfficialUser, only "Y" counts here, so "1" gives false.
        return "Y".equals(isSylatoUser);
    }

    public final boolean isGodReview() {
        return "1".equals(mGodReview);
    }

    public ArrayList<UserFlagModel> getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(ArrayList<UserFlagModel> userFlag) {
        this.userFlag = userFlag;
    }

    /**
     * 是否是正在删除
     *
     * @return true 正在删除 false 不是正在删除
     */
    public final boolean hasDeleting() {
        return hasDeleting;
    }

    /**
     * 设置为删除状态
     *
     * @param hasDeleting true/false
     */
    public final void setHasDeleting(boolean hasDeleting) {
        this.hasDeleting = hasDeleting;
    }

    /**
     * 回复数量
     *
     * @return 回复数量
     */
    public final int getReplyNum() {
        // Integer.valueOf throws on null or non-numeric text; the exception is caught and logged,
        // and the count stays 0.
        int replyNum = 0;
        try {
            replyNum = Integer.valueOf(mReplyNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The larger of the parsed count and the number of loaded children is returned, so the
        // result is never below what is shown. With reply_num missing and four children, it
        // returns 4.
        return Math.max(replyNum, mChildCommentList != null ? mChildCommentList.size() : 0);
    }

    /**
     * 设置回复数量
     *
     * @param mReplyNum 回复数量
     */
    public final void setReplyNum(String mReplyNum) {
        this.mReplyNum = mReplyNum;
    }

    /**
     * 获取更多URL
     *
     * @return 更多URL
     */
    public final String getMoreUrl() {
        return moreUrl;
    }

    /**
     * 设置更多URL
     *
     * @param moreUrl 查看更多URL地址
     */
    public final void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }


    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    /**
     * Display state for a list of comments. None of these flags is parceled, but they are not
     * transient, so toJson includes them.
     */
    private boolean hasFooter;
    private boolean showFooterLoading;
    private boolean informed;
    private boolean header;

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public void setShowFooterLoading(boolean showFooterLoading) {
        this.showFooterLoading = showFooterLoading;
    }

    public void setInformed(boolean informed) {
        this.informed = informed;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    /**
     * 获取评论的文章PK
     *
     * @return 评论的文章PK
     */
    public final String getArticlePk() {
        return articlePk;
    }

    /**
     * 设置评论的文章PK
     *
     * @param articlePk 评论的文章PK
     */
    public final void setArticlePk(String articlePk) {
        this.articlePk = articlePk;
    }


    /**
     * Another comment linked to this one for display; it is not parceled.
     */
    private ArticleWriterProModel articleWriterProModel;
    private boolean secondComment;
    private boolean clickSecondComment;

    public boolean isSecondComment() {
        return secondComment;
    }

    public void setSecondComment(boolean secondComment) {
        this.secondComment = secondComment;
    }

    public boolean isClickSecondComment() {
        return clickSecondComment;
    }

    public void setClickSecondComment(boolean clickSecondComment) {
        this.clickSecondComment = clickSecondComment;
    }

    public void setArticleWriterProModel(ArticleWriterProModel articleWriterProModel) {
        this.articleWriterProModel = articleWriterProModel;
    }

    public boolean isShowFooterLoading() {
        return showFooterLoading;
    }

    public boolean isHeader() {
        return header;
    }

    public boolean isHasFooter() {
        return hasFooter;
    }

    private String headerTitle;

    public String getHeaderTitle() {
        return headerTitle;
    }

    public ArticleWriterProModel getArticleWriterProModel() {
        return articleWriterProModel;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public boolean isDeleteStat() {
        // Only the stat value "2" counts as deleted here, separately from the is_delete check in
        // isDelete.
        return "2".equals(stat);
    }

    public final boolean isDelete() {
        // Accepts "Y" or "1"; null or any other value means not deleted.
        return "Y".equals(is_delete) || "1".equals(is_delete);
    }

    /**
     * Builds the author from the flat auther_* fields when needed and stores it, so later calls
     * see the same object; this getter therefore changes state.
     */
    public final SnsUserModel getAutherInfoObj() {
        if (autherInfoObj == null) { // 构建一个匿名用户
            autherInfoObj = new SnsUserModel();
            autherInfoObj.setUid(getAutherPk());
            autherInfoObj.setIcon(getAutherIcon());
            autherInfoObj.setName(getAutherName());
            autherInfoObj.setIsAnonymous("1");
        }
        // Runs on every call, also for an author parsed from JSON, so the flat auther_name always
        // overwrites the nested object's name, even with null.
        autherInfoObj.setName(getAutherName());
        return autherInfoObj;
    }

    public final void setAutherInfoObj(SnsUserModel autherInfoObj) {
        this.autherInfoObj = autherInfoObj;
    }

    public final SnsUserModel getReplyAutherInfoObj() {
        return replyAutherInfoObj;
    }

    public final void setReplyAutherInfoObj(SnsUserModel replyAutherInfoObj) {
        this.replyAutherInfoObj = replyAutherInfoObj;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }
}
