/*
 * Copies the fragment_camera and fragment_preview layout ids from the app's R class into
 * constants.
 */
package image.picker.core;

import com.cyvolix.cyretor.R;

// Holds layout resource IDs
public final class LayoutIds {
    public static final int fragment_camera = R.layout.fragment_camera;
    public static final int fragment_preview = R.layout.fragment_preview;
}
