/*
 * Parses a recommendation response by hand into plain strings plus a RecommendModel list built
 * from the list field. isShow_other_tuijian turns the show_other_tuijian string into a boolean for
 * callers.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;

import java.util.List;

import org.json.JSONObject;

public class AppGetRecommendResult extends AppGetBasicResult
{
	private static final long serialVersionUID = 1L;
	/**
	 * 推荐列表的一些控制字段
	 */
	private String skey;
	private String total;
	private String dtime;
	private String readstat;
	private List<RecommendModel> mRecommendModelList;
    /**
     * 是否显示我的其他推荐
     */
	private String show_other_tuijian="unkown";
	@Override
	public void fillWithJSONObject(JSONObject json)
	{
		super.fillWithJSONObject(json);
		// With a null json every field keeps its prior value, including the default flag.
		if(json != null)
		{
			this.skey = json.optString("skey");
			// optString returns an empty string for a missing key, which replaces the unkown
			// default, so a response without this key makes the flag read as false.
			this.show_other_tuijian = json.optString("show_other_tuijian");
			this.total = json.optString("total");
			this.dtime = json.optString("dtime");
			this.readstat = json.optString("readstat");
			// The list field is passed on as its raw string, or an empty string if absent, for
			// convertFromJsonArray to turn into RecommendModel objects.
			mRecommendModelList= BasicProObject.convertFromJsonArray(RecommendModel.class, json.optString("list"));
		}
	}
    public boolean isShow_other_tuijian() {
        // Returns true for Y or for the untouched default unkown, as before any parse; any other
        // value, including N and empty, gives false.
        if ("Y".equals(this.show_other_tuijian) || "unkown".equals(this.show_other_tuijian)) {
            return true;
        }
        return false;
    }
	public String getShow_other_tuijian() {
		return show_other_tuijian;
	}
	public void setShow_other_tuijian(String show_other_tuijian) {
		this.show_other_tuijian = show_other_tuijian;
	}
	public String getReadstat() {
		return readstat;
	}
	public void setReadstat(String readstat) {
		this.readstat = readstat;
	}
	public String getSkey() {
		return skey;
	}
	public void setSkey(String skey) {
		this.skey = skey;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getDtime() {
		return dtime;
	}
	public void setDtime(String dtime) {
		this.dtime = dtime;
	}
	public List<RecommendModel> getmRecommendModelList() {
		return mRecommendModelList;
	}
	public void setmRecommendModelList(List<RecommendModel> mRecommendModelList) {
		this.mRecommendModelList = mRecommendModelList;
	}

}
