/*
 * Colorization outcomes, where each single constant holds a mutable message and exception.
 */
package colorizer

enum class ColorizeStatus {
    Success,
    Failed,
    NO_API;

    var message: String? = null
    var exception: Exception? = null
}
