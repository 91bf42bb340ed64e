/*
 * Computes pixel rectangles and positions on a full-screen cover of the width and height given at
 * construction: the logo, close control, bottom image, side images, a text label, and either of
 * two buttons placed at a coded position. It also derives an alpha from swipe distance and offers
 * hit-test helpers. setTextPosition stores textX, textY and the text sizes that getTextX, getTextY
 * and getTextRect read later, so it must run first. setSidePosition measures the drawable and then
 * sets its bounds directly.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.sylato.support.imerssive.ImmersivePresentImpl;
import com.sylato.support.imerssive.SystemCompat;
import com.sylato.support.imerssive.WindowLayoutUtils;

/**
 * 点击区域
 *
 */
public class TouchRegion {
    final String tag = TouchRegion.class.getSimpleName();
    /**
     * Starting values only; setTextPosition overwrites all three from the width through
     * updateSizes.
     */
    int textSize = 40;
    int textPadding = 30;
    int textMargin = 30;

    int iconPadding = 10;
    int iconSpacing = 10;

    int sideWidth = 0;
    int sideHeight = 0;

    float textX = .0f;
    float textY = .0f;
    int width;
    int height;
    private final float offset = 20;
    int leftMargin ;
    int bottomMargin ;

    public TouchRegion(int Width, int Height) {
        width = Width;
        height = Height;
        // Integer arithmetic; for width 1080, 1080/10 = 108, times 3 = 324, divided by 5 = 64 px,
        // and the bottom margin uses the same value.
        leftMargin = Width/10 * 3 /5;
        bottomMargin = leftMargin;
    }



    /**
     * 根据滑动的距离，计算出图片展示的透明度
     */
    public int getAlpha(float offsetY) {
        if (height == 0)
            return 255;
        // -height / 2 is integer division before widening to float. With height 2000, flip is
        // -1000, and offsetY -250 gives 255 * (1 - 0.25) = 191; values at or past -1000 give 0,
        // and values at or above 0 give 255.
        float flip = -height / 2;
        if (offsetY > flip && offsetY < 0) {
            return (int) (255 * ((1 - offsetY / flip)));
        }
        if (offsetY >= 0) {
            return 255;
        }
        return 0;
    }
    /**
     * Returns an empty rect when the context, the logo or the resources are null; the top is
     * pushed down by the display cutout height.
     */
    Rect getLogoRect(Context context, Drawable logo){
        Rect rect = new Rect();
        if(null == context || null == logo){
            return rect;
        }

        Resources res = context.getResources();
        if(null == res){
            return rect;
        }

        rect.left = res.getDimensionPixelSize(R.dimen.cover_sylato_logo_padding_left);
        int offset = SystemCompat.getDisplayCutoutAreaHeight(context);
        rect.top = res.getDimensionPixelSize(R.dimen.cover_sylato_logo_padding_top);
        rect.top += offset;
        rect.right = rect.left + logo.getIntrinsicWidth();
        rect.bottom = rect.top + logo.getIntrinsicHeight();
        return rect;
    }

    /**
     * Centred horizontally and lifted ad_close_msg_bottom above the bottom edge; with a null
     * drawable the rect stays empty.
     */
    protected Rect getCloseRect(Context context, Drawable drawable) {
        Rect rect = new Rect();
        Resources res = context.getResources();
        int closeBottomMargin = res.getDimensionPixelSize(R.dimen.ad_close_msg_bottom);
        if (drawable != null) {
            rect.left = width/2-drawable.getIntrinsicWidth()/2;
            rect.top = height-closeBottomMargin-drawable.getIntrinsicHeight();
            rect.right = rect.left+drawable.getIntrinsicWidth();
            rect.bottom = rect.top+drawable.getIntrinsicHeight();
        }
        return rect;
    }

    /**
     * clickFirstPic chooses which button's rect is returned. On right-hand layouts button1 is
     * outermost and button2 sits to its left; on left-hand layouts button2 is outermost and
     * button1 sits to its right. For width 1080, right margin 30, bt1 200, bt2 150, space 20 and
     * the default placement, button1 spans 850 to 1050 and button2 spans 680 to 830. The right
     * margin doubles as the left margin, and the top margin doubles as the bottom margin.
     */
    Rect getButtonRect(Context context, Drawable button1 , Drawable button2, String position, boolean clickFirstPic) {
        if(null == button1 && null == button2){
            return new Rect();
        }
        Rect rect = new Rect();
        Resources res = context.getResources();
        int buttonMarginTop = res.getDimensionPixelSize(R.dimen.cover_button_content_margin_top);
        int buttonMarginRight = res.getDimensionPixelSize(R.dimen.cover_button_content_margin_right);
        int bt1_width = 0;
        int bt1_height = 0;
        int bt2_width = 0;
        int bt2_height = 0;
        int space = 0;
        if (button1 != null) {
            bt1_width = button1.getIntrinsicWidth();
            bt1_height = button1.getIntrinsicHeight();
            // The gap is set only when button1 exists, so a lone button2 gets no spacing.
            space = res.getDimensionPixelSize(R.dimen.cover_button_content_space);
        }
        if (button2 != null) {
            bt2_width = button2.getIntrinsicWidth();
            bt2_height = button2.getIntrinsicHeight();
        }
        // Bottom placements measure from this height, which excludes the status bar only when the
        // context is an Activity with immersive compat applied.
        int contentHeight = height;
        if(context instanceof Activity){
            //异形屏需要计算statusBar
            boolean showStatusBar =  ImmersivePresentImpl.shouldApplyCompat((Activity)context);
            if(showStatusBar){
                contentHeight -= WindowLayoutUtils.getStatusBarHeight(context);
            }
        }
        int safeOffset = SystemCompat.getDisplayCutoutAreaHeight(context);
        rect.left = width - buttonMarginRight - bt1_width-(clickFirstPic?0:(bt2_width+space));
        rect.top = safeOffset+buttonMarginTop;

        int top = contentHeight-buttonMarginTop-(clickFirstPic?bt1_height:bt2_height);
        //按位置计算
        if(CoverAdClickHandler.ButtonPosition.RIGHT_BOTTOM.getValue().equals(position)){
            rect.left = width - buttonMarginRight - bt1_width-(clickFirstPic?0:(bt2_width+space));
            rect.top = top;
        }else if (CoverAdClickHandler.ButtonPosition.LEFT_BOTTOM.getValue().equals(position)){
            rect.left = buttonMarginRight + (clickFirstPic?(bt2_width+(button2 == null?0:space)):0);
            rect.top = top;
        }else if (CoverAdClickHandler.ButtonPosition.LEFT_TOP.getValue().equals(position)){
            rect.left = buttonMarginRight + (clickFirstPic?(bt2_width+(button2 == null?0:space)):0);
            // LEFT_TOP moves only the left edge and keeps the default top of cutout plus top
            // margin.
            rect.top = rect.top;
        }else if (CoverAdClickHandler.ButtonPosition.CENTER_BOTTOM.getValue().equals(position)){
            //居中显示
            if(button2 != null && button1 != null){
                // With both buttons, button1 starts space/2 right of centre and button2 ends
                // space/2 left of it; for width 1080 and space 20, button1's left is 550 and
                // button2's left is 540 - 10 - 150 = 380.
                rect.left = clickFirstPic?(width/2+space/2):(width/2-space/2-bt2_width);
            }else {
                rect.left = (width/2-(clickFirstPic?bt1_width:bt2_width)/2);
            }
            rect.top = top;
        }
        rect.right = rect.left + (clickFirstPic?bt1_width:bt2_width);
        rect.bottom = rect.top + (clickFirstPic?bt1_height:bt2_height);

        return rect;
    }

    /**
     * Anchored leftMargin from the left edge and bottomMargin above the bottom; with a null
     * drawable the rect stays empty.
     */
    protected Rect getBottomRect(Drawable drawable) {
        Rect rect = new Rect();
        if (drawable != null) {
            rect.left =leftMargin;
            rect.top = height-bottomMargin-drawable.getIntrinsicHeight()+0;
            rect.right = rect.left+drawable.getIntrinsicWidth();
            rect.bottom = height-bottomMargin+0;
        }
        return rect;
    }

    /**
     * Returns a copy grown by 10 dp on every side; the source rect is not changed.
     */
    protected Rect expandRect(Context context, Rect source) {
        int padding = DensityUtils.dipToPx(context, 10);
        Rect dest = new Rect(source);
        dest.left -= padding;
        dest.right += padding;
        dest.top -= padding;
        dest.bottom += padding;
        return dest;
    }



    /**
     * Codes 0 to 3 are top-left, bottom-left, top-right and bottom-right; any other code, or null
     * text, leaves the previous position. The vertical inset is height/12 + height/15 in integers,
     * so height 1920 gives 160 + 128 = 288; top positions add the text size to get the baseline,
     * which is 49 for width 1080.
     */
    public void setTextPosition(Paint paint, String text, int location_position) {

        updateSizes();

        if (text != null) {
            paint.setTextSize(textSize);
            // This local holds the measured text width and hides the field; right-hand positions
            // use it to right-align the text, while this.textSize is the font size.
            float textSize = paint.measureText(text);
            switch (location_position) {
                case 0:
                    textX = textPadding;
                    textY = height/12+height/15+this.textSize;
                    break;
                case 1:
                    textX = textPadding;
                    textY = height-(height/12+height/15);
                    break;
                case 2:
                    textX = width-textPadding-textSize;
                    textY = height/12+height/15+this.textSize;
                    break;
                case 3:
                    textX = width-textPadding-textSize;
                    textY = height-(height/12+height/15);
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Places the drawable flush with the left or right edge at the same vertical inset as
     * setTextPosition, with bottom codes moved up by the scaled height; an unknown code sets empty
     * bounds, and the drawable is expected to be non-null.
     */
    public void setSidePosition(Drawable drawable, int location_position) {
        measureSide(drawable);
        Rect mRect = new Rect();
        switch (location_position) {
            case 0:
                mRect.left = 0;
                mRect.right = sideWidth;
                mRect.top = height/12+height/15;
                mRect.bottom = mRect.top+sideHeight;
                break;
            case 1:
                mRect.left = 0;
                mRect.right = sideWidth;
                mRect.top = height-(height/12+height/15)-sideHeight;
                mRect.bottom = mRect.top+sideHeight;
                break;
            case 2:
                mRect.left = width-sideWidth;
                mRect.right = width;
                mRect.top = height/12+height/15;
                mRect.bottom = mRect.top+sideHeight;
                break;
            case 3:
                mRect.left = width-sideWidth;
                mRect.right = width;
                mRect.top = height-(height/12+height/15)-sideHeight;
                mRect.bottom = mRect.top+sideHeight;
                break;
            default:
                break;
        }


        drawable.setBounds(mRect);
    }
    /**
     * Uses textX and textY from the last setTextPosition call, together with the paint's current
     * metrics, so the paint should still carry that text size. Padding is textPadding on each
     * side, and the vertical extent runs textMargin beyond the ascent, which is negative, and
     * beyond the font bottom.
     */
    public Rect getTextRect(Paint paint, String text) {
        Rect rect = new Rect();
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        rect.left = (int) (textX-textPadding);
        rect.right = rect.left+(int)paint.measureText(text)+textPadding*2;
        rect.bottom = (int) ((int)textY+textMargin+fontMetrics.bottom);
        rect.top = (int) (textY-textMargin+fontMetrics.ascent);

        return rect;
    }

    public float getTextX() {
        return textX;
    }

    public float getTextY() {
        return textY;
    }

    private void measureSide(Drawable drawable) {
        if (drawable == null)
            return;
        int sideWidth = drawable.getIntrinsicWidth();
        int sideHeight = drawable.getIntrinsicHeight();
        // For width 1080 the side width is 270, so a drawable of 400 x 600 scales to a height of
        // 600 * 270 / 400 = 405.
        this.sideWidth = width/4;
        // The side width is a quarter of the screen width, and the height is the intrinsic height
        // times side width over intrinsic width.
        this.sideHeight = (sideHeight*this.sideWidth/sideWidth);
    }

    /**
     * Integer divisions; width 1080 gives a font size of 49 and padding and margin of 30.
     */
    private void updateSizes() {
        this.textSize = width/22;
        this.textPadding = width/35;
        this.textMargin = width/35;
    }

    public boolean isNear(float x, float y, float x2, float y2) {
        float offsetY = Math.abs(y-y2);
        float offsetX = Math.abs(x-x2);
        // Both axis distances must be strictly under a fixed 20 px; for example (0,0) and (19,19)
        // are near, while (0,0) and (20,0) are not.
        if (offsetX < 20&&offsetY < 20) {
            return true;
        }
        return false;
    }


}
