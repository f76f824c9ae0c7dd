/*
 * Opens the spiral screen the way MainActivity's picker hook does, with a generated blue photo
 * holding a red figure, and checks effects end to end. It covers listing built-in and database
 * effects, rendering one around the figure, download and cache, date-driven database refresh,
 * thumbnails, locks, rewarded ads, dragging, category labels and saving. Work runs on the main
 * looper and on background threads, so idleUntil polls the looper with short sleeps until a
 * condition holds. Several tests start a local image server for downloads, and tearDown stops it
 * and resets the static ad and unlock flags between tests.
 */
package com.cyvolix.cyretor.fragments

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dalbemex.DalbeMexFragment
import app.dalbemex.NeonAdapter
import com.cyvolix.cyretor.R
import com.makeramen.roundedimageview.RoundedDrawable
import com.cyvolix.cyretor.MainActivity
import com.cyvolix.cyretor.models.ThemeType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** The spiral screen, opened by MainActivity's picker hook with a picked photo. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SpiralScreenTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity

    @After
    fun tearDown() {
        server.ImageServer.stop()
        com.google.android.gms.ads.MobileAds.testFill = false
        app.util.AppConfig.isUnlockAllFlag = false
        app.util.AppConfig.isWatermarkRemoved = false
        app.util.AppConfig.adManager = null
    }

    /** A blue photo with a red person standing in the middle (x 70..130, y 40..180). */
    private fun pickedPhoto(): String {
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.BLUE)
        // On the 200×200 picture, (30, 100) then falls on the blue background and (100, 80) on the
        // red person.
        Canvas(bitmap).drawRect(70f, 40f, 130f, 180f, Paint().apply { color = Color.RED })
        val file = File(context.cacheDir, "picked.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }

    /**
     * Up to 750 rounds of idling plus a 20 ms sleep give background work about 15 seconds; a
     * condition still false after that fails the final assertion.
     */
    private fun idleUntil(condition: () -> Boolean) {
        repeat(750) {
            if (condition()) return
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /**
     * Screens pushed over the landing sit in the full screen container.
     */
    private fun top() = activity.supportFragmentManager.findFragmentById(R.id.frame_layout_full_screen)

    private fun openSpiral(beforePick: () -> Unit = {}): SpiralFragment {
        // Robolectric installs no provider of the manifest; a device creates Picasso's at start.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // beforePick runs after the activity is up but before the photo is picked, letting a test
        // wait for start-up work first.
        beforePick()
        activity.onPhotosPicked(ThemeType.spiral, arrayListOf(pickedPhoto()))
        // The screen must be resumed and the view model must report the spiral ready; after that,
        // the effect list must hold more than five entries.
        idleUntil { (top() as? SpiralFragment)?.let { it.isResumed && activity.mainActivityViewModel.isSpiralReady() } == true }
        idleUntil { effects().neonContents.size > 5 }
        return top() as SpiralFragment
    }

    /**
     * The effect list belongs to the DalbeMexFragment child of the spiral screen.
     */
    private fun effectList(): RecyclerView = (top() as SpiralFragment).childFragmentManager.fragments.first { it is DalbeMexFragment }
        .requireView().findViewById(R.id.effect_recycler_view)

    private fun effects(): NeonAdapter = effectList().adapter as NeonAdapter

    private fun tap(name: String) {
        val adapter = effects()
        // Adapter positions run one ahead of neonContents indexes, so index 0 maps to position 1.
        // A missing name gives -1 + 1 = 0.
        val position = adapter.neonContents.indexOfFirst { it.neon_name == name } + 1
        // A detached holder is created and bound, so the click goes through the adapter's own
        // click handling without the row being on screen.
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        adapter.onBindViewHolder(holder, position)
        Thread.sleep(310) // past the list's tap debounce
        holder.imageView.performClick()
    }

    private fun shown(spiral: SpiralFragment): Bitmap =
        ((spiral.requireView().findViewById<android.widget.ImageView>(R.id.Image_holder)).drawable as BitmapDrawable).bitmap

    @Test
    fun listsBuiltInAndDatabaseEffectsAndRendersAFreeOneAroundThePerson() {
        val spiral = openSpiral()
        val names = effects().neonContents.map { it.neon_name }
        assertTrue(names.containsAll(listOf("spiral_1", "spiral_2", "border_2", "border_7", "border_9")))
        assertTrue(names.containsAll(listOf("spiral_3", "spiral_4", "border_1", "wings_1")))

        tap("border_2")
        // Waiting on the background pixel shows that the render has reached the displayed bitmap.
        idleUntil { shown(spiral).getPixel(30, 100) != Color.BLUE }
        val picture = shown(spiral)
        // the back frame shows around the person, not over the person
        assertNotEquals(Color.BLUE, picture.getPixel(30, 100))
        assertEquals(Color.RED, picture.getPixel(100, 80))
        // the front frame is over the person too
        assertNotEquals(Color.RED, picture.getPixel(100, 147))
    }

    @Test
    fun aDatabaseEffectIsDownloadedOnceThenTakenFromTheCache() {
        // Database effects are downloaded from the local image server on its default port.
        server.ImageServer.start(server.ImageServer.DEFAULT_PORT)
        val spiral = openSpiral()
        tap("spiral_3")
        // spiral_3 must be stored and drawn; its background pixel is kept for comparison later.
        idleUntil { activity.mainActivityViewModel.isNeonEffectReady("spiral_3") == true && shown(spiral).getPixel(30, 100) != Color.BLUE }
        val first = shown(spiral).getPixel(30, 100)

        tap("border_2")
        idleUntil { shown(spiral).getPixel(30, 100) != first }
        // With the server stopped, drawing spiral_3 again must come from the stored copy and give
        // the same pixel.
        server.ImageServer.stop()
        tap("spiral_3")
        idleUntil { shown(spiral).getPixel(30, 100) == first }
    }

    /** Opens the portrait screen with the picked photo; a tap on portrait_2, not yet stored, downloads and draws it. */
    private fun tapPortrait2() {
        activity.onPhotosPicked(ThemeType.portrait, arrayListOf(pickedPhoto()))
        idleUntil { (top() as? PortraitFragment)?.result != null }
        val screen = top() as PortraitFragment
        val list = screen.childFragmentManager.findFragmentById(R.id.recycler_view_holder)!!.requireView().findViewById<RecyclerView>(R.id.effect_recycler_view)
        val adapter = list.adapter as app.portrait.PortraitEffectAdapter
        // The portrait list holds eight rows once it is filled.
        idleUntil { adapter.itemCount == 8 }
        assertFalse(activity.mainActivityViewModel.hasPortraitFile("portrait_2"))
        val holder = adapter.onCreateViewHolder(list, 0)
        // As in the neon list, rows sit one position after their portraitContents index.
        adapter.onBindViewHolder(holder, adapter.portraitContents.indexOfFirst { it.portrait_effect_name == "portrait_2" } + 1)
        holder.imageView.performClick()
        // the light shows beside the person, inside the effect's middle square
        idleUntil { activity.mainActivityViewModel.hasPortraitFile("portrait_2") && screen.result!!.getPixel(60, 100) != Color.BLUE }
    }

    @Test
    fun olderCachedDatesRefreshBothDatabasesAtStartSoEffectsDownloadedBeforeAreDownloadedAgainTheSameDatesFetchNothing() {
        server.ImageServer.start(server.ImageServer.DEFAULT_PORT)
        // With the stored dates equal to the remote ones, the first start refreshes nothing.
        app.util.AppPreferences.setNeonDatabaseUploadDate(ads.RemoteConfig.neonDatabaseUpdateDate)
        app.util.AppPreferences.setPortraitDatabaseUploadDate(ads.RemoteConfig.portraitDatabaseUpdateDate)
        openSpiral()
        tap("spiral_3")
        idleUntil { activity.mainActivityViewModel.isNeonEffectReady("spiral_3") == true }
        tapPortrait2()
        // the view model's files: Robolectric's view model factory keeps the first test's application
        val storage = app.download.ContentStorage(java.lang.ref.WeakReference(activity.mainActivityViewModel.getApplication()))
        // Each pair is a database file name and its directory in the view model's storage.
        val databases = listOf("galvofen_neon_database.json" to "neon_database", "galvofen_portrait_database.json" to "portrait_database")
        databases.forEach { storage.clearDirectory(it.second) }
        // A stored date older than the remote one is what triggers both refreshes on the next
        // start.
        app.util.AppPreferences.setNeonDatabaseUploadDate("01-01-2020")
        app.util.AppPreferences.setPortraitDatabaseUploadDate("01-01-2020")
        // the program starts again; the photo is picked once both refreshes are done
        val spiral = openSpiral { idleUntil { databases.all { storage.fileExists(it.first, it.second) } } }
        // After the refresh spiral_3 is no longer ready, although it was downloaded before, so the
        // tap must download it again.
        assertFalse(activity.mainActivityViewModel.isNeonEffectReady("spiral_3")!!)
        tap("spiral_3")
        idleUntil { activity.mainActivityViewModel.isNeonEffectReady("spiral_3") == true && shown(spiral).getPixel(30, 100) != Color.BLUE }
        tapPortrait2()

        databases.forEach { storage.clearDirectory(it.second) }
        // Another start with the dates the refresh left must fetch neither database. Since there
        // is nothing to wait for, the looper runs a fixed 50 rounds before the check.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        repeat(50) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertTrue(databases.none { storage.fileExists(it.first, it.second) })
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun eachDatabaseEffectsRowShowsItsOwnThumbnailOnceTheDownloadsEnd() {
        server.ImageServer.start(server.ImageServer.DEFAULT_PORT)
        openSpiral()
        val storage = app.download.ContentStorage(java.lang.ref.WeakReference(activity.mainActivityViewModel.getApplication()))
        val list = effectList()
        // the database effects whose rows are on the screen, so their thumbnails are fetched together
        val names = effects().neonContents.filterIndexed { index, it -> !it.isInternal && list.findViewHolderForAdapterPosition(index + 1) != null }.map { it.neon_name }
        assertTrue(names.toString(), names.size >= 3)
        // Thumbnails are stored as the effect name plus .png under neon_thumbs, and the extra
        // idles let the rows rebind to them.
        idleUntil { names.all { storage.fileExists("$it.png", "neon_thumbs") } }
        repeat(10) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        for (name in names) {
            val holder = list.findViewHolderForAdapterPosition(effects().neonContents.indexOfFirst { it.neon_name == name } + 1) as NeonAdapter.NeonViewHolder
            val shown = (holder.imageView.drawable as? BitmapDrawable)?.bitmap
            // Each row's drawable must match, pixel for pixel, the bitmap stored for its own name,
            // so no row shows another row's thumbnail.
            assertTrue(name, shown != null && shown.sameAs(storage.loadBitmap(name, "neon_thumbs")))
        }
    }

    @Test
    fun aLockedEffectLeadsAnUnpaidUserToTheSubscriptionPage() {
        openSpiral()
        // spiral_4 is locked; without the ads test fill, tapping it takes an unpaid user to the
        // subscription page and leaves the effect not ready.
        tap("spiral_4")
        idleUntil { top() is SubscriptionPageFragment }
        assertFalse(activity.mainActivityViewModel.isNeonEffectReady("spiral_4")!!)
    }

    @Test
    fun aRewardedAdThatLoadsUnlocksTheEffectsForAnUnpaidUser() {
        // testFill lets ads load, so the ad manager appears and tapping the locked effect shows an
        // offer dialog.
        com.google.android.gms.ads.MobileAds.testFill = true
        server.ImageServer.start(server.ImageServer.DEFAULT_PORT)
        openSpiral()
        idleUntil { app.util.AppConfig.adManager != null }
        tap("spiral_4")
        val offer = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Accepting the offer sets the unlock-all flag and downloads spiral_4 without leaving for
        // the subscription page.
        offer.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { activity.mainActivityViewModel.isNeonEffectReady("spiral_4") == true }
        assertTrue(app.util.AppConfig.isUnlockAllFlag)
        assertFalse(top() is SubscriptionPageFragment)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aDragOnThePictureMovesTheEffectWithTheFinger() {
        val spiral = openSpiral()
        tap("border_2")
        idleUntil { shown(spiral).getPixel(30, 100) != Color.BLUE }
        val before = shown(spiral).copy(Bitmap.Config.ARGB_8888, false)
        val holder = spiral.requireView().findViewById<android.widget.ImageView>(R.id.Image_holder)
        // mapRadius(1f) gives the number of view pixels per picture pixel, for example 2.5 when
        // the picture is drawn 2.5 times larger.
        val scale = holder.imageMatrix.mapRadius(1f)
        val at = IntArray(2).also { holder.getLocationInWindow(it) }
        // The touch starts at the holder's centre in window coordinates, because the events go in
        // through the decor view.
        val x = at[0] + holder.width / 2f
        val y = at[1] + holder.height / 2f
        val time = android.os.SystemClock.uptimeMillis()
        val window = activity.window.decorView
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        // Five moves of 4 picture pixels each, 20 ms apart, bring the finger 20 picture pixels to
        // the right; at scale 2.5 that is 50 view pixels.
        for (step in 1..5) window.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + step * 20, android.view.MotionEvent.ACTION_MOVE, x + step * 4 * scale, y, 0))
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 120, android.view.MotionEvent.ACTION_UP, x + 20 * scale, y, 0))
        idleUntil { !shown(spiral).sameAs(before) }
        val after = shown(spiral)
        // the frame moved 20 picture pixels to the right, as far as the finger on the picture
        for (row in listOf(20, 30)) for (col in 0 until 180) assertEquals("$col,$row", before.getPixel(col, row), after.getPixel(col + 20, row))
    }

    /** Opens the spiral screen; the function gives the category label of a name once three are on the screen. */
    private fun categoryLabels(): (String) -> TextView {
        openSpiral()
        val categories = (top() as SpiralFragment).childFragmentManager.fragments.first { it is DalbeMexFragment }
            .requireView().findViewById<RecyclerView>(R.id.category_recycler_view)
        // Waiting for three attached category rows means the SPIRAL and BORDER labels looked up
        // next are on screen.
        idleUntil { categories.childCount >= 3 }
        // Lookups search only the attached rows, so asking for a label that is not on screen
        // throws from first.
        return { name -> (0 until categories.childCount).map { categories.getChildAt(it).findViewById<TextView>(R.id.textView) }.first { it.text == name } }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aFingerOnACategoryLabelMovesTheEffectListToItAndLightsItTheFirstLitAtOpen() {
        val label = categoryLabels()
        // At open SPIRAL is lit white and BORDER is not.
        assertEquals(Color.WHITE, label("SPIRAL").currentTextColor)
        assertNotEquals(Color.WHITE, label("BORDER").currentTextColor)

        val at = IntArray(2).also { label("BORDER").getLocationInWindow(it) }
        val x = at[0] + label("BORDER").width / 2f
        val y = at[1] + label("BORDER").height / 2f
        val time = android.os.SystemClock.uptimeMillis()
        val window = activity.window.decorView
        // A down and an up at the same point over BORDER, 50 ms apart, make a tap.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, x, y, 0))

        val effects = effectList().layoutManager as androidx.recyclerview.widget.LinearLayoutManager
        idleUntil {
            // Each round also advances the main looper's clock by 100 ms, which lets the smooth
            // scroll progress.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            // The list has arrived when border_1's row, one past its index, is the first fully
            // visible item.
            effects.findFirstCompletelyVisibleItemPosition() == effects().neonContents.indexOfFirst { it.neon_name == "border_1" } + 1
        }
        assertEquals(Color.WHITE, label("BORDER").currentTextColor)
        assertNotEquals(Color.WHITE, label("SPIRAL").currentTextColor)
    }

    @Test
    fun twoQuickCategoryTapsLightTheLastOneOnly() {
        val label = categoryLabels()
        // Both taps land before the list lays out again, so the SPIRAL row gets its dim and its light together.
        (label("BORDER").parent as View).performClick()
        (label("SPIRAL").parent as View).performClick()
        // Running 500 ms of looper time lets both selections settle, leaving only the last tapped
        // label lit.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals(Color.WHITE, label("SPIRAL").currentTextColor)
        assertNotEquals(Color.WHITE, label("BORDER").currentTextColor)
    }

    @Test
    fun saveOpensTheSharePageWithThePicture() {
        val spiral = openSpiral()
        tap("spiral_2")
        idleUntil { shown(spiral).getPixel(30, 100) != Color.BLUE }
        val picture = shown(spiral)
        spiral.requireView().findViewById<android.view.View>(R.id.save).performClick()
        idleUntil { top() is SavingAndShareFragment }
        // The share page's left preview wraps the shared bitmap in a RoundedDrawable, whose source
        // must equal the shown picture pixel for pixel.
        val shared = ((top()!!.requireView().findViewById<android.widget.ImageView>(R.id.left_preview_image)).drawable as RoundedDrawable).sourceBitmap
        assertTrue(shared.sameAs(picture))
    }
}
