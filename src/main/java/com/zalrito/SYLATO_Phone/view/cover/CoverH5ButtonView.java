/*
 * An overlay that holds a skip button and a share button for the cover page and places them in a
 * corner or at the bottom centre according to a position string. The view starts hidden, and its
 * share button starts gone. Callers show the view and toggle each button, and updateStyle changes
 * the position and the skip icon. Every visibility or style change requests layout, and onMeasure
 * then rewrites both children's gravity and margins so the visible buttons sit side by side.
 * Clicks are passed to a ButtonCallback.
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
import com.sylato.support.imerssive.SystemCompat;

public class CoverH5ButtonView extends FrameLayout implements View.OnClickListener {
    private ImageView skipButton;
    private ImageView shareButton;
    private String position;
    /**
     * marginRight is used as the distance from whichever side edge the buttons align to, including
     * the left edge.
     */
    private int marginRight;
    private int spacing;
    private ButtonCallback callback;

    public CoverH5ButtonView(Context context) {
        super(context);
        initViews(context);
    }

    public CoverH5ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        position = CoverAdClickHandler.ButtonPosition.RIGHT_TOP.getValue();
        skipButton = new ImageView(context);
        shareButton = new ImageView(context);
        shareButton.setVisibility(GONE);
        marginRight = getResources().getDimensionPixelSize(R.dimen.cover_button_content_margin_right);
        spacing = getResources().getDimensionPixelSize(R.dimen.cover_button_content_space);
        // Top and bottom padding both include the display cutout height, so the icons sit below
        // any cutout at the top. The same padding also applies when the buttons are
        // bottom-aligned.
        int padding = getResources().getDimensionPixelSize(R.dimen.cover_button_content_margin_top)
                + SystemCompat.getDisplayCutoutAreaHeight(context);
        skipButton.setPadding(0, padding, 0, padding);
        shareButton.setPadding(0, padding, 0, padding);
        skipButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        shareButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        skipButton.setImageResource(R.drawable.cover_cancel);
        shareButton.setImageResource(R.drawable.cover_share);
        skipButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        addView(skipButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(shareButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    /**
     * The view takes exactly the sizes offered by the specs. Only visible buttons are measured,
     * and their layout params are adjusted afterwards so that FrameLayout's layout pass places
     * them.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        boolean showCancel = skipButton.getVisibility() == VISIBLE;
        boolean showShare = shareButton.getVisibility() == VISIBLE;

        if (showCancel) {
            measureChildWithMargins(skipButton, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        if (showShare) {
            measureChildWithMargins(shareButton, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }

        LayoutParams cancelLp = (LayoutParams) skipButton.getLayoutParams();
        LayoutParams shareLp = (LayoutParams) shareButton.getLayoutParams();

        // This is the layout for RIGHT_TOP and for any unmatched position: skip is marginRight
        // from the right edge, and share sits to its left. With marginRight 20, a 60 px skip and
        // spacing 10, share's right margin is 20+60+10 = 90.
        cancelLp.gravity = Gravity.RIGHT;
        cancelLp.setMargins(0, 0, marginRight, 0);

        shareLp.gravity = Gravity.RIGHT;
        shareLp.setMargins(0, 0, marginRight + (showCancel ? skipButton.getMeasuredWidth() + spacing : 0), 0);

        if (CoverAdClickHandler.ButtonPosition.RIGHT_BOTTOM.getValue().equals(position)) {
            cancelLp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            shareLp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            cancelLp.setMargins(0, 0, marginRight, 0);
            shareLp.setMargins(0, 0, marginRight + (showCancel ? skipButton.getMeasuredWidth() + spacing : 0), 0);
        } else if (CoverAdClickHandler.ButtonPosition.LEFT_BOTTOM.getValue().equals(position)) {
            cancelLp.gravity = Gravity.BOTTOM;
            shareLp.gravity = Gravity.BOTTOM;
            cancelLp.setMargins(marginRight + (showShare ? shareButton.getMeasuredWidth() + spacing : 0), 0, 0, 0);
            shareLp.setMargins(marginRight, 0, 0, 0);
        } else if (CoverAdClickHandler.ButtonPosition.LEFT_TOP.getValue().equals(position)) {
            cancelLp.gravity = Gravity.LEFT | Gravity.TOP;
            shareLp.gravity = Gravity.LEFT | Gravity.TOP;
            cancelLp.setMargins(marginRight + (showShare ? shareButton.getMeasuredWidth() + spacing : 0), 0, 0, 0);
            shareLp.setMargins(marginRight, 0, 0, 0);
        } else if (CoverAdClickHandler.ButtonPosition.CENTER_BOTTOM.getValue().equals(position)) {
            cancelLp.gravity = Gravity.BOTTOM;
            shareLp.gravity = Gravity.BOTTOM;

            // use1 means at most one button shows, and that button is centred. With width 1000,
            // skip 60, share 80 and spacing 20 with both showing, skip starts at 510 and share at
            // 490-80 = 410, leaving a 20 px gap around the centre. Alone, skip starts at 470 and
            // share at 460.
            boolean use1 = !showShare || !showCancel;
            int margin = use1 ? width / 2 - skipButton.getMeasuredWidth() / 2 : width / 2 + spacing / 2;
            cancelLp.setMargins(margin, 0, 0, 0);

            int margin2 = use1 ? width / 2 : width / 2 - spacing / 2;
            int width2 = use1 ? shareButton.getMeasuredWidth() / 2 : shareButton.getMeasuredWidth();
            shareLp.setMargins(margin2 - width2, 0, 0, 0);
        }
        skipButton.setLayoutParams(cancelLp);
        shareButton.setLayoutParams(shareLp);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before a callback is set are ignored.
        if (callback == null) {
            return;
        }
        if (v == skipButton) {
            callback.onSkipClick();
        } else if (v == shareButton) {
            callback.onShareClick();
        }
    }

    /**
     * An empty or EMPTY position hides the skip button and keeps the previous position. pl values
     * 0 and 1 pick the two skip icons; any other value keeps the current icon.
     */
    public void updateStyle(String position, String pl) {
        if (!TextUtils.isEmpty(position) && !CoverAdClickHandler.ButtonPosition.EMPTY.getValue().equals(position)) {
            this.position = position;
        } else {
            skipButton.setVisibility(View.GONE);
        }
        if ("0".equals(pl)) {
            skipButton.setImageResource(R.drawable.cover_cancel_ad);
        } else if ("1".equals(pl)) {
            skipButton.setImageResource(R.drawable.cover_cancel);
        }
        requestLayout();
    }

    public void setCallback(ButtonCallback callback) {
        this.callback = callback;
    }

    public void setShareButtonVisible(boolean isVisible) {
        shareButton.setVisibility(isVisible ? VISIBLE : GONE);
        requestLayout();
    }

    public void setSkipButtonVisible(boolean isVisible) {
        skipButton.setVisibility(isVisible ? VISIBLE : GONE);
        requestLayout();
    }

    public interface ButtonCallback {
        void onSkipClick();

        void onShareClick();
    }
}
