/*
 * Immutable pair of a media path and a preformatted duration string. Equality and hashing ignore
 * letter case in the path, so list and set operations treat such paths as one item.
 */
package mediapicker;

import android.util.Log;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MediaItem {

    private final String path;
    private final String duration;

    public MediaItem(@NotNull String path, @NotNull String duration){

        this.path = path;
        this.duration = duration;

    }

    public final String getDuration() {
        return duration;
    }

    public final String getPath() {
        return path;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        Log.d("pickerpicker","I am called");

        if (obj == null) return false;

            // Items with the same path, ignoring case, are equal.
            if(obj instanceof MediaItem)
            {
                // Both paths are lowercased before comparing; for a non-MediaItem or a different
                // path, Object.equals decides by identity.
                String thisPath = this.path.toLowerCase();

                String otherPath = (((MediaItem) obj).path).toLowerCase();
                if(thisPath.equals(otherPath)) {
                    return true;
                }
            }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Lowercased like equals, so items that are equal share a hash code.
        return path.toLowerCase().hashCode();
    }
}
