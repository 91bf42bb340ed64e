/*
 * Describes the group an article belongs to: a title and action title, the group's own item, a
 * logo, a list of member items, a banner and a title type. It has no hand-written JSON parser.
 * ArticleFullContentModel fills it through the inherited convertFromJson, and the SerializedName
 * keys plus getGsonType describe that mapping. It crosses component boundaries as a Parcelable,
 * with writeToParcel and the Parcel constructor moving the fields in the same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ArticleGroupModel extends BasicProObject {

    public static final Parcelable.Creator<ArticleGroupModel> CREATOR =
            new Parcelable.Creator<ArticleGroupModel>() {
        @Override
        public ArticleGroupModel createFromParcel(Parcel source) {
            return new ArticleGroupModel(source);
        }

        @Override
        public ArticleGroupModel[] newArray(int size) {
            return new ArticleGroupModel[size];
        }
    };

    /**
     * title and action_title carry no annotation, so Gson matches them by field name.
     */
    private String title;
    private String action_title;
    @SerializedName("group")
    private RecommendItemModel group;
    @SerializedName("logo")
    private ArticleMediaModel logo;
    @SerializedName("items")
    private List<RecommendItemModel> items;
    @SerializedName("banner")
    private String banner;
    @SerializedName("title_type")
    private String title_type;

    @Override
    public Type getGsonType() {
        return new TypeToken<ArticleGroupModel>(){}.getType();
    }

    /**
     * Writes the superclass's part, then the fields in the order the Parcel constructor reads
     * them. The nested models are written with flags 0 rather than the caller's flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.action_title);
        dest.writeParcelable(this.group, 0);
        dest.writeParcelable(this.logo, 0);
        dest.writeTypedList(this.items);
        dest.writeString(this.banner);
        dest.writeString(this.title_type);
    }

    public ArticleGroupModel() {
    }

    /**
     * Must read exactly what writeToParcel wrote, in the same order. Each nested model is resolved
     * with its own class's loader.
     */
    protected ArticleGroupModel(Parcel in) {
        super(in);
        this.title = in.readString();
        this.action_title = in.readString();
        this.group = in.readParcelable(RecommendItemModel.class.getClassLoader());
        this.logo = in.readParcelable(ArticleMediaModel.class.getClassLoader());
        this.items = in.createTypedArrayList(RecommendItemModel.CREATOR);
        this.banner = in.readString();
        this.title_type = in.readString();
    }

    /**
     * Returns true only when title_type is exactly banner. A null or different title_type gives
     * false, because equals is called on the literal.
     */
    public boolean isBannerPicHeader(){
        return "banner".equals(title_type);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAction_title() {
        return action_title;
    }

    public void setAction_title(String action_title) {
        this.action_title = action_title;
    }

    public RecommendItemModel getGroup() {
        return group;
    }

    public void setGroup(RecommendItemModel group) {
        this.group = group;
    }

    public ArticleMediaModel getLogo() {
        return logo;
    }

    public void setLogo(ArticleMediaModel logo) {
        this.logo = logo;
    }

    public List<RecommendItemModel> getItems() {
        return items;
    }

    public void setItems(List<RecommendItemModel> items) {
        this.items = items;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getTitle_type() {
        return title_type;
    }

    public void setTitle_type(String title_type) {
        this.title_type = title_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
