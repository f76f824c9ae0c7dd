/*
 * Checks the cartoon effect repository with URLs that cannot be fetched, so any result it returns
 * has to come from local storage. One test saves a thumb through ContentStorage and reads it back
 * through the repository, and checks that a thumb never saved comes back null with no state set.
 * The other starts a download that cannot succeed and checks that observers get a single failure
 * and no cached effect is left behind.
 */
package core

import android.graphics.Bitmap
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.cartoon.CartoonEffectRepository
import app.download.AssetRepository
import app.download.ContentStorage
import android.content.Context
import com.cyvolix.cyretor.models.CartoonFrameDataModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class AssetRepositoryTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Nothing answers at this local address during the tests, so every fetch from it fails.
     */
    private val unreachable = "http://127.0.0.1:9/none.png"

    @Test
    fun savedThumbIsReadFromStorageAndNotFetched() {
        val repository = CartoonEffectRepository(WeakReference(context))
        // Saved as "frame_1" under "cartoon_thumbs", which is where the repository's getThumb
        // finds it below.
        ContentStorage(WeakReference(context))
            .saveBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "frame_1", "cartoon_thumbs")

        assertNotNull(repository.getThumb("frame_1", unreachable, 1))
        // Never saved, so it comes back null right away.
        assertNull(repository.getThumb("frame_2", unreachable, 2))
        shadowOf(Looper.getMainLooper()).idle()
        // Even after posted work has run, the miss for frame_2 leaves the thumb state unset.
        assertNull(repository.getThumbState().value)
    }

    @Test
    fun failedDownloadReportsFailureNotProgress() {
        val repository = CartoonEffectRepository(WeakReference(context))
        val states = ArrayList<AssetRepository.DownloadState>()
        // observeForever keeps every state in order, so any progress state sent before the failure
        // would show up in the list.
        repository.progressDownload.observeForever { states.add(it.state) }

        repository.fetchEffectFromServer(CartoonFrameDataModel("frame_3", unreachable, unreachable, unreachable), 0)
        val end = System.currentTimeMillis() + 5000
        // Stops at the first state received, or after 5 s, draining the main looper so states
        // posted from the download thread get delivered.
        while (states.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // Exactly one state, so no progress was reported before the failure.
        assertEquals(listOf(AssetRepository.DownloadState.DOWNLOAD_FAILED), states)
        assertFalse(repository.isEffectCached("frame_3"))
    }
}
