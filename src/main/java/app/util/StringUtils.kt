/*
 * Reports whether text is null or has zero length.
 */
package app.util

object StringUtils {
    fun isNullOrEmpty(text: String?): Boolean = text == null || text.isEmpty()
}
