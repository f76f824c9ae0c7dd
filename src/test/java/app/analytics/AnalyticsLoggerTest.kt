/*
 * Checks, through ShadowLog's FirebaseAnalytics tag, that logEvent trims the event name, bundle
 * keys and bundle values and turns inner spaces into underscores. For example, "  try premium
 * clicked " becomes try_premium_clicked, " screen name" becomes screen_name, and "filter screen "
 * becomes filter_screen.
 */
package app.analytics

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AnalyticsLoggerTest {

    @Test
    fun aSpacedNameReachesFirebaseTrimmedAndJoinedWithUnderscores() {
        // GalvoFenApplication has already called AnalyticsLogger.init().
        val bundle = Bundle()
        bundle.putString(" screen name", "filter screen ")
        AnalyticsLogger.logEvent("  try premium clicked ", bundle)

        val logged = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
        assertEquals(listOf("try_premium_clicked Bundle[{screen_name=filter_screen}]"), logged)
    }
}
