/*
 * Holds three display settings for a cover ad: a toolbar position, a toolbar style and a boolean
 * flag. fillWithJSONObject copies them out of parsed JSON. writeToParcel and the Parcel
 * constructor carry them after the base class data, in one fixed order that both sides must keep.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class CoverAdShowModel extends BasicProObject {

    private static final long serialVersionUID = 1L;
    /**
     * 末栏初始位置
     */
    private String toolbar_position;
    private String toolbar_style;
    /**
     * 是否禁止惊喜红包
     */
    private boolean disable_bounes;

    /**
     * A null object returns at once and leaves every field as it was. Otherwise all three fields
     * are overwritten, so values from an earlier fill or setter do not survive.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // A missing toolbar key gives StoragePaths.UNUSED_DIR, so after a fill a missing key never
        // leaves either toolbar field null.
        toolbar_position = jsonObject.optString("toolbar_position", StoragePaths.UNUSED_DIR);
        toolbar_style = jsonObject.optString("toolbar_style", StoragePaths.UNUSED_DIR);
        // A missing key, or a value that cannot be read as a boolean, leaves the flag false.
        disable_bounes = jsonObject.optBoolean("disable_bounes",false);
    }

    public boolean isDisable_bounes() {
        return disable_bounes;
    }

    public void setDisable_bounes(boolean disable_bounes) {
        this.disable_bounes = disable_bounes;
    }

    public String getToolbar_position() {
        return toolbar_position;
    }

    public void setToolbar_position(String toolbar_position) {
        this.toolbar_position = toolbar_position;
    }

    public String getToolbar_style() {
        return toolbar_style;
    }

    public void setToolbar_style(String toolbar_style) {
        this.toolbar_style = toolbar_style;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<CoverAdShowModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // These follow the base data in the order the Parcel constructor reads them. The boolean
        // is written as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeString(this.toolbar_position);
        dest.writeString(this.toolbar_style);
        dest.writeByte(this.disable_bounes ? (byte) 1 : (byte) 0);
    }

    public CoverAdShowModel() {
    }

    protected CoverAdShowModel(Parcel in) {
        super(in);
        this.toolbar_position = in.readString();
        this.toolbar_style = in.readString();
        this.disable_bounes = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CoverAdShowModel> CREATOR = new Parcelable.Creator<CoverAdShowModel>() {
        @Override
        public CoverAdShowModel createFromParcel(Parcel source) {
            return new CoverAdShowModel(source);
        }

        @Override
        public CoverAdShowModel[] newArray(int size) {
            return new CoverAdShowModel[size];
        }
    };
}
