/*
 * Supplies article rows to a list view, with the row count and items taken from an IEpisodeData
 * source. Each row is an EpisodeListItem, inflated from a layout or recycled, then filled with the
 * ArticleModel at its position and given the shared interaction executer.
 */
package com.zalrito.SYLATO_Phone.view.episode;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.article.data.NewsDataInterface;

public class EpisodeAdapter extends BaseAdapter{
	NewsDataInterface.IEpisodeData data;
	protected Context context;
	EpisodeInteractionExecuter interactionExecuter;
	
	public EpisodeAdapter(Context _context, NewsDataInterface.IEpisodeData _data,EpisodeInteractionExecuter _interactionExecuter){
		this.data = _data;
		this.context = _context;
		this.interactionExecuter = _interactionExecuter;
	}
	
	@Override
	public int getCount() {
		// With no data source the list shows no rows, and getItem returns null.
		if(data != null){
			return data.getItemSize();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if(data != null){
			return data.getItemData(position);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup){
		// A recycled row is reset before it gets new data, so nothing from the article it showed
		// before carries over.
		if (view == null) {
			view = View.inflate(context, R.layout.episode_list_item, null);
		}else{
			((EpisodeListItem)view).resetLayout();
		}
		view.setTag(position);
		// The cast assumes every item in the source is an ArticleModel.
		ArticleModel articleModel = (ArticleModel)data.getItemData(position);
		EpisodeListItem episodeListItem = (EpisodeListItem)view;
		episodeListItem.setData(articleModel);
		episodeListItem.setIEpisodeInteractionExecuter(interactionExecuter);
		return view;
	}
}
