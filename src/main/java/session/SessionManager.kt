package session

/**
 * Holds the id of the current editing session; each filter screen starts a new one.
 */
class SessionManager private constructor() {
    var sessionId: String? = null
        private set

    fun setSessionId(id: String) {
        sessionId = id
    }

    companion object {
        private val instance = SessionManager()

        fun getInstance(): SessionManager = instance
    }
}
