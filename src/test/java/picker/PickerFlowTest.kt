/*
 * Runs the photo picker inside the real main activity against photos the test writes to app
 * storage and registers in the media store. openPicker opens it from the landing for a theme, and
 * tapPhoto lays out the grid and taps a thumbnail. The selection lives in the process-wide
 * PhotoPathRegistry, so setUp clears it. The tests cover single and collage selection, the
 * selection limit, the permission dialog, the camera round trip and the path from collage back to
 * the landing. Every wait moves the main looper's clock forward, which keeps successive taps
 * outside the picker's debounce window.
 */
package picker

import android.Manifest
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.gallery.PhotoPathRegistry
import app.picker.SelectedItemsAdapter
import com.cyvolix.cyretor.MainActivity
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.collage.CollageMainActivity
import com.cyvolix.cyretor.fragments.LandingFragment
import com.cyvolix.cyretor.fragments.PickerHostFragment
import com.cyvolix.cyretor.fragments.SavingAndShareFragment
import com.cyvolix.cyretor.models.ThemeDataModel
import com.cyvolix.cyretor.models.ThemeType
import com.lantanor.kgspickerCollage.ui.Picker2Activity
import com.lantanor.kgspickerCollage.ui.PickerFragment
import events.ImageMaxEvent
import com.squareup.picasso.PicassoProvider
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import selection.SelectionPoints
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PickerFlowTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // Registers Picasso's provider by hand so thumbnail loading has a context to use.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Granted up front so the picker lists photos without asking; the refusal test revokes it
        // again.
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // Cleared so that selections from an earlier test do not carry over.
        PhotoPathRegistry.clearAll()
        // Past the picker's tap debounces.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    /** Photos saved in the app's folder and listed in the device's media store, newest last; photo i is 10 + i wide. */
    private fun makePhotos(count: Int): List<String> = (1..count).map { i ->
        val file = File(context.getExternalFilesDir("Trips"), "photo_$i.jpg")
        // Width 10 + i makes each photo tell which one it is: photo_2 is 12 pixels wide.
        file.outputStream().use { Bitmap.createBitmap(10 + i, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_data", file.absolutePath)
            // date_added = i orders the photos, so with count photos, grid position 0 is
            // photo_count and position count - 1 is photo_1.
            put("date_added", i)
        })
        file.absolutePath
    }

    private fun openPicker(type: ThemeType): PickerFragment {
        // Kept in a field because capture() pauses and stops this activity, and the camera test
        // restarts it later.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        idle()
        (activity.supportFragmentManager.findFragmentById(R.id.mainLayOut) as LandingFragment)
            .openPicker(ThemeDataModel().apply { this.type = type })
        idle()
        // The host fragment is found by its back stack name used as a tag, and the picker sits in
        // its child container.
        val host = activity.supportFragmentManager.findFragmentByTag(PickerHostFragment.BACK_STACK_NAME) as PickerHostFragment
        return host.childFragmentManager.findFragmentById(R.id.pickerContiner) as PickerFragment
    }

    private fun idle() {
        // Moves the clock 2.1 s on each call, more than the 2 s setUp already idles, so taps in a
        // row never fall within the debounce window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
    }

    /** Taps the photo at this position of the "All Photos" tab (newest first). */
    private fun tapPhoto(picker: PickerFragment, position: Int) {
        val grid = picker.binding!!.pager.getChildAt(0).findViewById<RecyclerView>(R.id.recycler_view)
        // Measuring and laying out the grid at 1080 x 1920 makes RecyclerView create view holders;
        // without it the lookup on the next line finds none.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        // The click goes to the thumbnail view inside the item, not to the item's root.
        grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.rounded_thumbnail).performClick()
        idle()
    }

    @Test
    fun editorThemeGetsTheTappedPhoto() {
        makePhotos(3)
        val picker = openPicker(ThemeType.galvofen)

        tapPhoto(picker, 1)
        val end = System.currentTimeMillis() + 5000
        // Loading happens off the main thread, so this polls for up to 5 s and idles the looper
        // each time.
        while (activity.mainActivityViewModel.getOriginalBitmap().value == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }

        // Newest first: position 1 is photo_2, 12 pixels wide.
        assertEquals(12, activity.mainActivityViewModel.getOriginalBitmap().value!!.width)
    }

    @Test
    fun refusedPhotoAccessNamesTheAppInTheDialog() {
        // Denied before the activity is built, so opening the picker has to ask for the
        // permission.
        shadowOf(context).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (activity.supportFragmentManager.findFragmentById(R.id.mainLayOut) as LandingFragment)
            .openPicker(ThemeDataModel().apply { type = ThemeType.collage })
        idle()
        // The user refuses the system's request.
        val request = shadowOf(activity).lastRequestedPermission
        // Reports every requested permission as denied, in the same order it was requested.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idle()

        assertEquals("GalvoFen does not have access to Photo Library. Open Settings and enable access.",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun selectionOnePastTheLastPhotoIsIgnored() {
        makePhotos(2)
        val picker = openPicker(ThemeType.galvofen)

        // With two photos only positions 0 and 1 exist, so position 2 adds nothing to the
        // registry.
        picker.handleSelection(0, 2)

        assertEquals(0, PhotoPathRegistry.getPathList().size)
    }

    @Test
    fun aSecondSingleChoiceInTheSameFolderKeepsOnlyItsPoint() {
        makePhotos(2)
        val picker = openPicker(ThemeType.galvofen)

        picker.handleSelection(0, 0)
        picker.handleSelection(0, 1)

        // The second call replaced the first point instead of adding another.
        assertEquals(1, SelectionPoints.points.size)
    }

    @Test
    fun collageGetsSeveralPhotosWithNext() {
        val photos = makePhotos(3)
        val picker = openPicker(ThemeType.collage)

        // With three photos, positions 0 and 1 are photos[2] and photos[1], which is the order the
        // strip shows below.
        tapPhoto(picker, 0)
        tapPhoto(picker, 1)
        // The strip beside Next holds the two chosen photos, and its remove takes one out of the choice.
        val strip = picker.binding!!.secondaryList
        assertEquals(listOf(photos[2], photos[1]), (strip.adapter as SelectedItemsAdapter).items.map { it.path })
        // Position 1 of the strip is photos[1], so removing it leaves only photos[2] chosen.
        strip.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.image_item_button).performClick()
        idle()
        assertEquals(listOf(photos[2]), PhotoPathRegistry.getPathList())
        // Position 2 is the oldest photo, photos[0], so Next sends [photos[2], photos[0]].
        tapPhoto(picker, 2)
        picker.binding!!.nextButton.performClick()
        idle()

        val collage = shadowOf(activity).nextStartedActivity
        assertEquals(CollageMainActivity::class.java.name, collage.component!!.className)
        assertEquals(arrayListOf(photos[2], photos[0]), collage.getStringArrayListExtra(CollageMainActivity.EXTRA_PATHS))
        // Closing the picker leaves no selection behind for the next one.
        assertEquals(0, PhotoPathRegistry.getPathList().size)

        // The collage saved, one back from its share page leads to the landing, nothing left on the stack.
        val editor = Robolectric.buildActivity(CollageMainActivity::class.java, collage).setup().get()
        editor.findViewById<View>(R.id.done).performClick()
        // Hands the collage's result back to the main activity as if the collage activity had
        // finished.
        shadowOf(activity).receiveResult(collage, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        idle()
        assertTrue(activity.supportFragmentManager.fragments.last() is SavingAndShareFragment)
        activity.onBackPressed()
        idle()
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
        assertEquals(listOf(LandingFragment::class.java), activity.supportFragmentManager.fragments.map { it.javaClass })
    }

    @Test
    fun selectionLimitStopsOneMoreUntilTheFullSizeIsBought() {
        makePhotos(10)
        val picker = openPicker(ThemeType.collage)

        (0 until 10).forEach { tapPhoto(picker, it) }

        // Ten taps but nine paths: the tenth tap, at position 9, is refused.
        assertEquals(9, PhotoPathRegistry.getPathList().size)
        assertEquals("Reached selection limit", ShadowToast.getTextOfLatestToast())

        // After this event the same tap at position 9 (photo_1) is accepted, which brings the
        // count to ten.
        EventBus.getDefault().post(ImageMaxEvent())
        tapPhoto(picker, 9)

        assertEquals(10, PhotoPathRegistry.getPathList().size)
    }

    /** Opens the camera from the picker and takes a photo: the camera's activity, on its preview. */
    private fun capture(picker: PickerFragment): Picker2Activity {
        // Granted here so the camera button opens the camera at once instead of asking.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        picker.binding!!.cameraButton.performClick()
        idle()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Picker2Activity::class.java.name, intent.component!!.className)
        // Pauses and stops the main activity the way starting another activity does, which is why
        // the camera test later calls restart().resume().
        controller.pause().stop()

        // Gives the external storage directory 100,000 blocks, 50,000 of them free and available,
        // when StatFs is asked.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000)
        val camera = Robolectric.buildActivity(Picker2Activity::class.java, intent).setup().get()
        idle()
        camera.findViewById<View>(R.id.capture_imgbutton).performClick()
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s until the camera has written at least one file to DCIM/Camera.
        while ((saved.listFiles()?.size ?: 0) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
        Thread.sleep(200)
        return camera
    }

    @Test
    fun cameraPhotoGoesBackToThePickerAndIntoTheCollage() {
        val photos = makePhotos(2)
        val picker = openPicker(ThemeType.collage)
        val camera = capture(picker)
        camera.findViewById<View>(R.id.tv_use).performClick()
        idle()

        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
        val captured = saved.listFiles()!!.single().absolutePath
        // Accepting the preview puts only the new photo into the selection.
        assertEquals(listOf(captured), PhotoPathRegistry.getPathList())
        assertEquals(true, camera.isFinishing)

        // Back in the picker, the scanned photo is the newest of the gallery, and Next takes it with one more.
        controller.restart().resume()
        idle()
        val grid = picker.binding!!.pager.getChildAt(0).findViewById<RecyclerView>(R.id.recycler_view)
        // The two photos made earlier plus the one the camera saved.
        assertEquals(3, grid.adapter!!.itemCount)
        // The captured photo is the newest, so position 2 is the oldest, photos[0], and Next sends
        // it after the captured one that is already chosen.
        tapPhoto(picker, 2)
        picker.binding!!.nextButton.performClick()
        idle()
        val collage = shadowOf(activity).nextStartedActivity
        assertEquals(arrayListOf(captured, photos[0]), collage.getStringArrayListExtra(CollageMainActivity.EXTRA_PATHS))
    }

    @Test
    fun closeOnThePreviewLeavesTheCameraWithThePickersChoiceUnchanged() {
        val photos = makePhotos(1)
        val picker = openPicker(ThemeType.collage)
        tapPhoto(picker, 0)
        val camera = capture(picker)
        camera.findViewById<View>(R.id.button_close).performClick()
        idle()

        assertEquals(true, camera.isFinishing)
        // The photo tapped before the camera opened is still the whole selection.
        assertEquals(listOf(photos[0]), PhotoPathRegistry.getPathList())
    }
}
