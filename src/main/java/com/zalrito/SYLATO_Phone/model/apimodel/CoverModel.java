/*
 * Describes a cover or launch screen read from JSON: text and image fields, display and refresh
 * settings, and up to three nested models for an ad, fit parameters and share info.
 * fillWithJSONObject sets every scalar field on each call with a non-null object. A nested model,
 * however, is replaced only when its key holds an object. So a key missing on a later fill keeps
 * the earlier instance, and a key that was never present leaves the getter returning null.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import com.zalrito.SYLATO_Phone.Classes.api_datasources.utils.Contant;

import java.util.Map;

import org.json.JSONObject;

public class CoverModel extends BasicModel {
	private String title;
	private String stitle;
	private String skey;
	private String pic;
	private String cuttable_area;//图片可裁剪区域
	private String show_type;//为"1"时展示启动页
	private int pull_refresh_time;//下拉刷新请求间隔
	private int back_refresh_time;//后台返回刷新间隔
	private String show_hot_start_interval;//热启动展示间隔(秒)
	private String show_hot_start_flag;//是否允许热启动展示 Y/N
	private CoverAdModel coverAdModel;
	private CoverFitParamsModel coverFitParamsModel;
	private CoverShareInfoModel shareInfo;

	public void fillWithJSONObject(JSONObject jsonObj) {
		super.fillWithJSONObject(jsonObj);
		if(jsonObj!=null){
			title = jsonObj.optString("title", Contant.DEFAULT_NULL);
			stitle = jsonObj.optString("stitle", Contant.DEFAULT_NULL);
			skey = jsonObj.optString("skey", Contant.DEFAULT_NULL);
			pic = jsonObj.optString("pic", Contant.DEFAULT_NULL);
			cuttable_area = jsonObj.optString("cuttable_area", Contant.DEFAULT_NULL);
			show_type = jsonObj.optString("show_type", Contant.DEFAULT_NULL);
			// optInt gives 0 when the key is missing or its value cannot be read as a number. A
			// numeric string such as "30" still gives 30.
			pull_refresh_time = jsonObj.optInt("pull_refresh_time");
			back_refresh_time = jsonObj.optInt("back_refresh_time");
			show_hot_start_interval = jsonObj.optString("show_hot_start_interval", Contant.DEFAULT_NULL);
			show_hot_start_flag = jsonObj.optString("show_hot_start_flag", Contant.DEFAULT_NULL);
			// Nested models are built only when their key holds an object.
			JSONObject adJson = jsonObj.optJSONObject("ad");
			if (adJson != null) {
				// A fresh ad model is made on each fill that carries "ad" and filled through its
				// own fillWithJSONObject.
				coverAdModel = new CoverAdModel();
				coverAdModel.fillWithJSONObject(adJson);
			}
			JSONObject fitJson = jsonObj.optJSONObject("fit_params");
			if (fitJson != null) {
				// These two nested models are built by BasicProObject.convertFromJson from the
				// sub-object re-serialized to text, with a new instance passed in, and its return
				// value is stored as given.
				coverFitParamsModel = BasicProObject.convertFromJson(new CoverFitParamsModel(), fitJson.toString());
			}
			JSONObject shareJson = jsonObj.optJSONObject("share_info");
			if (shareJson != null) {
				shareInfo = BasicProObject.convertFromJson(new CoverShareInfoModel(), shareJson.toString());
			}
		}
	}

	public String getTitle() {
		return title;
	}

	public String getStitle() {
		return stitle;
	}

	public String getSkey() {
		return skey;
	}

	public String getPic() {
		return pic;
	}

	public String getCuttableArea() {
		return cuttable_area;
	}

	public String getShowType() {
		return show_type;
	}

	public int getPullRefreshTime() {
		return pull_refresh_time;
	}

	public int getBackRefreshTime() {
		return back_refresh_time;
	}

	public String getShowHotStartInterval() {
		return show_hot_start_interval;
	}

	public String getShowHotStartFlag() {
		return show_hot_start_flag;
	}

	public CoverAdModel getCoverAdModel() {
		return coverAdModel;
	}

	public CoverFitParamsModel getCoverFitParamsModel() {
		return coverFitParamsModel;
	}

	public CoverShareInfoModel getShareInfo() {
		return shareInfo;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setStitle(String stitle) {
		this.stitle = stitle;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public Map toMap() {
		return null;
	}
}
