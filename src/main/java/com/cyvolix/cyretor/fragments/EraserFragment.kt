/*
 * Runs an editing screen where the user paints black (erase) or white (restore) strokes into a
 * gray mask bitmap that sits over a main image, and shows a composited preview. Nothing renders
 * until the touch layout is measured. prepareEverything then fits both images to the layout,
 * allocates layout-sized buffers, configures the touch controller and the RenderScript factory,
 * and sets isReady. View-model observers then carry stroke segments, pan matrices and progress
 * values into drawing on grayImage and a new render request. Each processed bitmap returns through
 * an observer, which draws the brush dot and offset handle onto it. Undo and redo keep up to ten
 * mask snapshots each, and onStop saves copies of both images on a background thread.
 */
package com.cyvolix.cyretor.fragments

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.renderscript.RenderScript
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.Observer
import com.cyvolix.cyretor.GalvoFenApplication
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import app.ui.binding.FragmentEraserBinding
import app.editor.PathTouchController
import app.editor.RsManager
import app.editor.MaskGrayPair
import app.editor.StrokeSegment
import imaging.BitmapUtils
import app.util.EditorUtils
import app.analytics.AnalyticsBundles
import app.analytics.AnalyticsLogger
import app.render.RenderRequest
import app.render.RsManagerData
import org.greenrobot.eventbus.EventBus
import threading.BackgroundExecutor

/**
 * The fragment owns every bitmap it holds, including list entries, and recycles them in
 * releaseResources.
 */
class EraserFragment : KgsFragment() {
    /**
     * Measured touch layout size in pixels, set once in onGlobalLayout. Until then both are zero,
     * and the seek bar handlers return early.
     */
    var touchLaoutHeight = 0f
    var touchLaoutWidth = 0f
    /**
     * Fitted image size from calculateFit, used as the resize target and for centering. Note the
     * spelling imageWeidth on the width field.
     */
    var imageHeight = 0f
    var imageWeidth = 0f
    /**
     * Set from the resized gray mask's size in prepareEverything.
     */
    var minHeight = 0f
    var minWidth = 0f
    /**
     * Brush radius in layout pixels, kept in step with seekBar. Strokes are drawn radius * 1.95
     * wide.
     */
    var radius = 40f

    // Offset bar
    var prevOfset = 0f
    /**
     * prevOfset holds the last offset bar value, so each seek applies only the change since then.
     * totOffset is only ever set to 300.
     */
    var totOffset = 0f

    /**
     * A circle of radius 20 drawn with the controller's panMatrixCopy, so it follows the offset
     * bar rather than the brush dot.
     */
    var handleBitmap: Bitmap? = null
    /**
     * Touch controller built by the view model. Its panMatrix places the brush dot and its
     * panMatrixCopy places the handle.
     */
    var eraserOnTouchListener: PathTouchController? = null
    /**
     * Created in onCreateView. releaseResources destroys it only below API level M.
     */
    var renderScript: RenderScript? = null
    var dotBitmap: Bitmap? = null
    var mainImage: Bitmap? = null
    /**
     * The mask that strokes paint into. canvasForGray must be rebuilt whenever this reference is
     * replaced, or later strokes land on the old bitmap.
     */
    var grayImage: Bitmap? = null
    /**
     * Layout-sized ARGB_8888 buffers. runRedRender and runBlack draw the mask and main image into
     * bitmapForDraw and bitmapForMain; outputBitmap is handed to the RenderScript manager.
     */
    var bitmapForDraw: Bitmap? = null
    var bitmapForMain: Bitmap? = null
    var outputBitmap: Bitmap? = null
    var canvasForMain: Canvas? = null
    var canvasForDraw: Canvas? = null
    var canvasForGray: Canvas? = null
    /**
     * Copy of grayImage taken when the progress observer sees 2. handleIfZoomed later pushes it
     * onto the undo list.
     */
    var temporaryGray: Bitmap? = null
    /**
     * Places the fitted image centered in the layout. The spiral matrix observer replaces it with
     * each new matrix.
     */
    var outputController: Matrix? = Matrix()
    /**
     * Undo stack, oldest at index 0 and newest at the end. The redo list holds its newest entry at
     * index 0. Both are trimmed to ten entries.
     */
    var backwardBitmapList = ArrayList<Bitmap?>()
    var forwardBitmapList = ArrayList<Bitmap?>()
    /**
     * true means leaving without publishing the edit; false makes onBackButtonClicked post a
     * MaskGrayPair first.
     */
    var crossClick = true
    /**
     * Thread time of the last stroke, used only to log how long the processed bitmap took to
     * arrive.
     */
    var stratTime: Long = 0

    private var binding: FragmentEraserBinding? = null

    /**
     * The bitmaps are copied when the runnable is constructed, on the calling thread. The
     * background save therefore works on its own bitmaps even if the fragment later recycles the
     * originals. run saves both copies and then recycles them.
     */
    private class ProgressSavingRunnable(
        mainImage: Bitmap?,
        grayImage: Bitmap?,
    ) : Runnable {
        private var mainImage: Bitmap? = mainImage?.copy(mainImage.config, true)
        private var grayImage: Bitmap? = grayImage?.copy(grayImage.config, true)

        override fun run() {
            GalvoFenApplication.getAppContext()?.let { EditorUtils.saveFilterBitmap(it, grayImage) }
            GalvoFenApplication.getAppContext()?.let { EditorUtils.saveEditedBitmap(it, mainImage) }

            mainImage?.recycle()
            grayImage?.recycle()

            mainImage = null
            grayImage = null
        }
    }

    companion object {
        /**
         * Copies each input so the fragment can resize and recycle its own bitmaps. A null input
         * leaves the field null, and prepareEverything needs mainImage to be non-null.
         */
        fun newInstance(mainImage: Bitmap?, grayImage: Bitmap?): EraserFragment {
            val fragment = EraserFragment()
            grayImage?.let { bmp ->
                fragment.grayImage = bmp.copy(bmp.config, true)
            }
            mainImage?.let { bmp ->
                fragment.mainImage = bmp.copy(bmp.config, true)
            }
            return fragment
        }
    }

    var mPaint = Paint()
    var topLeft = PointF()
    var midXTouch = 0f
    var midYTouch = 0f
    /**
     * Gray level of the brush color: 0 after the erase button, 255 after restore.
     */
    var blue = 0

    /**
     * Receives the processed bitmap from the view model. Null or recycled bitmaps are skipped,
     * because prepareOutPut draws onto the bitmap it is given.
     */
    val outputBitmapobserver =
        Observer<Bitmap?> { bitmap ->
            if (bitmap != null && !bitmap.isRecycled) {
                prepareOutPut(bitmap)
                Log.d("Renderscriptcalled", "onChanged " + (SystemClock.currentThreadTimeMillis() - stratTime))
            }
        }

    /**
     * Stays false until prepareEverything has created the canvases and bitmaps. The three
     * observers ignore events until then, because runRedRender dereferences those fields with !!.
     */
    var isReady = false

    /**
     * Adopts the new matrix as the image placement and re-renders so the mask and main image move
     * together.
     */
    val ontouchObserver =
        Observer<Matrix?> { matrix ->
            if (!isReady) return@Observer
            outputController = matrix
            runRedRender()
            Log.d("OriginalBitmap", "ontouchObserver ......")
        }

    /**
     * A value of 2 copies grayImage before it changes. Any other value hands that copy to
     * handleIfZoomed, which commits it as one undo step.
     */
    val isChangeOrTouched =
        Observer<Int> { progress ->
            if (!isReady) return@Observer
            if (progress == 2) {
                grayImage?.let {
                    temporaryGray = it.copy(it.config, true)
                }
            } else {
                handleIfZoomed()
                Log.d("OriginalBitmap", "ontouchObserver ......")
            }
        }

    val pathdata =
        Observer<StrokeSegment> { path ->
            if (!isReady) return@Observer
            stratTime = SystemClock.currentThreadTimeMillis()
            val strokeWidth = (radius * 1.95).toFloat()
            mPaint.color = Color.argb(255, blue, blue, blue)
            mPaint.strokeWidth = strokeWidth / path.scale
            canvasForGray?.drawLine(path.startX, path.startY, path.endX, path.endY, mPaint)
            runRedRender()
        }

    /**
     * Disables the given view for 800 ms, then enables it again.
     */
    private fun disableClickForSomeTime(view: View) {
        view.isEnabled = false
        view.postDelayed({ view.isEnabled = true }, 800)
    }

    /**
     * Recycles all bitmaps and releases the RenderScript context. Called from onDestroy().
     */
    private fun releaseResources() {
        // Recycle and null out all bitmaps
        dotBitmap?.recycle()
        dotBitmap = null

        handleBitmap?.recycle()
        handleBitmap = null

        mainImage?.recycle()
        mainImage = null

        grayImage?.recycle()
        grayImage = null

        bitmapForDraw?.recycle()
        bitmapForDraw = null

        bitmapForMain?.recycle()
        bitmapForMain = null

        outputBitmap?.recycle()
        outputBitmap = null

        temporaryGray?.recycle()
        temporaryGray = null

        // Recycle bitmaps stored in backward/forward lists
        for (i in backwardBitmapList.indices) {
            if (backwardBitmapList[i] != null) {
                backwardBitmapList[i]!!.recycle()
                backwardBitmapList[i] = null
            }
        }
        backwardBitmapList.clear()

        for (i in forwardBitmapList.indices) {
            if (forwardBitmapList[i] != null) {
                forwardBitmapList[i]!!.recycle()
                forwardBitmapList[i] = null
            }
        }
        forwardBitmapList.clear()

        getMainActivityViewModel().releaseFaceFilter()

        // Destroy the RenderScript context
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            renderScript?.destroy()
        }

        // Request a garbage collection
        System.gc()
    }

    /**
     * Dims a button to alpha 76 when its list is empty and shows it at 255 otherwise. It must be
     * called after every change to either list.
     */
    fun colorForWardBackWard() {
        if (backwardBitmapList.size == 0) {
            binding!!.backward.imageAlpha = 76
        } else {
            binding!!.backward.imageAlpha = 255
        }
        if (forwardBitmapList.size == 0) {
            binding!!.forward.imageAlpha = 76
        } else {
            binding!!.forward.imageAlpha = 255
        }
    }

    /**
     * Pushes the pending snapshot onto the undo list, which may be null if no progress 2 arrived.
     * If the list passes ten entries, the oldest is dropped. A new edit also clears and recycles
     * the redo list, and canvasForGray is rebuilt on the current mask.
     */
    fun handleIfZoomed() {
        backwardBitmapList.add(temporaryGray)
        val size = backwardBitmapList.size
        if (size > 10) {
            backwardBitmapList.removeAt(0)
        }

        for (i in forwardBitmapList.indices) {
            if (forwardBitmapList[i] != null) {
                forwardBitmapList[i]!!.recycle()
                forwardBitmapList[i] = null
            }
        }
        forwardBitmapList.clear()

        canvasForGray = Canvas(grayImage!!)
        colorForWardBackWard()
    }

    /**
     * Logs the click, publishes the edit only when crossClick is false, and pops back to the
     * "picker_fragment" entry. Flag 0 keeps that entry on the stack.
     */
    fun onBackButtonClicked() {
        val screenName = "editing screen"
        val buttonName = "back"
        val params = AnalyticsBundles.createEventBundle("screen name", screenName, "button name", buttonName)
        AnalyticsLogger.logEvent("Clicked", params)
        if (!crossClick) {
            // Both images must be non-null here.
            getMainActivityViewModel().getFrameLiveData().setValue(MaskGrayPair(mainImage!!, grayImage!!))
        }
        val fragmentManager = AppFragmentManager.fragmentManager
        fragmentManager?.popBackStack("picker_fragment", 0)
        val activity = activityCallbacks
        activity?.dismissLastFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding is used through !! everywhere and is never cleared in this fragment.
        binding = FragmentEraserBinding.inflate(layoutInflater, container, false)
        val layout = binding!!.root

        // Round joins and caps let consecutive short segments merge into a smooth stroke.
        mPaint.isAntiAlias = true
        mPaint.isDither = true
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeJoin = Paint.Join.ROUND
        mPaint.strokeCap = Paint.Cap.ROUND

        binding!!.restoreText.setTextColor(Color.argb(76, 255, 255, 255))
        renderScript = RenderScript.create(requireActivity().application)

        binding!!.restore.imageAlpha = 76

        val vto = binding!!.touchLaout.getViewTreeObserver()
        binding!!.eraseHolder.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Erase mode: strokes are painted black, and the erase button is highlighted
                    // while restore is dimmed.
                    blue = 0
                    binding!!.restore.imageAlpha = 76
                    binding!!.erase.imageAlpha = 255
                    binding!!.restoreText.setTextColor(Color.argb(76, 255, 255, 255))
                    binding!!.eraseText.setTextColor(Color.argb(255, 255, 255, 255))
                }
            },
        )

        binding!!.restoreHolder.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Restore mode: strokes are painted white, and the highlighting is reversed.
                    blue = 255
                    binding!!.restore.imageAlpha = 255
                    binding!!.erase.imageAlpha = 76
                    binding!!.restoreText.setTextColor(Color.argb(255, 255, 255, 255))
                    binding!!.eraseText.setTextColor(Color.argb(76, 255, 255, 255))
                }
            },
        )
        // Initial values match the radius default of 40 and the offset of 300 set in
        // prepareEverything.
        binding!!.seekBar.setProgress(40.0f)
        binding!!.offsetBar.setProgress(300.0f)
        binding!!.seekBar.setOnSeekChangeListener(
            object : OnSeekChangeListener {
                override fun onSeeking(seekParams: SeekParams) {
                    seekParams.let {
                        val prog = it.progressFloat
                        // createCircleBitmap needs the layout size, so seeking before layout
                        // changes nothing, not even radius.
                        if (touchLaoutHeight == 0f || touchLaoutWidth == 0f) return@let
                        radius = prog
                        Log.d("MAMAHeight", touchLaoutHeight.toString() + "")

                        // Rebuilds the layout-sized dot bitmap at the new radius.
                        dotBitmap =
                            BitmapUtils.createCircleBitmap(radius, touchLaoutWidth.toInt(), touchLaoutHeight.toInt(), 4f)
                        runRedRender()
                    }
                }

                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                }
            },
        )
        binding!!.offsetBar.setOnSeekChangeListener(
            object : OnSeekChangeListener {
                override fun onSeeking(seekParams: SeekParams) {
                    seekParams.let {
                        val prog = it.progressFloat
                        if (touchLaoutHeight == 0f || touchLaoutWidth == 0f) return@let
                        // Moves only the handle by the change in value. Going from 300 to 350
                        // shifts panMatrixCopy and panY by 50, and prevOfset becomes 350.
                        eraserOnTouchListener?.panMatrixCopy?.postTranslate(0F, prog - prevOfset)
                        eraserOnTouchListener?.let { touchControllerListener ->
                            touchControllerListener.panY += (prog - prevOfset)
                        }
                        prevOfset = prog
                        runRedRender()
                    }
                }

                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                }
            },
        )
        // While pressed, renders in mode 0 over a black background. Release or cancel returns to
        // the normal mode-1 render.
        binding!!.beforeAfter.setOnTouchListener(
            object : View.OnTouchListener {
                override fun onTouch(
                    view: View,
                    motionEvent: MotionEvent,
                ): Boolean {
                    if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
                        runRedRender()
                        return true
                    }

                    if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                        runBlack()
                        return true
                    }
                    return false
                }
            },
        )
        binding!!.forward.imageAlpha = 76
        binding!!.backward.imageAlpha = 76
        binding!!.backward.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Undo: the current mask goes to the front of the redo list, and a copy of the
                    // newest undo snapshot becomes grayImage. Copying lets the popped snapshot be
                    // recycled straight away.
                    if (backwardBitmapList.size > 0) {
                        val index = backwardBitmapList.size - 1
                        val restoreBitmap = backwardBitmapList[index]

                        // Either branch puts the current mask at index 0, the newest end of the
                        // redo list.
                        if (forwardBitmapList.size == 0) {
                            forwardBitmapList.add(grayImage)
                        } else {
                            forwardBitmapList.add(0, grayImage)
                        }
                        // Past ten entries, the last one, the oldest redo step, is dropped.
                        if (forwardBitmapList.size > 10) {
                            forwardBitmapList.removeAt(forwardBitmapList.size - 1)
                        }

                        if (restoreBitmap != null) {
                            grayImage = restoreBitmap.copy(restoreBitmap.config, true)
                        }
                        grayImage?.let {
                            // Strokes must now target the restored mask, not the bitmap just moved
                            // to the redo list.
                            canvasForGray = Canvas(it)
                        }

                        backwardBitmapList.removeAt(index)
                        restoreBitmap?.recycle()

                        runRedRender()
                    }
                    colorForWardBackWard()
                }
            },
        )

        binding!!.forward.setOnClickListener(
            object : View.OnClickListener {
                // Redo mirrors undo: take the newest redo entry, push the current mask onto undo,
                // and use a copy so the entry can be recycled.
                override fun onClick(view: View) {
                    if (forwardBitmapList.size > 0) {
                        val redoBitmap = forwardBitmapList[0]
                        forwardBitmapList.removeAt(0)
                        backwardBitmapList.add(grayImage)
                        if (redoBitmap != null) {
                            grayImage = redoBitmap.copy(redoBitmap.config, true)
                        }

                        // Undo stays capped at ten by dropping its oldest entry.
                        if (backwardBitmapList.size > 10) {
                            backwardBitmapList.removeAt(0)
                        }

                        grayImage?.let {
                            canvasForGray = Canvas(it)
                        }

                        redoBitmap?.recycle()
                        runRedRender()
                    }
                    colorForWardBackWard()
                }
            },
        )

        binding!!.cross.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Leaves without publishing the edit.
                    crossClick = true
                    onBackButtonClicked()
                    // The 800 ms lockout stops a second tap from triggering navigation twice.
                    disableClickForSomeTime(view)
                }
            },
        )

        binding!!.back.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Leaves after publishing the edited mask and image.
                    crossClick = false
                    onBackButtonClicked()
                    disableClickForSomeTime(view)
                }
            },
        )

        // The listener removes itself first, so the sizes are read and prepareEverything runs only
        // once.
        binding!!.touchLaout.getViewTreeObserver().addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding!!.touchLaout.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    touchLaoutHeight = binding!!.touchLaout.getHeight().toFloat()
                    touchLaoutWidth = binding!!.touchLaout.getWidth().toFloat()
                    prepareEverything()
                }
            },
        )

        return layout
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
    }

    /**
     * Saves copies of the current images off the main thread, then unregisters from EventBus.
     */
    override fun onStop() {
        super.onStop()
        BackgroundExecutor.execute(ProgressSavingRunnable(mainImage, grayImage))
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation, reloads both images from the saved files and frees the loaded
        // originals. It then posts a cross click so the screen closes without publishing, once the
        // current setup has finished.
        savedInstanceState?.let {
            val filterBitmap = EditorUtils.getFilterBitmap(GalvoFenApplication.getAppContext()!!)
            val original = EditorUtils.getEditedBitmap(GalvoFenApplication.getAppContext()!!)
            mainImage = original!!.copy(original.config, true)
            grayImage = filterBitmap!!.copy(filterBitmap.config, true)

            original.recycle()
            filterBitmap.recycle()

            Handler(Looper.getMainLooper()).post { binding!!.cross.performClick() }
        }

        getMainActivityViewModel().getProcessedBitmapLiveData().observe(viewLifecycleOwner, outputBitmapobserver)

        // Touch listener for the eraser
        eraserOnTouchListener =
            (
                getMainActivityViewModel().createErasePainter(
                    binding!!.imageHolder,
                    outputController,
                    binding!!.dot,
                    binding!!.handleDot,
                )
            )
        Log.d("erasetouchlistner", "yes")
        if (eraserOnTouchListener == null) {
            Log.d("erasetouchlistner", "scr")
        }
        binding!!.touchLaout.setOnTouchListener(eraserOnTouchListener)
        // OBSERVERS ARE SETUP HERE
        getMainActivityViewModel().getSpiralMatrixLiveData().observe(viewLifecycleOwner, ontouchObserver)
        getMainActivityViewModel().getSpiralProgress().observe(viewLifecycleOwner, isChangeOrTouched)
        getMainActivityViewModel().getSpiralStateLiveData().observe(viewLifecycleOwner, pathdata)
    }

    // prepare everything when the measure are set
    fun prepareEverything() {
        Log.d("MYSEQUENCE", "lila ${touchLaoutWidth} ${touchLaoutHeight} ${mainImage?.width} ${mainImage?.height}")
        // calculateFit returns the fitted size, with x as width and y as height.
        var fitbounds =
            BitmapUtils.calculateFit(
                mainImage!!.width.toFloat(),
                mainImage!!.height.toFloat(),
                touchLaoutWidth,
                touchLaoutHeight,
            )

        imageHeight = fitbounds.y
        imageWeidth = fitbounds.x
        mainImage?.let {
            mainImage = BitmapUtils.resizeBitmap(it, imageWeidth, imageHeight)
        }
        grayImage?.let {
            grayImage = BitmapUtils.resizeBitmap(it, imageWeidth, imageHeight)
        }

        grayImage?.let {
            minWidth = it.width.toFloat()
        }

        grayImage?.let {
            minHeight = it.height.toFloat()
        }

        midXTouch = touchLaoutWidth / 2
        midYTouch = touchLaoutHeight / 2

        // set the imageview and the respective matrixes
        topLeft.x = (touchLaoutWidth - imageWeidth) / 2
        topLeft.y = (touchLaoutHeight - imageHeight) / 2

        // IMAGE CONTROLLER MATRIX
        outputController!!.postTranslate(topLeft.x, topLeft.y)

        // CONFIGURE THE TOUCH listener
        eraserOnTouchListener?.configure(imageWeidth, imageHeight, topLeft)
        // The controller shares the same Matrix object as this fragment.
        eraserOnTouchListener?.spiralMatrix = outputController!!
        eraserOnTouchListener?.enabled = true

        // PREPARE THE BITMAPS AND CANVAS
        bitmapForMain = Bitmap.createBitmap(touchLaoutWidth.toInt(), touchLaoutHeight.toInt(), Bitmap.Config.ARGB_8888)
        bitmapForDraw = Bitmap.createBitmap(touchLaoutWidth.toInt(), touchLaoutHeight.toInt(), Bitmap.Config.ARGB_8888)
        outputBitmap = Bitmap.createBitmap(touchLaoutWidth.toInt(), touchLaoutHeight.toInt(), Bitmap.Config.ARGB_8888)
        bitmapForDraw?.let {
            canvasForDraw = Canvas(it)
        }

        grayImage?.let {
            canvasForGray = Canvas(it)
        }

        bitmapForMain?.let {
            canvasForMain = Canvas(it)
        }

        // prepare dot bitmap and set the offset and total offset to default
        dotBitmap = BitmapUtils.createCircleBitmap(radius, touchLaoutWidth.toInt(), touchLaoutHeight.toInt(), 4f)
        handleBitmap = BitmapUtils.createCircleBitmap(20f, touchLaoutWidth.toInt(), touchLaoutHeight.toInt(), 2f)
        // Matches the offset bar's initial 300, so the first seek measures its change from there.
        prevOfset = 300f
        totOffset = 300f

        // The brush starts at the layout center. panY includes the 300 offset, and panMatrixCopy
        // is moved down 300 to match.
        eraserOnTouchListener?.let { touchControllerListener ->
            touchControllerListener.panY = (touchLaoutHeight / 2) + 300
        }
        eraserOnTouchListener?.let { touchControllerListener ->
            touchControllerListener.panX = touchLaoutWidth / 2
        }
        eraserOnTouchListener?.let { touchControllerListener ->
            touchControllerListener.panXTotal = touchLaoutWidth / 2
        }
        eraserOnTouchListener?.let { touchControllerListener ->
            touchControllerListener.panYTotal = touchLaoutHeight / 2
        }
        eraserOnTouchListener?.panMatrixCopy?.postTranslate(0F, 300F)

        // set up the RenderScript factory and start rendering
        renderScript?.let {
            val renderScriptData = RsManagerData(outputBitmap!!, null, null, it)
            val rsFactory = RsManager(renderScriptData)
            getMainActivityViewModel().setRenderScriptFactory(rsFactory)
            isReady = true
            runRedRender()
        }
    }

    /**
     * Draws the brush dot with panMatrix and the handle with panMatrixCopy onto the processed
     * bitmap, then displays it. If dotBitmap is null, nothing is shown. Any exception, such as
     * from a null controller, is logged, and the image view is left unchanged.
     */
    fun prepareOutPut(resultBitmap: Bitmap?) {
        dotBitmap?.let {
            if (eraserOnTouchListener == null) {
                Log.d("erasetouchlistner", "gotit")
            }
            val canvasOutput = Canvas(resultBitmap!!)
            try {
                canvasOutput.drawBitmap(it, eraserOnTouchListener!!.panMatrix, null)
                canvasOutput.drawBitmap(handleBitmap!!, eraserOnTouchListener!!.panMatrixCopy, null)
                binding!!.imageHolder.setImageBitmap(resultBitmap)
            } catch (e: Exception) {
                Log.d("whatisthesizeofev", "" + e)
            }
        }
    }

    /**
     * Fills both buffers black, then draws the mask and main image with the current matrix. The
     * pair is sent with mode 0.
     */
    fun runBlack() {
        canvasForDraw!!.drawColor(Color.argb(255, 0, 0, 0))
        canvasForMain!!.drawColor(Color.argb(255, 0, 0, 0))
        canvasForDraw?.drawBitmap(grayImage!!, outputController!!, null)
        canvasForMain?.drawBitmap(mainImage!!, outputController!!, null)

        val request = RenderRequest()
        request.setBitmaps(bitmapForMain, bitmapForDraw)
        try {
            getMainActivityViewModel().applyRenderScript(request, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears both buffers to transparent, then draws the mask and main image with the current
     * matrix. The pair is sent with mode 1. It needs the canvases from prepareEverything, and
     * exceptions from the request are only printed.
     */
    fun runRedRender() {
        canvasForDraw!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        canvasForMain!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        canvasForDraw?.drawBitmap(grayImage!!, outputController!!, null)
        canvasForMain?.drawBitmap(mainImage!!, outputController!!, null)

        val request = RenderRequest()
        request.setBitmaps(bitmapForMain, bitmapForDraw)
        try {
            getMainActivityViewModel().applyRenderScript(request, 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
