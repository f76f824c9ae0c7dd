/*
 * Drives MainActivity as a device would start it and checks the landing screen and the pages it
 * opens. These are the theme grid with its sponsored tile, the stories, a locked theme's picker,
 * the menu's terms and tutorial pages, the share page's save into the media store, and the exit
 * dialog. Fragments are found by container id: the main container holds the landing, and the full
 * screen container holds whatever is pushed over it. The main looper is idled after each step that
 * posts work, and grid rows are built and bound by hand because a RecyclerView only creates the
 * rows it lays out.
 */
package com.cyvolix.cyretor.fragments

import android.content.ComponentName
import android.content.ContentUris
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.adapters.LandingGridAdapter
import app.adapters.PromoBannerAdapter
import com.cyvolix.cyretor.MainActivity
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.TermsAndServicesActivity
import com.cyvolix.cyretor.models.ThemeType
import com.squareup.picasso.PicassoProvider
import dialog.ExitDialog
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The landing and the screens around it, from MainActivity as the program starts it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LandingJobsTest {

    /** Robolectric installs no provider of the manifest; a device creates Picasso's at start. */
    @Before
    fun installPicasso() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    /**
     * setup runs create, start and resume and makes the activity visible; idling the looper then
     * lets the landing's posted work run before any view is read.
     */
    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    private fun landing(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.mainLayOut) as LandingFragment

    private fun top(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.frame_layout_full_screen)

    /** Builds and binds a holder for every row of the grid. */
    private fun tiles(landing: LandingFragment): List<LandingGridAdapter.ThemeViewHolder> {
        // Each row gets its own holder, with a fresh FrameLayout as parent and its own view type,
        // so every position is bound even if it would be off screen. The cast assumes every row,
        // the sponsored one included, is a ThemeViewHolder, and throws otherwise.
        val adapter = landing.landingGridAdapter
        return (0 until adapter.itemCount).map { position ->
            val holder = adapter.createViewHolder(FrameLayout(landing.requireContext()), adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            holder as LandingGridAdapter.ThemeViewHolder
        }
    }

    @Test
    fun landingShowsTheThemesAndStoriesOfTheDatabase() {
        val landing = landing(start())
        val titles = tiles(landing).map { it.titleView.text.toString() }
        // containsAll ignores order and extra titles, so the count that follows pins the grid to
        // these six titles plus one.
        assertTrue(titles.containsAll(listOf("Spiral", "Portrait", "Color Pop", "Cartoon", "Colorize", "Collage")))
        // the one sponsored tile of LandingPromotion joins the six themes
        assertEquals(7, titles.size)
        // The story strip holds two items from the database.
        assertEquals(2, landing.storyAdapter.itemCount)
    }

    @Test
    fun lockedThemeTapForUnpaidUserOpensThePickerForIt() {
        val activity = start()
        val landing = landing(activity)
        // For an unpaid user Cartoon is locked, shown by its visible pro lock.
        val cartoon = tiles(landing).first { it.titleView.text == "Cartoon" }
        assertEquals(View.VISIBLE, cartoon.proLockView.visibility)
        cartoon.imageView.performClick()
        ShadowLooper.idleMainLooper()
        // The tap still selects the theme in the shared view model and pushes the picker over the
        // landing as the first back stack entry, named picker_fragment.
        assertEquals(ThemeType.cartoon, landing.mainActivityViewModel.getSelectedThemeLiveData().value!!.type)
        assertTrue(top(activity) is PickerHostFragment)
        assertEquals("picker_fragment", activity.supportFragmentManager.getBackStackEntryAt(0).name)
    }

    @Test
    fun menuOpensTermsWithItsUrl() {
        val activity = start()
        // the device is online
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        // The internet capability is attached to whichever network the shadowed connectivity
        // manager reports as active.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        landing(activity).binding.menu.performClick()
        ShadowLooper.idleMainLooper()
        (top(activity) as MenuFragment).binding.terms.performClick()
        // Terms opens as a new activity whose url extra carries the page to show.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ComponentName(activity, TermsAndServicesActivity::class.java), intent.component)
        assertEquals("https://photoapp.example/terms/", intent.getStringExtra("url"))
    }

    @Test
    fun storyOpensItsPages() {
        val activity = start()
        val landing = landing(activity)
        // getPosition(0) is called for the first story; measuring and laying out the decor at
        // 1080×1920 gives the story pages a size before the looper runs.
        landing.getPosition(0)
        val decor = activity.window.decorView
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 1080, 1920)
        ShadowLooper.idleMainLooper()
        // Of the StoryFragment pages among the landing's child fragments, the resumed one is taken
        // as the page on screen.
        val page = landing.childFragmentManager.fragments.filterIsInstance<StoryFragment>().first { it.isResumed }
        val title = page.requireView().findViewById<TextView>(R.id.story_title)
        // The title joins the story name, the page name and its place, so the next button changes
        // the same text view from 1/2 to 2/2.
        assertEquals("Spiral looks · Spiral (1/2)", title.text.toString())
        page.requireView().findViewById<View>(R.id.story_next).performClick()
        assertEquals("Spiral looks · Border (2/2)", title.text.toString())
    }

    @Test
    fun tutorialListsItsVideos() {
        val activity = start()
        landing(activity).binding.menu.performClick()
        ShadowLooper.idleMainLooper()
        (top(activity) as MenuFragment).binding.tutorial.performClick()
        ShadowLooper.idleMainLooper()
        val tutorial = top(activity) as TutorialFragment
        // The tutorial's titles and its recycler rows both number four, one per video.
        assertEquals(listOf("Color & Gray", "Multiply & Replace", "Brush", "Zoom & Move"), tutorial.title)
        assertEquals(4, tutorial.binding.tutorialRecycler.adapter!!.itemCount)
        // Every video address must start with the video_host string resource and end in .mp4.
        val host = activity.getString(R.string.video_host)
        assertTrue(tutorial.mediaSrc.all { it.mediaUrl.startsWith(host) && it.mediaUrl.endsWith(".mp4") })
    }

    @Test
    fun sharePageSavesTheImageItWasGiven() {
        val activity = start()
        val image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // The share page is pushed with a 40×30 red bitmap and saves it to shared storage once the
        // looper idles.
        AppFragmentManager.addFragmentToBackStack(SavingAndShareFragment.newInstance(image))
        ShadowLooper.idleMainLooper()
        // The query over primary external images must find exactly one row, whose id then
        // addresses the stored file.
        val images = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        val id = activity.contentResolver.query(images, arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_ADDED), null, null, null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            // Seconds since the epoch, so the gallery dates and sorts the save as made now.
            assertEquals(System.currentTimeMillis() / 1000.0, it.getLong(1).toDouble(), 120.0)
            it.getLong(0)
        }
        val saved = activity.contentResolver.openInputStream(ContentUris.withAppendedId(images, id)).use { BitmapFactory.decodeStream(it) }
        assertEquals(40, saved.width)
        assertEquals(30, saved.height)
        // The middle pixel at (20, 15) must still read strongly red after the round trip through
        // the saved file.
        val pixel = saved.getPixel(20, 15)
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60)
        // The first promo banner of SharePromotion shows its app's icon.
        val pager = top(activity)!!.requireView().findViewById<ViewPager2>(R.id.more_apps_viewpager)
        val banners = pager.adapter as PromoBannerAdapter
        // A holder for view type 0 is built with the pager as parent and bound to position 0,
        // without waiting for the pager's own layout.
        val banner = banners.createViewHolder(pager, 0).also { banners.bindViewHolder(it, 0) }
        // createdFromResId gives the drawable resource that the banner image was loaded from.
        assertEquals(R.drawable.get_beauty_editor_large, shadowOf(banner.imageView.drawable).createdFromResId)
    }

    @Test
    fun backOnEmptyStackShowsTheExitDialog() {
        val activity = start()
        // Back with nothing on the stack opens ExitDialog instead of closing, and the dialog's
        // positive button then finishes the activity.
        activity.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is ExitDialog && dialog.isShowing)
        dialog.findViewById<View>(R.id.positive_btn).performClick()
        assertTrue(activity.isFinishing)
    }
}
