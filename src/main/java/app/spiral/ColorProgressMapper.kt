/*
 * Maps a progress value in the range 0 to 998 onto a six-segment color ramp, and maps such a color
 * back to a progress value. progressToSpiralColor interpolates one channel linearly inside each
 * 166-unit segment, stores the channels in the fields and returns them scaled to 0..1.
 * spiralColorToProgress finds the segment from which channel is largest and inverts that segment's
 * slope.
 */
package app.spiral

import android.util.Log
import app.render.RenderParams

/**
 * this class is used for translate a progress value in spiral color and a spiral color
 * back to a progress value.
 */
class ColorProgressMapper {
    /**
     * Channels on a 0..255 scale, kept between calls; above 998 no branch runs, so the previous
     * call's color is returned again.
     */
    private var red = 255.0f
    private var green = 0.0f
    private var blue = 255.0f

    //_________________________ Color from progress _________________________/
    fun progressToSpiralColor(progressValue: Float): RenderParams {
        if (progressValue <= 166) {
            red = 255f
            green = 0f
            blue = 255 - (progressValue * (255f / 166f))
        } else if (progressValue > 166 && progressValue <= 333) {
            red = 255f
            green = (progressValue - 166) * (255f / 166f)
            blue = 0f
        } else if (progressValue > 333 && progressValue <= 500) {
            red = 255 - (progressValue - 333) * (255f / 166f)
            green = 255f
            blue = 0f

        } else if (progressValue > 500 && progressValue <= 666) {
            red = 0f
            green = 255f
            blue = (progressValue - 500) * (255f / 166f)

        } else if (progressValue > 666 && progressValue <= 832) {
            red = 0f
            green = 255 - (progressValue - 666) * (255f / 166f)
            blue = 255f

        } else if (progressValue > 832 && progressValue <= 998) {
            // The last segment ramps red at a quarter of the usual slope and green at half of it,
            // so at 998 red is 63.75, green 127.5 and blue full.
            red = (255f / 166f) / 4 * (progressValue - 832)
            green = (progressValue - 832) * ((255f / 166f) / 2)
            blue = 255f

        }
        return RenderParams(red / 255, green / 255, blue / 255)
    }

    //_________________________ Progress from color _________________________/

    fun spiralColorToProgress(spiralColor: RenderParams): Int {

        var progress = 0f
        val red = spiralColor.red * 255
        var green = spiralColor.green * 255
        var blue = spiralColor.blue * 255

        // Ties between the largest channels match no branch and give 0; pure yellow (255, 255, 0)
        // is one such tie.
        if (red > green && red > blue) {
            if (green < blue) {
                progress = (255 - blue) / 1.5361446f
            } else if (blue < green) {
                // Example: green 129 gives 129 / 1.5361446 + 166, about 249.98, which toInt
                // truncates to 249, one below the progress 250 that produced it.
                progress = green / 1.5361446f + 166f

            }
        } else if (green > red && green > blue) {
            if (blue < red) {
                progress = (255 - red) / 1.5361446f + 333f
                green = 255f
            } else {
                progress = blue / 1.5361446f + 500f

                green = 255f
            }
        } else if (blue > green && blue > red) {

            // Red under a quarter of green and under 50 selects the cyan-to-blue segment. Otherwise
            // the color is read as the last segment.
            if (red * 4f < green && red < 50f) {
                progress = (255 - green) / 1.5361446f + 666f
                blue = 255f
            } else {

                progress = green / (1.5361446f / 2f) + 832f
                blue = 255f
            }
        }

        Log.d("color_progress", "getProgressFromSpiralColor: $red $green $blue")
        return progress.toInt()

    }
}
