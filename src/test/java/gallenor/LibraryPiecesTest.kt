/*
 * Checks two small library types: JobFuture returns the value passed to complete() and reports
 * cancelled once its Job is cancelled, and AppLocale hands back its language tag unchanged.
 */
package gallenor

import kotlinx.coroutines.Job
import locale.AppLocale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LibraryPiecesTest {

    @Test
    fun jobFutureCarriesTheResultAndTheCancellation() {
        val done = Job()
        val future = JobFuture<String>(done)
        future.complete("ok")
        done.complete()
        assertEquals("ok", future.get())

        val cancelled = Job()
        val other = JobFuture<String>(cancelled)
        cancelled.cancel()
        assertTrue(other.isCancelled)
    }

    @Test
    fun appLocaleReadsTheLanguageTag() {
        assertEquals("pt-BR", AppLocale("pt-BR").languageTag)
    }
}
