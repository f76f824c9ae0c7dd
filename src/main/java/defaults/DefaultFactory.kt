/*
 * Final FactoryHolder subtype, created only within its module, for example through create.
 */
package defaults

class DefaultFactory<out T>
internal constructor(defaultFactory: () -> T) : FactoryHolder<T>(defaultFactory)
