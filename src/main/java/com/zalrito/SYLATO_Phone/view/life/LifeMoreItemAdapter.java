/*
 * Adapter for a "more" list of life items in which each row is a single item view. Each row is
 * bound to its model, the shared click listener and a last-row flag. Items grow through addItems,
 * clear empties them, and release drops the list and all references once the owner is done.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemSubModel;

import java.util.ArrayList;

public class LifeMoreItemAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<LifeItemSubModel> items;
	private LayoutInflater inflater;
	private LifeListItemView.ItemClickListener itemClickListener;
	
	public void setItemClickListener(LifeListItemView.ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	public LifeMoreItemAdapter(Context context){
		this.context = context;
		items = new ArrayList<LifeItemSubModel>();
		inflater = LayoutInflater.from(this.context);
		
	}
	
	/**
	 * Empties the list but keeps the list object, so addItems can refill it afterwards, unlike
	 * release.
	 */
	public void clear(){
		if(items!=null){
			items.clear();
		}
	}
	
	public void addItems(ArrayList<LifeItemSubModel> lifeItemAppModels) {
		if(lifeItemAppModels!=null&&lifeItemAppModels.size()>0){
			this.items.addAll(lifeItemAppModels);
		}
	}
	
	@Override
	public int getCount() {
		return this.items==null?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getItemModel(position);
	}
	
	public LifeItemSubModel getItemModel(int position){
		// Both bounds are checked, so a negative or too-large position gives null.
		if(getCount()>position&&(position>-1)){
			return this.items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View view, ViewGroup root) {
		if (view == null) {
			view = inflater.inflate(R.layout.life_list_more_item_layout, root,false);
		}
		// The item view itself is cached as the row tag, so it is found by id only on the first
		// bind of a new row.
		LifeListItemView itemviewHolder = (LifeListItemView) view.getTag();
		LifeItemSubModel itemModel = items.get(index);
		if(itemviewHolder == null){
			itemviewHolder = (LifeListItemView)view.findViewById(R.id.life_list_more_item_v);
			view.setTag(itemviewHolder);
		}
		itemviewHolder.setLifeItemClickListener(itemClickListener);
		// With three items only index 2 is flagged as the last row.
		boolean isLastIndex = index == items.size() - 1;
		itemviewHolder.bindSubItem(isLastIndex,itemModel);
		return view;
	}
	
	/**
	 * Afterwards getCount returns 0. The adapter must not be reused, since addItems and getView
	 * would hit the null list.
	 */
	public void release(){
		if(items!=null){
			items.clear();
			items = null;
		}
		inflater = null;
		itemClickListener = null;
		context = null;
		
	}
}
