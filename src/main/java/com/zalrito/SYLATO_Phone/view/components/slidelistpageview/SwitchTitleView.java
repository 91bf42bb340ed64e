/*
 * Draws a title and animates a slide between titles, keeping the titles in a stack. pushTitle adds
 * a title and slides forward, popTitle drops the top one and slides back, and restoreTitle drops
 * titles down to savedIndex. Each of them first calls prepareAnimation, which cancels any running
 * animation thread and commits the pending title as the current one. While animating is true,
 * onDraw paints currentTitle at titleLeftX and pendingTitle at titleRightX. onMeasure derives
 * those positions, the text baseline and a per-frame step. setTitle shows a title without
 * animation.
 */
package com.zalrito.SYLATO_Phone.view.components.slidelistpageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;


import java.util.ArrayList;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;

/**
 * 标题切换的动画类
 */
public class SwitchTitleView extends View
{
    int frameInterval=20;
    private int  animDuration=300;
    private int textColor=Color.BLACK;
    private int textSize=20;

    //视图的宽度和高度
    private int viewHeight;
    //标题写字的基线位置
    private int textBaseY;
    //左右两边标题的位置X
    int titleLeftX,titleRightX;
    int viewWidth;
    //每帧移动的距离
    int scrollStep;
    private Paint paint;
    //当前标题
    private String currentTitle,pendingTitle;
    //是否处于转动中
    private boolean animating=false;
    final int DIRECTION_FORWARD=0;//下一个
    final int DIRECTION_BACK=1;//返回，上一个
    /**
     * -1 means no saved position, and restoreTitle then returns false without doing anything.
     */
    int savedIndex=-1;

    SwitchAnimThread animThread=null;

    private ArrayList<String> titleStack;
    Handler handler  = new SwitchHandler(this);


    public SwitchTitleView(Context context)
    {
        this(context, null);
    }

    public SwitchTitleView(Context context, AttributeSet attris)
    {
        super(context, attris);
        paint=new Paint();
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        // Centre alignment makes each x passed to drawText the middle of the title, which is why
        // the positions below are half-width values.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(FontManager.getInstance(context).getRegularTypeface());
        titleStack=new ArrayList<String>();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (!animating)
        {
            if (currentTitle != null)
            {
                canvas.drawText(currentTitle, viewWidth/2, textBaseY, paint);
            }
        }
        else
        {
            if (currentTitle != null)
            {
                // While sliding, the outgoing title is drawn at titleLeftX and the incoming one at
                // titleRightX.
                canvas.drawText(currentTitle, titleLeftX, textBaseY, paint);
            }
            if (pendingTitle != null)
            {
                canvas.drawText(pendingTitle, titleRightX, textBaseY, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);

        titleLeftX=viewWidth/2;
        titleRightX=viewWidth+viewWidth/2;
        // Example: a 60 px high view with 20 px text gives 30 + 10 - 5 = 35 as the baseline.
        textBaseY=((viewHeight/2)+(textSize/2))-5;

        // Splits the width into animDuration / frameInterval steps: 300 / 20 = 15 frames, so a 480
        // px wide view moves 32 px per frame.
        scrollStep=viewWidth/(animDuration/frameInterval);
    }

    /**
     * 推入一个标题　
     * @param title
     */
    public final void pushTitle(String title)

    {
        titleStack.add(title);
        // prepareAnimation runs before pendingTitle is replaced, so the earlier pending title
        // becomes the current title that slides out.
        this.prepareAnimation(DIRECTION_FORWARD);
        this.pendingTitle=title;
        animating=true;
        animThread=new SwitchAnimThread(SwitchTitleView.this, DIRECTION_FORWARD);
        animThread.start();
    }

    /**
     * 退出一个标题，到上一个标题
     * @return 是否成功退出，如果为false，表示已经到最底部了
     */
    public final boolean popTitle()
    {
        this.prepareAnimation(DIRECTION_BACK);
        boolean popOk=false;
        // With one title left, nothing is popped: the view stops animating, shows the bottom title
        // and returns false to say the stack is at its base.
        if(titleStack.size()>1)
        {
            titleStack.remove(titleStack.size()-1);
            pendingTitle=titleStack.get(titleStack.size()-1);
            animating=true;
            animThread=new SwitchAnimThread(SwitchTitleView.this,DIRECTION_BACK);
            animThread.start();
            popOk=true;
        }
        else
        {
            popOk=false;
            animating=false;
            currentTitle=titleStack.get(0);
            this.invalidate();
        }
        return popOk;
    }

    /**
     * 恢复为保存过的标题
     */
    public final boolean restoreTitle()
    {
        boolean restoreOk=false;
        if(savedIndex!=-1)
        {
            // Only an index below the top of the stack is accepted. For example, with five titles
            // and savedIndex 2, the loop removes two titles and the title at index 2 slides back
            // in.
            if(savedIndex>=(titleStack.size()-1)||savedIndex<0)
            {
                restoreOk=false;
            }
            else
            {
                while(true)
                {
                    if((titleStack.size()-1)==savedIndex)
                    {
                        break;
                    }
                    else
                    {
                        titleStack.remove(titleStack.size()-1);
                    }
                }
                this.prepareAnimation(DIRECTION_BACK);
                pendingTitle=titleStack.get(titleStack.size()-1);
                animating=true;
                animThread=new SwitchAnimThread(SwitchTitleView.this,DIRECTION_BACK);
                animThread.start();
                restoreOk=true;
            }
        }
        return restoreOk;
    }

    /**
     * 设置标题，不使用动画
     * @param title
     */
    public final void setTitle(String title)
    {
        currentTitle=title;
        // The title also goes onto the stack, so a later popTitle can come back to it.
        titleStack.add(title);
        this.invalidate();
    }




    /**
     * 设置字体颜色，可以使用Color.xxx
     * @param color;
     */
    public final void setTitleColor(int color)
    {
        textColor=color;
        paint.setColor(textColor);
    }

    /**
     * 设置字号大小，单位为像素
     * @param size
     */
    public final void setTitleSize(int size)
    {
        textSize=size;
        // Recomputes the baseline from the last measured height so the new size stays vertically
        // centred.
        textBaseY=((viewHeight/2)+(textSize/2))-5;
        paint.setTextSize(textSize);
    }

    protected final void prepareAnimation(int direction)
    {
        if(animThread!=null)
        {
            animThread.cancel();
        }
        // Commits the title of an interrupted or finished slide, so the next slide starts from it.
        if(pendingTitle!=null)
        {
            currentTitle=pendingTitle;
        }
        switch(direction)
        {
            // Going back places the incoming title half a width left of the view, for example -240
            // for 480 px; going forward places it at 1.5 widths, which is 720.
            case DIRECTION_BACK://返回
            {
                titleLeftX=viewWidth/2;
                titleRightX=-(viewWidth)/2;
            }
            break;
            case DIRECTION_FORWARD:
            {
                titleLeftX=viewWidth/2;
                titleRightX=viewWidth+viewWidth/2;
            }
        }
        animating=false;
        // Unlike invalidate, postInvalidate may be called from any thread.
        this.postInvalidate();
    }

}
