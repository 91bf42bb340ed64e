/*
 * Turns a short item list into a longer looping page sequence for a ViewPager. getCount repeats
 * the items ten times and adds two end pages, and instantiateItem maps each page back to a real
 * item index before asking the subclass to build its view. Subclasses supply the item count, the
 * item views and a placeholder. The created view itself serves as the page key, and destroyItem
 * lets promote item views clean up before they are removed.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * 无限循环幻灯片
 */

public abstract class AutoLoopSwitchBaseAdapter extends PagerAdapter{
    public abstract int getItemCount();
    public abstract Object getItem(int position);
    /** 复写父类方法*/
    @Override
    public final int getCount() {
        int count = getItemCount();
        // Only lists of two or more items loop: 3 items give 3*10+2 = 32 pages, while 1 item gives
        // 1 page and 0 items give 0 pages.
        if(count > 1){
            count = count*10 + 2;	// 默认多循环10次
        }
        return count;
    }

    /**
     * End pages wrap and every other page is shifted down by one; with 3 items (32 pages) page 0
     * maps to 2, page 31 to 0, and page 5 to 4, which instantiateItem then reduces modulo 3 to
     * item 1.
     */
    public final int toRealPosition(int position) {
        int ret = position;
        // 循环模式
        if (getItemCount() > 1) {
            // 第一个,直接滑动到最后一个
            if (position == 0) {
                ret = getItemCount() - 1;
            }
            // 最后一个
            else if (position == getCount() - 1) {
                ret = 0;
            }else{
                ret --;
            }
        }

        return ret;
    }

    public void onItemVisible(int currentItem,View item,int position){}

    public void onItemEvent(int currentItem,View item,int position,int eventId,Object extData){}
    /******************重写父类的方法******************/

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        // 真实位置
        position = toRealPosition(position) % getItemCount();


        View item = createItemView(position,container);
        if(item == null){
            item = createPlaceholderView();
        }
        // The tag holds the real item index, which click handling reads back to find the model.
        item.setTag(position);

        container.addView(item);
        return item;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Promote item views get a recycle callback before they are detached from the pager.
        if (object instanceof BoxPromoteItemView) {
            ((BoxPromoteItemView) object).onItemRecycled();
        }
        container.removeView((View) object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public abstract View createItemView(int position,@NonNull ViewGroup container);
    public abstract View createPlaceholderView();
    public abstract void bindItemView(View view, int position);

}
