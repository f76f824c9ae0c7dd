/*
 * A single global switch, false until some code sets it.
 */
package app.gallery;

public class FeatureFlags {

    public static boolean enabled;
}
