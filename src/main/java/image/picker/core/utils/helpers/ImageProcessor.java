package image.picker.core.utils.helpers;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Storage check before a capture.
 */
public final class ImageProcessor {
    /**
     * Room for one full-size JPEG.
     */
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    public static boolean hasSufficientStorage(Context context) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() >= MIN_FREE_BYTES;
    }
}
