/*
 * Shrinks a text view's font so its whole text fits the view's inner width on one line, without
 * going below a floor. The requested size is kept in rawTextSize and is what getTextSize reports.
 * The size actually drawn is recomputed by the no-argument init whenever the text, the width, the
 * requested size, the floor or the precision changes. That refit bisects font sizes on a private
 * Paint copied from the view's own paint, so measuring never disturbs the paint used for drawing.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.components.BaseTextView;

public class AutofitTextView extends BaseTextView{
	/**
	 * Scratch paint used only for measuring; init copies the view's paint into it before each fit.
	 */
	private Paint paint;
	/**
	 * Requested size in pixels, from the styled size at construction or from setTextSize; the
	 * drawn size may be smaller.
	 */
	private float rawTextSize;
	private float minTextSize;
	/**
	 * Bisection stops once the search range is narrower than this many pixels.
	 */
	private float precision;

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AutofitTextView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }



	private void init(Context context, AttributeSet attrs, int defStyle){
		// The default minimum is 14 sp converted to pixels with the full scaled density, so with
		// scaledDensity 2.75 it is 14 * 2.75 = 38.5 px.
		float minTextSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
		float precision = 0.5f;
        if (attrs != null) {
            // Index 0 of the styleable is read as the minimum size and index 1 as the precision,
            // each falling back to the defaults above.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutofitTextView, defStyle, 0);
            minTextSize = a.getDimensionPixelSize(0, (int) minTextSize);
            precision = a.getFloat(1, precision);
            a.recycle();
        }

		paint = new Paint();
		// rawTextSize starts at 0, so any non-zero styled size differs and triggers the first fit
		// attempt.
		setRawTextSize(super.getTextSize());
		setMinTextSize((int)minTextSize);
		setPrecision(precision);
		
		setMaxLines(20);
		setEllipsize(TextUtils.TruncateAt.END);
	}
	
	@Override
    public float getTextSize() {
        // Returns the requested size, not the fitted one, so reading the size and setting it back
        // changes nothing.
        return rawTextSize;
    }

    @Override
    public void setTextSize(int unit, float size) {
        Context context = getContext();
        Resources r = Resources.getSystem();

        if (context != null) {
            r = context.getResources();
        }

        // The size is converted to pixels and only stored; it reaches the view through init, which
        // does nothing until the view has a positive inner width.
        setRawTextSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
    }

    private void setRawTextSize(float textSize) {
        if (textSize != rawTextSize) {
            rawTextSize = textSize;
            init();
        }
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public void setMinTextSize(int minTextSize) {
    	// The int is widened to float, so a minimum set here is a whole number of pixels.
    	float size = minTextSize;
        if (size != this.minTextSize) {
            this.minTextSize = size;
            init();
        }
    }

    public float getPrecision() {
        return precision;
    }

    public void setPrecision(float precision) {
        if (precision != this.precision) {
            this.precision = precision;
            init();
        }
    }

    private void init() {
        String text = getText().toString();
        // While the width is still 0, as during construction, this method does nothing; the first
        // real fit comes once layout gives a width.
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        if (availableWidth > 0) {
            Context context = getContext();
            Resources r = Resources.getSystem();
            float trySize = rawTextSize;

            if (context != null) {
                r = context.getResources();
            }

            // Step 1: Use one Paint and modify it throughout
            paint.set(getPaint());
            paint.setTextSize(trySize);

			 // measureText gives the width of the whole string as one run, so the search shrinks
			 // the font until the entire text fits on one line.
			 float width = paint.measureText(text);
			 // Text that already fits keeps rawTextSize even if that is below minTextSize; the
			 // floor is applied only after shrinking. Example: raw 48 px, width 300 px, text 400
			 // px wide at 48 px goes to the search.
			 if (width > availableWidth) {
                trySize = findTextSize(r, text, availableWidth, 0, trySize, precision, paint);
                // Check minimum size
                if (trySize < minTextSize) {
                    trySize = minTextSize;
                }
				}
            // Step 2: Apply the fitted size in pixels
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        }
    }
    
    //二分法查找合适的字体大小
    private static float findTextSize(Resources resources,String text, float targetWidth, float min, float max, float precision,
            Paint paint) {
       // Bisects between min and max: too wide recurses into the lower half, otherwise into the
       // upper half, so min stays a size known to fit (or 0). Example with min 0, max 48,
       // precision 0.5: the range halves 48, 24, 12, 6, 3, 1.5, 0.75, 0.375, so the eighth call
       // returns min.
       final float tryTextSize=(min+max)/2f;
       // COMPLEX_UNIT_PX is applied without scaling, so the paint gets tryTextSize unchanged.
       paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, tryTextSize, resources.getDisplayMetrics()));
       final float tryWidth=paint.measureText(text);
       final float deltaTextSize=max-min;
       // The range test comes after the measurement, so the last call measures once more before
       // returning min.
       if(deltaTextSize<precision){
        return min;
       }else if(tryWidth>targetWidth){
        return findTextSize(resources,text, targetWidth, min, tryTextSize, precision, paint);
       }else if(tryWidth<targetWidth){
        return findTextSize(resources,text, targetWidth, tryTextSize, max, precision, paint);
       }else{
        // An exact width match returns the midpoint at once.
        return tryTextSize;
       }
     }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
            final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width changes trigger a refit, since the fit depends on width alone.
        if (w != oldw) {
            init();
        }
    }
}
