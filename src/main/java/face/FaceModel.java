package face;

import android.graphics.Rect;

/**
 * A face found in the picture: its box in bitmap pixels and its tracking id (0 when the detector
 * does not track faces).
 */
public class FaceModel {
    private final Rect boundingBox;
    private final int id;

    public FaceModel(Rect boundingBox, int id) {
        this.boundingBox = boundingBox;
        this.id = id;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public int getId() {
        return id;
    }
}
