/*
 * Holds one titled group of ChannelChoiceModel children, filled by Gson through the serialized
 * names and passed between Android components as a Parcelable. It reports a fixed item type to a
 * multi-type list adapter. Parcel writing and the Parcel constructor both handle the base-class
 * fields first, then title, stat URL and children, in the same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class CollectionModel extends BasicProObject implements MultiItemEntity {
           /**
            * Android finds this CREATOR by reflection when unparcelling; createFromParcel hands
            * off to the protected Parcel constructor, which must read fields in the order
            * writeToParcel wrote them.
            */
           public static final  Creator<CollectionModel> CREATOR = new Creator<CollectionModel>() {
                     @Override
                     public CollectionModel createFromParcel(Parcel source) {
                               return new CollectionModel(source);
                     }

                     @Override
                     public CollectionModel[] newArray(int size) {
                               return new CollectionModel[size];
                     }
           };

           @SerializedName("title")
           private String mTitle;
           @SerializedName("stat_read_url")
           private String mStatReadUrl;
           @SerializedName("sons")
           private List<ChannelChoiceModel> mSons;

           public String getTitle() {
                     return mTitle;
           }

           public void setTitle(String title) {
                     mTitle = title;
           }

           public List<ChannelChoiceModel> getSons() {
                     return mSons;
           }

           public void setSons(List<ChannelChoiceModel> sons) {
                     mSons = sons;
           }

           public String getStatReadUrl() {
                     return mStatReadUrl;
           }

           public void setStatReadUrl(String statReadUrl) {
                     mStatReadUrl = statReadUrl;
           }

           @Override
           public Type getGsonType() {
                     // Builds a new anonymous TypeToken on each call so Gson gets the exact
                     // CollectionModel type.
                     return new TypeToken<CollectionModel>() {
                     }.getType();
           }

           public CollectionModel(){}

           @Override
           public int describeContents() {
                     return 0;
           }

           @Override
           public void writeToParcel(Parcel dest, int flags) {
                     // Base-class data has to go first because the Parcel constructor calls
                     // super(in) before reading the three fields below.
                     super.writeToParcel(dest, flags);
                     dest.writeString(this.mTitle);
                     dest.writeString(this.mStatReadUrl);
                     // writeTypedList records a null list as a marker, and createTypedArrayList
                     // turns that back into null, so a missing sons list survives the round trip
                     // as null rather than as an empty list.
                     dest.writeTypedList(this.mSons);
           }

           protected CollectionModel(Parcel in) {
                     super(in);
                     this.mTitle = in.readString();
                     this.mStatReadUrl = in.readString();
                     this.mSons = in.createTypedArrayList(ChannelChoiceModel.CREATOR);
           }

           @Override
           public int getItemType() {
                     // Constant value that a BaseRecyclerViewAdapterHelper multi-type adapter uses
                     // to choose this entry's layout; it must match the type the adapter registers
                     // for it.
                     return 2;
           }
}
