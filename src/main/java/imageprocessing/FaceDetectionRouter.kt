package imageprocessing

import android.graphics.Bitmap
import androidx.lifecycle.d0_2
import com.google.mlkit.vision.face.Face

object FaceDetectionRouter {
    enum class DetectionModel {
        Google,
        Huawei,
        Android
    }

    /**
     * Only the Google model posts to faceList; for the other models it gets nothing.
     */
    fun detectFaces(
        inputBitmap: Bitmap,
        selectedModel: DetectionModel,
        faceList: d0_2<List<Face>>
    ) {
        when (selectedModel) {
            DetectionModel.Google -> GoogleFaceDetector.detectFaces(inputBitmap, faceList)
            DetectionModel.Huawei  -> { }
            DetectionModel.Android -> { }
        }
    }
}
