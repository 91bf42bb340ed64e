/*
 * Page container that orders the given pages by their integer keys, which TreeMap sorts ascending,
 * and shows one at a time, starting with the lowest key. current indexes the shown page, and
 * showView swaps that page for its neighbour once a turn has finished.
 */
package com.zalrito.SYLATO_Phone.anim;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 按键值顺序排列各页，先显示第一页。
 */
public class AnimContainerLayout extends AnimContainerView {
    private final List<BaseColorView> pages;
    private int current = 0;

    public AnimContainerLayout(Context context, Map<Integer, BaseColorView> views, AnimController animController) {
        super(context);
        this.pages = new ArrayList<>(new TreeMap<>(views).values());
        setAnimController(animController);
        // An empty map adds no page, and getCurrentView then returns null.
        if (!pages.isEmpty()) {
            addView(pages.get(0), 0);
        }
    }

    @Override
    public BaseColorView getCurrentView() {
        return pages.isEmpty() ? null : pages.get(current);
    }

    @Override
    public BaseColorView getSiblingView(int direction) {
        int index = current + direction;
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    @Override
    public void showView(int direction) {
        BaseColorView next = getSiblingView(direction);
        if (next == null) {
            return;
        }
        removeView(pages.get(current));
        current += direction;
        // Index 0 keeps the page beneath the animation overlay, which is added after the pages.
        addView(next, 0);
    }
}
