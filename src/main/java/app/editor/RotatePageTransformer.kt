package app.editor

import android.util.Log
import android.view.View
import androidx.viewpager2.widget.ViewPager2

class RotatePageTransformer : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        Log.d("animation_debug","transformPage: $position")

        // pages left of center pivot on their right edge
        val xPivot = if (position < 0.0) page.width.toFloat() else 0.0f

        // place the center of the page in the center of the y axis
        val yPivot = .5f * page.height

        page.pivotX = xPivot
        page.pivotY = yPivot

        // apply the rotation animation.
        page.rotationY = position * 45
    }
}
