package com.cyvolix.cyretor.collage

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import collage.CollageSession
import collage.PatternProvider
import com.cyvolix.cyretor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DragCollageLayoutTest {

    private val colors = intArrayOf(Color.RED, Color.GREEN, Color.BLUE)
    private val size = 300

    /** Three photos made here, laid out side by side on a square canvas. */
    private fun collage(): DragCollageLayout {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val session = CollageSession.getInstance()
        session.imagePaths.clear()
        session.points.clear()
        colors.forEach { color ->
            val file = File(activity.cacheDir, "photo_$color.png")
            Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
                .compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
            session.imagePaths.add(file.path)
            session.points.add(Point())
        }
        val layout = DragCollageLayout(activity, TemplateItem.forPhotoCount(3)[0].photoItems)
        activity.setContentView(FrameLayout(activity).apply { addView(layout, ViewGroup.LayoutParams(size, size)) })
        layout.buildLayout(size, size, 1f, 6f, 0f)
        shadowOf(Looper.getMainLooper()).idle()
        return layout
    }

    private fun frames(layout: DragCollageLayout) =
        (0 until layout.childCount).map { layout.getChildAt(it) }.filterIsInstance<FrameImageView>()

    private fun pixelAt(bitmap: Bitmap, fractionX: Float) = bitmap.getPixel((bitmap.width * fractionX).toInt(), bitmap.height / 2)

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }

    @Test
    fun outputHoldsEachPhotoInItsFrame() {
        val output = collage().createOutputBitmap()

        assertEquals(size, output.width)
        colors.forEachIndexed { i, color -> assertEquals(color, pixelAt(output, (i + 0.5f) / 3)) }
        // the gap between two frames is left for the background
        assertEquals(Color.TRANSPARENT, pixelAt(output, 1f / 3))
    }

    @Test
    fun draggingBorderMovesFramesOnBothSides() {
        val layout = collage()
        touch(layout, MotionEvent.ACTION_DOWN, size / 3f, size / 2f)
        touch(layout, MotionEvent.ACTION_MOVE, size / 3f + 30f, size / 2f)
        touch(layout, MotionEvent.ACTION_UP, size / 3f + 30f, size / 2f)
        shadowOf(Looper.getMainLooper()).idle()

        val (left, middle, right) = frames(layout).map { it.photoItem.frame }
        val moved = 1f / 3 + 30f / size
        assertEquals(moved, left.right, 0.001f)
        assertEquals(moved, middle.left, 0.001f)
        assertEquals(2f / 3, right.left, 0.001f)
        val output = layout.createOutputBitmap()
        assertEquals(Color.RED, pixelAt(output, moved - 0.03f))
        assertEquals(Color.GREEN, pixelAt(output, moved + 0.03f))
    }

    @Test
    fun swappingTwoPhotosSwapsThemInOutput() {
        val layout = collage()
        val frames = frames(layout)
        frames[1].swapWith(frames[0])

        val output = layout.createOutputBitmap()
        assertEquals(Color.GREEN, pixelAt(output, 0.5f / 3))
        assertEquals(Color.RED, pixelAt(output, 1.5f / 3))
        assertEquals(Color.BLUE, pixelAt(output, 2.5f / 3))
    }

    @Test
    fun paidPatternStaysLockedForUnpaidUser() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = PatternAdapter(false)
        adapter.setPatternNames(PatternProvider.getPatternNames(activity))
        var tapped = -1
        adapter.setItemClickListener { _, position -> tapped = position }
        val strip = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            this.adapter = adapter
        }
        activity.setContentView(strip, ViewGroup.LayoutParams(1000, 200))
        shadowOf(Looper.getMainLooper()).idle()

        val paid = strip.findViewHolderForAdapterPosition(4)!!.itemView
        paid.findViewById<View>(R.id.patternImageView).performClick()

        assertEquals(4, tapped)
        assertEquals(0, adapter.selectedPosition)
        assertEquals(View.VISIBLE, paid.findViewById<View>(R.id.iv_pro).visibility)
    }
}
