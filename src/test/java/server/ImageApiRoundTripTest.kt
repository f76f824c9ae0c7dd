/*
 * Before each test, the local image server is started, the SSL password and three endpoint URLs
 * are read from the database's APIs node, and the cartoon, colourising and enhancement clients are
 * set up with them. Each test then sends one flat grey bitmap through a repository and checks the
 * status and pixels it gets back. The server's healthy flag is shared: one test clears it to force
 * a failure, and tearDown restores it.
 */
package server

import android.graphics.Bitmap
import android.graphics.Color
import colorizer.ColorizeStatus
import colorizer.ColorizingRepository
import colorizer.ServiceGenerator
import com.cyvolix.cyretor.R
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import solvenix.ApiClient
import solvenix.EnhancementRepository
import solvenix.EnhancementState
import talrenex.ToonMeNetwork
import talrenex.ToonMeRepository
import talrenex.ToonStatus

/** Each image API through its repository against the stand-in server, set up from the database's APIs node. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageApiRoundTripTest {
    /**
     * Every pixel is 90,90,90, so any shift in a returned pixel's value or channel balance came
     * from the server. The 64 by 48 size lets tests check that the dimensions come back unchanged.
     */
    private val grey = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(90, 90, 90)) }

    @Before
    fun setUp() {
        ImageServer.start(ImageServer.DEFAULT_PORT)
        var apis: DataSnapshot? = null
        // The listener only records the snapshot and onCancelled does nothing, so a failed read
        // leaves apis null and the first apis!! below throws.
        FirebaseDatabase.getInstance().reference.child("APIs").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { apis = snapshot }
            override fun onCancelled(error: DatabaseError) {}
        })
        // Runs the callbacks queued on the main looper so the listener has filled apis before it
        // is read.
        ShadowLooper.idleMainLooper()
        val resources = RuntimeEnvironment.getApplication().resources
        // A missing or non-string value fails this cast and stops setup before any client is made.
        val password = apis!!.child("SSL_PASS").value as String
        // Each client opens its own stream of the same raw client resource and gets the shared
        // password with its own URL.
        ToonMeNetwork.initialize(resources.openRawResource(R.raw.client), apis!!.child("TOONME_API").value as String, password)
        ServiceGenerator.initialize(resources.openRawResource(R.raw.client), apis!!.child("COLORIZATION_API").value as String, password)
        ApiClient.init(resources.openRawResource(R.raw.client), apis!!.child("FACE_ENHANCEMENT_API").value as String, password)
    }

    @After
    fun tearDown() {
        // Reset here so a test that made the server refuse requests cannot affect the tests after
        // it.
        ImageServer.healthy = true
        ImageServer.stop()
    }

    @Test
    fun cartoonComesBackPosterized() = runBlocking {
        val response = ToonMeRepository().toonImage(grey)
        assertEquals(ToonStatus.Success, response.state)
        assertEquals("OK", response.state.message)
        assertEquals(64, response.bitmap!!.width)
        // Expecting 85 rather than the input's 90 shows the pixel was changed, not echoed back.
        assertEquals(Color.rgb(85, 85, 85), response.bitmap!!.getPixel(30, 20))
    }

    @Test
    fun greyComesBackColourized() = runBlocking {
        val response = ColorizingRepository().colorizeImage(grey)
        assertEquals(ColorizeStatus.Success, response.state)
        val pixel = response.bitmap!!.getPixel(30, 20)
        // The input has equal channels, so red above green above blue can only come from
        // colourising.
        assertTrue(Color.red(pixel) > Color.green(pixel) && Color.green(pixel) > Color.blue(pixel))
    }

    @Test
    fun faceComesBackEnhanced() = runBlocking {
        val response = EnhancementRepository().enhanceImage(grey)
        assertEquals(EnhancementState.Success, response.state)
        assertEquals(48, response.bitmap!!.height)
        // Below 88 means the enhanced pixel is at least 3 darker than the input red of 90.
        assertTrue(Color.red(response.bitmap!!.getPixel(30, 20)) < 88)
    }

    @Test
    fun refusedPingReportsTheServersReason() = runBlocking {
        ImageServer.healthy = false
        val response = ColorizingRepository().colorizeImage(grey)
        assertEquals(ColorizeStatus.Failed, response.state)
        assertEquals("Internal Server Error", response.state.message)
        assertEquals(null, response.bitmap)
    }
}
