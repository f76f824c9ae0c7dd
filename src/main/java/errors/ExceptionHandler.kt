/*
 * Handlers whose default handleException rethrows the given HandledException, an IOException.
 */
package errors

import java.io.IOException

interface ExceptionHandler<T> {
    suspend fun handleException(ex: HandledException): T = throw ex
}

class HandledException(message: String, cause: Throwable? = null) : IOException(message, cause)
