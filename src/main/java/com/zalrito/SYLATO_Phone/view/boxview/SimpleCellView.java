/*
 * A grid cell that stacks a full-size background image, a single-line scrolling white title near
 * the bottom, and a square remove button in the top-left corner. The constructor copies base,
 * normal and editing colours for ordinary and special cells from ThemeConfig. setState chooses the
 * editing colours and shows the remove button only for state 1. The block result's channel decides
 * both the special background and whether the button can appear, so a result holding a channel
 * must be set before setState runs. Children are positioned in layoutChildren; onLayout does
 * nothing.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.ChannelBlockManager;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

/*
 * 封装新频道简化显示cell
 */
public class SimpleCellView extends BasicCellView {
	/**
	 * Pixel inset on each side of the title; with 5 the title is laid out and limited to the cell
	 * width minus 10.
	 */
	private int padding = 5;
	ImageView backgroundView;
	ChannelBlockManager channelManager = null;
	boolean needsRefresh = false;
	/**
	 * setState and applyBackground call getmChannel() on this object, so callers replace it
	 * through setBlockResult with a result that carries a channel.
	 */
	AppGetBlockResult blockResult = new AppGetBlockResult();
	private SylatoTextView titleView;
	private ImageView removeButton;

	public SimpleCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Slot 0 holds the base colour, slot 1 the normal colour and slot 2 the editing colour;
		// setState reads only slots 1 and 2.
		ThemeConfig config = new ThemeConfig(context);
		normalColors[0] = config.cellBgColor;
		normalColors[1] = config.cellBgColorNormal;
		normalColors[2] = config.cellBgColorEditing;
		specialColors[0] = config.specialCellBgColor;
		specialColors[1] = config.specialCellBgColorNormal;
		specialColors[2] = config.specialCellBgColorEditing;
		channelManager = new ChannelBlockManager(context);
		channelManager.init();
		backgroundView = new ImageView(context);
		removeButton = new ImageView(context);
		titleView = new MarqueeTextView(this,context);
		// The children are added in drawing order, so the background is drawn first and the remove
		// button last, on top of the title.
		removeAllViews();
		addView(backgroundView);
		addView(titleView);
		addView(removeButton);
	}

	@Override
	public void layoutChildren() {
		titleView.setTextSize(0, BoxDimens.cellTextSize);
		// background
		int width = getWidth();
		int height = getHeight();
		backgroundView.measure(width, height);
		backgroundView.layout(0, 0, width, height);
		backgroundView.setBackgroundDrawable(null);
		backgroundView.setScaleType(ScaleType.FIT_XY);
		
		// 进行图片的适应
		ViewTreeObserver viewTreeObserver = backgroundView.getViewTreeObserver();
		// The listener gets this cell so it can fit the loaded image after the next global layout
		// pass.
		viewTreeObserver.addOnGlobalLayoutListener(new ImageLayoutListener(this));
		
		// title
		titleView.setSingleLine(true);
		titleView.setGravity(Gravity.CENTER);
		titleView.setMaxWidth(width - padding * 2);
		titleView.measure(width - padding * 2, LayoutParams.WRAP_CONTENT);
		// The title sits one seventh of the height above the bottom edge. For example, with a
		// height of 140 and a measured title height of 30, the gap is 20 and the title spans y 90
		// to 120.
		int bottomM = height / 7;
		titleView.layout(padding, height - (titleView.getMeasuredHeight() + bottomM), width - padding, height - bottomM);
		titleView.setTextColor(Color.WHITE);
		titleView.setBackgroundColor(Color.TRANSPARENT);

		// 启动跑马灯的代码块
		titleView.setEllipsize(TruncateAt.MARQUEE);
		// A marquee only scrolls while the TextView has focus, so it is made focusable in touch
		// mode and asks for focus. A repeat limit of -1 scrolls it forever.
		titleView.setFocusableInTouchMode(true);
		titleView.setMarqueeRepeatLimit(-1);
		titleView.requestFocus();

		// remove button
		int removeLength = BoxDimens.removeButtonSize;
		removeButton.setScaleType(ScaleType.CENTER);
		removeButton.measure(removeLength, removeLength);
		// The button takes the removeButtonSize square at the cell origin, which isRemoveTouched
		// later reads back through getHitRect.
		removeButton.layout(0, 0, removeLength, removeLength);
		removeButton.setImageResource(R.drawable.rootblock_btn_remove);
	}

	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
	}

	public final void setTitle(String title) {
		titleView.setText(title);
	}

	public final AppGetBlockResult getBlockResult() {
		return blockResult;
	}

	public void setBlockResult(AppGetBlockResult blockResult) {
		this.blockResult = blockResult;
	}

	public final void clearRefresh() {
		needsRefresh = false;
	}

	@Override
	public void setState(int state) {
		super.setState(state);
		// State 1 shows the editing colours with the button visible. Every other state shows the
		// normal colours with the button INVISIBLE, which still keeps its space.
		if (state != 1) {
			applyBackground(normalColors[1], specialColors[1]);
			removeButton.setVisibility(View.INVISIBLE);
		} else {
			applyBackground(normalColors[2], specialColors[2]);
			removeButton.setVisibility(View.VISIBLE);
		}
		// This check runs after the state branch, so a channel that is not deletable never shows
		// the button in any state.
		if (!blockResult.getmChannel().isDeletable()) {
			removeButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void applyBackground(int normal, int special) {
		if (blockResult.getmChannel().isSpecialBg()) {
			setBackgroundColor(special);
		} else {
			setBackgroundColor(normal);
		}
	}

	@Override
	public final void bindImage() {
		channelManager.loadImage(backgroundView);
	}

	@Override
	protected final boolean isRemoveTouched(MotionEvent event) {
		int action = event.getAction();
		// Only down and up events can hit the button, so moves inside it return false. isShown is
		// false when the button or any ancestor is hidden. The hit rect is in this cell's
		// coordinates, which are the same ones the event's getX and getY use.
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
			if (removeButton.isShown()) {
				Rect rect = new Rect();
				removeButton.getHitRect(rect);
				int x = (int) event.getX();
				int y = (int) event.getY();
				if (rect.contains(x, y)) {
					return true;
				}
			}
		}
		return false;
	}
}
