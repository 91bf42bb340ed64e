/*
 * Wraps a BoxAdapter so its items can be shown in a WrapperGridView with a full-width banner row
 * on top, blank cells that fill the last data row, and a loading footer in the final slot.
 * setGridView reads the grid's column geometry and calls buildPositions, which records header and
 * placeholder cells in positionInfos keyed by grid position. getCount, getView, getItemViewType
 * and isEnabled then use toRealPosition to shift grid positions back to adapter indexes. Drag
 * moves are turned into block indexes and passed to BlockManager. setGridView must run before
 * getCount, because the filler count divides by columnCount.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.modules.boxview.ui.waterdroplistview.view.WaterDropListViewFooter;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.dynamicgrid.DynamicGridAdapter;
import com.sylato.support.imerssive.WindowLayoutUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class BoxGridAdapter extends DynamicGridAdapter implements WrapperGridView.DragAdapter{

    /**
     * Describes one grid cell that holds no adapter item; type 1 is the banner cell, 2 an
     * invisible cell beside it, and 0 an alignment filler between header rows.
     */
    public static class PositionInfo{
        int listPosition;
        int sourceId;
        CharSequence label;
        int type = 0;
        public PositionInfo(int sourceId, CharSequence label){
            this.sourceId = sourceId;
            this.label = label;
        }  
    }  

    private static final String TAG="k";
    private Context context = null;
    private BoxAdapter adapter;
    private LayoutInflater inflater;
    private int columnCount;
    /**
     * One extra slot counted by getCount; getView gives the last position to the footer.
     */
    private int headerCount = 1;
    private List<View> footerViews = new ArrayList<View>() ;

    /**
     * Keyed by grid position; SparseArray keeps keys ascending, which toRealPosition depends on.
     */
    private SparseArray<PositionInfo> positionInfos = new SparseArray<>();
    private int availableWidth;
    private int columnWidth;
    private int horizontalSpacing;
    private int stretchMode = GridView.STRETCH_COLUMN_WIDTH;
    private WrapperGridView gridView = null;
    private int itemWidth;
    private int itemSpacing;
    private int dataCount = 0;
    /**
     * Number of blank cells after the data, recomputed on every getCount.
     */
    private int extraCount = -1;
    private boolean empty;
    private int footerHeight = 0;
    private WaterDropListViewFooter footer;
    private boolean loadingMore = false;
    private HeaderViewParent.OnAttachedListener headerAttachListener = null;
    private HeaderViewParent bannerHeader = null;
    private HeaderViewParent headerParent;

    public BoxGridAdapter(BoxAdapter adapter ,Context context){
        this.adapter = adapter;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Forwards the wrapped adapter's change and invalidation events, so the grid refreshes
        // when the BoxAdapter data changes.
        this.adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onInvalidated() {
                empty = false;
                notifyDataSetInvalidated();
            }

            @Override
            public void onChanged() {
                empty = !BoxGridAdapter.this.adapter.isEmpty();
                notifyDataSetChanged();
            }
        });
    }

    public void setHeaderAttachListener(HeaderViewParent.OnAttachedListener onAttachedListener){
        this.headerAttachListener = onAttachedListener;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public void onItemMove(int oldPosition, int newPosition) {
        // The banner takes the whole first row, so block indexes are grid positions minus
        // columnCount; with 4 columns, grid position 6 is block 2.
        int delta = columnCount;
        oldPosition -= delta;
        newPosition -= delta;
        BlockManager.getInstance().moveBlock(oldPosition, newPosition);
        adapter.updateVisibleItems(gridView,oldPosition+delta, newPosition+delta);
        setLoadingMore(true);
    }

    /**
     * 获取列数
     */
    @Override
    public int getNumColumns(){
        return columnCount;
    }
    /**
     * 判断是否支持拖动效果 
     */
    @Override
    public boolean canDrag(int position){
        //排除 头部  or  尾部  or  加载更多区域
        return position >= 0 && !isPositionInfo(position) && position < getCount() - headerCount - extraCount;
    }  

    @Override
    public void notifyDataSetChanged(){
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void setupHeaders(){
        PositionInfo[] positions = new PositionInfo[1];
        positions[0] = new PositionInfo(0, "header");
        buildPositions(positions);
        // 保存下footer的高度
        footerHeight = this.context.getResources().getDimensionPixelOffset(R.dimen.box_channel_footer_height_min);
    }
    /**
     * 调整标题位置偏移量
     * @param infos
     */
    private void buildPositions(PositionInfo[] infos) {
        // The old entries are dropped first, so a second call with a changed columnCount does not
        // leave stale cells behind.
        positionInfos.clear();

        int insertOffset = 0;
        for (int i = 0; i < infos.length; i++) {
            PositionInfo info = infos[i];
            //排除中间区域的标题区域的位置偏移量
            for (int j = 0; j < (columnCount-1); j++) {
                PositionInfo dummyInfo = new PositionInfo(info.sourceId, info.label);
                dummyInfo.type= 2;
                dummyInfo.listPosition = dummyInfo.sourceId+insertOffset;
                positionInfos.append(dummyInfo.listPosition, dummyInfo);
                insertOffset++;
            }
            //添加标题的位置偏移量
            PositionInfo headerInfo = new PositionInfo(info.sourceId, info.label);
            headerInfo.type=1;
            headerInfo.listPosition = headerInfo.sourceId+insertOffset;
            positionInfos.append(headerInfo.listPosition, headerInfo);
            insertOffset++;
            //中间区域的标题的调整偏移量添加
            if (i+1 < infos.length) {
                //下一标题的位置
                int nextSourceId = infos[i+1].sourceId;
                //相邻标题之间偏移间距
                int gap = nextSourceId-info.sourceId;
                //余留部分
                int leaveGap = gap%columnCount;
                leaveGap = columnCount - leaveGap;//余留部分
                //余留部分的偏移量(对齐)
                if (columnCount!=leaveGap) {
                    PositionInfo dummyInfo = null;
                    for (int j = 0; j < leaveGap; j++) {
                        dummyInfo = new PositionInfo(info.sourceId,info.label);
                        dummyInfo.type = 0;//标记为非效果偏移量
                        dummyInfo.listPosition = nextSourceId + insertOffset;
                        positionInfos.append(dummyInfo.listPosition, dummyInfo);
                        insertOffset++;
                    }  
                }  
            }
        }
        notifyDataSetChanged();
    }

    public void setGridView(WrapperGridView gridView) {
        if (gridView == null)
            throw new NullPointerException("the set GridView is null!");
        this.gridView = gridView;
        stretchMode = this.gridView.getStretchMode();
        // The grid can report a width of 0 before layout; computeColumnLayout refreshes these
        // values later when the width differs.
        availableWidth = gridView.getWidth() - ((gridView.getListPaddingLeft()) + 
                gridView.getListPaddingRight());
        columnCount = gridView.getNumColumns();
        columnWidth = gridView.getColumnWidth();
        horizontalSpacing = gridView.getHorizontalSpacing();
        setupHeaders();
    }

    /**
     * Returns the pixel width of one full row, so the banner and footer can span every column.
     */
    private int computeColumnLayout() {

        // Compute horizontal spacing
        // Compute stretched column width (if applicable) and horizontal spacing (in case we
        // change the spacing to fill extra space)

        if(availableWidth != gridView.getWidth()) {
            stretchMode = gridView.getStretchMode();
            availableWidth = gridView.getWidth() - ((gridView.getPaddingLeft()) + gridView.getPaddingRight()) ;
            columnCount = gridView.getNumColumns();
            columnWidth = gridView.getColumnWidth();
            horizontalSpacing = gridView.getHorizontalSpacing();
        }

        // Width left over after the columns and gaps; with 1080 available, 4 columns of 250 and
        // spacing 20 it is 1080 - 1000 - 60 = 20, which STRETCH_COLUMN_WIDTH splits as 20 / 4 = 5
        // extra per column.
        int padding = availableWidth  - (columnCount * columnWidth) -
            ((columnCount- 1) * horizontalSpacing);

        switch (stretchMode) {
        case GridView.NO_STRETCH:
            itemWidth = columnWidth;
            itemSpacing = horizontalSpacing;
            availableWidth -= padding;
            break;

        case GridView.STRETCH_SPACING:
            itemWidth = columnWidth;
            if (columnCount> 1) {
                itemSpacing = horizontalSpacing + (padding / (columnCount-1));
            } else {
                itemSpacing = horizontalSpacing + padding;
            }
            break;

        case GridView.STRETCH_COLUMN_WIDTH:
            itemWidth = columnWidth  + padding / columnCount;
            itemSpacing = horizontalSpacing;
            break;

        case GridView.STRETCH_SPACING_UNIFORM:
            itemWidth = columnWidth;
            itemSpacing = horizontalSpacing;
            availableWidth = availableWidth - padding + itemSpacing * 2;
            break;
        }

        // Continuing the example with STRETCH_COLUMN_WIDTH: 255 + 3 × (255 + 20) = 1080.
        return itemWidth + (columnCount-1) * (itemWidth + itemSpacing);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // The banner and the invisible header cells map to -1, so they are excluded before asking
        // the wrapped adapter.
        return adapter != null && !isBannerPosition(position) && adapter.isEnabled(toRealPosition(position));
    }


    @Override
    public int getCount() {
        int wrapSize = positionInfos.size();
        int listSize = adapter == null ? 0 : adapter.getCount();
        dataCount = listSize+ wrapSize;
        // Example: 10 items, 4 header cells, 1 footer slot and 2 fillers give 17; dataCount (14)
        // is cached here for getView.
        return (dataCount) + headerCount + computeExtraCount();
    }

    @Override
    public Object getItem(int position) {
        //转换来自GridView的列表位置到适配器数据项真实位置
        int realPosition = toRealPosition(position);

        // Header cells return their PositionInfo rather than an adapter item, because their real
        // position is -1.
        return isPositionInfo(position)?  positionInfos.get(position): this.adapter.getItem(realPosition);
    }




    @Override
    public int getViewTypeCount() {
        // The extra type, numbered adapter.getViewTypeCount(), is reserved for the header cells so
        // their views are not recycled as item views.
        return adapter != null ?  1 + adapter.getViewTypeCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionInfo(position) ? getViewTypeCount() - 1 : adapter.getItemViewType(toRealPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retView = null;
        // Fillers and the footer are handled before any type lookup, since their positions lie
        // past the wrapped adapter's range; with a count of 17, positions 14 and 15 are fillers
        // and 16 is the footer.
        if(position >= dataCount && position < (getCount()-1)){//占位显示用的view
            return createPlaceholderView();
        }
        if(position == (getCount() - 1)){
            return getFooterView();
        }

        if(getItemViewType(position) == getViewTypeCount() - 1){
            retView= Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? createHeaderView(position  ,convertView, parent) : createHeaderViewLegacy(position, convertView, parent) ;
        }else{
            //转换来自GridView的列表位置到适配器数据项真实位置
            position = toRealPosition(position);
            retView = this.adapter.getView(position, convertView, parent);
        }
        return retView;
    }

    /**
     * 创建标题区域视图
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View createHeaderView(int position, View convertView, ViewGroup parent) {
        if ((convertView == null)) {
            convertView = inflater.inflate(R.layout.box_grid_header_layout, parent, false);
        } else {
            // A type 2 cell strips its header parent of children, so a recycled view must be
            // inflated again before it can show the banner.
            if (convertView.findViewById(R.id.box_grid_header_parent) == null
                    || (positionInfos.get(position).type == 1 && convertView.findViewById(R.id.box_banner_parent_relatvie) == null)) {
                convertView = inflater.inflate(R.layout.box_grid_header_layout, parent, false);
            }
        }
        //计算高度
        int returnHeight = (int) ((float) gridView.getWidth() / 1.7777778f);
        PositionInfo info = positionInfos.get(position);
        switch (info.type){
	        case 1:
	            // 标题视图
	            HeaderViewParent headerViewParent = ((HeaderViewParent) convertView.findViewById(R.id.box_grid_header_parent));
	            headerViewParent.setMinimumHeight(returnHeight+0);
	            View boxBannerView = headerViewParent.findViewById(R.id.box_banner_parent_relatvie);
	            boxBannerView.setMinimumHeight(returnHeight+0);
	            headerViewParent.setVisibility(View.VISIBLE);
	            headerViewParent.setHeaderWidth(computeColumnLayout());
	            headerViewParent.setOnHeaderViewAttachedWindow(headerAttachListener);
	            break;
	        case 2:
	            // 占位视图
	            HeaderViewParent phHeaderParent = ((HeaderViewParent) convertView.findViewById(R.id.box_grid_header_parent));
	            phHeaderParent.setMinimumHeight(returnHeight+0);
	            phHeaderParent.setVisibility(View.INVISIBLE);
	            phHeaderParent.removeAllViews();
	            phHeaderParent.setHeaderWidth(0);
	            break;
	        default:
	        	break;
        }
        return convertView;
    }
    /**
     * Used below Ice Cream Sandwich: one banner view is kept in bannerHeader and reused, while
     * each invisible cell is a new view.
     */
    private View createHeaderViewLegacy(int position, View convertView, ViewGroup parent) {
        HeaderViewParent headerViewParent;
        //计算高度
        int returnHeight = (int) ((float) gridView.getWidth() / 1.7777778f);
        PositionInfo info = positionInfos.get(position);
        switch (info.type){
        case 1:{
            if (bannerHeader == null){
                bannerHeader = (HeaderViewParent) inflater.inflate(R.layout.box_grid_header_layout, parent, false);
            }
            View boxBannerView = bannerHeader.findViewById(R.id.box_banner_parent_relatvie);
            boxBannerView.setMinimumHeight(returnHeight+0);
            bannerHeader.setMinimumHeight(returnHeight + 0);
            bannerHeader.setVisibility(View.VISIBLE);
            bannerHeader.setHeaderWidth(computeColumnLayout());
            bannerHeader.setOnHeaderViewAttachedWindow(headerAttachListener);
            convertView = bannerHeader;
        }
            break;
        case 2:
            headerViewParent = new HeaderViewParent(context);
            if (bannerHeader != null){//如果当前banner已经创建,复用此banner的高度
                // Matches the invisible cells to the banner's height so the header row stays even.
                headerViewParent.setMinimumHeight(bannerHeader.getHeight());
            }else {
                headerViewParent.setMinimumHeight(returnHeight + 0);
            }
            headerViewParent.setHeaderWidth(0);
            headerViewParent.setVisibility(View.INVISIBLE);
            convertView = headerViewParent;
            break;
        default:
            break;
        }
        return convertView;
    }


    /**
     * 获取尾部视图
     * @return
     */
    private View getFooterView(){
        // The footer is built once and reused for every call.
        if(headerParent == null){
            int waterdropWidth = WindowLayoutUtils.getScreenWidth(context);
            headerParent = new HeaderViewParent(context);
            footer = new WaterDropListViewFooter(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(waterdropWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.LEFT;
            footer.setLayoutParams(params);
            headerParent.addView(footer);
            //设置高度
            headerParent.setMinimumHeight(footerHeight);
            //设置宽度
            headerParent.setHeaderWidth(computeColumnLayout());
            // Runs once after the first layout and centres the screen-wide footer inside the
            // row-wide parent through its left margin.
            footer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    footer.removeOnLayoutChangeListener(this);
                    params.leftMargin = (headerParent.getMeasuredWidth() - footer.getMeasuredWidth()) /2;
                    footer.setLayoutParams(params);
                }
            });

            headerParent.setClickable(false);
        }
        return headerParent;
    }

    /**
     * 构建占位显示的view
     * @return
     */
    private View createPlaceholderView(){
        // Square blank cell; a 1080 pixel screen with 4 columns gives 270 pixels.
        int columnWidth = context.getResources().getDisplayMetrics().widthPixels/ columnCount;
        HeaderViewParent headerViewParent = new HeaderViewParent(context);
        headerViewParent.setMinimumHeight(columnWidth);
        headerViewParent.setHeaderWidth(0);
        headerViewParent.setVisibility(View.INVISIBLE);
        return headerViewParent;
    }



    private int computeExtraCount(){
        // Cells needed to finish the last row; 10 items in 4 columns give 2, and 8 items give 0.
        extraCount = adapter.getCount() % columnCount;
        extraCount = (extraCount>0) ? (columnCount-extraCount) : 0;
        return extraCount;
    }


    /*****************************装饰布局结束***********************************/


    /**
     * 返回当前Pro 数据是否为空数据
     * @return
     */
    @Override
    public boolean isEmpty() {
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public boolean isBannerPosition(int position){
        PositionInfo info = positionInfos.get(position);
        return isPositionInfo(position) && info.type == 1;
    }



    /**
     * 判断当前列表位置是否为适配器数据项真实位置
     * @param position
     * @return
     */
    private boolean isPositionInfo(int position) {
        return positionInfos.get(position) != null;
    }  


    /**
     * 转换来自GridView的列表位置到适配器数据项真实位置
     * @param position
     * @return
     */
    public int toRealPosition(int position) {
        // Each header entry at or before the position shifts it back by one; with entries 0 to 3,
        // grid position 5 becomes item 1, and the loop stops at the first entry past the position.
        int adjustment = 0;
        if (isPositionInfo(position)){
            return -1;
        }

        int size = positionInfos.size();  
        if (size > 0) {  
            for (int i = 0; i < size; i++) {  
                if (positionInfos.valueAt(i).listPosition <= position) {  
                    adjustment--;  
                }else{
                    break;
                }
            }  
        }
        return position+ adjustment;  
    }

    /**
     * Recycles the banner and drops the grid, inflater, adapter and lists; the adapter cannot be
     * used afterwards.
     */
    public void release(){
        this.gridView = null;
        if (this.bannerHeader != null){
            this.bannerHeader.onItemRecycled();
            this.bannerHeader = null;
        }
        this.inflater = null;
        this.adapter = null;
        if (this.positionInfos != null){
            this.positionInfos.clear();
            this.positionInfos = null;
        }
        if (this.footerViews != null){
            this.footerViews.clear();
            this.footerViews = null;
        }
    }

    public WaterDropListViewFooter getFooter() {
        return footer;
    }

    public int getFooterHeight(){
        return footerHeight;  
    }  
}
