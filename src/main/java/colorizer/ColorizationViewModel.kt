/*
 * Runs a colorization request and exposes its outcome and display state to the UI. colorizeImage
 * checks connectivity, awaits the repository and publishes the response through result; any
 * exception thrown inside that launch goes to exceptionHandler, which turns it into a Failed
 * response on the same LiveData. setColorizeBitmaps scales the before and after images to shared
 * bounds and pushes them, with a reset zoom and the loading flag, into StateFlows the UI collects.
 * All result writes end on the main thread.
 */
package colorizer

import android.app.Application
import android.graphics.Bitmap
import android.util.Log

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.dalbemex.BitmapEffects
import app.util.DeviceUtils

import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ColorizationViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Repository that performs the actual network colorization; this view model only awaits its
     * result.
     */
    private var service = ColorizingRepository()

    /**
     * Private writable LiveData; only result is exposed, so callers cannot post responses.
     */
    private val mutableResult = MutableLiveData<ColorizationResponse>()
    val result: LiveData<ColorizationResponse> = mutableResult

    /**
     * This runs only for uncaught exceptions in launches it is attached to. Socket-related
     * errors publish a Failed result with a specific message; anything else publishes a
     * general Failed result.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
            // The message and exception are written onto ColorizeStatus.Failed itself; no copy is
            // made here.
            val state = ColorizeStatus.Failed
            if (exception is SocketTimeoutException) {
                state.exception = exception
                state.message = "Request time out"
                // handleException is not a suspend function, so a fresh launch is needed to call
                // the suspending setResponseValue.
                viewModelScope.launch {
                    setResponseValue(ColorizationResponse(null, state))
                }
            } else if (exception is ConnectException) {
                // ConnectException is a SocketException, so it has to be checked first
                state.exception = exception
                state.message = "Connection error"
                viewModelScope.launch {
                    setResponseValue(ColorizationResponse(null, state))
                }
            } else if (exception is SocketException) {
                state.exception = exception
                state.message = "Network error"
                viewModelScope.launch {
                    setResponseValue(ColorizationResponse(null, state))
                }
            } else {
                // Throwables that are not Exceptions, such as Errors, leave the exception field
                // null here.
                state.exception = exception as? Exception
                // Falls back to a fixed text when the exception carries no message.
                state.message = exception.message ?: "Colorization failed"
                viewModelScope.launch {
                    setResponseValue(ColorizationResponse(null, state))
                }
            }
            println("Caught $exception")
        }
    }

    /**
     * StateFlows the UI reads: scaled before and after images, zoom level starting at 50, and a
     * loading flag.
     */
    val beforeImageState: MutableStateFlow<ImageBitmap?> = MutableStateFlow(null)
    val afterImageState: MutableStateFlow<ImageBitmap?> = MutableStateFlow(null)
    val zoomState: MutableStateFlow<Float> = MutableStateFlow(50f)
    val loadingState: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * LiveData.value may only be set on the main thread, so the write is moved to Dispatchers.Main
     * whatever thread the caller is on.
     */
    private suspend fun setResponseValue(response: ColorizationResponse) {
        withContext(Dispatchers.Main) {
            mutableResult.value = response
        }
    }

    /**
     * Starts the request in viewModelScope with exceptionHandler attached, so network failures
     * from the repository become Failed results instead of crashing.
     */
    fun colorizeImage(bitmap: Bitmap) {
        viewModelScope.launch(exceptionHandler) {
            if (!DeviceUtils.isNetworkAvailable(getApplication())) {
                val state = ColorizeStatus.Failed
                state.message = "No internet connection"
                // viewModelScope runs on the main dispatcher, so assigning value directly is
                // allowed here.
                mutableResult.value = ColorizationResponse(null, state)
                return@launch
            }

            // The logged time covers the whole repository call, including upload and decoding.
            val startTime = System.currentTimeMillis()
            val response = service.colorizeImage(bitmap)

            mutableResult.value = response

            val time = System.currentTimeMillis() - startTime
            Log.d("response_time", "colorizeImage: view model $time")
        }
    }

    /**
     * Note the argument order: height before width here, while setColorizeBitmaps takes width
     * first; BitmapEffects computes the target size from the source dimensions and requested
     * bounds, then scales to it.
     */
    fun scaleBitmap(bitmap: Bitmap, reqHeight: Int, regWidth: Int): Bitmap {
        val outPoint =
            BitmapEffects.computeScaledSize(bitmap.height, bitmap.width, regWidth, reqHeight)
        return BitmapEffects.scaleTo(bitmap, outPoint.x, outPoint.y)
    }

    /**
     * Both images are scaled to the same bounds so they line up for comparison; loadingState is
     * set true only after both images are in place.
     */
    fun setColorizeBitmaps(regWidth: Int, reqHeight: Int, beforeImage: Bitmap, afterImage: Bitmap) {
        viewModelScope.launch {
            beforeImageState.value = scaleBitmap(beforeImage, reqHeight, regWidth).asImageBitmap()
            afterImageState.value = scaleBitmap(afterImage, reqHeight, regWidth).asImageBitmap()
            zoomState.value = 50f
            loadingState.value = true
            Log.d("original_image", "setColorizeOriginalBitmap: setup done")
        }
    }
}
