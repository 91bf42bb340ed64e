/*
 * Fills a notice response from a JSON object: three string fields and a nested NoticeInfoModel.
 * The superclass fills its part first; a null object then stops, leaving these fields at their
 * previous values.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.NoticeInfoModel;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import org.json.JSONObject;

public class AppNoticeResult extends AppGetBasicResult {
	private static final long serialVersionUID = 1L;

	private String block_update_time;
	private String sbkk_url;
	private String pytj_url;

	/**
	 * Created eagerly because fillWithJSONObject calls into it without a null check. Setting it to
	 * null before a fill would make that call fail.
	 */
	private NoticeInfoModel notice_infos = new NoticeInfoModel();

	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		super.fillWithJSONObject(jsonObject);

		if (jsonObject == null) {
			return;
		}

		// Missing keys fall back to StoragePaths.UNUSED_DIR rather than to null.
		sbkk_url = jsonObject.optString("sbkk_url", StoragePaths.UNUSED_DIR);
		pytj_url = jsonObject.optString("pytj_url", StoragePaths.UNUSED_DIR);
		block_update_time = jsonObject.optString("block_update_time", StoragePaths.UNUSED_DIR);
		notice_infos.fillWithJSONObject(jsonObject.optJSONObject("notice_infos"));
	}

	public String getBlock_update_time() {
		return block_update_time;
	}

	public void setBlock_update_time(String block_update_time) {
		this.block_update_time = block_update_time;
	}

	public String getSbkk_url() {
		return sbkk_url;
	}

	public void setSbkk_url(String sbkk_url) {
		this.sbkk_url = sbkk_url;
	}

	public String getPytj_url() {
		return pytj_url;
	}

	public void setPytj_url(String pytj_url) {
		this.pytj_url = pytj_url;
	}

	public NoticeInfoModel getNotice_infos() {
		return notice_infos;
	}

	public void setNotice_infos(NoticeInfoModel notice_infos) {
		this.notice_infos = notice_infos;
	}

}
