/*
 * Carries one page index, fixed at construction because the class has no setter.
 */
package com.zalrito.SYLATO_Phone.view.recommend.stacklayout;

/**
 * 携带页索引的数据
 */
public class PageIndex {

    //索引
    private int page;

    public PageIndex(int page){

        this.page = page;

    }

    public int getPage(){

        return page;

    }

}
