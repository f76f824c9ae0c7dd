/*
 * Wraps a path string whose equality and hash ignore letter case, so "A.jpg" and "a.jpg" count as
 * one item in list lookups and hash sets.
 */
package app.picker2;

import android.util.Log;

public final class ImagePath {
    private final String path;

    public ImagePath(String path) {
        this.path = path;
    }

    public final String getPath() {
        return this.path;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return this.path.toLowerCase().hashCode();
    }

    @Override // java.lang.Object
    public boolean equals(Object other) {
        Log.d("pickerpicker", "I am called");
        if (other == null) {
            return false;
        }
        // Both sides are lowercased; if they differ, it falls back to identity comparison.
        if ((other instanceof ImagePath) && this.path.toLowerCase().equals(((ImagePath) other).path.toLowerCase())) {
            return true;
        }
        return super.equals(other);
    }
}
