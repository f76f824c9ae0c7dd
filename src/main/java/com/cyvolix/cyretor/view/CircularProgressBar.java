/*
 * Draws progress from 0 to max, starting at the top of the view and running clockwise, optionally
 * over a translucent track circle. Every colour, width or option setter invalidates the view, so
 * the next draw uses the new value. Max is set to 100, so setProgress works in percent.
 */
package com.cyvolix.cyretor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A download progress shown as an arc from the top, clockwise, over 0..max. When the option is
 * enabled a faint full circle is drawn under the arc as its track.
 */
public class CircularProgressBar extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progressColor = Color.WHITE;
    private int progressWidth = 4;
    private boolean optionEnabled = true;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        // Uses the horizontal style so the bar is determinate and getProgress drives the sweep.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public int getProgressWidth() {
        return progressWidth;
    }

    public void setProgressWidth(int width) {
        progressWidth = width;
        invalidate();
    }

    public void setOptionEnabled(boolean enabled) {
        optionEnabled = enabled;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Half the stroke width is inset on each side so the whole stroke stays inside the view.
        float inset = progressWidth / 2f;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setStrokeWidth(progressWidth);
        if (optionEnabled) {
            // The track uses the progress colour at alpha 60 out of 255.
            paint.setColor(Color.argb(60, Color.red(progressColor), Color.green(progressColor), Color.blue(progressColor)));
            canvas.drawOval(bounds, paint);
        }
        paint.setColor(progressColor);
        // Example: progress 25 of 100 gives 90 degrees. When max is 0 the sweep is 0 and no arc is
        // drawn.
        float sweep = getMax() > 0 ? 360f * getProgress() / getMax() : 0f;
        // Starting at -90 degrees puts the start of the arc at twelve o'clock.
        canvas.drawArc(bounds, -90f, sweep, false, paint);
    }
}
