/*
 * Opens EditingFragment in Robolectric on a 300x200 red PNG written to the cache dir, as the
 * picker would by path, and waits for its first undo snapshot. Helper methods send touch strokes
 * to drawingImageView, map view points to layer pixels through its zoom and translation, and sort
 * pixels into gray or red. The tests cover painting and undo, a cancelled show-original press, the
 * magnifier, reset, a second photo after a discard, the locked recolour tool, Next to the filter
 * screen, and the window drawn inside MainActivity. Background loads are awaited by polling with a
 * 10 s limit.
 */
package app.galvofen.editing

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.pm.ConfigurationInfo
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.cyvolix.cyretor.MainActivity
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.fragments.AppFragmentManager
import com.cyvolix.cyretor.fragments.SubscriptionPageFragment
import com.cyvolix.cyretor.fragments.filters.BitmapFilterFragmentFromEdit
import com.cyvolix.cyretor.models.ThemeType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream

/** The colour-pop editor opened on a red photo made here, as the picker opens it by path. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditingFragmentTest {
    private lateinit var activity: AppCompatActivity
    private lateinit var editor: EditingFragment

    @Before
    fun openEditor() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The device reports OpenGL ES 2, as the filter screen's GPUImage view asks.
        shadowOf(activity.getSystemService(ActivityManager::class.java))
            .setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x20000 })
        // The match-parent container becomes the whole content view, so the editor's views get the
        // window's size to lay out in.
        val container = FrameLayout(activity).apply { id = R.id.frame_layout_full_screen }
        activity.setContentView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // This must be set before addFragmentToBackStack below, which goes through this static
        // fragmentManager.
        AppFragmentManager.fragmentManager = activity.supportFragmentManager
        val photo = File(activity.cacheDir, "photo.png")
        FileOutputStream(photo).use {
            // The photo is all red. Tests expect gray where nothing is painted and red back
            // wherever a stroke passes.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        editor = EditingFragment.newInstance(photo.absolutePath)
        AppFragmentManager.addFragmentToBackStack(editor)
        // The editor loads the photo off the main thread. Its first undo snapshot, size 1, is what
        // marks it as ready.
        waitFor { editor.undoBitmaps?.size == 1 }
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // The sleep lets background threads make progress, and idleMainLooper runs whatever they
        // post to the main thread. The assert fails the test after 10 s.
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    /** The layer pixel under a view point. */
    private fun layerPixel(x: Float, y: Float): Int {
        val view = editor.binding!!.drawingImageView
        val zoom = view.getCurrentZoom()
        val trans = view.getTransForm()
        // This inverts the view transform: pixel = (view point - translation) / zoom. For example,
        // with zoom 2 and trans.x 40, a view x of 140 maps to pixel column 50.
        return editor.currentBitmap!!.getPixel(((x - trans.x) / zoom).toInt(), ((y - trans.y) / zoom).toInt())
    }

    private fun stroke(y: Float, fromX: Float, toX: Float) {
        val view = editor.binding!!.drawingImageView
        val time = SystemClock.uptimeMillis()
        // Down, move and up events all share one timestamp, so no time passes during a stroke.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0))
        var x = fromX
        // Move events come every 4 px while x is at most toX. From 100 to 110, moves land at 100,
        // 104 and 108, and the up event lands at 110.
        while (x <= toX) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0))
            x += 4f
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, toX, y, 0))
        // Work the stroke posts to the main thread runs here, before callers read pixels or the
        // undo list.
        ShadowLooper.idleMainLooper()
    }

    /**
     * Only red and green are compared, so blue does not affect the gray check.
     */
    private fun isGray(color: Int) = Math.abs(Color.red(color) - Color.green(color)) < 8

    /**
     * Pure red passes with 255 - 0; any gray pixel fails.
     */
    private fun isRed(color: Int) = Color.red(color) - Color.green(color) > 150

    private fun paintMiddle(): Pair<Float, Float> {
        val view = editor.binding!!.drawingImageView
        val y = view.height / 2f
        editor.binding!!.brush100OpacityButton.performClick()
        // The stroke spans 30 % to 70 % of the width at half height, so the returned centre point
        // lies on it.
        stroke(y, view.width * 0.3f, view.width * 0.7f)
        return Pair(view.width / 2f, y)
    }

    @Test
    fun strokePaintsColourBackAndUndoRestoresGray() {
        val (x, y) = paintMiddle()
        assertTrue(isRed(layerPixel(x, y)))
        val corner = editor.currentBitmap!!.getPixel(3, 3)
        // A corner pixel that is gray with some brightness shows that the untouched layer is a
        // desaturated photo, not black or empty.
        assertTrue(isGray(corner) && Color.red(corner) > 20)
        // A stroke adds one snapshot to the one taken at open.
        assertEquals(2, editor.undoBitmaps!!.size)

        editor.binding!!.undoBtn.performClick()
        assertTrue(isGray(layerPixel(x, y)))
        // Undo removes the stroke's snapshot and turns the centre gray again.
        assertEquals(1, editor.undoBitmaps!!.size)
    }

    @Test
    fun aCancelledShowOriginalPressGivesTheEditBack() {
        // The brush panel is the last BrushFragment among the editor's child fragments.
        val brushPanel = editor.childFragmentManager.fragments.last { it is BrushFragment }
        val button = brushPanel.requireView().findViewById<View>(R.id.image_button_show_original)
        val time = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        assertEquals(View.VISIBLE, editor.binding!!.imageViewOriginal.visibility)
        // A cancelled press, and not only a lifted one, must hide the original and show the
        // drawing again.
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 5f, 5f, 0))
        assertEquals(View.INVISIBLE, editor.binding!!.imageViewOriginal.visibility)
        assertEquals(View.VISIBLE, editor.binding!!.drawingImageView.visibility)
    }

    @Test
    fun aNewStrokeCentresTheMagnifierOnItsOwnPoint() {
        val (_, y) = paintMiddle()
        val view = editor.binding!!.drawingImageView
        val magnifier = editor.binding!!.magnifyingView
        // The offset is copied into a new PointF so the value from the end of the stroke stays
        // fixed for the comparison below.
        val strokeEnd = PointF(magnifier.imageOffset.x, magnifier.imageOffset.y)
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, view.width * 0.3f, y, 0))
        // The press lies 0.4 of the width left of where the stroke ended, and the magnifier follows it.
        assertEquals(strokeEnd.x + view.width * 0.4f, magnifier.imageOffset.x, 8f)
    }

    private fun confirm() {
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog may be a platform AlertDialog or an AppCompat one. Any other type fails at
        // the cast.
        val yes = (dialog as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)
            ?: (dialog as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
        yes.performClick()
    }

    @Test
    fun resetAfterConfirmationGivesTheGrayPhotoBack() {
        val (x, y) = paintMiddle()
        editor.binding!!.imageButtonReset.performClick()
        confirm()
        // Reset works in the background and ends with only the opening snapshot left.
        waitFor { editor.undoBitmaps!!.size == 1 }
        assertTrue(isGray(layerPixel(x, y)))
    }

    @Test
    fun aSecondPickAfterDiscardOpensTheSecondPhoto() {
        // Back asks whether to discard, and the test confirms. The next editor must then show its
        // own 200x300 blue photo, not the first one.
        editor.binding!!.imageBtnBack.performClick()
        confirm()
        val photo = File(activity.cacheDir, "second.png")
        FileOutputStream(photo).use {
            Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val second = EditingFragment.newInstance(photo.absolutePath)
        AppFragmentManager.addFragmentToBackStack(second)
        waitFor { second.undoBitmaps?.size == 1 }
        val base = (second.binding!!.imageViewOriginal.drawable as BitmapDrawable).bitmap
        // The centre of the second editor's base image must be exactly blue.
        assertEquals(Color.BLUE, base.getPixel(base.width / 2, base.height / 2))
    }

    @Test
    fun recolourForAnUnpaidUserOpensThePurchaseScreen() {
        val tools = ArrayList<ImageView>()
        // Clickable ImageViews are collected depth-first in view order, so tools[2] is the
        // toolbar's third clickable icon.
        fun collect(view: View) {
            if (view is ImageView && view.hasOnClickListeners()) tools.add(view)
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(editor.binding!!.toolbarEditing)
        tools[2].performClick()
        // The purchase screen's pending transaction is applied before the last fragment is
        // checked.
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(activity.supportFragmentManager.fragments.last() is SubscriptionPageFragment)
    }

    @Test
    fun nextOpensTheFilterScreenWithTheEditedImage() {
        val (x, y) = paintMiddle()
        val edited = editor.currentBitmap!!
        editor.binding!!.nextBtn.performClick()
        activity.supportFragmentManager.executePendingTransactions()
        val filters = activity.supportFragmentManager.fragments.last() as BitmapFilterFragmentFromEdit
        val received = filters.receivedBitmap!!
        assertEquals(edited.width, received.width)
        // The filter screen gets a bitmap of the same size and pixels as the edit, and the
        // editor's layer is still red afterwards.
        assertTrue(received.sameAs(edited))
        assertTrue(isRed(layerPixel(x, y)))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theWindowShowsTheGrayEditAtOpen() {
        // Robolectric installs no provider from the manifest, so Picasso's provider is set up here
        // before MainActivity starts.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // This enters the editor the way MainActivity gets photos from the picker, with the
        // galvofen theme and one path.
        main.onPhotosPicked(ThemeType.galvofen, arrayListOf(File(activity.cacheDir, "photo.png").absolutePath))
        waitFor { (main.supportFragmentManager.fragments.last() as? EditingFragment)?.undoBitmaps?.size == 1 }
        val shown = (main.supportFragmentManager.fragments.last() as EditingFragment).binding!!.drawingImageView
        // At w360dp-h640dp-xxhdpi the scale is 3, so the window is 360 x 3 = 1080 by 640 x 3 =
        // 1920 pixels.
        val window = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        main.window.decorView.draw(Canvas(window))
        val at = IntArray(2).also { shown.getLocationInWindow(it) }
        // getLocationInWindow gives the view's top-left corner, so adding half its size lands on
        // its centre in the drawn window.
        val middle = window.getPixel(at[0] + shown.width / 2, at[1] + shown.height / 2)
        assertTrue(isGray(middle) && Color.red(middle) > 20)
    }
}
