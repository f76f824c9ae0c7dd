/*
 * Groups two fixed int constants, FIRST and SECOND, in one final class.
 */
package app.permissions;

public final class StyleIds {
    public static final int FIRST = 2132017157;
    public static final int SECOND = 2132017389;
}
