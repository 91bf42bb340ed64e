/*
 * Pager adapter for the picture gallery over PhotoScanBaseData items. It supplies each page's
 * image url, plus a fallback url taken from the item's label. getCount notices when the item list
 * changes size and notifies the pager.
 */
package com.zalrito.SYLATO_Phone.view.photoaritcle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoBaseAdapter;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoScanBaseData;
import com.zalrito.SYLATO_Phone.view.photo.content.callbacks.ContentCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PicNewsViewpagerAdapter extends PhotoBaseAdapter<PhotoScanBaseData> {

	public PicNewsViewpagerAdapter(List<PhotoScanBaseData> data, Context context,
			ImageLoader loader, ContentCallback callback) {
		super(data, context, loader, callback);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Returns the base adapter's page object, which must be a View for this cast.
		return (View)super.instantiateItem(container, position);
	}
	
	/**
	 * Size seen by the last getCount call. It starts at 0, so the first call with a non-empty list
	 * notifies.
	 */
	int lastCount = 0;// 记录上次的个数，用于判断是否需要重新刷新
	@Override
	public int getCount() {
		// getCount notifies only when the size differs, so repeated calls at the same size do not
		// notify again.
		if(items!=null&&lastCount!=items.size()){
			lastCount= items.size();
			notifyDataSetChanged();
		}

		return super.getCount();
	}
	
	@Override
	protected String getUrl(int position) {
		// Out-of-range positions give null instead of throwing.
		if(items!=null&&items.size()>position)
		 return items.get(position).getUrl();
		return null;
	}

	@Override
	protected String getFallbackUrl(int position) {
		// The label holds the alternate url; PicNewsDetailActivity fills it from the media's
		// m_url.
		if(items!=null&&items.size()>position)
		 return items.get(position).getLabel();
		return null;
	}

	
}
