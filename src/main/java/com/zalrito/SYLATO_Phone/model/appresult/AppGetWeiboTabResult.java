/*
 * Parses a weibo tab response from an org.json object. The parent reads the base fields first.
 * Each element of the "list" array then becomes a TabInfoModel appended to mTabInfos, and the
 * alert message is read last.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.TabInfoModel;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * weibo模块返回值
 *
 */
public class AppGetWeiboTabResult extends AppGetBasicResult {

	private static final long serialVersionUID = 1L;

    private List<TabInfoModel> mTabInfos;

    private String alert_msg;

    public AppGetWeiboTabResult() {
        super();
        mTabInfos = new ArrayList<TabInfoModel>();
    }

    @Override
    public void fillWithJSONObject(JSONObject object){
        super.fillWithJSONObject(object);

        JSONArray tabs = object.optJSONArray("list");

        // Because of the null check in the loop condition, a missing or non-array "list" key adds
        // no tabs. Entries are appended, so a second call on the same object adds to the tabs
        // already held.
        for (int i = 0; tabs != null && i < tabs.length(); i++){
            JSONObject tabObj = tabs.optJSONObject(i);
            TabInfoModel tabModel = new TabInfoModel();
            tabModel.fillWithJSONObject(tabObj);
            mTabInfos.add(tabModel);

        }
        // Falls back to StoragePaths.UNUSED_DIR when "alert_msg" is absent.
        alert_msg = object.optString("alert_msg", StoragePaths.UNUSED_DIR);
    }

    public List<TabInfoModel> getmTabInfos() {
        return mTabInfos;
    }

    public void setmTabInfos(List<TabInfoModel> mTabInfos) {
        this.mTabInfos = mTabInfos;
    }

	/**
	 * @return the alert_msg
	 */
	public String getAlert_msg() {
		return alert_msg;
	}

	/**
	 * @param alert_msg
	 *            the alert_msg to set
	 */
	public void setAlert_msg(String alert_msg) {
		this.alert_msg = alert_msg;
	}
}
