/*
 * Parses a promotion response on top of BaseMessageResult. It reads a ChannelUrlModel info, a list
 * of RecommendItemModel promotions, an ad key and an article filter list. fillWithJSONObject reads
 * these keys after the superclass fill, and writeToParcel appends them after the superclass data.
 * readFromParcel reads them back in the same order, with info and promotions carried as Gson JSON
 * strings. toJson and fromJson convert the whole object with Gson.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.BaseMessageResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppPromoteResult extends BaseMessageResult {
    public AppPromoteResult(){
        // Only article_filter is created here; info and promotions stay null until a fill, a
        // Parcel read or a setter supplies them.
        article_filter = new ArrayList<String>();
    }

    /**
     * An object built from a Parcel gets article_filter from readFromParcel.
     */
    public AppPromoteResult(Parcel in) {
        super(in);
    }

    @Override
    public void readFromParcel(Parcel in) {
        // The superclass data comes first in the Parcel, so it must be read before the fields
        // below.
        super.readFromParcel(in);
        Gson gson = new GsonBuilder().create();
        info = gson.fromJson(in.readString(), ChannelUrlModel.class);
        promotions = gson.fromJson(in.readString(),
                new TypeToken<List<RecommendItemModel>>() {}.getType());
        ad_key = in.readString();
        // A new list is created first because readStringList adds into the list it is given.
        article_filter = new ArrayList<String>();
        in.readStringList(article_filter);
    }

    @Override
    public boolean fillWithJSONObject(JSONObject jsonObject){
        boolean result = super.fillWithJSONObject(jsonObject);
        // The return value is the superclass result, passed through unchanged.
        if(jsonObject == null){
            return result;
        }
        ad_key = jsonObject.optString("ad_key");

        JSONArray list_jsonArray = jsonObject.optJSONArray("list");
        // promotions is replaced on every fill, so earlier items are discarded; a missing "list"
        // leaves it empty rather than null.
        promotions = new ArrayList<RecommendItemModel>();
        for(int i=0;list_jsonArray != null && i< list_jsonArray.length(); i++){
            JSONObject list_sub_jsonObject = list_jsonArray.optJSONObject(i);
            RecommendItemModel recommendItemModel = new RecommendItemModel();
            recommendItemModel.fillWithJSONObject(list_sub_jsonObject);
            promotions.add(recommendItemModel);
        }

        // Without an "info" key the current info is kept, so a fill never clears it.
        if(jsonObject.has("info")){
            info = new ChannelUrlModel();
            info.fillWithJSONObject(jsonObject.optJSONObject("info"));
        }

        // Filter strings are appended to the existing list, so a second fill keeps the entries
        // from the first.
        if(jsonObject.has("article_filter")){
            JSONArray article_filterJsonArray = jsonObject.optJSONArray("article_filter");
            if(article_filterJsonArray != null){
                for(int i=0;i<article_filterJsonArray.length();i++){
                    article_filter.add(article_filterJsonArray.optString(i));
                }
            }
        }


        return result;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        Gson gson = new GsonBuilder().create();
        out.writeString(gson.toJson(info, ChannelUrlModel.class));
        // The explicit types here match the ones readFromParcel hands to Gson.
        out.writeString(gson.toJson(promotions,
                new TypeToken<List<RecommendItemModel>>() {}.getType()));
        out.writeString(ad_key);
        out.writeStringList(article_filter);
    }

    /**
     * 广告位模型
     * */
    private ChannelUrlModel info;
    /*
     * 广告内容列表，引用RecommendItemModel模型
     * */
    private List<RecommendItemModel> promotions;

    private String ad_key;

    private List<String> article_filter;

    public List<String> getAd_article_filter() {
        return article_filter;
    }

    public void setAd_article_filter(List<String> article_filter) {
        this.article_filter = article_filter;
    }

    public final ChannelUrlModel getInfo() {
        return info;
    }
    public final void setInfo(ChannelUrlModel info) {
        this.info = info;
    }
    public final List<RecommendItemModel> getPromotions() {
        return promotions;
    }
    public final void setPromotions(List<RecommendItemModel> promotions) {
        this.promotions = promotions;
    }
    public final String getAd_key() {
        return ad_key;
    }
    public final void setAd_key(String ad_key) {
        this.ad_key = ad_key;
    }

    /**
     * 序列化对象
     * @return String json
     */
    public String toJson() {
        // Gson exceptions are not caught here or in fromJson; they reach the caller.
        Gson gson = new GsonBuilder().create();
        String jsonStr = gson.toJson(this,
                new TypeToken<AppPromoteResult>() {}.getType());
        return jsonStr;
    }

    /**
     * 反序列化对象
     * @param jsonStr
     * @return AppPromoteResult
     */
    public AppPromoteResult fromJson(String jsonStr) {
        // Returns a new object; this instance is not modified.
        Gson gson = new GsonBuilder().create();
        AppPromoteResult data = gson.fromJson(jsonStr,
                new TypeToken<AppPromoteResult>() {}.getType());
        return data;
    }

}
