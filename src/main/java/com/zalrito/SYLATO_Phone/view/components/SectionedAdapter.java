/*
 * Joins several child BaseAdapters into one list in which each section starts with a header row.
 * Position lookups walk the sections in order, subtracting each section's size (child count plus
 * one for the header) until the position falls inside one; offset 0 is that section's header. View
 * type 0 is shared by all headers, and each section's child types are shifted past the types of
 * all earlier sections. Subclasses build header views through getHeaderView.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SectionedAdapter extends BaseAdapter {

	/**
	 * Pairs a header tag with the child adapter whose rows follow that header.
	 */
	class Section {
		Section(String tag,BaseAdapter adapter) {
			this.tag=tag;
			this.adapter=adapter;
		}

		String tag;
		BaseAdapter adapter;
	}

	private List<Section> sections = new ArrayList<Section>();
	private static int headerViewType=0;

	public final String topTag = "SYLATO";

	public void addAdapter(String tag, BaseAdapter adapter) {
		// A topTag section is inserted at the front, so the most recently added one comes first.
		// Other tags, including null, are appended in the order added.
		if (tag!=null && tag.equals(topTag)) {
			sections.add(0,new Section(tag, adapter));
		}else {
			sections.add(new Section(tag, adapter));
		}
	}

	@Override
	public Object getItem(int position) {
		// Example: sections of 2 and 3 items give 7 rows. Position 4 is not 0 in section A (size
		// 3), so it drops to 1; in section B it is below size 4, so it returns B's item 0.
		for (Section section : sections) {
			// For a header row the item returned is the Section object itself.
			if (position==0) return section;
			int size=section.adapter.getCount()+1;
			if (position<size) return section.adapter.getItem(position-1);
			position-=size;
		}
		// A position past the last row returns null.
		return null;
	}

	@Override
	public int getCount() {
		// sections is null only after release, so the count is then 0.
		if (sections == null) {
			return 0;
		}
		int total=0;
		for (Section section : this.sections)
			total+=section.adapter.getCount()+1;
		return total;
	}

	@Override
	public int getViewTypeCount() {
		if (sections == null) {
			return 1;
		}
		// One type is shared by all headers, plus the sum of the children's type counts: children
		// with 1 and 2 types give 4.
		int total=1;
		for (Section section : sections)
			total+=section.adapter.getViewTypeCount();
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		// Child types start at 1 and grow by each earlier section's type count. With a first
		// section of 1 type, the second section's child type 1 maps to 1 + 1 + 1 = 3.
		int type=headerViewType+1;
		for (Section section : sections) {
			if (position==0) return headerViewType;
			int size=section.adapter.getCount()+1;
			if (position<size) return type+section.adapter.getItemViewType(position-1);

			// otherwise jump into next section
			position-=size;
			type+=section.adapter.getViewTypeCount();
		}
		// -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE, returned for positions past the end.
		return -1;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows report as disabled, so the list does not treat them as clickable items.
		return (getItemViewType(position)!=headerViewType);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionnum=0;
		for (Section section : sections) {
			// sectionnum is the zero-based index in the current section order. Because headers
			// share one type, convertView can be any recycled header.
			if (position==0) return getHeaderView(section.tag, sectionnum, convertView, parent);
			int size=section.adapter.getCount()+1;
			// The child adapter receives a position relative to its own section.
			if (position<size) return section.adapter.getView(position-1, convertView, parent);

			// otherwise jump into next section
			position-=size;
			sectionnum++;
		}
		return null;
	}

	@Override
	public void notifyDataSetChanged() {
		if(sections==null){
			return;
		}
		for (Section section : sections) {
			// Children are notified before the wrapper, so the recomputed counts include their
			// changes.
			section.adapter.notifyDataSetChanged();
		}
		super.notifyDataSetChanged();
	}

	protected abstract View getHeaderView(String caption, int index, View convertView, ViewGroup parent);

	@Override
	public long getItemId(int position) {
		// The flat row position serves as the id, so ids change whenever rows shift.
		return position;
	}
	
	public List<Section> getSections(){
		return sections;
	}
	
	/**
	 * After release, only getCount, getViewTypeCount and notifyDataSetChanged check for a null
	 * list, so the adapter must not be reused.
	 */
	public void release(){
		if(this.sections!=null){
			this.sections.clear();
			this.sections = null;
		}
	}

	/**
	 * 这个方法会将所有数据都删除掉，但保留有一些主要的变量，
	 * 防止被释放，下次使用时，不用从头开始创建
	 * */
	public void clear3(){
		if(this.sections!=null){
			this.sections.clear();
		}
	}

}
