/*
 * Shows the size given by setCircleSize as a white filled oval, centred in the view. Each call to
 * setCircleSize redraws the view.
 */
package com.cyvolix.cyretor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the brush size: a filled circle of the set size, centred in the view.
 */
public class CustomCircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int circleWidth;
    private int circleHeight;

    public CustomCircleView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    public CustomCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setCircleSize(int width, int height) {
        circleWidth = width;
        circleHeight = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: in a 100x100 view, size 40x20 gives an oval from x 30 to 70 and y 40 to 60. A
        // size of 0 draws nothing visible.
        canvas.drawOval(cx - circleWidth / 2f, cy - circleHeight / 2f, cx + circleWidth / 2f, cy + circleHeight / 2f, paint);
    }
}
