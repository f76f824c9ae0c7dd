/*
 * Groups two fixed int constants, FIRST and SECOND, in one final class.
 */
package app.permissions;

public final class DimenIds {
    public static final int FIRST = 2131099795;
    public static final int SECOND = 2131099832;
}
