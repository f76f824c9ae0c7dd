package image.picker.core.utils.helpers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a captured photo into the gallery's camera folder (DCIM/Camera) and has it scanned.
 */
public final class FileUtils {

    /**
     * Returns the saved file's path, or null when it could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, Activity activity) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        folder.mkdirs();
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    public static void scanFile(Activity activity, String path) {
        MediaScannerConnection.scanFile(activity, new String[]{path}, new String[]{"image/jpeg"}, null);
    }
}
