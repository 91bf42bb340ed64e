/*
 * Models one item inside a section: a cell style, text content, two stat URLs, a tag, share text
 * and an optional picture, on top of RecommendItemModel. Its Parcel form is written by
 * writeToParcel and read by the Parcel constructor in one fixed order, with a presence byte in
 * front of the picture. equals and hashCode use the same seven fields, so two items holding equal
 * values for those fields compare equal and give the same hash, whatever the superclass holds.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 电商模块 数据
 */
public class LifeItemSubModel extends RecommendItemModel {

    private static final long serialVersionUID = 6455957550739952547L;

    @Override
    public Type getGsonType() {
        return new TypeToken<LifeItemSubModel>() {}.getType();
    }

    /**
     * Public so CREATOR can call it; it reads fields in writeToParcel's order, and the byte comes
     * before the picture because a 0 byte means no picture data follows.
     */
    public LifeItemSubModel(Parcel parcel) {
        tplCellStyle = parcel.readString();
        content = parcel.readString();
        clickStatUrl = parcel.readString();
        readStatUrl = parcel.readString();
        tag = parcel.readString();
        if (parcel.readByte() == 1){
            // readValue returns Object, hence the cast; it resolves the class name stored by
            // writeValue with the given class loader.
            pic = (ArticleMediaModel)parcel.readValue(ArticleMediaModel.class.getClassLoader());
        }else{
            pic = null;
        }
        shareContent = parcel.readString();
    }

    public LifeItemSubModel() {

    }

    /**
     * createFromParcel only forwards to the Parcel constructor, so the read order is kept in one
     * place.
     */
    public static Parcelable.Creator<LifeItemSubModel> CREATOR = new
            Parcelable.Creator<LifeItemSubModel>() {
                @Override
                public LifeItemSubModel[] newArray(int size) {
                    return new LifeItemSubModel[size];
                }

                @Override
                public LifeItemSubModel createFromParcel(Parcel parcel) {
                    return new LifeItemSubModel(parcel);
                }
            };

    /**
     * Writes only the seven fields declared in this class and nothing of RecommendItemModel,
     * matching the constructor, which reads only these.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tplCellStyle);
        dest.writeString(content);
        dest.writeString(clickStatUrl);
        dest.writeString(readStatUrl);
        dest.writeString(tag);
        // 标记 pic 是否存在
        if (pic == null){
            dest.writeByte((byte)0);
        }else{
            dest.writeByte((byte)1);
            dest.writeValue(pic);
        }
        dest.writeString(shareContent);
    }

    /**
     * Gson fills this from tpl_cell_style; the getter and setter keep the underscore form in their
     * names.
     */
    @SerializedName("tpl_cell_style")
    private String tplCellStyle;

    public final String getTpl_cell_style() {
        return tplCellStyle;
    }

    public final void setTpl_cell_style(String tplCellStyle) {
        this.tplCellStyle = tplCellStyle;
    }

    private String content;

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    @SerializedName("click_stat_url")
    private String clickStatUrl;

    public String getClick_stat_url() {
        return clickStatUrl;
    }

    public void setClick_stat_url(String click_stat_url) {
        this.clickStatUrl = click_stat_url;
    }

    @SerializedName("read_stat_url")
    private String readStatUrl;

    public String getReadStatUrl() {
        return readStatUrl;
    }

    public void setReadStatUrl(String readStatUrl) {
        this.readStatUrl = readStatUrl;
    }

    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @SerializedName("share_content")
    private String shareContent;// 分享内容

    public String getShare_content() {
        return shareContent;
    }

    public void setShare_content(String share_content) {
        this.shareContent = share_content;
    }

    /**
     * Not annotated, so Gson fills it from a JSON key named pic; a missing key leaves it null,
     * which the parcel code handles with its presence byte.
     */
    private ArticleMediaModel pic;

    public ArticleMediaModel getPic() {
        return pic;
    }

    public void setPic(ArticleMediaModel pic) {
        this.pic = pic;
    }

    /**
     * Starts at 1 and folds each field as result = 31 * result + fieldHash, with null counting 0;
     * for example, with only content set to "a" (hash 97) the first step gives 31 * 1 + 97 = 128,
     * and each later null field multiplies that by 31, with int overflow wrapping silently.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        result = prime * result
                + ((content == null) ? 0 : content.hashCode());
        result = prime * result
                + ((clickStatUrl == null) ? 0 : clickStatUrl.hashCode());
        result = prime * result
                + ((readStatUrl == null) ? 0 : readStatUrl.hashCode());
        result = prime * result
                + ((tag == null) ? 0 : tag.hashCode());
        result = prime * result
                + ((shareContent == null) ? 0 : shareContent.hashCode());
        result = prime * result + ((pic == null) ? 0 : pic.hashCode());
        result = prime * result
                + ((tplCellStyle != null) ? tplCellStyle.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        LifeItemSubModel other = (LifeItemSubModel) obj;
        if (content == null) {
            if (other.content != null)
                return false;
        } else if (!content.equals(other.content))
            return false;
        if (clickStatUrl == null) {
            if (other.clickStatUrl != null)
                return false;
        } else if (!clickStatUrl.equals(other.clickStatUrl))
            return false;
        if (readStatUrl == null) {
            if (other.readStatUrl != null)
                return false;
        } else if (!readStatUrl.equals(other.readStatUrl))
            return false;
        if (tag == null) {
            if (other.tag != null)
                return false;
        } else if (!tag.equals(other.tag))
            return false;
        if (shareContent == null) {
            if (other.shareContent != null)
                return false;
        } else if (!shareContent.equals(other.shareContent))
            return false;
        if (pic == null) {
            if (other.pic != null)
                return false;
        } else if (!pic.equals(other.pic))
            return false;
        if (tplCellStyle == null) {
            if (other.tplCellStyle != null)
                return false;
        } else if (!tplCellStyle.equals(other.tplCellStyle))
            return false;
        return true;
    }
}
