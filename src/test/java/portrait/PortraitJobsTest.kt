/*
 * Opens the portrait screen through the main activity with a saved photo of a red block on grey,
 * and checks the effect images it composes. setUp starts the local ImageServer and waits until the
 * screen has a result and eight effects in its list. Taps are made by binding a fresh view holder
 * of an adapter and clicking it, then idling the looper. The assertions read pixels of the
 * screen's result, using one colour tolerance for the gradient pairs and another for plain
 * colours. Download, locked effect and random preview cases use the same view model and
 * repository.
 */
package portrait

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.download.AssetRepository.DownloadState
import app.portrait.PortraitColorAdapter
import app.portrait.PortraitEffectAdapter
import app.portrait.PortraitEffectRepository
import app.portrait2.PortraitPreviewMaker
import app.util.AppConfig
import com.cyvolix.cyretor.MainActivity
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.fragments.PortraitFragment
import com.cyvolix.cyretor.fragments.SubscriptionPageFragment
import com.cyvolix.cyretor.models.ThemeType
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.ImageServer
import java.io.File
import java.lang.ref.WeakReference
import kotlin.math.abs

/** The portrait screen as the landing's picker hook opens it, with a photo of a red person on grey. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PortraitJobsTest {
    private val grey = Color.rgb(128, 128, 128)
    private val red = Color.rgb(220, 20, 20)
    private lateinit var activity: MainActivity
    private lateinit var screen: PortraitFragment

    @Before
    fun setUp() {
        try {
            ImageServer.start(ImageServer.DEFAULT_PORT)
        } catch (e: java.net.BindException) {
            // another test run on this machine holds the port with the same stand-in server
        }
        // Both process-wide flags are set to false, so values left by an earlier test cannot
        // change how the screen behaves.
        AppConfig.isOriginalFlag = false
        AppConfig.isAppOpenLoaded = false
        // Robolectric installs no provider of the manifest; a device creates Picasso's at start.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val photo = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888).apply {
            eraseColor(grey)
            // The red block covers x 80..119 and y 40..159, because drawRect leaves out its right
            // and bottom edges.
            Canvas(this).drawRect(80f, 40f, 120f, 160f, Paint().apply { color = red })
        }
        val file = File(activity.filesDir, "person.png")
        file.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Enters the same way the picker hands photos to the activity: the portrait theme plus a
        // list with one path.
        activity.onPhotosPicked(ThemeType.portrait, arrayListOf(file.path))
        until { (top() as? PortraitFragment)?.result != null }
        screen = top() as PortraitFragment
        // Waits until the processing indicator is gone and the effect list holds eight entries, so
        // every test starts with the effects ready to tap.
        until { screen.binding.processing.visibility == View.GONE && effects().itemCount == 8 }
    }

    @After
    fun tearDown() {
        ImageServer.stop()
    }

    private fun top() = activity.supportFragmentManager.findFragmentById(R.id.frame_layout_full_screen)

    /** Runs the main looper until the condition holds (loads and downloads finish on other threads). */
    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        // Gives up after 10 s; the assertTrue after the loop then fails when the condition still
        // does not hold.
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(condition())
    }

    /**
     * Both lists live in the child fragment placed at recycler_view_holder inside the screen.
     */
    private fun list(id: Int) = screen.childFragmentManager.findFragmentById(R.id.recycler_view_holder)!!
        .requireView().findViewById<RecyclerView>(id)

    private fun effects() = list(R.id.effect_recycler_view).adapter as PortraitEffectAdapter

    private fun colors() = list(R.id.colors_recycler_view).adapter as PortraitColorAdapter

    private fun tapEffect(name: String) {
        val adapter = effects()
        // Adapter positions are one more than indexes into portraitContents; a name that is not
        // found gives -1 + 1, which is position 0.
        val position = adapter.portraitContents.indexOfFirst { it.portrait_effect_name == name } + 1
        // A holder is created and bound by hand, so no layout pass is needed before the click.
        val holder = adapter.onCreateViewHolder(list(R.id.effect_recycler_view), 0)
        adapter.onBindViewHolder(holder, position)
        holder.imageView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tapColor(position: Int) {
        val adapter = colors()
        val holder = adapter.onCreateViewHolder(list(R.id.colors_recycler_view) as ViewGroup, 0)
        adapter.onBindViewHolder(holder, position)
        holder.rootLayout.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pixel(x: Int, y: Int) = screen.result!!.getPixel(x, y)

    /** Each channel lies between the two colours of the pair (the gradient runs from one to the other). */
    private fun inPair(pixel: Int, pair: Pair<Int, Int>) = listOf<(Int) -> Int>(Color::red, Color::green, Color::blue).all { channel ->
        val low = minOf(channel(pair.first), channel(pair.second)) - 6
        val high = maxOf(channel(pair.first), channel(pair.second)) + 6
        channel(pixel) in low..high
    }

    private fun near(pixel: Int, color: Int) =
        abs(Color.red(pixel) - Color.red(color)) + abs(Color.green(pixel) - Color.green(color)) + abs(Color.blue(pixel) - Color.blue(color)) < 20

    @Test
    fun screenListsEffectsAndColours() {
        val names = effects().portraitContents.map { it.portrait_effect_name }
        assertTrue(names.containsAll(listOf("portrait_1", "portrait_14", "portrait_27", "portrait_33", "portrait_47", "portrait_2", "portrait_3")))
        // The colour list and the view model's palette have the same 114 entries.
        assertEquals(114, colors().itemCount)
        assertEquals(114, screen.mainActivityViewModel.getPortraitColors().size)
    }

    @Test
    fun chosenEffectAndColourLightBehindThenInFrontOfThePerson() {
        tapEffect("portrait_1")
        tapColor(1)
        // the second pair of the palette: #19F0A6 to #52A2DD
        val pair = Color.rgb(25, 240, 166) to Color.rgb(82, 162, 221)
        // effect square: the middle 128 x 128; the person: x 80..119, y 40..159
        assertTrue(inPair(pixel(60, 80), pair))
        // By default the effect is drawn behind the person: the red block stays red, the square
        // around it takes the gradient, and (10, 80) lies outside the square.
        assertTrue(near(pixel(100, 100), red))
        assertTrue(near(pixel(10, 80), grey))

        screen.binding.modeSwitch.isChecked = true
        shadowOf(Looper.getMainLooper()).idle()
        // With the switch on, the effect is drawn over the person too, so the red block's pixels
        // now fall within the pair.
        assertTrue(inPair(pixel(100, 100), pair))
        assertTrue(inPair(pixel(60, 80), pair))
        assertTrue(near(pixel(10, 80), grey))
    }

    @Test
    fun twoEffectsLightEachOnlyItsOwnShape() {
        // effect square x 36..163, y 16..143: portrait_1 a disc, portrait_14 a band across the middle
        tapEffect("portrait_1")
        // (100, 32) lies inside portrait_1's disc, while (42, 80) near the left edge of the square
        // and the corner point (40, 20) stay grey.
        assertFalse(near(pixel(100, 32), grey))
        assertTrue(near(pixel(42, 80), grey))
        assertTrue(near(pixel(40, 20), grey))

        Thread.sleep(350) // past the list's 300 ms tap debounce
        tapEffect("portrait_14")
        // portrait_14 turns that the other way round: the disc point is grey again and the middle
        // band reaches (42, 80), while the corner stays grey under both.
        assertTrue(near(pixel(100, 32), grey))
        assertFalse(near(pixel(42, 80), grey))
        assertTrue(near(pixel(40, 20), grey))
    }

    @Test
    fun downloadReportsProgressAndSuccess() {
        val states = ArrayList<DownloadState>()
        screen.mainActivityViewModel.getPortraitDownloadState()!!.observeForever { states.add(it.state) }
        val index = effects().portraitContents.indexOfFirst { it.portrait_effect_name == "portrait_2" }
        tapEffect("portrait_2")
        // Waits for a completed state and for the adapter's state entry for portrait_2 to become
        // 2.
        until { DownloadState.DOWNLOAD_COMPLETED in states && effects().stateList[index] == 2 }

        assertFalse(DownloadState.DOWNLOAD_FAILED in states)
        // The last state reported carries progress 100.
        assertEquals(100, screen.mainActivityViewModel.getPortraitDownloadState()!!.value!!.progress)
        assertTrue(screen.mainActivityViewModel.hasPortraitFile("portrait_2"))
        // the downloaded effect is drawn: the background in the square takes the first pair
        until { !near(pixel(60, 80), grey) }
        assertTrue(inPair(pixel(60, 80), Color.rgb(148, 84, 243) to Color.rgb(134, 194, 244)))
    }

    @Test
    fun lockedEffectForUnpaidUserOpensTheSubscriptionPage() {
        tapEffect("portrait_3")
        // A locked effect tapped by an unpaid user puts the subscription page on top instead of
        // starting a download.
        assertTrue(top() is SubscriptionPageFragment)
        // No download state was ever set.
        assertEquals(null, screen.mainActivityViewModel.getPortraitDownloadState()!!.value)
    }

    @Test
    fun randomPreviewLightsTheEffectWithTheColourItNames() {
        // a person cut-out of two blocks: the space between them is clear, so the effect shows there whichever side it is on
        val person = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply {
            Canvas(this).apply {
                drawRect(0f, 0f, 30f, 30f, Paint().apply { color = red })
                // The two blocks sit at opposite corners, which leaves the middle of the cut-out
                // clear.
                drawRect(70f, 70f, 100f, 100f, Paint().apply { color = red })
            }
        }
        val gray = person.copy(Bitmap.Config.ARGB_8888, true)
        val repository = PortraitEffectRepository(WeakReference(activity))
        var preview: Triple<Int, String, Int>? = null
        // The callback samples the pixel at (256, 256) of the preview bitmap along with the effect
        // name and the colour index it used.
        PortraitPreviewMaker(activity, person.copy(Bitmap.Config.ARGB_8888, true), person, gray, repository) { bitmap, name, _, colorIndex ->
            preview = Triple(bitmap.getPixel(256, 256), name, colorIndex)
        }
        until { preview != null }

        val (pixel, name, colorIndex) = preview!!
        assertTrue(name in AppConfig.portraitNames)
        val colour = repository.colorList[colorIndex]
        // Builds the colour pair from the RGB arrays of the entry the preview names, so the
        // sampled pixel is checked against that colour and no other.
        val pair = Color.rgb(colour.color_one_rgb[0], colour.color_one_rgb[1], colour.color_one_rgb[2]) to
            Color.rgb(colour.color_two_rgb[0], colour.color_two_rgb[1], colour.color_two_rgb[2])
        assertTrue(inPair(pixel, pair))
    }
}
