/*
 * Each draw gives every bar a new random height, so the bars move on every redraw, even when the
 * level is unchanged. setmRandom clamps the level and requests that redraw.
 */
package com.jallevel.pigpigcalculator.importUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Sound-level bars shown while listening: each bar gets a random height up to the level last
 * passed to setmRandom (in dB, 0..100 filling the view's height).
 */
public class MyAF extends View {
    private static final int BAR_COUNT = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private int mRandom;

    public MyAF(Context context) {
        this(context, null);
    }

    public MyAF(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#4CAF50"));
    }

    public void setmRandom(int level) {
        // Out-of-range levels are clamped: 150 becomes 100 and -5 becomes 0.
        mRandom = Math.max(0, Math.min(level, 100));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = (float) getWidth() / BAR_COUNT;
        int height = getHeight();
        for (int i = 0; i < BAR_COUNT; i++) {
            // A bar spans 30% to 100% of the level's share of the height; at height 200 and level
            // 50, that is 30 to 100 px.
            float barHeight = height * mRandom / 100f * (0.3f + 0.7f * random.nextFloat());
            // Bars stand on the bottom edge, centred in their slot and half its width: with width
            // 240, slot is 20 and bar 0 spans x 5 to 15.
            canvas.drawRect(i * slot + slot / 4, height - barHeight, (i + 1) * slot - slot / 4, height, paint);
        }
    }
}
