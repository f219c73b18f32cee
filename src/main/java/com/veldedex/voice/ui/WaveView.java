/*
 * Keeps a bounded queue of samples, which addData trims to what fits across the view width. onDraw
 * places them one step of space plus stroke width apart, ending at the right edge.
 */
package com.veldedex.voice.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

/**
 * Draws the latest samples as vertical lines, the newest at the right, so the wave scrolls left.
 */
public class WaveView extends View {
    private final LinkedList<Short> data = new LinkedList<>();
    private final Paint paint = new Paint();
    private float space = 1;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    public void setSpace(float space) {
        this.space = space;
    }

    public void setWaveStrokeWidth(float width) {
        paint.setStrokeWidth(width);
    }

    public void addData(short sample) {
        data.add(sample);
        // Capacity is width divided by step, at least 1: width 300, space 1 and stroke 2 keep 100
        // samples. Before layout the width is 0, so only the newest sample is kept.
        while (data.size() > Math.max(1, getWidth() / (space + paint.getStrokeWidth()))) {
            data.removeFirst();
        }
        invalidate();
    }

    public void clear() {
        data.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = space + paint.getStrokeWidth(), x = getWidth() - data.size() * step, mid = getHeight() / 2f;
        for (short sample : data) {
            // Scales the sample's absolute value against Short.MAX_VALUE to half the view height,
            // with a 1 px minimum so silence still shows a short line. For example, 16384 at
            // half-height 100 gives about 50.
            float h = Math.max(1, Math.abs(sample) * mid / Short.MAX_VALUE);
            canvas.drawLine(x, mid - h, x, mid + h, paint);
            x += step;
        }
    }
}
