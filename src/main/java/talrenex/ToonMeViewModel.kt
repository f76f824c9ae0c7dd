/*
 * Turns a bitmap into a ToonMeResponse that observers read through LiveData. toonImage checks
 * connectivity first: when offline it posts a NetworkError response and never calls the
 * repository, otherwise it posts whatever the repository returns. An exception thrown in that
 * coroutine goes to ErrorHandler instead, which picks a message by exception type and posts a
 * ToonStatus.Failed response with a null bitmap.
 */
package talrenex

import android.app.Application
import android.graphics.Bitmap
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.util.DeviceUtils
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.AbstractCoroutineContextElement

class ToonMeViewModel(application: Application) : AndroidViewModel(application) {

    private var repository: ToonMeRepository = ToonMeRepository()

    private val mutableResponse: MutableLiveData<ToonMeResponse> = MutableLiveData()
    /**
     * Observers get the read-only view, so only this class can set a response.
     */
    val response: LiveData<ToonMeResponse> get() = mutableResponse


    /**
     * Switches to the main dispatcher because LiveData.value may only be set on the main thread.
     */
    private suspend fun setResponseValue(result: ToonMeResponse?) =
        withContext(Dispatchers.Main) { mutableResponse.value = result }

    fun toonImage(bitmap: Bitmap){
        // With exceptionHandler installed, a throw from repository.toonImage ends this coroutine
        // and becomes a Failed response.
        viewModelScope.launch(exceptionHandler) {
            if (!DeviceUtils.isNetworkAvailable(getApplication())){
                Log.d("Failure", "toonImage: paisi")
                val toonStatus = ToonStatus.NetworkError
                toonStatus.message = "No internet connection"
                // Setting value directly works here because viewModelScope runs on the main
                // dispatcher.
                mutableResponse.value = ToonMeResponse(null, toonStatus)
                return@launch
            }else{
                System.currentTimeMillis()
                mutableResponse.value = repository.toonImage(bitmap)
            }
        }
    }


    private inner class ErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()

            // Every branch sets error and message on this same ToonStatus.Failed value before
            // posting it.
            val status = ToonStatus.Failed
            Log.d(
                "ToonResponse",
                "message: " + exception.message
            )
            // ConnectException is a subclass of SocketException, so it must be tested before the
            // SocketException branch; otherwise a refused connection would read "Network error"
            // instead of "Connection error".
            if (exception is SocketTimeoutException) {
                status.error = exception
                status.message = "Request time out"
                // handleException cannot suspend, so each branch launches a coroutine to post the
                // response.
                viewModelScope.launch {
                    setResponseValue(ToonMeResponse(bitmap = null, state = status))
                }
            } else if (exception is ConnectException) {
                status.error = exception
                status.message = "Connection error"
                viewModelScope.launch {
                    setResponseValue(ToonMeResponse(bitmap = null, state = status))
                }
            }else if (exception is SocketException) {
                status.error = exception
                status.message = "Network error"
                viewModelScope.launch {
                    setResponseValue(ToonMeResponse(bitmap = null, state = status))
                }
            }else if (exception is SSLHandshakeException){
                status.error = exception
                status.message = "SSLHandshake error"
                viewModelScope.launch {
                    setResponseValue(ToonMeResponse(bitmap = null, state = status))
                }
            } else {
                // A Throwable that is not an Exception, such as an Error, leaves error null
                // through the safe cast.
                status.error = exception as? Exception
                status.message = "Network error"
                viewModelScope.launch {
                    setResponseValue(ToonMeResponse(bitmap = null, state = status))
                }
            }
            println("Caught $exception")
        }
    }

    private val exceptionHandler: CoroutineExceptionHandler = ErrorHandler()
}
