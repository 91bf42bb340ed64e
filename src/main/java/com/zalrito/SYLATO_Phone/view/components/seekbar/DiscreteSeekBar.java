package com.zalrito.SYLATO_Phone.view.components.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar over whole steps from min to max (min may be the larger end; the bar then runs
 * downwards). The listener hears the value; the numeric transformer turns it into the number the
 * bar shows while it is dragged.
 */
public class DiscreteSeekBar extends AppCompatSeekBar {

    public abstract static class NumericTransformer {
        public abstract int transform(int value);
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private int min = 0;
    private int maxValue = 100;
    private NumericTransformer numericTransformer;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(0xFF333333);
    }

    public void setMin(int min) {
        this.min = min;
        super.setMax(Math.abs(maxValue - min));
    }

    @Override
    public synchronized void setMax(int max) {
        this.maxValue = max;
        super.setMax(Math.abs(max - min));
    }

    /** Sets the value (between min and max); steps outside are clamped by the bar. */
    public void setProgress(int value) {
        super.setProgress(maxValue >= min ? value - min : min - value);
    }

    private int toValue(int step) {
        return maxValue >= min ? min + step : min - step;
    }

    public void setNumericTransformer(NumericTransformer numericTransformer) {
        this.numericTransformer = numericTransformer;
    }

    /** While the thumb is held, the (transformed) value is drawn above it. */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isPressed() || getThumb() == null) {
            return;
        }
        int value = toValue(getProgress());
        String text = String.valueOf(numericTransformer != null ? numericTransformer.transform(value) : value);
        labelPaint.setTextSize(getHeight() / 2f);
        float x = getPaddingLeft() + getThumb().getBounds().centerX() - getThumbOffset();
        canvas.drawText(text, x, labelPaint.getTextSize(), labelPaint);
    }

    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(DiscreteSeekBar.this, toValue(progress), fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }
}
