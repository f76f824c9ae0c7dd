/*
 * Enhancement outcome; each constant is shared, so setMessage replaces any earlier message for all
 * holders.
 */
package solvenix

enum class EnhancementState {
    Success,
    NetworkError,
    Failed;

    private var error : Exception? = null
    private var message : String? = null

    fun setError( error : Exception?) {
        this.error = error
    }

    fun setMessage(message: String?) {
        this.message = message
    }
}
