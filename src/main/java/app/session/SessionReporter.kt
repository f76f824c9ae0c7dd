/*
 * Declares a session reporter contract: whether reporting is on, which report kind it produces,
 * and attaching a session carried by its identifier string.
 */
package app.session

interface SessionReporter {

    fun isReportingEnabled(): Boolean

    fun getReportType(): ReportType

    fun attachSession(sessionDetails: SessionDetails)

    enum class ReportType {
        CRASHLYTICS,
        PERFORMANCE,
        MATT_SAYS_HI
    }

    data class SessionDetails(val sessionId: String)
}
