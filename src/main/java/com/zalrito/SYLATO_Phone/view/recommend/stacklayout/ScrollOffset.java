/*
 * Carries one scroll offset, fixed at construction because the class has no setter.
 */
package com.zalrito.SYLATO_Phone.view.recommend.stacklayout;

/**
 * 携带偏移量的数据
 */
public class ScrollOffset {

    //偏移量
    private int offset;

    public ScrollOffset(int offset){

        this.offset = offset;

    }

    public int getOffset(){

        return offset;

    }

}
