/*
 * Adapts ImageArticleModel's 1-based page list to the 0-based positions a list adapter uses, and
 * lets the controller build each page's view. Observers are registered on the model as well as on
 * the base adapter, so the model's notifyChanged after an append reaches the pager directly.
 */
package com.zalrito.SYLATO_Phone.view.old.image.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalrito.SYLATO_Phone.view.old.image.imagearticlecontent.ImageArticleContentController;
import com.zalrito.SYLATO_Phone.view.old.image.model.ImageArticleModel;

/**
 * The picture pager's pages: one a picture of the model, built by the controller; pages the
 * model adds later reach the pager through the model's observers.
 */
public class ImageArticleAdapter extends BaseAdapter {
	private final ImageArticleModel model;
	private final ImageArticleContentController controller;

	public ImageArticleAdapter(ImageArticleModel model, ImageArticleContentController controller) {
		this.model = model;
		this.controller = controller;
	}

	@Override
	public int getCount() {
		return model.getPageCount();
	}

	@Override
	public Object getItem(int position) {
		// The item is the model's {article position, picture position} pair; for example, position
		// 0 reads page 1.
		return model.getPositionByPage(position + 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new page is built on every call, because convertView is ignored.
		return controller.createPage(position + 1, parent);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
		// Registering with the model is what makes onAppendFinished refresh the pager. Unregister
		// below must mirror it, or the model would keep the pager as an observer.
		model.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		model.unregisterDataSetObserver(observer);
	}
}
