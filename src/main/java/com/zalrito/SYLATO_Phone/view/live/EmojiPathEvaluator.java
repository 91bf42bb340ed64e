package com.zalrito.SYLATO_Phone.view.live;

import android.graphics.PointF;

import com.nineoldandroids.animation.TypeEvaluator;

import java.util.Random;

/**
 * Floats an emoji from the start point to the end point along a cubic Bezier curve. The two
 * control points lie at one and two thirds of the way up, at random x positions inside the
 * content width less the margin, so every evaluator sways its own way.
 */
class EmojiPathEvaluator implements TypeEvaluator<PointF> {
    private final float controlX1;
    private final float controlX2;
    private final float offsetY;

    EmojiPathEvaluator(int contentWidth, int contentHeight, int margin, float offsetY) {
        Random random = new Random();
        int range = Math.max(contentWidth - margin, 1);
        this.controlX1 = margin / 2f + random.nextInt(range);
        this.controlX2 = margin / 2f + random.nextInt(range);
        // The curve bulges away from the straight line by at most a tenth of the height.
        this.offsetY = Math.min(Math.abs(offsetY), contentHeight / 10f);
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        float dy = endValue.y - startValue.y;
        float controlY1 = startValue.y + dy / 3f - offsetY;
        float controlY2 = startValue.y + dy * 2f / 3f - offsetY;
        float rest = 1f - fraction;
        float a = rest * rest * rest;
        float b = 3f * rest * rest * fraction;
        float c = 3f * rest * fraction * fraction;
        float d = fraction * fraction * fraction;
        return new PointF(
                a * startValue.x + b * controlX1 + c * controlX2 + d * endValue.x,
                a * startValue.y + b * controlY1 + c * controlY2 + d * endValue.y);
    }
}
