/*
 * Builds the capability lists for one camera from the Camera2 API. The constructor reads
 * CameraCharacteristics for the given id, converts each framework constant through the shared
 * Camera2CameraMapper, and fills the collections and flags inherited from CameraCapabilitiesBase.
 * Values the mapper turns into null are dropped, so only modes with a library counterpart appear.
 * Picture and video sizes are swapped to height by width when portraitOrientation is true, and
 * video sizes are capped by a camcorder profile's frame size. Construction throws when the stream
 * configuration map is missing or the requested picture format is not an output format.
 */
package cameracapabilities;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Range;
import android.util.Rational;
import android.util.Size;

import androidx.annotation.NonNull;

import java.util.Set;

import options.CameraCapabilitiesBase;

import controls.CameraFacing;
import controls.FlashMode;
import controls.SceneMode;
import controls.PictureFormat;
import controls.WhiteBalanceMode;

import mappers.Camera2CameraMapper;

import sizes.AspectRatio;
import sizes.Resolution;

import profiles.CamcorderProfiles;

public class Camera2Capabilities extends CameraCapabilitiesBase {

    /**
     * All work happens in this constructor; the class declares no fields of its own. It throws
     * CameraAccessException from the manager lookups, RuntimeException when no stream
     * configuration map is reported, and IllegalStateException when pictureFormat, an ImageFormat
     * constant, is not among the map's output formats.
     */
    @SuppressWarnings("ConstantConditions")
    public Camera2Capabilities(@NonNull CameraManager manager, @NonNull String cameraId, boolean portraitOrientation,
            int pictureFormat) throws CameraAccessException {
        Camera2CameraMapper camera2Mapper = Camera2CameraMapper.getInstance();
        CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);

        // Calculate camera facings.
        for (String id : manager.getCameraIdList()) {
            // Facings are gathered from every camera id on the device, not only cameraId, so front
            // and back both appear whichever camera is being described.
            CameraCharacteristics ch = manager.getCameraCharacteristics(id);
            Integer facing = ch.get(CameraCharacteristics.LENS_FACING);
            if (facing != null) {
                CameraFacing cFacing = camera2Mapper.toCameraFacing(facing);
                if (cFacing != null) {
                    cameraFacings.add(cFacing);
                }
            }
        }

        // Calculate available white balance modes.
        int[] cWhiteBalances = characteristics.get(CameraCharacteristics
                .CONTROL_AWB_AVAILABLE_MODES);
        // Modes the mapper cannot translate come back null and are left out.
        for (int i : cWhiteBalances) {
            WhiteBalanceMode cwb = camera2Mapper.toWhiteBalance(i);
            if (cwb != null) {
                whiteBalanceModes.add(cwb);
            }
        }

        // Calculate camera2 supported flash modes.
        flashModes.add(FlashMode.OFF);
        // OFF is added unconditionally above, but AE-based flash modes are added only when a flash
        // unit is reported. One AE mode can map to several flash modes, hence addAll.
        Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        if (flashAvailable != null && flashAvailable) {
            int[] aeAvailableModes = characteristics.get(CameraCharacteristics
                    .CONTROL_AE_AVAILABLE_MODES);
            for (int i : aeAvailableModes) {
                Set<FlashMode> cfms = camera2Mapper.toFlashModes(i);
                flashModes.addAll(cfms);
            }
        }

        // Calculate scene modes.
        sceneModes.add(SceneMode.OFF);
        int[] cSceneModes = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
        for (int i : cSceneModes) {
            SceneMode csm = camera2Mapper.toSceneMode(i);
            if (csm != null) {
                sceneModes.add(csm);
            }
        }

        // Zoom & metering.
        Float maxDigitalZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        if (maxDigitalZoom != null) {
            // Left unchanged when the key is absent. A maximum of exactly 1 means no digital zoom,
            // so 1.0 gives false and 4.0 gives true.
            zoomSupported = maxDigitalZoom > 1;
        }
        Integer maxRegionsAf = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        Integer maxRegionsAe = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        Integer maxRegionsAwb = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB);
        // Reported as supported when any of the AF, AE or AWB controls accepts at least one
        // metering region; a null count is treated like zero.
        autoFocusSupported =
                (maxRegionsAf != null && maxRegionsAf > 0) ||
                        (maxRegionsAe != null && maxRegionsAe > 0) ||
                        (maxRegionsAwb != null && maxRegionsAwb > 0);

        // Exposure compensation.
        Range<Integer> aeCompensationRange = characteristics.get(CameraCharacteristics
                .CONTROL_AE_COMPENSATION_RANGE);
        Rational aeCompensationStep = characteristics.get(CameraCharacteristics
                .CONTROL_AE_COMPENSATION_STEP);
        if (aeCompensationRange != null && aeCompensationStep != null &&
                aeCompensationStep.floatValue() != 0) {
            minExposureCompensation = aeCompensationRange.getLower() / aeCompensationStep.floatValue();
            maxExposureCompensation = aeCompensationRange.getUpper() / aeCompensationStep.floatValue();
        }
        // True only when both computed bounds are non-zero.
        exposureCompensationSupported = minExposureCompensation != 0 && maxExposureCompensation != 0;

        // Input/output formats and sizes.
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics
                .SCALER_STREAM_CONFIGURATION_MAP);
        // Formats and sizes below all come from this map, so construction stops here rather than
        // continuing with empty lists.
        if (map == null) {
            throw new RuntimeException("StreamConfigurationMap is null. Should not happen.");
        }
        // Match the requested picture format with output format.
        boolean isPictureFormatSupported = false;
        for (int outputFormat : map.getOutputFormats()) {
            if (outputFormat == pictureFormat) {
                isPictureFormatSupported = true;
                break;
            }
        }
        if (!isPictureFormatSupported) {
            throw new IllegalStateException("Picture format not supported: " + pictureFormat);
        }
        // Calculate supported image sizes.
        for (Size outputSize : map.getOutputSizes(pictureFormat)) {
            // Portrait swaps the axes, so a 4000x3000 output is stored as 3000x4000, and its
            // aspect ratio is taken from the swapped pair.
            int w = portraitOrientation ? outputSize.getHeight() : outputSize.getWidth();
            int h = portraitOrientation ? outputSize.getWidth() : outputSize.getHeight();
            pictureResolutions.add(new Resolution(w, h));
            pictureAspectRatios.add(AspectRatio.of(w, h));
        }
        // Calculate supported video sizes.
        CamcorderProfile big = CamcorderProfiles.getCamcorderProfileForId(cameraId, new Resolution(
                Integer.MAX_VALUE, Integer.MAX_VALUE));
        Resolution bigMax = new Resolution(big.videoFrameWidth, big.videoFrameHeight);
        for (Size size : map.getOutputSizes(MediaRecorder.class)) {
            int w = portraitOrientation ? size.getHeight() : size.getWidth();
            int h = portraitOrientation ? size.getWidth() : size.getHeight();
            // The cap is checked against the unswapped size. With a 1920x1080 profile, a 3840x2160
            // output is dropped, while 1280x720 is kept and stored as 720x1280 in portrait.
            if (size.getWidth() <= bigMax.getWidth() && size.getHeight() <= bigMax.getHeight()) {
                videoResolutions.add(new Resolution(w, h));
                videoAspectRatios.add(AspectRatio.of(w, h));
            }
        }
        // FPS range.
        Range<Integer>[] ranges = characteristics.get(CameraCharacteristics
                .CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (ranges != null) {
            // Starting at opposite extremes lets the first range replace both values. Ranges
            // [15,30] and [7,60] give minFps 7 and maxFps 60; an empty array leaves these starting
            // values.
            minFps = Float.MAX_VALUE;
            maxFps = -Float.MAX_VALUE;
            for (Range<Integer> range : ranges) {
                minFps = Math.min(minFps, range.getLower());
                maxFps = Math.max(maxFps, range.getUpper());
            }
        } else {
            // Without reported ranges, both bounds are zero.
            minFps = 0;
            maxFps = 0;
        }

        // Calculate supported picture formats.
        imageFormats.add(PictureFormat.JPEG);
        int[] caps = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        if (caps != null) {
            for (int cap : caps) {
                // The RAW capability adds DNG next to the JPEG format added above.
                if (cap == CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_RAW) {
                    imageFormats.add(PictureFormat.DNG);
                }
            }
        }

        // Calculate supported preview formats.
        previewFormats.add(ImageFormat.YUV_420_888);
        int[] outputFormats = map.getOutputFormats();
        for (int outputFormat : outputFormats) {
            // getBitsPerPixel returns -1 for formats without a fixed per-pixel size, which keeps
            // them out of the preview formats. YUV_420_888 is listed first regardless.
            int bpp = ImageFormat.getBitsPerPixel(outputFormat);
            if (bpp > 0) {
                previewFormats.add(outputFormat);
            }
        }
    }
}
