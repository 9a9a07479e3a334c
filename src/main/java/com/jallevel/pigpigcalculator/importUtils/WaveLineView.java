/*
 * The setters only store a value and invalidate. onDraw builds the sine path and, while the crest
 * is above zero and the view is visible, advances the phase and schedules its own next frame. The
 * animation therefore runs until the amplifier is set to 0 or the view is hidden.
 */
package com.jallevel.pigpigcalculator.importUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A sine line across the view that moves while shown: setWaveFirstFrequency sets the number of
 * waves across it, setWaveFirstAmplifier the height in dp of their crests (0 gives a flat line).
 */
public class WaveLineView extends View {
    /**
     * A 40 ms delay gives about 25 frames per second.
     */
    private static final long FRAME_MS = 40;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float frequency;
    private float amplifier;
    private float phase;

    public WaveLineView(Context context) {
        this(context, null);
    }

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#4CAF50"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    public void setWaveFirstFrequency(float frequency) {
        this.frequency = frequency;
        invalidate();
    }

    public void setWaveFirstAmplifier(float amplifier) {
        this.amplifier = amplifier;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float middle = getHeight() / 2f;
        // Converts dp to pixels and caps the result at half the height so crests stay inside the
        // view: amplifier 10 at density 3 gives 30 px on a view at least 60 px tall.
        float crest = Math.min(amplifier * getResources().getDisplayMetrics().density, middle);
        path.reset();
        path.moveTo(0, middle);
        // Samples every 4 px, so when the width is not a multiple of 4 the last point falls short
        // of the right edge.
        for (int x = 0; x <= width; x += 4) {
            // frequency full waves span the width; Math.max avoids dividing by zero at width 0.
            // With frequency 2 and width 400, x 100 gives angle π plus the phase.
            double angle = 2 * Math.PI * frequency * x / Math.max(width, 1) + phase;
            path.lineTo(x, middle - crest * (float) Math.sin(angle));
        }
        canvas.drawPath(path, paint);
        if (crest > 0 && getVisibility() == VISIBLE) {
            // Each frame shifts the wave by 0.3 radians.
            phase += 0.3f;
            postInvalidateDelayed(FRAME_MS);
        }
    }
}
