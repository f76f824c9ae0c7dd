/*
 * Sends a bitmap to the enhancement server and turns the reply into an EnhancementResponse. The
 * service is taken from ApiClient when the repository is constructed, so ApiClient.init must have
 * succeeded before then; otherwise every call fails with a Server Error message. enhanceImage
 * pings the server first, then downscales the image, encodes it as JPEG, writes that data to a
 * cache file and uploads it as a multipart part.
 */
package solvenix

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
import okhttp3.ResponseBody
import retrofit2.Response

class EnhancementRepository {

    private val service :EnhancerService?

    init {
        service = ApiClient.getRetrofit()?.create(EnhancerService::class.java)
    }

    /**
     * The JPEG bytes are uploaded straight from memory; the cache file only supplies the part's
     * file name, and a failure writing it is logged without stopping the upload.
     */
    private fun createPart(enhancingBitmap: Bitmap): MultipartBody.Part {

        var fos: FileOutputStream? = null
        val f =
            File(GalvoFenApplication.context?.cacheDir, "colorizing.jpg")
        // The file name is fixed, so each call overwrites the previous image.
        f.createNewFile()
        val bos = ByteArrayOutputStream()
        enhancingBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        val bitmapdata = bos.toByteArray()


        try {
            fos = FileOutputStream(f)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        try {
            fos?.write(bitmapdata)
            fos?.flush()
            fos?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val requestBody: RequestBody =
            RequestBody.create(MultipartBody.FORM, bitmapdata)

        //Part
        val body = MultipartBody.Part.createFormData(
            "data",
            f.name,
            requestBody
        )
        return body

    }

    /**
     * This method is for enhance image using the api
     */
    suspend fun enhanceImage(bitmap: Bitmap): EnhancementResponse = withContext(Dispatchers.IO) {
        Log.d("EnhancementRepository", "EnhanceImage in repository")

        var enhancedBitmap: Bitmap? = null
        if (service == null) {
            val error = EnhancementState.Failed
            error.setMessage("Server Error!!")
            return@withContext EnhancementResponse(enhancedBitmap, error)
        }

        val start = System.currentTimeMillis()
        // call the ping request to make sure everything is okay
        val resp = service!!.ping()
        if (!resp.isSuccessful) {
            val error = EnhancementState.Failed
            error.setMessage(resp.message())
            return@withContext EnhancementResponse(enhancedBitmap, error)
        }

        // Bounds the image to 1024 by 1024 before upload; the result is assumed non-null.
        val resizedBitmap = BitmapUtil.resizeBitmapKeepingAspectRatio(bitmap,1024, 1024)!!
        val part: MultipartBody.Part = createPart(resizedBitmap)

        val now = System.currentTimeMillis()

        val response: Response<ResponseBody> = service!!.enhanceImage(part)
        val state: EnhancementState
        if (response.isSuccessful) {
            val body: ResponseBody = response.body()!!
            // decodeStream gives null for undecodable data, so a Success state can still carry a
            // null bitmap.
            enhancedBitmap = BitmapFactory.decodeStream(body.byteStream())
            state = EnhancementState.Success
            state.setMessage(response.message())
        } else {
            state = EnhancementState.Failed
            state.setMessage(response.message())
        }
        EnhancementResponse(enhancedBitmap, state)
    }
}
