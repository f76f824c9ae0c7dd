/*
 * Host callback: selectedPosition or -1, the tapped position, and relayed grid Points.
 */
package app.picker;

import android.graphics.Point;

import java.util.ArrayList;

public interface PickerListener {
    void onItemSelected(int i, int position, boolean isSelected);

    void onPointListChanged(ArrayList<Point> pointList);
}
