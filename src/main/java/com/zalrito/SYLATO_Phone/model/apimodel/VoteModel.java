/*
 * Holds a vote: its key, title, description, the selected option id, the list of options, the
 * address to post a vote to, and a total. Gson fills it by field names, using serialized names
 * only for the selection id and the vote address. It is parcelled as the parent's data followed by
 * the seven fields. The option list is written as a typed list whose elements
 * VoteOptionModel.CREATOR rebuilds.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class VoteModel extends BasicProObject {
    private String pk;
    private String title;
    private String description;
    @SerializedName("selection_id")
    private String selectionId;
    private List<VoteOptionModel> options;
    @SerializedName("action_vote_url")
    private String actionVoteUrl;
    /**
     * Kept as a string; nothing here parses it as a number.
     */
    private String total;

    @Override
    public Type getGsonType() {
        return new TypeToken<VoteModel>() {
        }.getType();
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSelectionId() {
        return selectionId;
    }

    public void setSelectionId(String selectionId) {
        this.selectionId = selectionId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller change this model.
     */
    public List<VoteOptionModel> getOptions() {
        return options;
    }

    /**
     * Stores the given reference as is; a null list is allowed and stays null through parcelling.
     */
    public void setOptions(List<VoteOptionModel> options) {
        this.options = options;
    }

    public String getActionVoteUrl() {
        return actionVoteUrl;
    }

    public void setActionVoteUrl(String actionVoteUrl) {
        this.actionVoteUrl = actionVoteUrl;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public VoteModel() {
    }


    public static final Creator<VoteModel> CREATOR = new Creator<VoteModel>() {
        @Override
        public VoteModel createFromParcel(Parcel source) {
            return new VoteModel(source);
        }

        @Override
        public VoteModel[] newArray(int size) {
            return new VoteModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.pk);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.selectionId);
        // writeTypedList expects VoteOptionModel elements to match the CREATOR used when reading.
        // Its place between selectionId and actionVoteUrl must match the constructor's read order.
        dest.writeTypedList(this.options);
        dest.writeString(this.actionVoteUrl);
        dest.writeString(this.total);
    }

    protected VoteModel(Parcel in) {
        super(in);
        this.pk = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.selectionId = in.readString();
        this.options = in.createTypedArrayList(VoteOptionModel.CREATOR);
        this.actionVoteUrl = in.readString();
        this.total = in.readString();
    }
}
