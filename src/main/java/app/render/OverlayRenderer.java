/*
 * Contract for drawing overlays onto a Canvas for each target: preview, picture snapshot or video
 * snapshot.
 */
package app.render;

import android.graphics.Canvas;

public interface OverlayRenderer {

    enum RenderTarget {
        PREVIEW,
        PICTURE_SNAPSHOT,
        VIDEO_SNAPSHOT
    }

    void drawOverlay(RenderTarget target, Canvas canvas);

    boolean shouldRender(RenderTarget target);

    boolean getHardwareCanvasEnabled();
}
