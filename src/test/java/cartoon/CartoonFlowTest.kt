/*
 * Drives the main activity end to end under Robolectric against a local image server. The flow
 * runs from picked photos through face detection and choice, then cartoon generation and its
 * failures, to the editing screen's frames and the eraser. setUp starts the server, gives the
 * network internet, registers Picasso's provider and only then builds the activity. tearDown
 * resets the server's static healthy flag and stops it, so one test's server state does not reach
 * the next. Background work is awaited with waitFor, and photos and frame layers are PNG files in
 * the application's files directory.
 */
package cartoon

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import app.adapters.CartoonFrameGridAdapter
import com.cyvolix.cyretor.MainActivity
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.fragments.AppFragmentManager
import com.cyvolix.cyretor.fragments.CartoonEditingFragment
import com.cyvolix.cyretor.fragments.CartoonFrameFragment
import com.cyvolix.cyretor.fragments.CartoonGeneratingFragment
import com.cyvolix.cyretor.fragments.EraserFragment
import com.cyvolix.cyretor.fragments.FaceSelectionFragment
import com.cyvolix.cyretor.fragments.LandingFragment
import com.cyvolix.cyretor.fragments.SubscriptionPageFragment
import com.cyvolix.cyretor.models.ThemeDataModel
import com.cyvolix.cyretor.models.ThemeType
import cyretor.viewmodel.MainActivityViewModel
import face.NoFaceDetectedDialog
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import server.ImageServer
import java.io.File
import java.time.Duration

/** The cartoon theme from the landing's picker hook: faces, the cartoon server, frames, the eraser. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CartoonFlowTest {
    /**
     * The Robolectric application; photos and frame files are written under its filesDir.
     */
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // Started for each test on the fixed default port; unreachableServerShowsAConnectionError
        // stops it early, so tearDown's stop must cope with a server that is already stopped.
        ImageServer.start(ImageServer.DEFAULT_PORT)
        val manager = context.getSystemService(ConnectivityManager::class.java)
        // The active network gets the internet capability, so connectivity checks through
        // ConnectivityManager report a connection.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        // Robolectric installs no provider of the manifest; a device creates Picasso's at start.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // setup() takes the activity through create, start and resume before any test touches its
        // fragments.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        ImageServer.healthy = true
        ImageServer.stop()
        activity.finish()
    }

    /** A photo with a skin-coloured region for each face, on blue. */
    private fun photo(vararg faceLefts: Int): String {
        // The photo is 400 by 300, and each face is a 100 by 130 skin rectangle from x = left, y
        // 80 to 210. So photo(40, 260) gives faces over x 40 to 140 and 260 to 360, while photo()
        // gives plain blue.
        val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(30, 60, 200))
        val skin = Paint().apply { color = Color.rgb(224, 172, 138) }
        for (left in faceLefts) canvas.drawRect(left.toFloat(), 80f, left + 100f, 210f, skin)
        // The file is named by face count, so photos with the same count overwrite each other.
        val file = File(context.filesDir, "photo_${faceLefts.size}.png")
        // PNG is lossless, so the quality argument of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }

    private fun waitFor(condition: () -> Boolean) {
        // Waits up to 15 s of real time. Each round runs 100 ms of queued main-looper work, then
        // sleeps 20 ms so background threads such as network calls can progress.
        val end = System.currentTimeMillis() + 15000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        // Checks the condition once more, so a timeout fails here, with no message.
        assertTrue(condition())
    }

    /**
     * The last fragment of type T in the activity's own manager, child fragments excluded; null
     * when none is attached.
     */
    private inline fun <reified T : Fragment> top(): T? =
        activity.supportFragmentManager.fragments.lastOrNull { it is T } as T?

    private fun viewModel() = ViewModelProvider(activity)[MainActivityViewModel::class.java]

    /**
     * The cartoon is 120 by 120 and orange except for its cleared left half (x below 60). So pixel
     * (20, 60) is clear and (80, 60) opaque, the two points the frame tests read.
     */
    private fun editor(): CartoonEditingFragment {
        // A cut-out cartoon: its left half clear.
        val cartoon = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 120, 40)) }
        Canvas(cartoon).drawRect(0f, 0f, 60f, 120f, Paint().apply { xfermode = android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR) })
        // Waits for result, the editor's composed bitmap, before any test reads or compares it.
        AppFragmentManager.addFragmentToBackStack(CartoonEditingFragment.newInstance(cartoon))
        waitFor { top<CartoonEditingFragment>()?.result != null }
        return top()!!
    }

    /** The frame grid of this category's tab, selected and laid out, and the holder at this position. */
    private fun frameAt(editor: CartoonEditingFragment, position: Int, category: Int = 0): View {
        // Having more loaded frame fragments than the category index makes sure the one at that
        // index exists; category 1 needs two.
        waitFor { editor.childFragmentManager.fragments.count { it is CartoonFrameFragment && it.view != null } > category }
        editor.view!!.findViewById<TabLayout>(R.id.tab_layout).getTabAt(category)!!.select()
        // Takes the category-th frame fragment in the child manager's order, which must match the
        // tabs' order.
        val grid = editor.childFragmentManager.fragments.filterIsInstance<CartoonFrameFragment>()[category].view!!.findViewById<RecyclerView>(R.id.cartoon_frame_recyclerview)
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        // A position with no holder makes this cast throw; the returned thumbnail is the view the
        // tests click.
        return (grid.findViewHolderForAdapterPosition(position) as CartoonFrameGridAdapter.CartoonFrameViewHolder).binding.thumbImage
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun twoFacesChooseOneAndReceiveTheCartoon() {
        (activity.supportFragmentManager.findFragmentById(R.id.mainLayOut) as LandingFragment).openPicker(ThemeDataModel().apply { type = ThemeType.cartoon })
        // Runs the picker opening queued on the main thread before any photo is delivered.
        shadowOf(Looper.getMainLooper()).idle()
        // Delivers the photo path as the picker would.
        activity.onPhotosPicked(ThemeType.cartoon, arrayListOf(photo(40, 260)))
        waitFor { top<FaceSelectionFragment>()?.view?.findViewById<android.widget.ImageView>(R.id.overlay_view)?.drawable != null }
        val faces = viewModel().getFacesLiveData().value!!
        assertEquals(2, faces.size)
        val second = faces[1].boundingBox

        // A tap on the second face as the window shows it.
        val selection = top<FaceSelectionFragment>()!!
        val at = IntArray(2).also { selection.view!!.findViewById<View>(R.id.overlay_view).getLocationInWindow(it) }
        // boundingBox is in photo pixels; scaled by scaleFactor and offset by the overlay's window
        // position, it gives the point where that face is drawn.
        val x = at[0] + second.exactCenterX() * selection.scaleFactor
        val y = at[1] + second.exactCenterY() * selection.scaleFactor
        val time = SystemClock.uptimeMillis()
        // Sent through the decor view so normal hit-testing routes the tap to the view under the
        // point, with 50 ms from down to up.
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))

        waitFor { top<CartoonEditingFragment>()?.result != null }
        // Back from the editor lands on the landing, as after a single face.
        top<CartoonEditingFragment>()!!.view!!.findViewById<View>(R.id.back_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Zero entries means the editor and every screen pushed before it were popped.
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun noFaceShowsTheNoFaceDialog() {
        activity.onPhotosPicked(ThemeType.cartoon, arrayListOf(photo()))
        waitFor { ShadowDialog.getLatestDialog() is NoFaceDetectedDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun failedCallShowsTheFailureView() {
        // With healthy false the call must fail, and the failure status must read Internal Server
        // Error.
        ImageServer.healthy = false
        activity.onPhotosPicked(ThemeType.cartoon, arrayListOf(photo(100)))
        waitFor { top<CartoonGeneratingFragment>()?.view?.findViewById<View>(R.id.layout_cartoon_failure)?.visibility == View.VISIBLE }
        assertEquals("Internal Server Error", top<CartoonGeneratingFragment>()!!.view!!.findViewById<TextView>(R.id.tv_failure_status).text.toString())
    }

    @Test
    fun unreachableServerShowsAConnectionError() {
        // Stopping the server before the photo arrives makes the connection itself fail, unlike
        // the healthy flag, which lets the server answer with an error.
        ImageServer.stop()
        activity.onPhotosPicked(ThemeType.cartoon, arrayListOf(photo(100)))
        waitFor { top<CartoonGeneratingFragment>()?.view?.findViewById<View>(R.id.layout_cartoon_failure)?.visibility == View.VISIBLE }
        assertEquals("Connection error", top<CartoonGeneratingFragment>()!!.view!!.findViewById<TextView>(R.id.tv_failure_status).text.toString())
    }

    /**
     * The free frame's layers, downloaded: a clear front, a green back. Also where the view model's storage
     * looks, as its application may be an earlier test's (the lifecycle's factory keeps the first one).
     */
    private fun frameFiles() {
        // The set holds one directory when the view model's application is this test's own, so the
        // files are then written once.
        for (dir in setOf(context.filesDir, viewModel().getApplication<Application>().filesDir)) {
            // cartoon_contents is created if absent, and files from earlier tests are overwritten.
            val frames = File(dir, "cartoon_contents").apply { mkdirs() }
            // A fully transparent front and an opaque rgb(0, 200, 0) back, both 120 by 120 like
            // the editor's cartoon.
            for ((name, colour) in listOf("frame_1_front" to Color.TRANSPARENT, "frame_1_back" to Color.rgb(0, 200, 0))) {
                File(frames, "$name.png").outputStream().use {
                    Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }.compress(Bitmap.CompressFormat.PNG, 100, it)
                }
            }
        }
    }

    @Test
    fun freeFrameIsBlended() {
        frameFiles()
        val editor = editor()
        // The wait below compares identity, so it passes only once the editor puts a new bitmap in
        // result rather than drawing into this one.
        val before = editor.result!!

        // Position 1 of the first category is the free frame whose layers frameFiles wrote.
        frameAt(editor, 1).performClick()

        waitFor { editor.result !== before }
        // (20, 60) lies in the cartoon's clear half, so it changes from clear to the back layer.
        assertNotEquals(before.getPixel(20, 60), editor.result!!.getPixel(20, 60))
        // The frame's back layer shows where the cartoon is clear.
        assertEquals(255, Color.alpha(editor.result!!.getPixel(20, 60)))
    }

    @Test
    fun frameChosenAgainAfterAnotherCategorysIsBlended() {
        frameFiles()
        val editor = editor()
        // The back layer's colour from frameFiles.
        val green = Color.rgb(0, 200, 0)
        frameAt(editor, 1).performClick()
        waitFor { editor.result!!.getPixel(20, 60) == green }
        // Position 1 of the second category replaces the frame, so the clear half stops showing
        // green.
        frameAt(editor, 1, category = 1).performClick()
        waitFor { editor.result!!.getPixel(20, 60) != green }
        // Past the grid's 400 ms tap debounce.
        Thread.sleep(400)

        // Choosing the first category's frame again must compose it anew rather than keep the
        // second category's result.
        frameAt(editor, 1).performClick()

        // frame_1's back layer shows again where the cartoon is clear.
        waitFor { editor.result!!.getPixel(20, 60) == green }
    }

    /** An erasing stroke across the middle of the eraser's picture. */
    private fun stroke(eraser: EraserFragment) {
        val touch = eraser.view!!.findViewById<View>(R.id.touchLaout)
        val time = SystemClock.uptimeMillis()
        // The brush sits 300 px above the finger (the offset bar), so this draws across the middle.
        val y = eraser.touchLaoutHeight / 2 + 300
        touch.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 40f, y, 0))
        // Twenty-four moves from x 50 to 280, with event times offset by x in ms, then an up at
        // 280 after 300 ms.
        for (x in 50..280 step 10) touch.dispatchTouchEvent(MotionEvent.obtain(time, time + x, MotionEvent.ACTION_MOVE, x.toFloat(), y, 0))
        touch.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, 280f, y, 0))
        // Runs the work the stroke queued on the main thread before any assertion reads the mask.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A tall screen, so the touch area leaves room for the brush offset.
     */
    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    fun frameChosenAfterTheEraserIsBlended() {
        frameFiles()
        val editor = editor()
        editor.view!!.findViewById<View>(R.id.eraser_button).performClick()
        // Strokes are sent only once isReady is true.
        waitFor { top<EraserFragment>()?.isReady == true }
        val eraser = top<EraserFragment>()!!
        stroke(eraser)
        // The live view shows the cartoon's own colour where the stroke left it.
        val shown = (eraser.view!!.findViewById<ImageView>(R.id.imageHolder).drawable as BitmapDrawable).bitmap
        // Offset by topLeft into the holder, this point sits at three quarters of the image's
        // width and a quarter of its height. That is inside the cartoon's opaque right half and
        // above the stroke, so it is still orange.
        assertEquals(Color.rgb(200, 120, 40), shown.getPixel((eraser.topLeft.x + eraser.imageWeidth * 3 / 4).toInt(), (eraser.topLeft.y + eraser.imageHeight / 4).toInt()))
        // Once the eraser is left, the editor's next frame blend must use the erased cartoon, as
        // the last assertion checks.
        eraser.view!!.findViewById<View>(R.id.back).performClick()
        waitFor { top<EraserFragment>() == null }
        val before = editor.result!!

        frameAt(editor, 1).performClick()

        waitFor { editor.result !== before }
        // The frame's back layer shows where the stroke erased the cartoon.
        assertEquals(Color.rgb(0, 200, 0), editor.result!!.getPixel(80, 60))
    }

    @Test
    fun lockedFrameOpensTheSubscriptionPageForAnUnpaidUser() {
        val editor = editor()
        // No frameFiles here: position 2 is locked, and for an unpaid user the click leads to the
        // subscription page instead of a blend.
        frameAt(editor, 2).performClick()
        waitFor { top<SubscriptionPageFragment>() != null }
    }

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    fun eraserStrokeChangesTheMaskAndUndoRestoresIt() {
        // A red image and an all-white mask, both 200 by 200.
        val main = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val gray = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val eraser = EraserFragment.newInstance(main, gray)
        // Over the whole window, its touch area tall enough for the brush to sit 300 px above the finger.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, eraser).commitNow()
        waitFor { eraser.isReady }
        stroke(eraser)
        // grayImage holds the mask the stroke draws into; at least one of its pixels must have
        // left white.
        val mask = eraser.grayImage!!
        assertTrue((0 until mask.height).any { row -> (0 until mask.width).any { mask.getPixel(it, row) != Color.WHITE } })
        // One undo entry for the one stroke.
        assertEquals(1, eraser.backwardBitmapList.size)

        // backward undoes the stroke, so every mask pixel must be white again.
        eraser.view!!.findViewById<View>(R.id.backward).performClick()

        val restored = eraser.grayImage!!
        assertTrue((0 until restored.height).all { row -> (0 until restored.width).all { restored.getPixel(it, row) == Color.WHITE } })

        // The offset bar opens where the brush sits (300 px above the finger) and moves it further up.
        val offset = eraser.view!!.findViewById<SeekBar>(R.id.offsetBar)
        assertEquals(300, offset.progress)
        // panY before the change; moving the bar 50 further must move it by exactly 50.
        val panY = eraser.eraserOnTouchListener!!.panY
        offset.progress = 350
        assertEquals(panY + 50, eraser.eraserOnTouchListener!!.panY)
    }
}
