/*
 * Builds the RenderScript resources for one render pass from an RsManagerData bundle and hands out
 * renderers that share them. The constructor wraps the background, mask and output bitmaps in
 * Allocations, and creates a blend processor and a convolve helper that both read the same mask
 * allocation. getRenderer pairs the shared drawing context with one of those scripts. release
 * destroys every allocation and script those renderers reference, so it belongs after the last
 * renderer is done.
 */
package app.spiral

import android.renderscript.Allocation
import app.render.RsDrawingData
import app.render.RsManagerData
import app.script.ImageProcessor
import app.script.ScriptConvolveHelper

class RsRenderProcessor(rsManagerData: RsManagerData):
    SpiralFactory {



    private var backgroundAllocation: Allocation? = null
    private var maskAllocation:Allocation? = null
    private var outputAllocation:Allocation? = null
    private var blendScriptProcessor:ImageProcessor? = null
    private var convolveScript:ScriptConvolveHelper?=null
    private var renderContext:RsDrawingData?=null




    init {
        backgroundAllocation = Allocation.createFromBitmap(rsManagerData.renderScript, rsManagerData.backgroundImage)
        maskAllocation=Allocation.createFromBitmap(rsManagerData.renderScript, rsManagerData.backgroundImageMask)
        outputAllocation=Allocation.createFromBitmap(rsManagerData.renderScript, rsManagerData.outputBitmap)
        blendScriptProcessor=ImageProcessor(rsManagerData.renderScript)
        convolveScript=ScriptConvolveHelper(rsManagerData.renderScript)
        blendScriptProcessor?.setMask(maskAllocation)
        convolveScript?.setMask(maskAllocation)
        // The drawing context holds the output and background allocations plus the output bitmap,
        // and every renderer from getRenderer receives this same instance.
        renderContext=RsDrawingData(rsManagerData.renderScript, outputAllocation!!, backgroundAllocation!!, rsManagerData.outputBitmap)
    }



    override fun getRenderer(type: Int): SpiralRenderer {
        return  when(type){

            // Type 1 selects the blend processor; every other value selects the convolve helper.
            1 -> RenderScriptRenderer(renderContext!!,blendScriptProcessor!!)

            else ->RenderScriptProcessor(renderContext!!,convolveScript!!)

        }

    }

    override fun release() {
        maskAllocation?.destroy()
        backgroundAllocation?.destroy()
        outputAllocation?.destroy()
        blendScriptProcessor?.destroy()
        convolveScript?.destroy()

    }
}
