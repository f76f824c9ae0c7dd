package com.cyvolix.cyretor.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image view that fits its image and can be zoomed by pinching and moved by dragging. A pinch
 * always zooms and moves; a one-finger drag moves only while pan is on. getCurrentZoom and
 * getTransForm describe the image matrix, so a view point maps to the image as
 * (point - translation) / zoom.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 8f;

    private final Matrix imageMatrix = new Matrix();
    private final float[] values = new float[9];
    private boolean panEnabled = false;
    private boolean userInteractionEnabled = true;
    private float fitZoom = 1f;
    private float lastX, lastY, lastDistance;
    private int lastPointerCount;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        boolean sameSize = getDrawable() != null && bm != null
                && getDrawable().getIntrinsicWidth() == bm.getWidth() && getDrawable().getIntrinsicHeight() == bm.getHeight();
        super.setImageBitmap(bm);
        // A new image of another size is fitted again; one of the same size keeps the zoom.
        if (!sameSize) {
            resetZoom();
        } else {
            setImageMatrix(imageMatrix);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    /**
     * Fits the whole image in the view, centred.
     */
    public void resetZoom() {
        Drawable drawable = getDrawable();
        imageMatrix.reset();
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float dw = drawable.getIntrinsicWidth();
            float dh = drawable.getIntrinsicHeight();
            fitZoom = Math.min(getWidth() / dw, getHeight() / dh);
            imageMatrix.postScale(fitZoom, fitZoom);
            imageMatrix.postTranslate((getWidth() - dw * fitZoom) / 2f, (getHeight() - dh * fitZoom) / 2f);
        }
        setImageMatrix(imageMatrix);
    }

    public float getCurrentZoom() {
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public PointF getTransForm() {
        imageMatrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    public void setPan(boolean pan) {
        panEnabled = pan;
    }

    public void setUserInteractionEnabled(boolean enabled) {
        userInteractionEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!userInteractionEnabled) {
            return false;
        }
        int count = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        float distance = count > 1 ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0f;

        int action = event.getActionMasked();
        // A change in the number of fingers starts a new reference point, so the image does not jump.
        if (action == MotionEvent.ACTION_DOWN || count != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastDistance = distance;
            lastPointerCount = count;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (count > 1) {
                if (lastDistance > 0f) {
                    float factor = distance / lastDistance;
                    float zoom = getCurrentZoom();
                    if (zoom * factor < fitZoom) {
                        factor = fitZoom / zoom;
                    } else if (zoom * factor > fitZoom * MAX_ZOOM) {
                        factor = fitZoom * MAX_ZOOM / zoom;
                    }
                    imageMatrix.postScale(factor, factor, x, y);
                }
                imageMatrix.postTranslate(x - lastX, y - lastY);
            } else if (panEnabled) {
                imageMatrix.postTranslate(x - lastX, y - lastY);
            }
            setImageMatrix(imageMatrix);
            lastX = x;
            lastY = y;
            lastDistance = distance;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastPointerCount = 0;
        }
        return true;
    }
}
