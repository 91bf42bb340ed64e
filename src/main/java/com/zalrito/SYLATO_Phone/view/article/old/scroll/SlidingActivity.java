/*
 * Base activity that builds a SlidingView sized by the subclass. It wires the animation view from
 * getView into it, with the sliding view as the delegate, and sets it as content unless content
 * was already set. On a configuration change, the animation view is rebuilt at the new size.
 * Destroying the activity closes the view and finishes with a transition.
 */
package com.zalrito.SYLATO_Phone.view.article.old.scroll;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

public abstract class SlidingActivity extends BaseActivity{

	public SlidingView slidingView=null;
	/**
	 * Set by either setContentView override, so onCreate builds the default view only when no
	 * content was set yet.
	 */
	private boolean cview=false;
	boolean flag=true;
	int prePageCount=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!cview)
			createMainView();
	}
	protected void createMainView(){
		ISlidingAnimView iSlidingAnimView=getView();
		slidingView=new SlidingView(this, getWidth(),getHeight());
		slidingView.addAnimView(iSlidingAnimView);
		// Two-way link: the sliding view hosts the animation view and also receives its drag
		// callbacks.
		iSlidingAnimView.setDelegate(slidingView);
		Adapter adatper=getAdatper();
		if(adatper!=null){
			slidingView.setAdapter(adatper);
		}
		this.setContentView(slidingView);
	}
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		cview=true;
	}
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		cview=true;
	}

	public void setItemAdapter(Adapter adapter){
		if(slidingView!=null){
			slidingView.setAdapter(adapter);
			slidingView.showPage(1);
		}
	}
	
	public int getCurrIndex(){
		return 1;
	}
	
	public void showCurrPage(int index){
		if(slidingView!=null)
			slidingView.showPage(index);
	}
	public ISlidingAnimView getView(){
		return new SlidingPageView(this);
	}
	public Adapter getAdatper(){
		return null;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(slidingView!=null){
			slidingView.close();
			slidingView.setWidth(getWidth());
			slidingView.setHeight(getHeight());
			ISlidingAnimView iSlidingAnimView=getView();
			slidingView.addAnimView(iSlidingAnimView);
			iSlidingAnimView.setDelegate(slidingView);
		}
	}
	/**
	 * Repeats every 600 ms: pages forward until toNextPage returns false, then back until
	 * toPrePage returns false or the eleventh backward step, then forward again.
	 */
	public void test(){
		slidingView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(flag){
					if(!slidingView.toNextPage()){
						flag=false;
					}
					prePageCount=0;
				}else{
					prePageCount++;
					if(!slidingView.toPrePage()){
						flag=true;
					}
					if(prePageCount>10){
						flag=true;
					}
				}
				test();
			}
		}, 600);
	}
	public void close(){
		this.finish();
		this.overridePendingTransition(R.anim.a_back_b_of_in_1, R.anim.a_back_b_of_out_1);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(slidingView!=null)
			slidingView.close();
		close();
	}
	public abstract int getWidth();
	public abstract int getHeight();
}
