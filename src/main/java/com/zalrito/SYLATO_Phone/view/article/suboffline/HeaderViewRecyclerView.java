/*
 * Adds list-style header and footer views around the items of a plain RecyclerView adapter. While
 * either fixed list is non-empty, setAdapter wraps the given adapter in a
 * HeaderViewRecyclerViewAdapter built from both lists. It also registers an observer on the inner
 * adapter that forwards change notifications to the wrapper, shifted by the header count. Adding a
 * fixed view after an unwrapped adapter is set calls setAdapter again so the adapter gets wrapped.
 */
package com.zalrito.SYLATO_Phone.view.article.suboffline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class HeaderViewRecyclerView extends RecyclerView {
    private final ArrayList<FixedViewInfo> mHeaderViewInfos = new ArrayList<>();
    private final ArrayList<FixedViewInfo> mFooterViewInfos = new ArrayList<>();
    /**
     * One observer, created lazily and reused, so the same instance can be unregistered from the
     * old inner adapter when a new one is set.
     */
    private AdapterDataObserver mObserver;

    public HeaderViewRecyclerView(Context context) {
        super(context);
    }

    public HeaderViewRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderViewRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // With no fixed views the adapter is set unwrapped, after detaching the observer from any
        // previously wrapped inner adapter.
        if (mHeaderViewInfos.isEmpty() && mFooterViewInfos.isEmpty()) {
            if (mObserver != null && (getAdapter() instanceof HeaderViewRecyclerViewAdapter)
                    && ((HeaderViewRecyclerViewAdapter) getAdapter()).getWrappedAdapter() != null) {
                ((HeaderViewRecyclerViewAdapter) getAdapter()).getWrappedAdapter().unregisterAdapterDataObserver(mObserver);
            }
            super.setAdapter(adapter);
        } else {
            // Wrapped adapters must implement the interface; a null adapter is still wrapped.
            if((adapter != null) && (!(adapter instanceof BaseHeaderViewRecyclerViewAdapterInterface))){
                throw new ClassCastException(" header/footer adapter mush implements BaseHeaderViewRecyclerViewAdapterInterface");
            }
            // Detaches from the inner adapter when the current one is a wrapper, otherwise from
            // the adapter itself.
            if (mObserver != null && getAdapter() != null) {
                if((getAdapter() instanceof HeaderViewRecyclerViewAdapter) && (((HeaderViewRecyclerViewAdapter) getAdapter()).getWrappedAdapter()!=null)){
                    ((HeaderViewRecyclerViewAdapter) getAdapter()).getWrappedAdapter().unregisterAdapterDataObserver(mObserver);
                }else{
                    getAdapter().unregisterAdapterDataObserver(mObserver);
                }
            }
            ensureDataObserver();
            if (adapter != null) {
                adapter.registerAdapterDataObserver(mObserver);
            }

            Adapter wrapperAdapter = new HeaderViewRecyclerViewAdapter(adapter,mHeaderViewInfos,mFooterViewInfos);
            super.setAdapter(wrapperAdapter);
        }
    }

    private final void ensureDataObserver() {
        if (mObserver == null) {
            mObserver = new HeaderAdapterDataObserver();
        }
    }

    public class FixedViewInfo {
        public final View mView;

        public FixedViewInfo(View view) {
            mView = view;
        }
    }

    public void addFooterView(View v){
        final FixedViewInfo info = new FixedViewInfo(v);
        mFooterViewInfos.add(info);
        // With no adapter the footer is only stored, and the next setAdapter picks it up. An
        // unwrapped adapter is passed back through setAdapter, which now wraps it because the list
        // is non-empty.
        if(getAdapter()!=null){
            if(!(getAdapter() instanceof HeaderViewRecyclerViewAdapter)){
                setAdapter(getAdapter());
            }
            getAdapter().notifyDataSetChanged();
        }

    }

    public int getFooterViewsCount(){
        return mFooterViewInfos.size();
    }

    public boolean removeFooterView(View v){
        if (mFooterViewInfos.size() > 0) {
            boolean result = false;
            // When the wrapper reports the view removed, the inner adapter is set again to rebuild
            // the wrapper. The local entry is dropped afterwards either way, and the method
            // returns true only if the wrapper removed the view.
            if (getAdapter() != null && ((HeaderViewRecyclerViewAdapter) getAdapter()).removeFooter(v)) {
                result = true;
                setAdapter(((HeaderViewRecyclerViewAdapter) getAdapter()).getWrappedAdapter());
            }
            removeFixedViewInfo(v, mFooterViewInfos);
            return result;
        }
        return false;
    }

    public void addHeaderView(View v){
        final FixedViewInfo info = new FixedViewInfo(v);
        mHeaderViewInfos.add(info);
        if(getAdapter()!=null){
            if(!(getAdapter() instanceof HeaderViewRecyclerViewAdapter)){
                setAdapter(getAdapter());
            }
            getAdapter().notifyDataSetChanged();
        }

    }

    public int getHeaderViewsCount(){
        return mHeaderViewInfos.size();
    }

    public boolean removeHeaderView(View v){
        if (mHeaderViewInfos.size() > 0) {
            boolean result = false;
            // Same order as removeFooterView, applied to headers.
            if (getAdapter() != null && ((HeaderViewRecyclerViewAdapter) getAdapter()).removeHeader(v)) {
                result = true;
                setAdapter(((HeaderViewRecyclerViewAdapter) getAdapter()).getWrappedAdapter());
            }
            removeFixedViewInfo(v, mHeaderViewInfos);
            return result;
        }
        return false;
    }

    /**
     * Compares by identity and removes only the first match; the break stops the loop before it
     * indexes the shrunk list with the old length.
     */
    private void removeFixedViewInfo(View v, ArrayList<FixedViewInfo> where) {
        int len = where.size();
        for (int i = 0; i < len; ++i) {
            FixedViewInfo info = where.get(i);
            if (info.mView == v) {
                where.remove(i);
                break;
            }
        }
    }

    /**
     * Relays inner-adapter notifications to the wrapper, adding the header count to each position.
     * For example, with two headers, items inserted at inner position 3 are announced at 5.
     */
    private final class HeaderAdapterDataObserver extends AdapterDataObserver{
        @Override
        public void onChanged() {
            getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            getAdapter().notifyItemRangeChanged(positionStart+getHeaderViewsCount(),itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            getAdapter().notifyItemRangeInserted(positionStart+getHeaderViewsCount(),itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            getAdapter().notifyItemRangeRemoved(positionStart+getHeaderViewsCount(),itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Forwarded as a single notifyItemMoved with both positions shifted; itemCount is not
            // passed on.
            getAdapter().notifyItemMoved(fromPosition+getHeaderViewsCount(),toPosition+getHeaderViewsCount());
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder{

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
