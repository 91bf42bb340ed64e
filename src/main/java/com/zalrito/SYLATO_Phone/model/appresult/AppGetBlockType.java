/*
 * Lists how a block is displayed, as chosen by AppGetBlockResult.configBlockType; each constant
 * carries a numeric key and a text description of the condition that selects it.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

public enum AppGetBlockType {
	isNull(0,"isNull-channelModle中data_type不为\"photo\"或\"weibo\",且block_info中的detail_content和detail_pic不存在!"), isRssContent(1,"isRssContent-channelModle中data_type不为\"photo\"或\"weibo\",且block_info中的detail_pic不存在,detail_content存在!"), isRssAll(2,"isRssAll-channelModle中data_type不为\"photo\"或\"weibo\",且block_info中的detail_content和detail_pic都存在!"), isWeibo(3,"channelModle中data_type为\"weibo\""), isPhoto(4,"channelModle中data_type为\"photo\"");
	private String descri;
	public int key;
	
	private AppGetBlockType(int id,String descri){
		this.descri = descri;
		this.key=id;
	}
	
	public String getDescri(){
		return this.descri;
	}
	
	public void printDescri(){
	}
}
