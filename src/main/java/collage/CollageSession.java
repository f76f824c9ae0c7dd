package collage;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import app.gallery.PhotoPathRegistry;

/**
 * The photos of the collage being made: paths and picker points, parallel to the template's
 * photo items.
 */
public class CollageSession {
    private static final CollageSession instance = new CollageSession();
    private final List<String> imagePaths = new ArrayList<>();
    private final List<Point> points = new ArrayList<>();

    public static CollageSession getInstance() {
        return instance;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }

    public List<Point> getPoints() {
        return points;
    }

    public String getImagePath() {
        return imagePaths.toString();
    }

    /**
     * Drops a photo that no slot uses any more from the picker's selection.
     */
    public void removeImage(String path) {
        PhotoPathRegistry.Companion.getPathList().remove(path);
        PhotoPathRegistry.Companion.getPathIndexMap().remove(path);
    }
}
