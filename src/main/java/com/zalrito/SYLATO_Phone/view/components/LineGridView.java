/*
 * A GridView that draws thin separator lines between its columns and rows after the children are
 * drawn. The lines stop short of the edges by one eighteenth of the height. In night mode the
 * lines use a night colour when supportNight is set, and a dark overlay is drawn over the whole
 * grid.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

public class LineGridView extends GridView {

    public LineGridView(Context context) {
        this(context, null);
    }

    private boolean supportNight = true;

    public LineGridView(Context context, AttributeSet attrs) {

        super(context, attrs);
        // Read once at construction; later brightness changes are not picked up.
        nightAlpha = AppSettings2.getInstance(context).getBrightness();
    }


    public void setSupportNight(boolean supportNight) {
        this.supportNight = supportNight;
    }

    int nightAlpha = 0;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (getChildCount() == 0) {
            return;
        }

        View mView = getChildAt(0);
        // The column count comes from the first child's width. For example, width 720 with
        // children of 240 gives 3 columns, and 7 children give 7 / 3 = 2 rows, rounded up to 3 by
        // the check below.
        int col_measure = getWidth() / mView.getWidth();
        int col_total = getChildCount();
        int row_measure = col_total / col_measure;
        if (row_measure * col_measure != col_total) {
            row_measure++;
        }
        // Integer division: a height of 540 gives a 30 px inset on each edge.
        float edgWidth = getHeight() / 18;//.5边的留白
        float rightX = getWidth() - edgWidth;
        float leftX = edgWidth;
        float topY = edgWidth;
        float bottomY = getHeight() - edgWidth;
        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);// 空心
        int alpha = 75;
        if (PersonalizeSettings.isNightMode(getContext()) && this.supportNight) {
            mPaint.setColor(getContext().getResources().getColor(R.color.Olympic_focus_item_line_color_forNight));
        } else {
            mPaint.setColor(getContext().getResources().getColor(R.color.Olympic_focus_item_line_color));
        }
        mPaint.setAlpha(alpha);
        mPaint.setStrokeWidth(1);// 设置线宽
        // 列之间的竖线
        for (int i = 0; i < col_measure - 1 && i < col_total; i++) {
            mView = getChildAt(i);
            canvas.drawLine(mView.getRight(), topY, mView.getRight(), bottomY, mPaint);
        }
        // 行之间的横线
        for (int i = 0; i < row_measure - 1; i++) {
            mView = getChildAt(i * col_measure);
            canvas.drawLine(leftX, mView.getBottom(), rightX, mView.getBottom(),
                    mPaint);
        }

        // 夜间模式下叠加遮罩
        if (PersonalizeSettings.isNightMode(this.getContext())) {
            canvas.drawColor(Color.argb(nightAlpha, 0, 0, 0), PorterDuff.Mode.SRC_OVER);
        }
    }
}
