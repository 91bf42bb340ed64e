/*
 * Adapts a flat list of life activities to rows. Each row is a LifeListItemView that receives the
 * shared click listener and is told whether it is the last row. Items are appended with addItems
 * and dropped with clearItems, and release drops the list and the references it holds.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeActivityModel;

import java.util.ArrayList;

public class LifeListAdapter extends BaseAdapter {
    private ArrayList<LifeActivityModel> items;
    private Context context;
    private LayoutInflater inflater;
    private int itemWidth;
    private int itemHeight;
    private LifeListItemView.ItemClickListener itemClickListener;
    private boolean showDivider= false;
    @Override
    public Object getItem(int position) {
        return getItemModel(position);
    }

    public LifeListAdapter(Context context){
        this.context = context;
        this.items = new ArrayList<LifeActivityModel>();
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setItemClickListener(LifeListItemView.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemSize(int width, int height){
        this.itemWidth = width;
        this.itemHeight = height;
    }
    public void setShowDivider(boolean showDivider){
        this.showDivider = showDivider;
    }

    public void clearItems(){
        this.items.clear();
    }

    /**
     * Null or empty lists are ignored; no notifyDataSetChanged is called here, so the caller
     * triggers the refresh.
     */
    public void addItems(ArrayList<LifeActivityModel> itemList){
        if(itemList!= null && itemList.size() > 0){
            this.items.addAll(itemList);
        }
    }

    @Override
    public int getCount() {
        if(this.items != null){
            return this.items.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = this.inflater.inflate(R.layout.life_list_item_layout,parent,false);
        }
        // The tag caches the LifeListItemView found inside the inflated layout, so the lookup runs
        // once per inflated view.
        LifeListItemView lifeListItemView = (LifeListItemView)convertView.getTag();
        LifeActivityModel lifeActivityModel = this.items.get(position);
        if(lifeListItemView == null){
            lifeListItemView = (LifeListItemView)convertView.findViewById(R.id.life_list_item_v);
            convertView.setTag(lifeListItemView);
        }
        // Set on every bind so a recycled row always carries the current listener.
        lifeListItemView.setLifeItemClickListener(this.itemClickListener);
        // The first argument is true only for the final item; for 5 items only position 4 gets
        // true.
        lifeListItemView.bindActivity((position == (this.items.size() -1)),lifeActivityModel);
        return convertView;
    }
    public LifeActivityModel getItemModel(int position){
        // Returns null at or past the end, including once release has emptied the adapter and
        // getCount reports 0.
        if(this.getCount() > position){
            return this.items.get(position);
        }
        return null;
    }

    /**
     * Drops the items and the context, inflater and listener references; getCount returns 0
     * afterwards.
     */
    public void release() {
        if(this.items != null){
            this.items.clear();
            this.items = null;
        }
        this.inflater = null;
        this.itemClickListener = null;
        this.context = null;
    }
}
