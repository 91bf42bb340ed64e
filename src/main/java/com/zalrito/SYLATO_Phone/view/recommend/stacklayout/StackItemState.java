/*
 * Pairs a visibility flag with an item index; both are set in the constructor and can only be read
 * back through the getters afterwards.
 */
package com.zalrito.SYLATO_Phone.view.recommend.stacklayout;

/**
 * 状态事件，描述每一项状态
 */
public class StackItemState {

    //状态
    private boolean visible;

    //索引
    private int index;

    public StackItemState(boolean visible,int index){

        this.visible = visible;

        this.index = index;

    }

    public boolean isVisible(){

        return visible;

    }

    public int getIndex(){

        return index;

    }

}
