/*
 * Keeps a stack of list pages in a ViewFlipper. addPage and addPageWithHeader append a new page
 * and slide forward onto it, while showPreviousPage slides back and removes the top page. Each
 * page's id is set to the child count at the moment it is added, and getCurrentIndex reads that id
 * back as the page's position. Automatic flipping and touch interception are switched off, so
 * pages change only through these calls.
 */
package com.zalrito.SYLATO_Phone.view.components.slidelistpageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ViewFlipper;

import com.zalrito.SYLATO_Phone.R;

public class ListPageView extends ViewFlipper
{
    /**
     * 下一页的
     */
    private int nextInAnimRes=R.anim.push_right_in1;
    private int nextOutAnimRes=R.anim.push_left_out1;
    /**
     * 上一页的
     */
    private int prevOutAnimRes=R.anim.push_right_out1;
    private int prevInAnimRes=R.anim.push_left_in1;
    /**
     * 监听事件
     */
    private ListPageChangeListener listener = null;

    public ListPageView(Context context)
    {
        this(context, null);
    }

    public ListPageView(Context context, AttributeSet attris)
    {
        super(context, attris);
    }

    /*自己做处理
     */
    @Override
    public void startFlipping()
    {
    }

    @Override
    public void stopFlipping()
    {
    }

    public final void addPage(BaseAdapter adapter,int index)
    {
        ListPage listPage = new ListPage(getContext(), index);
        // Pages are only appended at the end and only removed from the end, so this id stays equal
        // to the page's child position.
        listPage.setId(getChildCount());
        listPage.bindAdapter(adapter);
        // The page is bound and refreshed before it is added, so it already holds its content when
        // it slides in.
        listPage.refresh();
        this.addView(listPage);
        // Called after addView, so the new page is the last child and the index check in
        // showNextPage lets the flip happen.
        showNextPage();
    }

    public final void addPageWithHeader(BaseAdapter adapter,View headerView,int index)
    {
        ListPage listPage = new ListPage(getContext(), index);
        listPage.setId(getChildCount());
        if (headerView != null)
        {
            listPage.setHeaderView(headerView);
        }
        listPage.bindAdapter(adapter);
        listPage.refresh();
        this.addView(listPage);
        showNextPage();
    }

    private void showNextPage()
    {
        // Does nothing when already on the last child. For example, the first page added to an
        // empty view has index 0, which is not below 0, so it is shown without a flip.
        if (getCurrentIndex() < getChildCount() - 1)
        {
            this.setOutAnimation(getContext(), nextOutAnimRes);
            this.setInAnimation(getContext(), nextInAnimRes);
            this.showNext();
            if (listener != null)
            {
                getCurrentIndex();
            }
        }
    }

    public final boolean showPreviousPage()
    {
        boolean result=false;
        // Returns false without changing anything when already on the first page.
        if(getCurrentIndex() > 0)
        {
            this.setInAnimation(getContext(), prevInAnimRes);
            this.setOutAnimation(getContext(), prevOutAnimRes);
            this.showPrevious();
            if (listener != null)
            {
                getCurrentIndex();
            }

            // Removes the last child, which is the page just left when the view was on the top
            // page. Index 0 is kept, so the first page is never removed here.
            int removeViewIndex=getChildCount()-1;
            if (removeViewIndex<=getChildCount()-1&&removeViewIndex!=0) {

                ListPage pageView = (ListPage)getChildAt(removeViewIndex);
                // The page is recycled before it is taken out of the view.
                pageView.recycle();
                this.removeViewAt(removeViewIndex);
            }
            result=true;
        }
        return result;
    }

    /**
     * Returns -1 when there is no current view; otherwise returns the id assigned when the page
     * was added.
     */
    private int getCurrentIndex()
    {
        int index = -1;
        View v = getCurrentView();
        if (v != null)
        {
            index = v.getId();
        }
        return index;
    }

    public final ListPage getCurrentPage()
    {
        return (ListPage) getCurrentView();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Returning false never takes touches from the children, so each page's own views handle
        // them.
        return false;
    }

    public final void setPagesIndex(int index)
    {

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            ListPage page = (ListPage) getChildAt(i);
            // Every page gets the same index value, not its own position.
            page.setIndex(index);
        }
    }

    public final void setCurrentAdapter(BaseAdapter baseAdapter)
    {
        ListPage page = (ListPage) getCurrentView();
        page.setAdapter(baseAdapter);
    }

    @Override
    public boolean isAutoStart()
    {
        return false;
    }

    @Override
    public void setAutoStart(boolean autoStart)
    {
    }

}
