/*
 * Wraps another RecyclerView.Adapter so that fixed header views come before its items and fixed
 * footer views after them, giving one flat position range of headers, then wrapped items, then
 * footers. Positions, ids and view types are translated in both directions: getItemViewType
 * encodes which range a position falls in by adding a range offset, and onCreateViewHolder decodes
 * that offset to build either a holder around a fixed view or one from the wrapped adapter. The
 * header and footer lists passed in are kept as the same list objects, so changes made through
 * removeHeader/removeFooter or by whoever else holds them change the counts at once. Nothing here
 * sends change notifications to the RecyclerView.
 */
package com.zalrito.SYLATO_Phone.view.article.suboffline;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * HeaderViewRecyclerView的Adapter
 *
 *
 *         这是一个支持HeaderView的Adapter，对原始的{@link androidx.recyclerview.widget.RecyclerView.Adapter}进行装饰。
 */
public class HeaderViewRecyclerViewAdapter extends RecyclerView.Adapter implements HeaderViewRecyclerViewInterface{
    private static final String TAG = "HeaderViewRecyclerViewAdapter";

    /**
     * Offsets that keep the three kinds of view type apart, e.g. header index 2 gives type 2,
     * wrapped type 3 gives 10003, footer index 1 gives 20001; the ranges stay separate only while
     * there are fewer than 10000 headers and wrapped types.
     */
    private static final int HEADERVIEW_FACTOR = 0;
    private static final int NORMALVIEW_FACTOR = 10000;
    private static final int FOOTERVIEW_FACTOR = 20000;
    private final RecyclerView.Adapter mAdapter;
    private ArrayList<HeaderViewRecyclerView.FixedViewInfo> mHeaderViewInfos;
    private ArrayList<HeaderViewRecyclerView.FixedViewInfo> mFooterViewInfos;

    public HeaderViewRecyclerViewAdapter(RecyclerView.Adapter adapter,
                                         ArrayList<HeaderViewRecyclerView.FixedViewInfo> headerViewInfos,
                                         ArrayList<HeaderViewRecyclerView.FixedViewInfo> footerViewInfos) {
        this.mAdapter = adapter;
        // Null lists become empty lists so the count methods and index lookups never need a null
        // check.
        if (headerViewInfos == null) {
            mHeaderViewInfos = new ArrayList<>();
        } else {
            mHeaderViewInfos = headerViewInfos;
        }
        if (footerViewInfos == null) {
            mFooterViewInfos = new ArrayList<>();
        } else {
            mFooterViewInfos = footerViewInfos;
        }
    }

    @Override
    public long getItemId(int position) {
        int numHeaders = getHeadersCount();
        // Only positions inside the wrapped range use the wrapped adapter's id, e.g. 2 headers and
        // position 5 give the id of wrapped item 3; headers and footers use their own position as
        // id.
        if (mAdapter != null && position >= numHeaders) {
            int adjPosition = position - numHeaders;
            int adapterCount = mAdapter.getItemCount();
            if (adjPosition < adapterCount) {
                return mAdapter.getItemId(adjPosition);
            }
        }
        return position;
    }

    /**
     * Observers go to the wrapped adapter, so they hear its changes with its own unshifted
     * positions.
     */
    public void registerDataSetObserver(RecyclerView.AdapterDataObserver observer) {
        if (mAdapter != null) {
            mAdapter.registerAdapterDataObserver(observer);
        }
    }

    public void unregisterDataSetObserver(RecyclerView.AdapterDataObserver observer) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(observer);
        }
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return mAdapter;
    }

    /**
     * 此函数分为三部分
     * 如果是Header则返回相应的Header ViewType，比如0,1,2，以此类推
     * 如果是中间部分视图，则返回原始的Adapter#getItemViewType(position)加上NORMALVIEW_FACTOR
     * 如果是footer部分视图，则返回相应的footer View type
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        int numHeaders = getHeadersCount();
        if (position < numHeaders) {
            return position + HEADERVIEW_FACTOR;
        }

        int adjPosition = 0;
        int adapterCount = 0;
        if (mAdapter != null) {
            adapterCount = mAdapter.getItemCount();
            adjPosition = position - numHeaders;
            if (position >= numHeaders && adjPosition < adapterCount) {
                int viewType = mAdapter.getItemViewType(adjPosition);
                // The wrapped adapter must implement BaseHeaderViewRecyclerViewAdapterInterface or
                // this cast throws ClassCastException; a type equal to the count still passes the
                // check below.
                int viewTypeCount = ((BaseHeaderViewRecyclerViewAdapterInterface)mAdapter).getViewTypeCount();
                if (viewType > viewTypeCount) {
                    throw new IllegalArgumentException("viewType not bigger than BaseHeaderViewRecyclerViewAdapterInterface#getViewTypeCount()");
                }
                viewType += NORMALVIEW_FACTOR;
                return viewType;
            }
        }

        // Anything past the wrapped items is a footer, e.g. 2 headers, 5 items and position 8 give
        // footer index 1 and type 20001.
        adjPosition = position - numHeaders - adapterCount;
        return adjPosition + FOOTERVIEW_FACTOR;
    }

    /**
     * 此函数可分为三部分，如果当前ViewType是Header，则取出对应FixedViewInfo的View并封装成HeaderViewHolder
     * 如果是footer，则取出对应FixedViewInfo的View并封装成HeaderViewHolder
     * 如果是普通视图，则调用用户Adapter#onCreateViewHolder()
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int numHeaders = getHeadersCount();
        // Types below the header count are header indices; types from there up to 20000 are
        // wrapped types with 10000 taken off, and when there is no wrapped adapter the code falls
        // through to the footer lookup.
        if (viewType < numHeaders + HEADERVIEW_FACTOR) {
            final View headerView = mHeaderViewInfos.get(viewType + HEADERVIEW_FACTOR).mView;
            return new HeaderViewRecyclerView.HeaderViewHolder(headerView);
        } else if (viewType >= numHeaders + HEADERVIEW_FACTOR && viewType < FOOTERVIEW_FACTOR) {
            if (mAdapter != null) {
                return mAdapter.onCreateViewHolder(parent, viewType - NORMALVIEW_FACTOR);
            }
        }

        final View footerView = mFooterViewInfos.get(viewType - FOOTERVIEW_FACTOR).mView;
        return new HeaderViewRecyclerView.HeaderViewHolder(footerView);
    }

    /**
     * 如果当前绑定是Header或者footer的视图(是通过position来获取当前的绑定行为是header或者footer的Item来决定的)，那么直接返回即可，什么都不做。
     * 如果是当前中部View位置的View，则直接转发给Adapter#onBindViewHolder()来分发处理。
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int numHeaders = getHeadersCount();
        // Header and footer holders already hold their fixed view, so only wrapped positions are
        // bound, with the header count taken off; footer positions fail both checks and are left
        // as they are.
        if (position < numHeaders) {
            return;
        }
        int adjPosition = position - numHeaders;
        if (mAdapter != null && adjPosition < mAdapter.getItemCount()) {
            mAdapter.onBindViewHolder(holder, adjPosition);
            return;
        }
    }

    /**
     * 获取整个视图项的个数
     * @return
     */
    @Override
    public int getItemCount() {
        // Total is headers plus footers plus the wrapped items, or just the fixed views when there
        // is no wrapped adapter.
        final int numHeaders = getHeadersCount() + getFootersCount();
        if (mAdapter != null) {
            int adapterCount = mAdapter.getItemCount();
            return numHeaders + adapterCount;
        } else {
            return numHeaders;
        }
    }

    public int getHeadersCount() {
        return mHeaderViewInfos.size();
    }

    public int getFootersCount() {
        return mFooterViewInfos.size();
    }

    @Override
    public boolean removeHeader(View header) {
        // Matches by identity and removes only the first match; it returns right after removing,
        // so the shrinking list never breaks the loop index.
        int count = mHeaderViewInfos.size();
        for (int i = 0; i < count; ++i) {
            HeaderViewRecyclerView.FixedViewInfo info = mHeaderViewInfos.get(i);
            if (info.mView == header) {
                mHeaderViewInfos.remove(i);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean removeFooter(View footer) {
        // Same identity match and single removal as removeHeader, applied to the footer list.
        int count = mFooterViewInfos.size();
        for (int i = 0; i < count; ++ i) {
            HeaderViewRecyclerView.FixedViewInfo info = mFooterViewInfos.get(i);
            if (info.mView == footer) {
                mFooterViewInfos.remove(i);
                return true;
            }
        }
        return false;
    }
}
