/*
 * Carries one feed response: Gson fills the channel info, feed list, user info and last load time
 * from the JSON keys named in the annotations, and the Parcelable code copies most of it into a
 * Parcel. writeToParcel and the Parcel constructor must walk the fields in the same order, after
 * the parent's fields, or reading misaligns every value that follows.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppSnsResult extends AppBasicProResult {
   private static final long serialVersionUID = -17800632309989179L;
   /**
    * Both Creator callbacks forward to small helper methods that do the actual construction.
    */
   public static final Parcelable.Creator<AppSnsResult> CREATOR = new Parcelable.Creator<AppSnsResult>() {
      public AppSnsResult readFromParcel(Parcel source) {
         return new AppSnsResult(source);
      }

      public AppSnsResult[] newArrayImpl(int size) {
         return new AppSnsResult[size];
      }

      @Override
      public AppSnsResult createFromParcel(Parcel source) {
         return this.readFromParcel(source);
      }

      @Override
      public AppSnsResult[] newArray(int size) {
         return this.newArrayImpl(size);
      }
   };
   @SerializedName("info")
   private ChannelUrlModel mChannelUrlModel;
   @SerializedName("list")
   private ArrayList<FeedModel> mFeedModels;
   @SerializedName("user_info")
   private SnsUserModel mSnsUserModel;
   @SerializedName("last_load_time")
   private String last_load_time;

   public AppSnsResult() {
   }

   public Type getGsonType() {
      // The anonymous TypeToken subclass keeps the concrete type so Gson can resolve it at
      // runtime.
      return (new TypeToken<AppSnsResult>() {
      }).getType();
   }

   /**
    * Returns the list parsed from the JSON key "list" as the same list object held in the field.
    */
   public final ArrayList<FeedModel> getGroupTopics() {
      return this.mFeedModels;
   }

   public final void setGroupTopics(ArrayList<FeedModel> groupTopics) {
      this.mFeedModels = groupTopics;
   }

   protected AppSnsResult(Parcel in) {
      super(in);
      this.mChannelUrlModel = (ChannelUrlModel)in.readValue(ChannelUrlModel.class.getClassLoader());
      // A leading flag byte keeps null apart from an empty list: 0 restores null, and 1 reads a
      // list that may have no items.
      if (in.readByte() == 1) {
         this.mFeedModels = new ArrayList();
         in.readList(this.mFeedModels, FeedModel.class.getClassLoader());
      } else {
         this.mFeedModels = null;
      }

      this.mSnsUserModel = (SnsUserModel)in.readValue(SnsUserModel.class.getClassLoader());
   }

   public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      // writeValue stores the object's type tag with it, so a null model is written and read back
      // as null.
      dest.writeValue(this.mChannelUrlModel);
      if (this.mFeedModels == null) {
         dest.writeByte((byte)0);
      } else {
         dest.writeByte((byte)1);
         dest.writeList(this.mFeedModels);
      }

      dest.writeValue(this.mSnsUserModel);
   }

   public int describeContents() {
      return 0;
   }

   public ChannelUrlModel getInfoObj() {
      return this.mChannelUrlModel;
   }

   public SnsUserModel getSnsUserModel() {
      return this.mSnsUserModel;
   }

   public void setSnsUserModel(SnsUserModel snsUserModel) {
      this.mSnsUserModel = snsUserModel;
   }

   public String getLastLoadTime() {
      return this.last_load_time;
   }

   public void setLastLoadTime(String last_load_time) {
      this.last_load_time = last_load_time;
   }
}
