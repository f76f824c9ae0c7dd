/*
 * Outcome of a cartoon request; each constant holds one shared, mutable message and error.
 */
package talrenex

enum class ToonStatus {
    Success,
    NetworkError,
    Failed;

    var error: Exception? = null
    var message: String? = null
}
