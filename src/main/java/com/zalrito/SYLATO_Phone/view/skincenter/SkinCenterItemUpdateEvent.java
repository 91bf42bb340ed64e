/*
 * Empty event; the explicit super() call only does what Java does implicitly.
 */
package com.zalrito.SYLATO_Phone.view.skincenter;

/**
 * 皮肤更新通知事件
 *
 */
public class SkinCenterItemUpdateEvent {


    public SkinCenterItemUpdateEvent(){

        super();

    }
}
