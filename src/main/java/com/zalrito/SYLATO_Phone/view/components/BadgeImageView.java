/*
 * An ImageView that draws a filled circle with a message count in its top-right corner. The
 * constructor pads the image inward so the circle overlaps its corner. setMessageNum picks the
 * label and font size and measures the text, and onDraw paints the circle and label over the
 * image.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;

@SuppressLint("AppCompatCustomView")
public class BadgeImageView extends ImageView {
    private Paint badgePaint;
    private int badgeColor;
    private int textColor;
    private String messageText;
    private float textWidth;
    private float textHeight;
    private int offsetRight;
    private int offsetTop;
    private int radius;

    public BadgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaint(context);
    }

    /**
     * Horizontal padding is radius minus offsetRight and top padding is radius minus offsetTop. As
     * a result, the circle's center sits offsetRight inside the image's right edge and offsetTop
     * below its top edge. Example: radius 10 and offsetRight 4 give 6 px of padding at left and
     * right.
     */
    private void initPaint(Context context) {
        this.badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.badgeColor = ContextCompat.getColor(context, R.color.badge_bg_color);
        this.textColor = ContextCompat.getColor(context, R.color.white);
        this.radius = this.getResources().getDimensionPixelOffset(R.dimen.badge_image_radius);
        this.offsetTop = this.getResources().getDimensionPixelOffset(R.dimen.badge_image_offset_top);
        this.offsetRight = this.getResources().getDimensionPixelOffset(R.dimen.badge_image_offset_right);
        int offsetLeft = this.radius - this.offsetRight;
        this.setPadding(offsetLeft, this.radius - this.offsetTop, offsetLeft, 0);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!TextUtils.isEmpty(this.messageText)) {
            // The circle touches the view's top and right edges. The label is centered
            // horizontally by its measured width, and its baseline is the center plus half its
            // bounds height.
            float circleCenterX = (float)(this.getWidth() - this.radius);
            float circleCenterY = (float)this.radius;
            this.badgePaint.setColor(this.badgeColor);
            canvas.drawCircle(circleCenterX, circleCenterY, (float)this.radius, this.badgePaint);
            this.badgePaint.setColor(this.textColor);
            float textStartX = circleCenterX - this.textWidth / 2.0F;
            float textBottomY = circleCenterY + this.textHeight / 2.0F;
            canvas.drawText(this.messageText, textStartX, textBottomY, this.badgePaint);
        }
    }

    /**
     * A count of 0 or less hides the badge. 1 to 9 uses the largest font, 10 to 99 the middle one,
     * and 100 and up shows 99+ in the smallest. Width and height are measured after the font is
     * set, because they depend on it.
     */
    public void setMessageNum(int messageNum) {
        if(this.badgePaint != null) {
            if(messageNum <= 0) {
                this.messageText = null;
            } else if(messageNum < 10) {
                this.messageText = String.valueOf(messageNum);
                this.badgePaint.setTextSize((float)this.getResources().getDimensionPixelOffset(R.dimen.badge_image_font_size_max));
            } else if(messageNum < 100) {
                this.badgePaint.setTextSize((float)this.getResources().getDimensionPixelOffset(R.dimen.badge_image_font_size_middle));
                this.messageText = String.valueOf(messageNum);
            } else {
                this.badgePaint.setTextSize((float)this.getResources().getDimensionPixelOffset(R.dimen.badge_image_font_size_min));
                this.messageText = "99+";
            }

            if(this.messageText == null) {
                this.invalidate();
            } else {
                Rect bounds = new Rect();
                this.badgePaint.getTextBounds(this.messageText, 0, this.messageText.length(), bounds);
                this.textWidth = this.badgePaint.measureText(this.messageText);
                this.textHeight = (float)bounds.height();
                this.invalidate();
            }
        }

    }
}
