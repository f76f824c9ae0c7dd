/*
 * Fixed integer IDs for the camera, gallery and close icon drawables.
 */
package collage.picker;

// Holds drawable resource IDs

final public class DrawableIds {
    public static final int iconCamera = 2131231236;
    public static final int iconGallery = 2131231237;
    public static final int iconClose = 2131231238;
}
