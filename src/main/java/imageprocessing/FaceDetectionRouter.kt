/*
 * Picks a face detector by DetectionModel and passes it the bitmap and the LiveData; for Google,
 * GoogleFaceDetector.detectFaces runs ML Kit detection and posts the found faces into faceList.
 */
package imageprocessing

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import face.FaceModel

object FaceDetectionRouter {
    enum class DetectionModel {
        Google,
        Huawei,
        Android
    }

    fun detectFaces(
        inputBitmap: Bitmap,
        selectedModel: DetectionModel,
        faceList: MutableLiveData<List<FaceModel>>
    ) {
        when (selectedModel) {
            DetectionModel.Google -> GoogleFaceDetector.detectFaces(inputBitmap, faceList)
            DetectionModel.Huawei  -> { }
            DetectionModel.Android -> { }
        }
    }
}
