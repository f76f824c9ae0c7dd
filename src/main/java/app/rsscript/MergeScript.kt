package app.rsscript

import android.graphics.Color
import android.renderscript.RenderScript
import app.script.over

/** Portrait effect behind the subject (not inverted): the subject over the effect. */
class MergeScript(renderScript: RenderScript) : PortraitLightScript(renderScript) {

    override fun effectAlpha(maskAlpha: FloatArray, width: Int, height: Int) = maskAlpha

    override fun compose(subject: Int, effect: Int, effectAlpha: Float): Int =
        over(over(Color.TRANSPARENT, effect, effectAlpha), subject, Color.alpha(subject) / 255f)
}
