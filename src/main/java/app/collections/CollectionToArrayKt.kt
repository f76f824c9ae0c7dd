package app.collections

private val EMPTY_ARRAY = arrayOfNulls<Any>(0)

/** Copies the collection into a new array, growing it if the iterator yields more than size elements. */
fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return EMPTY_ARRAY
    val iterator = collection.iterator()
    // The size can be stale if the collection changes during the copy, so the iterator decides the
    // real count.
    if (!iterator.hasNext()) return EMPTY_ARRAY
    var result = arrayOfNulls<Any>(size)
    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) return result
            // grow by half; on overflow fall back to the largest allowed capacity
            val newSize = (index * 3 + 1) ushr 1
            val newCapacity = if (newSize > index) newSize else {
                if (index >= 2147483645) throw OutOfMemoryError()
                2147483645
            }
            result = result.copyOf(newCapacity)
        } else if (!iterator.hasNext()) {
            // If fewer elements came than size promised, the result is trimmed to the count
            // actually read.
            return result.copyOf(index)
        }
    }
}

/** Copies the collection into the given array if it fits, otherwise into a new array of the same component type. */
fun toArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()
    val size = collection.size
    return if (size == 0) {
        // Following the Collection.toArray convention, a null marks the end when the given array
        // is longer than the contents.
        if (array.size > 0) array[0] = null
        array
    } else {
        val iterator = collection.iterator()
        if (!iterator.hasNext()) {
            if (array.size > 0) array[0] = null
            array
        } else {
            @Suppress("UNCHECKED_CAST")
            var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
            var index = 0
            while (true) {
                val element = iterator.next()
                result[index++] = element
                if (index >= result.size) {
                    if (!iterator.hasNext()) return result
                    // grow by half; on overflow fall back to the largest allowed capacity
                    val newSize = (index * 3 + 1) ushr 1
                    val newCapacity = if (newSize > index) newSize else {
                        if (index >= 2147483645) throw OutOfMemoryError()
                        2147483645
                    }
                    result = result.copyOf(newCapacity)
                } else if (!iterator.hasNext()) {
                    return if (result === array) {
                        array[index] = null
                        array
                    } else {
                        result.copyOf(index)
                    }
                }
            }
            @Suppress("UNREACHABLE_CODE")
            array
        }
    }
}
