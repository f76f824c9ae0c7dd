/*
 * Sends a bitmap to the cartoon server and returns the server's image together with a status.
 * toonImage runs on the IO dispatcher: it first pings the server, then resizes the image to 512 by
 * 512 bounds, encodes it as JPEG and uploads it.
 */
package talrenex

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import app.util.BitmapUtil
import com.cyvolix.cyretor.GalvoFenApplication
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ToonMeRepository {
    /**
     * Read once at construction. If ToonMeNetwork.initialize has not succeeded by then, every
     * toonImage call returns Failed.
     */
    private val api: ToonApi? = ToonMeNetwork.retrofit?.create(ToonApi::class.java)

    private fun writeBitmapPart(toonBitmap: Bitmap): MultipartBody.Part {
        val name = "colorizing.jpg"
        // The cache file is overwritten on each call. It is only a side copy, since the part below
        // is built from the in-memory bytes.
        val file = File(GalvoFenApplication.appContext()?.cacheDir, name)
        file.createNewFile()
        val bos = ByteArrayOutputStream()
        toonBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        val bitmapData = bos.toByteArray()

        var fos: FileOutputStream? = null
        try {
            // Open and write failures are only printed, and the upload still goes ahead.
            fos = FileOutputStream(file)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        try {
            fos?.write(bitmapData)
            fos?.flush()
            fos?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val uploadedPartImage =
            MultipartBody.Part.createFormData(
                "data", file.name,
                RequestBody.create(MultipartBody.FORM, bitmapData)
            )
        return uploadedPartImage
    }

    suspend fun toonImage(image: Bitmap): ToonMeResponse {

        return withContext(Dispatchers.IO) {
            // Failed is a single enum instance, so setting message here replaces the text seen by
            // every holder of Failed.
            api ?: return@withContext ToonMeResponse(null, ToonStatus.Failed.apply {
                message = "Server Error!!"
            })
            // Exceptions from ping or predictCartoon, such as an IOException on a lost connection,
            // are not caught and reach the caller.
            val json = api.ping()
            json.takeIf { it.isSuccessful }
                ?: return@withContext ToonMeResponse(null, ToonStatus.Failed.apply {
                    message = json.message()
                })
            // The !! throws NullPointerException if the resize returns null.
            val bitmapScale = BitmapUtil.resizeBitmapKeepingAspectRatio(image, 512, 512)!!
            Log.d("ToonMeRepository", "toonImage: ${bitmapScale.height} ${bitmapScale.width}")
            val multipartFile = writeBitmapPart(bitmapScale)
            val response = api.predictCartoon(multipartFile)
            if (response.isSuccessful) {
                // decodeStream returns null for bytes it cannot decode, so a Success response can
                // still carry a null bitmap.
                val bmp = BitmapFactory.decodeStream(response.body()!!.byteStream())
                return@withContext ToonMeResponse(bmp, ToonStatus.Success.apply {
                    message = response.message()
                })
            }
            return@withContext ToonMeResponse(null, ToonStatus.Failed.apply {
                message = response.message()
            })
        }
    }
}
