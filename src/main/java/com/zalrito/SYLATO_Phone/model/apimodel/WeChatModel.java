/*
 * Holds a title, description, message, target type, web link and picture link, plus three nested
 * models for return data, a send callback and a JavaScript callback. It is filled from an org.json
 * object by fillWithJSONObject, which builds each nested model only when its key holds an object.
 * It is carried between components as a Parcelable. getType turns the stored target string into a
 * number rather than returning it.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

@Deprecated
public class WeChatModel extends BasicProObject {

    /**
     * Fixed id for Java serialization of this class.
     */
    private static final long serialVersionUID = 1279954861293017036L;
    private PushDataModel return_info;
    private RecommendItemModel send_callback_info;
    private JsCallBackModel js_callback;
    private String title;
    private String description;
    private String message;
    private String type;
    private String web_url;
    private String picUrl;

    public void fillWithJSONObject(JSONObject jsonobject) {
        if (jsonobject == null) {
            return;
        }
        // Each nested model is replaced only when its key maps to a JSON object; a missing or
        // non-object value leaves the earlier nested model in place.
        JSONObject returnInfo = jsonobject.optJSONObject("return_info");
        if(returnInfo != null){
            return_info = new PushDataModel();
            // The empty instance is passed to convertFromJson together with the nested object's
            // JSON text, and the field then holds whatever that call returns.
            return_info = convertFromJson(return_info, returnInfo.toString());
        }
        JSONObject sendCallbackInfo = jsonobject.optJSONObject("send_callback_info");
        if(sendCallbackInfo != null){
            send_callback_info = new RecommendItemModel();
            send_callback_info.fillWithJSONObject(sendCallbackInfo);
        }
        JSONObject jsCallback = jsonobject.optJSONObject("js_callback");
        if(jsCallback != null){
            js_callback = new JsCallBackModel();
            js_callback.fillWithJSONObject(jsCallback);
        }
        // A missing string key gives an empty string, not null, so these six fields are not null
        // after a fill of a non-null object.
        title = jsonobject.optString("title", "");
        description = jsonobject.optString("description", "");
        message = jsonobject.optString("message", "");
        web_url = jsonobject.optString("web_url", "");
        type = jsonobject.optString("type", "");
        // The JSON key here is pic_url while the field is picUrl; the other keys match their field
        // names.
        picUrl = jsonobject.optString("pic_url", "");
    }

    /**
     * @return the return_info
     */
    public PushDataModel getReturn_info() {
        return return_info;
    }

    /**
     * @param returnInfo the return_info to set
     */
    public void setReturn_info(PushDataModel returnInfo) {
        return_info = returnInfo;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    public RecommendItemModel getSend_callback_info() {
        return send_callback_info;
    }

    public JsCallBackModel getJsCallback(){
        return js_callback;
    }

    public void setSend_callback_info(RecommendItemModel sendCallbackInfo) {
        send_callback_info = sendCallbackInfo;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return the type
     */
    public final int getType() {
        // Maps the target string to 1 for "session", 2 for "timeline" and 3 for "both". Any other
        // value, including null or a different case such as "Timeline", falls back to 1.
        int returnType = 1;
        if ("session".equals(this.type)) {
            returnType = 1;
        } else if ("timeline".equals(this.type)) {
            returnType = 2;
        } else if ("both".equals(this.type)) {
            returnType = 3;
        }
        return returnType;
    }

    /**
     * @return the web_url
     */
    public final String getWeb_url() {
        return web_url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<WeChatModel>() {
        }.getType();
    }



    public static final Parcelable.Creator<WeChatModel> CREATOR = new Parcelable.Creator<WeChatModel>() {
        @Override
        public WeChatModel createFromParcel(Parcel source) {
            return new WeChatModel(source);
        }

        @Override
        public WeChatModel[] newArray(int size) {
            return new WeChatModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The three nested models go first as Parcelables, with null ones written as null markers,
        // followed by the six strings. The Parcel constructor reads the same sequence.
        dest.writeParcelable(this.return_info, flags);
        dest.writeParcelable(this.send_callback_info, flags);
        dest.writeParcelable(this.js_callback, flags);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.message);
        dest.writeString(this.type);
        dest.writeString(this.web_url);
        dest.writeString(this.picUrl);
    }

    public WeChatModel() {
    }

    protected WeChatModel(Parcel in) {
        super(in);
        // Each nested model uses its own class's loader so its class can be resolved during
        // unparcelling.
        this.return_info = in.readParcelable(PushDataModel.class.getClassLoader());
        this.send_callback_info = in.readParcelable(RecommendItemModel.class.getClassLoader());
        this.js_callback = in.readParcelable(JsCallBackModel.class.getClassLoader());
        this.title = in.readString();
        this.description = in.readString();
        this.message = in.readString();
        this.type = in.readString();
        this.web_url = in.readString();
        this.picUrl = in.readString();
    }


}
