/*
 * Builds the RenderScript objects shared by every renderer it hands out: an input allocation from
 * the data's bitmap, one script cache, one redrawer and one RsDrawingData. getRenderer returns an
 * RsBitmapRenderer for type 1 and a RenderScriptRenderer for any other value. Both work over that
 * same RsDrawingData, so a change one renderer makes to it is seen by the others.
 */
package app.editor

import android.renderscript.Allocation
import app.render.RsDrawingData
import app.render.RsManagerData
import app.rs.RsRedrawer
import app.script.RsScriptCache
import app.spiral.SpiralFactory
import app.spiral.SpiralRenderer

class RsManager(managerData: RsManagerData) : SpiralFactory {

    private val inputAllocation: Allocation
    private var cachedAllocation: Allocation? = null
    private val rsScriptCache: RsScriptCache
    private val rsRedrawer: RsRedrawer
    private val rsManagerData: RsDrawingData


    init {
        inputAllocation =
            Allocation.createFromBitmap(
                managerData.getRenderScript(),
                managerData.getBitmap()
            )
        rsScriptCache = RsScriptCache(managerData.getRenderScript())
        rsRedrawer = RsRedrawer(managerData.getRenderScript())
        rsManagerData = RsDrawingData(managerData.getRenderScript(), inputAllocation, cachedAllocation, managerData.getBitmap())

    }

    override fun getRenderer(type: Int): SpiralRenderer {
        return if (type == 1) {
            RsBitmapRenderer(
                rsManagerData,
                rsRedrawer
            )
        } else {
           RenderScriptRenderer(
                rsManagerData,
                rsScriptCache
            )
        }
    }

    /**
     * Frees the shared objects; renderers obtained from this factory must not be used afterwards.
     */
    override fun release() {
        if (cachedAllocation != null) {
            cachedAllocation!!.destroy()
        }
        inputAllocation.destroy()
        rsRedrawer.destroy()
        rsScriptCache.destroy()
    }
}
