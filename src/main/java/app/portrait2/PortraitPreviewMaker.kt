/*
 * Builds one randomized portrait preview. The constructor draws the background over white, picks a
 * random effect name, inversion flag and color pair, then switches backgroundImage to the
 * foreground image and loads the effect's mask. When a mask exists, renderPreview crops and
 * resizes the image into a 512x512 canvas, draws the mask into a composite buffer, paints a
 * two-color gradient into a work buffer and renders both through a renderer chosen by the
 * inversion flag. The result arrives through previewData, whose observer calls
 * previewImageCallback and then cleanMemory, so each instance delivers a single preview.
 */
package app.portrait2

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Shader
import android.os.Build
import android.renderscript.RenderScript
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.portrait.PortraitEffectRepository
import app.render.RenderParams
import app.render.RenderRequest
import app.render.RsManagerData
import app.spiral.SpiralFactory
import app.dalbemex.BitmapEffects
import app.util.AppConfig
import app.util.BitmapUtil
import com.cyvolix.cyretor.models.PortraitColor
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The backgroundImage argument must be non-null despite its type, because init dereferences it
 * with !!. All processing starts inside the constructor.
 */
class PortraitPreviewMaker(
    private val activity: Activity,
    backgroundImage: Bitmap?,
    private var foregroundImage: Bitmap,
    private val grayImage: Bitmap,
    private val portraitEffectRepository: PortraitEffectRepository,
    val previewImageCallback: (
        Bitmap,
        String,
        Boolean,
        Int
    ) -> Unit
) {
    /**
     * Holds whichever bitmap the current step works on: the white-backed background, then the
     * foreground image, then its cropped and 512x512-centered versions. cleanMemory recycles and
     * nulls it.
     */
    var backgroundImage: Bitmap? = backgroundImage
        private set
    /**
     * Set in renderPreview; runRenderTask does nothing while it is null.
     */
    private var renderManager: SpiralFactory? = null
    /**
     * Scratch bitmap shared by several steps. Most of them recycle and null it before returning,
     * while allocateBuffers keeps it as the gradient target bound to workCanvas.
     */
    private var workBitmap: Bitmap? = null
    private var eyeMask: Bitmap? = null
    private var compositeBitmap: Bitmap? = null
    /**
     * Snapshot of the composite taken right after the mask is drawn, so applyGradient can clear
     * the composite and restore it.
     */
    private var compositeCopy: Bitmap? = null
    private var workCanvas: Canvas? = null
    private var compositeCanvas: Canvas? = null
    private var maxY: Float = 0f
    private var isRectEmpty: Boolean = false
    private var renderScript: RenderScript ?= null

    var randomColorIndex = 0
        private set

    /**
     * Gradient end colors stored as separate channels. pickRandomColors overwrites these defaults
     * before any gradient is drawn.
     */
    private var colorR1 = 255
    private var colorB1 = 252
    private var colorG1 = 38
    private var colorR2 = 33
    private var colorB2 = 223
    private var colorG2 = 210
    var effectName = "none"
    var isInverted = true
        private set
    /**
     * pickRandomPreset picks index 0 or 1 uniformly, so each flag value is equally likely.
     */
    private var invertOptions = arrayOf(true, false)
    private var matrix = Matrix()
    /**
     * Fraction of the 512 canvas that the mask occupies: 512 * 0.8 = 409.6. Used by
     * computeCropSize and applyBlurToMask.
     */
    private var scale = 0.8f
    private val previewData = MutableLiveData<Bitmap>()
    /**
     * Forwards the posted bitmap together with the preset that produced it, then removes itself
     * and recycles every buffer, which makes the instance single-use.
     */
    val previewObserver = Observer<Bitmap> {
        previewImageCallback(it, effectName, isInverted, randomColorIndex)
        cleanMemory()
    }

    init {
        Log.d("PortraitPromo", "backgroundImage: ${this.backgroundImage!!.width} ${this.backgroundImage!!.height}")
        Log.d("PortraitPromo", "foregroundImage: ${foregroundImage.width} ${foregroundImage.height}")
        Log.d("PortraitPromo", "greyImage: ${grayImage.width} ${grayImage.height}")

        // Must exist before initCanvasAndSegmentation, whose resizing and render manager depend on
        // it.
        renderScript = RenderScript.create(activity.application)
        initCanvasAndSegmentation()

        // observeForever must run on the main thread. LiveData hands its latest value to a newly
        // added observer, so a value set earlier is still delivered.
        CoroutineScope(Dispatchers.Main).launch {
            previewData.observeForever(previewObserver)
        }
    }

    /**
     * Resizes backgroundImage so its width equals the mask content width from computeCropSize,
     * with the height taken from computeProportionalSize. If neither dimension shrinks,
     * scaleBitmap is used; otherwise RenderScript does the resize. The result is then centered on
     * a transparent 512x512 bitmap, which becomes the new backgroundImage.
     */
    fun makeBackground() {
        val intendedWidth = computeCropSize().toFloat()
        val intendedHeight = BitmapEffects.computeProportionalSize(
            backgroundImage!!.height.toFloat(),
            backgroundImage!!.width.toFloat(),
            intendedWidth
        )

        Log.d("PortraitPromo", "make_backgraound: $intendedWidth $intendedHeight")

        backgroundImage = backgroundImage?.let {
            if (intendedHeight >= it.height && intendedWidth >= it.width) {
                BitmapEffects.scaleBitmap(
                    it,
                    intendedHeight.toDouble(),
                    intendedWidth.toDouble()
                )
            } else {
                BitmapEffects.resizeWithRenderScript(
                    renderScript,
                    it, intendedHeight, intendedWidth
                )
            }
        }

        workBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(workBitmap!!)

        // Centering offsets turn negative when a side exceeds 512, which crops both edges equally.
        // For example, a 300x400 image gives left 106 and top 56.
        val top = ((workBitmap!!.height - backgroundImage!!.height) / 2.0f)
        val left = ((workBitmap!!.width - backgroundImage!!.width) / 2.0f)

        val matrix = Matrix()
        matrix.postTranslate(left, top)

        canvas.drawBitmap(
            backgroundImage!!,
            matrix,
            null
        )

        // The source is recycled only after it has been drawn. Copying workBitmap lets the scratch
        // bitmap be recycled without touching backgroundImage.
        backgroundImage!!.recycle()
        backgroundImage = null
        backgroundImage = workBitmap?.copy(workBitmap!!.config, true)
        workBitmap?.recycle()
        workBitmap = null
        System.gc()
    }

    /**
     * Crops backgroundImage to the bounds from findContentBounds, whose end coordinates are
     * inclusive: startX 10 and endX 209 give a width of 200. It then continues into
     * makeBackground. Non-positive sizes still produce at least a 1x1 bitmap through max, and
     * isRectEmpty records a non-positive width.
     */
    fun makeRect() {
        val fullRect = BitmapEffects.findContentBounds(
            backgroundImage!!
        )

        // Crop the background to the bounds of its visible content
        val top = fullRect.startY
        val startL = fullRect.startX
        val width = fullRect.endX - startL + 1
        val height = fullRect.endY - top + 1
        isRectEmpty = width <= 0
        workBitmap = Bitmap.createBitmap(max(width, 1), max(height, 1), Bitmap.Config.ARGB_8888)
        Log.d("PortraitPromo", "makeRect: ${workBitmap!!.width} ${workBitmap!!.height}")
        val canvas1 = Canvas(workBitmap!!)
        val matrix = Matrix()
        matrix.postTranslate((-fullRect.startX.toFloat()), (-fullRect.startY.toFloat()))
        canvas1.drawBitmap(backgroundImage!!, matrix, null)
        backgroundImage!!.recycle()
        backgroundImage = null
        backgroundImage = workBitmap?.copy(workBitmap!!.config, true)
        workBitmap?.recycle()
        workBitmap = null
        System.gc()
        makeBackground()
    }

    /**
     * Replaces both buffers with fresh ARGB_8888 bitmaps sized like backgroundImage (512x512 after
     * makeBackground) and rebinds both canvases. It must run after computeCropSize, which recycles
     * compositeBitmap while compositeCanvas still points at it.
     */
    fun allocateBuffers() {
        workBitmap?.recycle()
        workBitmap = null
        compositeBitmap?.recycle()
        compositeBitmap = null
        workBitmap =
            Bitmap.createBitmap(
                backgroundImage!!.width,
                backgroundImage!!.height,
                Bitmap.Config.ARGB_8888
            )
        compositeBitmap =
            Bitmap.createBitmap(
                backgroundImage!!.width,
                backgroundImage!!.height,
                Bitmap.Config.ARGB_8888
            )

        workCanvas = Canvas(workBitmap!!)
        compositeCanvas = Canvas(compositeBitmap!!)
    }

    /**
     * Runs the pipeline in its required order: crop and resize, allocate buffers, build a
     * RenderScriptManager that reads backgroundImage and writes into workBitmap, draw the mask,
     * then apply the gradient and render. Any exception releases everything through cleanMemory.
     */
    fun renderPreview() {
        try {
            makeRect()
            maxY = backgroundImage!!.height / 2f
            matrix = Matrix()

            allocateBuffers()
            setRenderManager(
                RenderScriptManager(
                    RsManagerData(
                        workBitmap!!, backgroundImage!!, null, renderScript!!
                    )
                )
            )
            applyBlurToMask(-1)
            applyGradient()
        } catch (e: Exception) {
            cleanMemory()
            e.printStackTrace()
        }
    }

    fun setRenderManager(manager: SpiralFactory?) {
        renderManager = manager
    }

    /**
     * Without a mask, the current backgroundImage is posted as the preview. Otherwise the mask is
     * resized to a square whose side is scale times the background width. It is drawn centered
     * into the cleared composite and snapshotted into compositeCopy for applyGradient.
     */
    fun applyBlurToMask(i: Int) {
        if (eyeMask == null) {
            previewData.value = backgroundImage
        } else {
            eyeMask = BitmapEffects.resizeWithRenderScript(
                renderScript,
                eyeMask!!,
                backgroundImage!!.width * scale,
                backgroundImage!!.width * scale
            )
            compositeCanvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            Matrix().apply {
                // The same width difference is used on both axes, which centers a square mask. For
                // example, a 409-pixel mask on 512 gives px = 51.5.
                val px = (compositeBitmap!!.width - eyeMask!!.width) / 2f
                postTranslate(px, px)
            }
                .run {
                    compositeCanvas!!.drawBitmap(eyeMask!!, this, Paint())
                }
            compositeCopy = compositeBitmap!!.copy(compositeBitmap!!.config, true)
        }
    }

    /**
     * Restores the composite from compositeCopy, so applyBlurToMask must have run with a mask. It
     * then fills workBitmap with a linear gradient running from the first color at the top-left to
     * the second at the bottom-right, clamped beyond the ends. Finally it renders both buffers:
     * isInverted true selects renderer type 1 and false selects type 0.
     */
    fun applyGradient() {
        if (backgroundImage == null) {
            return
        }
        workCanvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        compositeCanvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        compositeCanvas!!.drawBitmap(compositeCopy!!, Matrix(), null)

        workCanvas!!.drawPaint(
            Paint().apply {
                shader = LinearGradient(
                    0f,
                    0f,
                    backgroundImage?.width?.toFloat() ?: 0f,
                    backgroundImage?.height?.toFloat() ?: 0f,
                    Color.argb(255, colorR1, colorG1, colorB1),
                    Color.argb(255, colorR2, colorG2, colorB2),
                    Shader.TileMode.CLAMP
                )
            }
        )
        // Channels are passed in red, green, blue order, matching the Color.argb calls above.
        val gradient1 = RenderParams(colorR1, colorG1, colorB1)
        val gradient2 = RenderParams(colorR2, colorG2, colorB2)
        val request = RenderRequest().apply {
            setBitmaps(workBitmap, compositeBitmap)
            setFirstColor(gradient1)
            setSecondColor(gradient2)
        }
        try {
            if (isInverted) {
                runRenderTask(request, 1)
            } else {
                runRenderTask(request, 0)
            }
        } catch (e: Exception) {
            cleanMemory()
            e.printStackTrace()
        }
    }

    /**
     * Gets a renderer for the type, gives it the request if there is one, lets it deliver output
     * into previewData and then destroys it.
     */
    fun runRenderTask(request: RenderRequest?, i: Int) {
        Log.d("PortraitDraw", "manager:  $renderManager")
        renderManager?.run {
            getRenderer(i)
        }?.apply {
            request?.let {
                applyColor(it)
            }
            observeBitmap(previewData)
            destroy()
        }
    }

    /**
     * Draws the background over opaque white so transparent pixels become white, keeps that copy,
     * and chooses the preset. It then switches backgroundImage to the foreground image and loads
     * the effect's mask at 512x512. A missing mask posts the foreground unchanged and resets
     * effectName to "none"; otherwise the full render runs.
     */
    fun initCanvasAndSegmentation() {
        workBitmap = Bitmap.createBitmap(
            backgroundImage!!.width,
            backgroundImage!!.height,
            Bitmap.Config.ARGB_8888
        )
        workCanvas = Canvas(workBitmap!!)
        workCanvas!!.drawColor(Color.argb(255, 255, 255, 255))
        workCanvas!!.drawBitmap(backgroundImage!!, Matrix(), null)
        Log.d("OOMDEBUG", "initCanvasAndSegmentation: ${workBitmap!!.width} ${workBitmap!!.height}")
        backgroundImage = workBitmap?.copy(workBitmap!!.config, true)
        workBitmap?.recycle()
        workBitmap = null
        System.gc()
        pickRandomPreset()
        backgroundImage = foregroundImage
        eyeMask = portraitEffectRepository.loadContentBitmap(activity, effectName).effect
        eyeMask = eyeMask?.let { BitmapEffects.resizeBitmap(
            it, 512, 512
        ) }
        Log.d(
            "PortraitPromo",
            "initCanvasAndSegmentation: ${eyeMask?.width} ${eyeMask?.height}"
        )
        eyeMask?.let {
            renderPreview()

        } ?: run {
            // Posted on the main dispatcher because LiveData.value may only be set on the main
            // thread.
            CoroutineScope(Dispatchers.Main).launch {
                effectName = "none"
                previewData.value = backgroundImage
            }
        }
    }

    /**
     * Recycles the bitmaps held in fields, including the caller-supplied grayImage but not
     * workBitmap, and detaches the observer on the main thread. The RenderScript context is
     * destroyed only below API 23; on newer versions the reference is simply dropped. Errors while
     * releasing are printed and ignored.
     */
    fun cleanMemory() {
        CoroutineScope(Dispatchers.Main).launch {
            previewData.removeObserver(previewObserver)
        }
        backgroundImage?.recycle()
        backgroundImage = null
        grayImage.recycle()
        eyeMask?.recycle()
        eyeMask = null
        compositeBitmap?.recycle()
        compositeBitmap = null
        compositeCopy?.recycle()
        compositeCopy = null
        workCanvas = null
        compositeCanvas = null
        try {
            renderScript?.let {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    it.destroy()
                }
            }
            renderScript = null
            renderManager?.release()
            renderManager = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pickRandomPreset() {

        // Throws NoSuchElementException if AppConfig.portraitNames is empty, because (0..-1) is
        // an empty range.
        effectName = AppConfig.portraitNames[(0..AppConfig.portraitNames.size - 1).random()]

        isInverted = invertOptions[(0..1).random()]

        pickRandomColors()

    }

    /**
     * Picks a uniform random entry from the repository color list; an empty list throws, just like
     * the name list. It copies entries 0, 1 and 2 of each triple into the red, green and blue
     * channels. randomColorIndex is later reported to the callback.
     */
    fun pickRandomColors() {
        val colorList = portraitEffectRepository.colorList
        randomColorIndex = (0..colorList.size - 1).random()
        val color: PortraitColor = colorList[randomColorIndex]
        Log.d(
            "preview_debug",
            "onColorSelected: ${color.color_one_rgb[0]} ${color.color_one_rgb[1]} ${color.color_one_rgb[2]}"
        )
        Log.d(
            "preview_debug",
            "onColorSelected: ${color.color_two_rgb[0]} ${color.color_two_rgb[1]} ${color.color_two_rgb[2]}"
        )
        colorR1 = color.color_one_rgb[0]
        colorG1 = color.color_one_rgb[1]
        colorB1 = color.color_one_rgb[2]

        colorR2 = color.color_two_rgb[0]
        colorG2 = color.color_two_rgb[1]
        colorB2 = color.color_two_rgb[2]

    }

    /**
     * Needs a non-null eyeMask. It measures the width of the mask's visible content once the mask
     * is scaled to scale * 512 and centered in a 512x512 canvas, returning endX - startX from
     * findContentBounds. workBitmap, compositeBitmap and compositeCanvas serve as scratch, and
     * both bitmaps are recycled before returning.
     */
    fun computeCropSize(): Int {
        workBitmap = eyeMask!!.copy(eyeMask!!.config, true)
        val targetScale = scale
        workBitmap?.let {
            workBitmap = BitmapEffects.scaleBitmap(
                it,
                512 * 1.0 * targetScale,
                512 * 1.0 * targetScale
            )
        }
        Log.d(
            "PortraitPromo",
            ": ${workBitmap!!.width} ${workBitmap!!.height}"
        )
        compositeBitmap = Bitmap.createBitmap(
            512, 512, Bitmap.Config.ARGB_8888
        )
        compositeCanvas = Canvas(compositeBitmap!!)
        compositeCanvas!!.drawBitmap(
            workBitmap!!,
            Matrix().apply {
                val sx = if (compositeBitmap == null) 0.0f else ((compositeBitmap?.width?.toFloat()
                    ?: 0.0f) - workBitmap!!.width.toFloat())
                val px = sx / 2
                postTranslate(px, px)
            },
            null
        )
        val ff = BitmapEffects.findContentBounds(compositeBitmap!!)
        workBitmap!!.recycle()
        workBitmap = null
        compositeBitmap?.recycle()
        compositeBitmap = null
        System.gc()
        return ff.endX - ff.startX
    }
}
