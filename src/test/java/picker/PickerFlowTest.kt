package picker

import android.Manifest
import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.gallery.PhotoPathRegistry
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.fragments.AppFragmentManager
import com.cyvolix.cyretor.fragments.PickedPhotosListener
import com.cyvolix.cyretor.fragments.PickerHostFragment
import com.cyvolix.cyretor.models.ThemeDataModel
import com.cyvolix.cyretor.models.ThemeType
import com.lantanor.kgspickerCollage.ui.PickerFragment
import events.ImageMaxEvent
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The activity side of the join (as MainActivity): the landing's container and the hook.
 */
class PickerHostActivity : AppCompatActivity(), PickedPhotosListener {
    val picked = ArrayList<Pair<ThemeType, ArrayList<String>>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        AppFragmentManager.fragmentManager = supportFragmentManager
    }

    override fun onPhotosPicked(themeType: ThemeType, paths: ArrayList<String>) {
        picked.add(themeType to paths)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PickerFlowTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var activity: PickerHostActivity

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        PhotoPathRegistry.clearAll()
        // Past the picker's tap debounces.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @After
    fun tearDown() {
        activity.finish()
    }

    /** Photos saved in the app's folder and listed in the media store, newest last. */
    private fun makePhotos(count: Int): List<String> = (1..count).map { i ->
        val file = File(context.getExternalFilesDir("Trips"), "photo_$i.jpg")
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_data", file.absolutePath)
            put("date_added", i)
        })
        file.absolutePath
    }

    private fun openPicker(type: ThemeType): PickerFragment {
        activity = Robolectric.buildActivity(PickerHostActivity::class.java).setup().get()
        PickerHostFragment.open(ThemeDataModel().apply { this.type = type })
        idle()
        val host = activity.supportFragmentManager.findFragmentByTag(PickerHostFragment.BACK_STACK_NAME) as PickerHostFragment
        return host.childFragmentManager.findFragmentById(R.id.pickerContiner) as PickerFragment
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
    }

    /** Taps the photo at this position of the "All Photos" tab (newest first). */
    private fun tapPhoto(picker: PickerFragment, position: Int) {
        val grid = picker.binding!!.pager.getChildAt(0).findViewById<RecyclerView>(R.id.recycler_view)
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.rounded_thumbnail).performClick()
        idle()
    }

    @Test
    fun editorThemeGetsTheTappedPhoto() {
        val photos = makePhotos(3)
        val picker = openPicker(ThemeType.galvofen)

        tapPhoto(picker, 1)

        assertEquals(listOf(ThemeType.galvofen to arrayListOf(photos[1])), activity.picked)
    }

    @Test
    fun collageGetsSeveralPhotosWithNext() {
        val photos = makePhotos(3)
        val picker = openPicker(ThemeType.collage)

        tapPhoto(picker, 0)
        tapPhoto(picker, 2)
        picker.binding!!.nextButton.performClick()
        idle()

        assertEquals(listOf(ThemeType.collage to arrayListOf(photos[2], photos[0])), activity.picked)
    }

    @Test
    fun selectionLimitStopsOneMoreUntilTheFullSizeIsBought() {
        makePhotos(10)
        val picker = openPicker(ThemeType.collage)

        (0 until 10).forEach { tapPhoto(picker, it) }

        assertEquals(9, PhotoPathRegistry.getPathList().size)
        assertEquals("Reached selection limit", ShadowToast.getTextOfLatestToast())

        EventBus.getDefault().post(ImageMaxEvent())
        tapPhoto(picker, 9)

        assertEquals(10, PhotoPathRegistry.getPathList().size)
    }
}
