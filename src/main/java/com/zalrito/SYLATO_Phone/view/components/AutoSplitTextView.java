/*
 * Draws its text itself, wrapped by widths measured with the view's own paint, instead of through
 * TextView's layout. onDraw asks splitText for lines that fit between the horizontal paddings and
 * draws them one under another, with fake bold when needNoldStyle is set.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;

public class AutoSplitTextView extends SylatoTextView {
    private boolean needBoldStyle;

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public void setNeedBoldStyle(boolean needBoldStyle) {
        this.needBoldStyle = needBoldStyle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = this.getPaint();
        Paint.FontMetrics fm = paint.getFontMetrics();
        paint.setColor(this.getCurrentTextColor());
        float height = fm.descent - fm.ascent;
        if(!TextUtils.isEmpty(this.getText())) {
            paint.setFakeBoldText(this.needBoldStyle);
            String text = this.getText().toString();
            int width = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
            String[] lineTexts = this.splitText(text, paint, (float)width);
            if(lineTexts != null && lineTexts.length > 0) {
                float currentY = height;

                for(String str : lineTexts) {
                    canvas.drawText(str, 0.0F + (float)this.getPaddingLeft(), (float)this.getPaddingTop() + currentY - 5.0F, paint);
                    currentY += this.getLineSpacingExtra() + height;
                }

            }
        }
    }

    /**
     * Returns the whole text when it fits. Otherwise it grows a window one char at a time and,
     * once the window reaches the width, cuts before the last char, keeping at least one char per
     * line. Example: width 100, each char 30 px, text abcde. At index 4 the window abcd measures
     * 120, so abc is cut and start becomes 3. At index 5, de ends the text.
     */
    private String[] splitText(String text, Paint paint, float width) {
        int textLength = text.length();
        float measureText = paint.measureText(text);
        if(measureText <= width) {
            return new String[]{text};
        } else {
            ArrayList splitedTextList = new ArrayList();
            int start = 0;

            for(int index = 1; start < textLength && index <= textLength && start < index; ++index) {
                measureText = paint.measureText(text, start, index);
                if(measureText >= width && start < index - 1) {
                    String splitedText = text.substring(start, index - 1);
                    splitedTextList.add(splitedText);
                    start = index - 1;
                }

                if(index == textLength && start < index) {
                    String splitedText = text.substring(start, index);
                    splitedTextList.add(splitedText);
                    break;
                }
            }

            if(splitedTextList.size() > 0) {
                String[] arrayReturn = new String[splitedTextList.size()];
                splitedTextList.toArray(arrayReturn);
                return arrayReturn;
            } else {
                return null;
            }
        }
    }
}
