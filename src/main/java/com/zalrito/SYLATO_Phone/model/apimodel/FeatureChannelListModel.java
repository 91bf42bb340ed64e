/*
 * Models one entry of a feature channel timeline: a timeline string and three lists of
 * RecommendItemModel items keyed entrance, gallery and article. It also holds a groupKey that has
 * no SerializedName key. FeatureChannelModel keeps these entries in its topic list. The parcel
 * layout starts with timeline and carries no base-class data, which matches its Parcel
 * constructor. Each list is preceded by a presence byte so that null stays null, and
 * getDateDescription turns groupKey into a display label through DateUtils2.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FeatureChannelListModel extends BasicProObject {
    private static final long serialVersionUID = -1292698698992838054L;
    @SerializedName(value = "timeline")
    private String timeline;

    @SerializedName(value = "entrance")
    private ArrayList<RecommendItemModel> entrance;

    @SerializedName(value = "gallery")
    private ArrayList<RecommendItemModel> gallery;

    @SerializedName(value = "article")
    private ArrayList<RecommendItemModel> article;

    //当前对象所属的日期组
    private String groupKey;

    public static final Creator<FeatureChannelListModel> CREATOR = new Creator<FeatureChannelListModel>() {
        @Override
        public FeatureChannelListModel createFromParcel(Parcel source) {
            return new FeatureChannelListModel(source);
        }

        @Override
        public FeatureChannelListModel[] newArray(int size) {
            return new FeatureChannelListModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(timeline);
        // A 0 byte marks a null list; a 1 byte marks a present list followed by its elements. The
        // marker lets the reader tell null from empty, so an empty list comes back as an empty
        // list.
        if (entrance == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // writeList records each element's class, which is why the reader needs a class loader
            // to rebuild the items.
            dest.writeList(entrance);
        }
        if (gallery == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(gallery);
        }
        if (article == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(article);
        }

        // groupKey is written last and must stay last to match the read at the end of the
        // constructor.
        dest.writeString(groupKey);
    }

    protected FeatureChannelListModel(Parcel in) {
        this.timeline = in.readString();
        // Only a marker of exactly 1 builds a list; any other byte leaves the field null. The
        // three markers are read in the same entrance, gallery, article order in which they were
        // written.
        if (in.readByte() == 1) {
            entrance = new ArrayList<>();
            in.readList(entrance, RecommendItemModel.class.getClassLoader());
        } else {
            entrance = null;
        }
        if (in.readByte() == 1) {
            gallery = new ArrayList<>();
            in.readList(gallery, RecommendItemModel.class.getClassLoader());
        } else {
            gallery = null;
        }
        if (in.readByte() == 1) {
            article = new ArrayList<>();
            in.readList(article, ArticleModel.class.getClassLoader());
        } else {
            article = null;
        }

        this.groupKey = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FeatureChannelListModel>(){}.getType();
    }

    public final String getTimeline() {
        return timeline;
    }

    public final void setTimeline(String timeline) {
        this.timeline = timeline;
    }

    public final ArrayList<RecommendItemModel> getEntrance() {
        return entrance;
    }

    public final void setEntrance(ArrayList<RecommendItemModel> entrance) {
        this.entrance = entrance;
    }

    public final ArrayList<RecommendItemModel> getGallery() {
        return gallery;
    }

    public final void setGallery(ArrayList<RecommendItemModel> gallery) {
        this.gallery = gallery;
    }

    public final ArrayList<RecommendItemModel> getArticle() {
        return article;
    }

    public final void setArticle(ArrayList<RecommendItemModel> article) {
        this.article = article;
    }

    public final String getGroupKey() {
        return groupKey;
    }

    public final void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    /**
     * Passes groupKey unchanged to DateUtils2.formatDayLabel, so the label depends only on
     * groupKey and not on timeline.
     */
    public final String getDateDescription() {
        return DateUtils2.formatDayLabel(groupKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
