/*
 * Runs an image enhancement in viewModelScope and reports each outcome to one registered
 * EnhancementListener. enhanceImage first checks connectivity through DeviceUtils; when offline it
 * reports NetworkError without calling the repository. When online and a listener is set, it calls
 * EnhancementRepository and forwards the response. Exceptions thrown in the coroutine reach
 * ErrorHandler, which marks EnhancementState.Failed with a message and sends it with a null image.
 * setListener must be called before enhanceImage, or results are dropped.
 */
package solvenix

import android.app.Application
import android.graphics.Bitmap
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.util.DeviceUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import javax.net.ssl.SSLHandshakeException

class EnhancementViewModel(application: Application) : AndroidViewModel(application) {

    private val tag = "EnhancementViewModel"
    private var enhancer = EnhancementRepository()
    /**
     * Null until setListener is called; every delivery uses a safe call, so with no listener,
     * results and errors are silently discarded.
     */
    private var listener: EnhancementListener? = null
    private val exceptionHandler: CoroutineExceptionHandler = ErrorHandler()

    fun enhanceImage(bitmap: Bitmap) {
        // Passing the handler to this top-level launch routes anything the repository call throws
        // to ErrorHandler instead of crashing the app.
        viewModelScope.launch(exceptionHandler) {
            val networkAvailable =
                DeviceUtils.isNetworkAvailable(getApplication())
            if (!networkAvailable) {
                val error = EnhancementState.NetworkError
                error.setMessage("No internet connection")
                listener?.onEnhancedImageGenerated(EnhancementResponse(null,error))
                return@launch
            }
            System.currentTimeMillis()
            // Without a listener, the repository is never called.
            listener?.let {
                val result = enhancer.enhanceImage(bitmap)
                it.onEnhancedImageGenerated(result)
            }
        }
    }

    fun setListener(listener: EnhancementListener) {
        this.listener = listener
    }

    /**
     * Acts as the handler element in the coroutine context, turning a throwable into a failure
     * response.
     */
    inner class ErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, throwable: Throwable) {
            Log.d(tag, "Alder: $throwable")
            throwable.printStackTrace()
            val error: EnhancementState = EnhancementState.Failed
            if (throwable is SocketTimeoutException) {
                error.setError(throwable)
                error.setMessage("Request Time Out")
                // handleException is not a suspend function, so delivery runs in a new coroutine
                // in viewModelScope.
                viewModelScope.launch {
                    listener?.onEnhancedImageGenerated(EnhancementResponse(null,error))
                }
            } else if (throwable is SocketException) {
                error.setError(throwable)
                error.setMessage("Network Error")
                viewModelScope.launch {
                    listener?.onEnhancedImageGenerated(EnhancementResponse(null,error))
                }
            } else if (throwable is ConnectException) {
                error.setError(throwable)
                error.setMessage("Connection Error")
                viewModelScope.launch {
                    listener?.onEnhancedImageGenerated(EnhancementResponse(null,error))
                }
            } else if (throwable is SSLHandshakeException) {
                error.setError(throwable)
                error.setMessage("SSLHandshake Error")
                viewModelScope.launch {
                    listener?.onEnhancedImageGenerated(EnhancementResponse(null,error))
                }
            } else {
                // A Throwable that is not an Exception, such as an Error, is stored as null.
                error.setError(throwable as? Exception)
                error.setMessage("Network Error")
                viewModelScope.launch {
                    listener?.onEnhancedImageGenerated(EnhancementResponse(null,error))
                }
            }
            Log.d(tag, "caught $throwable")
        }
    }
}
