/*
 * Enumerates the two lens directions: front and rear.
 */
package app.picker3;

public enum LensFacing {
    FRONT, REAR
}
