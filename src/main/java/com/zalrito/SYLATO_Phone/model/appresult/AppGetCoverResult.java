/*
 * Holds the cover screen's data in three sub-models that the constructor builds and
 * fillWithJSONObject fills in place from one JSON object. The cover is filled from the root
 * object, the easter egg from "easterEgg" and the show info from "show_info". The parent's
 * fillWithJSONObject is not called.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.CoverEasterEggModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverShowInfoModel;

import org.json.JSONObject;



public class AppGetCoverResult extends AppGetBasicResult{
	private static final long serialVersionUID = 1L;
	private CoverModel mCover = null;
	private CoverEasterEggModel easterEgg = null;
	private CoverShowInfoModel  show_info = null;
	
	/**
	 * Creating the sub-models up front lets fillWithJSONObject fill them without null checks. It
	 * also keeps the getters non-null until a setter replaces them.
	 */
	public AppGetCoverResult() {
		super();
		mCover  = new CoverModel();
		easterEgg = new CoverEasterEggModel();
		show_info = new CoverShowInfoModel();
		
	}

	public CoverModel getCover() {
		return mCover;
	}

	public void setmCover(CoverModel mCover) {
		this.mCover = mCover;
	}

	public CoverEasterEggModel getEasterEgg() {
		return easterEgg;
	}

	public void setEasterEgg(CoverEasterEggModel easterEgg) {
		this.easterEgg = easterEgg;
	}

	public CoverShowInfoModel getShow_info() {
		return show_info;
	}

	public void setShow_info(CoverShowInfoModel show_info) {
		this.show_info = show_info;
	}

	@Override
	public void fillWithJSONObject(JSONObject json) {
		// A null object leaves all three sub-models as constructed.
		if (json == null) {
			return;			
		}
		mCover.fillWithJSONObject(json);
		
		JSONObject eggJson = json.optJSONObject("easterEgg");
		easterEgg.fillWithJSONObject(eggJson);
		
		JSONObject showInfoJson = json.optJSONObject("show_info");
		show_info.fillWithJSONObject(showInfoJson);
		
	}
		
}
