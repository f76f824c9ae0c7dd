/*
 * Fixed integer ID for the app name string resource.
 */
package collage.picker;

public final class StringIds {


    public static final int appNameString = 2131951862;
}
