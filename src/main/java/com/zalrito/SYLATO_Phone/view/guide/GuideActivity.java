/*
 * Shows the help pages in a GuidePagesView and reports one help-page statistic each time the
 * activity is created. Back and onExit close the page sliding to the right. onComplete closes it
 * sliding to the left.
 */
package com.zalrito.SYLATO_Phone.view.guide;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.stat.ChannelKeyParser;
import com.zalrito.SYLATO_Phone.manager.stat.HelpPageType;
import com.zalrito.SYLATO_Phone.manager.stat.StatReporter;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

/**
 * 帮助页面Activity
 */
public class GuideActivity extends BaseActivity implements GuideActionListener {
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The returned array must have at least three entries, which are passed to the reporter in
		// order.
		String[] stats = ChannelKeyParser.parse(HelpPageType.USERHELP, 0F, null);//获取用户帮助页的统计参数
        StatReporter.report(stats[0], stats[1], stats[2]);//上报统计
		
		GuidePagesView guideView = new GuidePagesView(this);
		guideView.setActionListener(this);//设置帮助页面Activity中的按钮触发处理
		
		this.setContentView(guideView);
	}

	@Override
	public void onBackPressed() {
		this.exitPage();//Activity退出
	}
	
	/**
	 * 退出页面
	 */
	private void exitPage(){
		this.finish();//结束Activity
		// The transition is set right after finish so it applies to this activity's exit.
		this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public final void onExit() {
		this.exitPage();//退出页面
	}

	@Override
	public final void onComplete() {
		this.finish();//结束Activity
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}


}
