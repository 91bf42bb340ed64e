/*
 * Extends the base JSON result with a message-info block, parsed from the "message_info" object
 * after the base fields.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;

import com.zalrito.SYLATO_Phone.model.apimodel.MessageInfo;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppBaseResult;

import org.json.JSONObject;

public class BaseMessageResult extends AppBaseResult{
    private MessageInfo mMessageInfo;

    public BaseMessageResult() {
        this.mMessageInfo = new MessageInfo();
    }

    public BaseMessageResult(Parcel in) {
        // Created before readFromParcel, so the message model exists while and after parcel data
        // is read.
        this.mMessageInfo = new MessageInfo();
        readFromParcel(in);
    }

    @Override
    public boolean fillWithJSONObject(JSONObject jsonObject) {
        super.fillWithJSONObject(jsonObject);
        JSONObject messageJSonObj = jsonObject.optJSONObject("message_info");
        // When "message_info" is absent, optJSONObject yields null and that null is handed to the
        // model. Always returns false.
        mMessageInfo.fillWithJSONObject(messageJSonObj);
        return false;
    }

    public MessageInfo getmMessageInfo() {
        return mMessageInfo;
    }

    public void setmMessageInfo(MessageInfo mMessageInfo) {
        this.mMessageInfo = mMessageInfo;
    }
}
