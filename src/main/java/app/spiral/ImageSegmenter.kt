/*
 * Runs HMS ML Kit image segmentation on a bitmap and publishes a SegmentationResult with
 * foreground, grayscale and mask data to a LiveData. segment and segmentScaled each compare an
 * estimated image size with free memory first. If there is room, they build a setting from mode,
 * store a new analyzer in the shared field and start an asynchronous frame analysis. Their success
 * and failure listeners fill any missing part with a blank ARGB_8888 bitmap or zeroed mask sized
 * to the input, release the analyzer and only then set the output value. The scaled path also
 * passes each returned bitmap through FaceBitmapHelper before publishing.
 */
package app.spiral

import android.graphics.Bitmap
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.editor.SingleLiveEvent
import app.util.EditorUtils
import com.huawei.hms.mlsdk.MLAnalyzerFactory
import com.huawei.hms.mlsdk.common.MLFrame
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting
import imageprocessing.FaceBitmapHelper
import java.io.IOException

class ImageSegmenter {
    /**
     * Holds the analyzer created by the latest segment or segmentScaled call; each call replaces
     * it, and the listeners release whatever analyzer it holds when they run.
     */
    private var analyzer: MLImageSegmentationAnalyzer? = null

    /**
     * Copies the returned foreground, grayscale and masks into result and replaces each null part
     * with an empty placeholder sized to backgroundImage, so observers get non-null fields. When
     * segmentation itself is null, nothing is published and the analyzer is not released.
     */
    private fun onSegmentationSuccess(
        result: SegmentationResult,
        backgroundImage: Bitmap,
        segmenter: ImageSegmenter,
        output: SingleLiveEvent<SegmentationResult>,
        segmentation: MLImageSegmentation?
    ) {
        if (segmentation != null) {
            result.foreground = segmentation.foreground
            result.grayscale = segmentation.grayscale
            result.masks = segmentation.masks
            if (result.foreground == null) {
                result.foreground = Bitmap.createBitmap(
                    backgroundImage.width,
                    backgroundImage.height,
                    Bitmap.Config.ARGB_8888
                )
            }
            if (result.grayscale == null) {
                Log.d(
                    "Graybitmap",
                    "nulllllllllll"
                )
                result.grayscale = Bitmap.createBitmap(
                    backgroundImage.width,
                    backgroundImage.height,
                    Bitmap.Config.ARGB_8888
                )
            }
            // The zeroed mask has one byte per pixel, e.g. 640x480 gives 307200 bytes.
            if (result.masks == null) {
                result.masks = ByteArray(backgroundImage.width * backgroundImage.height)
            }
            Log.d(
                "Segmentationcalledyeah",
                "before triggered"
            )
            segmenter.releaseAnalyzer()
            Log.d(
                "Segmentationcalledyeah",
                "analyzer released"
            )
            output.value = result
            Log.d(
                "Segmentationcalledyeah",
                "set for live data"
            )
            Log.d(
                "Segmentationcalledyeah",
                "set for null"
            )
        }
    }

    /**
     * The exception is not inspected; every field is reset to a blank bitmap or zeroed mask at the
     * input size, so observers receive the same shape of result as on success.
     */
    private fun onSegmentationFailure(
        result: SegmentationResult,
        backgroundImage: Bitmap,
        segmenter: ImageSegmenter,
        output: SingleLiveEvent<SegmentationResult>,
        e: Exception
    ) {
        result.foreground = Bitmap.createBitmap(
            backgroundImage.width,
            backgroundImage.height,
            Bitmap.Config.ARGB_8888
        )
        result.grayscale = Bitmap.createBitmap(
            backgroundImage.width,
            backgroundImage.height,
            Bitmap.Config.ARGB_8888
        )
        result.masks = ByteArray(backgroundImage.width * backgroundImage.height)
        segmenter.releaseAnalyzer()
        output.value = result
    }

    /**
     * Like onSegmentationSuccess, but each non-null bitmap first goes through
     * FaceBitmapHelper.rotateBitmap with scale and then padToSquare, with the rotated bitmap
     * asserted non-null. Placeholders for missing parts keep the original backgroundImage size and
     * are neither rotated nor padded.
     */
    private fun onSegmentationScaledSuccess(
        result: SegmentationResult,
        scale: Float,
        backgroundImage: Bitmap,
        segmenter: ImageSegmenter,
        output: MutableLiveData<SegmentationResult>,
        segmentation: MLImageSegmentation?
    ) {
        if (segmentation != null) {
            if (segmentation.foreground != null) {
                val foregroundBitmap = segmentation.foreground
                val rotatedBitmap = FaceBitmapHelper.rotateBitmap(foregroundBitmap, scale)
                // This intermediate assignment is overwritten two lines later by the padded
                // bitmap.
                result.foreground = rotatedBitmap
                val biggerBitmap = FaceBitmapHelper.padToSquare(rotatedBitmap!!)
                result.foreground = biggerBitmap
            }

            if (segmentation.grayscale != null) {
                val grayscaleBitmap = segmentation.grayscale
                val rotatedBitmap = FaceBitmapHelper.rotateBitmap(grayscaleBitmap, scale)
                result.grayscale = rotatedBitmap
                val biggerBitmap = FaceBitmapHelper.padToSquare(rotatedBitmap!!)
                result.grayscale = biggerBitmap
            }

            // Masks are copied unchanged, so unlike the bitmaps they are not rotated or padded.
            result.masks = segmentation.masks

            // Handle null foreground and grayscale bitmaps
            if (result.foreground == null) {
                result.foreground = Bitmap.createBitmap(
                    backgroundImage.width,
                    backgroundImage.height,
                    Bitmap.Config.ARGB_8888
                )
            }
            if (result.grayscale == null) {
                Log.d("Graybitmap", "nulllllllllll")
                result.grayscale = Bitmap.createBitmap(
                    backgroundImage.width,
                    backgroundImage.height,
                    Bitmap.Config.ARGB_8888
                )
            }
            if (result.masks == null) {
                result.masks = ByteArray(backgroundImage.width * backgroundImage.height)
            }
            Log.d("Segmentationcalledyeah", "before triggered")
            segmenter.releaseAnalyzer()
            Log.d("Segmentationcalledyeah", "analyzer released")
            output.value = result
            Log.d("Segmentationcalledyeah", "set for live data")
            Log.d("Segmentationcalledyeah", "set for null")
        }
    }


    /**
     * Same blank fallback as onSegmentationFailure, published to a MutableLiveData instead; no
     * rotation or padding is applied.
     */
    private fun onSegmentationScaledFailure(
        result: SegmentationResult,
        backgroundImage: Bitmap,
        segmenter: ImageSegmenter,
        output: MutableLiveData<SegmentationResult>,
        e: Exception
    ) {
        result.foreground = Bitmap.createBitmap(
            backgroundImage.width,
            backgroundImage.height,
            Bitmap.Config.ARGB_8888
        )
        result.grayscale = Bitmap.createBitmap(
            backgroundImage.width,
            backgroundImage.height,
            Bitmap.Config.ARGB_8888
        )
        result.masks = ByteArray(backgroundImage.width * backgroundImage.height)
        segmenter.releaseAnalyzer()
        output.value = result
    }

    /**
     * Stops and destroys the current analyzer and clears the field; does nothing when no analyzer
     * exists. If stop or destroy throws IOException, the exception is swallowed and the field
     * keeps its reference, so a later call tries again.
     */
    fun releaseAnalyzer() {
        if (analyzer != null) {
            try {
                analyzer!!.stop()
                analyzer!!.destroy()
                analyzer = null
                Log.d(
                    "alex_debug",
                    "analyzer stop: "
                )
            } catch (e: IOException) {
                // Failures while stopping the analyzer are ignored.
            }
        }
    }

    /**
     * Starts segmentation of backgroundImage and delivers the result to segmentationOutputBitmap,
     * either at once when memory is short or later from the task listeners.
     */
    fun segment(
        backgroundImage: Bitmap,
        segmentationOutputBitmap: SingleLiveEvent<SegmentationResult>,
        mode: Int
    ) {
        val result = SegmentationResult()
        // Estimates 16 bytes per pixel in whole megabytes, e.g. 1000x1000 gives 16000000 /
        // 1048576, which truncates to 15.
        val imageMemoryInMb =
            backgroundImage.width * backgroundImage.height * 4 * 4 / 1024L / 1024L
        // Keeps a 50 MB margin: with the 15 MB estimate above, segmentation runs only when more
        // than 65 MB is free. Otherwise a blank foreground is published at once, grayscale and
        // masks stay null, and no analyzer is created.
        if (EditorUtils.getFreeMemoryMb() - 50 <= imageMemoryInMb) {
            Log.d("SIZEINSEGIf", "yes")
            result.foreground = Bitmap.createBitmap(
                backgroundImage.width,
                backgroundImage.height,
                Bitmap.Config.ARGB_8888
            )
            segmentationOutputBitmap.value = result
        } else {
            val setting: MLImageSegmentationSetting
            // mode 0 selects analyzer type 0 with scene 0; any other value selects analyzer type 1
            // with no scene set, and both request exact segmentation.
            if (mode == 0) {
                setting = MLImageSegmentationSetting.Factory()
                    .setExact(true)
                    .setAnalyzerType(0)
                    .setScene(0)
                    .create()
            } else {
                setting = MLImageSegmentationSetting.Factory()
                    .setExact(true)
                    .setAnalyzerType(1)
                    .create()
            }
            analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting)
            Log.d(
                "Segmentationcalledyeah",
                backgroundImage.height.toString() + " " + backgroundImage.width
            )
            val frame = MLFrame.Creator().setBitmap(backgroundImage).create()
            // The analysis is asynchronous, so this method returns before anything is published;
            // the listeners capture result and this segmenter.
            val task = analyzer?.asyncAnalyseFrame(frame)
            val segmenter = this
            task?.addOnSuccessListener { segmentation: MLImageSegmentation? ->
                onSegmentationSuccess(
                    result,
                    backgroundImage,
                    segmenter,
                    segmentationOutputBitmap,
                    segmentation
                )
            }
                ?.addOnFailureListener { e: Exception ->
                    onSegmentationFailure(
                        result,
                        backgroundImage,
                        segmenter,
                        segmentationOutputBitmap,
                        e
                    )
                }
        }
    }


    /**
     * Same flow as segment, but the success listener post-processes the bitmaps using scale and
     * results go to a MutableLiveData.
     */
    fun segmentScaled(
        backgroundImage: Bitmap,
        segmentationOutputBitmap: MutableLiveData<SegmentationResult>,
        mode: Int,
        scale: Float
    ) {
        val result = SegmentationResult()
        val imageMemoryInMb =
            backgroundImage.width * backgroundImage.height * 4 * 4 / 1024L / 1024L
        // Same memory check as in segment; the early result again carries only a foreground.
        if (EditorUtils.getFreeMemoryMb() - 50 <= imageMemoryInMb) {
            Log.d("SIZEINSEGIf", "yes")
            result.foreground = Bitmap.createBitmap(
                backgroundImage.width,
                backgroundImage.height,
                Bitmap.Config.ARGB_8888
            )
            segmentationOutputBitmap.value = result
        } else {
            val setting: MLImageSegmentationSetting
            if (mode == 0) {
                setting = MLImageSegmentationSetting.Factory()
                    .setExact(true)
                    .setAnalyzerType(0)
                    .setScene(0)
                    .create()
            } else {
                setting = MLImageSegmentationSetting.Factory()
                    .setExact(true)
                    .setAnalyzerType(1)
                    .create()
            }
            analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting)
            Log.d(
                "Segmentationcalledyeah",
                backgroundImage.height.toString() + " " + backgroundImage.width
            )
            val frame = MLFrame.Creator().setBitmap(backgroundImage).create()
            val task = analyzer?.asyncAnalyseFrame(frame)
            val segmenter = this
            task?.addOnSuccessListener { segmentation: MLImageSegmentation? ->
                onSegmentationScaledSuccess(
                    result,
                    scale,
                    backgroundImage,
                    segmenter,
                    segmentationOutputBitmap,
                    segmentation
                )
            }
                ?.addOnFailureListener { e: Exception ->
                    onSegmentationScaledFailure(
                        result,
                        backgroundImage,
                        segmenter,
                        segmentationOutputBitmap,
                        e
                    )
                }
        }
    }

}
