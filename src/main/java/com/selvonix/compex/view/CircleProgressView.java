/*
 * Draws two concentric arcs, each over a light grey track, inside the largest square centred in
 * the view. The setters store an angle and invalidate. onDraw then reads both angles and the
 * enabled flag to pick the colours. The stroke width is one fourteenth of the square's side, so
 * the rings scale with the view.
 */
package com.selvonix.compex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two rings on the control page: the outer one shows the intensity, the inner one the elapsed
 * program time. Both take degrees (0..360) and start at the top.
 */
public class CircleProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float backProgress, frontProgress;
    /**
     * Kept apart from View's own enabled state, and changed only by enableOrDisable.
     */
    private boolean enabled = true;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (Paint paint : new Paint[]{trackPaint, backPaint, frontPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        trackPaint.setColor(Color.LTGRAY);
    }

    public void setBackProgress(float degrees) {
        backProgress = degrees;
        invalidate();
    }

    public void setFrontProgress(float degrees) {
        frontProgress = degrees;
        invalidate();
    }

    /**
     * Running look when true, greyed paused look when false.
     */
    public void enableOrDisable(boolean enable) {
        enabled = enable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // For example, a 280 px square gives a 20 px stroke.
        float stroke = size / 14f;
        backPaint.setColor(enabled ? Color.rgb(0xE6, 0x51, 0x00) : Color.GRAY);
        frontPaint.setColor(enabled ? Color.rgb(0x15, 0x65, 0xC0) : Color.DKGRAY);
        // The outer oval is inset half a stroke, so its stroke lies flush with the square's edge.
        // The inner oval is inset two strokes. With a stroke of 20, the outer ring covers 0..20 px
        // from the edge and the inner ring covers 30..50 px, leaving a 10 px gap.
        drawRing(canvas, size, stroke, stroke / 2, backProgress, backPaint);
        drawRing(canvas, size, stroke, stroke * 2, frontProgress, frontPaint);
    }

    private void drawRing(Canvas canvas, float size, float stroke, float inset, float degrees, Paint paint) {
        trackPaint.setStrokeWidth(stroke);
        paint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        // The oval shrinks by the inset on every side, so both rings stay centred.
        oval.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Arc angles start at three o'clock and grow clockwise, so -90 starts the arc at the top.
        // The arc is drawn after the full track, so it paints over it.
        canvas.drawArc(oval, -90, degrees, false, paint);
    }
}
