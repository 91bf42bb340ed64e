/*
 * Describes one third-party ad slot: a source string from the JSON "type" key, a title, and up to
 * three ad network configurations that share the QQGdtAdModel type but come from separate keys.
 * Choosing which of the three to use is not done here; the class only stores what Gson or the
 * setters put in. Parcelling writes the base state, the two strings, then the three nested models,
 * and the Parcel constructor reads them in that same sequence.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ThirdPartyAdModel extends BasicProObject {

  @SerializedName("type")
  private String adSource;//广告源属性

  private String title;//广告源标题

  @SerializedName("adnetqq")
  private QQGdtAdModel qqGdtAdModel;//qqGdt广告属性

  @SerializedName("adnetcsj")//穿山甲广告
  private QQGdtAdModel mCsjAdModel;//穿山甲广告模型

  @SerializedName("adnetyky")
  private QQGdtAdModel mYkyAdModel;//yky广告模型

  public String getAdSource() {
    return adSource;
  }

  public void setAdSource(String adSource) {
    this.adSource = adSource;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public QQGdtAdModel getQqGdtAdModel() {
    return qqGdtAdModel;
  }

  public void setQqGdtAdModel(QQGdtAdModel qqGdtAdModel) {
    this.qqGdtAdModel = qqGdtAdModel;
  }

  public QQGdtAdModel getCsjAdModel() {
    return mCsjAdModel;
  }

  public void setCsjAdModel(QQGdtAdModel csjAdModel) {
    mCsjAdModel = csjAdModel;
  }

  public QQGdtAdModel getYkyAdModel() {
    return mYkyAdModel;
  }

  @Override
  public Type getGsonType() {
    return new TypeToken<ThirdPartyAdModel>() {
    }.getType();
  }

  public ThirdPartyAdModel() {
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(this.adSource);
    dest.writeString(this.title);
    dest.writeParcelable(this.qqGdtAdModel, flags);
    dest.writeParcelable(this.mCsjAdModel, flags);
    dest.writeParcelable(this.mYkyAdModel, flags);
  }

  protected ThirdPartyAdModel(Parcel in) {
    super(in);
    this.adSource = in.readString();
    this.title = in.readString();
    // All three slots use QQGdtAdModel's class loader to find the Creator, and a null written by
    // writeParcelable reads back as null.
    this.qqGdtAdModel = in.readParcelable(QQGdtAdModel.class.getClassLoader());
    this.mCsjAdModel = in.readParcelable(QQGdtAdModel.class.getClassLoader());
    this.mYkyAdModel = in.readParcelable(QQGdtAdModel.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<ThirdPartyAdModel> CREATOR = new Parcelable.Creator<ThirdPartyAdModel>() {
    @Override
    public ThirdPartyAdModel createFromParcel(Parcel source) {
      return new ThirdPartyAdModel(source);
    }

    @Override
    public ThirdPartyAdModel[] newArray(int size) {
      return new ThirdPartyAdModel[size];
    }
  };
}
