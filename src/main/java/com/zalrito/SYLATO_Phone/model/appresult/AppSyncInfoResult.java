/*
 * Parses a sync-info response after the base fields: a time string, three sort-related strings,
 * and three arrays that become lists of action, column-order and top-action models. Callers read
 * the results through getters, and getSyncActionModel searches the action list.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.model.apimodel.SyncActionModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SyncSortModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SyncTopActionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppSyncInfoResult extends AppGetBasicResult {
	private static final long serialVersionUID = 1L;

	private String time;
	/**
	 * Created empty once and only appended to, so parsing twice on the same instance keeps the
	 * actions from both responses.
	 */
	private List<SyncActionModel> actions = new ArrayList<SyncActionModel>();//操作action列表

	/**
	 * Both lists stay null when their arrays are absent, so callers can tell a missing array from
	 * an empty one.
	 */
	protected List<SyncSortModel> blockOrder = null;//分栏排序
	protected List<SyncTopActionModel> topActions = null;

	protected String app_order_update = null;//分类排序 最新一次更新的时间
	protected String sort_type = null;//分类排序方式
	protected String sort_type_update = null;//分类排序类型，更新时间

	@Override
	public void fillWithJSONObject(JSONObject jsonData) {
		super.fillWithJSONObject(jsonData);	

		// Falls back to StoragePaths.UNUSED_DIR when the response has no "time" key.
		time = jsonData.optString("time", StoragePaths.UNUSED_DIR);

		// With a null fallback, each of these three fields stays null when its key is absent.
		app_order_update = jsonData.optString("app_order_update", null);
		sort_type = jsonData.optString("sort_type", null);
		sort_type_update = jsonData.optString("sort_type_update", null);

		JSONArray actionDatas = jsonData.optJSONArray("actions");//获取actionmodels数组
		JSONObject actionData;
		SyncActionModel actionItem;
		if(actionDatas != null){
			// A model is created for every index. For an entry that is not an object,
			// optJSONObject returns null and that null is passed to fillWithJSONObject.
			for(int i = 0; i < actionDatas.length(); i ++){
				actionData = actionDatas.optJSONObject(i);
				actionItem = new SyncActionModel();
				actionItem.fillWithJSONObject(actionData);//填充syncModelItem对象

				actions.add(actionItem);
			}
		}

		JSONArray blockOrderDatas =  jsonData.optJSONArray("block_order");//获取分栏排序对象列表
		if(blockOrderDatas != null){
			// Unlike actions, this list is replaced with a new one on each parse, and each index
			// again yields one model.
			blockOrder = new ArrayList<SyncSortModel>();
			JSONObject blockData;
			SyncSortModel blockItem;
			for(int j = 0; j < blockOrderDatas.length(); j ++){
				blockData = blockOrderDatas.optJSONObject(j);

				blockItem = new SyncSortModel();
				blockItem.fillWithJSONObject(blockData);

				blockOrder.add(blockItem);
			}
		}


		JSONArray topActionDatas = jsonData.optJSONArray("top_actions");//获取topAction
		if(topActionDatas != null){
			topActions = new ArrayList<SyncTopActionModel>();
			JSONObject actionTopData;
			SyncTopActionModel topActionItem;
			for(int k = 0; k < topActionDatas.length(); k++){
				actionTopData = topActionDatas.optJSONObject(k);

				// This array drops entries that are not objects, so topActions can be shorter than
				// top_actions.
				if (actionTopData == null){
					continue;
				}
				topActionItem = new SyncTopActionModel();
				topActionItem.fillWithJSONObject(actionTopData);

				topActions.add(topActionItem);
			}
		}



	}

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

	public List<SyncActionModel> getActions() {
		return actions;
	}

	public void setActions(List<SyncActionModel> actions) {
		this.actions = actions;
	}

	/**
	 * Walks actions in order and returns the first non-null element whose equals accepts
	 * keyString. Returns null when none does or the list is empty.
	 */
	public SyncActionModel getSyncActionModel(String keyString){
		for (SyncActionModel syncActionModel : actions) {
			if (syncActionModel != null && syncActionModel.equals(keyString)) {
				return syncActionModel;
			}
		}

		return null;
	}

	public List<SyncSortModel> getBlockOrder() {
		return blockOrder;
	}

	public void setBlockOrder(List<SyncSortModel> blockOrder) {
		this.blockOrder = blockOrder;
	}

	public List<SyncTopActionModel> getTopActions() {
		return topActions;
	}

	public void setTopActions(List<SyncTopActionModel> topActions) {
		this.topActions = topActions;
	}

	public String getApp_order_update() {
		return app_order_update;
	}

	public void setApp_order_update(String app_order_update) {
		this.app_order_update = app_order_update;
	}

	public String getSort_type() {
		return sort_type;
	}

	public void setSort_type(String sort_type) {
		this.sort_type = sort_type;
	}

	public String getSort_type_update() {
		return sort_type_update;
	}

	public void setSort_type_update(String sort_type_update) {
		this.sort_type_update = sort_type_update;
	}


	
}
