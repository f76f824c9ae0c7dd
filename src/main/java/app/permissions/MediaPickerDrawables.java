/*
 * Resource IDs for the media picker's drawables, gathered as constants so picker code can refer to
 * them in one place.
 */
package app.permissions;

import com.cyvolix.cyretor.R;

// Holds drawable resource IDs
public final class MediaPickerDrawables {
    public static final int selectedBackground = R.drawable.picker_selected_background;
    public static final int placeholder = R.drawable.picker_placeholder;
    public static final int checked = R.drawable.picker_checked;
    /**
     * placeholder and placeholderImage resolve to the same drawable, so replacing that resource
     * changes both.
     */
    public static final int placeholderImage = R.drawable.picker_placeholder;
    public static final int COLOR_POP_BACKGROUND = R.drawable.color_pop_background;
    public static final int DEFAULT_IMAGE = R.drawable.default_image;
}
