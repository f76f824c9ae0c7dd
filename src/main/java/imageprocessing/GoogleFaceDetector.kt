package imageprocessing

import android.graphics.Bitmap
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.mlkit.vision.common.InputImage
import face.FaceModel
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import java.io.IOException

/**
 * Every path passes exactly one list to faceList.postValue, an empty one on any failure.
 */
object GoogleFaceDetector {

    // Face detection based on Google ML Kit
    fun detectFaces(
        bitmap: Bitmap,
        faceList: MutableLiveData<List<FaceModel>>
    ) {

        Log.d("GoogleMl", "startFaceDetection: " + bitmap.width + " " + bitmap.height)

        // Detection works from a copy, so later changes to the caller's bitmap don't affect it.
        val displayBitmap = bitmap.copy(bitmap.config, true)

        // detector options, with a minimum face size of 0.1
        val highAccuracyOpts = FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
            .setMinFaceSize(0.1f)
            .build()


        // input image creation
        val image: InputImage
        try {
            // Rotation 0 means the bitmap must already be upright.
            image = InputImage.fromBitmap(displayBitmap, 0)
        } catch (e: IOException) {
            // leave the list empty, so observers get no faces
            faceList.postValue(ArrayList())
            Log.d("OrinGoogleMl", "could not generate input image")
            // Returning here means no detector is created when the image can't be built.
            return
        }

        // configured face detector
        val detector = FaceDetection.getClient(highAccuracyOpts)

        Log.d("GoogleMl", "startFaceDetection: ${image.width} ${image.height}")

        // detection runs asynchronously
        detector.process(image)
            .addOnSuccessListener { faces ->
                if (faces != null) {
                    // Runs after detectFaces has returned, on the main thread by default; faces
                    // may be an empty list.
                    Log.d("GoogleMl", "startFaceDetection: paisi")
                    // faces found in the picture
                    faceList.postValue(faces.map { FaceModel(it.boundingBox, 0) })
                } else {
                    Log.d("GoogleMl", "startFaceDetection: pai nai")
                    // leave the list empty, so observers get no faces
                    faceList.postValue(ArrayList())
                }

            }
            .addOnFailureListener { e ->
                faceList.postValue(ArrayList())
                Log.d("OrinGoogleMl", "could not generate input image")

            }
            .addOnCompleteListener { detector.close() }
    }

}
