/*
 * Parses the friend-discovery response. After the parent parses the common fields, each object in
 * the "datas" array becomes a filled SnsFriendItemModel and is appended to the list.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsFriendItemModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*发现好友 结果模型*/
public class SnsFriendFindResult extends AppGetBasicResult {

    
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list, so getDatas returns null only if setDatas stored null. Parsing
     * appends to this list rather than replacing it.
     */
    private List<SnsFriendItemModel> datas = new ArrayList<SnsFriendItemModel>();//推荐用户list


    
    @Override
    public void fillWithJSONObject(JSONObject jsonObject) {
        super.fillWithJSONObject(jsonObject);
        if (jsonObject == null) {
            return;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("datas");
        // A missing array ends the loop at once, and entries that are not objects are skipped.
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONObject jobj = jsonArray.optJSONObject(i);
            if (jobj != null) {
                SnsFriendItemModel model = new SnsFriendItemModel();
                model.fillWithJSONObject(jobj);
                datas.add(model);
            }
        }
    }
    
    
    public final List<SnsFriendItemModel> getDatas() {
        return datas;
    }
    
    public final void setDatas(List<SnsFriendItemModel> datas) {
        this.datas = datas;
    }
    
}
