/*
 * Selection screen actions: next, confirm, cancel, and restore from saved paths and Points.
 */
package app.picker;

import android.graphics.Point;

import java.util.ArrayList;

public interface SelectionCallback {
    void onNextClicked();

    void onSelectionConfirmed();

    void onSelectionRestored(ArrayList<String> pathList, ArrayList<Point> pointList);

    void onSelectionCancelled();
}
