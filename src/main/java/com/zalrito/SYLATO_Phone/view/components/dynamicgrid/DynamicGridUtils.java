package com.zalrito.SYLATO_Phone.view.components.dynamicgrid;

import java.util.List;

/** List helpers of the reorderable grid. */
public class DynamicGridUtils {

    /** Moves the item at from to position to; the items between shift by one. */
    public static <T> void moveItem(List<T> list, int from, int to) {
        if (list == null || from < 0 || to < 0 || from >= list.size() || to >= list.size() || from == to) {
            return;
        }
        list.add(to, list.remove(from));
    }
}
