/*
 * A cell view that adds a small add-to-launcher button in its top-right corner. The button is
 * shown only in state 1, for channels whose shortcut type is article, episode or photo, that are
 * not favourites and have no shortcut yet. Taps reach onClick two ways: through the button's own
 * click listener, and through onTouchEvent, which checks that a press stays inside the button's
 * hit rect, drifts less than the touch slop and lasts at most 200 ms. onClick forwards to the
 * ClickListener and hides the button.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.shortcut.FavorManager;
import com.zalrito.SYLATO_Phone.manager.shortcut.ShortcutType;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.view.boxview.channelShortcut.ShortcutHelper;

/**
 * Root菜单的Cell中的label和图片目录的标识。</br> 
 * 是可点击的，可以将点击事件分发。
 */
public class ShortCutCellView extends SimpleCellView implements View.OnClickListener{

	private static final String TAG = ShortCutCellView.class.getSimpleName();
	
	/**
	 * Root菜单的ShortCut图片的标识
	 */
	private ImageView shortcutButton;
    /*
     * 关联当前模块的数据的
     */
	AppGetBlockResult blockResult = null;
	/*
	 * 触摸的时间点。
	 */
	long pressTime = 0;
	/*
	 * 是否按住为true.
	 */
	boolean pressed = false;
	/**
	 * 一次触摸当前的x坐标的最大值
	 */
	float maxX =0f;
	/**
	 * 一次触摸当前的x坐标的最小值
	 */
	float minX = 0f;
	
	public ShortCutCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shortcutButton = new ImageView(this.getContext());
		shortcutButton.setOnClickListener(this);
		shortcutButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		shortcutButton.setImageResource(R.drawable.rootblock_btn_add_to_launcher);
		shortcutButton.setVisibility(View.INVISIBLE);
		this.addView(shortcutButton);
	}

	@Override
	public final void layoutChildren() {
		super.layoutChildren();
		// A square of shortcutButtonSize pinned to the top-right corner: left = width - size, top
		// = 0.
		int size = BoxDimens.shortcutButtonSize;
		this.shortcutButton.measure(size, size);
		this.shortcutButton.layout(this.getWidth()-size, 0, this.getWidth(), size);
	}

	@Override
	public final void setState(int state) {
		super.setState(state);
		//如果状态是正常，则设置图标。否则设置为不可见。
		if (state == 1 && this.blockResult != null && this.blockResult.getmChannel()!=null) {
			boolean isEnable = false;
			ShortcutType shortcutType = FavorManager.getShortcutType(this.blockResult.getmChannel());
			// The three enabled types fall through to default's break after setting isEnable. Any
			// other type leaves it false.
			switch(shortcutType){
			case isToArticle:
			case isToEpisode:
			case isToPhoto:
				isEnable = true;
			default:
				break;
			}
			if(!isEnable || this.blockResult.getmChannel().isMyFavor()){
				shortcutButton.setVisibility(View.INVISIBLE);
				return;
			}
			// The final visibility depends only on whether a shortcut already exists for the
			// channel's pk.
			shortcutButton.setVisibility(View.VISIBLE);
			if(!ShortcutHelper.hasShortcut(this.blockResult.getmChannel().getPk())){
				shortcutButton.setVisibility(View.VISIBLE);
			} else {
				shortcutButton.setVisibility(View.INVISIBLE);
			}
		} else {
			shortcutButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void setBlockResult(AppGetBlockResult blockResult) {
		super.setBlockResult(blockResult);
		this.blockResult = blockResult;
		// Clears any pressed look left over when the cell is rebound to a new block.
		shortcutButton.setPressed(false);
	}

	ClickListener clickListener = null;
	
	public final void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Read once at construction, in pixels, and used as the largest horizontal spread still
	 * counted as a tap.
	 */
	float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	
	 /**点击事件分发
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Nothing happens without a listener. After forwarding, the button stays hidden until the
		// next setState(1).
		if(this.clickListener != null){
			shortcutButton.isShown();
			clickListener.onShortcutClick(view);
			shortcutButton.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 用户触摸的监听。主要针对点击事件与滑动事件的区分
	 * 
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A DOWN event on a visible button resets the X range to the touch point. Only a DOWN
		// inside the hit rect starts a press and skips the range update. For example, down at 0
		// ms, x = 50 and up at 150 ms, x = 53 with a slop of 16 gives a spread of 3, which counts
		// as a tap.
		boolean flag = false;
		int action = event.getAction();
		touch: {
			if(action == MotionEvent.ACTION_DOWN && shortcutButton.isShown()){
				Rect localRect = new Rect();
				shortcutButton.getHitRect(localRect);		
				int px = (int) event.getX();
				int py = (int) event.getY();
				maxX = px;
				minX = px;
				if(localRect.contains(px, py)){
					pressed = true;
					pressTime = System.currentTimeMillis();
					flag = true;
					break touch;
				}
			}
			maxX = Math.max(maxX, event.getX());
			minX = Math.min(minX, event.getX());
			// The slop and duration checks run on UP or CANCEL, but only an UP triggers onClick. A
			// qualifying CANCEL just clears the press.
			if((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && shortcutButton.isShown()){
				Rect localRect2 = new Rect();
				shortcutButton.getHitRect(localRect2);
				int x = (int) event.getX();
				int y = (int) event.getY();
				//在范围内且两点间的距离小于tochSlop
				if(localRect2.contains(x, y) && Math.abs(maxX - minX) < touchSlop){
					long pressDuration = System.currentTimeMillis() - pressTime;
					//设置为0
					maxX = minX = 0.0f;
					if(pressed && pressDuration <= 200){
						pressTime = 0;
						pressed = false;
						flag = true;
					}
				}
			}
		}
		
		if(flag && event.getAction() == MotionEvent.ACTION_UP)
			onClick(shortcutButton);
		
		// Returns the superclass result whatever flag is, so the shortcut tap does not itself
		// consume the event.
		return super.onTouchEvent(event);
	}
}
