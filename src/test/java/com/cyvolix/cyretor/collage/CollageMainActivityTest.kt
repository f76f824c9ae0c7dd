/*
 * Robolectric tests of the collage screen on a fixed 400×800 dp screen with native graphics, so
 * bitmaps are really drawn and their pixels can be read. Each test writes three solid-colour PNGs
 * and opens the screen through CollageMainActivity.start, as a caller would. It then acts on the
 * live layout: the done button, a border drag, a swap, or a tap in the colour, pattern or template
 * list. Results are judged from the frames' fractional rectangles and from pixels of
 * createCollageBitmap or the saved file, using a loose colour match.
 */
package com.cyvolix.cyretor.collage

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyvolix.cyretor.MainActivity
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.fragments.SubscriptionPageFragment
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class CollageMainActivityTest {

    /**
     * Red, green and blue fill the first, second and third photo, so each third of the output can
     * be told apart by colour.
     */
    private val colors = intArrayOf(Color.RED, Color.GREEN, Color.BLUE)

    /** Three photos made here, handed to the collage's entry as the picker hands them on. */
    private fun openCollage(host: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()): CollageMainActivity {
        // Each photo is 90×60 and is saved losslessly in the host's cache directory, named by its
        // colour value, so the three files never collide.
        val paths = ArrayList(colors.map { color ->
            val file = File(host.cacheDir, "photo_$color.png")
            Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
                .compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
            file.path
        })
        CollageMainActivity.start(host, paths)
        // start launches for a result, so the intent is read from the host's started-for-result
        // queue and then used to build the real activity; idling the main looper lets posted
        // layout work finish before any size is read.
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        val activity = Robolectric.buildActivity(CollageMainActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Only FrameImageView children count, in child order, which the tests destructure as the left,
     * middle and right frames.
     */
    private fun frames(activity: CollageMainActivity) =
        (0 until activity.collageLayout.childCount).map { activity.collageLayout.getChildAt(it) }.filterIsInstance<FrameImageView>()

    /** Pixel of the collage at a fraction of its width, halfway down. */
    private fun pixelAt(bitmap: Bitmap, fractionX: Float) = bitmap.getPixel((bitmap.width * fractionX).toInt(), bitmap.height / 2)

    /**
     * Each channel may differ by up to 29, so colours blended at edges or by scaling still match
     * while red, green and blue stay distinct; alpha is not compared.
     */
    private fun assertColor(expected: Int, actual: Int) {
        assertTrue("expected %08x, got %08x".format(expected, actual),
            Math.abs(Color.red(expected) - Color.red(actual)) < 30 &&
                Math.abs(Color.green(expected) - Color.green(actual)) < 30 &&
                Math.abs(Color.blue(expected) - Color.blue(actual)) < 30)
    }

    /**
     * Each event uses the current uptime as both down time and event time, with no meta state, and
     * goes straight to the given view rather than through the window.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }

    @Test
    fun doneSavesCollageWithEachPhotoInItsFrame() {
        val activity = openCollage()
        activity.findViewById<View>(R.id.done).performClick()

        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        val saved = BitmapFactory.decodeFile(result.resultIntent.getStringExtra(CollageMainActivity.EXTRA_OUTPUT_PATH))
        // Each photo is sampled at the middle of its third: fractions 1/6, 1/2 and 5/6 for red,
        // green and blue.
        colors.forEachIndexed { i, color -> assertColor(color, pixelAt(saved, (i + 0.5f) / 3)) }
    }

    @Test
    fun draggingBorderMovesFramesOnBothSides() {
        val activity = openCollage()
        val layout = activity.collageLayout
        // The first border between frames lies at a third of the width, and pressing on it at mid
        // height is what starts the drag.
        val border = layout.width / 3f
        touch(layout, MotionEvent.ACTION_DOWN, border, layout.height / 2f)
        touch(layout, MotionEvent.ACTION_MOVE, border + 60f, layout.height / 2f)
        touch(layout, MotionEvent.ACTION_UP, border + 60f, layout.height / 2f)
        shadowOf(Looper.getMainLooper()).idle()

        val (left, middle, right) = frames(activity).map { it.photoItem.frame }
        // The border's new fraction: for a 600 px layout, 1/3 + 60/600 ≈ 0.433. The left frame's
        // right edge and the middle frame's left edge both move there, while the right frame stays
        // at 2/3.
        val moved = 1f / 3 + 60f / layout.width
        assertEquals(moved, left.right, 0.001f)
        assertEquals(moved, middle.left, 0.001f)
        assertEquals(2f / 3, right.left, 0.001f)
        val collage = activity.createCollageBitmap()
        // Sampling 0.02 of the width on either side of the moved border shows red reaching it from
        // the left and green starting right after it.
        assertColor(Color.RED, pixelAt(collage, moved - 0.02f))
        assertColor(Color.GREEN, pixelAt(collage, moved + 0.02f))
    }

    @Test
    fun swappingTwoPhotosSwapsThemInOutput() {
        val activity = openCollage()
        val frames = frames(activity)
        // Swapping the second frame with the first puts green in the left third and red in the
        // middle one.
        frames[1].swapWith(frames[0])

        val collage = activity.createCollageBitmap()
        assertColor(Color.GREEN, pixelAt(collage, 0.5f / 3))
        assertColor(Color.RED, pixelAt(collage, 1.5f / 3))
    }

    @Test
    fun freeBackgroundColourFillsTheGaps() {
        val activity = openCollage()
        val colors = activity.findViewById<RecyclerView>(R.id.colorsRecyclerView)
        // Position 7 of the colour list is the free colour being tapped; the image inside the row
        // takes the click, not the row itself.
        colors.findViewHolderForAdapterPosition(7)!!.itemView.findViewById<View>(R.id.colorImageView).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val collage = activity.createCollageBitmap()
        // At 1/3 of the width the pixel falls in the gap between the first two frames, and (1, 1)
        // falls in the outer margin, so both show the chosen background colour.
        assertColor(0xFFF44336.toInt(), pixelAt(collage, 1f / 3))
        assertColor(0xFFF44336.toInt(), collage.getPixel(1, 1))
    }

    @Test
    fun paidPatternStaysLockedForUnpaidUser() {
        val activity = openCollage()
        val patterns = activity.findViewById<RecyclerView>(R.id.patternRecyclerView)
        patterns.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<View>(R.id.patternImageView).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Tapping the paid pattern at position 4 leaves the selection on the first item, and the
        // collage's corner stays black.
        assertEquals(0, (patterns.adapter as PatternAdapter).selectedPosition)
        assertColor(Color.BLACK, activity.createCollageBitmap().getPixel(1, 1))
    }

    @Test
    fun paidPatternWithNoAdOpensTheSubscriptionPage() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // MainActivity hosts the collage here so that the collage's result can be handed back to
        // it.
        val activity = openCollage(main)
        val patterns = activity.findViewById<RecyclerView>(R.id.patternRecyclerView)
        patterns.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<View>(R.id.patternImageView).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
        // The result the collage finished with is delivered to MainActivity as its activity
        // result, after which the subscription page must be the top fragment.
        shadowOf(main).receiveResult(activity.intent, shadowOf(activity).resultCode, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.supportFragmentManager.fragments.last() is SubscriptionPageFragment)
    }

    @Test
    fun proTemplateStaysLockedForUnpaidUser() {
        val activity = openCollage()
        val templates = activity.findViewById<RecyclerView>(R.id.layoutitemviews)
        templates.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.itemcontainerLayout).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The tapped template at position 2 shows a pro badge, so the tap keeps the three equal
        // columns with left edges at 0, 1/3 and 2/3, and the badge stays visible.
        assertEquals(listOf(0f, 1f / 3, 2f / 3), frames(activity).map { it.photoItem.frame.left })
        assertEquals(View.VISIBLE, templates.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.iv_pro).visibility)
    }
}
