/*
 * Receives the adapter position of a tapped tab.
 */
package com.zalrito.SYLATO_Phone.view.discover.recyclertablayout;

public interface OnTabClickListener {
    void onTabClick(int index);
}
