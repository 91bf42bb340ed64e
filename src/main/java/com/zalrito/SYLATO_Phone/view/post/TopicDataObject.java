/*
 * Holds one row of a topic list: the TopicModel plus its view type, section title, placeholder
 * title, message bubble and promotion data, and moves it through Android Parcels and Gson.
 * writeToParcel and the Parcel constructor must keep the same field order, because CREATOR
 * rebuilds each object by reading the fields back in sequence. equals and hashCode both use
 * exactly emptyTitle, sectionTitle, topicModel and viewType, so rows that differ only in message,
 * promotion or section flag compare equal.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleInfoModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppPromoteResult;

import java.lang.reflect.Type;

public class TopicDataObject extends BasicProObject {
    private TopicModel topicModel;
    private int viewType;
    private String sectionTitle;

    private AppPromoteResult promoteResult;

    public final AppPromoteResult getPromoteResult() {
        return this.promoteResult;
    }

    public final void setPromoteResult(AppPromoteResult promoteResult) {
        this.promoteResult = promoteResult;
    }

    public final TopicModel getTopicModel() {
        return this.topicModel;
    }

    public final void setTopicModel(TopicModel topicModel) {
        this.topicModel = topicModel;
    }

    public final int getViewType() {
        return this.viewType;
    }

    public final void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public final String getSectionTitle() {
        return this.sectionTitle;
    }

    public final void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields are written first, matching super(in) in the Parcel constructor;
        // writeValue tags each object with its type, so a null model is read back as null.
        super.writeToParcel(dest, flags);
        dest.writeValue(this.topicModel);
        dest.writeInt(this.viewType);
        dest.writeString(this.sectionTitle);
        dest.writeString(this.emptyTitle);
        dest.writeValue(this.messageModel);
        // sectionFlag is not written, so an object read back from a Parcel has the default -1.
        dest.writeValue(this.promoteResult);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Type getGsonType() {
        Type type = (new TypeToken<TopicDataObject>() {
        }).getType();
        return type;
    }

    private static final long serialVersionUID = -7150377093857786171L;
    private String emptyTitle;
    private MessageBubbleInfoModel messageModel;
    /**
     * Stays -1 until setSectionFlag is called, and takes no part in equals or hashCode.
     */
    private int sectionFlag = -1;


    public TopicDataObject() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them; each readValue passes the class loader
     * of the expected type so the stored class can be resolved.
     */
    protected TopicDataObject(Parcel in) {
        super(in);
        this.topicModel = (TopicModel) in.readValue(TopicModel.class.getClassLoader());
        this.viewType = in.readInt();
        this.sectionTitle = in.readString();
        this.emptyTitle = in.readString();
        this.messageModel = (MessageBubbleInfoModel) in.readValue(MessageBubbleInfoModel.class.getClassLoader());
        this.promoteResult = (AppPromoteResult) in.readValue(AppPromoteResult.class.getClassLoader());
    }

    /**
     * Folds emptyTitle, sectionTitle, topicModel and viewType with multiplier 31, counting null as
     * 0. Example: all three null and viewType 2 gives 1*31=31, 31*31=961, 961*31=29791, then
     * 29791*31+2=923523.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        int fieldHash;
        if(this.emptyTitle == null) {
            fieldHash = 0;
        } else {
            fieldHash = this.emptyTitle.hashCode();
        }
        result = result * prime + fieldHash;

        if(this.sectionTitle == null) {
            fieldHash = 0;
        } else {
            fieldHash = this.sectionTitle.hashCode();
        }
        result = result * prime + fieldHash;

        if(this.topicModel != null) {
            fieldHash = this.topicModel.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * prime + fieldHash;

        return result * prime + this.viewType;
    }


    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(obj == null) {
            return false;
        } else if(!(obj instanceof TopicDataObject)) {
            return false;
        } else {
            TopicDataObject other = (TopicDataObject)obj;
            if(this.emptyTitle == null) {
                if(other.emptyTitle != null) {
                    return false;
                }
            } else if(!this.emptyTitle.equals(other.emptyTitle)) {
                return false;
            }

            if(this.sectionTitle == null) {
                if(other.sectionTitle != null) {
                    return false;
                }
            } else if(!this.sectionTitle.equals(other.sectionTitle)) {
                return false;
            }

            if(this.topicModel == null) {
                if(other.topicModel != null) {
                    return false;
                }
            } else if(!this.topicModel.equals(other.topicModel)) {
                return false;
            }

            if(this.viewType != other.viewType) {
                return false;
            } else {
                return true;
            }
        }
    }


    public final String getEmptyTitle() {
        return this.emptyTitle;
    }


    public final void setEmptyTitle(String emptyTitle) {
        this.emptyTitle = emptyTitle;
    }


    public final MessageBubbleInfoModel getMessageModel() {
        return this.messageModel;
    }


    public final void setMessageModel(MessageBubbleInfoModel messageModel) {
        this.messageModel = messageModel;
    }


    public final int getSectionFlag() {
        return this.sectionFlag;
    }

    public final void setSectionFlag(int sectionFlag) {
        this.sectionFlag = sectionFlag;
    }

    /**
     * The raw Creator forwards to typed helpers that build each object through the protected
     * Parcel constructor and make TopicDataObject arrays, so the arrays have the right element
     * type.
     */
    public static final Parcelable.Creator<TopicDataObject> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return this.readTopicData(source);
        }

        @Override
        public Object[] newArray(int size) {
            return this.newTopicArray(size);
        }

        public TopicDataObject readTopicData(Parcel source) {
            return new TopicDataObject(source);
        }

        public TopicDataObject[] newTopicArray(int size) {
            return new TopicDataObject[size];
        }
    };
}
