/*
 * Parses a hotspot response into a ChannelUrlModel info, a push key and a list of
 * RecommendItemModel entries. fillWithJSONObject fills the info object created in the constructor
 * and appends one item for each element of the "list" array. In a Parcel, the base writes stat and
 * msg first. After that, info and list travel as Gson JSON strings around push_key, and the Parcel
 * constructor reads them back in the same order. toJson and fromJson convert the whole object with
 * Gson.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ParcelCreator")
public class AppHotspotResult extends AppBaseResult {

    private ChannelUrlModel info;

    /**
     * 消息推送key
     */
    private String push_key;

    private List<RecommendItemModel> list;

    /**
     * info and list start non-null so fillWithJSONObject can fill info in place and add to list
     * without creating either.
     */
    public AppHotspotResult(){
        info = new ChannelUrlModel();
        list = new ArrayList<RecommendItemModel>();
    }
    @Override
    public boolean fillWithJSONObject(JSONObject jsonObject){
        boolean result = super.fillWithJSONObject(jsonObject);
        if(jsonObject == null){
            // The return value is the base call's, passed through unchanged on both paths.
            return result;
        }
        info.fillWithJSONObject(jsonObject.optJSONObject("info"));
        push_key = jsonObject.optString("push_key");

        JSONArray list_jsonArray = jsonObject.optJSONArray("list");
        // A missing or non-array "list" adds nothing; items are appended, so repeated fills
        // accumulate entries.
        for(int i=0;list_jsonArray != null && i< list_jsonArray.length(); i++){
            JSONObject list_sub_jsonObject = list_jsonArray.optJSONObject(i);
            RecommendItemModel recommendItemModel = new RecommendItemModel();
            recommendItemModel.fillWithJSONObject(list_sub_jsonObject);
            list.add(recommendItemModel);
        }
        return result;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Gson turns info and list into strings, so they need no Parcelable support of their own.
        Gson gson = new GsonBuilder().create();
        out.writeString(gson.toJson(info));
        out.writeString(push_key);
        out.writeString(gson.toJson(list));
    }

    AppHotspotResult(Parcel in) {
        // super(in) consumes the base Bundle first, which leaves the Parcel positioned at the info
        // string written after it.
        super(in);
        Gson gson = new GsonBuilder().create();
        info = gson.fromJson(in.readString(), ChannelUrlModel.class);
        push_key = in.readString();
        // The TypeToken keeps the element type, so Gson rebuilds a List of RecommendItemModel
        // rather than generic maps.
        list = gson.fromJson(in.readString(), new TypeToken<List<RecommendItemModel>>() {
        }.getType());
    }
    public static final Parcelable.Creator<AppHotspotResult> CREATOR = new Parcelable.Creator<AppHotspotResult>() {

        @Override
        public AppHotspotResult createFromParcel(Parcel in) {
            return new AppHotspotResult(in);
        }

        @Override
        public AppHotspotResult[] newArray(int size) {
            return new AppHotspotResult[size];
        }
    };

    final public List<RecommendItemModel> getList() {
        return list;
    }
    final public void setList(List<RecommendItemModel> list) {
        this.list = list;
    }
    final public String getPush_key() {
        return push_key;
    }
    final public void setPush_key(String push_key) {
        this.push_key = push_key;
    }
    final public ChannelUrlModel getInfo() {
        return info;
    }
    final public void setInfo(ChannelUrlModel info) {
        this.info = info;
    }

    /**
     * 序列化对象
     *
     * @return String json
     */
    public String toJson() {
        try {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this, new TypeToken<AppHotspotResult>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 反序列化对象
     *
     * @param jsonStr
     * @return AppHotspotResult
     */
    public AppHotspotResult fromJson(String jsonStr) {
        // Builds and returns a new object and leaves this instance unchanged; malformed JSON gives
        // null, while other exceptions reach the caller.
        try {
            Gson gson = new GsonBuilder().create();
            return gson.fromJson(jsonStr, new TypeToken<AppHotspotResult>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }


}
