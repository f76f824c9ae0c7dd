/*
 * Builds a preview by drawing the segmented foreground over a white bitmap the size of
 * resizedBitmap, then hands an immutable copy to onPreviewGenerated. All of this runs from the
 * constructor. Afterwards recycle() frees the foreground, resizedBitmap and every intermediate
 * bitmap, so an instance is used once and its bitmaps cannot be drawn again.
 */
package app.galvofen.editing2

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.RenderScript
import app.renderscript.RecolorScript
import app.dalbemex.BitmapEffects

class RecolorPreview(
    private val activity: Activity,
    private val resizedBitmap: Bitmap,
    segmentedForgroundBitmap: Bitmap,
    private val onPreviewGenerated: (Bitmap) -> Unit
) {
    private var previewBitmap: Bitmap? = null
    private var recoloredBitmap: Bitmap? = null
    private val foregroundBitmap: Bitmap = segmentedForgroundBitmap
    private var previewCanvas: Canvas? = null

    init {
        try {
            // A mutable copy is handed to rendering, where it is recycled, so the foreground field
            // is not the bitmap consumed there.
            val temp = foregroundBitmap.copy(foregroundBitmap.config, true)
            resizeAndRender(temp)
        } catch (e: java.lang.Exception) {
            // On any failure the bitmaps passed in and those created so far are freed.
            recycle()
        }
    }

    fun recycle() {
        foregroundBitmap.recycle()
        resizedBitmap.recycle()
        previewCanvas = null
        if (previewBitmap != null) {
            previewBitmap!!.recycle()
            previewBitmap = null
        }
        if (recoloredBitmap != null) {
            recoloredBitmap!!.recycle()
            recoloredBitmap = null
        }
    }

    /**
     * Fills a new bitmap with color, then runs RecolorScript in the given mode with resizedBitmap
     * as input and that bitmap as output. It returns a mutable ARGB_8888 copy of the result.
     */
    fun createPureColorBitmap(
        color: Int,
        mode: Int,
        resizedBitmap: Bitmap,
        activity: Activity?
    ): Bitmap {
        val pureColorBitmap = Bitmap.createBitmap(
            resizedBitmap.width,
            resizedBitmap.height,
            Bitmap.Config.ARGB_8888
        )
        Canvas(pureColorBitmap).drawColor(color)
        val renderScript = RenderScript.create(activity?.application)
        val inputAllocation = Allocation.createFromBitmap(
            renderScript,
            resizedBitmap,
            Allocation.MipmapControl.MIPMAP_NONE,
            1
        )
        val outputAllocation =
            Allocation.createFromBitmap(renderScript, pureColorBitmap, Allocation.MipmapControl.MIPMAP_NONE, 1)
        val recolorScript = RecolorScript(renderScript)
        recolorScript.setMode(mode)
        recolorScript.process(inputAllocation, outputAllocation)
        outputAllocation.copyTo(pureColorBitmap)
        inputAllocation.destroy()
        outputAllocation.destroy()
        recolorScript.destroy()
        if (Build.VERSION.SDK_INT < 23) {
            renderScript.destroy()
        }
        return pureColorBitmap.copy(Bitmap.Config.ARGB_8888, true)
    }

    fun resizeAndRender(temp: Bitmap) {

        //check and resize the foreground bitmap to the resized bitmap's size:
        val targetSize = if (temp.height != resizedBitmap.height) {
            BitmapEffects.resizeBitmap(temp, resizedBitmap.width, resizedBitmap.height)
        } else {
            temp
        }
        renderPreview(targetSize)
    }

    fun renderPreview(temp: Bitmap) {

        previewCanvas = null

        try {
            // Create a pure white bitmap to draw the foreground on.
            recoloredBitmap = createPureColorBitmap(Color.WHITE, 0, resizedBitmap, activity)
        } catch (e: Exception) {
            // If the RenderScript step fails, no preview is delivered and nothing is recycled
            // here.
            return
        }

        // Draw the foreground onto the white bitmap
        Canvas(recoloredBitmap!!).drawBitmap(temp, Matrix(), null)

        temp.recycle()

        // Copy the result into the preview bitmap
        previewBitmap = Bitmap.createBitmap(
            resizedBitmap.width,
            resizedBitmap.height,
            Bitmap.Config.ARGB_8888
        )
        previewBitmap?.let {
            previewCanvas = Canvas(it)
        }

        recoloredBitmap?.let { bitmap ->
            previewCanvas?.drawBitmap(bitmap, 0.0f, 0.0f, null)
        }

        previewBitmap?.let { bitmap ->
            val saveBitmap = bitmap.copy(bitmap.config, false)
            onPreviewGenerated(saveBitmap)
        }


        // Cleanup
        temp.recycle()
        recycle()
    }

}
