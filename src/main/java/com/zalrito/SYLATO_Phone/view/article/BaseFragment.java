/*
 * Base fragment that times how long it lives and reports that time for its channel when destroyed.
 * onCreate records the open time. setIArticleListDataTransfer supplies the channel; if it is never
 * called, onDestroy reports nothing.
 */
package com.zalrito.SYLATO_Phone.view.article;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.manager.stat.ChannelKeyParser;
import com.zalrito.SYLATO_Phone.manager.stat.StatReporter;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.article.data.INewsActionTransfer;
import com.zalrito.SYLATO_Phone.view.article.data.INewsListDataTransfer;

public abstract class BaseFragment extends Fragment implements INewsActionTransfer {

	public INewsListDataTransfer mIArticleListDataTransfer;
	public ChannelModel channelModel;

	@Override
	public void setIArticleListDataTransfer(INewsListDataTransfer dataTransfer){
		this.mIArticleListDataTransfer = dataTransfer;
		// dataTransfer must not be null. Its channel is cached here so onDestroy can report it
		// without going back to the transfer.
		this.channelModel = this.mIArticleListDataTransfer.getChannel();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("fixBug",true);
		super.onSaveInstanceState(outState);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.timeStampOfOpen = System.currentTimeMillis();
	}

	@Override
	public void onDestroy() {
		// super runs first; the report is made only when a channel was set.
		super.onDestroy();
		if(this.channelModel!=null){
			//上报埋点信息
			String channelPk =this.channelModel.getPk();
			String channelTitle = this.channelModel.getTitle();
			// The result is indexed 0 to 2, so parse must return at least three parts for any
			// channel key.
			String[] channelInfo = ChannelKeyParser.parse(channelPk);
			// Stay time is in milliseconds since onCreate, e.g. opened at 1000 and destroyed at
			// 6000 gives 5000.
			StatReporter.reportStayTime(channelInfo[0], channelInfo[1], channelInfo[2], System.currentTimeMillis() - this.timeStampOfOpen);
		}
	}

	long timeStampOfOpen = 0l;
}
