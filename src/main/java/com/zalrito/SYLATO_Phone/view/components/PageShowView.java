/*
 * Draws a page indicator: one short horizontal line per page, centred across the padded width,
 * with the current page's line in its own colour. setCurrentAndCount chooses the count and the
 * highlighted line. Line length, gap and stroke all scale with the padded height, and lines shrink
 * when they would not fit.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

public class PageShowView extends View{
	private Paint paint;
	int currentColor = 0;
	int otherColor = 0;
	int pageCount = 0;
	int currentPage = 0;
	public PageShowView(Context context) {
		this(context,null);
	}

	public PageShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColors();
	}
	
	protected void initColors(){
		currentColor = getColorById(R.color.hotdaily_promote_page_current);
		otherColor  = getColorById(R.color.hotdaily_promote_page_other);
		paint = new Paint();
	}

	/**
	 * Neither this method nor initColors calls invalidate, so the new colours show at the next
	 * redraw.
	 */
	public void updateColors(){
		if (ThemeManager.NightModeHelper.isNightMode()) {
			currentColor = getColorById(R.color.content_share_page_other_night);
			otherColor  = getColorById(R.color.content_share_page_current_night);
		} else {
			currentColor = getColorById(R.color.content_share_page_current);
			otherColor  = getColorById(R.color.content_share_page_other);
		}
		paint = new Paint();
	}

	/**
	 * The first argument is the colour for the other lines and the second is the current page's
	 * colour.
	 */
	public void setColors(int pad , int current){
		otherColor = pad;
		currentColor = current;
		invalidate();
	}

	private int getColorById(int id) {
		return this.getResources().getColor(id);
	}
	
	/**
	 * A current value outside 0 to count-1 leaves every line in the other colour.
	 */
	public void setCurrentAndCount(int current , int count){
		currentPage = current;
		pageCount   =  count;
		invalidate();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// A tenth of the padded height sets the stroke; a line is six tenths long and a gap three
		// tenths. With height 20 and no padding, that gives a stroke of 2, lines of 12 and gaps of
		// 6.
		int h = this.getHeight();
        int ph = getPaddingTop() + getPaddingBottom();
        int pw = this.getWidth() - getPaddingLeft() - getPaddingRight();
        int rectHeight = h - ph;
        int split = rectHeight/10;
        int paintWidth = 6*split;
        // With zero or one page, nothing is drawn.
        if (pageCount <= 1) {
            return;
        }
        // Lines shrink to fit. With 5 pages, pw 50 and split 2: 60+24=84 > 50, so each line becomes
        // (50-24)/5 = 5.
        if ((pageCount*paintWidth + (pageCount-1)*split*3) > pw) {
            paintWidth = (pw-(pageCount-1)*split*3)/pageCount;
        }
        // Centres the row. With 3 pages, lines of 12, gaps of 6 and a padded width of 100, the row
        // is 48 wide, so drawing starts at 50 - 24 = 26 and the lines cover 26–38, 44–56 and
        // 62–74.
        int offset = (pw/2) - ((pageCount*paintWidth + (pageCount-1)*split*3)/2);
        paint.setStrokeWidth(rectHeight/10);
        for (int i = 0; i < pageCount; i++) {
            if (i != currentPage) {
                paint.setColor(otherColor);
            }else{
                paint.setColor(currentColor);
            }
            // Lines sit at half the padded height, measured from the view's top edge.
            canvas.drawLine(offset , rectHeight/2 , offset+paintWidth , rectHeight/2 , paint);
            offset += paintWidth +split*3;
        }
	}
	
	public int getCurrent(){
		return currentPage;
	}
}
