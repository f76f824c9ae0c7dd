package collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Draws a dashed outline around the focused frame of the collage, over the whole canvas. In
 * replace mode the outline turns to the accent colour.
 */
public class DrawingOverlayView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private PhotoItem photoItem;
    private int canvasWidth, canvasHeight;

    /**
     * @param frameCount    number of frames on the canvas
     * @param strokeWidthDp width of the outline
     * @param dashDp        length of each dash and gap
     */
    public DrawingOverlayView(Context context, int frameCount, int strokeWidthDp, int dashDp) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidthDp * density);
        paint.setPathEffect(new DashPathEffect(new float[]{dashDp * density, dashDp * density}, 0));
        paint.setColor(Color.WHITE);
        setVisibility(INVISIBLE);
    }

    public void setSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    public void setPhotoItem(PhotoItem photoItem) {
        this.photoItem = photoItem;
    }

    public void setPath(Path framePath, RectF rect) {
        path.set(framePath);
        invalidate();
    }

    public void setReplaceMode(boolean replaceMode) {
        paint.setColor(replaceMode ? Color.parseColor("#7400FF") : Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (photoItem == null) return;
        canvas.save();
        canvas.translate(canvasWidth * photoItem.frame.left, canvasHeight * photoItem.frame.top);
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
