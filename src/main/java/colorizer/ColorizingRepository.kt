/*
 * Sends a bitmap to a colorization server and decodes the colored result. colorizeImage runs on
 * the IO dispatcher. It pings the server, shrinks the bitmap and encodes it through
 * writeBitmapToPart as a JPEG multipart part named "data". It then uploads the part and decodes
 * the reply body into a bitmap. The API proxy is taken from ServiceGenerator once, when the
 * repository is built, so ServiceGenerator.initialize must have succeeded first or every call
 * returns NO_API. Each outcome is a shared ColorizeStatus constant whose message is overwritten on
 * each call.
 */
package colorizer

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

class ColorizingRepository {
    /**
     * Null when ServiceGenerator has no Retrofit yet, and it stays null for this instance's whole
     * lifetime.
     */
    private val api = ServiceGenerator.getRetrofit()?.create(ColorizationApi::class.java)

    private fun writeBitmapToPart( colorizingBitmap: Bitmap): MultipartBody.Part {
        val PATH: File? = GalvoFenApplication.context?.cacheDir
        val file = File(PATH, "colorizing.jpg")
        // The cache file name is the same on every call, so each upload overwrites the previous
        // file.
        file.createNewFile()
        val bos = ByteArrayOutputStream()
        colorizingBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        val bitmapData: ByteArray = bos.toByteArray()
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            throw e
        }
        try {
            fos?.use {
                it.write(bitmapData)
                it.flush()
            }
        } catch (e: IOException) {
            // Write failures are only printed, and the upload still goes ahead because the part
            // body is built from bitmapData, not from the file.
            e.printStackTrace()
        }
        return MultipartBody.Part.createFormData("data", file.name, RequestBody.create(MultipartBody.FORM, bitmapData))
    }

    suspend fun colorizeImage(bitmap: Bitmap): ColorizationResponse {
        return withContext(Dispatchers.IO) {
            api ?: return@withContext ColorizationResponse(null, ColorizeStatus.NO_API.apply {
                this.message = "Server Error!!"
            })
            val startTime = System.currentTimeMillis()
            // A non-2xx ping ends the call with Failed and the HTTP reason phrase before any image
            // work starts.
            val pingResponse = api.ping()
            Log.d("response_time", "colorizeImage: ${System.currentTimeMillis() - startTime}")
            if (!pingResponse.isSuccessful)
                return@withContext ColorizationResponse(null, ColorizeStatus.Failed.apply {
                    this.message = pingResponse.message()
                })
            // Closing the ping body releases its connection before the upload uses the same
            // client.
            pingResponse.body()?.close()
            val bs = BitmapUtil.resizeBitmapKeepingAspectRatio(bitmap, 2048, 2048)
            val part = try {
                writeBitmapToPart(bs!!)
            } catch (e: FileNotFoundException) {
                return@withContext ColorizationResponse(null, ColorizeStatus.Failed.apply {
                    this.message = e.toString()
                })
            }

            val startTime2 = System.currentTimeMillis()
            val response = api.uploadColorization(part)
            Log.d("response_time", "colorizeImage: ${System.currentTimeMillis() - startTime2}")

            return@withContext when (response.isSuccessful) {
                true -> {
                    // use closes the body after decoding. decodeStream yields null for bytes it
                    // cannot decode, and that null still goes into a Success response.
                    val stream = response.body()!!
                    ColorizationResponse(
                        stream.use { BitmapFactory.decodeStream(it.byteStream()) },
                        ColorizeStatus.Success.apply {
                        message = response.message()
                    })
                }
                else -> ColorizationResponse(null, ColorizeStatus.Failed.apply {
                    this.message = response.message()
                })
            }
        }
    }
}
