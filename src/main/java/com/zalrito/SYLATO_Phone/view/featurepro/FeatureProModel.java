/*
 * A Parcelable list item that carries an article, a wrapped recommend item, a comment author model
 * and a comment flag. The three type checks look through the wrapped recommend item's model, and
 * each returns false when the wrapper or its model is missing. writeToParcel and the Parcel
 * constructor must keep one field order (superclass fields, wrapped item, comment model, flag
 * byte, article), or reads will land on the wrong field.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WrappedRecommendItemModel;

import java.lang.reflect.Type;

public class FeatureProModel extends BasicProObject {
    /**
     * Used by Parcel to rebuild instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<FeatureProModel> CREATOR = new Parcelable.Creator<FeatureProModel>() {
        @Override
        public FeatureProModel createFromParcel(Parcel parcel) {
            return new FeatureProModel(parcel);
        }

        @Override
        public FeatureProModel[] newArray(int size) {
            return new FeatureProModel[size];
        }
    };
    private ArticleModel articleModel;
    private ArticleWriterProModel commentProModel;
    /**
     * Set only through setComment; it is not derived from commentProModel.
     */
    private boolean isComment;
    private WrappedRecommendItemModel wrappedRecommendItemModel;

    @Override
    public int describeContents() {
        return 0;
    }

    public ArticleWriterProModel getCommentProModel() {
        return this.commentProModel;
    }

    public void setCommentProModel(ArticleWriterProModel articleWriterProModel) {
        this.commentProModel = articleWriterProModel;
    }

    public final WrappedRecommendItemModel getWrappedRecommendItemModel() {
        return this.wrappedRecommendItemModel;
    }

    public final void setWrappedRecommendItemModel(WrappedRecommendItemModel wrappedRecommendItemModel) {
        this.wrappedRecommendItemModel = wrappedRecommendItemModel;
    }

    public final ArticleModel getArticleModel() {
        return this.articleModel;
    }

    public final void setArticleModel(ArticleModel articleModel) {
        this.articleModel = articleModel;
    }

    /**
     * True only when a wrapped item has a model whose isZsa returns true.
     */
    public boolean isScrollAnimationItem() {
        RecommendItemModel model;
        if (this.wrappedRecommendItemModel == null || (model = this.wrappedRecommendItemModel.getModel()) == null || !model.isZsa()) {
            return false;
        }
        return true;
    }

    public boolean isEmbedVideo() {
        RecommendItemModel model;
        if (this.wrappedRecommendItemModel == null || (model = this.wrappedRecommendItemModel.getModel()) == null || !model.isEmbedVideo()) {
            return false;
        }
        return true;
    }

    public boolean isVote() {
        RecommendItemModel model;
        if (this.wrappedRecommendItemModel == null || (model = this.wrappedRecommendItemModel.getModel()) == null || !model.isVote()) {
            return false;
        }
        return true;
    }

    public boolean isComment() {
        return this.isComment;
    }

    public void setComment(boolean isComment) {
        this.isComment = isComment;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FeatureProModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Superclass fields go first, so the Parcel constructor must call super(parcel) before
        // reading its own fields.
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(this.wrappedRecommendItemModel, flags);
        parcel.writeParcelable(this.commentProModel, flags);
        // The boolean is stored as a byte of 1 or 0 and read back as true for any nonzero byte.
        parcel.writeByte(this.isComment ? (byte) 1 : 0);
        parcel.writeParcelable(this.articleModel, flags);
    }

    /**
     * Leaves every field null or false until setters run.
     */
    public FeatureProModel() {
    }

    protected FeatureProModel(Parcel parcel) {
        super(parcel);
        // Each nested Parcelable is read with its own class's loader, in the same order
        // writeToParcel wrote them.
        this.wrappedRecommendItemModel = (WrappedRecommendItemModel) parcel.readParcelable(WrappedRecommendItemModel.class.getClassLoader());
        this.commentProModel = (ArticleWriterProModel) parcel.readParcelable(ArticleWriterProModel.class.getClassLoader());
        this.isComment = parcel.readByte() != 0;
        this.articleModel = (ArticleModel) parcel.readParcelable(ArticleModel.class.getClassLoader());
    }
}
