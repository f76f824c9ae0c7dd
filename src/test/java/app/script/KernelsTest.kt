/*
 * Runs each image kernel class on tiny one-row bitmaps under Robolectric's native graphics and
 * checks exact output pixels. Every test builds bitmaps from colour lists and wraps them as
 * RenderScript allocations on the shared context. It calls the setters before process, render or
 * redraw, then copies the written allocation back into a fresh bitmap to read pixels. Colours are
 * compared as hex strings, so a failure prints both ARGB values.
 */
package app.script

import android.graphics.Bitmap
import android.graphics.Color
import android.renderscript.Allocation
import android.renderscript.RenderScript
import app.renderscript.RecolorScript
import app.rs.RsRedrawer
import app.rsscript.BlurScript
import app.rsscript.MergeScript
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class KernelsTest {

    /**
     * A new RenderScript context per test instance, as JUnit creates one instance for each test
     * method; every allocation in the class is made on it.
     */
    private val rs: RenderScript = RenderScript.create(RuntimeEnvironment.getApplication())

    /**
     * Builds a bitmap from ARGB colours, one row by default. Height is the integer quotient
     * pixels.size / width, so a count that is not a multiple of width drops the trailing pixels.
     * The copy makes the bitmap mutable, as one created from a colour array is immutable.
     */
    private fun bitmap(vararg pixels: Int, width: Int = pixels.size) =
        Bitmap.createBitmap(pixels, width, pixels.size / width, Bitmap.Config.ARGB_8888)
            .copy(Bitmap.Config.ARGB_8888, true)

    private fun allocation(bitmap: Bitmap) = Allocation.createFromBitmap(rs, bitmap)

    /**
     * copyTo needs the bitmap to match the allocation's width and height; height defaults to the
     * single row every helper bitmap has.
     */
    private fun result(output: Allocation, width: Int, height: Int = 1): Bitmap =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { output.copyTo(it) }

    private fun assertColor(expected: Int, actual: Int) =
        assertEquals(Integer.toHexString(expected), Integer.toHexString(actual))

    @Test
    fun spiralBackLayerOnlyAroundThePersonFrontLayerEverywhereTinted() {
        // The image passed to process; it must come through unchanged at the person pixel and at
        // the pixel with no layer.
        val gray = Color.rgb(100, 100, 100)
        val processor = ImageProcessor(rs)
        // Pixel 0 is person, pixel 1 is not; pixel 2 holds the front layer, pixel 3 nothing.
        processor.setMask(allocation(bitmap(Color.WHITE, Color.BLACK, Color.BLACK, Color.BLACK)))
        processor.setInputAllocation(allocation(bitmap(0, 0, Color.WHITE, 0)))
        processor.setOutputAllocation(allocation(bitmap(Color.WHITE, Color.WHITE, 0, 0)))
        // Tint factors per channel: red 1, green 0 and blue 0.5 give the expected rgb(255, 0,
        // 128), blue being 0.5 × 255 = 127.5 rounded up.
        processor.setRed(1f)
        processor.setGreen(0f)
        processor.setBlue(0.5f)
        // The output starts fully transparent, so every asserted pixel must have been written by
        // process.
        val output = allocation(bitmap(0, 0, 0, 0))
        processor.process(allocation(bitmap(gray, gray, gray, gray)), output)

        val out = result(output, 4)
        // Pixel 0 (person) keeps the image; pixel 1 (not person, back layer white) and pixel 2
        // (front layer) show the tint; pixel 3 has neither layer and keeps the image.
        assertColor(gray, out.getPixel(0, 0))
        assertColor(Color.rgb(255, 0, 128), out.getPixel(1, 0))
        assertColor(Color.rgb(255, 0, 128), out.getPixel(2, 0))
        assertColor(gray, out.getPixel(3, 0))
    }

    @Test
    fun convolveMapsLuminanceToTheThreeColoursAndPassesLayersWithoutThem() {
        // A blue background that is the same in both runs and appears in no expected pixel.
        val background = allocation(bitmap(Color.BLUE, Color.BLUE, Color.BLUE))
        val layer = allocation(bitmap(Color.BLACK, Color.rgb(128, 128, 128), Color.WHITE))
        val helper = ScriptConvolveHelper(rs)
        helper.setInputAllocation(layer)
        val plain = allocation(bitmap(0, 0, 0))
        // Before any colour is set the layer passes through as it is: black stays black and white
        // stays white.
        helper.process(background, plain)
        val passed = result(plain, 3)
        assertColor(Color.BLACK, passed.getPixel(0, 0))
        assertColor(Color.WHITE, passed.getPixel(2, 0))

        helper.setStartColor(Color.RED)
        helper.setMidColor(Color.GREEN)
        helper.setEndColor(Color.BLUE)
        val colored = allocation(bitmap(0, 0, 0))
        helper.process(background, colored)
        val out = result(colored, 3)
        assertColor(Color.RED, out.getPixel(0, 0))
        // Mid grey 128 is expected as rgb(0, 254, 1): almost wholly the mid colour with a trace of
        // the end colour, 128 being just past the middle of 0 to 255.
        assertColor(Color.rgb(0, 254, 1), out.getPixel(1, 0))
        assertColor(Color.BLUE, out.getPixel(2, 0))
    }

    @Test
    fun eraserCutOutKeepsTheImageOnlyWhereTheMaskIsWhite() {
        // The input is the mask: white keeps the image, while black gives opaque black rather than
        // transparency.
        val cache = RsScriptCache(rs)
        cache.setInput(allocation(bitmap(Color.WHITE, Color.BLACK)))
        val output = allocation(bitmap(0, 0))
        cache.render(allocation(bitmap(Color.YELLOW, Color.YELLOW)), output)
        val out = result(output, 2)
        assertColor(Color.YELLOW, out.getPixel(0, 0))
        assertColor(Color.BLACK, out.getPixel(1, 0))
    }

    @Test
    fun eraserLiveViewShadesErasedPartsRed() {
        val redrawer = RsRedrawer(rs)
        redrawer.setSourceAllocation(allocation(bitmap(Color.BLUE, Color.BLUE, Color.BLUE)))
        val mask = allocation(bitmap(Color.WHITE, Color.BLACK, Color.TRANSPARENT))
        // No first argument; the result is written back into the mask allocation, which is why the
        // pixels are read from mask.
        redrawer.redraw(null, mask)
        val out = result(mask, 3)
        assertColor(Color.BLUE, out.getPixel(0, 0))
        // Black and transparent mask pixels both give rgb(128, 0, 128), an even mix of the blue
        // source with red, so the two are treated alike.
        assertColor(Color.rgb(128, 0, 128), out.getPixel(1, 0))
        assertColor(Color.rgb(128, 0, 128), out.getPixel(2, 0))
    }

    @Test
    fun recolorMultiplyGivesGrayWithWhiteAndReplaceKeepsLightness() {
        val photo = bitmap(Color.RED, Color.WHITE, Color.BLACK, Color.rgb(200, 100, 100))
        val script = RecolorScript(rs)
        val gray = allocation(bitmap(Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE))
        // Mode 0 with a white target turns pure red into the neutral grey 76, dropping the hue.
        script.setMode(0)
        script.process(allocation(photo), gray)
        assertColor(Color.rgb(76, 76, 76), result(gray, 4).getPixel(0, 0))

        val green = Color.rgb(0, 200, 0)
        val replaced = allocation(bitmap(green, green, green, green))
        // Mode 1 with a green target keeps white and black as they are, while the reddish pixel
        // takes green's hue of 120 degrees, within 1 degree.
        script.setMode(1)
        script.process(allocation(photo), replaced)
        val out = result(replaced, 4)
        assertColor(Color.WHITE, out.getPixel(1, 0))
        assertColor(Color.BLACK, out.getPixel(2, 0))
        val hsv = FloatArray(3)
        Color.colorToHSV(out.getPixel(3, 0), hsv)
        assertEquals(120f, hsv[0], 1f)
    }

    @Test
    fun portraitEffectBehindTheSubjectOrInFrontWithAGlow() {
        // Sixty-four pixels: the subject covers 0 to 7 and the mask 4 to 11, so 4 to 7 overlap,
        // and pixel 40 lies far past both.
        val width = 64
        val subject = IntArray(width) { if (it < 8) Color.WHITE else Color.TRANSPARENT }
        val mask = IntArray(width) { if (it in 4 until 12) Color.BLACK else Color.TRANSPARENT }
        val gradient = IntArray(width) { Color.RED }

        // Both scripts are PortraitLightScript, so one sequence serves both; each call makes fresh
        // allocations, so the two runs share no buffers.
        fun render(script: app.rsscript.PortraitLightScript): Bitmap {
            script.setInputAllocation(allocation(bitmap(*gradient)))
            script.setOutputAllocation(allocation(bitmap(*mask)))
            script.setStrength(1f)
            val output = allocation(bitmap(*IntArray(width)))
            script.process(allocation(bitmap(*subject)), output)
            return result(output, width)
        }

        // Behind: the subject wins where it overlaps the mask (5), the gradient fills the rest of
        // the mask (10), and nothing shows outside the mask (12, 40).
        val back = render(MergeScript(rs))
        assertColor(Color.WHITE, back.getPixel(5, 0))
        assertColor(Color.RED, back.getPixel(10, 0))
        assertEquals(0, Color.alpha(back.getPixel(12, 0)))
        assertEquals(0, Color.alpha(back.getPixel(40, 0)))

        // In front: the gradient covers the subject inside the mask (5) and the subject shows
        // outside it (2). A glow reaches pixel 12, just past the mask's end, but has faded by 40.
        val front = render(BlurScript(rs))
        assertColor(Color.WHITE, front.getPixel(2, 0))
        assertColor(Color.RED, front.getPixel(5, 0))
        assertNotEquals(0, Color.alpha(front.getPixel(12, 0)))
        assertEquals(0, Color.alpha(front.getPixel(40, 0)))
    }
}
