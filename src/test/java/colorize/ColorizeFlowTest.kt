/*
 * Runs the colorize theme against the local image server. setUp starts the server, gives the
 * network internet, registers Picasso's provider and builds the main activity. It then writes a 64
 * by 48 flat grey PNG, opens the picker for the colorize theme and delivers that photo. So each
 * test begins with the photo already handed over and only waits for or steers what follows;
 * tearDown restores the server's healthy flag and stops it.
 */
package colorize

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.cyvolix.cyretor.MainActivity
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.fragments.ImageColorizerFragment
import com.cyvolix.cyretor.fragments.LandingFragment
import com.cyvolix.cyretor.fragments.PickerHostFragment
import com.cyvolix.cyretor.models.ThemeDataModel
import com.cyvolix.cyretor.models.ThemeType
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import server.ImageServer
import java.io.File
import java.time.Duration

/** The colorize theme from the landing's picker hook: colorized, faces enhanced, before and after. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ColorizeFlowTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        ImageServer.start(ImageServer.DEFAULT_PORT)
        val manager = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        // Robolectric installs no provider of the manifest; a device creates Picasso's at start.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // rgb(90, 90, 90) everywhere, so any pixel of the before view must read exactly that grey.
        val file = File(context.filesDir, "grey.png")
        file.outputStream().use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(90, 90, 90)) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        (activity.supportFragmentManager.findFragmentById(R.id.mainLayOut) as LandingFragment).openPicker(ThemeDataModel().apply { type = ThemeType.colorize })
        // Lets the picker finish opening before the photo is delivered.
        shadowOf(Looper.getMainLooper()).idle()
        activity.onPhotosPicked(ThemeType.colorize, arrayListOf(file.absolutePath))
    }

    @After
    fun tearDown() {
        ImageServer.healthy = true
        ImageServer.stop()
        activity.finish()
    }

    private fun waitFor(condition: () -> Boolean) {
        // Polls for up to 15 s, running main-looper work in 100 ms steps between 20 ms real sleeps
        // for background work, then checks once more so a timeout fails.
        val end = System.currentTimeMillis() + 15000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /**
     * The colorizer screen if one is attached, else null; callers wait on it before reading its
     * views.
     */
    private fun screen() = activity.supportFragmentManager.fragments.filterIsInstance<ImageColorizerFragment>().firstOrNull()

    @Test
    fun colorizedAndEnhancedPhotoShownBeforeAndAfter() {
        waitFor { screen()?.afterView?.drawable != null && screen()!!.beforeView.drawable != null }
        // (30, 20) lies inside the 64 by 48 photo.
        val before = (screen()!!.beforeView.drawable as BitmapDrawable).bitmap.getPixel(30, 20)
        val after = (screen()!!.afterView.drawable as BitmapDrawable).bitmap.getPixel(30, 20)
        assertEquals(Color.rgb(90, 90, 90), before)
        // The server's sepia (red over green over blue; green keeps the grey 90), its enhancement's
        // contrast pulling the green below the middle grey.
        assertTrue(Color.red(after) > Color.green(after) && Color.green(after) > Color.blue(after))
        // 86 is below the input's 90, so the green channel must have dropped.
        assertTrue(Color.green(after) < 86)
    }

    @Test
    fun serverErrorShowsTheMessage() {
        // Only the message is checked: loading_message must come to read Internal Server Error.
        ImageServer.healthy = false
        waitFor { activity.findViewById<TextView>(R.id.loading_message)?.text?.toString() == "Internal Server Error" }
    }

    @Test
    fun pickerButtonGoesBackToThePicker() {
        waitFor { screen()?.view != null }
        activity.findViewById<View>(R.id.picker_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The back stack must hold exactly one entry, named as the picker host's, so nothing above
        // the picker remains.
        assertEquals(listOf(PickerHostFragment.BACK_STACK_NAME), (0 until activity.supportFragmentManager.backStackEntryCount).map { activity.supportFragmentManager.getBackStackEntryAt(it).name })
    }
}
