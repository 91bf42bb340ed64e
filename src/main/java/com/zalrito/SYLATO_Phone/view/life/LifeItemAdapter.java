/*
 * Backs a list of life items that all use one row layout holding a head view and a sub view; this
 * adapter always hides the head and shows the sub view. Items only grow through addItems. getView
 * binds each model, the shared click listener and a last-row flag into the sub view.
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

public class LifeItemAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<LifeItemSubModel> items;
	private LayoutInflater inflater;
	private LifeListItemView.ItemClickListener itemClickListener;
	
	public void setItemClickListener(LifeListItemView.ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	public LifeItemAdapter(Context context){
		this.context = context;
		items = new ArrayList<LifeItemSubModel>();
		inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Null or empty lists are ignored, and new items go after the existing ones. The list view is
	 * not notified here.
	 */
	public void addItems(ArrayList<LifeItemSubModel> lifeItemAppModels) {
		if(lifeItemAppModels!=null&&lifeItemAppModels.size()>0){
			this.items.addAll(lifeItemAppModels);
		}
	}
	
	@Override
	public int getCount() {
		if(this.items!=null){
			return this.items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return this.getItemModel(position);
	}
	
	/**
	 * Returns null when position is at or past the end, e.g. position 3 with three items.
	 */
	public LifeItemSubModel getItemModel(int position){
		if(getCount()>position){
			if(this.items!=null){
				return this.items.get(position);
			}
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
			view = inflater.inflate(R.layout.life_list_new_item_layout, root,false);
		}
		
		// The holder type comes from LifeSectionAdapter. A recycled row keeps its cached head and
		// sub views, so findViewById runs only for a new row.
		LifeSectionAdapter.ItemHolder itemviewHolder = (LifeSectionAdapter.ItemHolder) view.getTag();
		
		if(itemviewHolder==null){
			itemviewHolder = new LifeSectionAdapter.ItemHolder();
			itemviewHolder.headView = (LifeListItemHeadView)view.findViewById(R.id.life_list_new_item_v);
			itemviewHolder.subView = (LifeListItemView)view.findViewById(R.id.life_list_new_item_sub_v);
			view.setTag(itemviewHolder);
		}
		// With five items only index 4 gets true, which lets the sub view treat the final row
		// differently.
		boolean isLastIndex = index == items.size() - 1;

		LifeItemSubModel itemModel = items.get(index);
		itemviewHolder.subView.setLifeItemClickListener(this.itemClickListener);
		itemviewHolder.subView.bindSubItem(isLastIndex,itemModel);
		// Visibility is set on every bind because a recycled row keeps whatever visibility it had
		// before.
		itemviewHolder.subView.setVisibility(View.VISIBLE);
		itemviewHolder.headView.setVisibility(View.GONE);
		return view;
	}
	
}
