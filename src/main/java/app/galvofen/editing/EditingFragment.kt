/*
 * The colour-pop editing screen, built on three stacked zoomable image views and a set of
 * same-sized bitmap layers. The observed photo arrives once, then waits for the container's
 * layout. It is fitted to the container, and the gray layer, edited layer, mask and base undo
 * entry are built from it. One finger stamps an erasing texture into the edited layer, and
 * finger-up commits the stroke into the mask and the undo stacks. A second finger early in a
 * stroke, or the zoom tool, forwards touches to the three views instead. The toolbar switches
 * between colour pop, gray and recolour, rebuilding the layer behind through a RenderScript kernel
 * or an off-screen GL renderer. editState is shared by all of these: undo, reset zoom, mode
 * changes and Next are refused while a gesture is in progress.
 */
package app.galvofen.editing

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import ads.RemoteConfig
import ads.rewarded.RewardedAdManager
import app.analytics.AnalyticsBundles
import app.analytics.AnalyticsLogger
import app.galvofen.editing2.BrushMetrics
import app.offscreen.EglContextFactory
import app.offscreen.OffScreenDrawer
import app.offscreen.RecolorRenderer
import app.render3.EglConfigChooser
import app.renderscript.RecolorScript
import app.ui.binding.FragmentGalvofenEditingBinding
import app.util.AppConfig
import app.util.AppPreferences
import app.util.BitmapUtil
import app.util.DeviceUtil
import app.util.EditorUtils
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.fragments.AppFragmentManager
import com.cyvolix.cyretor.fragments.KgsFragment
import com.cyvolix.cyretor.fragments.RecolorFragment
import com.cyvolix.cyretor.fragments.filters.BitmapFilterFragmentFromEdit
import com.google.android.gms.ads.rewarded.RewardItem
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import d.kgs.com.toolbar.ToolBarPanel
import dialog.DialogFactory
import kotlinx.coroutines.launch
import yuku.ambilwarna.AmbilWarnaDialog

/**
 * The colour-pop editor. The photo is shown in gray (recolorBitmap) behind the edited layer
 * (currentBitmap); the brush cuts the edited layer so the colour photo (baseBitmap) shows through
 * (colour pop), or paints the gray or recoloured layer back (gray, recolour). overlayBitmap is the
 * white mask of where colour shows. undoBitmaps and undoOverlays hold the same steps in parallel.
 */
class EditingFragment : KgsFragment(), BrushFragment.BrushCallbacks, ColorPickerFragment.PopFragmentCallbacks {

    companion object {
        private val TAG = EditingFragment::class.java.name
        /**
         * Argument keys read in onCreateView and isFromSaveFragment; newInstance writes both.
         */
        private const val ARG_IMAGE_PATH = "image_path"
        private const val ARG_FROM_SAVE = "from_save_fragment"

        /** The free recolour unlock dialog is offered once per session. */
        var recolorUnlockDialogShown = false

        /**
         * Opens the editor on the photo at imagePath. fromSaveFragment is set when the share page
         * reopens the editor; the automatic colour pop is then skipped.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(imagePath: String?, fromSaveFragment: Boolean = false): EditingFragment {
            val fragment = EditingFragment()
            val bundle = Bundle()
            bundle.putString(ARG_IMAGE_PATH, imagePath)
            bundle.putBoolean(ARG_FROM_SAVE, fromSaveFragment)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set in onCreateView and nulled in onDestroyView; the delayed magnifier reset and
     * hideBrushViewContainer check it, most other members assume it is set.
     */
    var binding: FragmentGalvofenEditingBinding? = null
        private set

    /**
     * The full-size photo from the view model; only the first non-null emission is taken, so later
     * emissions never rebuild the layers.
     */
    private var originalBitmap: Bitmap? = null
    /**
     * The photo fitted to the container; every other layer is created at its width and height, and
     * brush touches are mapped into its pixel space.
     */
    var baseBitmap: Bitmap? = null
        private set
    /**
     * Backs recolorBitmap: the gray or recoloured photo shown behind the edited layer; replaced
     * only through setRecolorBitmap, which recycles the previous one.
     */
    private var recolorLayer: Bitmap? = null
    /**
     * The layer the brush erases; drawCanvas always draws into this same bitmap object, so it is
     * never reassigned after initBitmaps.
     */
    var currentBitmap: Bitmap? = null
        private set
    /**
     * Backs overlayBitmap; each mask merge and undo replaces it with a fresh copy and recycles the
     * old one.
     */
    private var maskLayer: Bitmap? = null
    /**
     * Starts as a blank layer of the photo's size; handleSegmentedBitmap replaces it with the
     * segmented foreground and recycles the old one.
     */
    var resultCopy: Bitmap? = null
        private set
    /**
     * Canvas over currentBitmap, also used as scratch space by whiteMask and both mask merges;
     * each of those clears it before returning, so callers must redraw the layer afterwards.
     */
    var drawCanvas: Canvas? = null
        private set
    /**
     * Decoded once in onViewCreated; brushTexture is its scaled copy at textureSize, rebuilt on a
     * finger-down only when the needed size changes.
     */
    private var textureSource: Bitmap? = null
    private var brushTexture: Bitmap? = null
    /**
     * Recolour colour: loadBitmap uses it for the recolour layer, and applyColorMask paints
     * committed recolour strokes with it.
     */
    private var brushColor = Color.GREEN

    /**
     * Edited-layer snapshots, oldest first, with undoOverlays holding the mask snapshot at the
     * same index; every push, pop and trim touches both lists so the indices stay paired.
     */
    var undoBitmaps: ArrayList<Bitmap>? = ArrayList()
        private set
    val undoOverlays = ArrayList<Bitmap>()

    private var imagePath: String? = null
    /**
     * True when the view is recreated from saved state; initBitmaps then looks for the saved mask
     * and edited layer instead of starting from the gray layer.
     */
    private var restoring = false

    /** 0: idle, 4: zoom/pan, 5: brushing. */
    private var editState = 0

    /** 1: colour pop, 2: gray, 3: recolour. */
    private var currentMode = 1
    /**
     * Previous touch point in view coordinates; a stroke segment runs from here to
     * currentTouchX/Y.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private var currentTouchX = 0f
    private var currentTouchY = 0f
    /**
     * Brush diameter in screen pixels; onCreateView turns the 55 into 55 dp.
     */
    private var brushSize = 55f
    private var containerHeight = 0
    private var imageViewWidth = 0
    private var imageViewHeight = 0
    /**
     * Counts moves of the current stroke up to strokeThreshold; at 20 moves drawAllowed becomes
     * true and a second finger keeps painting instead of zooming.
     */
    private var strokeCount = 0
    private val strokeThreshold = 20
    /**
     * Side of brushTexture in bitmap pixels; 0 forces a new texture on the next finger-down.
     */
    private var textureSize = 0
    /**
     * 1 when brushAlpha is above 60, else slightly larger: alpha 60 gives 1 + 1/60/16, about
     * 1.001.
     */
    private var zoomedBrushScale = 1.2f
    private var zoomPanMode = false
    /**
     * Raised after strokeThreshold moves, cleared on every finger-down and finger-up.
     */
    private var drawAllowed = false
    /**
     * Set once a stroke segment ends strictly inside the photo; a stroke without it adds no undo
     * entry.
     */
    private var strokeInsideImage = false
    /**
     * At most five undo entries, the base one included; saveUndoState trims the oldest to stay
     * there.
     */
    private val maxUndoSteps = 5
    /**
     * Seek bar progress and maximum in pixels, set by computeBrushSizes before the seek bar and
     * preview circle read them.
     */
    private var seekBarProgress = 0
    private var seekBarMax = 0
    private var brushOpacity = 0
    private var maxBrushOpacity = 0
    /**
     * 180 minus the 20 offset gives the 160 the opacity buttons scale; setBrushOpacity adds the 20
     * back, so alpha runs from 60 to 180.
     */
    private val maxOpacityValue = 180
    private val opacityOffset = 20
    /**
     * Alpha of the erasing paint, so it sets how much of the edited layer one stamp removes.
     */
    private var brushAlpha = 70
    private var brushPanelShown = false
    /**
     * 0-based active tab: 0 colour pop, 1 gray, 2 recolour, 3 zoom; toolbar items are the same
     * plus one.
     */
    private var lastToolIndex = 0
    private var rewardedAdLoaded = false
    /**
     * Lets one tap on the recolour tab through even when recolour is already the last tab; true at
     * start and again after a reward.
     */
    private var recolorUnlockPending = true
    /**
     * 23% of the brush preview panel's height; the preview circle in dp is circleBaseSize *
     * progress / seekBarMax + 10.
     */
    private var circleBaseSize = 50

    /** The recolour mode handed to the kernel: 0 multiply, 1 replace. */
    var colorMode = 1
        private set
    /**
     * The last recolour or pop colour applied.
     */
    var fillColor = Color.GREEN
        private set
    /**
     * Last colour from the palette or picker; re-applied when the recolour mode changes.
     */
    private var pickedColor = Color.GREEN
    /**
     * Palette index handed to each new RecolorFragment so it reopens on the same colour.
     */
    private var recolorIndex = 1
    private var recolorFragment: RecolorFragment? = null
    private var colorPicker: AmbilWarnaDialog? = null
    /**
     * -1 until a pop colour is chosen.
     */
    private var popPosition = -1
    private var multiTouch = false
    private var recolorDone = false
    /**
     * Created on first use by the getters below, both sized from baseBitmap.
     */
    private var drawer: OffScreenDrawer? = null
    private var renderer: RecolorRenderer? = null

    /**
     * Magnifier bounds, zoom base, texture scaling and the save task all come from this view model
     * object.
     */
    private val brushMetrics: BrushMetrics
        get() = mainActivityViewModel.getColorProcessor()

    val recolorBitmap: Bitmap?
        get() = recolorLayer

    val overlayBitmap: Bitmap?
        get() = maskLayer

    /**
     * Shows the new layer behind the edited layer and in the magnifier. The old layer is recycled
     * first, so the new bitmap must be a different object and nobody may keep using the old one.
     */
    fun setRecolorBitmap(bitmap: Bitmap) {
        recolorLayer?.recycle()
        recolorLayer = bitmap
        binding?.magnifyingView?.overlayBitmap = bitmap
        binding?.backgroundImageView?.setImageBitmap(bitmap)
    }

    fun setOverlayBitmap(bitmap: Bitmap?) {
        maskLayer = bitmap
    }

    fun setRecolorDone(done: Boolean) {
        recolorDone = done
    }

    fun setMultiTouch(enabled: Boolean) {
        multiTouch = enabled
    }

    /**
     * The position also reaches the pop palette when it is the fragment in the panel container;
     * otherwise it is only stored.
     */
    fun setPopPosition(position: Int) {
        popPosition = position
        (childFragmentManager.findFragmentById(R.id.layout_fragment_container) as? ColorPickerFragment)?.setPosition(position)
    }

    /**
     * False when there are no arguments.
     */
    fun isFromSaveFragment(): Boolean = arguments?.getBoolean(ARG_FROM_SAVE, false) ?: false

    /**
     * The off-screen GL drawer of the pop palette; it is made on first use, on the thread that
     * then owns its context.
     */
    val offScreenDrawer: OffScreenDrawer
        get() {
            // baseBitmap must exist, so this is valid only after initBitmaps; the drawer is
            // released in onDestroy.
            if (drawer == null) {
                drawer = OffScreenDrawer(baseBitmap!!.width, baseBitmap!!.height, EglContextFactory(), EglConfigChooser(OffScreenDrawer.DEFAULT_VERSION, OffScreenDrawer.DEFAULT_VERSION, OffScreenDrawer.DEFAULT_VERSION, OffScreenDrawer.DEFAULT_VERSION, 0, 0))
                drawer!!.setListener(BitmapLoadCallback(this))
            }
            return drawer!!
        }

    val recolorRenderer: RecolorRenderer
        get() {
            // Starts with the red shader; onColorSelected swaps in each pop colour's shader.
            if (renderer == null) {
                renderer = RecolorRenderer(baseBitmap!!, readShader("glsl/red.glsl"))
            }
            return renderer!!
        }

    /**
     * Builds the views and listeners; the photo and layers arrive later, in onViewCreated's
     * observer.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentGalvofenEditingBinding.inflate(inflater, container, false)
        val binding = binding!!
        imagePath = arguments?.getString(ARG_IMAGE_PATH)
        // Decides in initBitmaps whether saved layers are read back.
        restoring = savedInstanceState != null

        brushSize = 55 * densityScale()
        // The brush preview panel is two thirds of the screen wide: a 1080 px screen gives
        // brushViewWidth 720, so the panel is 730 wide and 780 tall.
        val screenWidth = resources.displayMetrics.widthPixels
        val brushViewHeight = screenWidth / 3
        val brushViewWidth = screenWidth - brushViewHeight
        val params = binding.brushViewContainer.layoutParams
        params.height = brushViewWidth + 60
        params.width = brushViewWidth + 10
        binding.brushViewContainer.layoutParams = params

        binding.brushContainingView.isBackdrop = true
        setupRewardedAd()
        // Must run before setupBrushSeekBar and the layout listener below, which read
        // seekBarProgress and seekBarMax; it also needs brushSize already in dp.
        computeBrushSizes()
        setupToolbar()
        setupClickListeners()
        binding.drawingImageView.setOnTouchListener(createTouchListener())

        // Runs once, after the preview panel is laid out. With a 400 px panel circleBaseSize is
        // 92; at density 3 progress 75 of 240 gives 92*75/240 + 10 = 38 dp.
        binding.rectanglebrushview.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.rectanglebrushview.viewTreeObserver.removeOnGlobalLayoutListener(this)
                circleBaseSize = (binding.rectanglebrushview.height * .23).toInt()
                val initialBrushSize = circleBaseSize * seekBarProgress / seekBarMax + 10
                val circleParams = binding.customCircleBrush.layoutParams
                circleParams.height = binding.rectanglebrushview.width
                circleParams.width = binding.rectanglebrushview.width
                binding.customCircleBrush.setCircleSize(dpToPx(initialBrushSize), dpToPx(initialBrushSize))
                binding.customCircleBrush.layoutParams = circleParams
            }
        })
        binding.topBar.setOnClickListener { hideBrushViewContainer() }
        setupBrushSeekBar()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The brush stamp's source; touches before it is decoded would fail on its non-null
        // assertion, but touches are ignored until currentBitmap exists.
        textureSource = BitmapFactory.decodeResource(resources, R.drawable.texture2)
        // A fresh start loads the picked photo; after process death the saved resized photo, or
        // the saved path, is loaded instead.
        if (savedInstanceState == null) {
            imagePath?.let { mainActivityViewModel.setImagePath(it) }
        } else {
            // The saved image path replaces the argument after process death.
            imagePath = AppPreferences.getImagePath()
            mainActivityViewModel.loadImagefromInternalStorage(imagePath)
        }
        showBrushPanel()
        binding!!.toolbarEditing.setSelectedItem(0)
        // Layers are built only for the first non-null bitmap; later emissions are ignored.
        mainActivityViewModel.getOriginalBitmap().observe(viewLifecycleOwner) { bitmap ->
            if (bitmap != null && originalBitmap == null) {
                originalBitmap = bitmap
                startWhenLaidOut()
            }
        }
    }

    /**
     * The layers are sized to the image container, so setup waits until it has a size.
     */
    private fun startWhenLaidOut() {
        val container = binding!!.imageViewContainer
        if (container.width > 0 && container.height > 0) {
            measureImageView()
            initializeEditor()
            return
        }
        // Keeps waiting across layout passes until both measured sizes are positive, then removes
        // itself so setup runs once.
        container.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (container.measuredHeight > 0 && container.measuredWidth > 0) {
                    container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    measureImageView()
                    initializeEditor()
                }
            }
        })
    }

    /**
     * The container size sets the size the photo is fitted to and the height used for the
     * magnifier slide.
     */
    private fun measureImageView() {
        val container = binding!!.imageViewContainer
        containerHeight = container.height
        imageViewWidth = container.width
        imageViewHeight = container.height
        mainActivityViewModel.setColorProgress(containerHeight.toFloat())
        // On phones the magnifier size follows the brush size; tablets keep the view's own size.
        // setBrushSize repeats this when the brush changes.
        if (!DeviceUtil.isTablet(requireContext())) {
            binding!!.magnifyingView.containerSize = (brushMetrics.updateZoomBase(brushSize) * densityScale()).toInt()
        }
    }

    /**
     * Zoom is reset before the layers exist, so the views start unzoomed; resetZoom does nothing
     * mid-gesture.
     */
    private fun initializeEditor() {
        resetZoom()
        initBitmaps()
    }

    /**
     * baseBitmap is the photo fitted to the container, recolorBitmap its gray layer and
     * currentBitmap the edited layer. After process death the saved mask and edited layer come
     * back; resetEdits(true) then makes the state the undo base.
     */
    private fun initBitmaps() {
        // Every later line depends on this size: loadBitmap, the layers and both GL getters use
        // baseBitmap's width and height.
        baseBitmap = BitmapUtil.scaleToFit(originalBitmap, imageViewWidth, imageViewHeight)
        recolorLayer = loadBitmap(Color.WHITE)
        // A new ARGB_8888 bitmap is fully transparent until the gray layer or saved edit is drawn
        // into it.
        currentBitmap = Bitmap.createBitmap(baseBitmap!!.width, baseBitmap!!.height, Bitmap.Config.ARGB_8888)
        drawCanvas = Canvas(currentBitmap!!)
        resultCopy = Bitmap.createBitmap(baseBitmap!!.width, baseBitmap!!.height, Bitmap.Config.ARGB_8888)

        // whiteMask uses drawCanvas and clears it, so the mask is made before the edited layer's
        // content is drawn at 721.
        val savedMask = if (restoring) EditorUtils.getRecolorPartBitmap(requireContext()) else null
        maskLayer = savedMask ?: whiteMask()
        val savedEdit = if (restoring) EditorUtils.getEditedBitmap(requireContext()) else null
        // Without a saved edit the edited layer starts as a copy of the gray layer, so the photo
        // first looks gray.
        drawCanvas!!.drawBitmap(savedEdit ?: recolorLayer!!, 0f, 0f, null)
        binding!!.imageViewOriginal.setImageBitmap(baseBitmap)
        resetEdits(true)
    }

    /** A fully white mask made by filling the edited layer, copying it and clearing it again. */
    private fun whiteMask(): Bitmap {
        drawCanvas!!.drawColor(Color.WHITE)
        val mask = currentBitmap!!.copy(currentBitmap!!.config!!, false)
        drawCanvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        return mask
    }

    /**
     * The photo in one colour through the recolour kernel: white with mode 0 gives the gray
     * layer; otherwise the colour and the current recolour mode are used.
     */
    fun loadBitmap(color: Int): Bitmap {
        // Each call creates and destroys its own RenderScript context, allocations and script. The
        // usage flag 1 is Allocation.USAGE_SCRIPT.
        val mode = if (color == Color.WHITE) 0 else colorMode
        val colored = Bitmap.createBitmap(baseBitmap!!.width, baseBitmap!!.height, Bitmap.Config.ARGB_8888)
        // The output bitmap is filled with the colour before the kernel runs and is then
        // overwritten by copyTo.
        Canvas(colored).drawColor(color)
        val renderScript = android.renderscript.RenderScript.create(requireContext())
        val input = android.renderscript.Allocation.createFromBitmap(renderScript, baseBitmap, android.renderscript.Allocation.MipmapControl.MIPMAP_NONE, 1)
        val output = android.renderscript.Allocation.createFromBitmap(renderScript, colored, android.renderscript.Allocation.MipmapControl.MIPMAP_NONE, 1)
        val script = RecolorScript(renderScript)
        script.setMode(mode)
        script.process(input, output)
        // Results are copied back into the bitmap before the allocations are destroyed.
        output.copyTo(colored)
        input.destroy()
        output.destroy()
        script.destroy()
        renderScript.destroy()
        return colored
    }

    private fun setupClickListeners() {
        val binding = binding!!
        binding.fitButton.setOnClickListener {
            logClick("fit screen")
            hideBrushViewContainer()
            resetZoom()
        }
        binding.undoBtn.setOnClickListener {
            logClick("undo")
            hideBrushViewContainer()
            undoLastStroke()
        }
        binding.nextBtn.setOnClickListener {
            logClick("next")
            onNextClicked()
        }
        binding.imageBtnBack.setOnClickListener {
            logClick("back")
            showDiscardDialog()
        }
        // Reset without force asks first; lastToolIndex goes back to colour pop as soon as the
        // button is tapped.
        binding.imageButtonReset.setOnClickListener {
            logClick("reset")
            hideBrushViewContainer()
            resetEdits(false)
            lastToolIndex = 0
        }
        // The four buttons pass 160, 120, 80 and 40, which setBrushOpacity turns into alpha 180,
        // 140, 100 and 60.
        binding.brush100OpacityButton.setOnClickListener { selectOpacity(maxBrushOpacity, binding.brush100OpacitySelected) }
        binding.brush75OpacityButton.setOnClickListener { selectOpacity((maxBrushOpacity * 0.75).toInt(), binding.brush75OpacitySelected) }
        binding.brush50OpacityButton.setOnClickListener { selectOpacity((maxBrushOpacity * 0.5).toInt(), binding.brush50OpacitySelected) }
        binding.brush25OpacityButton.setOnClickListener { selectOpacity((maxBrushOpacity * 0.25).toInt(), binding.brush25OpacitySelected) }
    }

    private fun selectOpacity(opacity: Int, selected: View) {
        val binding = binding!!
        binding.magnifyingView.brushMode = 6
        binding.magnifyingView.brushRadius = brushSize / 2
        setBrushOpacity(opacity)
        brushOpacity = opacity
        binding.magnifyingView.brushMode = 0
        binding.magnifyingView.invalidate()
        // Only the tapped button's check mark stays visible.
        for (view in listOf(binding.brush100OpacitySelected, binding.brush75OpacitySelected, binding.brush50OpacitySelected, binding.brush25OpacitySelected)) {
            view.visibility = if (view == selected) View.VISIBLE else View.INVISIBLE
        }
    }

    private fun logClick(button: String) {
        AnalyticsLogger.logEvent("Clicked", AnalyticsBundles.createPlatinum("screen name", "editing screen", "button name", button))
    }

    /** The brush size bounds: progress 0..80 dp maps to a 30..110 dp brush. */
    private fun computeBrushSizes() {
        // At density 2 a 110 px brush gives progress 110 - 60 = 50 of a 160 maximum.
        val density = densityScale()
        seekBarProgress = (brushSize - 30 * density).toInt()
        seekBarMax = (80 * density).toInt()
        // Both start at 160, the full-opacity value.
        brushOpacity = maxOpacityValue - opacityOffset
        maxBrushOpacity = maxOpacityValue - opacityOffset
    }

    /**
     * The seek bar runs from 0 to seekBarMax in pixels; each change resizes the brush and records
     * the progress for the preview circle.
     */
    private fun setupBrushSeekBar() {
        val seekBar = binding!!.seekBarBrushSize
        seekBar.max = seekBarMax
        seekBar.min = 0
        seekBar.setProgress(seekBarProgress.toFloat())
        seekBar.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                setBrushSize(seekParams.progress)
                seekBarProgress = seekParams.progress
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                binding!!.brushContainingView.brushRadius = brushSize / 2
                binding!!.magnifyingView.brushMode = 0
                binding!!.magnifyingView.invalidate()
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                binding!!.magnifyingView.brushMode = 0
            }
        })
    }

    /** brushSize in px is the progress plus 30 dp. */
    private fun setBrushSize(picked: Int) {
        val binding = binding!!
        // At density 2, progress 40 gives 40 + 60 = 100 px; with circleBaseSize 92 the preview
        // circle is 92*40/160 + 10 = 33 dp.
        brushSize = picked + 30 * densityScale()
        if (!DeviceUtil.isTablet(requireContext())) {
            binding.magnifyingView.containerSize = (brushMetrics.updateZoomBase(brushSize) * densityScale()).toInt()
        }
        binding.magnifyingView.brushRadius = brushSize / 2
        binding.magnifyingView.invalidate()
        val circleSize = circleBaseSize * picked / seekBarMax + 10
        binding.customCircleBrush.setCircleSize(dpToPx(circleSize), dpToPx(circleSize))
        binding.customCircleBrush.invalidate()
    }

    /** The 100% button passes 160 for alpha 180; the 25% button passes 40 for alpha 60. */
    private fun setBrushOpacity(transparency: Int) {
        brushAlpha = opacityOffset + transparency
        binding!!.magnifyingView.opacity = brushAlpha
        binding!!.magnifyingView.invalidate()
    }

    private fun setupToolbar() {
        val toolbar = binding!!.toolbarEditing
        // The locked recolour icon is set whenever recolour is locked, both here and on each tap.
        if (!isRecolorUnlocked()) {
            toolbar.setImageInAItem(3, R.drawable.recolor_premium, Color.parseColor("#ffffff"))
        }
        toolbar.setItemClickListener(object : ToolBarPanel.ToolItemClickListener {
            override fun onItemClick(i: Int) {
                // Items are 1-based and lastToolIndex 0-based: tapping the active tab again is
                // ignored, except one recolour tap right after an unlock.
                if (i == 3 && recolorUnlockPending) {
                    recolorUnlockPending = false
                } else if (i == lastToolIndex + 1) {
                    return
                }
                if (!isRecolorUnlocked()) {
                    toolbar.setImageInAItem(3, R.drawable.recolor_premium, Color.parseColor("#FFFFFF"))
                }
                // Items 1 colour pop, 2 gray, 3 recolour, 4 zoom; the mode selectors do nothing
                // mid-gesture, but the tab index and panel still change.
                when (i) {
                    1 -> {
                        logClick("color pop")
                        lastToolIndex = 0
                        enableToolButtons()
                        selectColorMode()
                        showBrushPanel()
                        binding!!.layoutFragmentContainer.visibility = View.VISIBLE
                    }
                    2 -> {
                        logClick("grey")
                        enableToolButtons()
                        lastToolIndex = 1
                        selectGreyMode()
                        showBrushPanel()
                        binding!!.layoutFragmentContainer.visibility = View.VISIBLE
                    }
                    // Recolour opens when unlocked. Otherwise the rewarded-ad dialog is offered,
                    // but only if remote config allows it, an ad is loaded and the dialog has not
                    // been shown this session. In every other case the purchase screen opens.
                    3 -> {
                        if (isRecolorUnlocked()) {
                            openRecolorTool()
                        } else if (RemoteConfig.shouldShowRewardedAdOnRecolor() && rewardedAdLoaded && !recolorUnlockDialogShown) {
                            showRecolorUnlockDialog()
                        } else {
                            showPurchaseScreen()
                        }
                    }
                    // Zoom clears the panel's views and disables fit, undo and reset until another
                    // tab is chosen.
                    4 -> {
                        binding!!.layoutFragmentContainer.removeAllViews()
                        binding!!.layoutFragmentContainer.visibility = View.INVISIBLE
                        disableToolButtons()
                        lastToolIndex = 3
                        logClick("zoom")
                        enableZoomPan()
                    }
                }
                hideBrushViewContainer()
            }
        })
    }

    /**
     * Recolour opens for a pro user, or after the rewarded video unlocked it for this session.
     */
    private fun isRecolorUnlocked(): Boolean = purchaseViewModel.isPro() || AppConfig.isRecolorUnlocked

    /**
     * The purchase screen; the toolbar goes back to the last other tab so the locked tab does not
     * stay selected.
     */
    private fun showPurchaseScreen() {
        val fragment = EditorUtils.getSubscriptionFragment(RemoteConfig.subscriptionPageForRecolor)
        AppFragmentManager.setAnimation(R.anim.picker_slide_in_left, R.anim.slide_out_right)
        AppFragmentManager.addFragmentToBackStack(fragment, fragment.javaClass.name)
        val toolbar = binding!!.toolbarEditing
        // The toolbar's 0-based index 2 is the recolour tab; if that was the last selection, the
        // previous lastToolIndex is kept.
        if (toolbar.getLastSelectedIndex() != 2) {
            lastToolIndex = toolbar.getLastSelectedIndex()
        }
        toolbar.setSelectedItem(lastToolIndex)
        toolbar.setImageInAItem(3, R.drawable.recolor_premium, Color.parseColor("#ffffff"))
    }

    private fun showRecolorUnlockDialog() {
        // Set before showing, so later locked taps this session go straight to the purchase
        // screen.
        recolorUnlockDialogShown = true
        mainActivityViewModel.showPermissionDialog(context, DialogFactory.DialogType.SHOW_AD_IN_RECOLOR, object : DialogFactory.DialogCommunicator {
            override fun onPositiveButtonClicked(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
                // The reward arrives later through setupRewardedAd's onRewarded, which opens
                // recolour.
                mainActivityViewModel.showAds(requireActivity())
            }

            override fun onNegativeButtonClicked(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
                showPurchaseScreen()
            }

            override fun onNeutralButtonClicked(dialog: DialogInterface, which: Int) {
            }
        }).show()
    }

    /**
     * The reward listener is always registered, but an ad is requested only while recolour is
     * locked.
     */
    private fun setupRewardedAd() {
        mainActivityViewModel.setAdsConfig(object : RewardedAdManager.RewardedListener {
            override fun onRewardedVideoAdLoaded() {
                rewardedAdLoaded = true
            }

            override fun onRewardedVideoAdFailedToLoad(i: Int) {
                rewardedAdLoaded = false
            }

            override fun onRewarded(rewardItem: RewardItem?) {
                // Lets the next tap on the recolour tab through, and unlocks recolour for the
                // session through AppConfig.
                recolorUnlockPending = true
                AppConfig.isRecolorUnlocked = true
                openRecolorTool()
            }
        })
        if (!isRecolorUnlocked()) {
            mainActivityViewModel.showAdsFor(RewardedAdManager.AdsType.RECOLOR)
        }
    }

    private fun openRecolorTool() {
        binding!!.toolbarEditing.setImageInAItem(3, R.drawable.tab_recolor_selected, Color.parseColor("#ffffff"))
        // Recolour's 0-based tab index, so another tap on it is ignored.
        lastToolIndex = 2
        enableToolButtons()
        logClick("recolor")
        selectRecolorMode()
        showRecolorFragment()
        binding!!.layoutFragmentContainer.visibility = View.VISIBLE
    }

    /**
     * Undo is dimmed here; enableToolButtons only re-enables it, and saveUndoState and
     * undoLastStroke set its alpha from the stack.
     */
    private fun disableToolButtons() {
        binding!!.fitButton.isEnabled = false
        binding!!.undoBtn.isEnabled = false
        binding!!.undoBtn.alpha = 0.5f
        binding!!.imageButtonReset.isEnabled = false
    }

    /**
     * With only the base entry left, a tap on the re-enabled undo does nothing, as undoLastStroke
     * returns at one entry.
     */
    private fun enableToolButtons() {
        binding!!.fitButton.isEnabled = true
        binding!!.undoBtn.isEnabled = true
        binding!!.imageButtonReset.isEnabled = true
    }

    /**
     * Null-safe, since it also runs from delayed and click paths.
     */
    private fun hideBrushViewContainer() {
        brushPanelShown = false
        binding?.brushViewContainer?.visibility = View.INVISIBLE
    }

    /**
     * Touch handling: a second finger early in a stroke (or the zoom tool) zooms and pans all three
     * image views together; otherwise one finger paints.
     */
    private fun createTouchListener(): View.OnTouchListener = View.OnTouchListener { _, event ->
        val binding = binding!!
        val touchAction = event.action
        // Touches before initBitmaps are consumed and ignored.
        if (currentBitmap == null) {
            return@OnTouchListener true
        }
        // A second finger switches to zooming only before strokeThreshold moves; after that
        // drawAllowed keeps the stroke painting.
        if (zoomPanMode || (event.pointerCount > 1 && !drawAllowed)) {
            if (binding.magnifyingView.isDrawing) {
                binding.magnifyingView.isDrawing = false
                binding.brushContainingView.isStroking = false
                binding.magnifyingView.invalidate()
                binding.brushContainingView.invalidate()
            }
            // A stroke cut short by the second finger is undone by redrawing the last undo entry.
            if (strokeCount > 0) {
                // In state 5 the stroke was drawn into the edited layer but never committed, so
                // the last undo entry is the layer as it was before that stroke.
                if (editState == 5) {
                    drawCanvas!!.drawBitmap(undoBitmaps!![undoBitmaps!!.size - 1], 0f, 0f, null)
                    binding.drawingImageView.invalidate()
                }
                strokeCount = 0
            }
            // The same event goes to all three views so they keep identical zoom and translation;
            // brush mapping reads only drawingImageView.
            binding.drawingImageView.onTouchEvent(event)
            binding.backgroundImageView.onTouchEvent(event)
            binding.imageViewOriginal.onTouchEvent(event)
            // State 4 refuses undo, mode changes, zoom reset and Next until a finger lifts.
            editState = 4
        } else {
            if (touchAction == MotionEvent.ACTION_DOWN) {
                // The panel is hidden while painting and shown again on finger-up.
                binding.layoutFragmentContainer.visibility = View.INVISIBLE
                lastTouchX = event.x
                lastTouchY = event.y
                hideBrushViewContainer()
                strokeInsideImage = false
                // The down event also reaches the views, since later zoom events are forwarded to
                // them.
                binding.drawingImageView.onTouchEvent(event)
                binding.backgroundImageView.onTouchEvent(event)
                binding.imageViewOriginal.onTouchEvent(event)
                editState = 5
                strokeCount = 0
                drawAllowed = false
                binding.magnifyingView.isDrawing = true
                binding.brushContainingView.isStroking = true
                binding.magnifyingView.brushMode = 5
                binding.magnifyingView.panelRaised = true
                binding.magnifyingView.panelOffset = 0
                updateBrushPosition(event.x, event.y)
                // Strokes lighter than alpha 61 use a slightly larger stamp.
                zoomedBrushScale = if (brushAlpha > 60) 1f else 1 + (1f / brushAlpha / 16)
                // The stamp is sized in bitmap pixels so it covers brushSize screen pixels.
                val zoomedBrushImageSize = (zoomedBrushScale * brushSize / getZoomLevel()).toInt()
                // The old texture is recycled only when the size changes, so repeated strokes at
                // one zoom reuse it.
                if (zoomedBrushImageSize != textureSize) {
                    textureSize = zoomedBrushImageSize
                    brushTexture?.recycle()
                    brushTexture = brushMetrics.createScaledTexture(textureSize, textureSource!!)
                }
            } else if (touchAction == MotionEvent.ACTION_MOVE) {
                // Moves after a zoom paint nothing until the next finger-down, since editState is
                // then 0 or 4.
                if (editState == 5) {
                    currentTouchX = event.x
                    currentTouchY = event.y
                    paintBrushStroke()
                    updateBrushPosition(currentTouchX, currentTouchY)
                    lastTouchX = currentTouchX
                    lastTouchY = currentTouchY
                }
            } else if (touchAction == MotionEvent.ACTION_UP || touchAction == MotionEvent.ACTION_POINTER_UP) {
                binding.layoutFragmentContainer.visibility = View.VISIBLE
                // A stroke never inside the image adds no undo entry.
                if (editState == 5 && strokeCount > 0 && strokeInsideImage) {
                    saveUndoState()
                }
                drawAllowed = false
                strokeCount = 0
                editState = 0
                binding.magnifyingView.isDrawing = false
                binding.brushContainingView.isStroking = false
                binding.magnifyingView.invalidate()
                binding.brushContainingView.invalidate()
            }
        }
        // Any lift, in either branch, returns the editor to idle so undo and mode changes work
        // again.
        if (touchAction == MotionEvent.ACTION_UP || touchAction == MotionEvent.ACTION_POINTER_UP) {
            editState = 0
        }
        // Every touch is consumed.
        true
    }

    /**
     * Stamps the brush texture along the segment from the last to the current touch, mapped from
     * view to bitmap as (touch - translation) / zoom, a third of the texture apart. DST_OUT erases
     * the edited layer under the texture's alpha times brushAlpha.
     */
    private fun paintBrushStroke() {
        // Counting stops at the threshold, so strokeCount stays at most 20.
        if (strokeCount < strokeThreshold) {
            strokeCount++
            if (strokeCount == strokeThreshold) {
                drawAllowed = true
            }
        }
        val zoom = getZoomLevel()
        val trans = getImageTranslation()
        val sx = (currentTouchX - trans.x) / zoom
        val sy = (currentTouchY - trans.y) / zoom
        val ex = (lastTouchX - trans.x) / zoom
        val ey = (lastTouchY - trans.y) / zoom
        // Stamps start at the previous point and walk towards the current one.
        val directionX = sx - ex
        val directionY = sy - ey
        val mag = Math.hypot(directionX.toDouble(), directionY.toDouble()).toFloat()
        // A zero-length move still stamps once at the point.
        val unitX = if (mag > 0f) directionX / mag else 0f
        val unitY = if (mag > 0f) directionY / mag else 0f
        // A 55 px texture gives stamps 18 px apart, so a 40 px segment is stamped at 0, 18 and 36.
        // The floor of 1 keeps textures under 3 px from a zero step that would never end the loop.
        val space = (textureSize / 3).toFloat().coerceAtLeast(1f)

        val paint = Paint()
        paint.color = Color.TRANSPARENT
        paint.isAntiAlias = true
        // DST_OUT uses only the source's alpha, so the transparent colour does not matter.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        paint.alpha = brushAlpha
        var x = 0f
        while (x <= mag) {
            // Subtracting half the texture centres each stamp on the path.
            drawCanvas!!.drawBitmap(brushTexture!!, unitX * x + ex - textureSize / 2, unitY * x + ey - textureSize / 2, paint)
            x += space
        }
        binding!!.drawingImageView.invalidate()
        // Only a nonzero move whose current point lies strictly inside the photo marks the stroke
        // as inside.
        if (!strokeInsideImage && mag > 0f && sx > 0 && sx < baseBitmap!!.width && sy > 0 && sy < baseBitmap!!.height) {
            strokeInsideImage = true
        }
    }

    /**
     * Moves the magnifier out from under the finger and centres it on the touched image point.
     */
    private fun updateBrushPosition(screenX: Float, screenY: Float) {
        val binding = binding!!
        val magnifier = binding.magnifyingView
        // The slide distance leaves the magnifier square, of zoom-base size, in view.
        val dy = magnifier.height - (containerHeight - brushMetrics.offsetY)
        // The magnifier slides down when isInTopBound reports the touch and back up for
        // isInBottomBound; isAnimating keeps a second slide from starting mid-slide.
        if (brushMetrics.isInTopBound(screenX, screenY, brushSize)) {
            if (magnifier.panelRaised && !magnifier.isAnimating) {
                magnifier.panelRaised = false
                slideMagnifier(dy, true)
            }
        } else if (brushMetrics.isInBottomBound(screenX, screenY, brushSize)) {
            if (!magnifier.panelRaised && !magnifier.isAnimating) {
                magnifier.panelRaised = true
                slideMagnifier(dy, false)
            }
        }
        // The magnifier draws the layers at the views' zoom, centred on the touched photo point.
        magnifier.shaderMatrix.setScale(getZoomLevel(), getZoomLevel())
        magnifier.imageOffset = brushMetrics.mapToImagePoint(screenX, screenY, getZoomLevel(), getImageTranslation())
        magnifier.touchX = screenX
        magnifier.touchY = screenY
        magnifier.brushRadius = brushSize / 2
        magnifier.invalidate()
        // The on-canvas brush outline follows the finger at the same radius.
        binding.brushContainingView.touchX = screenX
        binding.brushContainingView.touchY = screenY
        binding.brushContainingView.brushRadius = brushSize / 2
        binding.brushContainingView.invalidate()
    }

    /** The slide is visual; after it ends panelOffset takes the same distance. */
    private fun slideMagnifier(dy: Int, down: Boolean) {
        val magnifier = binding!!.magnifyingView
        magnifier.isAnimating = true
        magnifier.invalidate()
        // The 500 ms animation ends before the 600 ms reset below, which swaps the translation for
        // panelOffset.
        magnifier.animate().translationY(if (down) dy.toFloat() else -dy.toFloat()).setDuration(500)
        Handler(Looper.getMainLooper()).postDelayed({
            // The view may be destroyed within the 600 ms.
            if (binding == null) return@postDelayed
            magnifier.translationY = 0f
            magnifier.isAnimating = false
            magnifier.panelOffset = if (down) dy else 0
            magnifier.invalidate()
        }, 600)
    }

    /**
     * Runs once per finished stroke: merges the stroke into the mask, rebuilds the edited layer,
     * then pushes copies of both as one undo entry, keeping at most five.
     */
    private fun saveUndoState() {
        // The edited layer with this stroke's holes; the mask merges compare against it.
        val copy = currentBitmap!!.copy(currentBitmap!!.config!!, false)
        // Filling the holes with the photo (colour pop) or the gray/recoloured layer makes the
        // edited layer opaque again where those layers are. The copy at the next commit is then
        // transparent only where that stroke erased.
        if (currentMode == 1) {
            applyGreyMask(copy)
            // The merge left drawCanvas clear, so the layer is rebuilt from scratch here.
            drawCanvas!!.drawBitmap(baseBitmap!!, 0f, 0f, null)
            drawCanvas!!.drawBitmap(copy, 0f, 0f, null)
        } else {
            applyColorMask(copy)
            drawCanvas!!.drawBitmap(recolorLayer!!, 0f, 0f, null)
            drawCanvas!!.drawBitmap(copy, 0f, 0f, null)
        }
        val stackSize = undoBitmaps!!.size
        // With five entries the oldest is dropped before the push, so the stack stays at five; the
        // dropped one may be the base, after which undo stops at the oldest kept stroke.
        if (stackSize >= maxUndoSteps) {
            undoBitmaps!![0].recycle()
            undoBitmaps!!.removeAt(0)
            undoOverlays[0].recycle()
            undoOverlays.removeAt(0)
        }
        undoBitmaps!!.add(currentBitmap!!.copy(currentBitmap!!.config!!, false))
        undoOverlays.add(maskLayer!!.copy(maskLayer!!.config!!, false))
        // After resetEdits there is always a base entry, so stackSize is at least 1 and undo turns
        // on.
        if (stackSize > 0 || !binding!!.undoBtn.isEnabled) {
            binding!!.undoBtn.isEnabled = true
            binding!!.undoBtn.alpha = 1.0f
        }
    }

    /** Cuts the stroke shape out of the mask. */
    private fun applyGreyMask(mask: Bitmap) {
        val paint = Paint()
        paint.isAntiAlias = false
        // White everywhere, then DST_OUT with the stroke copy leaves white exactly where the
        // edited layer is transparent.
        drawCanvas!!.drawColor(Color.WHITE)
        val xPaint = Paint()
        xPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        drawCanvas!!.drawBitmap(mask, 0f, 0f, xPaint)
        val prev = currentBitmap!!.copy(currentBitmap!!.config!!, false)
        drawCanvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        // The current mask is redrawn and the hole shape cut out of it.
        drawCanvas!!.drawBitmap(maskLayer!!, 0f, 0f, paint)
        drawCanvas!!.drawBitmap(prev, 0f, 0f, xPaint)
        maskLayer?.recycle()
        // The merged mask is copied out, and the canvas is left clear for saveUndoState.
        maskLayer = currentBitmap!!.copy(currentBitmap!!.config!!, false)
        drawCanvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
    }

    /** Paints the stroke shape over the mask: white in gray mode, the brush colour in recolour. */
    private fun applyColorMask(targetMask: Bitmap) {
        val paint = Paint()
        paint.isAntiAlias = false
        // The hole shape is filled white in gray mode and with brushColor in recolour mode.
        drawCanvas!!.drawColor(if (currentMode == 2) Color.WHITE else brushColor)
        val xPaint = Paint()
        xPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        drawCanvas!!.drawBitmap(targetMask, 0f, 0f, xPaint)
        val prev = currentBitmap!!.copy(currentBitmap!!.config!!, false)
        drawCanvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        drawCanvas!!.drawBitmap(maskLayer!!, 0f, 0f, paint)
        // Drawn normally, so the stroke shape is added onto the mask instead of cut out.
        drawCanvas!!.drawBitmap(prev, 0f, 0f, paint)
        maskLayer?.recycle()
        maskLayer = currentBitmap!!.copy(currentBitmap!!.config!!, false)
        drawCanvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
    }

    /**
     * Drops the latest entry and draws the one beneath back; the base entry is never popped.
     */
    fun undoLastStroke() {
        var stackSize = undoBitmaps!!.size
        // Refused mid-gesture, and when only one entry is left.
        if (editState != 0 || stackSize == 1) {
            return
        }
        // With two entries, index 1 is dropped, index 0 is drawn back, and stackSize ends at 0,
        // which dims the button.
        stackSize--
        undoBitmaps!![stackSize].recycle()
        undoBitmaps!!.removeAt(stackSize)
        undoOverlays[stackSize].recycle()
        undoOverlays.removeAt(stackSize)
        stackSize--
        drawCanvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        drawCanvas!!.drawBitmap(undoBitmaps!![stackSize], 0f, 0f, null)
        binding!!.drawingImageView.invalidate()
        maskLayer?.recycle()
        // A copy, so the stack entry stays intact for later undos.
        maskLayer = undoOverlays[stackSize].copy(undoOverlays[stackSize].config!!, false)
        if (stackSize == 0) {
            binding!!.undoBtn.isEnabled = false
            binding!!.undoBtn.alpha = 0.5f
        }
    }

    /**
     * force (from initBitmaps) keeps the edited layer and makes it the single undo entry. Without
     * force the user is asked first; YES resets the layer to gray and the mask to white.
     */
    fun resetEdits(force: Boolean) {
        if (force) {
            setPanAll(false)
            zoomPanMode = false
            currentMode = 1
            val binding = binding!!
            binding.magnifyingView.brushMode = 0
            binding.magnifyingView.invalidate()
            binding.undoBtn.isEnabled = false
            binding.undoBtn.alpha = 0.5f
            binding.magnifyingView.editedBitmap = currentBitmap
            binding.magnifyingView.overlayBitmap = baseBitmap
            binding.drawingImageView.setImageBitmap(currentBitmap)
            binding.backgroundImageView.setImageBitmap(baseBitmap)
            // The old stacks are recycled and emptied; the current layers then become the only
            // entry.
            for (i in undoBitmaps!!.indices) {
                undoBitmaps!![i].recycle()
                undoOverlays[i].recycle()
            }
            undoBitmaps!!.clear()
            undoOverlays.clear()
            undoBitmaps!!.add(currentBitmap!!.copy(currentBitmap!!.config!!, false))
            undoOverlays.add(maskLayer!!.copy(maskLayer!!.config!!, false))
            resetZoom()
        } else {
            mainActivityViewModel.showPermissionDialog(context, DialogFactory.DialogType.RESET, object : DialogFactory.DialogCommunicator {
                override fun onPositiveButtonClicked(dialog: DialogInterface, which: Int) {
                    setPanAll(false)
                    zoomPanMode = false
                    currentMode = 1
                    val binding = binding!!
                    binding.magnifyingView.brushMode = 0
                    binding.undoBtn.isEnabled = false
                    binding.undoBtn.alpha = 0.5f
                    binding.magnifyingView.editedBitmap = currentBitmap
                    binding.magnifyingView.overlayBitmap = baseBitmap
                    binding.magnifyingView.invalidate()
                    // The rebuild runs in the fragment's lifecycle scope, so it is cancelled when
                    // the fragment is destroyed.
                    lifecycleScope.launch { ResetCanvasCoroutine(this@EditingFragment).run() }
                    dialog.dismiss()
                }

                override fun onNegativeButtonClicked(dialog: DialogInterface, which: Int) {
                    dialog.cancel()
                }

                override fun onNeutralButtonClicked(dialog: DialogInterface, which: Int) {
                }
            }).show()
        }
    }

    private fun setPanAll(pan: Boolean) {
        // All three views get the same pan flag, so they never disagree on whether touches zoom.
        binding!!.drawingImageView.setPan(pan)
        binding!!.backgroundImageView.setPan(pan)
        binding!!.imageViewOriginal.setPan(pan)
    }

    /** Ignored mid-stroke. The zoom tool sends every touch to the image views. */
    private fun enableZoomPan() {
        if (editState != 0) {
            return
        }
        setPanAll(true)
        zoomPanMode = true
    }

    private fun selectGreyMode() {
        if (editState != 0) {
            return
        }
        // The gray layer is rebuilt only when coming from another mode, since recolour may have
        // replaced it.
        if (currentMode != 2) {
            setRecolorBitmap(loadBitmap(Color.WHITE))
        }
        setPanAll(false)
        zoomPanMode = false
        currentMode = 2
    }

    /** Colour pop shows the colour photo behind the edited layer. */
    private fun selectColorMode() {
        if (editState != 0) {
            return
        }
        if (currentMode != 1) {
            // The recolour layer is left in place; only the views behind switch to the colour
            // photo.
            binding!!.backgroundImageView.setImageBitmap(baseBitmap)
            binding!!.magnifyingView.overlayBitmap = baseBitmap
        }
        setPanAll(false)
        zoomPanMode = false
        currentMode = 1
    }

    private fun selectRecolorMode() {
        if (editState != 0) {
            return
        }
        if (currentMode != 3) {
            // The recolour layer is built from brushColor under the current colorMode.
            setRecolorBitmap(loadBitmap(brushColor))
        }
        setPanAll(false)
        zoomPanMode = false
        currentMode = 3
    }

    /** Rebuilds the recoloured layer in the colour and the current recolour mode. */
    private fun applyColor(color: Int) {
        // brushColor also decides the colour of recolour strokes committed after this.
        brushColor = color
        fillColor = color
        setRecolorBitmap(loadBitmap(color))
    }

    fun resetZoom() {
        // Refused mid-gesture; null-safe, so it also runs from onNextClicked and initializeEditor.
        if (editState != 0) {
            return
        }
        binding?.drawingImageView?.resetZoom()
        binding?.backgroundImageView?.resetZoom()
        binding?.imageViewOriginal?.resetZoom()
    }

    /**
     * drawingImageView's transform stands for all three views, which receive identical events.
     */
    private fun getImageTranslation(): PointF = binding!!.drawingImageView.getTransForm()

    private fun getZoomLevel(): Float = binding!!.drawingImageView.getCurrentZoom()

    fun showBrushPanel() {
        // A new brush panel replaces whatever the container holds.
        val fragment = BrushFragment()
        fragment.setCallbacks(this)
        showChildFragment(fragment)
    }

    private fun showRecolorFragment() {
        // A new fragment each time, opened on the saved palette index and mode.
        recolorFragment = RecolorFragment.newInstance(recolorIndex, colorMode)
        recolorFragment!!.setCallback(object : RecolorFragment.RecolorCallback {
            override fun onModeChanged(recolorSelectedIndex: Int) {
                // A mode change rebuilds the layer with the last picked colour.
                colorMode = recolorSelectedIndex
                applyColor(pickedColor)
            }

            override fun onCompareStart() = onShowOrginalActionDown()

            override fun onCompareEnd() = onShowOrginalActionUp()

            override fun onToggleBrushPanel() = onBrushViewClicked()

            override fun onColorPickerClicked() {
                logClick("color picker")
                initColorPicker()
                colorPicker!!.show()
            }

            override fun onColorSelected(color: Int, colorTitle: String, colorIndex: Int) {
                logClick("color")
                pickedColor = color
                applyColor(pickedColor)
                recolorIndex = colorIndex
            }
        })
        showChildFragment(recolorFragment!!)
    }

    private fun initColorPicker() {
        // Rebuilt on each open, starting from the current picked colour.
        colorPicker = AmbilWarnaDialog(requireActivity(), pickedColor, object : AmbilWarnaDialog.OnAmbilWarnaListener {
            override fun onCancel(dialog: AmbilWarnaDialog?) {
            }

            override fun onOk(dialog: AmbilWarnaDialog?, color: Int) {
                pickedColor = color
                applyColor(color)
                // Keeps the palette's display in step with the picker's choice.
                recolorFragment?.setPickedColor(color)
            }
        })
    }

    private fun showChildFragment(fragment: Fragment) {
        // commit runs asynchronously, so the new panel is not attached when this returns.
        childFragmentManager.beginTransaction().replace(R.id.layout_fragment_container, fragment, null).commit()
    }

    override fun onShowOrginalActionDown() {
        hideBrushViewContainer()
        binding!!.imageViewOriginal.visibility = View.VISIBLE
        // The original view is not interactive while comparing, so compare touches do not move its
        // zoom.
        binding!!.imageViewOriginal.setUserInteractionEnabled(false)
        binding!!.backgroundImageView.visibility = View.INVISIBLE
        binding!!.drawingImageView.visibility = View.INVISIBLE
    }

    override fun onShowOrginalActionUp() {
        binding!!.imageViewOriginal.visibility = View.INVISIBLE
        binding!!.imageViewOriginal.setUserInteractionEnabled(true)
        binding!!.backgroundImageView.visibility = View.VISIBLE
        binding!!.drawingImageView.visibility = View.VISIBLE
    }

    override fun onBrushViewClicked() {
        brushPanelShown = !brushPanelShown
        binding!!.brushViewContainer.visibility = if (brushPanelShown) View.VISIBLE else View.INVISIBLE
    }

    /**
     * A pop colour renders the photo through its shader off screen and keeps the frame as the
     * recoloured layer.
     */
    override fun onColorSelected(colorHex: PopColor, position: Int, index: Int) {
        popPosition = index
        fillColor = colorHex.colorItem.color
        // The renderer getter needs baseBitmap; the shader is read from assets on the calling
        // thread.
        recolorRenderer.setShader(readShader(colorHex.shader))
        lifecycleScope.launch {
            // lifecycleScope runs on the main thread, so the drawer and its GL context are created
            // there.
            offScreenDrawer.setRenderer(recolorRenderer)
            RecolorJobCoroutine(this@EditingFragment).run()
            // A null frame leaves the current recolour layer unchanged.
            offScreenDrawer.getBitmap()?.let { setRecolorBitmap(it) }
        }
    }

    /**
     * The whole asset as text; AssetManager.open throws an IOException when the asset is missing.
     */
    private fun readShader(asset: String): String =
        requireContext().assets.open(asset).bufferedReader().use { it.readText() }

    /**
     * The segmented foreground in colour over the gray photo becomes the automatic colour pop
     * that reset brings back.
     */
    fun handleSegmentedBitmap(bitmap: Bitmap) {
        lifecycleScope.launch {
            val foreground = ProcessSegmentedCoroutine(bitmap, baseBitmap!!).run()
            resultCopy?.recycle()
            // The old foreground is recycled before the new one is kept.
            resultCopy = foreground
            // The canvas draws into the same bitmap object that setRecolorBitmap installed, so the
            // shown layer gets the foreground on top of the gray copy.
            Canvas(recolorLayer!!.copy(Bitmap.Config.ARGB_8888, true).also { setRecolorBitmap(it) }).drawBitmap(foreground, 0f, 0f, null)
            // The edited layer gets the foreground too, so the colour shows above the gray layer.
            drawCanvas!!.drawBitmap(foreground, 0f, 0f, null)
            binding!!.drawingImageView.invalidate()
        }
    }

    private fun onNextClicked() {
        resetZoom()
        // Refused while a stroke or gesture is in progress.
        if (editState != 0) {
            return
        }
        val outputBitmap = try {
            // A copy, so edits made after Next do not change the image handed on.
            currentBitmap!!.copy(currentBitmap!!.config!!, false)
        } catch (e: Exception) {
            null
        }
        if (outputBitmap == null) {
            Toast.makeText(context, "Failed to generate image", Toast.LENGTH_LONG).show()
            return
        }
        AppFragmentManager.setAnimation(R.anim.picker_slide_in_left, R.anim.slide_out_right)
        AppFragmentManager.addFragmentToBackStack(BitmapFilterFragmentFromEdit.newInstance(outputBitmap))
    }

    /** Discard pops back to the picker. */
    private fun showDiscardDialog() {
        mainActivityViewModel.showPermissionDialog(context, DialogFactory.DialogType.DISCARD, object : DialogFactory.DialogCommunicator {
            override fun onPositiveButtonClicked(dialog: DialogInterface, which: Int) {
                // Flags 0 pops down to the "picker_fragment" entry and keeps that entry on the
                // stack.
                AppFragmentManager.fragmentManager?.popBackStack("picker_fragment", 0)
                dialog.dismiss()
            }

            override fun onNegativeButtonClicked(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
            }

            override fun onNeutralButtonClicked(dialog: DialogInterface, which: Int) {
            }
        }).show()
    }

    override fun onBackPressed(): Boolean {
        showDiscardDialog()
        // Back is always consumed; leaving goes through the discard dialog.
        return true
    }

    /** Saves the resized photo, the edited layer and the mask in the background. */
    override fun onStop() {
        super.onStop()
        brushMetrics.submitSaveTask(imagePath, baseBitmap, currentBitmap, maskLayer)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        textureSource?.recycle()
        textureSource = null
        // 0 so any later finger-down builds a new texture instead of reusing the recycled one.
        textureSize = 0
        brushTexture?.recycle()
        brushTexture = null
        drawer?.release()
        drawer = null
    }

    /**
     * At least 1, so on low-density screens the brush never shrinks below its dp sizes and
     * seekBarMax stays at 80 or more.
     */
    private fun densityScale(): Float = resources.displayMetrics.density.coerceAtLeast(1f)

    /**
     * Uses the raw density, without densityScale's floor of 1.
     */
    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()
}
