/*
 * Wraps an image path whose equality ignores case. equals compares lowercased paths and hashCode
 * hashes the lowercased path, so "A.jpg" and "a.jpg" count as the same item in hash collections
 * and in ArrayList.remove.
 */
package app.picker;

import kotlin.jvm.internal.Intrinsics;

public final class PickerItem {
    private final String path;

    public PickerItem(String str) {
        Intrinsics.checkNotNullParameter(str, "path");
        this.path = str;
    }

    public final String getPath() {
        return this.path;
    }

    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other instanceof PickerItem) {
            String lowerCase = this.path.toLowerCase();
            Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase()");
            String lowerCase2 = ((PickerItem) other).path.toLowerCase();
            Intrinsics.checkNotNullExpressionValue(lowerCase2, "this as java.lang.String).toLowerCase()");
            if (Intrinsics.areEqual(lowerCase, lowerCase2)) {
                return true;
            }
        }
        // For a different type or a different path, this falls back to Object identity, which is
        // false for distinct objects.
        return super.equals(other);
    }

    public int hashCode() {
        return this.path.toLowerCase().hashCode();
    }
}
