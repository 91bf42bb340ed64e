/*
 * A vertical layout that shows a block of text and, when the text runs past a set number of lines,
 * cuts it to that many lines with a toggle label. Tapping the text or the label animates the
 * layout's height between the short form and the full form. setText marks a measurement as pending
 * and shows the layout only for non-empty text. The next onMeasure decides whether the label is
 * needed and records the heights that onClick animates between. Touches are intercepted during an
 * animation, and when it ends the optional listener receives the new expanded state.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;

public class SylatoExpandableTextView extends LinearLayout implements View.OnClickListener {
    private boolean animating;
    private int animDuration;
    private boolean canCollapse;
    protected TextView expandableTextView;
    /**
     * Measured height of the whole layout in its collapsed form, taken in onMeasure; collapsing
     * animates back to this value.
     */
    private int expandedHeight;
    protected TextView expandCollapseTextView;
    /**
     * Pixel height of all text lines plus the text view's compound padding.
     */
    private int fullTextHeight;
    /**
     * Layout height minus text view height. It is subtracted from each animated height to get the
     * text view's maximum height.
     */
    private int heightOffset;
    private OnExpandStateChangeListener expandStateListener;
    private boolean collapsed = true;
    private int collapsedLines;
    private boolean measurePending;
    private SparseBooleanArray expandStates;
    private int position;
    private int contentTextColor;
    private int collapseExpandTextColor;
    private float contentTextSize;
    private float collapseExpandTextSize;
    private int gravity;
    private String collapseText;
    private String expandText;


    public SylatoExpandableTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(attributeSet);
    }

    public SylatoExpandableTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initAttributes(attributeSet);
    }

    private void initAttributes(AttributeSet attributeSet) {
        expandStates = new SparseBooleanArray();
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.SylatoExpandableTextView);
        // 下标对应 R.styleable.SylatoExpandableTextView 中的属性
        collapsedLines = typedArray.getInt(9, 5);
        animDuration = typedArray.getInt(0, 200);
        collapseText = typedArray.getString(10);
        expandText = typedArray.getString(11);
        if (TextUtils.isEmpty(collapseText)) {
            collapseText = getContext().getString(R.string.sylato_expandable_tv_collapse);
        }
        if (TextUtils.isEmpty(expandText)) {
            expandText = getContext().getString(R.string.sylato_expandable_tv_expand);
        }
        contentTextColor = typedArray.getColor(5,
                ContextCompat.getColor(getContext(), R.color.expandable_tv_content_color));
        contentTextSize = typedArray.getDimension(6,
                getResources().getDimensionPixelOffset(R.dimen.expandable_tv_text_size));

        collapseExpandTextColor = typedArray.getColor(3,
                ContextCompat.getColor(getContext(), R.color.expandable_tv_collapse_expand_color));

        collapseExpandTextSize = typedArray.getDimension(4,
                getResources().getDimensionPixelOffset(R.dimen.expandable_tv_text_size));
        gravity = typedArray.getInt(2, Gravity.LEFT);
        typedArray.recycle();
        setOrientation(VERTICAL);
        // Stays hidden until setText receives non-empty text, so an unused view takes no space.
        setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null)
            return;
        inflater.inflate(R.layout.item_expand_collapse, this);
        expandableTextView = (TextView) findViewById(R.id.expandable_text);
        expandableTextView.setOnClickListener(this);
        expandCollapseTextView = (TextView) findViewById(R.id.expand_collapse);
        // canCollapse is true here only if setCanCollapsed(true) ran before inflation finished;
        // otherwise setCanCollapsed or the first click sets the label.
        if (canCollapse) {
            updateExpandCollapseText();
        }
        expandCollapseTextView.setOnClickListener(this);

        expandableTextView.setTextColor(contentTextColor);
        expandableTextView.getPaint().setTextSize(contentTextSize);
        expandCollapseTextView.setTextColor(collapseExpandTextColor);
        expandCollapseTextView.getPaint().setTextSize(collapseExpandTextSize);
        // Must follow the lookups above, because setText uses the text view. It leaves the layout
        // hidden with a measurement pending.
        setText("");
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = gravity;
        expandCollapseTextView.setLayoutParams(layoutParams);

    }

    /**
     * 更新文本颜色
     *
     * @param textColor
     */
    public void setContentTextColor(int textColor) {
        if (expandableTextView == null) return;
        expandableTextView.setTextColor(textColor);
    }

    /**
     * 设置是否折叠
     *
     * @param canCollapse
     */
    public void setCanCollapsed(boolean canCollapse) {
        this.canCollapse = canCollapse;
        if (canCollapse && expandCollapseTextView != null) {
            updateExpandCollapseText();
        }
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing unless the last pending measurement found more than collapsedLines
        // lines and showed the label.
        if (expandCollapseTextView.getVisibility() != VISIBLE)
            return;
        collapsed = !collapsed;
        updateExpandCollapseText();
        if (expandStates != null) {
            expandStates.put(position, collapsed);
        }
        animating = true;
        ValueAnimator valueAnimator;
        if (collapsed) {
            valueAnimator = new ValueAnimator();
            // The flag has already flipped, so this branch is collapsing: it animates from the
            // current height back to the stored collapsed height.
            valueAnimator = ValueAnimator.ofInt(getHeight(), expandedHeight);
        } else {
            valueAnimator = new ValueAnimator();
            // Expanding grows the layout by the text not yet shown. With a layout of 300, a text
            // view of 250 and full text of 600, it animates from 300 to 650.
            valueAnimator = ValueAnimator.ofInt(getHeight(), getHeight() + fullTextHeight - expandableTextView.getHeight());
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Keeps the text view in step with the layout. At a value of 400 and an offset of
                // 50, the text may be at most 350 px tall.
                expandableTextView.setMaxHeight(value - heightOffset);
                // Writing the height into the layout params and requesting layout on every frame
                // is what resizes the view. setText later restores WRAP_CONTENT.
                getLayoutParams().height = value;
                requestLayout();
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (expandStateListener != null) {
                    expandStateListener.onExpandStateChanged(expandableTextView, !collapsed);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.setDuration(animDuration);
        valueAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taps that start during an animation never reach the text or the label, so no second
        // toggle begins mid-animation.
        return animating;
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Measures normally unless new text awaits its first measurement. A GONE layout keeps the
        // flag set until it is shown.
        if (!measurePending || getVisibility() == GONE) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        // Cleared before the line check, so short text takes this path once and then skips it
        // until the next setText.
        measurePending = false;
        // Measures with the label hidden and up to 20 lines to learn how many lines the text
        // takes.
        expandCollapseTextView.setVisibility(View.GONE);
        expandableTextView.setMaxLines(20);
        super.onMeasure(widthSpec, heightSpec);
        // At or under collapsedLines, the label stays hidden and the text shows in full.
        if (expandableTextView.getLineCount() <= collapsedLines) {
            return;
        }
        fullTextHeight = getFullTextHeight(expandableTextView);
        // Only the collapsed state cuts the text to collapsedLines; an expanded layout keeps the
        // 20-line cap.
        if (collapsed) {
            expandableTextView.setMaxLines(collapsedLines);
            expandableTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
        expandableTextView.setEllipsize(TextUtils.TruncateAt.END);
        expandCollapseTextView.setVisibility(View.VISIBLE);
        // The second measure includes the shown label and the line limit, which gives the
        // collapsed height.
        super.onMeasure(widthSpec, heightSpec);
        if (collapsed) {
            // Posted because both heights are known only after layout.
            expandableTextView.post(new Runnable() {

                @Override
                public void run() {
                    heightOffset = getHeight() - expandableTextView.getHeight();
                }
            });
            expandedHeight = getMeasuredHeight();
        }

    }

    /**
     * The top of the line after the last one is the bottom of the text. For example, 8 lines of 40
     * px with 10 px of padding above and below give 340. It needs a laid-out TextView, so it is
     * called only after measuring.
     */
    private static int getFullTextHeight(TextView textView) {
        return textView.getLayout().getLineTop(textView.getLineCount())
                + (textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom());
    }

    private void updateExpandCollapseText() {
        expandCollapseTextView.setText(collapsed ? expandText : collapseText);
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener expandStateListener) {
        this.expandStateListener = expandStateListener;
    }

    public interface OnExpandStateChangeListener {

        /**
         * @param textView   The TextView being expanded or collapsed.
         * @param isExpanded The new state of the TextView.
         */
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    /**
     * Restoring WRAP_CONTENT undoes the fixed height left by an earlier animation. The collapsed
     * flag is not reset, so new long text appears in whichever state the last toggle left.
     */
    public void setText(CharSequence text) {
        measurePending = true;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        this.expandableTextView.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public CharSequence getText() {
        if (expandableTextView == null) return "";
        return this.expandableTextView.getText();
    }

}
