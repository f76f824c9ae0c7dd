package com.otaliastudios.cameraview;

/**
 * The camera device for tests: hands the CameraView's listeners a picture as the device would.
 */
public final class CameraDeviceStandIn {
    public static void deliverPicture(CameraView cameraView, byte[] jpeg) {
        PictureResult.Stub stub = new PictureResult.Stub();
        stub.data = jpeg;
        cameraView.mCameraCallbacks.dispatchOnPictureTaken(stub);
    }
}
