/*
 * Compound view showing a title line and a grid of avatars for users who acted on a feed, capped
 * to what fits in the measured width. On the first measure it records the width and computes how
 * many icons fit per row. The adapter then shows at most one row in single-line mode, or maxPerRow
 * rows otherwise. When items overflow, the last cell turns into a "more" cell. A single tap on the
 * grid, the more cell and each avatar are forwarded to the GridItemClickListener.
 */
package com.zalrito.SYLATO_Phone.view.sns.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsActionUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

import java.util.List;

public class GridLinearLayout extends LinearLayout {

    private LayoutInflater inflater;

    private TextView titleView;
    private MyGridView gridView;
    private GridIconAdapter adapter;

    private GestureDetector gestureDetector;

    public interface GridItemClickListener {
        public void onGridTap();

        public void onMoreClick();

        public void onUserClick(SnsUserModel user);
    }

    private boolean hasMore = false;// 是否有剩余图标需要显示
    private boolean singLine = false;// 只显示一行
    private int maxVisibleCount;//每行可显示的图标数
    /**
     * Used as a row count: in multi-line mode the grid holds maxVisibleCount times this many
     * cells.
     */
    private int maxPerRow = 3; //多行模式显示的行数

    private int iconSize;
    /**
     * Zero until a measure pass reports a non-zero width; recalculateLayout does nothing while it
     * is zero.
     */
    private int gridWidth = 0;
    private int iconSpace;

    private GridItemClickListener gridItemClickListener;

    public GridItemClickListener getmOnGridItemClick() {
        return gridItemClickListener;
    }

    public void setmOnGridItemClick(GridItemClickListener l) {
        this.gridItemClickListener = l;
    }

    /**
     * Recomputes the per-row count and overflow flag for the new mode, then redraws the grid.
     */
    public void setSingLine(boolean single) {
        singLine = single;

        if (adapter == null) {
            return;
        }

        recalculateLayout();
        adapter.notifyDataSetChanged();
    }

    public GridLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflater = LayoutInflater.from(context);
        adapter = new GridIconAdapter(getContext());
        initViews();

        iconSize = (int) context.getResources().getDimension(R.dimen.sns_grid_icon_layout_size);
        iconSpace = (int) context.getResources().getDimension(R.dimen.sns_grid_icon_space);

        this.gestureDetector = new GestureDetector(context, new GridTapListener());
    }

    public class GridTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (GridLinearLayout.this.gridItemClickListener != null) {
                GridLinearLayout.this.gridItemClickListener.onGridTap();
            }

            return super.onSingleTapUp(e);
        }
    }

    private void initViews() {
        View rootView = inflater.inflate(R.layout.feed_icon_grid, this);

        titleView = (TextView) rootView.findViewById(R.id.titleView);
        gridView = (MyGridView) rootView.findViewById(R.id.gridView);
        // A transparent selector hides the default press highlight on cells.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setAdapter(adapter);

        gridView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's return value decides whether the grid consumes the touch; its
                // listener only reacts to single taps.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    public void setTitleText(String title) {
        // The given text is shown followed by a fixed suffix, so callers pass only the count or
        // leading part.
        titleView.setText(title + "人参与赞/分享");
    }


    public void setIconData(List<SnsActionUserModel> data) {
        // Items are set and the grid notified first; the per-row count and hasMore are then
        // recomputed for the new list size.
        adapter.setItems(data);
        adapter.notifyDataSetChanged();

        recalculateLayout();
    }

    public void recalculateLayout() {
        if (gridWidth == 0) {
            return;
        }

        this.maxVisibleCount = 0;
        // hasMore is cleared before the check because updateHasMore only ever sets it to true.
        this.hasMore = false;
        // Adding one space to the width accounts for a row having one gap fewer than icons.
        // Example: width 300, icon 50, space 10 gives (300+10)/(50+10) = 5 icons. The division is
        // already integer, so floor changes nothing.
        maxVisibleCount = (int) Math.floor((this.gridWidth + iconSpace) / (iconSize + iconSpace));
        updateHasMore();
    }

    /**
     * Because hasMore was just cleared, adapter.getCount() here returns the full list size.
     * Example: 5 per row, 3 rows and 16 items gives 16 > 15, so hasMore becomes true.
     */
    private void updateHasMore() {
        if (singLine) {
            if (adapter.getCount() > this.maxVisibleCount)
                this.hasMore = true;
        } else {
            if (this.maxVisibleCount * this.maxPerRow < adapter.getCount())
                this.hasMore = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int gridNewWidth = MeasureSpec.getSize(widthMeasureSpec);

        // The width is taken only once; later size changes do not recompute the per-row count.
        if (gridWidth == 0) {
            gridWidth = gridNewWidth;
            recalculateLayout();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    private class GridIconAdapter extends BaseAdapter {

        private List<SnsActionUserModel> items;

        public GridIconAdapter(Context context) {
        }

        public void setItems(List<SnsActionUserModel> data) {
            items = data;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep recycled "more" cells and avatar cells apart, so getView's cast
            // of convertView matches what it receives.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (hasMore) {
                if (position == getCount() - 1) return 1;
                else return 0;
            } else {
                return 0;
            }
        }


        @Override
        public int getCount() {
            // On overflow the count is capped at the visible capacity, and the last of those cells
            // is the "more" cell. Example: single line, 5 per row, 8 items gives 5 cells, namely 4
            // avatars and one more cell.
            if (singLine) {
                if (hasMore) {
                    return maxVisibleCount;
                }
                return items != null ? items.size() : 0;
            } else {
                if (hasMore) {
                    return maxVisibleCount * maxPerRow;
                }
                return items != null ? items.size() : 0;
            }

        }

        @Override
        public Object getItem(int position) {
            // Items are not exposed through getItem; cells read the list directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = null;
            if (hasMore) {
                if (position == getCount() - 1) {
                    itemView = buildMoreView(position, convertView);
                } else {
                    itemView = buildUserView(position, convertView);
                }
            } else {
                itemView = buildUserView(position, convertView);
            }
            return itemView;
        }

        private View buildMoreView(int position, View convertView) {
            View iconItemView = convertView;

            if (iconItemView == null) {
                iconItemView = LayoutInflater.from(getContext()).inflate(R.layout.feed_icon_grid_more_item, null);
            }

            // The click listener is reattached on every bind, including recycled views.
            iconItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (gridItemClickListener != null) {
                        gridItemClickListener.onMoreClick();
                    }
                }
            });

            return iconItemView;
        }

        private View buildUserView(int position, View convertView) {
            // position stays below items.size(), because the count is either the list size or a
            // capacity whose last cell is the more cell. When items is null the count is 0 and
            // this is never reached.
            final SnsActionUserModel item = items.get(position);

            IconImageLayout2 iconItemView = null;

            if (convertView == null) {
                iconItemView = new IconImageLayout2(getContext());
            } else {
                iconItemView = (IconImageLayout2) convertView;
            }

            // The action's first type selects the badge drawn over the avatar.
            iconItemView.setState(item.getAction().getFirstType());
            iconItemView.setHeaderImage(item);

            iconItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Avatars whose item has no user model ignore taps.
                    if (item.getUser() != null) {
                        if (gridItemClickListener != null) {
                            gridItemClickListener.onUserClick(item.getUser());
                        }
                    }
                }
            });

            return iconItemView;
        }
    }

}
