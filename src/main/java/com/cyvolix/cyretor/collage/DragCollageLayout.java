/*
 * Builds and edits a photo collage: each PhotoItem becomes a FrameImageView placed from its
 * fractional frame rect times the canvas size, with a DrawingOverlayView and a CollageEditView
 * stacked over the whole canvas. Edge drags reported by the edit view move the shared frame
 * fractions in photoItems, then every frame is re-bound to its new rect. A long press starts a
 * platform drag that swaps images between two frames, and clicks track which frame is selected and
 * focused. photoItems, frameViews and the CollageSession path list are matched by index.
 * buildLayout must run before any method that touches drawingOverlay, photoSelector or frameViews.
 */
package com.cyvolix.cyretor.collage;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.widget.RelativeLayout;

import collage.edit.CollageEditView;
import collage.edit.ImageUtils;
import collage.edit.SamplerConfig;
import collage.CollageSession;
import collage.DrawingOverlayView;
import collage.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click, long-press and multi-touch listener of every frame it creates, and as the
 * edge-drag listener of the CollageEditView made in buildLayout.
 */
public class DragCollageLayout extends RelativeLayout implements FrameImageView.FrameImageClickListener, CollageEditView.TouchActionListener {

    private static final String TAG = DragCollageLayout.class.getSimpleName();
    /**
     * Only buildLayout fills this list, in photoItems order, so index i here pairs with
     * photoItems.get(i); buildReadOnlyLayout adds its views to the layout but leaves this list
     * empty.
     */
    private final List<FrameImageView> frameViews;
    /**
     * The caller's list, held as given; edge drags and snapping write into each item's frame rect
     * in place.
     */
    private final List<PhotoItem> photoItems;
    /**
     * Cast to Activity in applyEffect and setBitmapForAll to post work back to the UI thread, so
     * it must be an Activity.
     */
    private final Context activityContext;
    private final List<DrawingOverlayView> overlays;
    /**
     * Set by onMultiTouch when another frame is already being touched; while true,
     * onFrameLongPress starts no drag.
     */
    private boolean multiTouchActive;
    /**
     * Canvas size in pixels; every frame fraction is multiplied by these to get pixel positions.
     */
    private int canvasWidth, canvasHeight;
    /**
     * Multiplier applied to the canvas and frame sizes in createOutputBitmap; it stays 1.0 until a
     * build method stores canvasW here.
     */
    private float outputScale = 1.0f;
    private DrawingOverlayView drawingOverlay;
    private OnFrameTouchListener frameTouchListener;
    CollageEditView photoSelector;
    /**
     * When true, clicking the already selected frame keeps it selected instead of clearing the
     * selection.
     */
    boolean replaceMode = false;
    private boolean readOnlyMode = false;
    /**
     * Frame whose path the overlay shows, or -1 for none; resetFocusedFrame, enterFocusedEditMode
     * and enterFocusedCropMode index frameViews with it, so they need a focused frame.
     */
    int focusedIndex = -1;
    /**
     * Flipped on each repeat click of the focused frame; when true, the next repeat click shows
     * the overlay again.
     */
    private boolean overlayToggled;
    /**
     * Index used by replaceImage and sent to the photo selector; -1 means nothing is selected.
     */
    int selectedIndex = -1;


    // Drag implementation

    boolean dragSucceeded = false, hasDragPoint = false, dragValid = true;
    /**
     * Canvas-space position of the previous ACTION_DRAG_LOCATION event, compared with the next one
     * to spot jumps.
     */
    PointF lastDragPoint;

    /**
     * Requires the session path list, when it is not empty, to have at least as many entries as
     * photoItems, because get(i) is called for every item.
     */
    public DragCollageLayout(Context context, List<PhotoItem> photoItems) {
        super(context);
        activityContext = context;
        frameViews = new ArrayList<>();
        overlays = new ArrayList<>();
        Log.d("newImage","mPhotoItems.get(i).imagePath : "+
                CollageSession.getInstance().getImagePath()+ "    "+
                CollageSession.getInstance().getPoints().size());
        // Draws this layout and its frames through a hardware layer.
        setLayerType(LAYER_TYPE_HARDWARE, null);

        this.photoItems = photoItems;
        if (CollageSession.getInstance().getImagePaths().size()>0){
            for (int i=0;i<this.photoItems.size();i++){
                Log.d("ImageCheck","mPhotoItems.get(i).imagePath :  "+
                        this.photoItems.get(i).imagePath+ "    "+
                        CollageSession.getInstance().getImagePaths().get(i));

                // Session paths take precedence: each item's path is overwritten by the session
                // entry at the same index.
                this.photoItems.get(i).imagePath = CollageSession.getInstance().getImagePaths().get(i);

                Log.d("ImageCheck","After    mPhotoItems.get(i).imagePath :  "+
                        this.photoItems.get(i).imagePath+ "    "+
                        CollageSession.getInstance().getImagePaths().get(i));
            }
        }




    }

    /**
     * Pixel rect from fractions, e.g. canvasWidth 1000 and frame left 0.5, right 1: x = 500 and
     * width = 1000 − 500 = 500; a frame ending at 1 takes the remainder, so rounding can never
     * leave a gap at the right or bottom edge.
     */
    private FrameImageView createFrameView(PhotoItem photoItem, float canvasW, float outputRatio, float baseWidth, int index) {
        FrameImageView view = new FrameImageView(getContext(), photoItem, index, readOnlyMode);

        int x = (int) (canvasWidth * photoItem.frame.left);
        int y = (int) (canvasHeight * photoItem.frame.top);
        int frameWidth = photoItem.frame.right == 1f ? canvasWidth - x : (int) (canvasWidth * photoItem.frame.width() + 0.5f);
        int frameHeight = photoItem.frame.bottom == 1f ? canvasHeight - y : (int) (canvasHeight * photoItem.frame.height() + 0.5f);

        Log.d("FrameSize","height : "+frameHeight+" frameWidth   "+frameWidth);
        view.setCanvasSize(canvasWidth, canvasHeight);
        view.setup(frameWidth, frameHeight, canvasW, outputRatio, baseWidth);
        view.setOnImageClickListener(this);

        // A swap needs two frames, so with a single photo no frame listens for drags.
        if (photoItems.size() > 1)
            view.setOnDragListener(dragListener);


        // Build layout
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(frameWidth, frameHeight);
        params.leftMargin = x;
        params.topMargin = y;


        // Keeps the initial params on the view alongside the ones applied by addView.
        view.setOriginalLayoutParams(params);

        addView(view, params);

        return view;
    }


    /**
     * Each Point in selectedEdge names a photo index in x and a side in y (0 left, 1 right, 2 top,
     * 3 bottom); distance is a canvas fraction. The first pass rejects the whole move if any frame
     * would end up 0.21 or less wide or tall, so frames sharing a divider move together or not at
     * all. Example: left 0.5, right 0.75, moving the left edge by +0.05 gives 0.75 − 0.55 = 0.20
     * and nothing moves.
     */
    private void moveEdges(double distance, ShapeGeometry.Direction direction, List<Point> selectedEdge, boolean isHozontal) {
        // Horizontal distance arrives as a magnitude; a leftward drag makes it negative.
        if (isHozontal)
            if (direction == ShapeGeometry.Direction.left)
                distance *= -1;


        if (isHozontal) {
            for (int i = 0; i < selectedEdge.size(); ++i) {
                if (selectedEdge.get(i).y == 0) {
                    float frameEdge = photoItems.get(selectedEdge.get(i).x).frame.left + (float) distance;
                    if (photoItems.get(selectedEdge.get(i).x).frame.right - frameEdge <= 0.21f) {
                        return;
                    }
                }
                if (selectedEdge.get(i).y == 1) {
                    float frameEdge = photoItems.get(selectedEdge.get(i).x).frame.right + (float) distance;
                    if (frameEdge - photoItems.get(selectedEdge.get(i).x).frame.left <= 0.21f) {
                        return;
                    }
                }
            }
            for (int i = 0; i < selectedEdge.size(); ++i) {
                if (selectedEdge.get(i).y == 0) {
                    photoItems.get(selectedEdge.get(i).x).frame.left = photoItems.get(selectedEdge.get(i).x).frame.left + (float) distance;
                    // Values above 1 are clamped to 1; the width check in the first pass bounds
                    // how close the opposite edge can come.
                    if (photoItems.get(selectedEdge.get(i).x).frame.left > 1) {
                        photoItems.get(selectedEdge.get(i).x).frame.left = 1;
                    }
                }
                if (selectedEdge.get(i).y == 1) {
                    photoItems.get(selectedEdge.get(i).x).frame.right = photoItems.get(selectedEdge.get(i).x).frame.right + (float) distance;
                    if (photoItems.get(selectedEdge.get(i).x).frame.right > 1) {
                        photoItems.get(selectedEdge.get(i).x).frame.right = 1;
                    }
                }
            }
        } else {
            // An upward drag makes the vertical distance negative, the mirror of the left case.
            if (direction == ShapeGeometry.Direction.up)
                distance *= -1;
            for (int i = 0; i < selectedEdge.size(); ++i) {
                if (selectedEdge.get(i).y == 2) {
                    float frameEdge = photoItems.get(selectedEdge.get(i).x).frame.top + (float) distance;
                    if (photoItems.get(selectedEdge.get(i).x).frame.bottom - frameEdge <= 0.21f) {
                        return;
                    }
                }
                if (selectedEdge.get(i).y == 3) {
                    float frameEdge = photoItems.get(selectedEdge.get(i).x).frame.bottom + (float) distance;
                    if (frameEdge - photoItems.get(selectedEdge.get(i).x).frame.top <= 0.21f) {
                        return;
                    }
                }
            }
            for (int i = 0; i < selectedEdge.size(); ++i) {
                if (selectedEdge.get(i).y == 2) {
                    photoItems.get(selectedEdge.get(i).x).frame.top = photoItems.get(selectedEdge.get(i).x).frame.top + (float) distance;
                    if (photoItems.get(selectedEdge.get(i).x).frame.top > 1) {
                        photoItems.get(selectedEdge.get(i).x).frame.top = 1;
                    }
                }
                if (selectedEdge.get(i).y == 3) {
                    photoItems.get(selectedEdge.get(i).x).frame.bottom = photoItems.get(selectedEdge.get(i).x).frame.bottom + (float) distance;
                    if (photoItems.get(selectedEdge.get(i).x).frame.bottom > 1) {
                        photoItems.get(selectedEdge.get(i).x).frame.bottom = 1;
                    }
                }
            }
        }

    }

    //-------------------------------------------------------------------------------------//
    //----------------------------------------- Drag Effect implements ---------------------------------------//
    //-------------------------------------------------------------------------------------//


    View.OnDragListener dragListener = new OnDragListener() {

        // Every frame shares this listener; v is the frame receiving the event and the local state
        // is the frame being dragged.
        @Override
        public boolean onDrag(View v, DragEvent event) {

            int action = event.getAction();
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    Log.d("DragLongPress", "Drag Event--->>>> ACTION_DRAG_STARTED viewId = " );

                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    Log.d("DragLongPress", "Drag Event--->>>> ACTION_DRAG_ENTERED  viewId = " + ((FrameImageView) v).viewId);

                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    Log.d("DragLongPress", "Drag Event--->>>> ACTION_DRAG_EXITED viewId = " + ((FrameImageView) v).viewId + " x = " + event.getX()+ ", y="+event.getY());

                    break;
                case DragEvent.ACTION_DROP:
                    Log.d("DragLongPress", "Drag Event--->>>> ACTION_DROP  dragSucces= " + dragSucceeded);
                    // show the dragged view again
                    ((FrameImageView) event.getLocalState()).setVisibility(View.VISIBLE);
                    // dragSucceeded is set only after two nearby location events, so a drop
                    // straight after a jump or with no movement swaps nothing.
                    if (dragSucceeded) {
                        Log.i("Drag Event", "Dropped: x=" + event.getX() + ", y=" + event.getY());

                        FrameImageView toFrameView = (FrameImageView) v;
                        // The drop position is local to v; findDropTarget converts it to canvas
                        // coordinates before searching all frames.
                        FrameImageView selectedDropView = findDropTarget(toFrameView, event);
                        if (selectedDropView != null) {
                            FrameImageView dragView = (FrameImageView) event.getLocalState();
                            if (selectedDropView.getPhotoItem() != null && dragView.getPhotoItem() != null) {
                                String dragImagePath = selectedDropView.getPhotoItem().imagePath;
                                String dropImagePath = dragView.getPhotoItem().imagePath;

                                // Only when both frames carry a PhotoItem are their contents
                                // exchanged.
                                selectedDropView.swapWith(dragView);
                            }

                        }

                    }

                    // Clears the tracking flags so the next drag starts with no previous point and
                    // a valid state.
                    dragSucceeded = false;
                    hasDragPoint = false;
                    dragValid = true;
                    break;
                // Also reset here, since a drag can end without any frame receiving ACTION_DROP.
                case DragEvent.ACTION_DRAG_ENDED:
                    dragSucceeded = false;
                    hasDragPoint = false;
                    dragValid = true;
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    // Track the drag; a jump of more than 100px between events invalidates the drop
                    PointF globalPoint = toGlobalPoint((FrameImageView) v, event);
                    float globalX = globalPoint.x;
                    float globalY = globalPoint.y;

                    // A drop counts only after two consecutive location events less than 100px
                    // apart. A larger jump clears dragValid, and it stays cleared for the rest of
                    // this drag until ACTION_DROP or ACTION_DRAG_ENDED resets it.
                    if (hasDragPoint && dragValid) {
                        // Euclidean distance in canvas pixels, e.g. last (100,100) and now
                        // (160,180) gives √(3600+6400) = 100, which is not over 100, so the drop
                        // stays valid.
                        float dist = (float) Math.sqrt((lastDragPoint.x - globalX) * (lastDragPoint.x - globalX) + (lastDragPoint.y - globalY) * (lastDragPoint.y - globalY));
                        if (dist > 100.0f) {
                            dragSucceeded = false;
                            hasDragPoint = false;
                            dragValid = false;
                        } else {
                            dragSucceeded = true;
                        }
                    }
                    // Stored even after an invalid jump; with dragValid false the distance is
                    // never checked again during this drag.
                    lastDragPoint = globalPoint;
                    hasDragPoint = true;
                    break;
                default:
                    break;
            }
            // Returning true for every event, DRAG_STARTED included, keeps each frame receiving
            // the rest of the drag's events.
            return true;
        }
    };


    /**
     * Adds the frame's truncated pixel origin to the event's view-local point, e.g. canvasWidth
     * 1000, left 0.5 and event x 40 give global x 540.
     */
    private PointF toGlobalPoint(FrameImageView view, DragEvent event) {
        int x = (int) (canvasWidth * view.getPhotoItem().frame.left);
        int y = (int) (canvasHeight * view.getPhotoItem().frame.top);
        float globalX = (float) (x + event.getX());
        float globalY = (float) (y + event.getY());
        return new PointF(globalX, globalY);
    }

    /**
     * Walks frameViews from last to first and returns the first frame whose containsPoint accepts
     * the point made local to that frame; returns null when that frame is the dragged one or when
     * no frame contains the point.
     */
    private FrameImageView findDropTarget(FrameImageView v, DragEvent event) {
        Log.d(TAG, "getSelectedFrameImageView");
        FrameImageView view = (FrameImageView) event.getLocalState();

        PointF globalPoint = toGlobalPoint(v, event);
        float globalX = globalPoint.x;
        float globalY = globalPoint.y;
        Log.d("DragLongPress", "view getSelectedFrameImageView--->>>> globalX " + globalX + " globalY  " + globalY);
        for (int i = frameViews.size() - 1; i >= 0; --i) {
            FrameImageView frameView = frameViews.get(i);
            float localX = globalX - canvasWidth * frameView.getPhotoItem().frame.left;
            float localY = globalY - canvasHeight * frameView.getPhotoItem().frame.top;
            if (frameView.containsPoint(localX, localY)) {
                if (frameView == view)
                    return null;

                return frameView;
            }

        }
        return null;
    }


    /**
     * True when the photo at index owns any of the edges being moved, so snapping never aligns an
     * edge to a frame moving with it.
     */
    private boolean containsIndex(int index, List<Point> selectedEdge) {
        for (int i=0;i<selectedEdge.size();i++){
            if (index == selectedEdge.get(i).x)
                return true;
        }
        return false;
    }


    /**
     * Check available memory
     *
     * @return true if free memory is lower than threshold
     */
    private boolean isLowMemory() {
        long availableBytes = ImageUtils.getMemoryInfo(getContext()).availMem;

        return availableBytes > 0 && (availableBytes / 1048576.0) <= 1024.0;
    }

    ///Selected imageView replace new image
    public void replaceImage(String imagePath, Point point) {
        // Requires selectedIndex to be a valid photo index; with -1 the first get throws.
        Log.d("newImage","#index: "+" #path: "+ imagePath+ "  "+photoItems.get(selectedIndex).imagePath);
        boolean isDuplicate = false;
        // The old path is kept in the session when it contains the session path at any other index
        // (a substring match), since another frame may still show that image.
        for (int i=0;i<CollageSession.getInstance().getImagePaths().size();i++){
            if (selectedIndex!=i){
                if (photoItems.get(selectedIndex).imagePath.contains(CollageSession.getInstance().getImagePaths().get(i))){
                    Log.d("newImage","#duplicate: "+"");
                    isDuplicate =true;
                    break;
                }
            }
        }
        if (!isDuplicate){
            CollageSession.getInstance().removeImage(photoItems.get(selectedIndex).imagePath);
        }
        photoItems.get(selectedIndex).imagePath = imagePath;
        // Writes the new path and point at the same index in the session so its lists stay
        // parallel with photoItems.
        CollageSession.getInstance().getImagePaths().set(selectedIndex,imagePath);
        CollageSession.getInstance().getPoints().get(selectedIndex).set(point.x,point.y);
        // Re-binding pushes the new path into the existing frame view without rebuilding the
        // layout.
        frameViews.get(selectedIndex).bindPhotoItem(photoItems.get(selectedIndex));
    }

    /**
     * Save state of FrameImageViews to bundle
     *
     * @param bundle : target bundle storage
     */
    public void saveFrameStates(Bundle bundle) {
        if (frameViews != null) {
            for (FrameImageView frameView : frameViews) {
                frameView.saveState(bundle);
            }
        }
    }

    public void resetFocusedFrame() {
        // Throws when no frame is focused, because focusedIndex is then -1.
        frameViews.get(focusedIndex).reset();
    }

    /**
     * Restore states for its children
     *
     * @param bundle : the bundle contains saved states
     */
    public void restoreFrameStates(Bundle bundle) {
        if (frameViews != null) {
            for (FrameImageView frameView : frameViews) {
                frameView.restoreState(bundle);
            }
        }
    }

    public void applyEffect(final float effectStrength, final float effectHue) {
        // The effect runs off the UI thread on AsyncTask's shared serial executor; invalidation is
        // posted back through the Activity because views may only redraw from the UI thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                for (FrameImageView frameView : frameViews) {
                    frameView.applyEffect(effectStrength, effectHue);
                }

                ((Activity) activityContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (FrameImageView frameView : frameViews) {
                            frameView.invalidate();
                        }
                    }
                });
            }
        });


        // Runs right away on the calling thread, before the background effect has necessarily
        // finished.
        if (focusedIndex != -1) {
            drawingOverlay.setPath(frameViews.get(focusedIndex).getDrawingPath(), frameViews.get(focusedIndex).getPathRect());
        }
    }

    public void enterFocusedEditMode() {
        // Needs a focused frame; the mode number is passed through to the frame unchanged.
        frameViews.get(focusedIndex).setMode(1);
    }

    @Override
    public void onDrag2(double dragDistance, ShapeGeometry.Direction direction, List<Point> selectedEdge, boolean isHozontal) {
        // The pixel distance becomes a fraction of the canvas side it moves along.
        moveEdges(dragDistance / (isHozontal ? canvasWidth : canvasHeight),direction,selectedEdge,isHozontal);

        int j=0;
        for (FrameImageView frameView : frameViews) {
            // Every frame is re-bound because several frames can share the moved divider and
            // moveEdges may have changed any of them.
            bindFrame(frameView, photoItems.get(j));
            j++;
        }
        if (focusedIndex != -1) {
            // The overlay draws the focused frame's outline, so it must follow that frame's new
            // rect and path.
            drawingOverlay.setPhotoItem(photoItems.get(focusedIndex));
            drawingOverlay.setPath(frameViews.get(focusedIndex).getDrawingPath(), frameViews.get(focusedIndex).getPathRect());
        }
    }

    @Override
    public void onDragRelease(List<Point> selectedEdge, boolean isHozontal) {

        // if there is a neighbour edge, which has similar position, align to it
        float newPosition = -1;
        if (isHozontal){
            for (int i=0;i<selectedEdge.size();i++){
                if (selectedEdge.get(i).y == 0){
                    newPosition = -1;
                    for (int j=0;j<photoItems.size();j++){
                        if (containsIndex(j,selectedEdge))
                            continue;
                        float edgeOffsetX = Math.abs(photoItems.get(selectedEdge.get(i).x).frame.left - photoItems.get(j).frame.left);
                        if (edgeOffsetX < 0.022){
                            float edgeOffsetY1 = Math.abs(photoItems.get(selectedEdge.get(i).x).frame.top - photoItems.get(j).frame.bottom);
                            float edgeOffsetY2 = Math.abs(photoItems.get(selectedEdge.get(i).x).frame.bottom - photoItems.get(j).frame.top);
                            // Only frames stacked exactly above or below the moved frame, with no
                            // gap, count as neighbours.
                            if (edgeOffsetY1 == 0 || edgeOffsetY2 == 0){
                                newPosition = photoItems.get(j).frame.left;

                                // Example: moved left edge at 0.51 and a neighbour below at 0.5,
                                // with matching bottom and top, snaps every selected left and
                                // right edge to 0.5.
                                Log.d("ViewPositionfxvf","Action_Up   "+ (edgeOffsetX)+ "    "+edgeOffsetX*canvasWidth+  "   "+photoItems.get(j).index);
                            }
                        }
                    }
                    // only the first left edge is used for alignment
                    break;
                }
            }

            // -1 marks that no neighbour qualified, leaving the frames where the drag put them.
            if (newPosition != -1){
                Log.d("ViewPositionfxvf","Action_Up   "+ newPosition);
                for (int j = 0; j < selectedEdge.size(); ++j) {
                    if (selectedEdge.get(j).y == 0) {
                        photoItems.get(selectedEdge.get(j).x).frame.left = newPosition;
                    } else if (selectedEdge.get(j).y == 1) {
                        photoItems.get(selectedEdge.get(j).x).frame.right = newPosition;
                    }
                }
            }


        }
        else {

            // update data
            for (int i=0;i<selectedEdge.size();i++){
                // Vertical mirror of the left-edge search: top edges within 0.022 whose frames
                // touch side by side exactly.
                if (selectedEdge.get(i).y == 2){
                    newPosition = -1;
                    for (int j=0;j<photoItems.size();j++){
                        if (containsIndex(j,selectedEdge))
                            continue;
                        float edgeOffsetY = Math.abs(photoItems.get(selectedEdge.get(i).x).frame.top - photoItems.get(j).frame.top);
                        if (edgeOffsetY < 0.022){
                            float edgeOffsetX1 = Math.abs(photoItems.get(selectedEdge.get(i).x).frame.left - photoItems.get(j).frame.right);
                            float edgeOffsetX2 = Math.abs(photoItems.get(selectedEdge.get(i).x).frame.right - photoItems.get(j).frame.left);
                            if (edgeOffsetX1 == 0 || edgeOffsetX2 == 0){
                                newPosition = photoItems.get(j).frame.top;
                            }
                        }
                    }
                    // only the first top edge is used for alignment
                    break;
                }
            }

            // As in the horizontal case, both top and bottom edges of the selection take the
            // snapped value.
            if (newPosition != -1){
                Log.d("ViewPositionfxvf","Action_Up   "+ newPosition);
                for (int j = 0; j < selectedEdge.size(); ++j) {
                    if (selectedEdge.get(j).y == 2) {
                        photoItems.get(selectedEdge.get(j).x).frame.top = newPosition;
                    } else if (selectedEdge.get(j).y == 3) {
                        photoItems.get(selectedEdge.get(j).x).frame.bottom = newPosition;
                    }
                }

            }
        }

        // Update each frameview again
        int index = 0;
        // Frames are re-bound even when nothing snapped, so the final drag position is applied.
        for (FrameImageView frameView : frameViews) {
            bindFrame(frameView, photoItems.get(index));
            index++;
        }
        if (focusedIndex != -1) {
            drawingOverlay.setPhotoItem(photoItems.get(focusedIndex));
            drawingOverlay.setPath(frameViews.get(focusedIndex).getDrawingPath(), frameViews.get(focusedIndex).getPathRect());
        }
    }


    @Override
    public void onFrameReleased(FrameImageView selectedFrame) {

    }

    @Override
    public void onFrameLongPress(FrameImageView v) {
        // Drag-swapping needs at least two photos and is blocked while another finger is on a
        // different frame.
        if (photoItems.size() > 1) {
            if(multiTouchActive) return;
            // Clears the frame's touch flag, which onMultiTouch reads, so the frame stops counting
            // as touched once the drag starts.
            v.touchActive = false;

            String message = new StringBuilder().append("x=").append(v.getPhotoItem().x).append(",y=").append(v.getPhotoItem().y)
                    .append(",path=").append(v.getPhotoItem().imagePath).toString();
            v.setTag(message);
            ClipData.Item item = new ClipData.Item((CharSequence) v.getTag());
            String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};

            // Plain-text clip built from the item's fields; the drop handler does not read it and
            // uses the local state instead.
            ClipData data = new ClipData(v.getTag().toString(), mimeTypes, item);
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
                    v);

            // The frame itself is passed as local state so ACTION_DROP can cast it back and swap
            // with the target; flags are 0.
            v.startDrag(data, // ClipData
                    shadowBuilder, // View.DragShadowBuilder
                    v, // Object myLocalState
                    0);
        }

    }

    @Override
    public void onMultiTouch(int indx) {
        // Recomputed on each report: true only when some frame other than indx is currently marked
        // as touched.
        multiTouchActive =false;
        for (int i=0;i<frameViews.size();i++){
            if (frameViews.get(i).touchActive && i!=indx){
                Log.d("DoubleFingerTest","--->>>> indx "+indx+ "  i "+i);
                multiTouchActive = true;
                break;
            }
        }
    }

    @Override
    public void onFrameClicked(int indx) {

        if (selectedIndex == indx && !replaceMode)
            selectedIndex = -1;
        else {
            selectedIndex = indx;
        }
        Log.d("GethitRect","  selectedViewIndex "+selectedIndex+ "@indx: "+indx+ "   "+replaceMode);
        // The listener receives the clicked index even when the click has just cleared the
        // selection.
        frameTouchListener.onSelectionChanged(indx);
        // A repeat click on the focused frame only toggles the overlay; in replace mode it is
        // never hidden here.
        if (focusedIndex == indx) {
            if (overlayToggled)
                drawingOverlay.setVisibility(VISIBLE);
            else {
                if (!replaceMode) {
                    drawingOverlay.setVisibility(INVISIBLE);
                }

            }
            overlayToggled = !overlayToggled;
            photoSelector.setSelectedImageViewIndx(selectedIndex);
            return;
        }

        overlayToggled = false;
        drawingOverlay.setVisibility(VISIBLE);
        focusedIndex = indx;

        for (int i = 0; i < frameViews.size(); ++i) {
            // Exactly one frame, the new focus, is marked selected; every frame redraws to reflect
            // the change.
            frameViews.get(i).selected = focusedIndex == i;
            frameViews.get(i).invalidate();
        }

        drawingOverlay.setPhotoItem(photoItems.get(indx));
        drawingOverlay.setPath(frameViews.get(indx).getDrawingPath(), frameViews.get(indx).getPathRect());

        photoSelector.setSelectedImageViewIndx(selectedIndex);
        Log.e("showImagePath", "" + photoItems);
    }

    public void setBitmapForAll(final Bitmap bitmap) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                for (FrameImageView frameView : frameViews) {
                    // Each frame gets its own immutable copy, so no two frames hold the same
                    // Bitmap object.
                    frameView.setBitmap(bitmap.copy(bitmap.getConfig(), false));
                }

                ((Activity) activityContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (FrameImageView frameView : frameViews) {
                            frameView.invalidate();
                        }

                        // Called only after every frame holds its copy and has been asked to
                        // redraw.
                        frameTouchListener.onBitmapApplied();
                    }
                });
            }
        });
    }

    public void buildLayout(int w, int h, float canvasW, float outputRatio, float baseWidth) {
        // A zero or negative size leaves the current layout and stored sizes untouched.
        if (w < 1 || h < 1) {
            return;
        }

        canvasWidth = w;
        canvasHeight = h;
        outputScale = canvasW;

        frameViews.clear();
        // Rebuilds every child from scratch; frames are added first, then the overlay, then the
        // selector, so the selector is the topmost child and gets touches first.
        removeAllViews();


        // SamplerConfig.size is a static setting shared by all users: 512 for four or fewer photos
        // with more than 1024 MiB free, otherwise 256.
        if (photoItems.size() <= 4 && !isLowMemory())
            SamplerConfig.size = 512;
        else
            SamplerConfig.size = 256;

        Log.d(TAG, "build, SAMPLER_SIZE = " + SamplerConfig.size);
        int index = 0;
        for (PhotoItem photoItem : photoItems) {
            FrameImageView frameView = createFrameView(photoItem, outputScale, outputRatio, baseWidth, index);
            frameViews.add(frameView);
            index++;
        }

        // Initialize drawing overlay
        drawingOverlay = new DrawingOverlayView(getContext(), index, 3, 3);
        drawingOverlay.setSize(w, h);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;
        drawingOverlay.setLayoutParams(layoutParams);
        addView(drawingOverlay, layoutParams);

        // Initialize Photo selector
        photoSelector = new CollageEditView(getContext());
        photoSelector.setmPhotoItems(photoItems);
        photoSelector.setViewSize(w, h);
        photoSelector.setOnImageClickListener(this);
        layoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;
        photoSelector.setLayoutParams(layoutParams);
        addView(photoSelector, layoutParams);
    }

    public void buildReadOnlyLayout(int w, int h, float canvasW, float outputRatio, float baseWidth) {
        // Set before the size check, so even a rejected call leaves read-only mode on for later
        // frames.
        readOnlyMode = true;

        if (w < 1 || h < 1) {
            return;
        }

        canvasWidth = w;
        canvasHeight = h;
        outputScale = canvasW;

        frameViews.clear();
        removeAllViews();


        if (photoItems.size() <= 4 && !isLowMemory())
            SamplerConfig.size = 512;
        else
            SamplerConfig.size = 256;

        Log.d(TAG, "build, SAMPLER_SIZE = " + SamplerConfig.size);
        int index = 0;
        for (PhotoItem photoItem : photoItems) {
            // These frames are added to the layout with touch disabled, but frameViews stays empty
            // and no overlay or selector is created here.
            FrameImageView frameView = createFrameView(photoItem, outputScale, outputRatio, baseWidth, index);
            frameView.setEnableTouch(false);
            index++;
        }
    }

    /**
     * Uses the same rect arithmetic as createFrameView, so a re-bound frame lands on exactly the
     * pixels it would get from a fresh build.
     */
    public void bindFrame(FrameImageView frameView, PhotoItem photoItem) {
        RelativeLayout.LayoutParams params;
        int x, y, frameW, frameH;

        frameView.setPhotoItem(photoItem);
        x = (int) (canvasWidth * photoItem.frame.left);
        y = (int) (canvasHeight * photoItem.frame.top);
        frameW = photoItem.frame.right == 1f ? canvasWidth - x : (int) (canvasWidth * photoItem.frame.width() + 0.5f);
        frameH = photoItem.frame.bottom == 1f ? canvasHeight - y : (int) (canvasHeight * photoItem.frame.height() + 0.5f);

        // Shares the new frame size through ImageUtils' static target size before the view is
        // resized.
        ImageUtils.setTargetSize(frameW, frameH);

        params = new RelativeLayout.LayoutParams(frameW, frameH);
        params.leftMargin = x;
        params.topMargin = y;

        frameView.setLayoutParams(params);
        // Layout params alone update position; updateSize tells the frame its new content size as
        // well.
        frameView.updateSize(frameW, frameH);

    }

    /**
     * Example: canvas 1000×800 with outputScale 2 gives a 2000×1600 ARGB_8888 bitmap, 4 bytes per
     * pixel or 12.8 MB. Each frame with a live image is drawn into its scaled rect inside its own
     * layer, clipped to that rect. Positions come from the views' last layout pass, so a bindFrame
     * change shows up only after layout has run again.
     */
    public Bitmap createOutputBitmap() throws OutOfMemoryError {
        // Scale canvas
        Bitmap cache = null;
        try {
            Log.d("OutputScale"," mOutputScaleRatio "+outputScale);

            cache = Bitmap.createBitmap((int) (canvasWidth * outputScale), (int) (outputScale * canvasHeight), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(cache);
            for (FrameImageView frameImageView : frameViews) {
                // Frames with no image or a recycled one are left blank in the output.
                if (frameImageView.getImage() == null || frameImageView.getImage().isRecycled())
                    continue;
                int x = (int) (frameImageView.getLeft() * outputScale);
                int y = (int) (frameImageView.getTop() * outputScale);
                int w = (int) (frameImageView.getWidth() * outputScale);
                int h = (int) (frameImageView.getHeight() * outputScale);

                canvas.saveLayer(x, y, x + w, y + h, new Paint(), Canvas.ALL_SAVE_FLAG);
                canvas.translate(x, y);
                canvas.clipRect(0, 0, w, h);
                frameImageView.drawContent(canvas);
                canvas.restore();
            }

            return cache;
        } catch (OutOfMemoryError e) {
            // Allocation failure is passed on to the caller, which must handle the out-of-memory
            // case.
            throw e;
        }
    }
    public void resetSelection() {
        // Clears selection and focus, so the focused-frame methods need a new click before use.
        selectedIndex = -1;
        focusedIndex = -1;
        drawingOverlay.setVisibility(INVISIBLE);
        // Flipped, not cleared, matching hideDrawingOverlay.
        overlayToggled = !overlayToggled;
        photoSelector.setSelectedImageViewIndx(selectedIndex);
    }

    public void setOnFrameLayoutToucListener(OnFrameTouchListener frameTouchListener) {
        this.frameTouchListener = frameTouchListener;
    }

    /**
     * Implemented by the host: onSelectionChanged follows every frame click, and onBitmapApplied
     * fires after setBitmapForAll finishes.
     */
    public interface OnFrameTouchListener {
        void onBitmapApplied();

        void onSelectionChanged(int indx);
    }

    public void setReplaceMde(boolean replaceMde) {
        // Pushed to the overlay, the selector and every frame so all of them agree; needs
        // buildLayout to have created the overlay and selector.
        this.replaceMode = replaceMde;
        drawingOverlay.setReplaceMode(replaceMde);
        drawingOverlay.invalidate();
        photoSelector.setReplaceMode(replaceMde);
        for (FrameImageView frameImageView : frameViews) {
            frameImageView.setReplaceMode(replaceMde);
        }
    }

    public void hideDrawingOverlay() {
        drawingOverlay.setVisibility(INVISIBLE);
        // Flipped, not set, so the next repeat click on the focused frame acts on the opposite
        // state.
        overlayToggled = !overlayToggled;
    }

    public void enterFocusedCropMode() {
        // Needs a focused frame, like enterFocusedEditMode, but passes mode 2.
        frameViews.get(focusedIndex).setMode(2);
    }

    public void recycleImages() {
        Log.d(TAG, "recycleImages");
        for (FrameImageView frameView : frameViews) {
            // Each frame frees its own image first; the collection request comes after all of them
            // are released.
            frameView.release();
        }

        System.gc();
    }

}
