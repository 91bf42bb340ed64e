/*
 * Parses a channel discovery reply by hand. The superclass reads the base fields and
 * "message_info"; then this class fills channel models from "list", the info model from "info",
 * share models from "share" and the title from "block_info". The lists and the info model are
 * created in the constructor, so their getters return non-null values until a setter replaces
 * them.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelFindModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelFindListResult extends BaseMessageResult{
    protected List<ChannelFindModel> channelFindModels;
    protected List<ChannelShareModel> channelShares;
    protected ChannelUrlModel infoUrlModel;
    protected String title;
    public ChannelFindListResult() {
        channelFindModels = new ArrayList<>();
        channelShares = new ArrayList<>();
        infoUrlModel = new ChannelUrlModel();
    }

    @Override
    public boolean fillWithJSONObject(JSONObject jsonObject) {
        super.fillWithJSONObject(jsonObject);
        if(jsonObject != null){
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            // A present "list" replaces the old models with a fresh list, and non-object entries
            // are skipped, so [{...}, 5] yields one model. An absent "list" keeps the previous
            // models.
            if(jsonArray != null){
                channelFindModels = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject listItemJSONObj = jsonArray.optJSONObject(i);
                    if (listItemJSONObj != null) {
                        ChannelFindModel channelFindModel = new ChannelFindModel();
                        channelFindModel.fillWithJSONObject(listItemJSONObj);
                        channelFindModels.add(channelFindModel);
                    }
                }
            }
            JSONObject infoJSONObject = jsonObject.optJSONObject("info");
            // The info model is filled in place, and it receives null when "info" is missing.
            infoUrlModel.fillWithJSONObject(infoJSONObject);
            JSONArray betShareJSONArray = jsonObject.optJSONArray("share");
            if(betShareJSONArray != null){
                // Unlike "list", shares are appended to the existing list, so parsing twice
                // doubles them. Every entry yields a model, even when it is not an object.
                for (int i  = 0; i < betShareJSONArray.length();i++){
                    JSONObject betShareJSONObj = betShareJSONArray.optJSONObject(i);
                    ChannelShareModel channelShareModel = new ChannelShareModel();
                    channelShareModel.fillWithJSONObject(betShareJSONObj);
                    channelShares.add(channelShareModel);
                }
            }else{
                try{
                    throw new IllegalArgumentException("抱歉!极有可能,从服务端得到的此批文章的share为null");
                }catch (Exception e){
                    e.getMessage();
                }
            }
            JSONObject block_infoJSONObject = jsonObject.optJSONObject("block_info");
            if(block_infoJSONObject != null){
                // The title falls back to null when the key is missing, and stays unchanged when
                // "block_info" itself is absent.
                title = block_infoJSONObject.optString("title",null);
            }
        }
        // Returns false on every path, matching the superclass override.
        return false;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ChannelFindModel> getChannelFindModels() {
        return channelFindModels;
    }

    public void setChannelFindModels(List<ChannelFindModel> channelFindModels) {
        this.channelFindModels = channelFindModels;
    }

    public List<ChannelShareModel> getChannelShares() {
        return channelShares;
    }

    public void setChannelShares(List<ChannelShareModel> channelShares) {
        this.channelShares = channelShares;
    }

    public ChannelUrlModel getInfoUrlModel() {
        return infoUrlModel;
    }

    public void setInfoUrlModel(ChannelUrlModel infoUrlModel) {
        this.infoUrlModel = infoUrlModel;
    }
}
