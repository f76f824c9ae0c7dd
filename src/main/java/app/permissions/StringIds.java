/*
 * Groups three fixed int constants, FIRST, SECOND and THIRD, in one final class.
 */
package app.permissions;

public final class StringIds {
    public static final int FIRST = 2131951862;
    public static final int SECOND = 2131951958;
    public static final int THIRD = 2131951959;
}
