/*
 * Enumerates three flash settings: on, off and automatic.
 */
package app.picker3;

public enum FlashMode {
    ON, OFF, AUTO
}
