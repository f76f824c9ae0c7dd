/*
 * Builds the same capability lists from the deprecated android.hardware.Camera API. The
 * constructor reads an already obtained Camera.Parameters, converts each string value through
 * LegacyCameraMapper, and fills the inherited collections and flags. Facings come from every
 * camera on the device, not only cameraId. Picture and video sizes are swapped when
 * portraitOrientation is true, and video sizes are capped by a camcorder profile's frame size,
 * using preview sizes when no video sizes are reported.
 */
package cameracapabilities;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;

import androidx.annotation.NonNull;

import java.util.List;

import options.CameraCapabilitiesBase;

import controls.CameraFacing;
import controls.FlashMode;
import controls.SceneMode;
import controls.PictureFormat;
import controls.WhiteBalanceMode;

import mappers.LegacyCameraMapper;

import sizes.AspectRatio;
import sizes.Resolution;

import profiles.CamcorderProfiles;

@SuppressWarnings("deprecation")
public class LegacyCameraCapabilities extends CameraCapabilitiesBase {

    @SuppressWarnings({"SuspiciousNameCombination", "UnusedAssignment"})
    public LegacyCameraCapabilities(@NonNull Camera.Parameters params, int cameraId, boolean portraitOrientation) {
        LegacyCameraMapper legacyMapper = LegacyCameraMapper.getInstance();
        // Calculate camera facings.
        Camera.CameraInfo legacyCameraInfo = new Camera.CameraInfo();
        // A single CameraInfo is refilled for each index; only its facing is read before the next
        // call overwrites it.
        for (int i = 0, n = Camera.getNumberOfCameras(); i < n; i++) {
            Camera.getCameraInfo(i, legacyCameraInfo);
            CameraFacing cameraFacing = legacyMapper.toCameraFacing(legacyCameraInfo.facing);
            if (cameraFacing != null) {
                cameraFacings.add(cameraFacing);
            }
        }

        // Calculate supported white balance modes.
        List<String> legacyWhiteBalances = params.getSupportedWhiteBalance();
        // getSupportedWhiteBalance returns null when the camera has no white balance setting,
        // which leaves the list empty.
        if (legacyWhiteBalances != null) {
            for (String legacyWhiteBalance : legacyWhiteBalances) {
                WhiteBalanceMode cwb = legacyMapper.toWhiteBalance(legacyWhiteBalance);
                if (cwb != null) {
                    whiteBalanceModes.add(cwb);
                }
            }
        }

        // Calculate supported flash modes.
        flashModes.add(FlashMode.OFF); // OFF is always supported.
        // A null list means no flash setting, so only OFF remains.
        List<String> legacyFlashModes = params.getSupportedFlashModes();
        if (legacyFlashModes != null) {
            for (String legacyFlashMode : legacyFlashModes) {
                FlashMode cfm = legacyMapper.toFlashMode(legacyFlashMode);
                if (cfm != null) {
                    flashModes.add(cfm);
                }
            }
        }

        // Calculate supported scene modes.
        sceneModes.add(SceneMode.OFF); // OFF is always supported.
        List<String> legacySceneModes = params.getSupportedSceneModes();
        if (legacySceneModes != null) {
            for (String legacySceneMode : legacySceneModes) {
                SceneMode csm = legacyMapper.toSceneMode(legacySceneMode);
                if (csm != null) {
                    sceneModes.add(csm);
                }
            }
        }

        // Zoom & metering.
        zoomSupported = params.isZoomSupported();
        // Autofocus counts only when the plain auto mode is listed; continuous or macro modes
        // alone leave it false.
        autoFocusSupported = params.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_AUTO);

        // Exposure compensation.
        float exposureCompensationStep = params.getExposureCompensationStep();
        // Legacy bounds are integer step indices, so multiplying by the step gives EV values. For
        // example, a minimum of -6 with a step of about 0.333 gives about -2.0.
        minExposureCompensation = params.getMinExposureCompensation() * exposureCompensationStep;
        maxExposureCompensation = params.getMaxExposureCompensation() * exposureCompensationStep;
        // Judged on the raw integer indices before scaling, so support is false only when both are
        // zero.
        exposureCompensationSupported = !(params.getMinExposureCompensation() == 0 &&
                params.getMaxExposureCompensation() == 0);

        // Calculate supported picture sizes.
        for (Camera.Size legacySize : params.getSupportedPictureSizes()) {
            // Swap width and height for portrait orientation.
            int w = portraitOrientation ? legacySize.height : legacySize.width;
            int h = portraitOrientation ? legacySize.width : legacySize.height;
            pictureResolutions.add(new Resolution(w, h));
            pictureAspectRatios.add(AspectRatio.of(w, h));
        }

        // Calculate supported video sizes.
        CamcorderProfile big = CamcorderProfiles.getCamcorderProfile(cameraId, new Resolution(
                Integer.MAX_VALUE, Integer.MAX_VALUE));
        Resolution bigMax = new Resolution(big.videoFrameWidth, big.videoFrameHeight);
        List<Camera.Size> legacyVideoSizes = params.getSupportedVideoSizes();
        if (legacyVideoSizes != null) {
            for (Camera.Size legacySize : legacyVideoSizes) {
                int w = portraitOrientation ? legacySize.height : legacySize.width;
                int h = portraitOrientation ? legacySize.width : legacySize.height;
                // The cap compares the unswapped camera size with the profile frame, so the result
                // does not depend on orientation.
                if (legacySize.width <= bigMax.getWidth() && legacySize.height <= bigMax.getHeight()) {
                    videoResolutions.add(new Resolution(w, h));
                    videoAspectRatios.add(AspectRatio.of(w, h));
                }
            }
        } else {
            // Without reported video sizes, the preview sizes are used.
            for (Camera.Size legacySize : params.getSupportedPreviewSizes()) {
                int w = portraitOrientation ? legacySize.height : legacySize.width;
                int h = portraitOrientation ? legacySize.width : legacySize.height;
                if (legacySize.width <= bigMax.getWidth() && legacySize.height <= bigMax.getHeight()) {
                    videoResolutions.add(new Resolution(w, h));
                    videoAspectRatios.add(AspectRatio.of(w, h));
                }
            }
        }

        // Calculate fps range.
        minFps = Float.MAX_VALUE;
        maxFps = -Float.MAX_VALUE;
        for (int[] interval : params.getSupportedPreviewFpsRange()) {
            // Legacy ranges are scaled by 1000, so [15000, 30000] becomes 15 to 30 fps. The loop
            // keeps the lowest minimum and the highest maximum over all ranges.
            float intervalMin = interval[0] / 1000f;
            float intervalMax = interval[1] / 1000f;
            minFps = Math.min(minFps, intervalMin);
            maxFps = Math.max(maxFps, intervalMax);
        }

        // Calculate picture formats.
        imageFormats.add(PictureFormat.JPEG);

        // Calculate preview formats.
        previewFormats.add(ImageFormat.NV21);
    }
}
