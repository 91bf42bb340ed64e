/*
 * A vertical index strip that, by default, holds "~" and A to Z as 27 rows of equal height. While
 * idle it draws a short form: the second entry and the last entry as letters, columns of dots
 * between them, and the first and second-to-last rows left blank. During a touch every letter is
 * drawn, the selected one in blue bold. dispatchTouchEvent maps the touch y to a row index and
 * reports each new letter to the listener.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.List;

public class WeiboSelectView extends View {

    private List<String> letters = null;
    /**
     * -1 means nothing is selected, which selects the short idle drawing in onDraw.
     */
    private int selectedIndex = -1;
    private Paint paint = null;
    OnTouchingLetterChangedListener listener;
    private boolean touching = false;
    /**
     * Set to half the width while drawing and reset to -1 when a touch ends.
     */
    private float dotX = -1;

    public WeiboSelectView(Context context) {
        super(context);
        paint = new Paint();
        this.initLetters();
    }

    public WeiboSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        this.initLetters();
    }

    public WeiboSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        this.initLetters();
    }

    public void setSrc(List<String> letterses) {
        // The list replaces the default letters but does not redraw the view.
        this.letters = letterses;
    }

    private void initLetters() {
        String egstr[] = {"~", "A", "B", "C", "D", "E", "F", "G", "H", "I",
                "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
                "V", "W", "X", "Y", "Z"};

        letters = Arrays.asList(egstr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 获取每个字母的大小
        int height = this.getHeight();
        int width = this.getWidth();
        // Integer division: a 540 px height with 27 letters gives 20 px rows, so letter i sits on
        // baseline 20*(i+1).
        int singleHeight = height / letters.size();
        if (touching) {
            canvas.drawColor(Color.argb(30, 0, 0, 0));
        }
        // The font size always divides by 27, whatever the size of the letter list.
        int fontSize = height / 27;
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(Color.rgb(125, 125, 125));
            paint.setTextSize(fontSize);
            paint.setTypeface(Typeface.DEFAULT);     //设置字体
            paint.setAntiAlias(true);   //设置抗锯齿
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(letters.get(i)) / 2;
            float yPos = singleHeight * i + singleHeight;
            if (selectedIndex == -1) {
                if (i == 0||i==1 || i == letters.size() - 1) {
                    // Index 0 is reached first, so dotX is set before any dot row is drawn.
                    dotX = width / 2;
                    if (i == 1) {
                        canvas.drawText(letters.get(i), xPos, yPos, paint);
                    }
                    if (i == letters.size() - 1) {
                        canvas.drawText(letters.get(i), xPos, yPos, paint);
                    }
                } else if (i == letters.size() - 2) {
                    // 倒数第二项不绘制
                } else {
                    // Each dot row draws four dots at a quarter-row spacing, placed a twentieth of
                    // the width to the left of the centre.
                    canvas.drawText(".", dotX - width / 20, yPos
                            - singleHeight / 4, paint);
                    canvas.drawText(".", dotX - width / 20, yPos, paint);
                    canvas.drawText(".", dotX - width / 20, yPos
                            + singleHeight / 4, paint);
                    canvas.drawText(".", dotX - width / 20, yPos
                                    + singleHeight / 2, paint);
                }
            } else {
                canvas.drawText(letters.get(i), xPos, yPos, paint);
            }

            // Clears the colour and fake-bold state so the next letter starts from the grey
            // defaults.
            paint.reset();// 重置画笔
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldChoose = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // The fraction of the height times the number of letters: y=270 on a 540 px, 27-row strip
        // gives 13, which is "M".
        final int c = (int) (y / getHeight() * letters.size());// 点击y坐标所占总高度的比例*letters的长度就等于点击的字母序号.

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Without a listener, or when the row is unchanged or out of range, the selection
                // stays as it is and nothing is redrawn.
                if (oldChoose != c && listener != null) {
                    if (c >= 0 && c < letters.size()) {
                        listener.onTouchingLetterChanged(letters.get(c));
                        selectedIndex = c;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldChoose != c && listener != null) {
                    if (c >= 0 && c < letters.size()) {
                        listener.onTouchingLetterChanged(letters.get(c));
                        selectedIndex = c;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Ending or cancelling the touch goes back to the idle short form.
                selectedIndex = -1;
                dotX = -1;
                invalidate();
                break;
        }
        // Returns true for every event, so the view takes the whole gesture and onTouchEvent is
        // not reached through this path.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
