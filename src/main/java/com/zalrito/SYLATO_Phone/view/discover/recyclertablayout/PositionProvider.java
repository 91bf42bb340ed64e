/*
 * Lets a PagerAdapter supply the cycle length that tabs are matched by.
 */
package com.zalrito.SYLATO_Phone.view.discover.recyclertablayout;

public interface PositionProvider {
    int getSelectedPosition();
}
