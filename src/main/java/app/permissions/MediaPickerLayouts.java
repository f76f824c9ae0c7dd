/*
 * Resource IDs for the media picker's item layouts.
 */
package app.permissions;

import com.cyvolix.cyretor.R;

// Holds layout resource IDs
public final class MediaPickerLayouts {
    public static final int itemLayout = R.layout.media_picker_item;
    public static final int IMAGE_ITEM = R.layout.item_image;
    /**
     * IMAGE_ITEM and ITEM_IMAGE hold the same layout ID.
     */
    public static final int ITEM_IMAGE = R.layout.item_image;
    public static final int ITEM_VIDEO = R.layout.item_video;
}
