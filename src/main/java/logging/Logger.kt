package logging

import android.util.Log

/**
 * The app's log: static calls write under the tag "galvofen"; create(tag) gives a logger with its
 * own tag.
 */
class Logger private constructor(private val tag: String) {

    fun warn(message: String, throwable: Throwable? = null) {
        Log.w(tag, message, throwable)
    }

    companion object {
        private const val TAG = "galvofen"

        @JvmStatic
        fun create(tag: String): Logger = Logger(tag)

        @JvmStatic
        fun log(message: String) {
            Log.d(TAG, message)
        }

        @JvmStatic
        fun info(message: String) {
            Log.i(TAG, message)
        }

        @JvmStatic
        fun warn(message: String) {
            Log.w(TAG, message)
        }

        @JvmStatic
        fun error(message: String) {
            Log.e(TAG, message)
        }

        @JvmStatic
        fun error(tag: String, message: String) {
            Log.e(tag, message)
        }
    }
}
