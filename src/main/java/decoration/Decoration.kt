/*
 * Declares a marker interface whose nested Element is itself a Decoration.
 */
package decoration

interface Decoration {
    interface Element : Decoration
}
