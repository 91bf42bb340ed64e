/*
 * Turns a list of life groups into a sectioned list. Each group becomes one section backed by its
 * own LifeItemAdapter holding that group's children, and the groups are also kept in items so that
 * section i's header binds items.get(i). The header uses a shared layout that has both a head view
 * and a sub view; only the head view is shown and bound.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemModel;
import com.zalrito.SYLATO_Phone.view.components.SectionedAdapter;

import java.util.ArrayList;

/**
 * life分组adapter
 */
public class LifeSectionAdapter extends SectionedAdapter {
    /**
     * Kept index-aligned with the sections: entry i is the group whose header is section i.
     */
    private ArrayList<LifeItemModel> items;
    private Context context;
    private LayoutInflater inflater;
    private LifeListItemView.ItemClickListener itemClickListener;
    public LifeSectionAdapter(Context context){
        this.context = context;
        this.items = new ArrayList<LifeItemModel>();
        this.inflater = LayoutInflater.from(this.context);
    }
    /**
     * setItems copies the listener into each child adapter as it is created, so set it before
     * setItems; a later call only reaches the headers.
     */
    public void setItemClickListener(LifeListItemView.ItemClickListener listener){
        this.itemClickListener = listener;
    }

    /**
     * Clears the groups and the sections together so the two lists stay aligned.
     */
    public void clearAll(){
        this.items.clear();
        this.getSections().clear();
    }
    /**
     * Appends rather than replaces: each call adds one new section per group after any existing
     * ones, each with an empty caption.
     */
    public void setItems(ArrayList<LifeItemModel> addItems){
        if(addItems != null && addItems.size() > 0){
            this.items.addAll(addItems);
            LifeItemModel item = null;
            LifeItemAdapter lifeItemAdapter = null;
            for(int i = 0;i < addItems.size();i++){
                item = addItems.get(i);
                lifeItemAdapter = new LifeItemAdapter(this.context);
                lifeItemAdapter.addItems(item.getItems());
                lifeItemAdapter.setItemClickListener(this.itemClickListener);
                this.addAdapter("",lifeItemAdapter);
            }
        }
    }

    @Override
    protected View getHeaderView(String caption, int section, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = this.inflater.inflate(R.layout.life_list_new_item_layout,parent,false);
        }
        ItemHolder itemHolder = (ItemHolder)convertView.getTag();
        if(itemHolder == null){
            itemHolder = new ItemHolder();
            itemHolder.headView =(LifeListItemHeadView) convertView.findViewById(R.id.life_list_new_item_v);
            itemHolder.subView = (LifeListItemView)convertView.findViewById(R.id.life_list_new_item_sub_v);
            convertView.setTag(itemHolder);
        }
        // Skips binding when the section has no group, for example after release or clearAll.
        if(this.items != null && items.size() > section){
            LifeItemModel item = this.items.get(section);
            // Only the first section's header is bound with a divide line.
            boolean hasDivideLine = (section == 0);
            itemHolder.headView.bindItem(hasDivideLine,item);
        }
        itemHolder.headView.setLifeItemClickListener(this.itemClickListener);
        // The header layout also contains a list-item view; it is hidden here so only the group
        // head appears.
        itemHolder.subView.setVisibility(View.GONE);
        itemHolder.headView.setVisibility(View.VISIBLE);
        return convertView;
    }

    public static class ItemHolder{
        LifeListItemHeadView headView;
        LifeListItemView subView;
    }
    /**
     * Drops the groups and the context, inflater and listener references.
     */
    @Override
    public void release() {
        this.inflater = null;
        this.itemClickListener = null;
        if(this.items != null){
            this.items.clear();
            this.items = null;
        }
        this.context = null;
    }
}
