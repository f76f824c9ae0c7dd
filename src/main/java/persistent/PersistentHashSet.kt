/*
 * Immutable set that keeps insertion order. A persistent map holds each element's links to its
 * neighbours, and firstElement and lastElement anchor the chain. add and remove return new
 * instances built from updated maps, leaving this one unchanged, and iteration walks the chain
 * from firstElement.
 */
package persistent

import mapimpl.PersistentElementMap
import markers.EndOfLinks
import setapi.PersistentElementSet

class PersistentHashSet<E>(
    private val firstElement: Any?,
    private val lastElement: Any?,
    private val hashMap: PersistentElementMap<E, ElementLinks>
) : AbstractSet<E>(), PersistentElementSet<E> {

    override val size: Int get() = hashMap.size

    override fun add(element: E): PersistentElementSet<E> = when {

        hashMap.containsKey(element) -> this
        // With no elements, both ends become the new element.
        isEmpty() -> {
            val newNodes = hashMap.put(element, ElementLinks())
            PersistentHashSet(element, element, newNodes)
        }
        else -> {
            // Appending rewrites the old last node's next link and builds the new node's links
            // from lastElement, so elements stay in insertion order.
            val n = hashMap[lastElement as E]!!

            val newNodes = hashMap
                .put(lastElement as E, n.withNext(element))
                .put(element, ElementLinks(lastElement))
            PersistentHashSet(firstElement, element, newNodes)
        }
    }

    /** Returns `true` if this set contains the specified [element]. */
    override fun contains(element: E): Boolean = hashMap.containsKey(element)

    override fun iterator(): Iterator<E> = PersistentSetIterator(firstElement, hashMap)

    override fun remove(element: E): PersistentElementSet<E> {

        // Return this object if the set does not contain requested element
        val n = hashMap[element] ?: return this

        // Example: removing b from a,b,c points a's next at c and c's previous at a; removing a
        // instead makes b the new first.
        var newNodes: PersistentElementMap<E, ElementLinks> = hashMap.remove(element)

        if (n.hasPrevious()) {
            val updateNode = newNodes.get(n.previous() as E)!!
                .withNext(n.next())
            newNodes = newNodes.put(n.previous() as E, updateNode)
        }

        if (n.hasNext()) {
            val updateNode = newNodes.get(n.next() as E)!!
                .withPrevious(n.previous())
            newNodes = newNodes.put(n.next() as E, updateNode)
        }

        val newFirst = if (n.hasPrevious()) firstElement else n.next()
        val newLast = if (n.hasNext()) lastElement else n.previous()

        return PersistentHashSet(newFirst, newLast, newNodes)
    }


    companion object {

        /**
         * One shared empty set with the EndOfLinks marker at both ends; empty() casts it to each
         * element type.
         */
        private val EMPTY: PersistentHashSet<Any> = PersistentHashSet(EndOfLinks, EndOfLinks, PersistentElementMap.emptyOf<Any, ElementLinks>())

        fun <E : Any> empty(): PersistentElementSet<E> =
            EMPTY as PersistentElementSet<E>
    }
}
