/*
 * Draws one collage photo clipped to a path that is built by ShapeGeometry.addRectangle from the
 * view size minus the gap, using the corner value, with imageMatrix mapping the bitmap into it.
 * updateSize rebuilds the path and refits the photo; until it runs, the path is empty and nothing
 * shows. Touches feed a GestureDetector for tap and long press and a ScaleGestureDetector for
 * pinch zoom, while one-finger moves pan the matrix, and events are reported through
 * FrameImageClickListener. original holds the loaded photo and image the one drawn, which
 * applyEffect replaces with a filtered copy. drawContent renders the same clipped image at
 * outputScale.
 */
package com.cyvolix.cyretor.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Collections;
import java.util.List;

import collage.CollageSession;
import collage.PhotoItem;
import collage.edit.ImageUtils;

/**
 * One frame of the collage: shows its photo clipped to the frame's path. The photo is fitted to
 * cover the frame and can be moved and zoomed by touch; a tap selects the frame, a long press
 * starts dragging it to swap.
 */
public class FrameImageView extends View {

    public interface FrameImageClickListener {
        void onFrameReleased(FrameImageView frameImageView);

        void onFrameLongPress(FrameImageView frameImageView);

        void onMultiTouch(int index);

        void onFrameClicked(int index);
    }

    /**
     * Index of this frame; it is also the key suffix in saveState and the position swapped in the
     * session's path list.
     */
    public int viewId;
    /**
     * Set on down and cleared on up or cancel; ACTION_MOVE pans only while it is true.
     */
    public boolean touchActive;
    public boolean selected;

    private PhotoItem photoItem;
    /**
     * When true, onTouchEvent returns false at once, so there is no tap, pan or zoom.
     */
    private final boolean readOnly;
    private Bitmap original;
    private Bitmap image;
    private final Matrix imageMatrix = new Matrix();
    private final Path drawingPath = new Path();
    private final RectF pathRect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private int viewWidth, viewHeight;
    private int canvasWidth, canvasHeight;
    private float outputScale = 1f;
    private float space;
    private float corner;
    private boolean enableTouch = true;
    private boolean replaceMode;
    private int mode;
    private RelativeLayout.LayoutParams originalLayoutParams;
    private FrameImageClickListener listener;
    private float lastX, lastY;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public FrameImageView(Context context, PhotoItem photoItem, int index, boolean readOnly) {
        super(context);
        this.photoItem = photoItem;
        this.viewId = index;
        this.readOnly = readOnly;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets GestureDetector go on to report the tap or long
                // press for this touch sequence.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) listener.onFrameClicked(viewId);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) listener.onFrameLongPress(FrameImageView.this);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is the change since the previous scale event and is post-multiplied
                // about the fingers' focus point, so successive events compound onto the current
                // pan and zoom.
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
        loadImage();
    }

    private void loadImage() {
        // A null path leaves both bitmaps null, and drawImage then draws nothing.
        original = photoItem.imagePath == null ? null : ImageUtils.loadPhoto(photoItem.imagePath);
        image = original;
    }

    public void setCanvasSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    /**
     * @param outputScale scale from this view to the exported collage
     * @param space       gap between frames, in pixels; half of it is left on each side of an
     *                    inner edge and all of it on an edge of the canvas
     * @param corner      corner radius of the frame, in pixels
     */
    public void setup(int width, int height, float outputScale, float space, float corner) {
        this.outputScale = outputScale;
        this.space = space;
        this.corner = corner;
        updateSize(width, height);
    }

    public void setOnImageClickListener(FrameImageClickListener listener) {
        this.listener = listener;
    }

    public void setOriginalLayoutParams(RelativeLayout.LayoutParams params) {
        originalLayoutParams = params;
    }

    public PhotoItem getPhotoItem() {
        return photoItem;
    }

    public void setPhotoItem(PhotoItem photoItem) {
        this.photoItem = photoItem;
    }

    /**
     * Exchanges the photos of two frames; the frames keep their places.
     */
    public void swapWith(FrameImageView other) {
        // Paths and x/y move together, so each item keeps its own frame rect but takes the other's
        // photo data.
        PhotoItem mine = photoItem, theirs = other.photoItem;
        String path = mine.imagePath;
        mine.imagePath = theirs.imagePath;
        theirs.imagePath = path;
        int x = mine.x, y = mine.y;
        mine.x = theirs.x;
        mine.y = theirs.y;
        theirs.x = x;
        theirs.y = y;
        List<String> sessionPaths = CollageSession.getInstance().getImagePaths();
        // The session list is swapped only when both indices are in range.
        if (viewId < sessionPaths.size() && other.viewId < sessionPaths.size())
            Collections.swap(sessionPaths, viewId, other.viewId);
        // The bitmaps are exchanged instead of reloaded; reset then refits each to its own frame,
        // dropping any pan or zoom.
        Bitmap bitmap = original;
        original = other.original;
        other.original = bitmap;
        bitmap = image;
        image = other.image;
        other.image = bitmap;
        reset();
        other.reset();
    }

    public boolean containsPoint(float x, float y) {
        return pathRect.contains(x, y);
    }

    public Path getDrawingPath() {
        return drawingPath;
    }

    public RectF getPathRect() {
        return pathRect;
    }

    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }

    public void updateSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        // An edge touching the canvas gets the full space and an inner edge half. With space 8 and
        // a frame spanning 0 to 0.5 across, left is 8 and right is 4, so two neighbours' halves
        // make one full gap.
        float left = photoItem.frame.left > 0f ? space / 2 : space;
        float top = photoItem.frame.top > 0f ? space / 2 : space;
        float right = photoItem.frame.right < 1f ? space / 2 : space;
        float bottom = photoItem.frame.bottom < 1f ? space / 2 : space;
        // The 1px floor keeps the path non-empty when the gaps exceed the view size.
        ShapeGeometry.addRectangle(drawingPath, Math.max(1f, width - left - right), Math.max(1f, height - top - bottom), corner);
        drawingPath.offset(left, top);
        // pathRect is the path's bounds; fitImage centres on it and containsPoint tests against
        // it.
        drawingPath.computeBounds(pathRect, true);
        fitImage();
        invalidate();
    }

    /**
     * Scales the photo to cover the frame's path and centres it there.
     */
    private void fitImage() {
        imageMatrix.reset();
        if (image == null) return;
        // Cover scale: for a 400×300 path at the origin and an 800×400 image, max(0.5, 0.75) =
        // 0.75 gives 600×300, and the x shift 200 − 300 = −100 leaves 100px outside on each side.
        float scale = Math.max(pathRect.width() / image.getWidth(), pathRect.height() / image.getHeight());
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(pathRect.centerX() - image.getWidth() * scale / 2, pathRect.centerY() - image.getHeight() * scale / 2);
    }

    public Bitmap getImage() {
        return image;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawImage(canvas);
    }

    private void drawImage(Canvas canvas) {
        if (image == null || image.isRecycled()) return;
        canvas.save();
        // The clip keeps the photo inside the frame shape however far it has been panned or
        // zoomed.
        canvas.clipPath(drawingPath);
        canvas.drawBitmap(image, imageMatrix, paint);
        canvas.restore();
    }

    /**
     * Draws the frame at the output scale onto a canvas placed at the frame's corner.
     */
    public void drawContent(Canvas canvas) {
        canvas.save();
        // Scaling the canvas scales both the clip path and the image matrix, so the export matches
        // the on-screen framing.
        canvas.scale(outputScale, outputScale);
        drawImage(canvas);
        canvas.restore();
    }

    public void setReplaceMode(boolean replaceMode) {
        this.replaceMode = replaceMode;
    }

    /**
     * 1 edit, 2 crop.
     */
    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void release() {
        if (original != null) original.recycle();
        if (image != null) image.recycle();
        // With both fields null, drawImage and applyEffect return early afterwards.
        original = null;
        image = null;
    }

    /**
     * Shows the photo now named by the item.
     */
    public void bindPhotoItem(PhotoItem photoItem) {
        this.photoItem = photoItem;
        // The new path's photo is loaded, then reset fits it to the existing frame path.
        loadImage();
        reset();
    }

    public void saveState(Bundle bundle) {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // The key carries viewId, so every frame can store its matrix in one shared Bundle.
        bundle.putFloatArray("frame_matrix_" + viewId, values);
    }

    public void restoreState(Bundle bundle) {
        float[] values = bundle.getFloatArray("frame_matrix_" + viewId);
        if (values != null) {
            // The restored matrix replaces the fitted one until the next reset or updateSize
            // refits it.
            imageMatrix.setValues(values);
            invalidate();
        }
    }

    public void reset() {
        fitImage();
        invalidate();
    }

    /**
     * Redraws the photo from its original with the saturation set to strength and the hue turned
     * by hue degrees.
     */
    public void applyEffect(float strength, float hue) {
        if (original == null) return;
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 gives grey and 1 leaves colours unchanged; postConcat applies the rotation
        // about the red axis after it.
        colorMatrix.setSaturation(strength);
        ColorMatrix hueMatrix = new ColorMatrix();
        hueMatrix.setRotate(0, hue);
        colorMatrix.postConcat(hueMatrix);
        // Drawing always starts from original, so repeated calls do not stack effects. The result
        // has the original's size, so the current matrix still fits it.
        Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Paint effectPaint = new Paint();
        effectPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        new Canvas(result).drawBitmap(original, 0, 0, effectPaint);
        image = result;
    }

    public void setBitmap(Bitmap bitmap) {
        original = bitmap;
        image = bitmap;
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to other views.
        if (!enableTouch || readOnly) return false;
        // Both detectors see every event before the switch, so taps, long presses and pinches run
        // alongside the manual pan.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchActive = true;
                lastX = event.getX();
                lastY = event.getY();
                // Reported on the first finger's down, with this frame's index.
                if (listener != null) listener.onMultiTouch(viewId);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, the reference point moves to the remaining
                // pointer (1 if pointer 0 lifted, else 0), so the next move does not jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                // The frame pans only with one finger and no pinch in progress; lastX and lastY
                // are still updated so the pan resumes smoothly.
                if (touchActive && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchActive = false;
                if (listener != null) listener.onFrameReleased(this);
                break;
            default:
                break;
        }
        // While enabled, every event is consumed, so parents do not receive this frame's gestures.
        return true;
    }
}
