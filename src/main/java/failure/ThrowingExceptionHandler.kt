/*
 * Handles each exception by rethrowing it, so handleException never returns a value.
 */
package failure

import errors.ExceptionHandler
import errors.HandledException

class ThrowingExceptionHandler<T> : ExceptionHandler<T> {

    @Throws(HandledException::class)
    override suspend fun handleException(ex: HandledException) : T {
        throw ex
    }
}
