/*
 * Drives the photo filter screen inside a bare activity and checks it end to end: category tabs, a
 * lookup download that is stored and then reused, the dialog shown when the download fails, the
 * watermark drawn for an unpaid user, and discarding back to the picker. Each test opens a
 * fragment through AppFragmentManager, which setUp points at this activity's fragment manager.
 * setUp also clears the process-wide controller and database helper so no test sees another's
 * state. Downloads come from the local ImageServer, which a test starts itself and tearDown always
 * stops.
 */
package com.cyvolix.cyretor.fragments.filters

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.pm.ConfigurationInfo
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.util.DeviceUtils
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.appcomponents.DataController
import com.cyvolix.cyretor.fragments.AppFragmentManager
import com.cyvolix.cyretor.models.FilterModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import server.ImageServer

/** The filter screen over a gray photo, as the editor's next and the landing open it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilterScreenTest {
    private lateinit var activity: AppCompatActivity
    /**
     * Filled with plain gray so the watermark test can spot anything drawn over it by looking for
     * any pixel that is not gray.
     */
    private val photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The device reports OpenGL ES 2, as GPUImage asks; no frame is drawn here.
        shadowOf(activity.getSystemService(ActivityManager::class.java))
            .setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x20000 })
        // The discard test adds its picker fragment to this container id, so the content view must
        // carry it before any transaction runs.
        val container = FrameLayout(activity).apply { id = R.id.frame_layout_full_screen }
        activity.setContentView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Must be set before any open() call, since open() adds fragments through
        // AppFragmentManager rather than through the activity directly.
        AppFragmentManager.fragmentManager = activity.supportFragmentManager
        // The singleton keeps the chosen filter index, which the download test asserts, so each
        // test starts from a reset.
        DataController.getInstance().reset()
        // The process-wide database helper would otherwise keep the previous test's database.
        DeviceUtils::class.java.getDeclaredField("filterDbHelper").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun tearDown() {
        // Runs even when a test never started the server, which leaves the port free for the next
        // test's startServer().
        ImageServer.stop()
    }

    private fun open(fragment: Fragment) {
        AppFragmentManager.addFragmentToBackStack(fragment)
        // Commits the add at once, and idling the looper then runs posted work, so requireView()
        // and the pager's child fragments exist when open() returns.
        activity.supportFragmentManager.executePendingTransactions()
        ShadowLooper.idleMainLooper()
    }

    private fun waitFor(condition: () -> Boolean) {
        // Polls for up to 30 s; each pass sleeps 20 ms and drains the main looper, so results that
        // background threads post back get to run, and the assertion fails with "timed out" once
        // the deadline passes while the condition is still false.
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    /** Another test run on this machine may already hold the port with the same stand-in server. */
    private fun startServer() {
        try {
            ImageServer.start(ImageServer.DEFAULT_PORT)
        } catch (e: java.net.BindException) {
        }
    }

    /**
     * Gives the first stored row for this name, or null when nothing is stored yet, which waitFor
     * reads as not done.
     */
    private fun storedLookup(name: String): FilterModel? =
        DeviceUtils.getHelper(activity)!!.findByFilterImageName(FilterModel::class.java, name).firstOrNull()

    @Test
    fun showsTheCategoriesOfRawFilters() {
        val screen = BitmapFilterFragmentFromEdit.newInstance(photo)
        open(screen)
        val root = screen.requireView()
        val tabs = root.findViewById<RecyclerView>(R.id.recycler_view_tab_strip)
        // One tab per category, matching the three page titles checked next.
        assertEquals(3, tabs.adapter!!.itemCount)
        val pager = root.findViewById<ViewPager>(R.id.categoryViewPager)
        assertEquals(listOf("Classic", "Warm", "Cool"), (0 until 3).map { pager.adapter!!.getPageTitle(it).toString() })
    }

    /**
     * Reaches the first category page through two levels of child fragment managers, so it only
     * works after open() has let the pager attach its pages.
     */
    private fun firstPage(screen: Fragment) = screen.childFragmentManager.fragments.first().childFragmentManager.fragments
        .filterIsInstance<FilterCategoryFragment>().first()

    @Test
    fun choosingAFilterDownloadsItsLookupOnceAndKeepsIt() {
        startServer()
        val screen = BitmapFilterFragmentFromEdit.newInstance(photo)
        open(screen)
        val page = firstPage(screen)
        page.onFilterChosen(2)
        // Waits until the stored row holds at least five bytes of image, which only happens once
        // the download has been written to the database.
        waitFor { (storedLookup("classic_2")?.getFilterImage()?.size ?: 0) >= 5 }
        // Kept so the second choice can be shown to leave the request time unchanged.
        val requested = storedLookup("classic_2")!!.lastTimeRequestToDownload

        // With the server gone, the second choice is served from the database without a request.
        ImageServer.stop()
        // Cleared so that the assertNotNull below proves the second choice set the value again.
        screen.getMainActivityViewModel().getContextLiveData().value = null
        page.onFilterChosen(2)
        assertNotNull(screen.getMainActivityViewModel().getContextLiveData().value)
        assertEquals(requested, storedLookup("classic_2")!!.lastTimeRequestToDownload)
        // The controller records the chosen position, 2, whether the lookup came from the network
        // or from the database.
        assertEquals(2, DataController.getInstance().getFilterCategoryFilterIndex()!!.getfilterid())
    }

    @Test
    fun aRefusedLookupDownloadShowsTheNoInternetMessage() {
        // With nothing listening on the port, the lookup download is refused as soon as the filter
        // is chosen.
        ImageServer.stop()
        val screen = BitmapFilterFragmentFromEdit.newInstance(photo)
        open(screen)
        firstPage(screen).onFilterChosen(2)
        waitFor { ShadowDialog.getLatestDialog() != null }
        // Compared exactly, trailing space included.
        assertEquals("No Internet! ", shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).title.toString())
    }

    @Test
    fun theWatermarkIsAddedForAnUnpaidUser() {
        val screen = BitmapFilterFragmentFromEdit.newInstance(photo)
        open(screen)
        assertNotNull(screen.watermarkView)
        // The non-null assertion means this test fails if no output bitmap is built at all.
        val output = screen.createOutputBitmap()!!
        val pixels = IntArray(output.width * output.height)
        output.getPixels(pixels, 0, output.width, 0, 0, output.width, output.height)
        // Passes when at least one pixel differs from the gray photo, which is how the watermark's
        // drawing shows up.
        assertTrue(pixels.any { it != Color.GRAY })
    }

    @Test
    fun discardFromTheLandingPathReturnsToThePicker() {
        val picker = Fragment()
        // Named "picker_fragment" so the assertions below can find this entry by its name after
        // discard.
        activity.supportFragmentManager.beginTransaction().add(R.id.frame_layout_full_screen, picker)
            .addToBackStack("picker_fragment").commit()
        // A plain fragment between the picker and the filter screen, so discard has to remove more
        // than just the screen to get back to the picker.
        open(Fragment())
        val screen = BitmapFilterFragmentFromLanding.newInstance(photo)
        open(screen)
        screen.showDiscardAlert()
        val dialog = ShadowDialog.getLatestDialog()
        // The alert may be either the platform or the AppCompat AlertDialog; the safe cast tries
        // the platform one first and otherwise casts to the AppCompat one.
        val discard = (dialog as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)
            ?: (dialog as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
        discard.performClick()
        ShadowLooper.idleMainLooper()
        // Runs the pop that the click posted before the back stack is counted.
        activity.supportFragmentManager.executePendingTransactions()
        // Only the picker entry is left, so both the screen and the plain fragment above the
        // picker are gone.
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
        assertEquals("picker_fragment", activity.supportFragmentManager.getBackStackEntryAt(0).name)
        assertTrue(activity.supportFragmentManager.fragments.contains(picker))
    }
}
