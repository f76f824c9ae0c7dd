/*
 * Declares UpdateScope, an interface with no members for types to implement.
 */
package defaults

interface UpdateScope
