/*
 * Declares a generic interface with type parameter T and no members.
 */
package values

interface ValueSource<T>
