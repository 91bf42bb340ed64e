/*
 * A channel cell that owns a content layout and a square remove button drawn over its top-left
 * corner. Its look depends on state, where 1 means editing, and on the channel's
 * special-background flag. The starting state comes from the box_display_mode setting; setState
 * and layoutCell then set the remove button's visibility, and applyBackground picks the color.
 * Touches go to the base view, to a long-press GestureDetector and, while the shared editMode flag
 * is on, to a CellTouchListener for move and up events.
 */
package com.zalrito.SYLATO_Phone.Views.BoxViews.subview.body;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.Views.BoxViews.helper.BoxViewUtils;

public class BodyBasicCellView extends ViewGroup {
	
	// 三个数据与 颜色状态有关
	private boolean checked   =  false;    // 是否选中
	/**
	 * Color sets for special and normal channels, with alpha bytes E5, B2 and 7F; setState uses
	 * index 2 when editing and index 1 otherwise.
	 */
	int[]  specialBgColors   =  new int[]{0xE5E05C1B,  0xB2FF5C0B, 0x7FFF5C0B};
	int[]  bgColors          =  new int[]{0xE52897D3, 0xB215ADFF, 0x7F15ADFF};
	/**
	 * Static, so a single flag is shared by every cell; it only gates forwarding to touchListener
	 * and is separate from each cell's state.
	 */
	static boolean editMode  =  false;				// 编辑模式

	// 侦测到的手势 
	private CellGestureListener gestureListener;
	private GestureDetector gestureDetector;

	
	
	protected int state;		// 显示状态，1 表示编辑状态
	protected int position;
	protected AppGetBlockResult channelItem;
    protected LinearLayout contentLayout;
    // 删除按钮
    protected ImageView removeButton;
    protected CellTouchListener touchListener;		// 用处见 onTouchEvent
    
    public BodyBasicCellView(Context context, AttributeSet attrs, int position) {
        super(context, attrs);
        // Defaults to 0, not editing, when the setting is absent.
        this.state = AppSettings.getInstance(context).getIntWithDefault("box_display_mode", 0);

        this.position = position;
        // A placeholder until setChannelItem runs; setState and applyBackground read getmChannel()
        // from whatever item is held.
        this.channelItem = new AppGetBlockResult();
        this.removeButton = new ImageView(context);
        removeButton.setBackgroundDrawable(null);
        this.contentLayout = new LinearLayout(context);
        contentLayout.setBackgroundDrawable(null);
        
        // 判断手势的listener, 绑定在this.onTouchEvent(),用于根据不同的手势执行不同的动作
        gestureListener = new CellGestureListener(this);
        gestureDetector = new GestureDetector(context, gestureListener);

		// 可获得焦点，可被点击，可长按
        this.setFocusable(true);
        this.setClickable(true);  
        this.setLongClickable(true);     
        gestureDetector.setIsLongpressEnabled(true);   // 启动长按手势侦测
    }	/* END : 构造函数 */

    /**
     * 按下时是否落在可见的删除按钮上
     */
    static boolean isRemoveButtonTouched(BodyBasicCellView view, MotionEvent event) {
        // Only a press on a shown remove button counts; the hit rect is in this cell's coordinates
        // and the button sits at (0, 0), so the event's local x and y can be tested directly.
        if (event.getAction() == MotionEvent.ACTION_DOWN && view.removeButton.isShown()) {
            Rect rect = new Rect();
            view.removeButton.getHitRect(rect);
            if (rect.contains((int) event.getX(), (int) event.getY())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 布局 contentLayout 和 removeButton，并设置删除按钮的显示状态
     */
    void layoutCell() {
    	// 清除旧的子视图，重新添加 contentLayout
    	contentLayout.removeAllViews();
    	// Children are added back in order, so the remove button is drawn above the content; both
    	// are placed by hand here because onLayout does nothing.
    	this.removeAllViews();
    	contentLayout.measure(this.getWidth(), this.getHeight());
    	contentLayout.layout(0, 0, this.getWidth(), this.getHeight());
    	this.addView(contentLayout);

    	// 添加删除按钮
    	int width = BoxViewUtils.getPixelSize(getContext(), R.string.block_cell_remove_btn_frame );
    	// The button is square; a 40-pixel frame resource gives a 40 by 40 button at the top-left
    	// corner.
    	removeButton.setScaleType(ImageView.ScaleType.CENTER);
    	removeButton.measure(width, width);
    	removeButton.layout(0,  0, width, width);
    	removeButton.setImageResource(R.drawable.rootblock_btn_remove );
    	this.addView(removeButton);
    	
    	// 不可删除的频道隐藏删除按钮，其余仅在编辑状态显示
    	if (channelItem != null && ! channelItem.getmChannel().isDeletable()) {
            removeButton.setVisibility(View.GONE);
    	} else if (this.state != 1) {
            removeButton.setVisibility(View.INVISIBLE);
        } else {
            removeButton.setVisibility(View.VISIBLE); 
        }
    		
    }
	/**
	 * The edit state uses the more transparent color at index 2 and shows the remove button; the
	 * deletable check comes last so it overrides either choice.
	 */
	public final void setState(int curState) {
		this.state = curState;

		if (	this.state == 1) {
			this.applyBackground(bgColors[2], specialBgColors[2]);
			removeButton.setVisibility(View.VISIBLE);
		}else {
			this.applyBackground(bgColors[1], specialBgColors[1]);
			removeButton.setVisibility(View.INVISIBLE);
		}
		// 不可删除的频道始终隐藏删除按钮
		if ( !this.channelItem.getmChannel().isDeletable() ) {
			removeButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 根据频道是否使用特殊背景选择背景色
	 */
	final void applyBackground(int bgColor, int specialBgColor) {
		if ( this.channelItem.getmChannel().isSpecialBg())
			this.setBackgroundColor(specialBgColor);
		else
			this.setBackgroundColor(bgColor);
	}

	/**
	 * A new item always gets the normal color at index 1, even while the cell is in the edit
	 * state.
	 */
	public void setChannelItem(AppGetBlockResult channelItem) {
		this.channelItem = channelItem;
		this.applyBackground(bgColors[1], specialBgColors[1]);
	}
	
	public final void setTouchListener(CellTouchListener listener) {
		this.touchListener = listener;
	}
	public final void setChecked(boolean c) {
		this.checked = c;
	}
	public final void setChannelStatus(int status) {
		this.channelItem.setStatus(status);
	}
	public final boolean isEditing() {
		return (state == 1);
	}
	public final int getState() {
		return state;
	}

	/**
	 * Empty, because child positions are set only in layoutCell and a normal layout pass leaves
	 * them where they are.
	 */
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
	}

	public final void setPosition(int position) {
		this.position = position;
	}
	public final AppGetBlockResult getChannelItem() {
		return this.channelItem;
	}
	public final int getPosition() {
		return position;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Base handling runs first so the click and long-click state still update.
		super.onTouchEvent(event);
		
		// consume gestures, used for longpress
		gestureDetector.onTouchEvent(event);
		
		// 手指抬起或移出时,让格子回到未选中的背景色
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP		
				|| action == MotionEvent.ACTION_CANCEL) 
		{

			// not in edit mode
			if (! this.isEditing()) {
				// In the edit state the edit color is kept.
				this.applyBackground(bgColors[1], specialBgColors[1]);
			}
		}

		// 编辑模式下把移动和抬起事件交给 touchListener
		if (editMode && this.touchListener != null) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) 
				touchListener.onTouchMove(this, event);
			else if (event.getAction()==MotionEvent.ACTION_UP) 
				touchListener.onTouchUp(this, event);
		}
		
		// Always consumes the event so this cell keeps receiving the rest of the gesture.
		return true;
	}

	
}
