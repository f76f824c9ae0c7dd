/*
 * Copies ten view ids from the app's R class into public constants with the same names. These
 * include the camera, its flash, close, capture and flip buttons, the preview image with its
 * retake and use labels, and cameraFragmentKot and pickerFragment. Each constant takes its value
 * from the R field it names.
 */
package image.picker.core;

import com.cyvolix.cyretor.R;

// Holds view resource IDs
public final class ViewIds {
    public static final int camera = R.id.camera;
    public static final int button_flash = R.id.button_flash;
    public static final int button_close = R.id.button_close;
    public static final int capture_imgbutton = R.id.capture_imgbutton;
    public static final int cameraflip_imagebutton = R.id.cameraflip_imagebutton;
    public static final int image_preview = R.id.image_preview;
    public static final int tv_retake = R.id.tv_retake;
    public static final int tv_use = R.id.tv_use;
    public static final int cameraFragmentKot = R.id.cameraFragmentKot;
    public static final int pickerFragment = R.id.pickerFragment;
}
