// Stands in for the camera device under Robolectric, which has none: CameraView's camera engine opens a
// back and a front camera (no flash), and a capture hands the camera's listeners a JPEG frame made here
// (a plain grey frame). ShadowCameraPreview gives the preview its surface.
package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.engine.Camera1Engine;
import com.otaliastudios.cameraview.engine.CameraBaseEngine;
import com.otaliastudios.cameraview.size.Size;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayOutputStream;

@Implements(Camera1Engine.class)
public class ShadowCamera1Engine {
    private static final int WIDTH = 640, HEIGHT = 480;

    @RealObject
    private Camera1Engine engine;

    @Implementation
    protected boolean collectCameraInfo(Facing facing) {
        // Reports the camera as found without asking the device, which the real engine queries.
        return true;
    }

    @Implementation
    protected Task<CameraOptions> onStartEngine() {
        CameraOptions options = new CameraOptions() {{
            supportedFacing.add(Facing.BACK);
            supportedFacing.add(Facing.FRONT);
            supportedPictureFormats.add(PictureFormat.JPEG);
        }};
        reflector(EngineReflector.class, engine).setCameraOptions(options);
        return Tasks.forResult(options);
    }

    @Implementation
    protected Task<Void> onStartBind() {
        // Binding and preview start and stop do nothing here and succeed at once.
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> onStartPreview() {
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> onStopPreview() {
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> onStopBind() {
        return Tasks.forResult(null);
    }

    @Implementation
    protected void onTakePicture(PictureResult.Stub stub, boolean doMetering) {
        Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The frame is always 640x480, whatever picture size the camera was set to.
        stub.size = new Size(WIDTH, HEIGHT);
        stub.data = jpeg.toByteArray();
        engine.onPictureResult(stub, null);
    }

    @ForType(CameraBaseEngine.class)
    interface EngineReflector {
        @Accessor("mCameraOptions")
        void setCameraOptions(CameraOptions options);
    }
}
