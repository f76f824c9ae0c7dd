package selection;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * The picker's selection as (tab index, image index within that tab) points, in selection order.
 */
public final class SelectionPoints {
    public static final ArrayList<Point> points = new ArrayList<>();
}
