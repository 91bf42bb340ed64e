/*
 * A TextView cell in a four-column grid that draws dashed divider lines along its right and bottom
 * edges. The caller sets number, the cell's 1-based position, and totleNumber, the count of cells.
 * onDraw uses them to leave out the right line in the fourth column and the bottom line in the
 * last row. The line color depends on night mode.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

public class FocusItemView extends TextView {
    Paint linePaint = new Paint();
    PathEffect dashEffect = new DashPathEffect(new float[]{1,1}, 1);
    private int number;
    private int totleNumber;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getTotleNumber() {
        return totleNumber;
    }

    public void setTotleNumber(int totleNumber) {
        this.totleNumber = totleNumber;
    }


    public FocusItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        linePaint.setStyle(
                Paint.Style.STROKE);

        boolean nightMode = PersonalizeSettings.isNightMode(this.getContext());
        if(nightMode){
            linePaint.setColor(this.getContext().getResources().getColor(R.color.Olympic_focus_item_line_color_forNight));
        }
        else {
            linePaint.setColor(this.getContext().getResources().getColor(R.color.Olympic_focus_item_line_color));
        }
        // The alpha is applied after setColor because setColor also replaces the alpha.
        linePaint.setAlpha(75);
        linePaint.setStrokeWidth(1.0f);

        linePaint.setPathEffect(dashEffect);
        //画竖线
        if((number-1)%4 !=3) {
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, linePaint);
        }
        //画横线
        if(!isInLastRow()) {
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, linePaint);
        }
    }


    private boolean isInLastRow(){
        boolean isLast = false;
        // raw is the count of cells in the last row, with a full row of four when the total is a
        // multiple of four; a total of 10 gives raw 2, so numbers 9 and 10 count as the last row.
        int raw = totleNumber % 4;
        if(raw ==0){
            raw = 4;
        }
        if(totleNumber - raw < number && number <=totleNumber){
            isLast = true;
        }
        return isLast;
    }

}
