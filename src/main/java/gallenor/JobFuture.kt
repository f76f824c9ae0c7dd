/*
 * Adapts a coroutine Job to a Guava ListenableFuture by delegating every future method to a
 * SettableFuture and copying the job's outcome onto it. The caller must call complete with the
 * value before the job finishes normally.
 */
package gallenor

import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job

class JobFuture<R>(
    private val job: Job,
    private val underlying: SettableFuture<R> = SettableFuture.create()
) : ListenableFuture<R> by underlying {

    init {
        // Mirror the job's outcome onto the future
        job.invokeOnCompletion {
            // A normal finish requires complete to have set the value already, or require throws
            // IllegalArgumentException in the handler; any other failure is unwrapped to its cause
            // when one exists.
            when {
                it == null -> require(underlying.isDone)
                it is CancellationException -> underlying.cancel(true)
                else -> underlying.setException(it.cause ?: it)
            }
        }
    }

    fun complete(value: R) {
        underlying.set(value)
    }
}
