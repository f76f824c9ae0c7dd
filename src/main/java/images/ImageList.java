package images;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Image paths from one MediaStore query, newest first, and each path's 0-based position in paths.
 */
public final class ImageList {
    public final ArrayList<String> paths = new ArrayList<>();
    public final HashMap<String, Integer> pathIndexMap = new HashMap<>();
}
