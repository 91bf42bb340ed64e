/*
 * Background task that sends the pks of a list of channel items to a remote endpoint together with
 * the time since the previous report. start runs the submission, while close and cencel do
 * nothing. setBlockResults must be called before the task runs for any ids to be sent.
 */
package com.zalrito.SYLATO_Phone.Helper;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.Classes.api_datasources.data.channel.ChannelItem;
import com.zalrito.SYLATO_Phone.task.BackgroundTask;

import java.util.Iterator;
import java.util.List;

/**
 * 盒子信息提交任务
 */
public class SubmitBoxInfoTask extends BackgroundTask{
	private List blockResults = null;
	
	@Override
	public void close() {
	}
	
	/**
	 * 提交盒子数据
	 */
	private void submitBox(){
		AppService dataManager = AppService.getInstance();
		StringBuffer pks = new StringBuffer("");
		if (blockResults != null && blockResults.size()>0) {
			for (Iterator iterator = blockResults.iterator(); iterator.hasNext();) {
				ChannelItem item = (ChannelItem) iterator.next();
				String pk = item.getBlockInfo().getPk();
				// Joins pks with commas, and deleteCharAt drops the trailing one: pks "a" and "b"
				// give "a,b". A null or empty list skips the deletion and sends an empty string.
				pks.append(pk+",");
			}
			pks.deleteCharAt(pks.length()-1);
		}
		// Elapsed ms since SettingDataUtils.currTime; on the first report currTime is 0, so time
		// equals the current epoch ms. Updating currTime afterwards makes the next report measure
		// from this one.
		long lastTime = System.currentTimeMillis();
		dataManager.requestUrl("http://api.example/u_sub.php?&time=" + (lastTime - SettingDataUtils.currTime)+ "&c_time=" + SettingDataUtils.currTime +"&app_ids=" + pks.toString());
		SettingDataUtils.currTime = lastTime;
	}
	
	@Override
	public void cencel() {
		
	}
	
	public List getBlockResults() {
		return blockResults;
	}

	public void setBlockResults(List blockResults) {
		this.blockResults = blockResults;
	}
	
	@Override
	public void start() {
		submitBox();
	}
	
}
