// Stands in for the device's media scanner under Robolectric: a scanned image file is entered into the media
// store (MediaStoreProvider) once, as the device's gallery then lists it, and the caller hears of its row.
package host;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URLConnection;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        for (int i = 0; i < paths.length; i++) {
            File file = new File(paths[i]);
            String type = mimeTypes != null ? mimeTypes[i] : URLConnection.guessContentTypeFromName(file.getName());
            Uri uri = null;
            // Non-image files get a null uri here, while a device scanner also enters other media.
            if (file.isFile() && type != null && type.startsWith("image/")) {
                try (Cursor row = context.getContentResolver().query(images, new String[]{MediaStore.MediaColumns._ID},
                        MediaStore.MediaColumns.DATA + " = ?", new String[]{file.getAbsolutePath()}, null)) {
                    if (row.moveToFirst()) {
                        uri = Uri.withAppendedPath(images, row.getString(0));
                    }
                }
                if (uri == null) {
                    // Only the path, type and time added are stored, while a device scan also
                    // records size and dimensions.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.MIME_TYPE, type);
                    values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                    uri = context.getContentResolver().insert(images, values);
                }
            }
            if (callback != null) {
                callback.onScanCompleted(paths[i], uri);
            }
        }
    }
}
