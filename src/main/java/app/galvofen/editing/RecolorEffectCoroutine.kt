/*
 * Sets the recolor renderer to the given color and the fragment's color mode, marks recolor done,
 * then renders an off-screen frame.
 */
package app.galvofen.editing

class RecolorEffectCoroutine(private val editingFragment: EditingFragment,private val color: Int){
    suspend fun run(){

        editingFragment.recolorRenderer.setFillColor(color)
        editingFragment.recolorRenderer.setColorMode(editingFragment.colorMode)
        editingFragment.setRecolorDone(true)
        editingFragment.offScreenDrawer.renderFrame()
    }
}
