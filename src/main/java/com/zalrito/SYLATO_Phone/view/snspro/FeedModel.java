/*
 * Holds one feed entry in two forms: as Gson builds it from the JSON keys named in
 * @SerializedName, and as a Parcelable passed between Android components. Gson or the setters fill
 * its strings, its media list and its nested models. writeToParcel writes them out, and CREATOR
 * reads them back in the same order through the Parcel constructor. equals and hashCode compare
 * most of these fields, and action_type also drives the group-header and deleted checks. Small
 * helpers derive view data: the first media item and a relative date text.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsDeleteTipsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsPersonalCardModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * feed流model
 */
public class FeedModel extends BasicProObject implements Cloneable{
    /**
     * Fixed version id, so Java serialization of this class stays compatible for as long as the
     * number is left unchanged.
     */
    private static final long serialVersionUID = -4253288546245775763L;
    private String pk;
    @SerializedName("action_text")
    private String action_text; // 动态上的显示的用户行为提示
    @SerializedName("action_type")
    private String action_type; // 用户动态行为类型
    @SerializedName("content")
    private String content; // 表示动态的文字内容
    @SerializedName("date")
    private String date; // 动态发布的日期字符串
    @SerializedName("medias")
    private ArrayList<ArticleMediaModel> medias; // 关联媒体
    /**
     * Filled from the "year_title" key, the same text isGroupHeader looks for in action_type; this
     * field is left out of equals and hashCode.
     */
    @SerializedName("year_title")
    private String groupTitle;
    /**
     * Kept as a String, not a boolean, so callers compare its text; in equals, null and "" count
     * as different values.
     */
    @SerializedName("is_liked")
    private String isLike; // 对该文章是否点赞
    @SerializedName("auther")
    private SnsUserModel userModel; // 参与的用户模型
    @SerializedName("quote")
    private QuoteModel quoteModel; // 关联文章模型
    @SerializedName("like")
    private SnsLikeListModel snsLikeListModel; // 点赞列表
    @SerializedName("comment")
    private SnsCommentProModel commentModels; // 评论列表
    @SerializedName("open_info")
    private RecommendItemModel openInfoProModel; // 开放平台对象
    @SerializedName("category")
    private CategoryModel categoryModel; // 记录来源模型
    @SerializedName("feed_id")
    private String feed_id;//关联文章id
    @SerializedName("card")
    private SnsPersonalCardModel cardModel; // 电子名片
    /**
     * Independent of isDeleted(), which tests action_type and never reads this field, so the two
     * can disagree.
     */
    @SerializedName("is_delete")
    private String isDelete; // 该文章是否已被删除
    @SerializedName("delete_tips")
    private SnsDeleteTipsModel tipsModel; // 删除后展示对象
    /**
     * Compared in equals but not mixed into hashCode; the contract still holds, because equal
     * objects also match on every hashed field.
     */
    @SerializedName("timestamp")
    private String timestamp;
    /**
     * Only carried through the parcel and Gson; equals and hashCode ignore it.
     */
    @SerializedName("content_image")
    private String contentImageUrl;

    public final String getIsDelete() {
        return isDelete;
    }

    public final void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    @Override
    public int hashCode() {
        // Folds 17 fields with the multiplier 31, a null field adding 0, so the order of the lines
        // changes the result. Example: content "a" (hash 97) gives 31*1+97 = 128, and each later
        // null field then multiplies by 31. timestamp, groupTitle and contentImageUrl are not
        // hashed.
        int result = 1;
        result = 31 * result + ((content == null) ? 0 : content.hashCode());
        result = 31 * result + ((date == null) ? 0 : date.hashCode());
        result = 31 * result + ((feed_id == null) ? 0 : feed_id.hashCode());
        result = 31 * result + ((isDelete == null) ? 0 : isDelete.hashCode());
        result = 31 * result + ((isLike == null) ? 0 : isLike.hashCode());
        result = 31 * result + ((medias == null) ? 0 : medias.hashCode());
        result = 31 * result + ((pk == null) ? 0 : pk.hashCode());
        result = 31 * result + ((action_text == null) ? 0 : action_text.hashCode());
        result = 31 * result + ((action_type == null) ? 0 : action_type.hashCode());
        result = 31 * result + ((quoteModel == null) ? 0 : quoteModel.hashCode());
        result = 31 * result + ((categoryModel == null) ? 0 : categoryModel.hashCode());
        result = 31 * result + ((snsLikeListModel == null) ? 0 : snsLikeListModel.hashCode());
        result = 31 * result + ((commentModels == null) ? 0 : commentModels.hashCode());
        result = 31 * result + ((openInfoProModel == null) ? 0 : openInfoProModel.hashCode());
        result = 31 * result + ((userModel == null) ? 0 : userModel.hashCode());
        result = 31 * result + ((cardModel == null) ? 0 : cardModel.hashCode());
        result = 31 * result + ((tipsModel == null) ? 0 : tipsModel.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Same reference is equal at once; null and non-FeedModel objects are not. instanceof lets
        // subclass instances compare equal.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof FeedModel)) {
            return false;
        }
        // Each field is compared null-safely and the first mismatch returns false. The fields are
        // the 17 hashed ones plus timestamp, so two items that differ only in groupTitle or
        // contentImageUrl are equal.
        FeedModel other = (FeedModel) obj;
        if (content == null) {
            if (other.content != null) {
                return false;
            }
        } else if (!content.equals(other.content)) {
            return false;
        }
        if (date == null) {
            if (other.date != null) {
                return false;
            }
        } else if (!date.equals(other.date)) {
            return false;
        }
        if (feed_id == null) {
            if (other.feed_id != null) {
                return false;
            }
        } else if (!feed_id.equals(other.feed_id)) {
            return false;
        }

        if(isDelete  == null) {
            if(other.isDelete != null) {
                return  false;
            }
        } else if (!isDelete.equals(other.isDelete)) {
            return false;
        }

        if (isLike == null) {
            if (other.isLike != null) {
                return false;
            }
        } else if (!isLike.equals(other.isLike)) {
            return false;
        }
        if (medias == null) {
            if (other.medias != null)
                return false;
        } else if (!medias.equals(other.medias))
            return false;
        if (pk == null) {
            if (other.pk != null)
                return false;
        } else if (!pk.equals(other.pk))
            return false;
        if (action_text == null) {
            if (other.action_text != null)
                return false;
        } else if (!action_text.equals(other.action_text))
            return false;
        if (action_type == null) {
            if (other.action_type != null)
                return false;
        } else if (!action_type.equals(other.action_type))
            return false;
        if (quoteModel == null) {
            if (other.quoteModel != null)
                return false;
        } else if (!quoteModel.equals(other.quoteModel))
            return false;
        if (categoryModel == null) {
            if (other.categoryModel != null)
                return false;
        } else if (!categoryModel.equals(other.categoryModel))
            return false;
        if (snsLikeListModel == null) {
            if (other.snsLikeListModel != null)
                return false;
        } else if (!snsLikeListModel.equals(other.snsLikeListModel))
            return false;
        if (commentModels == null) {
            if (other.commentModels != null)
                return false;
        } else if (!commentModels.equals(other.commentModels))
            return false;
        if (openInfoProModel == null) {
            if (other.openInfoProModel != null)
                return false;
        } else if (!openInfoProModel.equals(other.openInfoProModel))
            return false;
        if (userModel == null) {
            if (other.userModel != null)
                return false;
        } else if (!userModel.equals(other.userModel))
            return false;
        if (tipsModel == null) {
            if (other.tipsModel != null)
                return false;
        } else if (!tipsModel.equals(other.tipsModel))
            return false;
        if (timestamp == null) {
            if (other.timestamp != null)
                return false;
        } else if (!timestamp.equals(other.timestamp))
            return false;
        if (cardModel == null) {
            if (other.cardModel != null)
                return false;
        } else if (!cardModel.equals(other.cardModel))
            return false;
        return true;
    }

    /**
     * 默认构造方法
     */
    public FeedModel() {
        // Gson uses this no-argument constructor when it creates instances from JSON.
        super();
    }

    /**
     * Must read in exactly the order writeToParcel writes. A field added or moved on one side only
     * shifts every later value, and nested reads would then get the wrong type.
     */
    protected FeedModel(Parcel in) {
        this.pk = in.readString();
        this.action_text = in.readString();
        this.action_type = in.readString();
        this.content = in.readString();
        this.date = in.readString();
        this.feed_id = in.readString();
        // The flag byte tells whether a list follows: 0x01 means a list, anything else means null.
        // This keeps a null list distinct from an empty one across the parcel.
        if (in.readByte() == 0x01) {
            medias = new ArrayList<ArticleMediaModel>();
            in.readList(medias, ArticleMediaModel.class.getClassLoader());
        } else {
            medias = null;
        }
        // readValue returns whatever writeValue stored, null included, and loads the nested class
        // with the loader passed in.
        userModel = (SnsUserModel) in.readValue(SnsUserModel.class.getClassLoader());
        categoryModel = (CategoryModel) in.readValue(CategoryModel.class
                .getClassLoader());
        quoteModel = (QuoteModel) in.readValue(QuoteModel.class
                .getClassLoader());
        snsLikeListModel = (SnsLikeListModel) in.readValue(SnsLikeListModel.class
                .getClassLoader());
        commentModels = (SnsCommentProModel) in.readValue(SnsCommentProModel.class
                .getClassLoader());
        isLike = in.readString();
        isDelete =  in.readString();
        openInfoProModel = (RecommendItemModel) in.readValue(RecommendItemModel.class
                .getClassLoader());
        cardModel = (SnsPersonalCardModel) in.readValue(SnsPersonalCardModel.class
                .getClassLoader());
        tipsModel = (SnsDeleteTipsModel) in.readValue(SnsDeleteTipsModel.class
                .getClassLoader());
        // The last three strings come after the nested models, matching the tail of writeToParcel.
        groupTitle = in.readString();
        contentImageUrl = in.readString();
        timestamp = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not used; the output depends only on the field values.
        dest.writeString(this.pk);
        dest.writeString(this.action_text);
        dest.writeString(this.action_type);
        dest.writeString(this.content);
        dest.writeString(this.date);
        dest.writeString(this.feed_id);
        // Writes 0x00 for a null list, so the reader skips readList and leaves medias null.
        if (medias == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(medias);
        }
        // writeValue records a type tag with each nested model, so a null model is written and
        // read back as null.
        dest.writeValue(userModel);
        dest.writeValue(categoryModel);
        dest.writeValue(quoteModel);
        dest.writeValue(snsLikeListModel);
        dest.writeValue(commentModels);
        dest.writeString(isLike);
        dest.writeString(isDelete);
        dest.writeValue((openInfoProModel));
        dest.writeValue(cardModel);
        dest.writeValue(tipsModel);
        dest.writeString(groupTitle);
        dest.writeString(contentImageUrl);
        dest.writeString(timestamp);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<FeedModel> CREATOR = new Creator<FeedModel>() {
        @Override
        public FeedModel createFromParcel(Parcel in) {
            return new FeedModel(in);
        }

        @Override
        public FeedModel[] newArray(int size) {
            return new FeedModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        // The empty anonymous TypeToken subclass keeps FeedModel as the Type Gson should parse
        // into.
        return new TypeToken<FeedModel>() {
        }.getType();
    }

    /**
     * 获取主键
     *
     * @return
     */
    public final String getPk() {
        return this.pk;
    }

    /**
     * 设置主键
     *
     * @param pk
     */
    public final void setPk(String pk) {
        this.pk = pk;
    }

    /**
     * 获取行为描述
     *
     * @return
     */
    public final String getAction_text() {
        return this.action_text;
    }

    /**
     * 设置行为描述
     *
     * @param action_text
     */
    public final void setAction_text(String action_text) {
        this.action_text = action_text;
    }

    /**
     * 获取行为类型
     *
     * @return
     */
    public String getAction_type() {
        return this.action_type;
    }

    /**
     * 设置行为类型
     *
     * @param action_type
     */
    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    /**
     * 获取关联文章id
     *
     * @return
     */
    public String getFeed_id(){
        return feed_id;
    }
    /**
     * 设置关联文章id
     *
     * @param feed_id
     */
    public void setFeed_id(String feed_id){
        this.feed_id = feed_id;
    }

    /**
     * 获取内容
     *
     * @return
     */
    public final String getContent() {
        return this.content;
    }

    /**
     * 设置内容
     *
     * @param content
     */
    public final void setContent(String content) {
        this.content = content;
    }

    /**
     * 获取日期
     *
     * @return
     */
    public final String getDate() {
        return this.date;
    }

    /**
     * 设置日期
     *
     * @param date
     */
    public final void setDate(String date) {
        this.date = date;
    }

    /**
     * 获取多媒体信息
     *
     * @return
     */
    public final ArrayList<ArticleMediaModel> getMedias() {
        return this.medias;
    }

    /**
     * 设置多媒体信息
     *
     * @param medias
     */
    public final void setMedias(ArrayList<ArticleMediaModel> medias) {
        this.medias = medias;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    /**
     * 是否已点赞
     *
     * @return
     */
    public final String getIsLike() {
        return isLike;
    }

    /**
     * 设置是否已点赞
     *
     * @param isLike
     */
    public final void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    /**
     * 获取第一个多媒体信息
     *
     * @return
     */
    public final ArticleMediaModel getFirstMedia() {
        // Returns null for both a null and an empty list, so callers must check before using the
        // result.
        if (this.medias != null && !this.medias.isEmpty()) {
            return this.medias.get(0);
        }
        return null;
    }

    /**
     * 获取日期描述
     *
     * @return
     */
    public final String getDateDiscribe() {
        // A null or empty date returns "" without calling DateUtils2; any other text is passed
        // through unchanged, together with -1.
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        return DateUtils2.toRelativeTimeWithThreshold(date, -1);
    }

    /**
     * 获取用户对象
     *
     * @return
     */
    public final SnsUserModel getUserModel() {
        return userModel;
    }

    /**
     * 设置用户对象
     *
     * @param userModel
     */
    public final void setUserModel(SnsUserModel userModel) {
        this.userModel = userModel;
    }

    /**
     * 获取文章对象
     *
     * @return
     */
    public QuoteModel getQuoteModel() {
        return quoteModel;
    }

    /**
     * 设置文章对象
     *
     * @param quoteModel
     */
    public void setQuoteModel(QuoteModel quoteModel) {
        this.quoteModel = quoteModel;
    }

    /**
     * 获取来源渠道商
     *
     * @return
     */
    public CategoryModel getCategoryModel() {
        return categoryModel;
    }

    /**
     * 设置渠道来源
     *
     * @param categoryModel
     */
    public void setCategoryModel(CategoryModel categoryModel) {
        this.categoryModel = categoryModel;
    }

    /**
     * 获取点赞列表
     *
     * @return
     */
    public SnsLikeListModel getDynamicLikeList() {
        return snsLikeListModel;
    }

    /**
     * 设置点赞列表
     *
     * @param snsLikeListModel
     */
    public void setDynamicLikeList(SnsLikeListModel snsLikeListModel) {
        this.snsLikeListModel = snsLikeListModel;
    }

    /**
     * 获取开放平台对象
     *
     * @return
     */
    public RecommendItemModel getOpenInfoProModel() {
        return openInfoProModel;
    }

    /**
     * 设置开放平台对象
     *
     * @param openInfoProModel
     */
    public void setOpenInfoProModel(RecommendItemModel openInfoProModel) {
        this.openInfoProModel = openInfoProModel;
    }

    /**
     * 获取评论模型
     *
     * @return
     */
    public SnsCommentProModel getCommentModels() {
        return commentModels;
    }

    /**
     * 设置评论模型
     *
     * @param commentModels
     */
    public void setCommentModels(SnsCommentProModel commentModels) {
        this.commentModels = commentModels;
    }

    /**
     * 获取电子名片信息
     *
     * @return
     */
    public SnsPersonalCardModel getCardModel() {
        return cardModel;
    }

    /**
     * 设置电子名片信息
     *
     * @param cardModel
     */
    public void setCardModel(SnsPersonalCardModel cardModel) {
        this.cardModel = cardModel;
    }

    /**
     * 获取删除后显示元素
     *
     * @return
     */
    public SnsDeleteTipsModel getTipsModel() {
        return tipsModel;
    }

    /**
     * 设置删除后显示元素
     *
     * @param tipsModel
     */
    public void setTipsModel(SnsDeleteTipsModel tipsModel) {
        this.tipsModel = tipsModel;
    }

    /**
     * 是否是分组头
     *
     * @return
     */
    public boolean isGroupHeader() {
        // True only when action_type is exactly "year_title"; calling equals on the literal also
        // copes with a null action_type.
        return "year_title".equals(action_type);
    }

    /**
     * 是否已经删除
     *
     * @return
     */
    public boolean isDeleted() {
        // Tests action_type for "has_delete", not the isDelete field.
        return "has_delete".equals(action_type);
    }

    public String getContentImageUrl() {
        return contentImageUrl;
    }

    public void setContentImageUrl(String contentImageUrl) {
        this.contentImageUrl = contentImageUrl;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public Object clone() {
        // Returns whatever super.clone gives, cast to FeedModel, and copies no field itself. If
        // super.clone throws, the stack trace is printed and null is returned, so callers must
        // handle null.
        FeedModel feedModel = null;
        try {
            feedModel = (FeedModel)super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedModel;
    }
}
