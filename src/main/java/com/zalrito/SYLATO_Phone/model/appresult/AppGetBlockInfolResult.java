/*
 * Turns a block-info response into a ChannelModel read from data.block_info.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.network.ApiResult;

import org.json.JSONObject;

/**
 * <br><b>类描述<b> ：由blockid获取blockinfo的处理请求
 */
public class AppGetBlockInfolResult extends AppGetBasicResult{

	private static final long serialVersionUID = -8362970803619226089L;
	
	/**
	 * Stays null unless data.block_info is present, so callers of getChannelModel must handle
	 * null.
	 */
	private ChannelModel mChannelModel = null;
	
	@Override
	public void fillWithWebServiceResult(ApiResult result) {
		super.fillWithWebServiceResult(result);
	}
	
	@Override
	public void fillWithJSONObject(JSONObject jsonObject){
		super.fillWithJSONObject(jsonObject);
		// A null object, a missing data key or a missing block_info each leave mChannelModel
		// unchanged; a new model is created only once all three are found.
		if(jsonObject == null)
			return;
		JSONObject jsdata = jsonObject.optJSONObject("data");
		if(jsdata == null)
			return;
		JSONObject blockInfo = jsdata.optJSONObject("block_info");
		if(blockInfo == null)
			return;
		mChannelModel = new ChannelModel();
		mChannelModel.fillWithJSONObject(blockInfo);
	}

	public ChannelModel getChannelModel() {
		return mChannelModel;
	}

	public void setChannelModel(ChannelModel mChannelModel) {
		this.mChannelModel = mChannelModel;
	}
	
}
