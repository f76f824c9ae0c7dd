package com.cyvolix.cyretor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A download ring: an arc from the top, clockwise, covering progress / max of the circle.
 */
public class CircularProgressBar extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
    }

    public void setProgressColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public int getProgressWidth() {
        return (int) paint.getStrokeWidth();
    }

    public void setProgressWidth(int width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * Turns the endless spinner on or off; off shows the progress.
     */
    public void setOptionEnabled(boolean enabled) {
        setIndeterminate(enabled);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (isIndeterminate()) {
            super.onDraw(canvas);
            return;
        }
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, -90, 360f * getProgress() / getMax(), false, paint);
    }
}
