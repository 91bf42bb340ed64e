/*
 * Base adapter for ArticleListScrollView. Besides BaseAdapter's getView and getCount, subclasses
 * supply the hooks the scroll view calls to match a view to a stored item, destroy an item and
 * refresh one in place. ViewRecycle is a per-type view pool: allViews records every created view,
 * currViews those in use, and recycleViews those free for reuse. getView takes from the free list,
 * recycleView moves views from in use to free, and destory closes every view in allViews through
 * closeItem before dropping all three maps.
 */
package com.zalrito.SYLATO_Phone.view.article.list.screenshot;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseScrollAdapter extends BaseAdapter {
	
	/**
	 * One pool per adapter instance, keyed by the type a subclass reports through getViewType.
	 */
	protected ViewRecycle mViewRecycle = new ViewRecycle();

	@Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable when items move.
        return position;
    }

	/**
	 * ArticleListScrollView uses this to find the window entry that holds a given view.
	 */
	public abstract boolean isViewFromObject(View view, Object object);

	/**
	 * Called after the scroll view has hidden the item and removed it from its window.
	 */
	public abstract void destroyItem(ViewGroup container, int position, Object object);

	public abstract int getViewType(int position);

	/**
	 * Called for pages that remain in the window after a data change, so they can be refreshed in
	 * place.
	 */
	public abstract void notifyDataSetChangedChild(int position, Object object);

	public abstract void destory();

	public abstract void closeItem(Object object);
	  


	/**
	 * 视图回收器，可动态加入或移除视图，包括失效视图等
	 */
	public class ViewRecycle{
		/** 当前视图 */
		public SparseArray<ArrayList<View>> currViews = new SparseArray<>();
		/** 回收视图 */
		public  SparseArray<ArrayList<View>> recycleViews = new SparseArray<>();
		/** 所有视图 */
		public  SparseArray<ArrayList<View>> allViews = new SparseArray<>();

		public ViewRecycle(){
		}
		/**
		 * 从回收视图中取出一个，同时将其移除
		 * @param type
		 * @return
		 */
		public  View getView(int type){
			// Hands out the oldest free view of the type and removes it from the free list;
			// returns null when none is free.
			return  ((recycleViews.get(type) != null && recycleViews.get(type).size() > 0))?recycleViews.get(type).remove(0):null;
		}
		/**
		 * 所有的view
		 * @param type
		 * @param view
		 */
		public  void addAllView(int type,View view){
			// Only views recorded here are passed to closeItem by destory.
			ArrayList<View>  views = allViews.get(type);
			if(views != null){
				views.add(view);
			}else{
				views = new ArrayList<>();
				views.add(view);
				allViews.append(type,views);
			}
		}
		/**
		 * 所有当前渲染view
		 * @param type
		 * @param view
		 */
		public  void addCurrView(int type,View view){
			ArrayList<View>  views = currViews.get(type);
			if(views != null){
				views.add(view);
			}else{
				views = new ArrayList<>();
				views.add(view);
				currViews.append(type,views);
			}
		}

		/**
		 * Adds a view to the free list without removing it from the in-use list; recycleView does
		 * both.
		 */
		public  void addCollectView(int type,View view){
			ArrayList<View>  views = recycleViews.get(type);
			if(views != null){
				views.add(view);
			}else{
				views = new ArrayList<>();
				views.add(view);
				recycleViews.append(type,views);
			}
		}

		/**
		 * A view of another type, or one not present, is ignored.
		 */
		public  void removeCurr(int type,View view){
			ArrayList<View> temp = currViews.get(type);
			if(temp != null){
				temp.remove(view);
				
			}
		}
		public  ArrayList<View> getCurrView(int type){
			return currViews.get(type);
		}
		public  ArrayList<View> getRecycleViews(int type){
			return recycleViews.get(type);
		}
		/**
		 * 返回各个状态的view
		 * @return
		 */
		public  ArrayList<View> getAllView(){
			// Joins every type's list, in key order, into one new list; the view objects are
			// shared, not copied.
			ArrayList<View> result = new ArrayList<>();
			for(int i = 0; i < allViews.size(); i ++){
				int tempkey = allViews.keyAt(i);
				result.addAll(allViews.get(tempkey));
			}
			return result;
		}
		/**
		 * 返回活的view
		 * @return
		 */
		public  ArrayList<View> getAliveView(){
			ArrayList<View> result = new ArrayList<>();
			for(int i = 0; i < currViews.size(); i ++){
				int tempkey = currViews.keyAt(i);
				result.addAll(currViews.get(tempkey));
			}
			return result;
		}

		public  ArrayList<View> getAllView(int type){
			return allViews.get(type);
		}

		public  void recycleView(int type,View view){
			ArrayList<View> currViews = ViewRecycle.this.currViews.get(type);

			// Only a view currently in use for that type moves to the free list, so a second call
			// does not add it twice.
			if(currViews != null && currViews.contains(view)){
				currViews.remove(view);
				addCollectView(type,view);
			}
		}
		public void Log(int type){
			ArrayList<View> tempViews = allViews.get(type);
			ArrayList<View> currViews = ViewRecycle.this.currViews.get(type);
			ArrayList<View> tempViews2 = ViewRecycle.this.recycleViews.get(type);
		}
		
		/**
		 * The maps are set to null, so any later call on this pool would fail.
		 */
		public void destory(){
			if(currViews != null){
				currViews.clear();
				currViews = null;
			}
			if(recycleViews != null){
				recycleViews.clear();
				recycleViews = null;
			}
			if(allViews != null){
				destoryListObject(allViews);
				allViews.clear();
				allViews = null;
			}
		}

		public void destoryListObject(SparseArray<ArrayList<View>> vv){
			for (int k = 0; k < vv.size(); k ++) {
				ArrayList<View> views = vv.valueAt(k);
				if(views != null)
				{
					for (View view : views) {
						closeItem(view);
					}
				}
			}
		}

		/**
		 * Moves every in-use view of the type to the free list at once, creating that list if
		 * needed, and leaves the in-use list empty but present.
		 */
		public void recycleView(int type){
			ArrayList<View> lastViews = currViews.get(type);
			ArrayList<View> recycleViews = ViewRecycle.this.recycleViews.get(type);
			if((lastViews != null))
			{
				if(recycleViews == null){
					recycleViews = new ArrayList<>();
					ViewRecycle.this.recycleViews.append(type,recycleViews);
				}
				Iterator<View> iterator = lastViews.iterator();
				while (iterator.hasNext()) {
					View view = iterator.next();
					recycleViews.add(view);
				}
				lastViews.clear();
			}
		}

	}
}
