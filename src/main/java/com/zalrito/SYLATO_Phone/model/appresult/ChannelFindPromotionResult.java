/*
 * Parses a promotion reply whose "list" is an array of arrays into a list of lists of recommend
 * item models, one inner list per inner array.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现频道推广位数据结果
 */
public class ChannelFindPromotionResult extends BaseMessageResult{
    private List<List<RecommendItemModel>> listRecommendItemModel;

    public ChannelFindPromotionResult(){
        listRecommendItemModel = new ArrayList<>();
    }

    @Override
    public boolean fillWithJSONObject(JSONObject jsonObject) {
        super.fillWithJSONObject(jsonObject);
        if(jsonObject != null){
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            // Outer entries that are not arrays are skipped; for example, [[a, b], 7, [c]] gives
            // two inner lists, of sizes 2 and 1. A missing "list" leaves the result unchanged.
            for(int i = 0; jsonArray != null && i < jsonArray.length(); i++){
                JSONArray jsonArrayInside = jsonArray.optJSONArray(i);
                if(jsonArrayInside != null){
                    List<RecommendItemModel> recommendItemModels = new ArrayList<>();
                    for(int j = 0; j < jsonArrayInside.length(); j++){
                        JSONObject listItemJSONObj = jsonArrayInside.optJSONObject(j);
                        // Every inner entry yields a model, with null passed in for entries that
                        // are not objects.
                        RecommendItemModel recommendItemModel = new RecommendItemModel();
                        recommendItemModel.fillWithJSONObject(listItemJSONObj);
                        recommendItemModels.add(recommendItemModel);
                    }
                    // Appended to the list created by the constructor, so a second parse adds to
                    // the first rather than replacing it.
                    listRecommendItemModel.add(recommendItemModels);
                }
            }
        }
        return false;
    }

    public List<List<RecommendItemModel>> getListRecommendItemModel() {
        return listRecommendItemModel;
    }

    public void setListRecommendItemModel(List<List<RecommendItemModel>> listRecommendItemModel) {
        this.listRecommendItemModel = listRecommendItemModel;
    }
}
