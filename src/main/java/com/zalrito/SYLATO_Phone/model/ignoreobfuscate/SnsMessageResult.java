/*
 * Parses a list of SnsUnreadModel entries from the "datas" array after the base class parses its
 * fields. It then answers lookups for the first entry flagged for the grid position or for the
 * title position.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUnreadModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsMessageResult extends AppGetBasicResult {

    private static final long serialVersionUID = 1L;

    /**
     * Package-private and empty at first; fillWithJSONObject appends to it.
     */
    List<SnsUnreadModel> datas = new ArrayList<SnsUnreadModel>();

    @Override
    public void fillWithJSONObject(JSONObject jsonObject) {
        super.fillWithJSONObject(jsonObject);
        if (jsonObject == null) {
            return;
        }
        JSONArray datasJsonArr = jsonObject.optJSONArray("datas");
        // Elements that are not objects are skipped, and new entries are added after any already
        // present.
        for (int i = 0; datasJsonArr != null && i < datasJsonArr.length(); i++) {
            JSONObject infoJsonObj = datasJsonArr.optJSONObject(i);
            if (infoJsonObj != null) {
                SnsUnreadModel unreadRecord = new SnsUnreadModel();
                unreadRecord.fillWithJSONObject(infoJsonObj);
                datas.add(unreadRecord);
            }
        }
    }

    /**
     * Linear scan that returns the first entry marked for the grid position. Returns null when the
     * list is null, empty or has no match; any later matches are ignored.
     */
    public SnsUnreadModel getGridPosUnreader() {
        if (datas == null || datas.isEmpty()) {
            return null;
        }
        for (SnsUnreadModel item : datas) {
            if (item.isSnsGridPos()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Same scan as getGridPosUnreader but using isSnsTitlePos; an item flagged for both positions
     * is returned by both lookups.
     */
    public SnsUnreadModel getTitlePosUnreader() {
        if (datas == null || datas.isEmpty()) {
            return null;
        }
        for (SnsUnreadModel item : datas) {
            if (item.isSnsTitlePos()) {
                return item;
            }
        }
        return null;
    }

    public final List<SnsUnreadModel> getDatas() {
        return datas;
    }

    public final void setDatas(List<SnsUnreadModel> datas) {
        this.datas = datas;
    }
}
