/*
 * Models one threaded comment record that Gson fills from JSON, where @SerializedName maps server
 * keys onto fields, and that Android passes between components through Parcelable. Records nest:
 * replyPosts holds child records of the same type and replyPost holds a single quoted one, so
 * equals, hashCode and parcelling all recurse through those children. Apart from plain accessors,
 * a few helpers derive display values: a relative publish time from date and time, a floor label,
 * a numeric reply count and a child's index by pk. writeToParcel and the Parcel constructor must
 * keep the same field order, and CREATOR rebuilds instances from that Parcel layout.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.DateUtils;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GroupPostCommentModel extends BasicProObject{
	/**
	 * Only takes effect if instances go through Java serialization; changing it makes previously
	 * serialized forms unreadable.
	 */
	private static final long serialVersionUID = 2036973744245879610L;
	private String pk;
	@SerializedName("post_id")
	private String topicId;
	@SerializedName("discussion_id")
	private String groupId;
	@SerializedName("auther")
	private SnsUserModel autherInfoObj;
	@SerializedName("reply_auther")
	private SnsUserModel replyAutherInfoObj;
	@SerializedName("content")
	private String content;
	@SerializedName("floor")
	private String floor;
	@SerializedName("reply_count")
	private String replyCount;
	/**
	 * Bound by field name; getPublishTimeDscri needs both this and time to be non-empty to produce
	 * any text.
	 */
	private String date;
	@SerializedName("time")
	private String time;
	private ArrayList<ArticleMediaModel> medias;
	@SerializedName("reply_comments")
	private ArrayList<GroupPostCommentModel> replyPosts;
	@SerializedName("reply_detail_url")
	private String replyDetailUrl;
	@SerializedName("reply_comment")
	private GroupPostCommentModel replyPost;
	
	@SerializedName("pid")
	private String pid;

	/**
	 * Being transient, Gson and Java serialization skip it, so it is false after parsing. It is
	 * still written to the Parcel and counted in equals and hashCode, so a record flagged as
	 * deleting does not equal its freshly parsed copy.
	 */
	private transient boolean hasDeleting = false;

	@SerializedName("auther_pk")
	private String autherPk;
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
	private String source;
	@SerializedName("is_self")
	private String isSelf;
	@SerializedName("like_num")
	private String likeNum;

	/**
	 * No annotation, so Gson binds the key isLiked; a missing key leaves the default false.
	 */
	private boolean isLiked;

	@SerializedName("is_zakeruser")
	private String isSylatoUser;
	@SerializedName("is_official")
	private String isOfficialUser;

	/**
	 * Stored and parcelled independently of getPublishTimeDscri, which computes its text from date
	 * and time and never reads or sets this field.
	 */
	private String publishTimeDescri;

	@SerializedName("comment_type")
	private String commentType;

	/**
	 * Gson can use this no-arg constructor, so field initializers such as hasDeleting = false take
	 * effect on parsed instances.
	 */
	public GroupPostCommentModel() {
	}
	
	public final String getPublishTimeDscri() {
		// If either part is missing, this returns "" before any formatter runs, so callers never
		// get a timestamp built from only one half.
		if (TextUtils.isEmpty(date) || TextUtils.isEmpty(time)) {
			return "";
		}
		// Joins date, a hyphen, and time as normalised by DateUtils.formatTimeParts, then returns
		// whatever DateUtils2.formatRelativeDateTime makes of that combined string.
		String pubTime = new StringBuilder(date).append("-").append(DateUtils.formatTimeParts(time)).toString();
		return DateUtils2.formatRelativeDateTime(pubTime);
	}
	
	public final String getPk() {
		return pk;
	}
	public final void setPk(String pk) {
		this.pk = pk;
	}
	public final String getTopicId() {
		return topicId;
	}
	public final void setTopicId(String topicId) {
		this.topicId = topicId;
	}
	public final String getGroupId() {
		return groupId;
	}
	public final void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public final String getPid() {
		return pid;
	}

	public final void setPid(String pid) {
		this.pid = pid;
	}

	public final String getContent() {
		return content;
	}
	public final void setContent(String content) {
		this.content = content;
	}
	public final String getFloor() {
		return floor;
	}
	/**
	 * For floor "3" this yields "3" followed by the post_comment_floor_postfix string. A null or
	 * empty floor yields "" without a resource lookup, so context is only touched when a floor
	 * exists.
	 */
	public final String getFloorDescribe(Context context) {
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(floor)) {
			builder.append(floor);
			builder.append(context.getString(R.string.post_comment_floor_postfix));
		}
		return builder.toString();
	}
	
	public final void setFloor(String floor) {
		this.floor = floor;
	}
	public final String getReplyCount() {
		return replyCount;
	}
	/**
	 * Parses replyCount leniently. Null or "" gives 0, and "12" gives 12. Text that is not an int,
	 * such as "abc", " 12" or "3000000000" (past Integer.MAX_VALUE), throws NumberFormatException,
	 * which is caught; the stack trace is printed and 0 is returned.
	 */
	public final int getReplyCountNum() {
		if(TextUtils.isEmpty(replyCount)){
			return 0;
		}else{
			try {
				return Integer.valueOf(replyCount);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return 0;
			}
		}
	}
	public final void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}
	public final String getDate() {
		return date;
	}
	public final void setDate(String date) {
		this.date = date;
	}
	public final ArrayList<ArticleMediaModel> getMedias() {
		return medias;
	}
	public final void setMedias(ArrayList<ArticleMediaModel> medias) {
		this.medias = medias;
	}
	public final ArrayList<GroupPostCommentModel> getReplyPosts() {
		return replyPosts;
	}
	public final void setReplyPosts(ArrayList<GroupPostCommentModel> replyPosts) {
		this.replyPosts = replyPosts;
	}
	public final String getReplyDetailUrl() {
		return replyDetailUrl;
	}
	public final void setReplyDetailUrl(String replyDetailUrl) {
		this.replyDetailUrl = replyDetailUrl;
	}
	public final SnsUserModel getAutherInfoObj() {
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
	public final String getTime() {
		return time;
	}
	public final void setTime(String time) {
		this.time = time;
	}
	public final GroupPostCommentModel getReplyPost() {
		return replyPost;
	}
	public final void setReplyPost(GroupPostCommentModel replyPost) {
		this.replyPost = replyPost;
	}
	
	public final boolean hasDeleting() {
		return hasDeleting;
	}
	public final void setHasDeleting(boolean hasDeleting) {
		this.hasDeleting = hasDeleting;
	}
	/**
	 * 获取 pk 对应子节点的位置，找不到时返回 -1
	 */
	public final int getChildPosition(final String pk) {
		// A null child list or an empty pk returns -1 without scanning.
		if (replyPosts == null || TextUtils.isEmpty(pk)) {
			return -1;
		}
		// Linear scan where the first match wins, so duplicate pks report the lowest index.
		// Children whose pk is null never match, because the argument is known non-empty here and
		// receives the equals call.
		for (int i = 0; i < replyPosts.size(); i++) {
			if (pk.equals(replyPosts.get(i).getPk())) {
				return i;
			}
		}
		return -1;
	}

	public String getAutherPk() {
		return autherPk;
	}

	public void setAutherPk(String autherPk) {
		this.autherPk = autherPk;
	}

	public ArrayList<UserFlagModel> getUserFlag() {
		return userFlag;
	}

	public void setUserFlag(ArrayList<UserFlagModel> userFlag) {
		this.userFlag = userFlag;
	}

	public String getAutherName() {
		return autherName;
	}

	public void setAutherName(String autherName) {
		this.autherName = autherName;
	}

	public String getAutherIcon() {
		return autherIcon;
	}

	public void setAutherIcon(String autherIcon) {
		this.autherIcon = autherIcon;
	}

	public String getAutherVerified() {
		return autherVerified;
	}

	public void setAutherVerified(String autherVerified) {
		this.autherVerified = autherVerified;
	}

	public String getAutherProfileUrl() {
		return autherProfileUrl;
	}

	public void setAutherProfileUrl(String autherProfileUrl) {
		this.autherProfileUrl = autherProfileUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getIsSelf() {
		return isSelf;
	}

	public void setIsSelf(String isSelf) {
		this.isSelf = isSelf;
	}

	public String getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(String likeNum) {
		this.likeNum = likeNum;
	}

	public boolean isLiked() {
		return isLiked;
	}

	public void setLiked(boolean isLiked) {
		this.isLiked = isLiked;
	}

	public String getIsSylatoUser() {
		return isSylatoUser;
	}

	public void setIsSylatoUser(String isSylatoUser) {
		this.isSylatoUser = isSylatoUser;
	}

	public String getIsOfficialUser() {
		return isOfficialUser;
	}

	public void setIsOfficialUser(String isOfficialUser) {
		this.isOfficialUser = isOfficialUser;
	}

	public String getPublishTimeDescri() {
		return publishTimeDescri;
	}

	public void setPublishTimeDescri(String publishTimeDescri) {
		this.publishTimeDescri = publishTimeDescri;
	}

	public String getCommentType() {
		return commentType;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing getClass rather than using instanceof means an instance of any subclass never
		// equals an instance of this class, keeping the relation symmetric.
		if (o == null || getClass() != o.getClass()) return false;

		GroupPostCommentModel that = (GroupPostCommentModel) o;

		// The primitive flags are compared first as the cheapest mismatches; the transient
		// hasDeleting counts here too.
		if (hasDeleting != that.hasDeleting) return false;
		if (isLiked != that.isLiked) return false;
		if (pk != null ? !pk.equals(that.pk) : that.pk != null) return false;
		if (topicId != null ? !topicId.equals(that.topicId) : that.topicId != null) return false;
		if (groupId != null ? !groupId.equals(that.groupId) : that.groupId != null) return false;
		if (autherInfoObj != null ? !autherInfoObj.equals(that.autherInfoObj) : that.autherInfoObj != null)
			return false;
		if (replyAutherInfoObj != null ? !replyAutherInfoObj.equals(that.replyAutherInfoObj) : that.replyAutherInfoObj != null)
			return false;
		if (content != null ? !content.equals(that.content) : that.content != null) return false;
		if (floor != null ? !floor.equals(that.floor) : that.floor != null) return false;
		if (replyCount != null ? !replyCount.equals(that.replyCount) : that.replyCount != null) return false;
		if (date != null ? !date.equals(that.date) : that.date != null) return false;
		if (time != null ? !time.equals(that.time) : that.time != null) return false;
		if (pid != null ? !pid.equals(that.pid) : that.pid != null) return false;
		if (medias != null ? !medias.equals(that.medias) : that.medias != null) return false;
		// This line and the next call equals on every nested reply, so comparing large threads
		// costs time in proportion to the whole subtree.
		if (replyPosts != null ? !replyPosts.equals(that.replyPosts) : that.replyPosts != null) return false;
		if (replyPost != null ? !replyPost.equals(that.replyPost) : that.replyPost != null) return false;
		if (replyDetailUrl != null ? !replyDetailUrl.equals(that.replyDetailUrl) : that.replyDetailUrl != null)
			return false;
		if (autherPk != null ? !autherPk.equals(that.autherPk) : that.autherPk != null) return false;
		if (userFlag != null ? !userFlag.equals(that.userFlag) : that.userFlag != null) return false;
		if (autherName != null ? !autherName.equals(that.autherName) : that.autherName != null) return false;
		if (autherIcon != null ? !autherIcon.equals(that.autherIcon) : that.autherIcon != null) return false;
		if (autherVerified != null ? !autherVerified.equals(that.autherVerified) : that.autherVerified != null)
			return false;
		if (autherProfileUrl != null ? !autherProfileUrl.equals(that.autherProfileUrl) : that.autherProfileUrl != null)
			return false;
		if (title != null ? !title.equals(that.title) : that.title != null) return false;
		if (source != null ? !source.equals(that.source) : that.source != null) return false;
		if (isSelf != null ? !isSelf.equals(that.isSelf) : that.isSelf != null) return false;
		if (likeNum != null ? !likeNum.equals(that.likeNum) : that.likeNum != null) return false;
		if (isSylatoUser != null ? !isSylatoUser.equals(that.isSylatoUser) : that.isSylatoUser != null)
			return false;
		if (isOfficialUser != null ? !isOfficialUser.equals(that.isOfficialUser) : that.isOfficialUser != null)
			return false;
		return publishTimeDescri != null ? publishTimeDescri.equals(that.publishTimeDescri) : that.publishTimeDescri == null;

	}

	@Override
	public int hashCode() {
		// Combines the same fields that equals compares, using the usual multiplier of 31, so
		// equal objects hash equally. Every instance field is mutable, so changing one after the
		// object is put into a HashMap or HashSet strands that entry.
		int result = pk != null ? pk.hashCode() : 0;
		result = 31 * result + (topicId != null ? topicId.hashCode() : 0);
		result = 31 * result + (groupId != null ? groupId.hashCode() : 0);
		result = 31 * result + (autherInfoObj != null ? autherInfoObj.hashCode() : 0);
		result = 31 * result + (replyAutherInfoObj != null ? replyAutherInfoObj.hashCode() : 0);
		result = 31 * result + (content != null ? content.hashCode() : 0);
		result = 31 * result + (floor != null ? floor.hashCode() : 0);
		result = 31 * result + (replyCount != null ? replyCount.hashCode() : 0);
		result = 31 * result + (date != null ? date.hashCode() : 0);
		result = 31 * result + (time != null ? time.hashCode() : 0);
		result = 31 * result + (pid != null ? pid.hashCode() : 0);
		result = 31 * result + (medias != null ? medias.hashCode() : 0);
		result = 31 * result + (replyPosts != null ? replyPosts.hashCode() : 0);
		result = 31 * result + (replyPost != null ? replyPost.hashCode() : 0);
		result = 31 * result + (replyDetailUrl != null ? replyDetailUrl.hashCode() : 0);
		result = 31 * result + (hasDeleting ? 1 : 0);
		result = 31 * result + (autherPk != null ? autherPk.hashCode() : 0);
		result = 31 * result + (userFlag != null ? userFlag.hashCode() : 0);
		result = 31 * result + (autherName != null ? autherName.hashCode() : 0);
		result = 31 * result + (autherIcon != null ? autherIcon.hashCode() : 0);
		result = 31 * result + (autherVerified != null ? autherVerified.hashCode() : 0);
		result = 31 * result + (autherProfileUrl != null ? autherProfileUrl.hashCode() : 0);
		result = 31 * result + (title != null ? title.hashCode() : 0);
		result = 31 * result + (source != null ? source.hashCode() : 0);
		result = 31 * result + (isSelf != null ? isSelf.hashCode() : 0);
		result = 31 * result + (likeNum != null ? likeNum.hashCode() : 0);
		result = 31 * result + (isLiked ? 1 : 0);
		result = 31 * result + (isSylatoUser != null ? isSylatoUser.hashCode() : 0);
		result = 31 * result + (isOfficialUser != null ? isOfficialUser.hashCode() : 0);
		result = 31 * result + (publishTimeDescri != null ? publishTimeDescri.hashCode() : 0);
		return result;
	}

	@Override
	public Type getGsonType() {
		// The anonymous TypeToken subclass captures the type at runtime; for this non-generic
		// class it resolves to GroupPostCommentModel itself.
		return new TypeToken<GroupPostCommentModel>() {
		}.getType();
	}

	@Override
	public int describeContents() {
		// Returning 0 declares that no file descriptors are among the parcelled contents.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is a contract: the Parcel constructor reads fields in exactly this
		// sequence, so a new field must go in at the same position in both places or every later
		// field is misread.
		dest.writeString(this.pk);
		dest.writeString(this.topicId);
		dest.writeString(this.groupId);
		// writeValue tags the value with its type and accepts null; readValue with SnsUserModel's
		// class loader undoes this on the other side.
		dest.writeValue(this.autherInfoObj);
		dest.writeValue(this.replyAutherInfoObj);
		dest.writeString(this.content);
		dest.writeString(this.floor);
		dest.writeString(this.replyCount);
		dest.writeString(this.date);
		dest.writeString(this.time);
		// A 0/1 presence byte comes before each list, so null and an empty list stay distinct. The
		// constructor only builds a list when it reads 1.
		if (medias == null) {
			dest.writeByte((byte)0);
		} else {
			dest.writeByte((byte)1);
			dest.writeList(this.medias);
		}
		if (replyPosts == null) {
			dest.writeByte((byte)0);
		} else {
			dest.writeByte((byte)1);
			dest.writeList(this.replyPosts);
		}
		dest.writeString(this.replyDetailUrl);
		// When non-null, the quoted record goes through writeValue and back into this class's
		// writeToParcel, so nesting depth follows the data.
		dest.writeValue(this.replyPost);
		// Booleans travel as single bytes, and the reader treats any non-zero byte as true.
		dest.writeByte((byte) (hasDeleting ? 1 : 0));
		dest.writeString(this.pid);
		dest.writeString(this.autherPk);
		// Same presence-byte format as the lists above, with the branches written in the opposite
		// order.
		if (userFlag != null) {
			dest.writeByte((byte) 1);
			dest.writeList(this.userFlag);
		}
		else {
			dest.writeByte((byte) 0);
		}
		dest.writeString(this.autherName);
		dest.writeString(this.autherIcon);
		dest.writeString(this.autherVerified);
		dest.writeString(this.autherProfileUrl);
		dest.writeString(this.title);
		dest.writeString(this.source);
		dest.writeString(this.isSelf);
		dest.writeString(this.likeNum);
		dest.writeByte((byte) (isLiked ? 1 : 0));
		dest.writeString(this.isSylatoUser);
		dest.writeString(this.isOfficialUser);
		dest.writeString(this.publishTimeDescri);
		// This is the last field written, so the constructor must read it last.
		dest.writeString(this.commentType);
	}

	/**
	 * Mirror of writeToParcel that CREATOR calls to rebuild an instance field by field from the
	 * same sequence.
	 */
	protected GroupPostCommentModel(Parcel in) {
		this.pk = in.readString();
		this.topicId = in.readString();
		this.groupId = in.readString();
		this.autherInfoObj = (SnsUserModel) in.readValue(SnsUserModel.class.getClassLoader());
		this.replyAutherInfoObj = (SnsUserModel) in.readValue(SnsUserModel.class.getClassLoader());
		this.content = in.readString();
		this.floor = in.readString();
		this.replyCount = in.readString();
		this.date = in.readString();
		this.time = in.readString();
		// Only a byte of exactly 1 creates the list; 0 leaves it null, matching what was written.
		if (in.readByte() == 1) {
			this.medias = new ArrayList<ArticleMediaModel>();
			in.readList(this.medias, ArticleMediaModel.class.getClassLoader());
		} else {
			this.medias = null;
		}
		if (in.readByte() == 1) {
			this.replyPosts = new ArrayList<GroupPostCommentModel>();
			// Child records are read with this class's loader, so each child is rebuilt through
			// CREATOR, recursing as deep as the written tree.
			in.readList(this.replyPosts, GroupPostCommentModel.class.getClassLoader());
		} else {
			this.replyPosts = null;
		}
		this.replyDetailUrl = in.readString();
		// Returns null when a null was written, and otherwise reconstructs the quoted record
		// through CREATOR.
		this.replyPost = (GroupPostCommentModel) in.readValue(GroupPostCommentModel.class.getClassLoader());
		// Read in the same slot where writeToParcel wrote hasDeleting, so a transient flag set
		// before parcelling survives the trip.
		this.hasDeleting = in.readByte() != 0;
		this.pid = in.readString();
		this.autherPk = in.readString();
		if (in.readByte() == 1) {
			this.userFlag = new ArrayList<UserFlagModel>();
			in.readList(this.userFlag, UserFlagModel.class.getClassLoader());
		} else {
			this.userFlag = null;
		}
		this.autherName = in.readString();
		this.autherIcon = in.readString();
		this.autherVerified = in.readString();
		this.autherProfileUrl = in.readString();
		this.title = in.readString();
		this.source = in.readString();
		this.isSelf = in.readString();
		this.likeNum = in.readString();
		this.isLiked = in.readByte() != 0;
		this.isSylatoUser = in.readString();
		this.isOfficialUser = in.readString();
		this.publishTimeDescri = in.readString();
		this.commentType = in.readString();
	}

	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel, and newArray
	 * lets it allocate typed arrays of this class.
	 */
	public static final Parcelable.Creator<GroupPostCommentModel> CREATOR = new Parcelable.Creator<GroupPostCommentModel>() {
		@Override
		public GroupPostCommentModel createFromParcel(Parcel source) {
			return new GroupPostCommentModel(source);
		}

		@Override
		public GroupPostCommentModel[] newArray(int size) {
			return new GroupPostCommentModel[size];
		}
	};
}
