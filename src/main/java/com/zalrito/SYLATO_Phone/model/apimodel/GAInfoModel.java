/*
 * Holds the settings for an analytics event: a UA string, a category, an action, a label prefix
 * and a send-after-showed flag, all kept as raw strings. fillWithJSONObject reads them by their
 * JSON keys. The fields have no @SerializedName, and because the keys match the field names, Gson
 * reads the same keys.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class GAInfoModel extends BasicProObject {

	private static final long serialVersionUID = 1L;
	String UA;
	String category;
	String label_prefix;
	String action;
	String send_after_showed;

	public GAInfoModel() {

	}

	/**
	 * A missing key sets its field to null, wiping any earlier value; pJsonObject must not be
	 * null.
	 */
	public void fillWithJSONObject(JSONObject pJsonObject) {
		UA = pJsonObject.optString("UA", null);
		category = pJsonObject.optString("category", null);
		action = pJsonObject.optString("action", null);
		label_prefix = pJsonObject.optString("label_prefix", null);
		send_after_showed = pJsonObject.optString("send_after_showed", null);

	}

    public String getUA() {
        return UA;
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

	public String getLabel_prefix() {
		return label_prefix;
	}

	public void setLabel_prefix(String lable_prefix) {
		this.label_prefix = lable_prefix;
	}

	public void setUA(String uA) {
		UA = uA;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSend_after_showed() {
		return send_after_showed;
	}

	public void setSend_after_showed(String send_after_showed) {
		this.send_after_showed = send_after_showed;
	}

    /**
     * This constructor does not call super(parcel), and writeToParcel does not call super, so the
     * parcel holds only these five strings. They are read in the order written: UA, category,
     * action, label_prefix, send_after_showed.
     */
    protected GAInfoModel(Parcel parcel) {
        UA = parcel.readString();
        category = parcel.readString();
        action = parcel.readString();
        label_prefix = parcel.readString();
        send_after_showed = parcel.readString();
    }

    public static Creator<GAInfoModel> CREATOR = new Creator<GAInfoModel>() {
        @Override
        public GAInfoModel[] newArray(int size) {
            return new GAInfoModel[size];
        }

        @Override
        public GAInfoModel createFromParcel(Parcel parcel) {
            return new GAInfoModel(parcel);
        }

    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(UA);
        parcel.writeString(category);
        parcel.writeString(action);
        parcel.writeString(label_prefix);
        parcel.writeString(send_after_showed);
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<GAInfoModel>(){
        }.getType();
    }
}
