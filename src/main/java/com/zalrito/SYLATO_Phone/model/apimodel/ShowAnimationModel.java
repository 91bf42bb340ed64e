/*
 * Describes one animated cover. Gson fills the cover picture, its size, the source URL, the
 * auto-play duration and an update string, plus a RecommendItemModel nested under open_info. The
 * same six values cross component boundaries through a Parcel, written and read in one fixed order
 * after the base class's part.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ShowAnimationModel extends BasicProObject {

    public static final Parcelable.Creator<ShowAnimationModel> CREATOR = new Parcelable.Creator<ShowAnimationModel>() {
        @Override
        public ShowAnimationModel createFromParcel(Parcel in) {
            return new ShowAnimationModel(in);
        }

        @Override
        public ShowAnimationModel[] newArray(int size) {
            return new ShowAnimationModel[size];
        }
    };
    public RecommendItemModel getOpenInfo() {
        return openInfo;
    }
    public void setOpenInfo(RecommendItemModel openInfo) {
        this.openInfo = openInfo;
    }

    @SerializedName("cover_pic")
    private String coverPic;
    @SerializedName("cover_picsize")
    private String coverPicSize;
    @SerializedName("source_url")
    private String sourceUrl;
    @SerializedName("auto_play_duration")
    private String autoPlayDuration;
    /**
     * With no SerializedName, Gson reads this from the JSON key named update, the field's own
     * name.
     */
    private String update;
    @SerializedName("open_info")
    private RecommendItemModel openInfo;
    public String getCoverPic() {
        return coverPic;
    }
    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }
    public String getCoverPicSize() {
        return coverPicSize;
    }
    public void setCoverPicSize(String coverPicSize) {
        this.coverPicSize = coverPicSize;
    }
    public String getSourceUrl() {
        return sourceUrl;
    }
    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }
    public String getAutoPlayDuration() {
        return autoPlayDuration;
    }
    public void setAutoPlayDuration(String autoPlayDuration) {
        this.autoPlayDuration = autoPlayDuration;
    }
    /**
     * Parses the duration string as seconds in a float, multiplies by 1000 and truncates toward
     * zero: "1.5" gives 1500 and "2" gives 2000. A null duration throws NullPointerException and a
     * non-numeric one throws NumberFormatException, so callers need a parsable value.
     */
    public long getAutoPlayDurationMs() {
        return (long) (Float.valueOf(this.autoPlayDuration) * 1000);
    }
    public String getUpdate() {
        return update;
    }
    public void setUpdate(String update) {
        this.update = update;
    }
    @Override
    public Type getGsonType() {
        return new TypeToken<ShowAnimationModel>(){}.getType();
    }


    public ShowAnimationModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.coverPic);
        dest.writeString(this.coverPicSize);
        dest.writeString(this.sourceUrl);
        dest.writeString(this.autoPlayDuration);
        dest.writeString(this.update);
        // writeParcelable records the class name along with the object and also accepts a null
        // openInfo. The constructor's readParcelable returns that null again.
        dest.writeParcelable(this.openInfo, flags);
    }
    protected ShowAnimationModel(Parcel in) {
        super(in);
        this.coverPic = in.readString();
        this.coverPicSize = in.readString();
        this.sourceUrl = in.readString();
        this.autoPlayDuration = in.readString();
        this.update = in.readString();
        // Passing RecommendItemModel's class loader lets the nested object's class be resolved
        // when it is read back.
        this.openInfo = (RecommendItemModel) in.readParcelable(RecommendItemModel.class.getClassLoader());
    }

}
