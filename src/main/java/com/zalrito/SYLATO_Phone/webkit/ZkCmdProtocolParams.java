package com.zalrito.SYLATO_Phone.webkit;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

/**
 * The cmd_arg JSON of a page command (WebCommandHandler): what to do, the page's own parameters
 * and the JS functions to answer through.
 */
public class ZkCmdProtocolParams extends BasicProObject {
    @SerializedName("type")
    private String type;
    @SerializedName("client_params")
    private ZkCmdClientParam clientParams;
    @SerializedName("js_callback")
    private String jsCallbackName;
    @SerializedName("share_js_callback")
    private String shareJsCallback;

    @Override
    public Type getGsonType() {
        return new TypeToken<ZkCmdProtocolParams>() {
        }.getType();
    }

    public String getType() {
        return type;
    }

    public ZkCmdClientParam getClientParams() {
        return clientParams;
    }

    public String getJsCallbackName() {
        return jsCallbackName;
    }

    public String getShareJsCallback() {
        return shareJsCallback;
    }
}
