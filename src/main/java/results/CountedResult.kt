/*
 * Pairs a ValueSource of T, named future, with an integer count.
 */
package results

import values.ValueSource

interface CountedResult<T> {
    val future: ValueSource<T>
    val count: Int
}
