/*
 * Runs face detection on a bitmap and reports the outcome to a callback, either as a list of
 * scaled face rectangles or as an error code. detectFace starts the asynchronous detection and a
 * 700 ms timer, and a local state value shared by the listeners and the timer lets only the first
 * outcome reach the callback. On success, each face's bounding box becomes X, Y, W and H entries
 * multiplied by scale.
 */
package com.utils

import android.graphics.Bitmap
import android.os.Handler
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.utils.detectors.FaceDetectionStates

class FaceDetectionUtils {

    public interface FaceDetectionInterface {
        fun detected(rectOfFaces: ArrayList<HashMap<String, Int>>)
        fun failed(error:Int)
    }

    companion object {
        public fun detectFace(
            bitmap: Bitmap,
            scale: Float,
            complete: FaceDetectionInterface
        ) {
            val options = FaceDetectorOptions.Builder()
                .setContourMode(FaceDetectorOptions.CONTOUR_MODE_NONE)
                .build()
            // Initial means nothing has been reported yet; every report moves it away from
            // Initial, so later outcomes are ignored.
            var process: FaceDetectionStates = FaceDetectionStates.Initial

            val image = InputImage.fromBitmap(bitmap, 0)
            val detector = FaceDetection.getClient(options)

            detector.process(image)
                .addOnSuccessListener { faces ->
                    val list = createDictionaryFromFaceRects(faces, scale)
                    if (process == FaceDetectionStates.Initial) {
                        complete.detected(list)
                        process = FaceDetectionStates.SuccessProcess
                    }
                }
                .addOnFailureListener { e ->
                    try {
                        // A non-ML Kit exception makes this cast throw, which sends the failure to
                        // the 998 branch below.
                        val error = (e as MlKitException).errorCode
                        if (process == FaceDetectionStates.Initial) {
                            complete.failed(error)
                            // Failure also sets SuccessProcess, so the timer stays silent.
                            process = FaceDetectionStates.SuccessProcess
                        }
                    } catch (e: Exception) {
                        // 998: failure that carries no ML Kit error code
                        if (process == FaceDetectionStates.Initial) {
                            complete.failed(998)
                            process = FaceDetectionStates.SuccessProcess
                        }
                    }
                }
                .addOnCompleteListener { detector.close() }

            // 999: detection did not finish within the time limit
            val handler = Handler()
            // Handler() uses the calling thread's looper, so the caller needs one; if nothing was
            // reported within 700 ms, a late detection result is dropped.
            handler.postDelayed({
                if (process == FaceDetectionStates.SuccessProcess)
                    return@postDelayed
                complete.failed(999)
                process = FaceDetectionStates.TimeOut
            }, 700)

        }


        public fun createDictionaryFromFaceRects(
            faces: List<Face>,
            scale: Float
        ): ArrayList<HashMap<String, Int>> {
            val rectOfFaces = ArrayList<HashMap<String, Int>>()
            for (rect in faces) {
                val frame = rect.boundingBox
                val faceRect = HashMap<String, Int>()
                faceRect["X"] = (frame.left * scale).toInt()
                faceRect["Y"] = (frame.top * scale).toInt()
                // Width comes from the scaled edges: left 10, right 50 and scale 1.5 give X 15 and
                // W 60.
                faceRect["W"] = ((frame.right * scale) - (frame.left * scale)).toInt()
                faceRect["H"] = ((frame.bottom * scale) - (frame.top * scale)).toInt()
                rectOfFaces.add(faceRect)
            }
            return rectOfFaces
        }
    }
}
