/*
 * Scrolls an AbsListView so that a given adapter position becomes visible. Both entry points first
 * look up the on-screen child for that position and stop early when it is already in place.
 * Otherwise scrollToPositionIfHidden jumps with setSelection. scrollToPositionInternal swaps in a
 * temporary scroll listener and posts a smooth scroll; when scrolling goes idle, the listener
 * restores the previous one and posts a final setSelection. The Handlers post to the calling
 * thread's Looper, so calls are expected on the UI thread.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.core.view.ViewCompat;

/**
 * Description ListView 滚动帮助类
 */

public class ListViewScrollHelper {

    /** 保证_position始终在_view屏幕内
     *
     * @param _view
     * @param _position
     * @param _onScrollListener 滚动结束后恢复的监听，为null时取_view当前的监听
     */
    public static void scrollToPosition(AbsListView _view, int _position, AbsListView.OnScrollListener _onScrollListener) {
        // Always uses the smooth variant, which aligns the item to the top.
        scrollToPositionInternal(true, _view, _position, _onScrollListener);
    }

    /**
     * 内部方法调用
     *
     * @param _smooth           是否需要平缓滚动
     * @param _view
     * @param _position
     * @param _onScrollListener
     */
    public static void scrollToPositionInternal(final boolean _smooth, final AbsListView _view, final int _position, AbsListView.OnScrollListener _onScrollListener) {
        // Negative positions are ignored.
        if (_position < 0)
            return;

        // 第一步：判断_position是否可在_view的子view中
        View _childView = getVisibleChildAt(_view, _position);

        /* 第二步：
         *1.判断_childView是否完全可见，主要出现_childView.getTop()>0的情况，该情况较为复杂，具体原因看_childView.getBottom()的实际情况
         *2.canScrollVertically()判断内容是否需要滚动，如果确实可以滚动，而_childView.getTop()>0，说明AbsListView._view.padding=xx，此时按当前逻辑选择性忽略
         */
        if (_childView != null && (_childView.getTop() == 0 || _childView.getTop() > 0 && !ViewCompat.canScrollVertically(_view, 1))) {
            // Stops when the item is on screen with its top at the list's top edge, or below that
            // edge while the list cannot scroll further down. A negative top (partly scrolled off)
            // or a missing child goes on to scroll.
            return;
        }

        /* 第三步：_onScrollListener为滚动停止后要恢复的监听，
         * 滚动停止后恢复该监听，并重新定位到_position
         */
        if (_onScrollListener == null) {
            //未传入时，通过反射取_view当前设置的监听
            Object _object = ReflectUtils.getFieldValue(_view, _view.getClass().getSuperclass(), "mOnScrollListener");
            if (_object instanceof AbsListView.OnScrollListener)
                _onScrollListener = (AbsListView.OnScrollListener) _object;
            else _onScrollListener = null;
        }
        final AbsListView.OnScrollListener _originalListener = _onScrollListener;

        // The temporary listener replaces the original for the whole scroll, so the original
        // receives no callbacks until scrolling goes idle.
        _view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView _view, int scrollState) {
                // State 0 is the idle state. Restoring the listener first and then posting
                // setSelection snaps the list to the position wherever the smooth scroll ended.
                if (scrollState == 0) {
                    _view.setOnScrollListener(_originalListener);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            _view.setSelection(_position);
                        }
                    });
                }
            }

            @Override
            public void onScroll(AbsListView _view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        /* 第四步：使用Handler，滚动放入主线程消息队列末尾执行，保证其他代码先行执行
         */
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // smoothScrollToPositionFromTop with offset 0 brings the item to the top edge,
                // while smoothScrollToPosition only scrolls until the item is visible; below
                // Honeycomb the list jumps instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (_smooth)
                        _view.smoothScrollToPositionFromTop(_position, 0);
                    else _view.smoothScrollToPosition(_position);
                } else
                    _view.setSelection(_position);
            }
        });


    }

    /**
     * 保证 Item-_position始终可见，如果隐藏的话，瞬间滚动到可见状态（不用考虑是否滚动动画方式）
     *
     * @param _view
     * @param _position
     */
    public static void scrollToPositionIfHidden(AbsListView _view, int _position) {
        if (_position < 0)
            return;

        //第一步：判断_position是否可在_view的子view中
        View _childView = getVisibleChildAt(_view, _position);

        /* 第二步：
         *1.判断_childView是否完全可见，主要出现_childView.getTop()>0的情况，该情况较为复杂，具体原因看_childView.getBottom()的实际情况
         *2.canScrollVertically()判断内容是否需要滚动，如果确实可以滚动，而_childView.getTop()>0，说明AbsListView._view.padding=xx，此时按当前逻辑选择性忽略
         */
        if (_childView != null && (_childView.getTop() == 0 || _childView.getTop() > 0 && !ViewCompat.canScrollVertically(_view, 1))) {
            return;
        }

        // setSelection jumps without animation, and no listener is swapped.
        _view.setSelection(_position);
    }

    /**
     * Item-_position是否可见，并返回对应的view
     * <p/>
     * 注意：Item可能是部分可见，此时需要判断其Top和Bottom是否完全可见，该方法TOP/BOTTOM可能超出view，可通过 (view.getTop()>0 && !canScrollVertically(view, 1)) 情况判断这种情况。
     *
     * @param _view
     * @param _position
     * @return 对应的子view，不可见时返回null
     */
    public static View getVisibleChildAt(AdapterView<?> _view, int _position) {
        // The child index is the position minus the first visible position: with first visible 10,
        // position 12 is the third child. Returns null when the position is not among the attached
        // children, including when there are none.
        int _count = _view.getChildCount();
        int _firstVisiblePosition = _view.getFirstVisiblePosition();
        for (int i = 0; i < _count; i++) {
            if (_firstVisiblePosition + i == _position) {
                View _target = _view.getChildAt(i);

                return _target;
            }
        }

        return null;
    }
}
