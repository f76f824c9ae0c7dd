/*
 * Holds one tab's display title; the stored position is never read.
 */
package tabstrip

class TabItem (private val title: String, private val position: Int) {
    fun getTitle(): String {
        return title
    }
}
