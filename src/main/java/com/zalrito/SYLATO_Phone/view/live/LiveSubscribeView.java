/*
 * Builds a subscribe strip from three stacked children: a white block, a red text button offset by
 * a 16 dp left space, and a gradient view placed just to the right of the button. onMeasure sizes
 * the strip to the left space plus the measured widths of the button and the gradient. It also
 * sets the margins that place the button and the gradient within the frame.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.view.components.BaseTextView;

/**
 *
 * 订阅
 */
public class LiveSubscribeView  extends FrameLayout {

    private TextView subscribeButton;
    private View gradientView; // 渐变View
    private int leftSpace; // 与左边间距

    public LiveSubscribeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LiveSubscribeView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // leftSpace is reused in onMeasure as the button's left margin. The white block covers it
        // plus 50 dp, which is the button's minimum width, so the area behind a minimum-width
        // button is white.
        leftSpace = BitmapUtils.dpToPx(context, 16.0F);
        int leftWhiteSpace = BitmapUtils.dpToPx(context, 50.0F);

        View whiteView = new View(context);
        whiteView.setBackgroundResource(R.color.white);
        LayoutParams lp = new LayoutParams(leftSpace + leftWhiteSpace, LayoutParams.MATCH_PARENT);
        whiteView.setLayoutParams(lp);
        addView(whiteView);

        subscribeButton = new BaseTextView(context);
        subscribeButton.setMinWidth(leftWhiteSpace);
        LayoutParams buttonParams =
                new LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelOffset(R.dimen.live_subscribe_button_height));
        buttonParams.gravity = Gravity.CENTER_VERTICAL;
        subscribeButton.setLayoutParams(buttonParams);
        subscribeButton.setBackgroundResource(R.drawable.live_subscribe_red_bg);
        int padding = getResources().getDimensionPixelOffset(R.dimen.live_subscribe_button_radius);
        subscribeButton.setPadding(padding, 0, padding, 0);
        subscribeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sylato_small_text_size));
        subscribeButton.setTextColor(getResources().getColor(R.color.white));
        subscribeButton.setGravity(Gravity.CENTER);
        subscribeButton.setText(getResources().getString(R.string.live_subscribe_host));
        addView(subscribeButton);

        gradientView = new View(context);
        LayoutParams gradientParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // The match-parent width is replaced by the gradient's fixed dimension, so only the height
        // still fills the parent.
        gradientParams.width = getResources().getDimensionPixelSize(R.dimen.live_tab_subscribe_right_space);
        gradientView.setLayoutParams(gradientParams);
        gradientView.setBackgroundResource(R.drawable.live_tab_left_gradual_change);

        addView(gradientView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        LayoutParams subscribeButtonLayoutParams = (LayoutParams) subscribeButton.getLayoutParams();
        measureChildWithMargins(subscribeButton, widthMeasureSpec, 0, heightMeasureSpec, 0);
        // Margins are set during measuring rather than in initViews, so the gradient's offset
        // follows the button's measured width.
        subscribeButtonLayoutParams.setMargins(leftSpace, 0, 0, 0);

        measureChildWithMargins(gradientView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        ((LayoutParams)gradientView.getLayoutParams()).setMargins(leftSpace+subscribeButton.getMeasuredWidth(),0,0,0);

        // Continuing that example, the width is 32 + 120 + the gradient width. The height is taken
        // as given by the parent's spec.
        setMeasuredDimension(leftSpace + subscribeButton.getMeasuredWidth() + gradientView.getMeasuredWidth(),height);
    }

    public TextView getSubscribeButton() {
        return subscribeButton;
    }
}
