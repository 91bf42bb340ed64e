/*
 * Records where an unread community marker should appear, as a pos string read from JSON by Gson
 * or fillWithJSONObject. Two checks compare that string against the values grid and title.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 社区未读消息记录；pos 为 grid（盒子格子角标）或 title（标题栏）
 */
public class SnsUnreadModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("pos")
    private String pos;

    public SnsUnreadModel() {
        super();
    }

    private SnsUnreadModel(Parcel in) {
        super(in);
        pos = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<SnsUnreadModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pos);
    }

    public static final Parcelable.Creator<SnsUnreadModel> CREATOR = new Parcelable.Creator<SnsUnreadModel>() {
        public SnsUnreadModel createFromParcel(Parcel in) {
            return new SnsUnreadModel(in);
        }

        public SnsUnreadModel[] newArray(int size) {
            return new SnsUnreadModel[size];
        }
    };

    public void fillWithJSONObject(JSONObject json) {
        if (json == null) {
            return;
        }
        // A missing pos still becomes a non-null string, and it matches neither check.
        pos = json.optString("pos");
    }

    public boolean isSnsGridPos() {
        // The literal comes first, so a null pos gives false. The match is case-sensitive, so
        // "Grid" is false too.
        return "grid".equals(pos);
    }

    public boolean isSnsTitlePos() {
        // Follows the same rule as the grid check. Both checks can be false, but they are never
        // both true.
        return "title".equals(pos);
    }
}
