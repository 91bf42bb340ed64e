/*
 * Groups two HasNewModel children, has_new_block and has_new_app, and fills them from the matching
 * nested JSON objects. The constructor creates both children so fillWithJSONObject can delegate to
 * them directly. writeToParcel and the Parcel constructor carry them as nested parcelables after
 * the base class's data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class NoticeInfoModel extends BasicProObject {
    private HasNewModel has_new_block;
    private HasNewModel has_new_app;

    public void fillWithJSONObject(JSONObject jsonObject) {
        // A null object leaves both children as they were. For a present object, each child
        // receives its nested object, which optJSONObject returns as null when the key is missing.
        if(jsonObject != null)
        {
            this.has_new_block.fillWithJSONObject(jsonObject.optJSONObject("has_new_block"));
            this.has_new_app.fillWithJSONObject(jsonObject.optJSONObject("has_new_app"));
        }
    }
    public NoticeInfoModel() {
        this.has_new_block = new HasNewModel();
        this.has_new_app = new HasNewModel();
    }

    public final HasNewModel getHas_new_block() {
        return has_new_block;
    }

    public final void setHas_new_block(HasNewModel hasNewBlock) {
        has_new_block = hasNewBlock;
    }

    public final HasNewModel getHas_new_app() {
        return has_new_app;
    }

    public final void setHas_new_app(HasNewModel hasNewApp) {
        has_new_app = hasNewApp;
    }
    @Override
    public Type getGsonType() {
        return new TypeToken<NoticeInfoModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Order matters: has_new_block is written and read before has_new_app.
        dest.writeParcelable(this.has_new_block, flags);
        dest.writeParcelable(this.has_new_app, flags);
    }
    protected NoticeInfoModel(Parcel in) {
        super(in);
        // HasNewModel's class loader lets readParcelable find that class's CREATOR.
        this.has_new_block = in.readParcelable(HasNewModel.class.getClassLoader());
        this.has_new_app = in.readParcelable(HasNewModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NoticeInfoModel> CREATOR = new Parcelable.Creator<NoticeInfoModel>() {
        @Override
        public NoticeInfoModel createFromParcel(Parcel source) {
            return new NoticeInfoModel(source);
        }

        @Override
        public NoticeInfoModel[] newArray(int size) {
            return new NoticeInfoModel[size];
        }
    };

}
