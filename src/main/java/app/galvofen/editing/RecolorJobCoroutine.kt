/*
 * Applies the fragment's own fill color and color mode to the recolor renderer, marks recolor
 * done, then renders off-screen.
 */
package app.galvofen.editing

class RecolorJobCoroutine(private val editingFragment: EditingFragment){
    suspend fun run(){

        editingFragment.recolorRenderer.setFillColor(editingFragment.fillColor)
        editingFragment.recolorRenderer.setColorMode(editingFragment.colorMode)
        editingFragment.setRecolorDone(true)
        editingFragment.offScreenDrawer.renderFrame()
    }
}
