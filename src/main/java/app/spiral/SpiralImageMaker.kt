/*
 * Produces one spiral-over-photo preview per instance, all started from the constructor.
 * Construction creates a RenderScript context and runs prepareBackground, which flattens the photo
 * onto an opaque fill and calls startRendering. That blurs the mask, allocates the layer bitmaps
 * and canvases, builds an RsRenderProcessor, draws two frames of a randomly chosen spiral, and
 * lets composeAndPreview hand the layers to a renderer. The renderer publishes into
 * resultLiveData, whose observer passes the bitmap to previewCallback and then calls clearMemory,
 * which recycles every layer and releases the processor, so the instance does not render again.
 */
package app.spiral

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.os.Build
import android.renderscript.RenderScript
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.dalbemex.BitmapEffects
import app.util.AppConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.render.RenderParams
import app.render.RenderRequest
import app.render.RsManagerData

class SpiralImageMaker( private val activity: Activity,
                        private var backgroundImage: Bitmap?,
                        private var  backgroundMask: Bitmap?,
                        private val spiralRepository: DalbeMexRepository,
                        val previewCallback: (Bitmap, String, RenderParams) -> Unit
) {

    /**
     * Copy of the flattened background at its own width and height, passed as the first bitmap of
     * RsManagerData.
     */
    private var  scaledBackground: Bitmap? =null

    // working layer bitmaps
    private var  layerA :Bitmap? =null
    private var layerB:Bitmap? =null
    private var layerC:Bitmap? =null
    private var blendBitmap:Bitmap? =null

    //canvas for holding temp bitmaps
    private var layerCanvas1:Canvas? =null
    /**
     * allocateLayers wires layerCanvas1 to layerC and layerCanvas2 to blendBitmap, where
     * drawSpiral puts the two frames; outputCanvas draws into layerA and maskCanvas into layerB,
     * the two layers sent in the RenderRequest.
     */
    private var layerCanvas2:Canvas? =null
    private var maskCanvas:Canvas? =null
    private var outputCanvas:Canvas? =null
    private var renderProcessor: SpiralFactory? =null

    /**
     * Reset to identity in startRendering, so composeAndPreview copies the layers without moving
     * them.
     */
    private var transform=Matrix()

    private val colorMapper = ColorProgressMapper()

    /**
     * Set by pickRandomSpiral; it picks the frames to load, whether they are blurred and which
     * renderer type runs.
     */
    var  spiralName: String = "none"
        private set

    /**
     * Keeps its initial value unless the chosen spiral is spiral_1, which draws fresh values from
     * colorMapper.
     */
    private var spiralParams:RenderParams= RenderParams(1f,0f,1f)
        private set

    private val resultLiveData=MutableLiveData<Bitmap>()

    /**
     * Forwards the rendered bitmap with the spiral name and params, then tears everything down, so
     * no later value reaches it.
     */
    val resultObserver = object : Observer<Bitmap> {
        override fun onChanged(t: Bitmap) {
            previewCallback.invoke(t,spiralName,spiralParams)
            clearMemory()
        }
    }

    private var renderScript: RenderScript?=null

    init {
        renderScript = RenderScript.create(activity.application)

        try {

            prepareBackground()

        } catch (e: Exception) {
                clearMemory()
        }

        // Registration is posted to the main thread and may land after rendering has finished;
        // LiveData hands a newly registered observer the latest value already set, so such a
        // result is still delivered.
        CoroutineScope(Dispatchers.Main).launch {

            resultLiveData.observeForever(resultObserver)
        }


    }

    fun drawSpiral(scale: Int) {

        var bitmapToDraw: Bitmap?
        var bitmapToDraw2: Bitmap?

        pickRandomSpiral()

        // Frames at index 0 and 1 become the two layers; if either is null nothing is drawn and
        // the layers stay as allocated.
        val spiralFrames = spiralRepository?.loadEffectBitmaps(activity,spiralName)

        bitmapToDraw = spiralFrames?.get(0)
        bitmapToDraw2 = spiralFrames?.get(1)

        if (bitmapToDraw2 != null && bitmapToDraw != null) {

                // These four spirals get both frames blurred with radius 3 through RenderScript
                // before drawing.
                if(spiralName=="spiral_1" || spiralName=="spiral_3" || spiralName=="spiral_19" || spiralName=="spiral_21"){
                    bitmapToDraw2=BitmapEffects.blurBitmap(bitmapToDraw2,3f,renderScript)
                    bitmapToDraw=BitmapEffects.blurBitmap(bitmapToDraw,3f,renderScript)

                }


                // Clearing first makes each call replace the earlier frames instead of drawing
                // over them.
                layerCanvas1!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR )
                layerCanvas2!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

                drawSpiralLayer(bitmapToDraw!!, true)
                drawSpiralLayer(bitmapToDraw2!!, false)

                // The source frames are recycled once they have been drawn into the layers.
                bitmapToDraw.recycle()
                bitmapToDraw2.recycle()

                System.gc()

        }


    }
    fun clearMemory() {

        // removeObserver has to run on the main thread, so it is posted there; the recycling below
        // does not wait for it.
        CoroutineScope(Dispatchers.Main).launch {
            resultLiveData.removeObserver(resultObserver)
        }


        // Recycle all bitmaps
        backgroundImage?.recycle()
        backgroundImage = null

        backgroundMask?.recycle()
        backgroundMask = null

        layerA?.recycle()
        layerA = null
        layerB?.recycle()
        layerB = null
        layerC?.recycle()
        layerC = null
        blendBitmap?.recycle()
        blendBitmap = null

// Null out canvases
        layerCanvas1 = null
        layerCanvas2 = null
        maskCanvas = null
        outputCanvas = null

        try {
            // Release RS
            if (Build.VERSION.SDK_INT < 23) {
                renderScript?.destroy()
            }
            renderScript = null

            // Clean render processors
            ((renderProcessor?.release()))
            renderProcessor = null


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    @Throws(Exception::class)
    fun runRenderTask(r: RenderRequest?, renderType: Int) {
        // Does nothing without a processor. Colour is applied only when a request is given; the
        // renderer then writes into resultLiveData and is destroyed within the same call.
        renderProcessor?.let {
            val renderer = it.getRenderer(renderType)!!
            r?.let {
                renderer.applyColor(it)
            }
            renderer.observeBitmap(resultLiveData)
            renderer.destroy()
        }



    }

    fun pickRandomSpiral() {
        // Uniform index over AppConfig.spiralNames; with 25 names the range is 0..24.
        val random= (0..AppConfig.spiralNames.size-1).random()
        spiralName=AppConfig.spiralNames[random]

        if(spiralName=="spiral_1"){
            // A random integer 0..999, as a float, is mapped to colour params.
            spiralParams=colorMapper.progressToSpiralColor((0..999).random().toFloat())
        }
        Log.d("RandomSelection","pos: $spiralName")

    }

    fun drawSpiralLayer(spiralBit: Bitmap, m1: Boolean) {

        // The returned shift is used both to offset the spiral bitmap and to place it on the
        // layer.
        val shiftDeltas = BitmapEffects.computeOffset(
            spiralBit.height.toFloat(),
            spiralBit.width.toFloat(),
            backgroundImage!!.width.toFloat(),
            backgroundImage!!.height.toFloat(),

            )


        val centeredBitmap =
            BitmapEffects.offsetBitmap(spiralBit, shiftDeltas.x.toDouble(), shiftDeltas.y.toDouble())

        val matrix = Matrix()

        // Centres the offset spiral: with a 1080 by 1920 background and a shift of 200 by 400 it
        // is drawn at (440, 760).
        matrix.setTranslate(
            (backgroundImage!!.width - shiftDeltas.x) / 2,
            (backgroundImage!!.height - shiftDeltas.y) / 2
        )
        // true draws into layerC, false into blendBitmap.
        if (m1) {
            layerCanvas1!!.drawBitmap(centeredBitmap, matrix, null)
        } else{
            layerCanvas2!!.drawBitmap(centeredBitmap, matrix, null)
        }

    }

    fun prepareBackground(){
        // blendBitmap is only a scratch surface here; allocateLayers recreates it later.
        blendBitmap = Bitmap.createBitmap(backgroundImage!!.width, backgroundImage!!.height, Bitmap.Config.ARGB_8888)
        var canvas = Canvas(blendBitmap!!)
        // Opaque fill under the photo, so transparent pixels of the background end up this colour.
        canvas.drawARGB(255, 225, 225, 255)
        val scaleMatrix = Matrix()

        canvas.drawBitmap(backgroundImage!!, scaleMatrix, null)

        // The flattened result is copied into a mutable bitmap that replaces backgroundImage, and
        // the scratch bitmap is freed.
        val mutableBitmap = blendBitmap?.copy(blendBitmap?.config, true)
        backgroundImage=mutableBitmap
        blendBitmap?.recycle()
        blendBitmap=null


        scaledBackground =
                Bitmap.createScaledBitmap(
                    backgroundImage!!,
                    backgroundImage?.width ?: 0,backgroundImage?.height ?: 0,
                    false
                )

        startRendering()

    }

    fun setRenderProcessor(processor: SpiralFactory?) {
        renderProcessor = processor
    }

    fun allocateLayers() {

        // Every layer matches the flattened background's size, so the centring in drawSpiralLayer
        // and the copies in composeAndPreview line up pixel for pixel.
        layerA = Bitmap.createBitmap(backgroundImage!!.width, backgroundImage!!.height, Bitmap.Config.ARGB_8888)
        layerB = Bitmap.createBitmap(backgroundImage!!.width, backgroundImage!!.height, Bitmap.Config.ARGB_8888)
        layerC = Bitmap.createBitmap(backgroundImage!!.width, backgroundImage!!.height, Bitmap.Config.ARGB_8888)

        blendBitmap = Bitmap.createBitmap(backgroundImage!!.width, backgroundImage!!.height, Bitmap.Config.ARGB_8888)
         layerCanvas2 = Canvas(blendBitmap!!)

         layerCanvas1= Canvas(layerC!!)

         outputCanvas= Canvas(layerA!!)

         maskCanvas= Canvas(layerB!!)


    }

    fun startRendering(){
        transform=Matrix()
        // The mask is replaced by a copy shifted by the background's full width and height and
        // blurred with radius 3.
        backgroundMask=BitmapEffects.blurBitmap(BitmapEffects.offsetBitmap(backgroundMask!!, backgroundImage!!.width.toDouble(), backgroundImage!!.height.toDouble()),3f,renderScript)
        try {
            allocateLayers()
            // Order matters: the layers must exist before drawSpiral uses their canvases, and the
            // processor before composeAndPreview runs a renderer.
            val dd= RsManagerData(scaledBackground!!, backgroundImage!!, backgroundMask,renderScript!!)
            setRenderProcessor(RsRenderProcessor(dd))
            drawSpiral(-1)
            composeAndPreview()

        }catch (e:Exception){
            // Any failure here, such as a null renderScript, is printed and all resources are
            // released; no preview is produced.
            e.printStackTrace()
            clearMemory()
        }
    }

    fun composeAndPreview(){

        // Skipped once clearMemory has nulled the bitmaps.
        if(backgroundImage!=null && backgroundMask!=null){

            outputCanvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            maskCanvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

            // Copies layerC into layerA and blendBitmap into layerB through transform.
            outputCanvas!!.drawBitmap(layerC!!,transform, null)
            maskCanvas!!.drawBitmap(blendBitmap!!, transform, null)



            val request= RenderRequest()
            request.setLayers(layerA,layerB)
            Log.d("SpiralRandom","preview :  ${spiralParams.red}  ${spiralParams.green}  ${spiralParams.blue}")
            request.setParams(spiralParams)


            try {
                // spiral_1 uses type 1, the blend renderer; every other spiral uses type 2, which
                // RsRenderProcessor maps to the convolve renderer.
                runRenderTask(request,if(spiralName=="spiral_1") 1 else 2)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
