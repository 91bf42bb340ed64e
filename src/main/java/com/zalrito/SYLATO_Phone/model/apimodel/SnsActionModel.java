/*
 * Holds the social actions attached to an item: a description, a message and a list of action type
 * strings. fillWithJSONObject parses the list by hand, and getFirstType and the is*Type checks
 * query it. getFirstType maps only the first listed action to a numeric code, while the is*Type
 * checks look for an action anywhere in the list. Parceling goes through a single Bundle rather
 * than field-by-field writes, and neither direction includes base-class data. The list can be null
 * after setTypes(null) or after reading a Parcel, so every query checks for null.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsActionModel extends BasicProObject {

    private String description;
    private String msg;
    private ArrayList<String> types;//动作列表，可包含like、share、comment、reply_comment、join、invite、follow、publish

    @Override
    public Type getGsonType() {
        return new TypeToken<SnsActionModel>() {
        }.getType();
    }

    /**
     * Starts with an empty, non-null action list so fillWithJSONObject can append to it directly.
     */
    public SnsActionModel() {
        super();
        types = new ArrayList<String>();
    }

    /**
     * A null argument returns early and leaves all fields as they were.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        // optString without a fallback stores an empty string, not null, when the key is absent.
        this.description = jsonObject.optString("description");
        this.msg = jsonObject.optString("msg");

        JSONArray jsonArray = jsonObject.optJSONArray("types");

        // Entries are appended to the existing list rather than replacing it, so calling this
        // twice on one instance lists each action twice. Empty entries are skipped, and non-string
        // entries are stored in their string form.
        for (int index = 0; jsonArray != null && (index < jsonArray.length()); index++) {
            String type = jsonArray.optString(index);
            if ((type != null) && (!"".equals(type))) {
                this.types.add(type);
            }

        }

    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * 第一个动作的类型
     */
    public static final int SNS_ACTION_NO = -1;
    public static final int SNS_ACTION_LIKE = 1;
    public static final int SNS_ACTION_SHARE = 2;
    public static final int SNS_ACTION_COMMENT = 3;

    /**
     * Looks only at the first entry: ["share", "like"] gives SNS_ACTION_SHARE (2), while ["join",
     * "like"] gives SNS_ACTION_NO (-1) even though like is present.
     */
    public int getFirstType() {
        if (this.types != null && !this.types.isEmpty()) {
            if ("like".equals(this.types.get(0))) {
                return SNS_ACTION_LIKE;
            } else if ("comment".equals(this.types.get(0))) {
                return SNS_ACTION_COMMENT;
            } else if ("share".equals(this.types.get(0))) {
                return SNS_ACTION_SHARE;
            }
        }
        return SNS_ACTION_NO;
    }

    /**
     * 添加评论类型
     */
    public boolean addCommentType() {
        boolean result = false;
        // Recreates a null list first, so the method also works after setTypes(null) or after a
        // Parcel that held no Bundle.
        if (this.types == null) {
            this.types = new ArrayList<String>();
        }

        // Returns true only when "comment" was actually added. An existing "comment" leaves the
        // list unchanged and returns false.
        if (!types.contains("comment")) {
            result = this.types.add("comment");
        }

        return result;
    }

    /**
     * Each is*Type check from here on returns true when its action appears anywhere in the list,
     * and false for a null or empty list.
     */
    public boolean isLikeType() {
        if (this.types != null && !this.types.isEmpty()) {
            return this.types.contains("like");
        } else {
            return false;
        }
    }

    public boolean isShareType() {
        if (this.types != null && !this.types.isEmpty()) {
            return this.types.contains("share");
        } else {
            return false;
        }
    }

    public boolean isCommentType() {
        if (this.types != null && !this.types.isEmpty()) {
            return this.types.contains("comment");
        } else {
            return false;
        }
    }

    public boolean isReplyCommentType() {
        if (this.types != null && !this.types.isEmpty()) {
            return this.types.contains("reply_comment");
        } else {
            return false;
        }
    }

    public boolean isJoinType() {
        if (this.types != null && !this.types.isEmpty()) {
            return this.types.contains("join");
        } else {
            return false;
        }
    }

    public boolean isInviteType() {
        if (this.types != null && !this.types.isEmpty()) {
            return this.types.contains("invite");
        } else {
            return false;
        }
    }

    public boolean isFollowType() {
        if (this.types != null && !this.types.isEmpty()) {
            return this.types.contains("follow");
        } else {
            return false;
        }
    }

    public boolean isPublishType() {
        if (this.types != null && !this.types.isEmpty()) {
            return this.types.contains("publish");
        } else {
            return false;
        }
    }


    public ArrayList<String> getTypes() {
        return types;
    }

    public void setTypes(ArrayList<String> types) {
        this.types = types;
    }

    /**
     * Calls the no-argument base constructor rather than reading base data, matching
     * writeToParcel, which writes none. The action list is not preset here, so it stays null if
     * the Parcel holds no Bundle.
     */
    public SnsActionModel(Parcel source) {
        super();

        this.readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All three fields travel in one Bundle keyed by name, so readFromParcel finds them by key
        // rather than by position.
        Bundle bundle = new Bundle();

        bundle.putString("description", this.description);
        bundle.putString("msg", this.msg);
        bundle.putStringArrayList("types", this.types);

        dest.writeBundle(bundle);
    }

    /**
     * Reads the one Bundle written by writeToParcel; if it is null, the fields keep their current
     * values. A Bundle without a "types" entry sets the list to null.
     */
    public void readFromParcel(Parcel source) {
        Bundle bundle = source.readBundle();

        if (bundle != null) {
            // The loader is set before any get, because the Bundle unpacks its contents on first
            // access.
            bundle.setClassLoader(this.getClass().getClassLoader());

            this.description = bundle.getString("description");
            this.msg = bundle.getString("msg");
            this.types = bundle.getStringArrayList("types");
        }

    }

    /**
     * Lets Android rebuild instances, and arrays of them, from a Parcel through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<SnsActionModel> CREATOR = new Parcelable.Creator<SnsActionModel>() {
        public SnsActionModel createFromParcel(Parcel in) {
            return new SnsActionModel(in);
        }

        public SnsActionModel[] newArray(int size) {
            return new SnsActionModel[size];
        }
    };

}
