/*
 * Shows a channel's fan list inside the weibo pager: a FansDataLoader built in the constructor
 * reports to this view, and the showRefreshData, showMoreData and showNewData overrides update the
 * list. The FansAdapter is built on that loader, not on the lists passed in; it is created on the
 * first refresh or more-load, later only notified, and discarded by onReset. The head view shows
 * the channel title and carries share values, taken first from the application and then from the
 * first channel URL model applied. Tapping a fan opens that author's profile in a web browser
 * activity, with the bound account's credentials appended to the URL.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibohome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.weibo.callback.HeadCallback;
import com.zalrito.SYLATO_Phone.view.weibo.callback.HeadListener;
import com.zalrito.SYLATO_Phone.view.weibo.adapter.FansAdapter;
import com.zalrito.SYLATO_Phone.view.weibo.loader.FansDataLoader;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;
import com.zalrito.SYLATO_Phone.view.weibo.util.DisplayUtils;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.HomeHeadView;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.ScrollLayout;

import java.util.List;

/**
 * 微博粉丝列表view
 */
public class WeiboFansView extends NoAddBaseHandleView implements AdapterView.OnItemClickListener {

	public WeiboFansView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 回调接口，外部引用的控制类
	private HeadListener contentListener = null;

	/**
	 * Null until the first refresh or more-load, and null again after onReset.
	 */
	private FansAdapter fansAdapter = null;

	public WeiboFansView(Context context, ChannelModel tabInfoModel,
			ChannelStyle contentHelper) {
		super(context, tabInfoModel, contentHelper);
		this.context = context;
		// This view acts as both the loader's callback and the list's item click listener.
		dataLoader = new FansDataLoader(tabInfoModel, context);
		dataLoader.setCallback(this);
		this.setOnItemClickListener(this);
	}

	@Override
	protected final View createHeadView() {
		headView = new HomeHeadView(context);
		// onViewReady runs here because headView must exist before its title is set.
		onViewReady();
		// The callback stays cleared until setCallback supplies one.
		headView.setCallback(null);
		// Assumes the context is an Activity; the share URL, title and content start as the
		// application's friend, post and author URLs.
		SYLATOApplication app = (SYLATOApplication)((Activity)context).getApplication();
		((HomeHeadView)headView).setShareUrl(app.getFriendUrl());
		((HomeHeadView)headView).setShareTitle(app.getPostUrl());
		((HomeHeadView)headView).setShareContent(app.getAuthorUrl());
		return headView;
	}

	@Override
	protected final void onViewReady() {
		// Requires a channel with a non-null title; surrounding whitespace is trimmed.
		String categorTitle = channel.getTitle().trim();
		headView.setTitle(categorTitle);
	}

	@Override
	public final void setCallback(HeadCallback callback) {
		// Only a HeadListener is kept as contentListener, but any callback, null included, is
		// passed on to the head view.
		if (callback instanceof HeadListener) {
			contentListener = (HeadListener) callback;
		}
		headView.setCallback(callback);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Taps are ignored while the scroll layout animates or before the adapter exists.
		if (!ScrollLayout.animating) {
			if (fansAdapter != null) {
				// Positions at or beyond the adapter's count are ignored.
				if (position < fansAdapter.getCount()) {
					ArticleWriterModel articleWriterModel = (ArticleWriterModel) fansAdapter.getItem(position);
					String authurUrl = articleWriterModel.getAuther_profile_url();
					Intent intent = new Intent();
					intent.setClass(context, WebBrowserBaseActivity.class);
					String authurSnsPk = snsPk;
					String realUrl=null;
					if (!TextUtils.isEmpty(authurUrl)) {
						StringBuffer urlBuffer= new StringBuffer(authurUrl);
						// Credentials come from the account bound for this view's snsPk; without a
						// bound account the URL is used unchanged.
						SocialAccountBindModel accountModel = SocialAccountUtils.getBindAccountByPk(context.getApplicationContext(), authurSnsPk);
						if(null!=accountModel){
							String suidString = accountModel.getSuid();
							String sucode = accountModel.getSucode();
							// The separator depends on the URL: "a/u" becomes
							// "a/u?_suid=S&_sucode=C", "a/u?" gets no extra separator, and
							// "a/u?x=1" gets "&_suid=S&_sucode=C".
							if (authurUrl.contains("?")) {
								if (authurUrl.endsWith("?")) {
									urlBuffer.append("_suid=").append(suidString).append("&_sucode=").append(sucode);
								}else{
									urlBuffer.append("&_suid=").append(suidString).append("&_sucode=").append(sucode);
								}
							} else if (!authurUrl.contains("?")) {
								urlBuffer.append("?_suid=").append(suidString).append("&_sucode=").append(sucode);
							}
						}
						realUrl=urlBuffer.toString();
					}
					// An empty profile URL leaves realUrl null, and the browser is still started
					// with that null url extra.
					intent.putExtra("url", realUrl);
					intent.putExtra("snsPk",authurSnsPk);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
				}
			}
		}
	}

	@Override
	protected final void setFooterText(CharSequence text) {
		super.setFooterText(text);
	}

	@Override
	protected final void showToast(String errorMsg) {
		// Besides showing the toast, the footer text is cleared.
		DisplayUtils.showToast(errorMsg, context);
		super.setFooterText("");
	}

	@Override
	protected final void showFooterText(String footText) {
		super.setFooterText(footText);
	}

	@Override
	protected final void showRefreshData(List<BasicModel> dateList) {

		// The passed list is not used; the adapter reads from the loader, so once it exists a
		// notify is enough.
		if (null != fansAdapter) {
			fansAdapter.notifyDataSetChanged();
		} else {
			fansAdapter = new FansAdapter(context, (FansDataLoader)dataLoader);
			this.setAdapter(fansAdapter);
		}
		// The head view's write control becomes visible once data is shown.
		headView.setWriteVisibility(View.VISIBLE);
	}

	@Override
	protected final void showNewData(List<BasicModel> dateList) {
		// New data only refreshes an existing adapter; none is created here.
		if (null != fansAdapter) {
			fansAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected final void showMoreData(List<BasicModel> dateList) {
		if (null != fansAdapter) {
			fansAdapter.notifyDataSetChanged();
		} else {
			fansAdapter = new FansAdapter(context, (FansDataLoader)dataLoader);
			this.setAdapter(fansAdapter);
		}
		headView.setWriteVisibility(View.VISIBLE);
	}

	@Override
	public final void onReset() {
		if (fansAdapter != null) {
			fansAdapter.release();
			fansAdapter = null;
		}
		// Detaching the list adapter lets the next refresh or more-load build a new FansAdapter.
		listView.setAdapter(null);
	}

	@Override
	public final void applyUrls(ChannelUrlModel channelUrlModel) {
		super.applyUrls(channelUrlModel);
		// The URLs are copied only while aturl is still null after the base class has applied the
		// model, so later models do not replace them.
		if (aturl == null) {
			postUrl = channelUrlModel.getPost_url();
			authorUrl = channelUrlModel.getAuthor_url();
			aturl = channelUrlModel.getAturl();
			catalogUrl = channelUrlModel.getCatalog_url();
			replyUrl = channelUrlModel.getComment_reply_url();
			((HomeHeadView)headView).setShareUrl(aturl);
			((HomeHeadView)headView).setShareTitle(postUrl);
			((HomeHeadView)headView).setShareContent(authorUrl);
		}
	}
}
