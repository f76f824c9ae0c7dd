// Stands in for the camera device's preview surface under Robolectric, which draws no GL surface: as soon as
// the camera engine takes the preview, the preview has a surface of the screen's size.
package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.util.DisplayMetrics;

import com.otaliastudios.cameraview.preview.CameraPreview;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(CameraPreview.class)
public class ShadowCameraPreview {

    @RealObject
    private CameraPreview<?, ?> preview;

    @Implementation
    protected void setSurfaceCallback(CameraPreview.SurfaceCallback callback) {
        PreviewReflector real = reflector(PreviewReflector.class, preview);
        real.setSurfaceCallback(callback);
        if (callback != null && !preview.hasSurface()) {
            DisplayMetrics screen = preview.getView().getResources().getDisplayMetrics();
            real.dispatchOnSurfaceAvailable(screen.widthPixels, screen.heightPixels);
        }
    }

    @ForType(CameraPreview.class)
    interface PreviewReflector {
        @Direct
        void setSurfaceCallback(CameraPreview.SurfaceCallback callback);

        void dispatchOnSurfaceAvailable(int width, int height);
    }
}
