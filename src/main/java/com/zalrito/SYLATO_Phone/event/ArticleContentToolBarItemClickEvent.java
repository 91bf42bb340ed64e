/*
 * Records a toolbar item click as its position and name, both final and set once at construction.
 */
package com.zalrito.SYLATO_Phone.event;

public class ArticleContentToolBarItemClickEvent {
    public final int itemPosition;
    public final String itemName;
    public ArticleContentToolBarItemClickEvent(int itemPosition,String itemName) {
       this.itemPosition = itemPosition;
       this.itemName = itemName;
    }
}
