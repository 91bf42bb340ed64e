package com.zalrito.SYLATO_Phone.view.old.image.model;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.view.weibo.loader.WeiboDataLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * An image channel's articles, loaded page by page like any channel list (loadData, loadNextData
 * by next_url), and their pictures as the picture pager's pages: page n (1-based) is
 * {article position, picture position in that article}.
 */
public class ImageArticleModel extends WeiboDataLoader {
	private final List<int[]> pages = new ArrayList<int[]>();
	private final DataSetObservable observable = new DataSetObservable();

	public ImageArticleModel(ChannelModel channel, Context context) {
		super(channel, context);
	}

	@Override
	protected void onPageLoaded(ApiResult result, boolean first) {
		// The base keeps the loaded articles (a failed load leaves them as they were).
		super.onPageLoaded(result, first);
		pages.clear();
		addPages(0);
		onAppendFinished();
	}

	public void setData(List<?> list) {
		items.clear();
		pages.clear();
		appendData(list);
	}

	public void appendData(List<?> list) {
		int known = items.size();
		items.addAll(list);
		addPages(known);
	}

	/** Every picture of the articles from position from on becomes a page. */
	private void addPages(int from) {
		for (int i = from; i < items.size(); i++) {
			Object item = items.get(i);
			if (item instanceof ArticleModel && ((ArticleModel) item).getMedia_list() != null) {
				for (int j = 0; j < ((ArticleModel) item).getMedia_list().size(); j++) {
					pages.add(new int[] { i, j });
				}
			}
		}
	}

	/** Tells the pages' adapters that pages were added. */
	public void onAppendFinished() {
		observable.notifyChanged();
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	public int getPageCount() {
		return pages.size();
	}

	/** The first page of the article at position id; page 1 when it has no picture. */
	public int getPageById(int id) {
		for (int i = 0; i < pages.size(); i++) {
			if (pages.get(i)[0] == id) {
				return i + 1;
			}
		}
		return 1;
	}

	public int[] getPositionByPage(int page) {
		return pages.get(page - 1);
	}
}
