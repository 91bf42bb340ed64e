/*
 * Carries a list position fixed at construction; it has no setter, so the value never changes.
 */
package com.zalrito.SYLATO_Phone.view.recommend.hotflock;

/**
 * 热天排行为首页列表item的点击事件
 */
public class FlockRecommendClickEvent {
    public FlockRecommendClickEvent(int position){
        this.position = position;
    }

    private int position;

    public int getPosition(){
        return position;
    }
}
