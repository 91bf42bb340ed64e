/*
 * Reads the datas array of a push response, fills one PushModel from its last element, and stamps
 * that model with the response's top-level time.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.PushModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppGetPushMsgResult extends AppGetBasicResult {
    private static final long serialVersionUID = 1L;
    final String tag = "AppGetAllPushMsgResult";
    private PushModel pushmodel = null;

    public void fillWithJSONObject(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("datas");
        if (jsonArray != null) {
            // Only the last entry is used; for an empty array the index is -1, optJSONObject
            // returns null and the model keeps its defaults but still gets the time. Without
            // datas, getModel stays null.
            JSONObject jsonObject1 = jsonArray.optJSONObject(jsonArray.length() - 1);
            PushModel model = new PushModel();
            this.pushmodel = model;
            model.fillWithJSONObject(jsonObject1);
            long time = jsonObject.optLong("time");
            model.setTime(time);
        }

    }
    
    public PushModel getModel(){
    	return this.pushmodel;
    }
}
