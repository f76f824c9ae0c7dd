package core

import ads.RemoteConfig
import android.content.Context
import org.robolectric.RuntimeEnvironment
import app.download.ContentStorage
import app.download.DownloadListener
import app.download.GalvoFenRepository
import app.util.AppPreferences
import com.cyvolix.cyretor.models.DownloadInformation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class DatabaseRefreshTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun downloadedDatabaseIsSavedCachesClearedAndDateStored() {
        val storage = ContentStorage(WeakReference(context))
        storage.saveDatabase("old", "thumb.png", "neon_thumbs")
        AppPreferences.setNeonDatabaseUploadDate("01-01-2020")
        val repository = GalvoFenRepository(WeakReference(context))

        DownloadListener(repository, "neon_database", GalvoFenRepository.FeatureType.Spiral)
            .onSuccess("{\"neons\":[]}", DownloadInformation("galvofen_neon_database.json", 12, 100, 0))

        assertEquals("{\"neons\":[]}", File(context.filesDir, "neon_database/galvofen_neon_database.json").readText())
        assertFalse(storage.fileExists("thumb.png", "neon_thumbs"))
        assertEquals(RemoteConfig.neonDatabaseUpdateDate, AppPreferences.getNeonDatabaseUploadDate())
    }

    @Test
    fun sameDateFetchesNothing() {
        AppPreferences.setPortraitDatabaseUploadDate(RemoteConfig.portraitDatabaseUpdateDate)

        GalvoFenRepository(WeakReference(context)).fetchDatabase(GalvoFenRepository.FeatureType.Portrait)
        Thread.sleep(300)

        assertTrue(File(context.filesDir, "portrait_database").listFiles().isNullOrEmpty())
        assertEquals(RemoteConfig.portraitDatabaseUpdateDate, AppPreferences.getPortraitDatabaseUploadDate())
    }
}
