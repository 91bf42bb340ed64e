/*
 * Holds one block loaded by URL: a BlockInfoModel and its ChannelModel, filled from the block_info
 * and channel keys, plus an update flag and a display type. After filling, configBlockType picks
 * an AppGetBlockType from the channel's data_type and the block's detail fields. Equality and hash
 * code depend only on the channel's pk, so two results for the same channel match in sets and maps
 * whatever their block contents.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <br><b>类描述<b> ：由url加载块通常的对应处理类
 */
public class AppGetBlockResult extends AppGetBasicResult {

	private static final long serialVersionUID = 1L;
	private AppGetBlockType mType = null;
	/**
	 * Starts true and is cleared once block data arrives through fillWithJSONObject or setmBlock;
	 * isExcludingBlock also requires a non-empty skey.
	 */
	private boolean isExcludingBlock = true;
	private boolean isUpdating = false;// 查看是否在更新中
	private BlockInfoModel mBlock = new BlockInfoModel();
	private ChannelModel mChannel = new ChannelModel();

	public AppGetBlockResult() {
	}
	
	public void setmType(AppGetBlockType mType) {
		this.mType = mType;
	}
    public AppGetBlockType getmType() {
		return this.mType;
	}
    
	public AppGetBlockResult(ChannelModel channel){
		this();
		// The given channel may be null; hashCode and equals both handle a null channel.
		this.mChannel = channel;
	}

	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		// If a key exists but is not an object, getJSONObject throws; the error is printed and
		// parsing stops, so a bad block_info also skips channel.
		try {
			if (jsonObject.has("block_info")) {
				JSONObject block_info = jsonObject.getJSONObject("block_info");
				this.mBlock.fillWithJSONObject(block_info);
				this.isExcludingBlock = false;
			}
			if (jsonObject.has("channel")) {
				JSONObject channel = jsonObject.getJSONObject("channel");
				this.mChannel.fillWithJSONObject(channel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public ChannelModel getmChannel() {
		return mChannel;
	}

	public void setmChannel(ChannelModel mChannelModle) {
		this.mChannel = mChannelModle;
	}

	public BlockInfoModel getmBlock() {
		return mBlock;
	}

	public void setmBlock(BlockInfoModel mBlockModle) {
		this.mBlock = mBlockModle;
		isExcludingBlock = false;
	}

	public boolean isExcludingBlock() {
		return this.isExcludingBlock && this.mBlock.getSkey() != null && !this.mBlock.getSkey().equals("");
	}

	/**
	 * 配置块如何处理
	 */
	public void configBlockType() {
		// Checks run in order: channel type comes first, so a weibo or photo channel wins
		// regardless of block content; then detail_content, then detail_pic. Example: data_type
		// news with detail_content set and detail_pic not the UNUSED_DIR constant gives isRssAll.
		if (this.mChannel.getData_type() == null) {
			this.mType = AppGetBlockType.isNull;
		} else if (this.mChannel.getData_type().equals("weibo")) {
			this.mType = AppGetBlockType.isWeibo;
		} else if (this.mChannel.getData_type().equals("photo")) {
			this.mType = AppGetBlockType.isPhoto;
		} else if (this.mBlock.getDetail_content() == StoragePaths.UNUSED_DIR
				|| this.mBlock.getDetail_content().equals("")) {
			this.mType = AppGetBlockType.isNull;
		} else if (this.mBlock.getDetail_pic() == StoragePaths.UNUSED_DIR) {
			this.mType = AppGetBlockType.isRssContent;
		} else {
			this.mType = AppGetBlockType.isRssAll;
		}
	}
	
	public boolean isUpdating() {
		return this.isUpdating;
	}

	public void setUpdating(boolean isUpdating) {
		this.isUpdating = isUpdating;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash uses only the channel pk, or 0 when the channel or its pk is null, which
		// matches equals.
		result = prime * result
				+ ((mChannel == null || mChannel.getPk() == null) ? 0 : mChannel.getPk().hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AppGetBlockResult other = (AppGetBlockResult) obj;
		if (mChannel == null) {
			if (other.mChannel != null)
				return false;
		} else if (other.mChannel == null
				|| (mChannel.getPk() == null ? other.mChannel.getPk() != null
						: !mChannel.getPk().equals(other.mChannel.getPk())))
			return false;
		return true;
	}

}
