/*
 * Carries an action from a hybrid WebView for binding a phone number: the action name, a guide
 * template and a JavaScript callback. It can be filled by Gson using the serialized names, or by
 * fillWithJSONObject, which reads the same three keys from an org.json object. The two nested
 * models fill themselves from their own sub-objects. The whole model travels as a Parcelable with
 * the parent's data first.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * @功能描述 Hybrid WebView 绑定手机的action模型
 */
public class WebBindingPhoneNumberModel extends BasicProObject {

    @SerializedName("action")
    private String mAction;

    @SerializedName("template")
    private BindingPhoneGuideNoteResult mGuideNoteResult;

    /**
     * Gson maps the key js_callback here, the same key fillWithJSONObject reads.
     */
    @SerializedName("js_callback")
    private JsCallBackModel mJsCallBackModel;


    public String getAction() {
        return mAction;
    }

    public void setAction(String mAction) {
        this.mAction = mAction;
    }

    public BindingPhoneGuideNoteResult getGuideNoteResult() {
        return mGuideNoteResult;
    }

    public void setGuideNoteResult(BindingPhoneGuideNoteResult mGuideNoteResult) {
        this.mGuideNoteResult = mGuideNoteResult;
    }

    public JsCallBackModel getJsCallBackModel() {
        return mJsCallBackModel;
    }

    public void setJsCallBackModel(JsCallBackModel mJsCallBackModel) {
        this.mJsCallBackModel = mJsCallBackModel;
    }

    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject == null){
            return;
        }

        // With no fallback given, a missing action key yields an empty string rather than null.
        mAction = jsonObject.optString("action");
        // The template and js_callback models are rebuilt only when their keys hold objects;
        // otherwise earlier values stay as they were.
        JSONObject mGuideNoteResultObject = jsonObject.optJSONObject("template");
        if (mGuideNoteResultObject != null){
            mGuideNoteResult = new BindingPhoneGuideNoteResult();
            mGuideNoteResult.fillWithJSONObject(mGuideNoteResultObject);
        }
        JSONObject jsCallBackObject = jsonObject.optJSONObject("js_callback");
        if (jsCallBackObject != null){
            mJsCallBackModel = new JsCallBackModel();
            mJsCallBackModel.fillWithJSONObject(jsCallBackObject);
        }
    }


    public WebBindingPhoneNumberModel() {
    }

    /**
     * Reads the parent's data, then the action and the two nested models, in the order
     * writeToParcel writes them.
     */
    public WebBindingPhoneNumberModel(Parcel in) {
        super(in);
        this.mAction = in.readString();
        // Nested models are read with their own class loaders; a null written by writeToParcel
        // comes back as null.
        this.mGuideNoteResult = in.readParcelable(BindingPhoneGuideNoteResult.class.getClassLoader());
        this.mJsCallBackModel = in.readParcelable(JsCallBackModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mAction);
        dest.writeParcelable(this.mGuideNoteResult, flags);
        dest.writeParcelable(this.mJsCallBackModel, flags);
    }

    public  static final Parcelable.Creator<WebBindingPhoneNumberModel> CREATOR = new Parcelable.Creator<WebBindingPhoneNumberModel>() {
        @Override
        public WebBindingPhoneNumberModel createFromParcel(Parcel source) {
            return new WebBindingPhoneNumberModel(source);
        }

        @Override
        public WebBindingPhoneNumberModel[] newArray(int size) {
            return new WebBindingPhoneNumberModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<WebBindingPhoneNumberModel>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
