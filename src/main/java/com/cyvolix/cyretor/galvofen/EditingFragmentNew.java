/*
 * Runs the brush editor screen: a touch listener on drawingImageView turns finger moves into
 * texture stamps that erase parts of editedBitmap, so whatever backgroundImageView shows
 * underneath appears (previewBitmap for mode 1, a generated overlay for modes 2 and 3). When a
 * stroke ends, saveUndoState folds it into maskBitmap and pushes copies of the layer and mask onto
 * two parallel undo stacks capped at maxUndoSteps. The bitmaps are built only after a layout pass
 * gives the container a real size, with measureImageView running before initBitmaps. Toolbar taps
 * switch currentMode and the child tool fragment, and recolor is gated by purchase state, a
 * rewarded ad or a flag. onStop saves copies of the layers in the background, and Next exports a
 * copy of the layer to the filter screen.
 */
package com.cyvolix.cyretor.galvofen;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.l_2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvolix.cyretor.GalvoFenApplication;
import com.cyvolix.cyretor.R;
import com.cyvolix.cyretor.analytics.AnalyticsLogger;
import com.cyvolix.cyretor.analytics.AnalyticsParams;
import com.cyvolix.cyretor.appcomponents.DiscardProjectEvent;
import com.cyvolix.cyretor.appcomponents.PurchaseEvent;
import com.cyvolix.cyretor.billing.BillingUtils;
import com.cyvolix.cyretor.customviews.BrushView;
import com.cyvolix.cyretor.customviews.TouchImageView;
import com.cyvolix.cyretor.fragments.BaseEditFragment;
import com.cyvolix.cyretor.fragments.FragmentNavigator;
import com.cyvolix.cyretor.fragments.RecolorFragment;
import com.cyvolix.cyretor.fragments.filters.FilterFragment;
import com.cyvolix.cyretor.fragments.filters.FilterFragmentFactory;
import com.cyvolix.cyretor.kotlinfiles.ImageTaskUtils;
import com.cyvolix.cyretor.remoteconfig.RemoteConfig;
import com.cyvolix.cyretor.utils.AdFlags;
import com.cyvolix.cyretor.utils.BitmapUtils;
import com.cyvolix.cyretor.utils.DeviceUtils;
import com.cyvolix.cyretor.utils.ImageDimensions;
import com.cyvolix.cyretor.utils.ImagePrefs;
import com.cyvolix.cyretor.utils.DimensionUtils;
import com.cyvolix.cyretor.utils.PremiumStatus;
import com.cyvolix.cyretor.utils.ProcessingState;
import com.cyvolix.cyretor.view.CustomCircleView;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.i_2;

import d.kgs.com.toolbar.ToolBarPanel;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.m_2;

import yuku.ambilwarna.a_2;

/**
 * The fragment which holds the image view and edit buttons
 */
public class EditingFragmentNew extends BaseEditFragment {

    private static final String TAG = EditingFragmentNew.class.getName();
    /**
     * previewBitmap is originalBitmap scaled to the measured container, and it fixes the size of
     * every later layer. editedBitmap is the drawing layer that editCanvas paints on. maskBitmap
     * records painted areas across strokes. textureSource is the decoded texture that
     * createTextureBitmap scales into brushTexture.
     */
    private Bitmap originalBitmap, previewBitmap, overlayBitmap, editedBitmap, maskBitmap, textureSource;
    private Bitmap brushTexture; //brushTexture image for paint brush
    /**
     * Bound to editedBitmap. applyGreyMask and applyColorMask also use it as scratch space and
     * leave editedBitmap cleared, so callers must redraw the layer afterwards.
     */
    private Canvas editCanvas;
    /**
     * Fill color for the recolor overlay and for the mask fill in mode 3; applyColor replaces it.
     */
    private int brushColor = Color.GREEN;

    /**
     * Set to 5 on a brushing ACTION_DOWN, to 4 while touches go to zoom/pan, and back to 0 on
     * release. Mode switches, undo, zoom reset and export are ignored unless it is 0.
     */
    int editState = 0; //0: idle, 4: zoom/pan, 5: brushing
    /**
     * Picks the layer shown under the drawing view and the mask routine that saveUndoState runs.
     */
    int currentMode = 1; //1: color popping, 2: gray-scale, 3: replace color

    /**
     * Parallel stacks: entry i of each list is the layer and the mask after the same step. Index 0
     * is the oldest and the last entry is the current state, so both lists must be pushed, trimmed
     * and popped together.
     */
    private ArrayList<Bitmap> undoBitmaps = new ArrayList<Bitmap>();
    private ArrayList<Bitmap> undoMaskBitmaps = new ArrayList<Bitmap>();
    private RelativeLayout imageViewContainer;

    private TouchImageView backgroundImageView, drawingImageView;
    private ImageButton fitButton, resetButton;
    ImageButton undoButton;
    private Button nextButton;
    private a_2 colorPicker;

    /**
     * Screen coordinates of the previous and current move events; paintBrushStroke stamps along
     * the segment between them.
     */
    float lastTouchX = 0, lastTouchY = 0, currentTouchX = 0, currentTouchY = 0;
    /**
     * Replaced in onCreateView by 55 times the density scale, and in setBrushSize by the seek
     * progress plus 30 times the density scale.
     */
    float brushSize = 55.0f; //brush diameter in pixels
    /**
     * Lower bound, in density-independent units, for brushContainerScale on phones.
     */
    float minBrushDisplaySize = 100.0f;
    /**
     * Edge of the magnifier container in density-independent units; it is multiplied by
     * getDensityScale wherever a pixel size is needed.
     */
    public float brushContainerScale = 125.0f;
    /**
     * containerHeight is used for the bottom-edge test in updateBrushPosition. strokeCount counts
     * move events in the current stroke, up to strokeThreshold. textureSize is the edge of
     * brushTexture in image pixels.
     */
    int containerHeight, imageViewWidth = 0, imageViewHeight = 0, strokeCount, strokeThreshold = 20, textureSize, strokeWidth;
    float brushScale = 1.0f;
    /**
     * Factor applied to brushSize when the texture is sized on ACTION_DOWN; it is set to 1
     * whenever brushAlpha is above 60.
     */
    float zoomedBrushScale = 1.2f;

    /**
     * While true, every touch is forwarded to the three image views for zoom and pan, and no
     * brushing happens.
     */
    public boolean zoomPanMode = false;
    /**
     * Turns true after strokeThreshold move events. From then on, a second finger no longer turns
     * the gesture into zoom/pan.
     */
    boolean drawAllowed;
    /**
     * Set once a move ends strictly inside previewBitmap; a stroke is pushed to undo only if this
     * flag is true.
     */
    private boolean strokeInsideImage;
    private boolean brushSizeChanged;

    /**
     * Cap on the undo stack length; saveUndoState drops the oldest pair before pushing once the
     * stack is this long.
     */
    int maxUndoSteps = 5;

    /**
     * seekBarProgress and seekBarMax are pixel values derived from the density scale. brushOpacity
     * and maxBrushOpacity are handed to each new tool fragment.
     */
    private int seekBarProgress;
    private int seekBarMax;
    private int brushOpacity;
    private int maxBrushOpacity;

    /**
     * brushAlpha is opacityOffset plus the chosen opacity, so the largest choice gives exactly
     * maxOpacityValue: 20 + 160 = 180.
     */
    int maxOpacityValue = 180;
    int opacityOffset = 20;


    /**
     * magnifyingView draws the zoomed preview panel. brushContainingView is marked as the backdrop
     * in bindViews and follows the raw touch point.
     */
    BrushView magnifyingView, brushContainingView;

    /**
     * Alpha of the DST_OUT paint in paintBrushStroke; a higher value removes more of the drawing
     * layer with each stamp.
     */
    int brushAlpha = 70;

    /**
     * Last color taken from the picker or a swatch; it is reapplied when the recolor mode index
     * changes.
     */
    private int pickedColor;
    private RecolorFragment recolorFragment;
    private String imagePath;

    /**
     * Saves the image path and copies of the three editing layers through ImagePrefs and
     * PremiumStatus when run, then recycles its own copies.
     */
    private static class SaveStateRunnable implements Runnable {

        private String imageUri;
        private Bitmap previewCopy;
        private Bitmap editedCopy;
        private Bitmap maskCopy;


        /**
         * The copies are made here, on the caller's thread, so the fragment can keep drawing into
         * its bitmaps, or recycle them in onDestroy, while run is still saving.
         */
        SaveStateRunnable(String uri, Bitmap previewBitmap, Bitmap editedBitmap, Bitmap maskBitmap) {
            this.imageUri = uri;
            this.previewCopy = previewBitmap.copy(editedBitmap.getConfig(), true);
            this.editedCopy = editedBitmap.copy(editedBitmap.getConfig(), true);
            this.maskCopy = maskBitmap.copy(maskBitmap.getConfig(), true);
        }


        @Override
        public void run() {
            ImagePrefs.setImagePath(this.imageUri);

            PremiumStatus.savePreviewBitmap(GalvoFenApplication.getAppContext(), previewCopy);
            PremiumStatus.saveEditedBitmap(GalvoFenApplication.getAppContext(), editedCopy);
            PremiumStatus.saveMaskBitmap(GalvoFenApplication.getAppContext(), maskCopy);

            // Each copy belongs to this runnable alone, so it is freed right after its save call.
            editedCopy.recycle();
            maskCopy.recycle();
            previewCopy.recycle();
        }
    }

    @BindView(R.id.original_image_view)
    public TouchImageView originalImageView;

    @BindView(R.id.rectangle_brush_view)
    public ImageView rectangleBrushView;


    @BindView(R.id.brush_100_opacity_selected)
    public ImageView brush100OpacitySelected;

    @BindView(R.id.brush_75_opacity_selected)
    public ImageView brush75OpacitySelected;

    @BindView(R.id.brush_50_opacity_selected)
    public ImageView brush50OpacitySelected;

    @BindView(R.id.brush_25_opacity_selected)
    public ImageView brush25OpacitySelected;

    @BindView(R.id.toolbar)
    ToolBarPanel editingToolbar;

    @BindView(R.id.banner_ad_container)
    RelativeLayout banneradContainer;

    @BindView(R.id.brush_size_seekbar)
    IndicatorSeekBar brushSizeSeekBar;

    @BindView(R.id.brush_view_container)
    CardView brushViewContainer;
    /**
     * Tracks whether brushViewContainer is visible. Every path that hides the container also
     * clears this flag, so the toggle callbacks stay in step.
     */
    boolean brushPanelShown=false;

    @BindView(R.id.custom_circle_brush)
    public CustomCircleView customCircleBrush;

    TextView widthText;
@BindView(R.id.top_bar)
    RelativeLayout topBar;

    /**
     * Zero-based index of the active tool: 0 for color pop, 1 for grey, 2 for recolor, 3 for zoom.
     * This is one less than the index the toolbar listener receives.
     */
    private int lastToolIndex=0;
    /**
     * Passed to RecolorScript.setMode when the recolor overlay is built; set from the recolor
     * fragment's mode index.
     */
    private int blurRadius = 1;
    /**
     * Set and cleared by the rewarded ad callbacks. The toolbar offers the unlock dialog only
     * while it is true.
     */
    private boolean rewardedAdLoaded = false;

    @BindView(R.id.layout_fragment_container)
    RelativeLayout layout_fragment_container;


    //update brush preview and magnifier position
    public void updateBrushPosition(float screenX, float screenY) {

        // Maps the screen point into image pixels by undoing the drawing view's translation and
        // zoom. With zoom 2 and a translation x of -100, screen x 300 becomes image x (300 + 100)
        // / 2 = 200.
        float zoom = getZoomLevel();
        PointF trans = getImageTranslation();

        float imgX = (float) ((screenX - trans.x) / (double) zoom);
        float imgY = (float) ((screenY - trans.y) / (double) zoom);
        float density = getDensityScale();

        //toggle brush container
        ///X-coordinate check
        if ((screenX <= (brushContainerScale * density + (brushSize * brushScale) / 2))) {
            //Y-coordinate check
            if (screenY < brushContainerScale * density + (brushSize * brushScale) / 2) {
                // The panel is lowered when the finger enters the top-left region, whose edge is
                // the container size plus half the scaled brush. With density 3,
                // brushContainerScale 100 and brushSize 165, that limit is 300 + 82.5 = 382.5 px
                // on both axes. isAnimating blocks a second start until the delayed reset runs.
                if (magnifyingView.panelRaised && !magnifyingView.isAnimating) {
                    // The panel slides down by dy over 500 ms. The reset is posted at 600 ms,
                    // after the slide has finished, and then holds the panel low through
                    // panelOffset instead of translationY.
                    magnifyingView.panelRaised = false;
                    //hide panelOffset
                    int dy = magnifyingView.getHeight() - (int) (brushContainerScale * density - density);
                    magnifyingView.isAnimating = true;
                    magnifyingView.invalidate();
                    magnifyingView.animate().translationY(dy).setDuration(500);
                    //show panelOffset
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            magnifyingView.setTranslationY(0);
                            magnifyingView.isAnimating = false;
                            // panelOffset takes over from the translation, so the panel stays
                            // lowered after translationY returns to 0.
                            magnifyingView.panelOffset = magnifyingView.getHeight() - (int) (brushContainerScale * density - density);
                            magnifyingView.invalidate();
                        }
                    }, 600);
                }
            } else if (screenY > containerHeight - (brushContainerScale * density + (brushSize * brushScale) / 2)) {
                // Mirror case: a finger in the left band near the bottom of the container raises
                // the panel again, which ends with panelOffset 0.
                if (!magnifyingView.panelRaised && !magnifyingView.isAnimating) {
                    magnifyingView.panelRaised = true;
                    magnifyingView.isAnimating = true;
                    magnifyingView.invalidate();
                    //hide panelOffset
                    int dy = magnifyingView.getHeight() - (int) (brushContainerScale * density - density);
                    magnifyingView.animate().translationY(-dy).setDuration(500);

                    //show panelOffset
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            magnifyingView.setTranslationY(0);
                            magnifyingView.isAnimating = false;
                            magnifyingView.panelOffset = 0;
                            magnifyingView.invalidate();
                        }
                    }, 600);
                }
            }
        }

        //update brush container
        magnifyingView.shaderMatrix.setScale(drawingImageView.getCurrentZoom(), drawingImageView.getCurrentZoom());
        // Shifts the magnified image so that the touched image point sits at the container centre.
        // Image x 200 at zoom 2, with scale 100 and density 3, gives -400 + 150 = -250.
        magnifyingView.imageOffset = new PointF(-imgX * zoom + (brushContainerScale / 2) * density, -imgY * zoom + (brushContainerScale / 2) * density);
        magnifyingView.touchX = screenX;
        magnifyingView.touchY = screenY;
        magnifyingView.brushRadius = brushSize / 2;
        magnifyingView.invalidate();

        //update background brush view
        brushContainingView.touchX = screenX;
        brushContainingView.touchY = screenY;
        // The backdrop view takes raw screen coordinates, unlike the image-space offset computed
        // for the magnifier.
        brushContainingView.brushRadius = brushSize/2;
        brushContainingView.invalidate();
    }


    /*
     * Perform painting on canvas
     * paints the brush texture repeatedly
     * along the line segment between the last and current touch
     */

    private void paintBrushStroke() {
        // Counts move events up to strokeThreshold. On the 20th, drawAllowed turns on, so later
        // multi-touch events keep brushing instead of cancelling the stroke.
        if (strokeCount < strokeThreshold) {
            strokeCount++;
            if (strokeCount == strokeThreshold) {
                drawAllowed = true;
            }
        }
        // The segment runs from the previous point (ex, ey) towards the current one (sx, sy).
        float sx = currentTouchX;
        float sy = currentTouchY;
        float ex = lastTouchX;
        float ey = lastTouchY;
        //adjust coordinates for current zoom and position
        float zoom = getZoomLevel();
        PointF trans = getImageTranslation();
        float transX = trans.x;
        float transY = trans.y;
        // Both ends are moved into editedBitmap pixels, because editCanvas draws in image space,
        // not screen space.
        sx = (float) ((sx - transX) / (double) zoom);
        sy = (float) ((sy - transY) / (double) zoom);
        ex = (float) ((ex - transX) / (double) zoom);
        ey = (float) ((ey - transY) / (double) zoom);

        PointF strokeDirection = new PointF();
        strokeDirection.set((sx - ex), (sy - ey));
        // Normalizing gives a unit direction, so x in the loop below is a distance in image pixels
        // along the segment.
        float mag = (float) Math.hypot(strokeDirection.x, strokeDirection.y);
        strokeDirection.x /= mag;
        strokeDirection.y /= mag;
        // Stamps are spaced a third of the texture apart so they overlap into a continuous line.
        // textureSize / 3 is integer division, so a texture of 82 gives a spacing of 27.
        float fSpace = textureSize / 3;

        Paint paint = new Paint();
        // In modes 1, 2 and 3 the paint uses DST_OUT, so each stamp removes layer pixels in
        // proportion to the texture alpha times brushAlpha, and the background view shows through.
        // In any other mode the paint keeps its defaults.
        if (currentMode == 1) {
            //color pop
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paint.setAlpha(brushAlpha);

        } else if (currentMode == 2 || currentMode == 3) {
            //recolor and grey
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paint.setAlpha(brushAlpha);
        }

        // Example: a segment 60 long with spacing 27 gets stamps at 0, 27 and 54. Each stamp is
        // shifted back by half the texture size so its centre lies on the line.
        for (float x = 0.0f; x <= mag; x += fSpace) {
            editCanvas.drawBitmap(brushTexture, strokeDirection.x * x + ex - (textureSize / 2),
                    strokeDirection.y * x + ey - (textureSize / 2), paint);
        }
        // drawingImageView displays editedBitmap, so it must be redrawn to show the new stamps.
        drawingImageView.invalidate();

        // only set this if stroke occurs inside image bounds
        if (!strokeInsideImage && mag > 0.0f && sx > 0 && sx < previewBitmap.getWidth() && sy > 0 && sy < previewBitmap.getHeight()) {
            // Only the current end point is tested, and a zero-length move does not count.
            strokeInsideImage = true;
        }
    }


    /**
     * Touch handling for brushing, zoom and pan
     **/

    private View.OnTouchListener createTouchListener() {
        // Sends each event either to the three image views for zoom and pan, or to the brush.
        // Zoom/pan wins when zoomPanMode is on, or when a second finger arrives before
        // drawAllowed.
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int touchAction = event.getAction();

                // A second finger before drawAllowed turns the gesture into zoom/pan, so any
                // brushing already started is rolled back.
                if (zoomPanMode || (event.getPointerCount() > 1 && !drawAllowed)) {
                    //Zoom/pan mode active send event to touch view
                    if (magnifyingView.isDrawing) {
                        //if currently brushing cancel if second touch
                        magnifyingView.isDrawing = false;
                        brushContainingView.isStroking = false;
                        magnifyingView.invalidate();
                        brushContainingView.invalidate();
                    }
                    //if was drawing, undo current stroke/s
                    if (strokeCount > 0) {
                        // Strokes are pushed only when they end, so the last undo entry is the
                        // state from before this stroke. Drawing it over editCanvas covers the
                        // stamps painted so far.
                        if (editState == 5) {
                            //if still drawing
                            //undo current stroke/s
                            editCanvas.drawBitmap(undoBitmaps.get(undoBitmaps.size() - 1), 0, 0, null);
                            drawingImageView.invalidate();
                        }
                        strokeCount = 0;
                    }

                    //touch handler for anything other than brushing
                    drawingImageView.onTouchEvent(event);
                    // The background and original views get the same event, so their zoom and pan
                    // match the drawing view.
                    backgroundImageView.onTouchEvent(event);
                    originalImageView.onTouchEvent(event);
                    editState = 4;
                } else { //Brushing mode active
                    // ACTION_DOWN starts a stroke: it hides the tool fragment and the brush panel,
                    // resets the stroke flags, and forwards the event so the views' gesture state
                    // starts from this point.
                    if (touchAction == MotionEvent.ACTION_DOWN) {
                        hideView(layout_fragment_container);
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();
                        brushPanelShown=false;
                        brushViewContainer.setVisibility(View.INVISIBLE);
                        // check stroke coordinates are within the image bounds
                        strokeInsideImage = false;

                        drawingImageView.onTouchEvent(event);
                        backgroundImageView.onTouchEvent(event);
                        originalImageView.onTouchEvent(event);
                        // editState 5 marks a live stroke; ACTION_MOVE paints only while it holds.
                        editState = 5;
                        strokeCount = 0;
                        drawAllowed = false;

                        //show brush image.
                        if (currentMode == 1) {
                            magnifyingView.isDrawing = true;
                            brushContainingView.isStroking = true;
                        } else if (currentMode == 2 || currentMode==3) {
                            magnifyingView.isDrawing = true;
                            brushContainingView.isStroking = true;
                        }

                        // Every stroke starts with the magnifier in brushMode 5, the panel raised
                        // and no panel offset.
                        magnifyingView.brushMode = 5;
                        magnifyingView.panelRaised = true;
                        magnifyingView.panelOffset = 0;

                        updateBrushPosition(event.getX(), event.getY());

                        // Above alpha 60 the texture is sized at the plain brush diameter.
                        if (brushAlpha > 60) {
                            zoomedBrushScale = 1f;
                        } else{
                            zoomedBrushScale = 1 + (1 / brushAlpha / 16);
                        }

                        float curZoom = getZoomLevel();
                        Log.d(TAG, "brush size:" + zoomedBrushScale + " image view zoom: " + curZoom);

                        // Texture edge, in image pixels, that covers brushSize on screen at the
                        // current zoom: brushSize 165 at zoom 2 gives 82.
                        int zoomedBrushImageSize = (int) (zoomedBrushScale * brushSize / curZoom);

                        Log.d(TAG, "zoomed brush size: " + zoomedBrushImageSize + " texture image size: " + textureSize);

                        //when zoom level changes
                        if (zoomedBrushImageSize != textureSize) {

                            // The texture is rebuilt only when that size changes, and the old one
                            // is recycled first.
                            textureSize = zoomedBrushImageSize;
                            if (brushTexture != null) {
                                brushTexture.recycle();
                                brushTexture = null;
                            }
                            brushTexture = createTextureBitmap(textureSize);
                            Log.d(TAG, "textureImageSize:" + textureSize + " " + curZoom + " "  + brushTexture.getWidth() + " " + brushTexture.getHeight());
                        }

                    } else if (touchAction == MotionEvent.ACTION_MOVE) {
                        // Moves outside a live stroke, such as after a switch to zoom/pan, are
                        // ignored.
                        if (editState == 5) {
                            currentTouchX = event.getX();
                            currentTouchY = event.getY();
                            // Painting happens before current is copied into last, because
                            // paintBrushStroke needs both ends of the segment.
                            paintBrushStroke();
                            updateBrushPosition(currentTouchX, currentTouchY);
                            lastTouchX = currentTouchX;
                            lastTouchY = currentTouchY;
                        }
                    } else if (touchAction == MotionEvent.ACTION_UP || touchAction == MotionEvent.ACTION_POINTER_UP) {
                        // On release the tool fragment container returns. A stroke is pushed to
                        // undo only if it had at least one move and touched the image.
                        showView(layout_fragment_container);
                        if (editState == 5) {

                            if (currentMode == 1 || currentMode == 2 || currentMode==3) {
                                if (strokeCount > 0 && strokeInsideImage) {
                                    //add to undo stack
                                    saveUndoState();
                                }
                            }
                        }
                        drawAllowed = false;
                        strokeCount = 0;
                        editState = 0;

                        if (currentMode == 1 ) {
                            magnifyingView.isDrawing = false;
                            brushContainingView.isStroking = false;
                        } else if (currentMode == 2 || currentMode==3) {

                            magnifyingView.isDrawing = false;
                            brushContainingView.isStroking = false;
                        }
                        magnifyingView.isDrawing = false;
                        brushContainingView.isStroking = false;
                        magnifyingView.invalidate();
                        brushContainingView.invalidate();
                    }
                }
                // Any release clears editState, including releases of zoom/pan gestures handled by
                // the other branch.
                if (touchAction == MotionEvent.ACTION_UP || touchAction == MotionEvent.ACTION_POINTER_UP) {
                    editState = 0;
                }


                // Returning true marks every event as handled, so the drawing view receives events
                // only through the explicit onTouchEvent calls above.
                return true;
            }
        };
    }


    /*
     * Computes seek bar and opacity bounds from the brush size
     */

    void computeBrushSizes() {

        // Must run after onCreateView sets brushSize. With density 3 and brushSize 165, progress
        // is 165 - 90 = 75 and the maximum is 240; both opacity fields become 180 - 20 = 160.
        float density = getDensityScale();

        seekBarProgress = (int) (brushSize - (30 * density));
        seekBarMax = (int) (80 * density);

        brushOpacity = maxOpacityValue - opacityOffset;
        maxBrushOpacity = maxOpacityValue - opacityOffset;

    }

    /* Create color picker dialog */

    private void initColorPicker() {
        // Builds colorPicker starting from initialPickerColor. Only the two-argument callback
        // acts: it stores the color, rebuilds the overlay through applyColor and passes the color
        // to recolorFragment, so recolorFragment must already exist.
        colorPicker = new a_2(getActivity(), initialPickerColor, new a_2.h_2() {
            @Override
            public void a(a_2 dialog) {
            }

            @Override
            public void a(a_2 dialog, int color) {
                pickedColor = color;
                applyColor(color);

                recolorFragment.setPickedColor(color);

            }
        });

    }


    private void setupRewardedAd() {
        // Initializes rewardedAdManager with the unit id from AdFlags and attaches a listener
        // whose callbacks keep rewardedAdLoaded current and unlock recolor.
        rewardedAdManager.init(getActivity(), AdFlags.rewardedAdUnitId);
        rewardedAdManager.rewardedAd.a(new com.google.android.gms.ads.n.c_2() {
            @Override
            public void C() {
                Log.d("rewarded_video_add", "opened");

            }

            @Override
            public void t() {
                Log.d("rewarded_video_add", "started");

            }

            @Override
            public void m0() {
                // Turning this on opens the dialog path in the toolbar's locked recolor branch.
                rewardedAdLoaded = true;
                Log.d("rewarded_video_add", "loaded");
            }

            @Override
            public void a(com.google.android.gms.ads.n.a_2 rewardItem) {
                Log.d("rewarded_video_add", "rewarded");
                // AdFlags.recolorUnlocked opens the recolor branch for later taps.
                // recolorUnlockPending lets one tap on item 3 through even if recolor is already
                // the current tool.
                recolorUnlockPending = true;
                AdFlags.recolorUnlocked = true;
                openRecolorTool();
            }


            @Override
            public void a(int error) {
                // A failed load sends later recolor taps to the purchase screen instead of the
                // dialog.
                rewardedAdLoaded = false;
                Log.d("rewarded_video_add", "failed");
            }

            @Override
            public void B() {
                Log.d("rewarded_video_add", "closed");

            }

            @Override
            public void v() {
                Log.d("rewarded_video_add", "completed");
            }

            @Override
            public void w() {
            }
        });
    }

    private void openRecolorTool() {
        // Shared by the unlocked toolbar tap and the reward callback. It marks item 3 as selected,
        // records index 2, and switches in the recolor mode and fragment.
        editingToolbar.setImageInAItem(3,R.drawable.tab_recolor_selected, Color.parseColor("#ffffff"));

        lastToolIndex=2;
        enableToolButtons();
        AnalyticsLogger.logEvent("Clicked", AnalyticsParams.of("screen name", "editing screen", "button name", "recolor"));
        selectRecolorMode();
        showRecolorFragment();
        showView(layout_fragment_container);
    }

    @OnClick
    public void onBackButtonClicked() {
        // isClickAllowed comes from the base class; when it returns false the tap is dropped.
        if (!isClickAllowed()) {
            return;
        }
        AnalyticsLogger.logEvent("Clicked", AnalyticsParams.of("screen name", "editing screen", "button name", "back"));

        showDiscardDialog();
    }

    boolean isPremiumUnlocked() {

        // Any one of three sources is enough: a purchase, a subscription, or
        // PremiumStatus.isPremiumActive.
        boolean unlocked = BillingUtils.isPremiumPurchased(GalvoFenApplication.getAppContext()) ||
                BillingUtils.isSubscribed(GalvoFenApplication.getAppContext());

        unlocked = unlocked || PremiumStatus.isPremiumActive();
        return unlocked;
    }

    private void disableToolButtons() {
        // Used on entering zoom mode, which turns off fit, undo and reset; undo is also dimmed.
        fitButton.setEnabled(false);
        undoButton.setEnabled(false);
        undoButton.setAlpha(0.5f);
        resetButton.setEnabled(false);
    }

    private void enableToolButtons() {
        fitButton.setEnabled(true);
        undoButton.setEnabled(true);
        resetButton.setEnabled(true);
    }

    @OnClick
    public void imageButtonResetClicked() {
        if (!isClickAllowed()) {
            return;
        }

        AnalyticsLogger.logEvent("Clicked", AnalyticsParams.of("screen name", "editing screen", "button name", "reset"));
        brushPanelShown=false;
        brushViewContainer.setVisibility(View.INVISIBLE);

        // Passing false makes a confirmation dialog run before anything is cleared. lastToolIndex
        // still drops to 0 at once, before the user answers.
        resetEdits(false);
        lastToolIndex=0;
    }

    private float getDensityScale() {
        // Clamps the display density to at least 1: density 0.75 gives 1.0 and density 3 gives
        // 3.0, so pixel sizes never fall below their unscaled values.
        float fDensity = getResources().getDisplayMetrics().density;
        System.out.println("fDensity:" + fDensity);
        float fDensityScale = 1.0f;
        if (fDensity < fDensityScale) {
            fDensityScale = 1.0f;
        } else {
            fDensityScale = fDensity;
        }
        return fDensityScale;
    }



    public void onNextClicked() {
        // Zoom is reset first so the export starts from the unzoomed view; both calls do nothing
        // in the middle of a stroke.
        resetZoomAndPan();
        exportImage();
    }

    private void exportImage() {
        // An export requested during a live stroke or a zoom gesture is ignored.
        if (editState != 0) {
            return;
        }
        ExportImageTask task = new ExportImageTask();
        task.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MAXASS", "yes");
        n.a.a_2.a("onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        n.a.a_2.a("onCreateView");
        View view = inflater.inflate(R.layout.fragment_editing, container, false);

        ButterKnife.a(this, view);

        // brushSize must be set before computeBrushSizes, which derives the seek bar values from
        // it.
        brushSize = 55 * getDensityScale();
        // The panel is sized from the screen width. On a 1080 px screen brushViewHeight is 360 and
        // brushViewWidth is 720, which gives a container 730 wide and 780 high.
        int brushViewHeight = DimensionUtils.getScreenWidth(getActivity()) / 3;

        int brushViewWidth = DimensionUtils.getScreenWidth(getActivity()) - brushViewHeight;

        Log.d("brushViewWidth", "brushViewWidth   "+ brushViewWidth);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) brushViewContainer.getLayoutParams();

        params.height=brushViewWidth+60;
        params.width=brushViewWidth+10;
        brushViewContainer.setLayoutParams(params);

        setupRewardedAd();
        // Order matters. computeBrushSizes fills seekBarProgress and seekBarMax before
        // setupBrushSeekBar and the tool fragments read them. bindViews must run before
        // setupClickListeners and the touch listener use the views it assigns.
        computeBrushSizes();
        setupToolbar();
        bindViews(view);
        setupClickListeners();
        drawingImageView.setOnTouchListener(createTouchListener());

        initColorPicker();
        rectangleBrushView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so the sizing runs once, on the first
                        // layout.
                        rectangleBrushView.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        int viewHeight = rectangleBrushView.getHeight();



                        // The circle preview scales with progress. A view height of 400 gives a
                        // base of 92, and progress 75 of 240 gives 92 * 75 / 240 + 10 = 38 dp with
                        // integer division.
                        circleBaseSize = (int) (viewHeight * .23);
                        int initialBrushSize= circleBaseSize*seekBarProgress/seekBarMax+10;

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customCircleBrush.getLayoutParams();
                        // The circle view becomes a square as wide as rectangleBrushView.
                        params.height= rectangleBrushView.getWidth();
                        params.width= rectangleBrushView.getWidth();

                        customCircleBrush.setCircleSize(DimensionUtils.dpToPx(initialBrushSize),DimensionUtils.dpToPx(initialBrushSize));
                        customCircleBrush.setLayoutParams(params);
                        Log.d("viewHeight", "height : " + circleBaseSize);
                    }
                });


        // A tap on the top bar hides the brush panel.
        topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                brushPanelShown=false;
                brushViewContainer.setVisibility(View.INVISIBLE);
            }
        });


        setupBrushSeekBar();

        return view;

    }

    void setupBrushSeekBar() {
        // The range is 0 to seekBarMax, starting at seekBarProgress. Each change resizes the brush
        // through setBrushSize and records the progress so new tool fragments start from it.
        brushSizeSeekBar.setMax(seekBarMax);
        brushSizeSeekBar.setMin(0);
        brushSizeSeekBar.setProgress(seekBarProgress);
        brushSizeSeekBar.setOnSeekChangeListener(new com.warkiz.widget.d_2() {
            @Override
            public void a(i_2 seekParams) {
                //adjust brush and view according to brushSize changes
                setBrushSize(seekParams.b);
                seekBarProgress = seekParams.b;
                brushSizeChanged = true;
            }

            // Both single-argument callbacks set the magnifier's brushMode to 0; the b callback
            // also refreshes brushContainingView's radius and redraws.
            @Override
            public void b(IndicatorSeekBar seekBar) {
                resetBrushPreview();
            }

            @Override
            public void a(IndicatorSeekBar seekBar) {
                stopBrushPreview();
            }
        });
    }

    private void resetBrushPreview() {
        brushContainingView.brushRadius = brushSize / 2;
        magnifyingView.brushMode = 0;
        magnifyingView.invalidate();
    }

    private void stopBrushPreview() {
        magnifyingView.brushMode = 0;
    }

    private void activateMagnifier() {
        // The opacity handlers call this and then hideBrushPreview, which sets the mode back to 0.
        magnifyingView.brushMode = 6;
        magnifyingView.brushRadius = brushSize / 2;
    }

    private void hideBrushPreview() {
        magnifyingView.brushMode = 0;
        magnifyingView.invalidate();
    }

    void setupToolbar() {
        // Item 3 shows the premium icon while recolor is locked both by purchase state and by the
        // ad flag.
        if (!isPremiumUnlocked() && !AdFlags.recolorUnlocked) {
            editingToolbar.setImageInAItem(3, R.drawable.recolor_premium, Color.parseColor("#ffffff"));

        }

        editingToolbar.setItemClickListener(new ToolBarPanel.ToolItemClickListener() {
            @Override
            public void onItemClick(int i) {
                Log.d("SelectedIndxCheck", "i : "+ i + " lastSelectedIndex " +lastToolIndex);
                // Listener indices are one-based (1 color pop, 2 grey, 3 recolor, 4 zoom) while
                // lastToolIndex is zero-based, so i == lastToolIndex + 1 means the active tool was
                // tapped again and the tap is ignored. A pending recolor unlock lets one tap on
                // item 3 through instead.
                if(i==3 && recolorUnlockPending)
                {
                    recolorUnlockPending=false;
                }

               else if(i == lastToolIndex+1)
                {
                    return;
                }

                // The premium icon is reapplied on each handled tap for as long as recolor stays
                // locked.
                if (!isPremiumUnlocked() && !AdFlags.recolorUnlocked) {
                    editingToolbar.setImageInAItem(3, R.drawable.recolor_premium, Color.parseColor("#FFFFFF"));

                } 

                // Color pop: mode 1 with its fragment. The brush panel is hidden on every tool
                // switch.
                if (i == 1) {
                    AnalyticsLogger.logEvent("Clicked", AnalyticsParams.of("screen name", "editing screen", "button name", "color pop"));

                    lastToolIndex=0;
                    enableToolButtons();
                    selectColorMode();
                    showGalvoFenFragment();
                    showView(layout_fragment_container);
                    brushPanelShown=false;
                    brushViewContainer.setVisibility(View.INVISIBLE);
                }

                else if (i == 2) {
                    AnalyticsLogger.logEvent("Clicked", AnalyticsParams.of("screen name", "editing screen", "button name", "grey"));
                    enableToolButtons();

                    lastToolIndex = 1;
                    selectGreyMode();
                    showGreyFragment();
                    showView(layout_fragment_container);
                    brushPanelShown=false;
                    brushViewContainer.setVisibility(View.INVISIBLE);

                }
                else if (i == 3) {
                    Log.d("recolor_remote_config", " tab on recolor");

                    // Unlocked recolor opens directly. Otherwise the free-video dialog is offered
                    // only when the remote flag is on, an ad is loaded and the dialog has not been
                    // shown yet; in every other case the purchase screen opens.
                    if (isPremiumUnlocked() || AdFlags.recolorUnlocked) {
                        Log.d("recolor_remote_config", " " + RemoteConfig.isRecolorPremiumEnabled());
                        openRecolorTool();
                    } else {

                        if (RemoteConfig.isRecolorPremiumEnabled() && rewardedAdLoaded && !AdFlags.recolorUnlockDialogShown) {
                            showRecolorUnlockDialog();
                        } else {
                            Log.d("recolor_remote_config", " subscription");

                            Fragment fragment = PremiumStatus.createPurchaseFragment(RemoteConfig.getSubscriptionProductId());
                            FragmentNavigator.getInstance().setCustomAnimations(R.anim.picker_slide_in_left, R.anim.slide_out_right);
                            FragmentNavigator.getInstance().show(fragment, fragment.getClass().getName());

                            // The toolbar is moved back to the previous tool. A last selected
                            // index other than the recolor slot, 2, is adopted as that tool.
                            if(editingToolbar.getLastSelectedIndex() != 2)
                            {
                                lastToolIndex=editingToolbar.getLastSelectedIndex();
                            }
                            editingToolbar.setSelectedItem(lastToolIndex);
                            editingToolbar.setImageInAItem(3,R.drawable.recolor_premium, Color.parseColor("#ffffff"));

                        }

                    }
                    brushPanelShown=false;
                    brushViewContainer.setVisibility(View.INVISIBLE);

                }

                else if (i == 4) {
                    // Zoom mode removes the tool fragment views and hides their container,
                    // disables fit, undo and reset, then turns on pan for all three image views.
                    layout_fragment_container.removeAllViews();

                    hideView(layout_fragment_container);
                    disableToolButtons();
                    lastToolIndex=3;
                    AnalyticsLogger.logEvent("Clicked", AnalyticsParams.of("screen name", "editing screen", "button name", "zoom"));
                    enableZoomPan();
                    brushPanelShown=false;
                    brushViewContainer.setVisibility(View.INVISIBLE);

                }

            }
        });
    }

    /**
     * Starts true, so the first tap on item 3 skips the same-tool check; the reward callback sets
     * it again.
     */
    public boolean recolorUnlockPending = true;

    private void showRecolorUnlockDialog() {
        // The flag is set before the dialog shows, so the toolbar branch does not offer it again
        // while AdFlags keeps the flag set.
        AdFlags.recolorUnlockDialogShown = true;
        androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(new b.a.n.d_2(getActivity(), R.style.AlertDialog));
        builder.b("Unlock Recolor for Free!");
        builder.a("Watch a quick short video to unlock the Recolor feature for FREE!");
        // Cancel falls back to the purchase screen and restores the toolbar selection, in the same
        // way as the toolbar's locked branch.
        builder.c("Cancel", (dialog, id) -> {
            dialog.dismiss();

            Fragment fragment = PremiumStatus.createPurchaseFragment(RemoteConfig.getSubscriptionProductId());
            FragmentNavigator.getInstance().setCustomAnimations(R.anim.picker_slide_in_left, R.anim.slide_out_right);
            FragmentNavigator.getInstance().show(fragment, fragment.getClass().getName());
            if(editingToolbar.getLastSelectedIndex() != 2)
            {
                lastToolIndex=editingToolbar.getLastSelectedIndex();
            }
            editingToolbar.setSelectedItem(lastToolIndex);
            editingToolbar.setImageInAItem(3,R.drawable.recolor_premium, Color.parseColor("#FFFFFF"));
        });
        // Watch shows the rewarded ad; the unlock itself happens in the reward callback registered
        // in setupRewardedAd.
        builder.a("Watch", (dialog, id) -> {
            dialog.dismiss();
            rewardedAdManager.show();
        });
        builder.a().show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        n.a.a_2.a("onViewCreated");

        //enables shared element transition
        this.postponeEnterTransition();

        // The shared element transition stays postponed until the layout listener below has built
        // the bitmaps. textureSource is decoded once here and recycled in onDestroy.
        textureSource = BitmapFactory.decodeResource(getResources(), R.drawable.texture2);

        //retrieve temp files saved after memory clear
        if (savedInstanceState == null) {
            // On a fresh start originalBitmap must already be non-null here; its size is published
            // to ImageDimensions.
            ImageDimensions.height = originalBitmap.getHeight();
            ImageDimensions.width = originalBitmap.getWidth();

            Log.d("bitmap: ", "height: "  + originalBitmap.getHeight() + "width: "  + originalBitmap.getWidth());

        } else {
            // After recreation the original comes from the saved copy, or, if that is missing, is
            // reloaded from the stored image URI.
            originalBitmap = PremiumStatus.loadOriginalBitmap(GalvoFenApplication.getAppContext());
            if (originalBitmap == null) {
                String uriPath = ImagePrefs.getImagePath();
                originalBitmap = BitmapUtils.loadBitmap(GalvoFenApplication.getAppContext(), Uri.parse(uriPath));
            }
        }
        // The color pop fragment is shown and toolbar slot 0 selected, matching the starting
        // currentMode of 1.
        showGalvoFenFragment();

        editingToolbar.setSelectedItem(0);

        imageViewContainer.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Layout may first report a zero size, so the work waits for a pass with a
                        // real width and height, then removes the listener so it runs once.
                        if (imageViewContainer.getMeasuredHeight() > 0 && imageViewContainer.getMeasuredWidth() > 0) {
                            getView().getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                            n.a.a_2.a("===> onGlobalLayoutListener");
                            // measureImageView must come before initializeEditor, because
                            // previewBitmap is scaled to the measured width and height.
                            measureImageView();
                            initializeEditor();

                            // The loading dialog is hidden and the postponed transition started
                            // only after the bitmaps exist.
                            loadingDialog.hide(200L, () -> {
                                n.a.a_2.a("===> will start enter animation");
                                startPostponedEnterTransition();
                            });
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes rewardedAdManager each time the fragment returns to the foreground.
        rewardedAdManager.resume();
        org.greenrobot.eventbus.c_2.c().d(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        n.a.a_2.a("onSaveInstanceState");
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.d("OnstartCheck", "onstart");

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("Onpausecheck", "okkkkk");
        // ProcessingState.isPaused stays true until onDestroyView clears it.
        ProcessingState.isPaused = true;
        org.greenrobot.eventbus.c_2.c().a(PurchaseEvent.class);
        org.greenrobot.eventbus.c_2.c().f(this);
    }

    @m_2(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceivedPurchaseEvent(PurchaseEvent event) {
        // Only code 100 with a recorded purchase or subscription rebuilds the toolbar tools; other
        // codes are ignored.
        int purchaseCode = event.code;
        n.a.a_2.a("onPurchased: Edit  " + purchaseCode);
        if (purchaseCode == 100) {
            if (PremiumStatus.isPurchased() || PremiumStatus.isSubscribed()) {
                Log.d(TAG, "onReceivePurchaseEvent: recolor purchased");
                editingToolbar.generateTools(getActivity());
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("Onpausecheck", "onstop");

        n.a.a_2.a("onStop");
        // State is saved only when all three layers exist, which means initBitmaps has run. The
        // path falls back to ImagePrefs when imagePath is null.
        if (previewBitmap != null && editedBitmap != null && maskBitmap != null) {
            //persist the editing state in the background
            Runnable runnable = new SaveStateRunnable(imagePath != null ? imagePath : ImagePrefs.getImagePath(), previewBitmap, editedBitmap, maskBitmap);
            ImageTaskUtils.runInBackground(runnable);
        }
    }

    private void saveUndoState() {

        try {
            // copy is the layer as the stroke left it. It is taken first because the mask helpers
            // below use editCanvas as scratch and leave editedBitmap cleared.
            Bitmap copy = editedBitmap.copy(editedBitmap.getConfig(), false);

            // Mode 1 merges the stroke into maskBitmap with applyGreyMask and rebuilds the layer
            // as previewBitmap with the stroked copy on top. Modes 2 and 3 use applyColorMask and
            // overlayBitmap instead. In both cases the erased spots of the layer end up showing
            // the layer drawn beneath.
            if (currentMode == 1) {

                //color popping
                applyGreyMask(copy);
                editCanvas.drawBitmap(previewBitmap, 0, 0, null);
                editCanvas.drawBitmap(copy, 0, 0, null);
            } else if (currentMode == 2 || currentMode == 3) {
                applyColorMask(copy);
                editCanvas.drawBitmap(overlayBitmap, 0, 0, null);
                editCanvas.drawBitmap(copy, 0, 0, null);
            }
            //restrict number of undo steps to avoid low memory
            int stackSize = undoBitmaps.size();
            // At most maxUndoSteps entries are kept. With 5 stored, the oldest pair is recycled
            // and removed before the new pair is pushed, so the length stays 5.
            if (stackSize >= maxUndoSteps) {
                //remove first (oldest) bitmap from stacks
                undoBitmaps.get(0).recycle();
                undoBitmaps.remove(0);
                undoMaskBitmaps.get(0).recycle();
                undoMaskBitmaps.remove(0);
            }


            //save copies of the current states to respective stacks
            undoBitmaps.add(editedBitmap.copy(editedBitmap.getConfig(), false));
            // Copies are pushed rather than the live bitmaps, because editedBitmap keeps changing
            // and maskBitmap is replaced on the next merge.
            undoMaskBitmaps.add(maskBitmap.copy(maskBitmap.getConfig(), false));

            // stackSize is the length before trimming. resetEdits leaves one entry and
            // undoLastStroke never pops the last one, so after setup it is at least 1 and the
            // button is re-enabled at full opacity.
            if (stackSize > 0 || !undoButton.isEnabled()) {
                undoButton.setEnabled(true);
                undoButton.setAlpha(1.0f);
            }
        } catch (Exception ex) {
            // Failures are printed, not rethrown, so a stroke can end without a new undo entry.
            ex.printStackTrace();
        }

    }

    /*
     * Exports current image state and opens the filter fragment
     **/
    private class ExportImageTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Copy of editedBitmap made in doInBackground and later handed to
         * FilterFragmentFactory.create.
         */
        private Bitmap outputBitmap;

        @Override
        protected Boolean doInBackground(String... params) {
            // Only the drawing layer is copied for export, not its blend with the background view.
            try {
                //get the edited Bitmap
                outputBitmap = editedBitmap.copy(editedBitmap.getConfig(), false);
                return true;
            } catch (Exception e) {
                n.a.a_2.b("exception in exporting image output");
            }
            return false;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground. Each exit path below either hides
            // this dialog or moves on to the filter screen.
            loadingDialog.show("Processing...");
        }


        @Override
        protected void onPostExecute(Boolean valid) {
            // isDestroyed comes from the base class. It is checked at each stage because the
            // fragment may be gone by the time the work finishes.
            if (isDestroyed) {
                loadingDialog.hide(0L, null);
                return;
            }

            n.a.a_2.a("====> will start adding..");
            if (valid) {
                // After a 300 ms delay the copy goes through ImageTaskUtils.processBitmap. A null
                // result hides the dialog and shows a toast; otherwise the filter screen opens
                // with outputBitmap.
                ImageTaskUtils.runDelayed(300, () -> {
                    n.a.a_2.a("====> running delayed execution..");
                    ImageTaskUtils.processBitmap(GalvoFenApplication.getAppContext(), outputBitmap, bitmap -> {
                        if (isDestroyed) {
                            loadingDialog.hide(0L, null);
                            return null;
                        }

                        if (bitmap != null) {
                            FragmentNavigator.getInstance().setCustomAnimations(R.anim.picker_slide_in_left, R.anim.slide_out_right);
                            FilterFragment filterFragment = FilterFragmentFactory.create(outputBitmap);
                            FragmentNavigator.getInstance().show(filterFragment);
                        } else {
                            loadingDialog.hide(0L, null);
                            Toast.makeText(getContext(), "Failed to generate image", Toast.LENGTH_LONG).show();
                        }
                        return null;
                    });
                });
            } else {
                if (isDestroyed) {
                    loadingDialog.hide(0L, null);
                    Toast.makeText(getContext(), "Failed to generate image", Toast.LENGTH_LONG).show();
                    return;
                }
                ImageTaskUtils.runDelayed(300, () -> {
                    Toast.makeText(getContext(), "Failed to generate image", Toast.LENGTH_LONG).show();
                    loadingDialog.hide(0L, null);
                });
            }
        }
    }

    private void showDiscardDialog() {
        androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(new b.a.n.d_2(getActivity(), R.style.AlertDialog));
        builder.a("Do you want to discard this project ?");
        // Discard calls the navigator's transaction with the picker_fragment tag, hides the
        // loading dialog and posts DiscardProjectEvent only when RemoteConfig allows it. Cancel
        // just dismisses the dialog.
        builder.c("Discard", (dialog, id) -> {
            FragmentNavigator.getInstance().getTransaction().a("picker_fragment", 0);

            loadingDialog.hide();
            dialog.dismiss();
            if (RemoteConfig.isDiscardEnabled()) {
                org.greenrobot.eventbus.c_2.c().b(new DiscardProjectEvent());
            }

        });
        builder.a("Cancel", (dialog, id) -> dialog.dismiss());
        builder.a().show();
    }

    @Override
    public boolean onBackPressed() {
        // An open purchase screen is popped first; otherwise the discard dialog shows. The method
        // returns true in both cases, so the back press is never passed on.
        if (FragmentNavigator.getInstance().popFragment(PremiumStatus.getPurchaseFragmentTag())) {
            return true;
        }
        showDiscardDialog();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        n.a.a_2.a("onDestroy");
        //destroy all bitmaps including original
        resetBitmaps(true);
        // textureSource and brushTexture are freed here as well, and textureSize 0 records that no
        // texture exists.
        if (textureSource != null) {
            textureSource.recycle();
            textureSource = null;
        }
        textureSize = 0;
        if (brushTexture != null) {
            brushTexture.recycle();
            brushTexture = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ProcessingState.isPaused = false;
        n.a.a_2.a("onDestroy");
        // Clears the fullscreen window flag when the view goes away.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    public void enableZoomPan() {
        // Ignored during a stroke. Otherwise pan is turned on for all three views so the layers
        // move together, and zoomPanMode sends every later touch to them until a mode select or a
        // reset turns it off.
        if (editState != 0) {
            n.a.a_2.a("zoom and pan clicked");
            return;
        }
        drawingImageView.setPan(true);
        backgroundImageView.setPan(true);
        originalImageView.setPan(true);

        zoomPanMode = true;
    }

    public PointF getImageTranslation() {
        // drawingImageView is the reference transform for mapping touches. The other two views get
        // the same events and resets, which keeps their transforms matched.
        return drawingImageView.getTransForm();
    }

    public float getZoomLevel() {
        return drawingImageView.getCurrentZoom();
    }


    private void showGalvoFenFragment() {
        // The color pop fragment is created with the current brush size and opacity fields, so its
        // controls start in step with this fragment.
        GalvoFenFragment galvoFenFragment = GalvoFenFragment.newInstance(
                seekBarProgress, seekBarMax, brushOpacity, maxBrushOpacity);

        galvoFenFragment.setCallback(new GalvoFenFragment.GalvoFenCallback() {
            @Override
            public void onCompareStart() {
                // Compare shows the original image alone and stops it taking touches; onCompareEnd
                // restores the background and drawing views.
                brushPanelShown=false;
                brushViewContainer.setVisibility(View.INVISIBLE);

                originalImageView.setVisibility(View.VISIBLE);
                originalImageView.setUserInteractionEnabled(false);
                backgroundImageView.setVisibility(View.INVISIBLE);
                drawingImageView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onCompareEnd() {
                originalImageView.setVisibility(View.INVISIBLE);
                originalImageView.setUserInteractionEnabled(true);
                backgroundImageView.setVisibility(View.VISIBLE);
                drawingImageView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onToggleBrushPanel() {
                 // Flips the brush panel and keeps brushPanelShown matching its visibility.
                 if(!brushPanelShown) {
                     brushPanelShown=true;
                     brushViewContainer.setVisibility(View.VISIBLE);
                 }
                 else{
                     brushPanelShown=false;
                     brushViewContainer.setVisibility(View.INVISIBLE);

                 }
            }
        });

        showChildFragment(galvoFenFragment);
    }

    private void showChildFragment(Fragment fragment) {
        l_2 transaction = getChildFragmentManager().a();
        transaction.b(R.id.layout_fragment_container, fragment, null);
        transaction.a();
    }

    private void showGreyFragment() {
        // Same setup as showGalvoFenFragment, for the grey tool.
        GreyFragment greyFragment = GreyFragment.newInstance(
                seekBarProgress, seekBarMax, brushOpacity, maxBrushOpacity);

        greyFragment.setCallback(new GreyFragment.GreyCallback() {
            @Override
            public void onCompareStart() {
                brushPanelShown=false;
                brushViewContainer.setVisibility(View.INVISIBLE);

                originalImageView.setVisibility(View.VISIBLE);
                originalImageView.setUserInteractionEnabled(false);
                backgroundImageView.setVisibility(View.INVISIBLE);
                drawingImageView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onCompareEnd() {
                originalImageView.setVisibility(View.INVISIBLE);
                originalImageView.setUserInteractionEnabled(true);
                backgroundImageView.setVisibility(View.VISIBLE);
                drawingImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onToggleBrushPanel() {
                if(!brushPanelShown) {
                    brushPanelShown=true;
                    brushViewContainer.setVisibility(View.VISIBLE);
                }
                else{
                    brushPanelShown=false;
                    brushViewContainer.setVisibility(View.INVISIBLE);

                }
            }
        });

        showChildFragment(greyFragment);
    }


    private void hideView(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    private void hideColorPickerDialog() {
        colorPicker.d();
    }

    private void showRecolorFragment() {
        // recolorMode carries the last swatch index into the new fragment. recolorFragment is kept
        // so the picker callback can pass colors to it.
        recolorFragment = RecolorFragment.newInstance(recolorMode, seekBarProgress, seekBarMax, brushOpacity, maxBrushOpacity);
        recolorFragment.setCallback(new RecolorFragment.RecolorCallback() {
            @Override
            public void onModeChanged(int recolorSelectedIndex) {
                Log.d("mode: ", " " + recolorSelectedIndex);
                // The mode index becomes blurRadius, which createOverlayBitmap passes to
                // RecolorScript.setMode, and the overlay is rebuilt with the last picked color.
                blurRadius = recolorSelectedIndex;
                applyColor(pickedColor);
            }

            @Override
            public void onCompareEnd() {
                originalImageView.setVisibility(View.INVISIBLE);
                originalImageView.setUserInteractionEnabled(true);
                backgroundImageView.setVisibility(View.VISIBLE);
                drawingImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onToggleBrushPanel() {
                if(!brushPanelShown) {
                    brushPanelShown=true;
                    brushViewContainer.setVisibility(View.VISIBLE);
                }
                else{
                    brushPanelShown=false;
                    brushViewContainer.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void onColorPickerClicked() {
                AnalyticsLogger.logEvent("Clicked", AnalyticsParams.of("screen name", "editing screen", "button name", "color picker"));
                // colorPicker is rebuilt so it starts from initialPickerColor, the last swatch
                // chosen, and then d is called on it.
                initColorPicker();
                hideColorPickerDialog();
            }

            @Override
            public void onColorSelected(int color, String colorTitle, int colorIndex) {
                AnalyticsLogger.logEvent("Clicked", AnalyticsParams.of("screen name", "editing screen", "button name", "color"));
                // A swatch sets pickedColor for later mode changes and rebuilds the overlay. Its
                // index and color are recorded for the next fragment and the next picker.
                pickedColor = color;
                applyColor(pickedColor);
                recolorMode = colorIndex;
                initialPickerColor = color;
            }

            @Override
            public void onCompareStart() {
                brushPanelShown=false;
                brushViewContainer.setVisibility(View.INVISIBLE);

                originalImageView.setVisibility(View.VISIBLE);
                originalImageView.setUserInteractionEnabled(false);
                backgroundImageView.setVisibility(View.INVISIBLE);
                drawingImageView.setVisibility(View.INVISIBLE);
            }
        });
        showChildFragment(recolorFragment);
    }

    /**
     * Base circle size in dp; replaced by 23% of rectangleBrushView's height once that view is
     * laid out.
     */
    private int circleBaseSize = 50;

    private void setBrushSize(int picked) {

        // Progress is an offset above a floor of 30 times the density scale: with density 3,
        // progress 75 gives a brushSize of 165.
        brushSize = picked + (30 * getDensityScale());
        if (!DeviceUtils.isTablet(GalvoFenApplication.getAppContext())) {

            // On phones the magnifier grows with the brush: 165 / 3 + 20 = 75, raised to the
            // minimum of 100, so the container is 300 px. Tablets keep their current container
            // size.
            brushContainerScale = brushSize / getDensityScale() + 20;
            if (brushContainerScale < minBrushDisplaySize) {
                brushContainerScale = minBrushDisplaySize;
            }
            magnifyingView.containerSize = (int) (brushContainerScale * getDensityScale());

            Log.d("BrushSize", "BRUSH_SIZE : " + brushSize + "  progress " + picked * 60 / seekBarMax + " brushMax " + seekBarMax);

        }
        magnifyingView.brushRadius = brushSize / 2;
        magnifyingView.invalidate();


        //adjusts center circle brush size accordingly
        int circleSize = circleBaseSize * picked / seekBarMax + 10;
        // The preview circle uses integer math: base 50 with progress 75 of 240 gives 50 * 75 /
        // 240 + 10 = 25 dp.
        customCircleBrush.setCircleSize(DimensionUtils.dpToPx(circleSize),DimensionUtils.dpToPx(circleSize));
        customCircleBrush.invalidate();
    }

    private void setBrushOpacity(int transparency) {
        // Adding opacityOffset keeps some alpha even for the lowest choice: the 25% button passes
        // 40, giving 60, and the 100% button passes 160, giving 180.
        brushAlpha = opacityOffset + transparency;

        magnifyingView.opacity = brushAlpha;
        magnifyingView.invalidate();
    }

    private void applyColor(int color) {
        // The previous overlay is recycled before being replaced. The new bitmap is shared by the
        // magnifier and the background view, so both show the same color.
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
        brushColor = color;
        overlayBitmap = createOverlayBitmap(color, blurRadius);
        magnifyingView.overlayBitmap = overlayBitmap;
        backgroundImageView.setImageBitmap(overlayBitmap);
        backgroundImageView.invalidate();
    }

    public void resetEdits(boolean force) {

        // force skips the dialog. initBitmaps uses it to make the layer it just drew the single
        // undo base, without clearing that layer.
        if (force) {
            ImagePrefs.setPendingSave(false);
            //disable image pan
            drawingImageView.setPan(false);
            backgroundImageView.setPan(false);
            originalImageView.setPan(false);
            zoomPanMode = false;
            currentMode = 1;
            magnifyingView.brushMode = 0;
            magnifyingView.invalidate();
            undoButton.setEnabled(false);
            undoButton.setAlpha(0.5f);
            magnifyingView.editedBitmap = editedBitmap;
            magnifyingView.overlayBitmap = previewBitmap;
            drawingImageView.setImageBitmap(magnifyingView.editedBitmap);
            backgroundImageView.setImageBitmap(previewBitmap);
            for (int i = 0; i < undoBitmaps.size(); i++) {
                undoBitmaps.get(i).recycle();
                undoMaskBitmaps.get(i).recycle();
            }
            // Both stacks have the same length, so the loop above frees them together before the
            // base pair is pushed.
            undoBitmaps.clear();
            undoMaskBitmaps.clear();
            undoBitmaps.add(editedBitmap.copy(editedBitmap.getConfig(), false));
            undoMaskBitmaps.add(maskBitmap.copy(maskBitmap.getConfig(), false));
            resetZoomAndPan();

        } else {
            // Without force the user confirms first: Yes clears the layer and the mask, and No
            // leaves everything unchanged.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Warning!");
            builder.setMessage("Progress will be lost. Are you sure?");
            builder.setNeutralButton("No",
                    (dialog, which) -> dialog.cancel());

            builder.setNegativeButton("Yes", (dialog, which) -> {
                //disable image pan
                drawingImageView.setPan(false);
                backgroundImageView.setPan(false);
                originalImageView.setPan(false);
                //update buttons
                zoomPanMode = false;
                currentMode = 1;
                magnifyingView.brushMode = 0;
                undoButton.setEnabled(false);
                undoButton.setAlpha(0.5f);
                magnifyingView.editedBitmap = editedBitmap;
                magnifyingView.overlayBitmap = previewBitmap;
                magnifyingView.invalidate();
                //reset edited bitmap
                if (overlayBitmap != null) {
                    overlayBitmap.recycle();
                    overlayBitmap = null;
                }
                // Yes rebuilds the white overlay and makes a fresh all-white mask by filling
                // editedBitmap, copying it and clearing it. It then draws the overlay into the
                // layer.
                overlayBitmap = createOverlayBitmap(Color.WHITE);
                if (maskBitmap != null) {
                    maskBitmap.recycle();
                    maskBitmap = null;
                }
                editCanvas.drawColor(Color.WHITE);
                maskBitmap = editedBitmap.copy(editedBitmap.getConfig(), false);
                editCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                //draws completely white bitmap
                editCanvas.drawBitmap(overlayBitmap, 0, 0, null);

                backgroundImageView.setImageBitmap(previewBitmap);
                //recycle and remove undo stacks
                for (int i = 0; i < undoBitmaps.size(); i++) {
                    undoBitmaps.get(i).recycle();
                    undoMaskBitmaps.get(i).recycle();
                }
                undoBitmaps.clear();
                undoMaskBitmaps.clear();
                //push current states
                undoBitmaps.add(editedBitmap.copy(editedBitmap.getConfig(), false));
                undoMaskBitmaps.add(maskBitmap.copy(editedBitmap.getConfig(), false));

                // The cleared state has become the single undo base; zoom resets and the toolbar
                // returns to color pop.
                resetZoomAndPan();
                editingToolbar.setSelectedItem(0);
                showGalvoFenFragment();

            });
            builder.show();

        }

    }

    public Bitmap createTextureBitmap(int textureSize) {

        // Scales textureSource to the target width and centres it vertically in a square. A 200 by
        // 100 source at size 82 scales by 0.41 to 41 px high and is shifted down 20.5 px.
        int textImgWidth = textureSource.getWidth();
        int textImgHeight = textureSource.getHeight();
        Bitmap newBitmap = Bitmap.createBitmap(textureSize, textureSize, textureSource.getConfig());

        Canvas canvas = new Canvas(newBitmap);
        float scale = (float) textureSize / textImgWidth;
        Matrix transform = new Matrix();
        // postTranslate followed by preScale yields scale-then-translate, so the offset is
        // measured in target pixels.
        transform.postTranslate(0, (textureSize - textImgHeight * scale) / 2);
        transform.preScale(scale, scale);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(textureSource, transform, paint);
        return newBitmap;
    }

    public void resetZoomAndPan() {
        // Ignored unless editState is 0; otherwise all three views reset together.
        if (editState != 0) {
            return;
        }
        drawingImageView.resetZoom();
        backgroundImageView.resetZoom();
        originalImageView.resetZoom();
    }


    public void measureImageView() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        Rect rect = new Rect();
        Window win = getActivity().getWindow();  // Get the Window
        win.getDecorView().getWindowVisibleDisplayFrame(rect);

        if (DeviceUtils.isTablet(GalvoFenApplication.getAppContext())) {
            n.a.a_2.a("is a Tablet");
        }

        // containerHeight feeds the bottom-edge test in updateBrushPosition, and the width and
        // height set the size that initBitmaps scales previewBitmap to.
        containerHeight = imageViewContainer.getHeight();

        //evaluate image view width
        imageViewWidth = imageViewContainer.getWidth();
        imageViewHeight = imageViewContainer.getHeight();

        n.a.a_2.a("image view width: " + imageViewWidth + " height: " + imageViewHeight);

        float density = getDensityScale();

        if (!DeviceUtils.isTablet(GalvoFenApplication.getAppContext())) {
            //brush container size adjustment

            brushContainerScale = brushSize / density + 20;
            // Same phone-only sizing as setBrushSize, so the magnifier matches the initial brush
            // before any seek bar change.
            if (brushContainerScale < minBrushDisplaySize) {
                brushContainerScale = minBrushDisplaySize;
            }
            magnifyingView.containerSize = (int) (brushContainerScale * density);

        }
    }


    /**
     * previewBitmap must exist before createOverlayBitmap and editedBitmap take its size, and
     * editCanvas must exist before the mask step. A saved edited layer, if present, becomes
     * the starting edited layer. resetEdits(true) then makes it the undo base.
     */
    public void initBitmaps() {
        editCanvas = null;

        // Every later layer takes the size of this scaled preview.
        previewBitmap = BitmapUtils.scaleBitmap(originalBitmap, imageViewWidth, imageViewHeight);

        //create overlay with default color
        try {
            // A failure here is printed, not rethrown.
            overlayBitmap = createOverlayBitmap(Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //create drawing canvas
        editedBitmap = Bitmap.createBitmap(previewBitmap.getWidth(), previewBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        editCanvas = new Canvas(editedBitmap);

        //load or create mask bitmap
        maskBitmap = PremiumStatus.loadMaskBitmap(GalvoFenApplication.getAppContext());
        // When no saved mask exists, the layer is filled white, copied as the mask and then
        // cleared, which leaves a fully white mask the size of the preview.
        if (maskBitmap == null) {
            editCanvas.drawColor(Color.WHITE);
            maskBitmap = editedBitmap.copy(editedBitmap.getConfig(), false);
            editCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        // A saved layer is drawn into the new layer if one exists; otherwise the overlay starts
        // the layer.
        Bitmap savedBitmap = PremiumStatus.loadEditedBitmap(GalvoFenApplication.getAppContext());
        //draw selected overlay
        if (savedBitmap != null) {
            editCanvas.drawBitmap(savedBitmap, 0, 0, null);
        } else {
            editCanvas.drawBitmap(overlayBitmap, 0, 0, null);
        }

        originalImageView.setImageBitmap(previewBitmap);
        // resetEdits(true) resets the mode and pan and makes the current layer the undo base.
        resetEdits(true);
    }

    public void setupClickListeners() {
        // Fit resets zoom on all three views, undo pops the last stroke, and Next exports. Fit and
        // Next are gated by isClickAllowed; undo is not.
        fitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClickAllowed()) {
                    return;
                }
                AnalyticsLogger.logEvent("Clicked", AnalyticsParams.of("screen name", "editing screen", "button name", "fit screen"));

                brushPanelShown=false;
                brushViewContainer.setVisibility(View.INVISIBLE);
                resetZoomAndPan();
            }
        });

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("Clicked", AnalyticsParams.of("screen name", "editing screen", "button name", "undo"));

                brushPanelShown=false;
                brushViewContainer.setVisibility(View.INVISIBLE);
                undoLastStroke();
            }

        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClickAllowed()) {
                    return;
                }
                AnalyticsLogger.logEvent("Clicked", AnalyticsParams.of("screen name", "editing screen", "button name", "next"));
                AnalyticsLogger.logEvent("Feature used", AnalyticsParams.of("screen name", "editing screen", "feature name", "brush size"));
                AnalyticsLogger.logEvent("Feature used", AnalyticsParams.of("screen name", "editing screen", "feature name", "opacity size"));
                onNextClicked();
            }
        });

    }

    @OnClick
    public void onClickBrush100opacity(View view) {
        // Each opacity button sets the alpha, records brushOpacity for new tool fragments, and
        // shows only its own selection marker. 100% uses maxBrushOpacity, which computeBrushSizes
        // sets to 160.
        Log.d("OnclickTest","okkkk " + maxBrushOpacity);
        activateMagnifier();
        setBrushOpacity(maxBrushOpacity);
        brushOpacity= maxBrushOpacity;
        hideBrushPreview();
        brush100OpacitySelected.setVisibility(View.VISIBLE);

        brush75OpacitySelected.setVisibility(View.INVISIBLE);
        brush50OpacitySelected.setVisibility(View.INVISIBLE);
        brush25OpacitySelected.setVisibility(View.INVISIBLE);
    }

    @OnClick
    public void onClickBrush75opacity(View view) {
        // 75% of 160 is 120, so brushAlpha becomes 140.
        int opacity = (int) (maxBrushOpacity*0.75);
        Log.d("OnclickTest","okkkk " + opacity);
        activateMagnifier();
        setBrushOpacity(opacity);
        brushOpacity= opacity;
        hideBrushPreview();
        brush100OpacitySelected.setVisibility(View.INVISIBLE);

        brush75OpacitySelected.setVisibility(View.VISIBLE);
        brush50OpacitySelected.setVisibility(View.INVISIBLE);
        brush25OpacitySelected.setVisibility(View.INVISIBLE);
    }
    @OnClick
    public void onClickBrush50opacity(View view) {
        // 50% gives 80, so brushAlpha becomes 100.
        int opacity = (int) (maxBrushOpacity*0.5);
        Log.d("OnclickTest","okkkk " + opacity);
        activateMagnifier();
        setBrushOpacity(opacity);
        brushOpacity= opacity;
        hideBrushPreview();
        brush100OpacitySelected.setVisibility(View.INVISIBLE);

        brush75OpacitySelected.setVisibility(View.INVISIBLE);
        brush50OpacitySelected.setVisibility(View.VISIBLE);
        brush25OpacitySelected.setVisibility(View.INVISIBLE);
    }
    @OnClick
    public void onClickBrush25opacity(View view) {
        // 25% gives 40, so brushAlpha becomes 60.
        int opacity = (int) (maxBrushOpacity*0.25);
        Log.d("OnclickTest","okkkk " + opacity);
        activateMagnifier();
        setBrushOpacity(opacity);
        brushOpacity= opacity;
        hideBrushPreview();
        brush100OpacitySelected.setVisibility(View.INVISIBLE);

        brush75OpacitySelected.setVisibility(View.INVISIBLE);
        brush50OpacitySelected.setVisibility(View.INVISIBLE);
        brush25OpacitySelected.setVisibility(View.VISIBLE);
    }



    public void bindViews(View view) {
        backgroundImageView = view.findViewById(R.id.backgroundImageView);
        drawingImageView = view.findViewById(R.id.drawingImageView);
        magnifyingView = view.findViewById(R.id.magnifyingView);
        brushContainingView=view.findViewById(R.id.brushContainingView);
        // Flags brushContainingView as the backdrop instance, as opposed to magnifyingView.
        brushContainingView.isBackdrop=true;


        imageViewContainer = view.findViewById(R.id.imageViewContainer);

        fitButton = view.findViewById(R.id.fitBtn);
        nextButton = view.findViewById(R.id.nextBtn);
        undoButton = view.findViewById(R.id.undoBtn);
        resetButton = view.findViewById(R.id.image_button_reset);

        widthText = (TextView) view.findViewById(R.id.widthText);

    }

    private void resetBitmaps(boolean original) {
        n.a.a_2.a("reset bitmap called");

        // originalBitmap is freed only when asked, since the preview is rebuilt from it. Each
        // freed field is nulled so later null checks skip it.
        if (original && originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }

        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
        if (editedBitmap != null) {
            editedBitmap.recycle();
            editedBitmap = null;
        }
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }


    }

    public void undoLastStroke() {
        try {
            int stackSize = undoBitmaps.size();
            // Nothing happens during a stroke, and the stack is never popped below one entry.
            if (editState != 0 || stackSize == 1) {
                return;
            }
            // Pops the top pair, then restores the new top. With 3 entries, index 2 is freed and
            // index 1 drawn back; with 2, index 0 is restored and undo is disabled.
            stackSize--;

            //remove last bitmap from stacks
            undoBitmaps.get(stackSize).recycle();
            undoBitmaps.remove(stackSize);
            undoMaskBitmaps.get(stackSize).recycle();
            undoMaskBitmaps.remove(stackSize);
            stackSize--;//decrement to get second last position bitmap

            // A failure while drawing is printed, and the mask below is still restored.
            try {
                //may throw low memory exception
                editCanvas.drawBitmap(undoBitmaps.get(stackSize), 0, 0, null);
                drawingImageView.invalidate();
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
            if (maskBitmap != null) {
                maskBitmap.recycle();
                maskBitmap = null;
            }
            // The mask is copied so the stack entry stays intact for later undos.
            maskBitmap = undoMaskBitmaps.get(stackSize).copy(undoMaskBitmaps.get(stackSize).getConfig(), false);
            if (stackSize == 0) {
                undoButton.setEnabled(false);
                undoButton.setAlpha(0.5f);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    public void initializeEditor() {
        // Zoom is reset before the bitmaps are built, so the views start unzoomed.
        resetZoomAndPan();
        initBitmaps();
    }

    private Bitmap createOverlayBitmap(int color) {
        // Uses mode 0 for RecolorScript.
        return createOverlayBitmap(color, 0);
    }

    private void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }


    private Bitmap createOverlayBitmap(int color, int radius) {
        // Builds a solid-color bitmap the size of the preview, then runs RecolorScript with
        // previewBitmap as input and that bitmap as output, in the given mode.
        Bitmap coloredBitmap = Bitmap.createBitmap(previewBitmap.getWidth(),
                previewBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas coloredCanvas = new Canvas(coloredBitmap);
        coloredCanvas.drawColor(color);
        // A RenderScript context is created and destroyed on each call, along with both
        // allocations and the script.
        RenderScript rs = RenderScript.create(getActivity());

        Allocation overlayAllocation = Allocation.createFromBitmap(rs, previewBitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
        Allocation colorAllocation = Allocation.createFromBitmap(rs, coloredBitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);

        app.renderscript.RecolorScript blurScript = new app.renderscript.RecolorScript(rs);
        blurScript.setMode(radius);
        blurScript.process(overlayAllocation, colorAllocation);
        colorAllocation.copyTo(coloredBitmap);
        overlayAllocation.destroy();
        colorAllocation.destroy();
        blurScript.destroy();
        rs.destroy();
        // Returns an immutable ARGB_8888 copy.
        return coloredBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }


    private void applyGreyMask(Bitmap mask) {

        Paint paint = new Paint();
        paint.setAntiAlias(false);
        // Builds a white shape of the erased area: white is drawn, then DST_OUT with the stroked
        // copy keeps white only where the copy is transparent.
        editCanvas.drawColor(Color.WHITE);
        Paint xPaint = new Paint();
        //source alpha removes the destination where the stroke was painted
        xPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        editCanvas.drawBitmap(mask, 0, 0, xPaint);
        // prev holds that painted-area shape.
        Bitmap prev = editedBitmap.copy(editedBitmap.getConfig(), false);
        editCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        //now bitmap is completely transparent

        editCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        //previous mask added to current canvas
        editCanvas.drawBitmap(maskBitmap, 0, 0, paint);
        // Starting from the old mask, DST_OUT with prev cuts the painted area out, so mode 1
        // strokes shrink the mask.
        editCanvas.drawBitmap(prev, 0, 0, xPaint);
        //destroy old then create current bitmap
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        // The result replaces maskBitmap and the layer is cleared; saveUndoState redraws the layer
        // next.
        maskBitmap = editedBitmap.copy(editedBitmap.getConfig(), false);
        editCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

    }


    private void applyColorMask(Bitmap targetMask) {
        Paint paint = new Paint();
        paint.setAntiAlias(false);
        // Mode 2 fills white and other modes fill brushColor before the same DST_OUT step, which
        // leaves color only where the stroke erased.
        if (currentMode == 2) {
            editCanvas.drawColor(Color.WHITE);

        } else {
            editCanvas.drawColor(brushColor);
        }
        Paint xPaint = new Paint();
        xPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        editCanvas.drawBitmap(targetMask, 0, 0, xPaint);
        Bitmap prev = editedBitmap.copy(editedBitmap.getConfig(), false);
        editCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Unlike applyGreyMask, prev is drawn over the old mask with normal blending, so mode 2
        // and 3 strokes add their fill to the mask.
        editCanvas.drawBitmap(maskBitmap, 0, 0, paint);
        editCanvas.drawBitmap(prev, 0, 0, paint);
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        maskBitmap = editedBitmap.copy(editedBitmap.getConfig(), false);
        editCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }


    public void selectGreyMode() {
        // Mode changes are refused during a stroke.
        if (editState != 0) {
            n.a.a_2.a("grayBtnClicked returning");
            return;
        }
        // The white overlay is rebuilt only when switching in from another mode, so repeat taps
        // keep the current bitmap.
        if (this.currentMode != 2) {
            //bg image not yet white

            if (this.overlayBitmap != null) {
                this.overlayBitmap.recycle();
                this.overlayBitmap = null;
            }
            this.overlayBitmap = createOverlayBitmap(Color.WHITE);
            this.backgroundImageView.setImageBitmap(this.overlayBitmap);
            this.backgroundImageView.invalidate();
            //pass overlay to MagnifyingView
            magnifyingView.overlayBitmap = this.overlayBitmap;
        }
        //disable image pan
        drawingImageView.setPan(false);
        backgroundImageView.setPan(false);
        originalImageView.setPan(false);
        // Selecting a mode also leaves zoom/pan, giving touches back to the brush.
        zoomPanMode = false;
        currentMode = 2;

    }


    public void selectColorMode() {
        if (editState != 0) {
            n.a.a_2.a("colorBtnClicked return");
            return;
        }
        // Color pop shows previewBitmap under the drawing layer instead of an overlay, and
        // overlayBitmap is left as it is.
        if (currentMode != 1) {
            //previewBitmap is set in background image
            backgroundImageView.setImageBitmap(previewBitmap);
            backgroundImageView.invalidate();
            magnifyingView.overlayBitmap = previewBitmap;

        }
        //disable image pan
        drawingImageView.setPan(false);
        backgroundImageView.setPan(false);
        originalImageView.setPan(false);
        zoomPanMode = false;
        currentMode = 1;
    }

    public void selectRecolorMode() {
        if (editState != 0) {
            n.a.a_2.a("recolorBtnClicked returning");
            return;
        }
        //bg image not yet set with overlay bitmap
        if (currentMode != 3) {
            // The overlay is built from brushColor and blurRadius when entering the mode; later
            // color changes rebuild it through applyColor.
            if (overlayBitmap != null) {
                overlayBitmap.recycle();
                overlayBitmap = null;
            }
            //create selected color overlay bitmap
            overlayBitmap = createOverlayBitmap(brushColor, blurRadius);
            backgroundImageView.setImageBitmap(overlayBitmap);
            backgroundImageView.invalidate();
            //pass overlay to MagnifyingView
            magnifyingView.overlayBitmap = overlayBitmap;
        }

        //disable image pan
        drawingImageView.setPan(false);
        backgroundImageView.setPan(false);
        originalImageView.setPan(false);
        zoomPanMode = false;
        currentMode = 3;
    }

    /**
     * Swatch index passed to the next RecolorFragment; onColorSelected sets it.
     */
    private int recolorMode = 1;
    /**
     * Starting color for colorPicker; updated when a swatch is chosen.
     */
    private int initialPickerColor = Color.GREEN;

}
