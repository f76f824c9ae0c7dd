/*
 * Walks the set's chain from the first element, following each element's next link through the
 * map.
 */
package persistent

import java.util.ConcurrentModificationException

/**
 * Implementation of an iterator for the persistent hash set.
 */
open class PersistentSetIterator<out K>(
    private var nextElement: Any?,
    private val map: Map<K, ElementLinks>
) : Iterator<K> {
    private var count: Int = 0

    private fun ensureHasNext() {
        if (!hasNext()) throw NoSuchElementException()
    }

    /**
     * Stops after map.size elements rather than at an end marker; a missing key in next throws
     * ConcurrentModificationException.
     */
    override fun hasNext(): Boolean = count < map.size

    override fun next(): K {
        ensureHasNext()

        val e = nextElement

        count++

        val links = map[e as K]
            ?: throw ConcurrentModificationException("Hash code of an element ($e) has changed after it was added to the persistent set.")
        nextElement = links.next()

        return e as K
    }
}
