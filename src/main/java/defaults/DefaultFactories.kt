/*
 * Builds a DefaultFactory from a lambda; its constructor is internal to the module.
 */
package defaults

fun <T> create(defaultFactory: () -> T): DefaultFactory<T> = DefaultFactory(defaultFactory)
