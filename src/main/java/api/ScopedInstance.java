/*
 * Declares no members, so implementing it adds no methods to a type.
 */
package api;

public interface ScopedInstance {
}
