/*
 * Base activity for article list screens that routes the back key into back(). back marks the
 * screen destroyed and turns off ArticleItemBinder.enabled. It runs the subclass close before
 * finish, then plays the subclass exit animation.
 */
package com.zalrito.SYLATO_Phone.view.article;

import android.content.Context;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleItemBinder;

public abstract class ArticleListBaseFragmentActivity extends BaseActivity {

	protected Context mContext;
	final String TAG = "ArticleListBase";

	/**
	 * 是否销毁标识
	 */
	protected boolean isDestroy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	public void onBackPressed() {
		back();
	}

	protected abstract void animBack();

	protected abstract void close();

	public void back() {
		isDestroy = true;
		ArticleItemBinder.enabled = false;
		close();		//关闭相关
		finish();
		animBack();
	}

	protected abstract void initContentView();

}
