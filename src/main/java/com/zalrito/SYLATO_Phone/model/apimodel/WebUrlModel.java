/*
 * Describes how to open a web page or video: the address, flags read as booleans, a layout style,
 * optional display arguments and a list of playback checkpoints. Values arrive either from Gson
 * through the annotated keys or from fillWithJSONObject, which reads the same keys from an
 * org.json object. The nested arguments and checkpoints travel in the same Parcel after the five
 * strings, in an order shared by the private constructor and writeToParcel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网页（或视频）打开信息：地址、是否带用户信息、网页打开参数、布局样式和播放统计
 */
public class WebUrlModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    /** web、web3 等 */
    @SerializedName("type")
    private String type;

    @SerializedName("url")
    private String url;

    @SerializedName("need_user_info")
    private String needUserInfo;

    /** "_blank" 时用外部浏览器打开 */
    @SerializedName("target")
    private String target;

    @SerializedName("layout_style")
    private String layoutStyle;

    @SerializedName("web_show_arg")
    private WebShowInfoModelModel web_show_arg;

    @SerializedName("stat_info")
    private ArrayList<VideoStatModel> statInfos;

    public WebUrlModel() {
        super();
    }

    private WebUrlModel(Parcel in) {
        super(in);
        type = in.readString();
        url = in.readString();
        needUserInfo = in.readString();
        target = in.readString();
        layoutStyle = in.readString();
        // The class loader of WebShowInfoModelModel lets the Parcel rebuild that nested object; a
        // null written by writeParcelable reads back as null.
        web_show_arg = in.readParcelable(WebShowInfoModelModel.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given a null list, so a null
        // statInfos stays null across a round trip and does not become empty.
        statInfos = in.createTypedArrayList(VideoStatModel.CREATOR);
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<WebUrlModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(needUserInfo);
        dest.writeString(target);
        dest.writeString(layoutStyle);
        dest.writeParcelable(web_show_arg, flags);
        dest.writeTypedList(statInfos);
    }

    public static final Parcelable.Creator<WebUrlModel> CREATOR = new Parcelable.Creator<WebUrlModel>() {
        public WebUrlModel createFromParcel(Parcel in) {
            return new WebUrlModel(in);
        }

        public WebUrlModel[] newArray(int size) {
            return new WebUrlModel[size];
        }
    };

    /**
     * 一个缺失的对象不改变任何字段；type 只在 JSON 中有时覆盖（web3 先设置类型再填充）
     */
    public void fillWithJSONObject(JSONObject json) {
        if (json == null) {
            return;
        }
        type = json.optString("type", type);
        // Unlike type, these strings have no fallback, so a missing key clears them to empty
        // strings.
        url = json.optString("url");
        needUserInfo = json.optString("need_user_info");
        target = json.optString("target");
        layoutStyle = json.optString("layout_style");
        JSONObject showArg = json.optJSONObject("web_show_arg");
        // Display arguments and checkpoints are replaced only when their key holds an object or an
        // array; otherwise the earlier values stay.
        if (showArg != null) {
            web_show_arg = new WebShowInfoModelModel();
            web_show_arg.fillWithJSONObject(showArg);
        }
        JSONArray statArray = json.optJSONArray("stat_info");
        if (statArray != null) {
            statInfos = new ArrayList<VideoStatModel>();
            for (int i = 0; i < statArray.length(); i++) {
                JSONObject statObject = statArray.optJSONObject(i);
                // Entries that are not objects are skipped, so statInfos can be shorter than the
                // array. Each kept entry is turned back into text and parsed into a fresh
                // VideoStatModel.
                if (statObject != null) {
                    statInfos.add(convertFromJson(new VideoStatModel(), statObject.toString()));
                }
            }
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True only for exactly "Y"; null, empty or lowercase "y" give false.
     */
    public boolean isNeedUserInfo() {
        return "Y".equals(needUserInfo);
    }

    public boolean isBlank() {
        return "_blank".equals(target);
    }

    public String getLayoutStyle() {
        return layoutStyle;
    }

    public WebShowInfoModelModel getWeb_show_arg() {
        return web_show_arg;
    }

    public ArrayList<VideoStatModel> getStatInfos() {
        return statInfos;
    }
}
