/*
 * Holds one post as Gson parses it from JSON, where @SerializedName maps each wire key to a field,
 * and passes it between Android components as a Parcelable. Most values are kept as raw strings,
 * and derived getters turn them into usable forms: flag strings become booleans, the comment count
 * becomes an int, and dates become relative text through DateUtils2. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, each after the superclass's own data.
 * equals and hashCode compare field values but leave out isImmersive, isHideLikeBar, hasVideo and
 * postFlockInfoModel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

/** 推文Model */
public class GroupPostModel extends BasicProObject implements Cloneable{

	private static final long serialVersionUID = -4253288546245775763L;
	/**
	 * Post belongs to the group or discussion that the JSON key "discussion_id" names.
	 */
	@SerializedName("discussion_id")
	private String groupId;
	private String pk;
	@SerializedName("auther_pk")
	private String autherPk;
	@SerializedName("auther_name")
	private String autherName;
	@SerializedName("auther_icon")
	private String autherIcon;
	/**
	 * Nested author object, kept next to the flat autherPk, autherName and autherIcon strings.
	 * Both forms are written to the parcel and both are compared in equals.
	 */
	@SerializedName("auther")
	private SnsUserModel userModel;
	private String title;
	private String content;
	private String date;
	/**
	 * Raw flag string. isZakeruser() treats only the exact value "Y" as true.
	 */
	@SerializedName("is_zakeruser")
	private String isZakeruser;

	@SerializedName("thumbnail_medias")
	private ArrayList<ArticleMediaModel> thumbnailMedias;
	@SerializedName("medias")
	private ArrayList<ArticleMediaModel> medias;
	@SerializedName("post_type")
	private String topicType;
	@SerializedName("post_tag")
	private ArrayList<GroupPostTagModel> topicTags;
	@SerializedName("like_num")
	private String likeNum;
	@SerializedName("hot_num")
	private String hotNum;
	@SerializedName("is_liked")
	private String isLike;
	
	/**
	 * Comment count as the server sends it, a string. getPostCountNumber parses it and falls back
	 * to 0.
	 */
	@SerializedName("comment_count")
	private String postCount;
	@SerializedName("weburl")
	private String weburl;
	@SerializedName("content_url")
	private String contentUrl;
	@SerializedName("comment_list_url")
	private String postListUrl;	
	@SerializedName("full_url")
	private String postContentUrl;
	
	/**
	 * Raw flag string. hasFullContent() treats only the exact value "YES" as true, so "yes" or "Y"
	 * read as false.
	 */
	@SerializedName("is_full")
	private String isFullFlag;
	/**
	 * Timestamp string that getListDateDiscribe formats. It is kept apart from date, which
	 * getDateDiscribe formats.
	 */
	@SerializedName("list_date")
	private String listDate;
	@SerializedName("list_tip")
	private ArrayList<String> listTips;
	
	/**
	 * 关联的Model
	 */
	@SerializedName("special_info")
	private GroupPostSpecialModel specialInfoModel;
	
	/**
	 * Raw flag string read case-insensitively by isImmersive(), so "y" and "Y" both count as true.
	 */
	@SerializedName("is_immersive")
	private String isImmersive;
	@SerializedName("is_hide_like_bar")
	private String isHideLikeBar;
	
	/**
	 * Plain boolean with no JSON key annotation. It travels through the parcel as a single byte
	 * and is not part of equals or hashCode.
	 */
	private boolean hasVideo;
	@SerializedName("discussion")
	private TopicModel topicModel;
	@SerializedName("additional_info")
	private ArticleShareTopicModel mArticleShareTopicModel;
	@SerializedName("is_delete")
	private String isDelete;
	@SerializedName("content_tip_info")
	private ArrayList<GroupPostContentTipInfoModel> contentTipInfoModel;

	/**
	 * Folds 30 fields in the order result = 31 * result + fieldHash, starting from 1, with a null
	 * field adding 0. It uses the same fields that equals compares, so equal objects hash the
	 * same. If a field is added to one method, add it to the other. Superclass state and the four
	 * fields left out of equals are not hashed.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((autherIcon == null) ? 0 : autherIcon.hashCode());
		result = prime * result + ((autherName == null) ? 0 : autherName.hashCode());
		result = prime * result + ((autherPk == null) ? 0 : autherPk.hashCode());
		result = prime * result + ((content == null) ? 0 : content.hashCode());
		result = prime * result + ((contentUrl == null) ? 0 : contentUrl.hashCode());
		result = prime * result + ((date == null) ? 0 : date.hashCode());
		result = prime * result + ((groupId == null) ? 0 : groupId.hashCode());
		result = prime * result + ((hotNum == null) ? 0 : hotNum.hashCode());
		result = prime * result + ((isDelete == null) ? 0 : isDelete.hashCode());
		result = prime * result + ((contentTipInfoModel == null) ? 0 : contentTipInfoModel.hashCode());
		result = prime * result + ((isFullFlag == null) ? 0 : isFullFlag.hashCode());
		result = prime * result + ((isLike == null) ? 0 : isLike.hashCode());
		result = prime * result + ((isZakeruser == null) ? 0 : isZakeruser.hashCode());
		result = prime * result + ((likeNum == null) ? 0 : likeNum.hashCode());
		result = prime * result + ((listDate == null) ? 0 : listDate.hashCode());
		result = prime * result + ((listTips == null) ? 0 : listTips.hashCode());
		result = prime * result + ((mArticleShareTopicModel == null) ? 0 : mArticleShareTopicModel.hashCode());
		result = prime * result + ((medias == null) ? 0 : medias.hashCode());
		result = prime * result + ((pk == null) ? 0 : pk.hashCode());
		result = prime * result + ((postContentUrl == null) ? 0 : postContentUrl.hashCode());
		result = prime * result + ((postCount == null) ? 0 : postCount.hashCode());
		result = prime * result + ((postListUrl == null) ? 0 : postListUrl.hashCode());
		result = prime * result + ((specialInfoModel == null) ? 0 : specialInfoModel.hashCode());
		result = prime * result + ((thumbnailMedias == null) ? 0 : thumbnailMedias.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + ((topicModel == null) ? 0 : topicModel.hashCode());
		result = prime * result + ((topicTags == null) ? 0 : topicTags.hashCode());
		result = prime * result + ((topicType == null) ? 0 : topicType.hashCode());
		result = prime * result + ((userModel == null) ? 0 : userModel.hashCode());
		result = prime * result + ((weburl == null) ? 0 : weburl.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Uses an exact class match rather than instanceof, so an instance of a subclass never
		// equals a plain GroupPostModel. Superclass fields are not compared.
		if (getClass() != obj.getClass()) {
			return false;
		}
		GroupPostModel other = (GroupPostModel)obj;
		// Each block that follows treats two nulls as equal and returns false at the first field
		// that differs.
		if (autherIcon == null) {
			if (other.autherIcon != null) {
				return false;
			}
		} else if (!autherIcon.equals(other.autherIcon)) {
			return false;
		}
		if (autherName == null) {
			if (other.autherName != null) {
				return false;
			}
		} else if (!autherName.equals(other.autherName)) {
			return false;
		}
		if (autherPk == null) {
			if (other.autherPk != null) {
				return false;
			}
		} else if (!autherPk.equals(other.autherPk)) {
			return false;
		}
		if (content == null) {
			if (other.content != null) {
				return false;
			}
		} else if (!content.equals(other.content)) {
			return false;
		}
		if (contentUrl == null) {
			if (other.contentUrl != null) {
				return false;
			}
		} else if (!contentUrl.equals(other.contentUrl)) {
			return false;
		}
		if (date == null) {
			if (other.date != null) {
				return false;
			}
		} else if (!date.equals(other.date)) {
			return false;
		}
		if (groupId == null) {
			if (other.groupId != null) {
				return false;
			}
		} else if (!groupId.equals(other.groupId)) {
			return false;
		}
		if (hotNum == null) {
			if (other.hotNum != null) {
				return false;
			}
		} else if (!hotNum.equals(other.hotNum)) {
			return false;
		}
		if (isDelete == null) {
			if (other.isDelete != null) {
				return false;
			}
		} else if (!isDelete.equals(other.isDelete)) {
			return false;
		}
		if (contentTipInfoModel == null) {
			if (other.contentTipInfoModel != null) {
				return false;
			}
		} else if (!contentTipInfoModel.equals(other.contentTipInfoModel)) {
			return false;
		}
		if (isFullFlag == null) {
			if (other.isFullFlag != null) {
				return false;
			}
		} else if (!isFullFlag.equals(other.isFullFlag)) {
			return false;
		}
		if (isLike == null) {
			if (other.isLike != null) {
				return false;
			}
		} else if (!isLike.equals(other.isLike)) {
			return false;
		}
		if (isZakeruser == null) {
			if (other.isZakeruser != null) {
				return false;
			}
		} else if (!isZakeruser.equals(other.isZakeruser)) {
			return false;
		}
		if (likeNum == null) {
			if (other.likeNum != null) {
				return false;
			}
		} else if (!likeNum.equals(other.likeNum)) {
			return false;
		}
		if (listDate == null) {
			if (other.listDate != null) {
				return false;
			}
		} else if (!listDate.equals(other.listDate)) {
			return false;
		}
		if (listTips == null) {
			if (other.listTips != null) {
				return false;
			}
		} else if (!listTips.equals(other.listTips)) {
			return false;
		}
		if (mArticleShareTopicModel == null) {
			if (other.mArticleShareTopicModel != null) {
				return false;
			}
		} else if (!mArticleShareTopicModel.equals(other.mArticleShareTopicModel)) {
			return false;
		}
		if (medias == null) {
			if (other.medias != null) {
				return false;
			}
		} else if (!medias.equals(other.medias)) {
			return false;
		}
		if (pk == null) {
			if (other.pk != null) {
				return false;
			}
		} else if (!pk.equals(other.pk)) {
			return false;
		}
		if (postContentUrl == null) {
			if (other.postContentUrl != null) {
				return false;
			}
		} else if (!postContentUrl.equals(other.postContentUrl)) {
			return false;
		}
		if (postCount == null) {
			if (other.postCount != null) {
				return false;
			}
		} else if (!postCount.equals(other.postCount)) {
			return false;
		}
		if (postListUrl == null) {
			if (other.postListUrl != null) {
				return false;
			}
		} else if (!postListUrl.equals(other.postListUrl)) {
			return false;
		}
		if (specialInfoModel == null) {
			if (other.specialInfoModel != null) {
				return false;
			}
		} else if (!specialInfoModel.equals(other.specialInfoModel)) {
			return false;
		}
		if (thumbnailMedias == null) {
			if (other.thumbnailMedias != null) {
				return false;
			}
		} else if (!thumbnailMedias.equals(other.thumbnailMedias)) {
			return false;
		}
		if (title == null) {
			if (other.title != null) {
				return false;
			}
		} else if (!title.equals(other.title)) {
			return false;
		}
		if (topicModel == null) {
			if (other.topicModel != null) {
				return false;
			}
		} else if (!topicModel.equals(other.topicModel)) {
			return false;
		}
		if (topicTags == null) {
			if (other.topicTags != null) {
				return false;
			}
		} else if (!topicTags.equals(other.topicTags)) {
			return false;
		}
		if (topicType == null) {
			if (other.topicType != null) {
				return false;
			}
		} else if (!topicType.equals(other.topicType)) {
			return false;
		}
		if (userModel == null) {
			if (other.userModel != null) {
				return false;
			}
		} else if (!userModel.equals(other.userModel)) {
			return false;
		}
		if (weburl == null) {
			if (other.weburl != null) {
				return false;
			}
		} else if (!weburl.equals(other.weburl)) {
			return false;
		}
		return true;
	}

	public final String getIsDelete() {
		return isDelete;
	}
	public final void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}
	public GroupPostModel(){
		
	}
	/**
	 * The anonymous TypeToken subclass captures GroupPostModel as a runtime Type, so Gson can
	 * build this exact class.
	 */
	@Override
	public Type getGsonType() {
		return new TypeToken<GroupPostModel>(){}.getType();
	}
	
	public final String getPk() {
		return pk;
	}
	public final void setPk(String pk) {
		this.pk = pk;
	}
	public final String getGroupId() {
		return groupId;
	}
	public final void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public final String getAutherPk() {
		return autherPk;
	}
	public final void setAutherPk(String autherPk) {
		this.autherPk = autherPk;
	}
	public final String getAutherName() {
		return autherName;
	}
	public final void setAutherName(String autherName) {
		this.autherName = autherName;
	}
	public final String getAutherIcon() {
		return autherIcon;
	}
	public final void setAutherIcon(String autherIcon) {
		this.autherIcon = autherIcon;
	}
	public final String getTitle() {
		return title;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	public final String getContent() {
		return content;
	}
	public final void setContent(String content) {
		this.content = content;
	}
	public final String getDate() {
		return date;
	}
	public final void setDate(String date) {
		this.date = date;
	}
	/**
	 * Putting the constant first avoids a null check: a null or missing flag gives false, and only
	 * the exact value "Y" gives true.
	 */
	public final boolean isZakeruser() {
		return "Y".equals(isZakeruser);
	}
	public final void setIsZakeruser(String isZakeruser) {
		this.isZakeruser = isZakeruser;
	}
	public final ArrayList<ArticleMediaModel> getThumbnailMedias() {
		return thumbnailMedias;
	}
	public final void setThumbnailMedias(ArrayList<ArticleMediaModel> thumbnailMedias) {
		this.thumbnailMedias = thumbnailMedias;
	}
	public final ArrayList<ArticleMediaModel> getMedias() {
		return medias;
	}
	public final void setMedias(ArrayList<ArticleMediaModel> medias) {
		this.medias = medias;
	}
	public final String getTopicType() {
		return topicType;
	}
	public final void setTopicType(String topicType) {
		this.topicType = topicType;
	}
	public final ArrayList<GroupPostTagModel> getTopicTags() {
		return topicTags;
	}
	public final void setTopicTags(ArrayList<GroupPostTagModel> topicTags) {
		this.topicTags = topicTags;
	}
	public final String getLikeNum() {
		return likeNum;
	}
	public final void setLikeNum(String likeNum) {
		this.likeNum = likeNum;
	}
	public final String getIsLike() {
		return isLike;
	}
	public final void setIsLike(String isLike) {
		this.isLike = isLike;
	}
	
	/**
	 * Unlike most accessors here, this getter and its setter are not final, so a subclass can
	 * override them.
	 */
	public String getHotNum() {
		return hotNum;
	}
	public void setHotNum(String hotNum) {
		this.hotNum = hotNum;
	}
	/**
	 * Returns the parsed comment count. For example, "12" gives 12, while null, "", "12k" and
	 * "2147483648" (too large for an int) all give 0. The empty case is skipped before parsing,
	 * and the other failures are caught as NumberFormatException.
	 */
	public final int getPostCountNumber() {
		int postCountNumber = 0;
		try {
			if(!TextUtils.isEmpty(this.postCount)){
				// Integer.valueOf returns a boxed Integer, which is unboxed into the int result.
				postCountNumber = Integer.valueOf(this.postCount);
			}
		} catch (NumberFormatException e) {
			// a non-numeric count is treated as 0
		}
		return postCountNumber;
	}
	public final String getPostCount() {
		return postCount;
	}
	public final void setPostCount(String postCount) {
		this.postCount = postCount;
	}
	public final String getWeburl() {
		return weburl;
	}
	public final void setWeburl(String weburl) {
		this.weburl = weburl;
	}
	public final String getContentUrl() {
		return contentUrl;
	}

	public final void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public final String getPostListUrl() {
		return postListUrl;
	}
	public final void setPostListUrl(String postListUrl) {
		this.postListUrl = postListUrl;
	}
	public final String getPostContentUrl() {
		return postContentUrl;
	}

	public final void setPostContentUrl(String postContentUrl) {
		this.postContentUrl = postContentUrl;
	}
	public final boolean hasFullContent() {
		// Exact, case-sensitive match, in contrast to the equalsIgnoreCase checks used for
		// isImmersive and isHideLikeBar.
		return "YES".equals(this.isFullFlag);
	}
	/**
	 * 取第一个媒体数据的Url
	 */
	public final String getFirstMediaUrl() {
		// Returns null when medias is null or empty. It reads the full medias list, not
		// thumbnailMedias.
		String url = null;
		if(medias!=null && !medias.isEmpty()){
			url = medias.get(0).getUrl();
		}
		return url;
	}
	public final ArrayList<String> getListTips() {
		return listTips;
	}
	
	/**
	 * A null or empty listDate returns "" without calling DateUtils2. Otherwise the string goes to
	 * toRelativeTimeWithThreshold with a threshold argument of -1.
	 */
	public final String getListDateDiscribe() {
		if(TextUtils.isEmpty(this.listDate)){
			return "";
		}
		return DateUtils2.toRelativeTimeWithThreshold(this.listDate, -1);
	}
	/**
	 * Same as getListDateDiscribe, but formats date instead of listDate, with the same -1
	 * threshold argument.
	 */
	public final String getDateDiscribe() {
		if(TextUtils.isEmpty(this.date)){
			return "";
		}
		return DateUtils2.toRelativeTimeWithThreshold(this.date, -1);
	}
	public final SnsUserModel getUserModel() {
		return userModel;
	}
	public final void setUserModel(SnsUserModel userModel) {
		this.userModel = userModel;
	}
	public final GroupPostSpecialModel getSpecialInfoModel() {
		return specialInfoModel;
	}
	public final void setSpecialInfoModel(GroupPostSpecialModel specialInfoModel) {
		this.specialInfoModel = specialInfoModel;
	}
	public boolean isHasVideo() {
		return hasVideo;
	}
	public void setHasVideo(boolean hasVideo) {
		this.hasVideo = hasVideo;
	}
	/**
	 * Delegates to super.clone(). If any exception is thrown, it prints the trace and returns
	 * null, so callers can receive null.
	 */
	@Override
	public Object clone()  {
		GroupPostModel clone=null;
		try {
			clone=(GroupPostModel)super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clone;
	}
	public TopicModel getTopicModel() {
		return topicModel;
	}
	public void setTopicModel(TopicModel topicModel) {
		this.topicModel = topicModel;
	}
	public ArticleShareTopicModel getArticleShareTopicModel() {
		return mArticleShareTopicModel;
	}
	public void setArticleShareTopicModel(ArticleShareTopicModel mArticleShareTopicModel) {
		this.mArticleShareTopicModel = mArticleShareTopicModel;
	}
	public ArrayList<GroupPostContentTipInfoModel> getContentTipInfoModel() {
		return contentTipInfoModel;
	}
	public void setContentTipInfoModel(ArrayList<GroupPostContentTipInfoModel> contentTipInfoModel) {
		this.contentTipInfoModel = contentTipInfoModel;
	}
	
	public boolean isImmersive() {
		// Case-insensitive match, so "Y" and "y" are true, and null or any other value is false.
		return "Y".equalsIgnoreCase(this.isImmersive);
	}
	public void setIsImmersive(String isImmersive) {
		this.isImmersive = isImmersive;
	}
	public boolean isHideLikeBar() {
		// Same case-insensitive rule as isImmersive, applied to the hide-like-bar flag.
		return "Y".equalsIgnoreCase(this.isHideLikeBar);
	}
	public void setIsHideLikeBar(String isHideLikeBar) {
		this.isHideLikeBar = isHideLikeBar;
	}

    /**
     * Declared apart from the other fields and has no JSON key annotation. It is written last to
     * the parcel and is not part of equals or hashCode.
     */
    private PostFlockInfoModel postFlockInfoModel;

    public PostFlockInfoModel getPostFlockInfoModel() {
        return postFlockInfoModel;
    }
    public void setPostFlockInfoModel(PostFlockInfoModel postFlockInfoModel) {
        this.postFlockInfoModel = postFlockInfoModel;
    }

	/**
	 * Android finds this static CREATOR field to rebuild instances, and it delegates to the
	 * protected Parcel constructor.
	 */
	public static final Parcelable.Creator<GroupPostModel> CREATOR = new Parcelable.Creator<GroupPostModel>() {
		@Override
		public GroupPostModel createFromParcel(Parcel source) {
			return new GroupPostModel(source);
		}

		@Override
		public GroupPostModel[] newArray(int size) {
			return new GroupPostModel[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the parcel content holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The superclass writes first so that super(in) in the Parcel constructor reads its part
		// back before any field here. Every write below must keep its position, because the
		// constructor reads them back in the same order.
		super.writeToParcel(dest, flags);
		dest.writeString(this.pk);
		dest.writeString(this.groupId);
		dest.writeString(this.autherPk);
		dest.writeString(this.autherName);
		dest.writeString(this.autherIcon);
		dest.writeParcelable(this.userModel, flags);
		dest.writeString(this.title);
		dest.writeString(this.content);
		dest.writeString(this.date);
		dest.writeParcelable(this.mArticleShareTopicModel, flags);
		dest.writeTypedList(this.thumbnailMedias);
		dest.writeTypedList(this.medias);
		dest.writeString(this.topicType);
		dest.writeTypedList(this.topicTags);
		dest.writeStringList(this.listTips);
		dest.writeString(this.postCount);
		dest.writeString(this.weburl);
		dest.writeString(this.hotNum);
		dest.writeString(this.contentUrl);
		dest.writeString(this.postListUrl);
		dest.writeString(this.isZakeruser);
		dest.writeString(this.postContentUrl);
		dest.writeString(this.isFullFlag);
		dest.writeString(this.listDate);
		dest.writeString(this.likeNum);
		dest.writeParcelable(this.specialInfoModel, flags);
		dest.writeString(this.isImmersive);
		dest.writeString(this.isHideLikeBar);
		// The boolean is stored as a byte, 1 for true and 0 for false, because it is sent as a
		// single byte. The constructor turns any nonzero byte back into true.
		dest.writeByte(this.hasVideo ? (byte) 1 : (byte) 0);
		dest.writeString(this.isLike);
		dest.writeParcelable(this.topicModel, flags);
		dest.writeString(this.isDelete);
		dest.writeTypedList(this.contentTipInfoModel);
		// Must stay the last write, to match the constructor's final read. New fields should be
		// added after it on both sides.
		dest.writeParcelable(this.postFlockInfoModel, flags);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them. A single swapped or missing
	 * read shifts every later field and corrupts the object.
	 */
	protected GroupPostModel(Parcel in) {
		super(in);
		this.pk = in.readString();
		this.groupId = in.readString();
		this.autherPk = in.readString();
		this.autherName = in.readString();
		this.autherIcon = in.readString();
		// Each nested Parcelable is read with its own class's loader, which lets the parcel locate
		// that type's CREATOR.
		this.userModel = in.readParcelable(SnsUserModel.class.getClassLoader());
		this.title = in.readString();
		this.content = in.readString();
		this.date = in.readString();
		this.mArticleShareTopicModel = in.readParcelable(ArticleShareTopicModel.class.getClassLoader());
		// Typed lists are rebuilt through the element type's CREATOR, in the same order they were
		// written: thumbnails first, then medias.
		this.thumbnailMedias = in.createTypedArrayList(ArticleMediaModel.CREATOR);
		this.medias = in.createTypedArrayList(ArticleMediaModel.CREATOR);
		this.topicType = in.readString();
		this.topicTags = in.createTypedArrayList(GroupPostTagModel.CREATOR);
		this.listTips = in.createStringArrayList();
		this.postCount = in.readString();
		this.weburl = in.readString();
		this.hotNum = in.readString();
		this.contentUrl = in.readString();
		this.postListUrl = in.readString();
		this.isZakeruser = in.readString();
		this.postContentUrl = in.readString();
		this.isFullFlag = in.readString();
		this.listDate = in.readString();
		this.likeNum = in.readString();
		this.specialInfoModel = in.readParcelable(GroupPostSpecialModel.class.getClassLoader());
		this.isImmersive = in.readString();
		this.isHideLikeBar = in.readString();
		// Any nonzero byte becomes true, which reverses the 1/0 encoding used in writeToParcel.
		this.hasVideo = in.readByte() != 0;
		this.isLike = in.readString();
		this.topicModel = in.readParcelable(TopicModel.class.getClassLoader());
		this.isDelete = in.readString();
		this.contentTipInfoModel = in.createTypedArrayList(GroupPostContentTipInfoModel.CREATOR);
		this.postFlockInfoModel = in.readParcelable(PostFlockInfoModel.class.getClassLoader());
	}
}
