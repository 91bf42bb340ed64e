/*
 * Requests a page switch, either by an index set later through setPageIndex or by a tag passed to
 * the second constructor. Both constructors also take a smooth-scroll flag.
 */
package com.zalrito.SYLATO_Phone.event;

public class ArticleProPageChangeEvent {
    /**
     * Stays -10 until setPageIndex runs, so an event built with only a tag still reports -10 here.
     */
    private int pageIndex = -10;//需要被切换成的 page
    private boolean smoothScroll;// 是否平滑切换
    // 切换到tag所在的pages中 根具tag找到对应的page进行切换
    private String pageTag;
    public ArticleProPageChangeEvent(boolean smoothScroll){
        this.smoothScroll = smoothScroll;
    }

    public ArticleProPageChangeEvent(boolean smoothScroll,String tag){
        this.smoothScroll = smoothScroll;
        this.pageTag = tag;
    }


    public int getPageIndex() {
        return pageIndex;
    }

    public boolean getSmoothScroll(){
        return smoothScroll;
    }

    public String getPageTag(){
        return pageTag;
    }

    public void setPageIndex(int index){
        this.pageIndex = index;
    }
}
