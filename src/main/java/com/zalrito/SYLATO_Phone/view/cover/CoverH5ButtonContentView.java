/*
 * Shows a close button and an optional share button over a cover page and passes their taps to a
 * ButtonCallback. The buttons can sit in one of four corners or at the bottom center. The
 * constructors build both image views and add them as children. setButtonConfig then picks the
 * position and the close icon, and setShareButtonVisiable shows or hides the share button.
 * Placement happens in onMeasure, which rewrites each child's gravity and margins from the current
 * position and visibility, then measures the visible children.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;

/**
 * 封面H5页面的按钮
 * 关闭和分享两个按钮
 *
 */
public class CoverH5ButtonContentView extends FrameLayout implements View.OnClickListener {
    /**
     * Set only by onFinishInflate, which runs for views inflated from XML; it switches onMeasure
     * to the positioned layout.
     */
    private boolean inflated;
    /**
     * Compared by string value against the ButtonPosition values; it starts as the right-top
     * value, and any value that matches no branch keeps the right-top layout.
     */
    private String position;
    private ImageView cancelButton;
    private ImageView shareButton;
    private ButtonCallback callback;
    public CoverH5ButtonContentView(Context context) {
        super(context);
        initViews(context);
    }



    public CoverH5ButtonContentView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initViews(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflated = true;
    }

    /**
     * Used as the offset from the nearer side edge in every layout, on the left as well as on the
     * right.
     */
    private int marginRight;
    /**
     * Gap between the two buttons when both are visible.
     */
    private int spacing;
    private void initViews(Context context){
        position = CoverAdClickHandler.ButtonPosition.RIGHT_TOP.getValue();
        cancelButton = new ImageView(context);
        shareButton = new ImageView(context);
        shareButton.setVisibility(GONE);//默认就是隐藏的
        marginRight = getResources().getDimensionPixelSize(R.dimen.cover_button_content_margin_right);
        spacing = getResources().getDimensionPixelSize(R.dimen.cover_button_content_space);
        // Applied as top and bottom padding on each icon, which makes the view taller without
        // moving the icon off center.
        int marginTop = getResources().getDimensionPixelSize(R.dimen.cover_button_content_margin_top);

        cancelButton.setPadding(0,marginTop,0,marginTop);
        shareButton.setPadding(0,marginTop,0,marginTop);

        cancelButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        shareButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        cancelButton.setImageResource(R.drawable.cover_cancel);
        shareButton.setImageResource(R.drawable.cover_share);

        cancelButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        //布局排版。从哪边开始排
        addView(cancelButton,new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        addView(shareButton,new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only instances inflated from XML lay out their buttons. When built in code, inflated
        // stays false and this falls back to the default FrameLayout measure.
        if(!inflated){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The spec sizes become the final size whatever the spec mode, so the view takes the full
        // space its parent offers.
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        boolean cancelVisiable = cancelButton.getVisibility() == View.VISIBLE;
        boolean shareVisiable = shareButton.getVisibility() == View.VISIBLE;
        FrameLayout.LayoutParams cancelLayoutParams = (LayoutParams) cancelButton.getLayoutParams();
        FrameLayout.LayoutParams shareLayoutParams = (LayoutParams) shareButton.getLayoutParams();
        //默认是右上角
        cancelLayoutParams.gravity = Gravity.RIGHT;
        cancelLayoutParams.setMargins(0,0,marginRight,0);
        shareLayoutParams.gravity = Gravity.RIGHT;
        // The share button sits left of the close button. With marginRight 30, spacing 20 and a
        // close width of 60, its right margin is 30+20+60=110, or 30 if close is hidden. The
        // widths read here come from the last earlier measure, since the children are measured
        // only at the end of this method.
        shareLayoutParams.setMargins(0,0,marginRight+(cancelVisiable?(spacing+cancelButton.getMeasuredWidth()):0) ,0);
        //重新设置位置
        if(CoverAdClickHandler.ButtonPosition.RIGHT_BOTTOM.getValue().equals(position)){//右下角
            cancelLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            shareLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            cancelLayoutParams.setMargins(0,0,marginRight,0);
            shareLayoutParams.setMargins(0,0,marginRight+(cancelVisiable?(spacing+cancelButton.getMeasuredWidth()):0) ,0);
        }else if(CoverAdClickHandler.ButtonPosition.LEFT_BOTTOM.getValue().equals(position)){//左下角
            // With no horizontal gravity, FrameLayout places the child from the left, so the left
            // margins alone set the x position. Mirroring the right-side case, share is nearest
            // the edge and close sits to its right.
            cancelLayoutParams.gravity = Gravity.BOTTOM;
            shareLayoutParams.gravity = Gravity.BOTTOM;
            cancelLayoutParams.setMargins(marginRight+(shareVisiable?(spacing+shareButton.getMeasuredWidth()):0),0,0,0);
            shareLayoutParams.setMargins(marginRight,0,0,0);
        }else if(CoverAdClickHandler.ButtonPosition.LEFT_TOP.getValue().equals(position)){//左上
            cancelLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            shareLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            cancelLayoutParams.setMargins(marginRight+(shareVisiable?(spacing+shareButton.getMeasuredWidth()):0),0,0,0);
            shareLayoutParams.setMargins(marginRight,0,0,0);
        }else if(CoverAdClickHandler.ButtonPosition.CENTER_BOTTOM.getValue().equals(position)){//中间的下方
            cancelLayoutParams.gravity = Gravity.BOTTOM;
            shareLayoutParams.gravity = Gravity.BOTTOM;
            //两个都显示时左右排开，否则居中
            boolean cancelShareMode = !(shareVisiable&&cancelVisiable);
            // With width 1000, spacing 20 and both icons 60 wide, showing both gives close a left
            // margin of 500+10=510 and share 500-10-60=430, a 20 px gap around the center. Showing
            // one gives it 500-30=470, which centers it.
            cancelLayoutParams.setMargins(0+ (cancelShareMode ?(measureWidth/2-cancelButton.getMeasuredWidth()/2):(measureWidth/2+spacing/2)),0,0,0);
            shareLayoutParams.setMargins(0+ (cancelShareMode ? (measureWidth/2-shareButton.getMeasuredWidth()/2):(measureWidth/2- spacing/2-shareButton.getMeasuredWidth())),0,0,0);
        }
        // Setting the params again hands the edited margins back to the children.
        cancelButton.setLayoutParams(cancelLayoutParams);
        shareButton.setLayoutParams(shareLayoutParams);
        // Gone children are not measured, so they keep their earlier measured width for the margin
        // math above.
        if(cancelVisiable){
            measureChildWithMargins(cancelButton,widthMeasureSpec,0,heightMeasureSpec,0);
        }
        if(shareVisiable){
            measureChildWithMargins(shareButton,widthMeasureSpec,0,heightMeasureSpec,0);
        }
        setMeasuredDimension(measureWidth,measuredHeight);
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped when no callback is set; the tapped view's identity decides which
        // callback method runs.
        if(null != callback){
            if(v == cancelButton){
                callback.onCancelClick();
            }else if(v == shareButton){
                callback.onShareClick();
            }
        }
    }

    /**
     * An empty or EMPTY position hides the close button and keeps the previous position. A real
     * position does not make a hidden close button visible again. Type values other than "0" and
     * "1" leave the current icon.
     */
    public void setButtonConfig(String position,String type){
        if(TextUtils.isEmpty(position)||CoverAdClickHandler.ButtonPosition.EMPTY.getValue().equals(position)){
            //没有配置位置
            cancelButton.setVisibility(View.GONE);
        }else{
            this.position = position;
        }
        if("0".equals(type)) {
            cancelButton.setImageResource(R.drawable.cover_cancel_ad);//广告
        }else if("1".equals(type)){
            cancelButton.setImageResource(R.drawable.cover_cancel);//正常样式
        }
        //要改重新绘制
        requestLayout();
    }

    public void setCallback(ButtonCallback cal){
        callback = cal;
    }

    /**
     * A change to or from GONE makes the framework request a new layout, so both buttons' margins
     * are recomputed on the next measure.
     */
    public void setShareButtonVisiable(boolean visiable){
        shareButton.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    public interface ButtonCallback{
        void onShareClick();
        void onCancelClick();
    }
}
