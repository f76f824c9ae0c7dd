package collage;

import android.graphics.RectF;

/**
 * One photo slot of a collage template. frame is a fractional rectangle of the canvas (0..1); an
 * edge is movable when it lies inside the canvas, where a neighbour shares it.
 */
public class PhotoItem {
    public int index;
    public RectF frame;
    public String imagePath;
    public int x;
    public int y;
    public boolean leftEdgeMovable;
    public boolean rightEdgeMovable;
    public boolean topEdgeMovable;
    public boolean bottomEdgeMovable;

    public PhotoItem(int index, RectF frame) {
        this.index = index;
        this.frame = frame;
        leftEdgeMovable = frame.left > 0f;
        rightEdgeMovable = frame.right < 1f;
        topEdgeMovable = frame.top > 0f;
        bottomEdgeMovable = frame.bottom < 1f;
    }
}
