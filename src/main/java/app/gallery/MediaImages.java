/*
 * Queries the device's external image store for file paths, newest first, and keeps only those
 * ending in a JPEG or PNG suffix. It returns them in an ImageList together with a map from each
 * path to its position in that list. The Companion holds the logic, and the static loadImages
 * forwards to it. A separate header-only check reports whether a file decodes to positive
 * dimensions.
 */
package app.gallery;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import images.ImageList;
import kotlin.io.CloseableKt;

public final class MediaImages {

    public static final class Companion {

        private Companion() {
        }

        public final ImageList queryImagePaths(Context context) {
            ArrayList<String> paths = new ArrayList<>();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Column 0 of each row is the _data path, which is what cursor.getString(0) reads
            // below.
            String[] projection = new String[]{"_data", "date_added"};
            String sortOrder = "date_added DESC";
            ImageList imageList = new ImageList();
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, sortOrder);
            try {
                if (cursor != null) {
                    // Counts accepted paths only, so it matches the position in paths: rows a.jpg,
                    // b.gif, c.png give a→0 and c→1.
                    int index = 0;
                    while (cursor.moveToNext()) {
                        String imagePath = cursor.getString(0);
                        Companion companion = this;
                        if (companion.isImageFile(imagePath)) {
                            imageList.paths.add(imagePath);
                            int currentIndex = index;
                            index = currentIndex + 1;
                            imageList.pathIndexMap.put(imagePath, currentIndex);
                        }
                    }
                }
            }
            catch (Throwable failure) {
                // On any failure the cursor is closed with the original throwable passed along,
                // and then that throwable is rethrown.
                try {
                    throw failure;
                }
                catch (Throwable rethrown) {
                    CloseableKt.closeFinally(cursor, failure);
                    throw rethrown;
                }
            }

            CloseableKt.closeFinally(cursor, null);
            return imageList;
        }

        public final boolean isImageFile(String path) {
            // Each suffix must match exactly, so all-lower and all-upper forms pass but mixed case
            // such as .Jpg returns false.
            if(!path.endsWith(".jpg") && !path.endsWith(".JPG") && !path.endsWith(".jpeg") && !path.endsWith(".JPEG") && !path.endsWith(".png") && !path.endsWith(".PNG")) {
                return false;
            }

            return true;
        }

        public final boolean isDecodableImage(String path) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is read, so no pixel memory is allocated; outWidth and outHeight
            // stay non-positive when the file cannot be decoded.
            options.inJustDecodeBounds = true;
            try {
                BitmapFactory.decodeFile(path, options);
                return options.outWidth > 0 && options.outHeight > 0;
            }
            catch(Exception ignored) {
                return false;
            }
        }
    }

    public static final Companion Companion = new Companion();

    // Static form of the query, for Kotlin callers.
    public static ImageList loadImages(Context context) {
        return Companion.queryImagePaths(context);
    }
}
