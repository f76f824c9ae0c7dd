/*
 * Keeps a process-wide list of photo paths, a map from each path to a 1-based number, and a map
 * from each path to a list of points, all in static fields shared by every caller. The Companion
 * methods act on that state, and the static methods forward to them. clearAll empties all three
 * collections together.
 */
package app.gallery;

import android.graphics.Point;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public final class PhotoPathRegistry {

    private PhotoPathRegistry() {
    }

    public static final class Companion {

        private Companion() {
        }

        public final void addPath(String path) {
            // Only the first add of a path assigns a number, equal to the map size plus one:
            // adding a, b, a gives a→1 and b→2, while the list grows to three entries.
            if (!pathIndexMap.containsKey(path)) {
                pathIndexMap.put(path, pathIndexMap.size() + 1);
            }
            Log.i("robin-->", " " + pathIndexMap.size());
            pathList.add(path);

        }

        public final void clearAll() {
            Log.i("robin-->", " clearAll");
            pathIndexMap.clear();
            pathList.clear();
            pathPoints.clear();
        }

        public final ArrayList<String> getPathList() {
            return pathList;
        }

        /**
         * Replaces the list object itself, so references returned earlier by getPathList keep
         * pointing at the old list.
         */
        public final void setPathList(ArrayList<String> arrayList) {
            pathList = arrayList;
        }

        /**
         * The maps are returned directly, so changes made by callers alter the shared state.
         */
        public final HashMap<String, Integer> getPathIndexMap() {
            return pathIndexMap;
        }

        public final HashMap<String, ArrayList<Point>> getPathPoints() {
            return pathPoints;
        }
    }

    public static final Companion Companion = new Companion();

    // Static forms of the Companion calls, for Kotlin callers.
    public static ArrayList<String> getPathList() {
        return Companion.getPathList();
    }

    public static void setPathList(ArrayList<String> arrayList) {
        Companion.setPathList(arrayList);
    }

    public static HashMap<String, Integer> getPathIndexMap() {
        return Companion.getPathIndexMap();
    }

    public static HashMap<String, ArrayList<Point>> getPathPoints() {
        return Companion.getPathPoints();
    }

    public static void clearAll() {
        Companion.clearAll();
    }

    public static void addPath(String path) {
        Companion.addPath(path);
    }

    private static ArrayList<String> pathList = new ArrayList<>();
    private static HashMap<String, Integer> pathIndexMap = new HashMap<>();
    private static HashMap<String, ArrayList<Point>> pathPoints = new HashMap<>();
    private static PhotoPathRegistry INSTANCE = new PhotoPathRegistry();

    private final ArrayList<Object> items = new ArrayList<>();
}
