/*
 * Grid menu of share buttons split into sections. addItem or addItems inflates one button per
 * ShareItem and wires its click to post an ArticleProShareEvent on EventBus and to notify an
 * optional listener. The button is recorded in an EnumMap keyed by item. onMeasure and onLayout
 * both walk that map in enum declaration order, placing columnNum items per row in cells sized to
 * the largest child seen. Whenever an item's groupId differs from the previous one, they start a
 * new row with a one-pixel gap. columnNum is read at each measure and layout, shareOriginType at
 * click time.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleProShareEvent;
import com.zalrito.SYLATO_Phone.model.settings.PreferencesCache;
import com.zalrito.SYLATO_Phone.view.share.more.ShareCountProvider;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class ShareMenuView extends ViewGroup {
    /**
     * Items per row; stays -1 with the three-argument constructor until setColumnNum is called,
     * while the other constructors set 3.
     */
    private int columnNum;
    private final int defaultColumnNum = 3;
    /**
     * EnumMap iterates by ordinal, not insertion order, so layout order follows ShareItem
     * declaration order however items were added; only views in this map are measured and placed.
     */
    private EnumMap<ShareItem, View> itemViews;
    /**
     * Optional separator views, looked up in onLayout by the first item of each section.
     */
    private EnumMap<ShareItem, View> sectionViews;
    private SharedPreferences prefs;
    /**
     * 内部item的最大宽度
     */
    private int maxItemWidth = 0;
    /**
     * 内部item的最大高度
     */
    private int maxItemHeight = 0;
    /**
     * 分享来源
     */
    private ArticleProShareEvent.ShareSource shareOriginType = ArticleProShareEvent.ShareSource.none;
    public ShareMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // -1 means no column count yet; the shorter constructors overwrite it right after this
        // call.
        columnNum = -1;
        itemViews = new EnumMap<>(ShareItem.class);
        sectionViews = new EnumMap<>(ShareItem.class);
        initPreferences(context);
    }
    public ShareMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        //默认为3
        columnNum = defaultColumnNum;
        initPreferences(context);
    }

    private void initPreferences(Context context) {
        // This named preferences file holds the poster red-dot flag read in addItem.
        prefs = PreferencesCache.getPreferences(context, "article_poster_share_show");
    }

    public ShareMenuView(Context context) {
        this(context, null, 0);
        //默认为3
        columnNum = defaultColumnNum;
        initPreferences(context);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int usedWidth = 0;
        int usedHeight = 0;
        // lastSection starts at 0, so a first item in section 0 does not open a new section.
        int lastSection = 0;
        int section = 0;
        int lineCount = 0;
        // sectionLine counts separator pixels, starting at 1; lineCount counts rows.
        int sectionLine = 1;
        int index = 0;
        for(Map.Entry<ShareItem,View> itemEntry : itemViews.entrySet()){
            section = itemEntry.getKey().groupId;
            View child = itemEntry.getValue();
            //测量每个ChildView的高宽; usedHeight already holds this row once its first item is counted
            this.measureChildWithMargins(child, widthMeasureSpec, usedWidth, heightMeasureSpec, index % columnNum == 0 ? usedHeight : usedHeight - maxItemHeight);
            // Sizes include margins, and the running maxima only grow across passes, so every cell
            // ends up as large as the largest child measured so far.
            final int childHeight = getItemHeight(child);
            final int childWidth = getItemWidth(child);
            maxItemWidth = Math.max(maxItemWidth,childWidth);
            maxItemHeight = Math.max(maxItemHeight,childHeight);
            // A new section always starts a new row: index is rounded down to its row start, so
            // index 5 with 3 columns becomes 3, and the increment below makes it 4, so the next
            // item continues in that row.
            if(section != lastSection){
                sectionLine++;
                lineCount++;
                usedHeight += childHeight;
                usedWidth = 0;
                index = (index/columnNum)*columnNum;
            }else{
                // A non-zero column joins the current row, and only the width grows.
                if(index%columnNum != 0){
                    usedWidth += childWidth;
                }else{
                    // Column 0 opens a new row, adding its height once.
                    usedHeight += childHeight;
                    lineCount++;
                    usedWidth = 0;
                }
            }
            index++;
            lastSection = section;
        }
        // Height is rows times the tallest cell plus one pixel per sectionLine, with no vertical
        // padding. Example with 3 columns: five items in section 0, report in 1, then download and
        // edit in 0 give lineCount 4 and sectionLine 3, so height is 4*maxItemHeight+3.
        int wantHeight = maxItemHeight*lineCount+sectionLine;
        // Width is a full row of the widest cells plus horizontal padding, even when no row is
        // full.
        int wantWidth = maxItemWidth*columnNum + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(wantWidth, wantHeight);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r,
                            int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // newLine records that the previous item closed a row, so a section change right after a
        // full row adds no extra row.
        boolean newLine = false;
        int lastSection = 0;
        int index = 0;
        for(Map.Entry<ShareItem,View> entry : itemViews.entrySet()){
            View child = entry.getValue();
            int section = entry.getKey().groupId;
            if(section != lastSection){
                // The same rounding as in onMeasure keeps column positions in step with the
                // measurement.
                index = (index/columnNum)*columnNum;
                // The separator spans the content width between left and right padding.
                int sectionWith = r - l - getPaddingLeft() - getPaddingRight();
                if(!newLine){
                    top +=maxItemHeight;
                    left = getPaddingLeft();
                }
                View sectionView = sectionViews.get(entry.getKey());
                if(sectionView != null){
                    // The separator is 1 pixel tall at the row's top; the item row then starts one
                    // pixel lower.
                    layoutItem(sectionView, getPaddingLeft(), top,sectionWith, 1);
                }
                top +=1;
                // Every item gets the same cell size, not its own measured size.
                layoutItem(child, left, top,maxItemWidth,maxItemHeight);
            }else{
                layoutItem(child, left, top,maxItemWidth,maxItemHeight);
            }
            index++;
            // After the last column, wrap: move down one cell and back to the left padding.
            if (index % columnNum == 0) {
                top +=maxItemHeight;
                left = getPaddingLeft();
                newLine = true;
            } else {
                left +=maxItemWidth;
                newLine = false;
            }
            lastSection = section;
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // MarginLayoutParams are needed because measureChildWithMargins, getItemWidth,
        // getItemHeight and layoutItem all cast the children's params to it.
        return new MarginLayoutParams(getContext(), attrs);
    }
    private int getItemWidth(View view){
        MarginLayoutParams lp = (MarginLayoutParams) view
                .getLayoutParams();
        return view.getMeasuredWidth() + lp.leftMargin
                + lp.rightMargin;
    }
    private int getItemHeight(View view){
        MarginLayoutParams lp = (MarginLayoutParams) view
                .getLayoutParams();
        return view.getMeasuredHeight() + lp.topMargin
                + lp.bottomMargin;
    }
    private void layoutItem(View item,int left,int top,int itemWidth,int itemHeight){
        final MarginLayoutParams lp = (MarginLayoutParams) item.getLayoutParams();
        // Margins shift the cell's origin but are not subtracted from its width or height.
        left += lp.leftMargin;
        top += lp.topMargin;
        item.layout(left, top,
                left + itemWidth,
                top + itemHeight);
    }
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return  new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void addItem(ShareItem itemTag){
        // No items are inflated in the layout editor.
        if(isInEditMode()){
            return;
        }
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.articlepro_share_menu_item,this,false);
        // The red dot shows only for the poster entry and only when the stored flag is true;
        // addItems never shows it.
        if(itemTag == ShareItem.isPoster && prefs.getBoolean("key_article_poster_share_menu_red_point_show",false)){
            itemView.findViewById(R.id.red_point_view).setVisibility(VISIBLE);
        }
        itemView.setId(itemTag.viewId);
        TextView tv = (TextView) itemView.findViewById(R.id.share_name_tv);
        tv.setText(itemTag.labelRes);
        ImageView iconIV = (ImageView)itemView.findViewById(R.id.share_icon_iv);
        iconIV.setImageResource(itemTag.getIconRes());
        this.addView(itemView);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event goes out first, carrying the item and the share source current at
                // click time; the listener, if set, is called after.
                de.greenrobot.event.EventBus.getDefault().post(new ArticleProShareEvent(itemTag,shareOriginType));
                if(menuClickListener != null){
                    menuClickListener.onItemMenuClickEvent(itemTag);
                }
            }
        });
        if(itemViews != null){
            itemViews.put(itemTag,itemView);
        }
    }
    public void addItems(EnumSet<ShareItem> hideItem){
        if(isInEditMode()){
            return;
        }
        // The count of extra share targets decides whether the more-share button stays.
        ShareCountProvider shareCountProvider = new ShareCountProvider(getContext(),null,null,null,null,null);
        int shareCount = shareCountProvider.getCount();
        for(final ShareItem itemTag : ShareItem.values()){
            // A null hideItem set hides nothing, and alwaysHidden entries are skipped either way.
            if(hideItem == null || !hideItem.contains(itemTag)){
                if(itemTag.alwaysHidden){
                    continue;
                }
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.articlepro_share_menu_item,this,false);
                itemView.setId(itemTag.viewId);
                TextView tv = (TextView) itemView.findViewById(R.id.share_name_tv);
                tv.setText(itemTag.labelRes);
                ImageView iconIV = (ImageView)itemView.findViewById(R.id.share_icon_iv);
                iconIV.setImageResource(itemTag.getIconRes());
                this.addView(itemView);
                switch (itemTag){
                    case isMoreShare:
                        // With nothing extra to share, the already added view is removed again and
                        // is never wired or recorded.
                        if(shareCount <= 0){
                            this.removeView(itemView);
                            continue;
                        }
                        break;
                    default:
                        break;
                }
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        de.greenrobot.event.EventBus.getDefault().post(new ArticleProShareEvent(itemTag,shareOriginType));
                        if(menuClickListener != null){
                            menuClickListener.onItemMenuClickEvent(itemTag);
                        }
                    }
                });
                if(itemViews != null){
                    itemViews.put(itemTag,itemView);
                }
            }
        }

    }
    public void setColumnNum(int columnNum){
        // Accepts only 1 to 3; for example, setColumnNum(4) or setColumnNum(0) keeps the current
        // value, which is used from the next measure pass.
        if(columnNum>0 && columnNum<= defaultColumnNum) {
            this.columnNum = columnNum;
        }
    }
    public void setShareOriginType(ArticleProShareEvent.ShareSource shareOriginType){
        // Read when a button is clicked, so a change applies to later clicks without rebuilding
        // the items.
        this.shareOriginType = shareOriginType;
    }
    public interface OnItemMenuClickListener{
        void onItemMenuClickEvent(ShareItem shareItem);
    }
    private OnItemMenuClickListener menuClickListener;
    /**
     * Holds a single listener: a later call replaces the earlier one, and null turns callbacks
     * off.
     */
    public void setOnMenuClickListener(OnItemMenuClickListener listener){
        this.menuClickListener = listener;
    }
    @Override
    public boolean shouldDelayChildPressedState() {
        // Pressed state shows at once on touch, since this container does not scroll.
        return false;
    }
}
