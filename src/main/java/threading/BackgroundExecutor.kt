package threading

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * One background thread for work that must not run on the main thread, run in order.
 */
object BackgroundExecutor {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }
}
