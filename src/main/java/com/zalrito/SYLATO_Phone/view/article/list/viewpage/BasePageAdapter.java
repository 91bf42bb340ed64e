/*
 * A PagerAdapter base that gives each adapter a ViewRecycle. The ViewRecycle tracks page views per
 * view type in three SparseArray lists: every view created, views now in use and views set aside
 * for reuse. Subclasses supply the view type, per-view teardown (closeItem) and close. A view
 * moves from current to recycled when its page is destroyed and back to current when getView hands
 * it out again. allViews keeps every created view, so bulk passes and destory reach all of them.
 */
package com.zalrito.SYLATO_Phone.view.article.list.viewpage;

import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;

/**
 * ViewPage 基础通用的数据模型
 *
 */
public abstract class BasePageAdapter extends PagerAdapter{
	/**
	 * Created with the adapter, one per adapter; a subclass's close may set it to null.
	 */
	protected ViewRecycle mViewRecycle=new ViewRecycle(this);
	
	public abstract void close();
	
	public abstract void closeItem(Object object);
	
	public abstract int getViewType(int position);
	
	public static class ViewRecycle{
		/**
		 * 维护当前显示的元素视图 目的是 当不显示的时候 视图将回收
		 * 
		 */
		public SparseArray<ArrayList<View>> currViews;
		/**
		 * 被回收的视图 供 instantiateItem 重新使用
		 */
		public SparseArray<ArrayList<View>> recycleViews;
		
		/**
		 * Every view ever created, per type; only destory empties it.
		 */
		public SparseArray<ArrayList<View>> allViews;
	
		
		
		BasePageAdapter owner;
		public ViewRecycle(BasePageAdapter basePageAdapter) {
			this.owner=basePageAdapter;
			currViews=new SparseArray<ArrayList<View>>();
			recycleViews=new SparseArray<ArrayList<View>>();
			allViews=new SparseArray<ArrayList<View>>();
		}
		
		public View getView(int viewType){
		
			// Removes from the front while additions go to the end, so the earliest recycled view
			// is reused first; null when the type has no list or the list is empty.
			return recycleViews.get(viewType)!=null && recycleViews.get(viewType).size()>0 ?recycleViews.get(viewType).remove(0):null;
		}
		public void addAllView(int viewType,View view){
			// The list for a type is created on first use; addCurrView and addCollectView follow
			// the same pattern.
			ArrayList<View> list=allViews.get(viewType);
			if(list!=null){
				list.add(view);
			}else{
				list=new ArrayList<View>();
				list.add(view);
				allViews.append(viewType, list);
			}
		}
		public void addCurrView(int viewType,View view){
			ArrayList<View> list=currViews.get(viewType);
			if(list!=null){
				list.add(view);
			}else{
				list=new ArrayList<View>();
				list.add(view);
				currViews.append(viewType, list);
			}
				
		}
		public void addCollectView(int viewType,View view){
			ArrayList<View> list=recycleViews.get(viewType);
			if(list!=null){
				list.add(view);
			}else{
				list=new ArrayList<View>();
				list.add(view);
				recycleViews.append(viewType, list);
			}
			
		}
		public void removeCurr(int viewType,View view){
			ArrayList<View> list=currViews.get(viewType);
			if(list!=null){
				// Removes by identity; a view not in the list is ignored.
				list.remove(view);
			}
		}
		
		public ArrayList<View> getCurrView(int viewType){
			return  currViews.get(viewType);
		}
		public ArrayList<View>  getRecycleViews(int viewType){
			return recycleViews.get(viewType);
		}
		public ArrayList<View> getAllView() {
			// Flattens every type's list into a new list, so changing the result leaves the maps
			// untouched.
			ArrayList<View> list = new ArrayList<View>();
			for(int i = 0;i < allViews.size();i ++){
				int key = allViews.keyAt(i);
				ArrayList<View> arrayList = allViews.get(key);
				list.addAll(arrayList);
			}
			return list;
		}
		public ArrayList<View> getAliveView() {
			ArrayList<View> list = new ArrayList<View>();
			for(int i = 0;i < currViews.size();i ++){
				int key = currViews.keyAt(i);
				ArrayList<View> arrayList = currViews.get(key);
				list.addAll(arrayList);
			}
			return list;
		}
		public ArrayList<View> getAllView(int viewType) {
			return allViews.get(viewType);
		}

	
		/**
		 * 回收view 将视图从当前视图集合移除到回收视图集合
		 * @param viewType
		 * @param view
		 */
		public void recycleView(int viewType,View view){
			ArrayList<View> list=currViews.get(viewType);
			// A view is moved only if it is currently in use, so it is not added to the recycle
			// list twice.
			if(list!=null && list.contains(view)){
				list.remove(view);
				addCollectView(viewType, view);
			}
		}
		
		public void Log(int viewType){
			ArrayList<View> allviews=allViews.get(viewType);
			ArrayList<View> currvieswList=currViews.get(viewType);
			ArrayList<View> recycleObjects=recycleViews.get(viewType);
		}
		
		public void destory(){
			if(currViews!=null){
				// closeItem runs once per list entry, so a view held in both allViews and another
				// map is closed twice: 3 created views with 2 current and 1 recycled give 6 calls.
				destoryListObject(currViews);
				currViews.clear();
			}
			if(recycleViews!=null){
				destoryListObject(recycleViews);
				recycleViews.clear();
			}
			if(allViews!=null){
				destoryListObject(allViews);
				allViews.clear();
			}
		}
		
		public  void destoryListObject(SparseArray<ArrayList<View>> arrayObjects){
			for(int i=0;i<arrayObjects.size();i++){
				int key=arrayObjects.keyAt(i);
				ArrayList<View> views=arrayObjects.get(key);
				for(View item:views){
					owner.closeItem(item);
				}
			}
		}
		/**
		 * 回收view 将视图从当前视图集合移除到回收视图集合
		 * 批量回收方式
		 * @param viewType
		 */
		public void  recycleView(int viewType){
			ArrayList<View> list=currViews.get(viewType);
			ArrayList<View> recyList=recycleViews.get(viewType);
			if(list!=null){
				if(recyList==null){
					recyList=new ArrayList<View>();
					recycleViews.append(viewType, recyList);
				}
				// Moves every current view of the type to the recycle list in one step and leaves
				// the current list empty but still registered.
				recyList.addAll(list);
				list.clear();
			}
		}
	}
	
	
}
