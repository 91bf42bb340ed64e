/*
 * Guides the user through moving channels, and finds the channel cell at the center of a grid. The
 * constructor builds a GuidePopupWindow with the move-guide text. showPopupWindow records in the
 * shared guide store that the guide was shown, and isNeedShow is true only while a store exists
 * and that mark is not set. triggerCenterCellEvent posts a PageIndexEvent for the BoxCellView that
 * covers the grid's center point, once the grid is scrolled far enough.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.PageIndexEvent;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxCellView;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxGridAdapter;
import com.zalrito.SYLATO_Phone.view.components.guidepopupwindow.GuidePopupController;
import com.zalrito.SYLATO_Phone.view.components.guidepopupwindow.GuidePopupWindow;

import de.greenrobot.event.EventBus;

/**
 * 频道移动引导弹窗
 */
public class MoveChannelGuidePopup extends GuidePopupController {

    MoveChannelGuidePopup(@NonNull Context context) {
        super(context);
        mGuidePopupWindow = new GuidePopupWindow(context, 0);
        mGuidePopupWindow.setBubbleText(context.getString(R.string.subscribe_channel_move_guide));
    }

    @Override
    protected void showPopupWindow(@NonNull View anchor) {
        if (mGuideShareDB != null) {
            mGuideShareDB.setChannelMoveGuide(true);
        }
    }

    @Override
    public boolean isNeedShow() {
        // With no guide store, this returns false, so the guide counts as not needed.
        return mGuideShareDB != null && !mGuideShareDB.isChannelMoveGuide();
    }

    /**
     * 检测 GridView 中是否有子 view 位于其中心位置
     * 如果有，则发出事件
     * @param cellContainer 频道网格
     * @param adapter 网格的 adapter，为 null 时不处理
     */
    static void triggerCenterCellEvent(GridView cellContainer, BoxGridAdapter adapter) {
        if (cellContainer == null || adapter == null) {
            return;
        }

        int start = cellContainer.getFirstVisiblePosition(); // 第一个可见项的位置
        int end = cellContainer.getLastVisiblePosition();   // 最后一个可见项的位置

        // 没有可视区域，直接返回
        if (start < 0 || end < 0 || start > end) {
            return;
        }
        int spanCount = cellContainer.getNumColumns();
        if (spanCount <= 0) {
            return;
        }
        // Gives the zero-based row of the last visible item. For example, with 4 columns an end of
        // 23 gives row 5, while an end of 19 gives row 4 and returns.
        int rowIndex = end / spanCount;
        // 最后一个可见项位于第 6 行之前时不处理
        if (rowIndex < 5) {
            return;
        }
        int viewHeight = cellContainer.getHeight();
        // At exactly row 5, the last child must also fit inside the grid's height before a cell
        // can be chosen.
        if (rowIndex == 5) {
            final View lastVisibleCell = cellContainer.getChildAt(cellContainer.getChildCount() - 1);
            if (lastVisibleCell != null) {
                // 最后一个子 View 超出底部时不处理
                if (lastVisibleCell.getBottom() > viewHeight) {
                    return;
                }
            }
        }
        int viewWidth = cellContainer.getWidth();
        for (int cellIndex = start; cellIndex <= end; ++cellIndex) {
            // Children are indexed from the first visible item, so the child index is the position
            // minus start.
            View cell = cellContainer.getChildAt(cellIndex - start);
            if (cell != null) {
                int top = cell.getTop();
                int bottom = cell.getBottom();
                int left = cell.getLeft();
                int right = cell.getRight();
                // The bounds must strictly straddle the center. For example, with a height of
                // 1000, a cell from 450 to 600 passes, but one whose top is exactly 500 does not.
                boolean passTop = top < viewHeight / 2f && bottom > viewHeight / 2f;
                boolean passLeft = left < viewWidth / 2f && right > viewWidth / 2f;
                if (passTop && passLeft && cell instanceof BoxCellView) {
                    PageIndexEvent event = new PageIndexEvent(2);
                    // The posted index is the child index within the visible range, not the
                    // adapter position, and the loop stops at the first match.
                    event.setIndex(cellIndex - start);
                    EventBus.getDefault().post(event);
                    return;
                }
            }
        }
    }
}
