/*
 * Sealed holder of a factory lambda; its subclasses must share this package and module.
 */
package defaults

sealed class FactoryHolder<out T>
protected constructor(defaultFactory: () -> T) {

    val defaultFactory: () -> T = defaultFactory
}
