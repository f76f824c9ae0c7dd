/*
 * Inherits ExceptionHandler's default behavior unchanged, declaring no members of its own.
 */
package failure

import errors.ExceptionHandler

class DefaultExceptionHandler<T>: ExceptionHandler<T>
