/*
 * Callback from the picker grid holders: a selected position, or a changed list of recorded grid
 * Points.
 */
package app.picker;

import android.graphics.Point;

import java.util.ArrayList;

public interface ImageSelectionListener {
    void onItemSelected(int position, boolean isSelected);

    void onPointListChanged(ArrayList<Point> pointList);
}
