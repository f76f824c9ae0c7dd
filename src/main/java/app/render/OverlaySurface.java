/*
 * Renders overlays from an OverlayRenderer onto a Surface backed by a SurfaceTexture and exposes
 * the result as a GL texture with its transform matrix. The constructor ties the SurfaceTexture,
 * the Surface and the FrameUpdater to the same texture id. draw paints the canvas and latches the
 * frame, drawFrame sets blending and updates the texture, and release frees everything and leaves
 * the fields null.
 */
package app.render;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Build;
import android.view.Surface;

import size.Resolution;
import logging.Logger;
import texture.FrameUpdater;
import texture.TextureSource;

public class OverlaySurface {

    private final static Logger logger = Logger.create(OverlaySurface.class.getSimpleName());

    private OverlayRenderer renderer;
    TextureSource gl;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private FrameUpdater textureCopier;
    private final Object lock = new Object();

    public OverlaySurface(OverlayRenderer renderer, Resolution resolution) {
        this.renderer = renderer;
        this.gl = new TextureSource();
        this.surfaceTexture = new SurfaceTexture(gl.getTexture().getId());
        surfaceTexture.setDefaultBufferSize(resolution.getWidth(), resolution.getHeight());
        this.surface = new Surface(surfaceTexture);
        this.textureCopier = new FrameUpdater(gl.getTexture().getId());
    }

    public void draw(OverlayRenderer.RenderTarget renderTarget) {
        try {
            Canvas canvas;
            // The hardware canvas needs API 23 or later and the renderer's consent; otherwise a
            // software canvas locks the whole surface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && renderer.getHardwareCanvasEnabled()) {
                canvas = surface.lockHardwareCanvas();
            } else {
                canvas = surface.lockCanvas(null);
            }
            // Drawing with CLEAR mode wipes the previous frame to fully transparent pixels before
            // the renderer draws.
            canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            renderer.drawOverlay(renderTarget, canvas);
            surface.unlockCanvasAndPost(canvas);
        } catch (Surface.OutOfResourcesException e) {
            logger.warn("Got Surface.OutOfResourcesException while drawing video overlays", e);
        }
        // Runs even when the canvas could not be locked; the lock keeps this update from
        // interleaving with the texture update in drawFrame.
        synchronized (lock) {
            textureCopier.update();
            surfaceTexture.updateTexImage();
        }
        surfaceTexture.getTransformMatrix(gl.getMatrix());
    }

    public float[] getTransformMatrix() {
        return gl.getMatrix();
    }

    public void release() {
        if (textureCopier != null) {
            textureCopier.release();
            textureCopier = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (gl != null) {
            gl.release();
            gl = null;
        }
    }

    public void drawFrame(long t) {
        // Needs a current GL context; turns culling and depth testing off and sets source-over
        // alpha blending so the overlay composites over what lies beneath.
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        synchronized (lock) {
            gl.updateTexture(t);
        }
    }


}
