/*
 * Copies three flash-mode drawable ids, off, auto and on, from the app's R class into constants.
 */
package image.picker.core;

import com.cyvolix.cyretor.R;

// Holds drawable resource IDs
public final class DrawableIds {
    public static final int ic_flash_off = R.drawable.ic_flash_off;
    public static final int ic_flash_auto = R.drawable.ic_flash_auto;
    public static final int ic_flash_on = R.drawable.ic_flash_on;
}
