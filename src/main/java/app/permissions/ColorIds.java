/*
 * Groups two fixed int constants, FIRST and SECOND, in one final class.
 */
package app.permissions;

public final class ColorIds {
    public static final int FIRST = 2131755008;
    public static final int SECOND = 2131755010;
}
