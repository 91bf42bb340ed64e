/*
 * Splits a flat emoticon list into pages of up to 23 items. It builds each page as a FrameLayout
 * holding a 6-column GridView and a delete button wired to the reply EditText. A custom touch
 * listener on each grid finds the touched cell by testing raw screen coordinates against cell
 * rects cached in rectCache. It shows an EmotionPopupView preview when the finger moves over a
 * cell more than 150 ms after the press, and reports the last cell hit to itemClickListener on
 * release. Each page's grid adapter is added to the caller's gridAdapters list and removed again
 * in destroyItem.
 */
package com.zalrito.SYLATO_Phone.view.emotionkeyboard.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonModel;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.EmotionPopupView;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.RepeatDeleteTouchListener;

import java.util.ArrayList;
import java.util.List;

public class EmotionPagerAdapter extends PagerAdapter {

    /**
     * Gaps between cells in pixels, read from dimension resources.
     */
    private int horizontalSpacing;
    private int verticalSpacing;

    private int emotionSize;

    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;

    private int gridWidth;
    private int gridHeight;


    /**
     * Each inner list holds at most 23 emoticons; only the last page can be shorter.
     */
    @NonNull
    private List<List<EmoticonModel>> emoticonPages;
    /**
     * May be null; the touch handler checks it on release, and createPageView hands its value at
     * that moment to each new grid.
     */
    AdapterView.OnItemClickListener itemClickListener;
    private boolean nightMode;
    /**
     * List owned by the caller and changed here as pages are created and destroyed.
     */
    @NonNull
    private List<EmoticonGridAdapter> gridAdapters;

    /**
     * Screen rects of grid cells keyed by child index, shared by every page and cleared on each
     * press so they follow the panel's current screen position.
     */
    @NonNull
    private SparseArray<Rect> rectCache = new SparseArray<>();

    public EmotionPagerAdapter(@NonNull List<EmoticonModel> list, Context context,boolean nightMode,@NonNull List<EmoticonGridAdapter> gridAdapters) {
        verticalSpacing = context.getResources().getDimensionPixelOffset(R.dimen.grid_vertical_spacing);
        horizontalSpacing = context.getResources().getDimensionPixelOffset(R.dimen.grid_horizontal_spacing);

        emotionSize = context.getResources().getDimensionPixelOffset(R.dimen.emotion_size);

        paddingLeft = context.getResources().getDimensionPixelOffset(R.dimen.padding_left);
        paddingRight = context.getResources().getDimensionPixelOffset(R.dimen.padding_right);
        paddingTop = context.getResources().getDimensionPixelOffset(R.dimen.padding_top);
        this.nightMode = nightMode;
        this.gridAdapters = gridAdapters;
        // Pages span the full screen width from getScreenInfo index 0 and a fixed 188 dp height
        // converted to pixels.
        gridWidth = SystemUtils2.getScreenInfo(context)[0];
        gridHeight = BitmapUtils.dpToPx(context, 188.0F);

        // 解析表情
        emoticonPages = new ArrayList<>();
        List<EmoticonModel> oneEmoticons = new ArrayList<>();
        for (EmoticonModel e : list) {
            oneEmoticons.add(e);
            // With 50 emoticons this gives pages of 23, 23 and a trailing 4; in 6 columns, 23
            // items fill three rows and 5 cells of the fourth.
            if (oneEmoticons.size() == 23) {
                emoticonPages.add(oneEmoticons);
                oneEmoticons = new ArrayList<>();
            }
        }

        // Keeps the last partial page; an empty input list produces zero pages.
        if (oneEmoticons.size() > 0) {
            emoticonPages.add(oneEmoticons);
        }
    }


    @Override
    public int getCount() {
        return emoticonPages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Besides detaching the view, this removes the grid's adapter from gridAdapters, relying
        // on createPageView putting the GridView at child 0; placeholder pages are plain Views and
        // are skipped.
        container.removeView((View) object);
        if (object instanceof FrameLayout && ((FrameLayout) object).getChildAt(0) instanceof GridView) {
            gridAdapters.remove(((GridView) ((FrameLayout) object).getChildAt(0)).getAdapter());
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        View contentView;
        // A position past the page count gets an empty placeholder View so the pager still has
        // something to add.
        if (position < getCount()) {
            contentView = createPageView(emoticonPages.get(position), context);
        } else {// 如果是缺页就添加占位view
            contentView = new View(context);
        }
        container.addView(contentView);
        return contentView;
    }

    protected FrameLayout createPageView(final List<EmoticonModel> oneEmoticons, Context context) {
        FrameLayout pageView = new FrameLayout(context);
        FrameLayout.LayoutParams pageViewParams = new FrameLayout.LayoutParams(gridWidth, gridHeight);
        pageView.setLayoutParams(pageViewParams);


        //GridView
        final GridView gridView = new GridView(context){
            @Override
            public boolean performClick() {
                return super.performClick();
            }
        };
        // A transparent selector hides the grid's default press highlight.
        gridView.setSelector(android.R.color.transparent);
        gridView.setNumColumns(6);
        gridView.setPadding(paddingLeft, paddingTop, paddingRight, 0);
        gridView.setHorizontalSpacing(horizontalSpacing);
        gridView.setVerticalSpacing(verticalSpacing);
        FrameLayout.LayoutParams gvParams = new FrameLayout.LayoutParams(gridWidth,gridHeight);
        gridView.setLayoutParams(gvParams);

        final EmoticonGridAdapter adapter = new EmoticonGridAdapter(context, oneEmoticons);
        gridView.setAdapter(adapter);
        // Every created page appends its grid adapter to the shared list; destroyItem
        // removes it again when the page is destroyed.
        gridAdapters.add(adapter);
        gridView.setOnItemClickListener(itemClickListener);

        // Each page gets its own listener, so the press state below is kept per grid while
        // rectCache is shared.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            long pressTime;
            View pressedView;
            int pressedIndex;
            EmotionPopupView popupView = null;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ViewGroup viewGroup = (ViewGroup) view;
                int count = viewGroup.getChildCount();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new popup is made for every press; the old one is only dismissed on up
                        // or cancel.
                        popupView = new EmotionPopupView(view.getContext());
                        pressedView = null;
                        rectCache.clear();

                        pressTime = System.currentTimeMillis();

                        // 记录press view
                        for (int i = 0; i < count; i++) {
                            View child = viewGroup.getChildAt(i);
                            Rect rect = getItemRect(i, child);
                            if (rect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                                pressedView = child;
                                pressedIndex = i;
                                break;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 按下移动时popup
                        for (int i = 0; i < count; i++) {
                            View child = viewGroup.getChildAt(i);
                            // Skips child slots that have no view.
                            if (child == null) {
                                continue;
                            }
                            Rect rect = getItemRect(i, child);
                            if (rect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                                pressedView = child;
                                pressedIndex = i;

                                // Moves within 150 ms of the press only update the pressed cell;
                                // after that each move over a cell calls show again.
                                if (System.currentTimeMillis() - pressTime > 150) {
                                    // Guards i against the page's own list so a child index beyond
                                    // it shows no popup.
                                    if (oneEmoticons.size() > i) {
                                        EmoticonModel emoticonModel = oneEmoticons.get(i);
                                        // Maps the column to the popup's position argument: index
                                        // 11 is column 5 and gives 0, index 12 is column 0 and
                                        // gives 2, and index 8 is column 2 and gives 1.
                                        int column = i % 6;
                                        int position;
                                        if (column == 5) {
                                            position = 0;
                                        } else if (column == 0) {
                                            position = 2;
                                        } else {
                                            position = 1;
                                        }

                                        // Anchors the popup at the cell's bottom-left corner in
                                        // screen coordinates.
                                        popupView.show(rect.left, rect.bottom, emoticonModel, position, nightMode);

                                    }
                                }
                                break;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (popupView != null) {
                            popupView.dismiss();
                        }
                        // Reports the last cell hit as both position and id, matching the grid
                        // adapter's id-equals-position rule, then clears it so a later up does not
                        // fire again.
                        if (pressedView != null && itemClickListener != null) {
                            itemClickListener.onItemClick(gridView, pressedView, pressedIndex, pressedIndex);
                            pressedView = null;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (popupView != null) {
                            popupView.dismiss();
                        }
                        // Cancel only dismisses the popup; pressedView stays set until the next
                        // ACTION_DOWN or ACTION_UP.
                        return false;
                }
                // Returning true consumes the event, so the GridView's own touch and item-click
                // handling does not run; clicks reach the listener only through the ACTION_UP
                // branch.
                return true;
            }
        });

        pageView.addView(gridView);

        // 删除
        ImageView deleteView = new ImageView(context){
            @Override
            public boolean performClick() {
                return super.performClick();
            }
        };
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(emotionSize, emotionSize);
        deleteView.setLayoutParams(params);
        // Places the delete icon in the bottom-right area. The left margin is the grid width minus
        // the icon size, the left padding and fix_del, and the top margin puts the icon's bottom
        // edge at the page bottom.
        params.leftMargin = gridWidth - emotionSize - paddingLeft - context.getResources().getDimensionPixelSize(R.dimen.fix_del);
        params.topMargin = gridHeight - emotionSize;
        deleteView.setImageResource(R.drawable.compose_emotion_delete);
        pageView.addView(deleteView);

        // The page's context must be an Activity or this cast throws; if the reply EditText is not
        // in that Activity, the delete icon gets no touch handling.
        EditText editText = (EditText) ((Activity)context).findViewById(R.id.comment_reply_content_et);
        if(editText!=null) {
            deleteView.setOnTouchListener(new RepeatDeleteTouchListener(editText));
        }
        return pageView;
    }


    /**
     * Returns the cached screen rect for a child index, computing and storing it on first use
     * since the last clear.
     */
    private Rect getItemRect(int position, View view) {
        Rect rect = rectCache.get(position);
        if (rect == null) {
            rect = computeScreenRect(view);
            rectCache.put(position,rect);
        }
        return rect;
    }

    /**
     * Builds a rect from the view's on-screen origin and its current width and height.
     */
    private static Rect computeScreenRect(View view){
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0],location[1],location[0] + view.getWidth(),location[1] + view.getHeight());
    }

    /**
     * Passing null turns off click reporting from the touch handler.
     */
    public void setItemClickListener(@Nullable AdapterView.OnItemClickListener mListener) {
        itemClickListener = mListener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is identified by the very view that instantiateItem added and returned.
        return view == object;
    }
}
