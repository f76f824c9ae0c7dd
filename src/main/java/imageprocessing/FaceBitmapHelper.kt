/*
 * Builds face-related bitmaps from FaceModel bounding boxes: outlined copies with face areas
 * cleared to transparent, a dimmed mask with face holes, near-square crops around a face, a
 * 512-pixel square padded version, and rotated copies. No method draws on a bitmap it was given;
 * each works on a copy or on new bitmaps. findLargestFaceIndex picks the face that
 * createFaceMaskBitmap highlights as dominant. cropFaceRegion gives a near-square crop that
 * padToSquare can then fit into 512 by 512.
 */
package imageprocessing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import face.FaceModel
import kotlin.math.max
import kotlin.math.min

object FaceBitmapHelper {
    /**
     * Each box is clamped to the last valid pixel index, so setPixel stays in range, and a box
     * fully outside the image gives an empty range and clears nothing. Pixel value 0 is fully
     * transparent black. Only the face at dominantFaceIndex gets the first stroke colour; an index
     * that matches no face leaves every box in the second.
     */
    fun drawFaceBoxes(bitmap: Bitmap, faceList: List<FaceModel>, dominantFaceIndex: Int): Bitmap {
        // The copy must be mutable, because both setPixel and a Canvas drawing on it need a
        // mutable bitmap.
        val outputImage = bitmap.copy(bitmap.config, true)
        val canvas = Canvas(outputImage)

        for ((i, face) in faceList.withIndex()) {
            val left = max(face.boundingBox.left, 0)
            val right = min(face.boundingBox.right, outputImage.width - 1)
            val top = max(0, face.boundingBox.top)
            val bottom = min(face.boundingBox.bottom, outputImage.height - 1)

            // Clear pixels inside the face rect
            for (y in top..bottom) {
                for (x in left..right) {
                    outputImage.setPixel(x, y, 0)
                }
            }

            val paint = Paint()
            paint.style = Paint.Style.STROKE

            // Dominant face
            if (i == dominantFaceIndex) {
                paint.color = Color.parseColor("#8022FF")
            } else {
                paint.color = Color.parseColor("#5A5A5A")
            }
            paint.strokeWidth = 3f

            // Draw bounding box
            canvas.drawRect(
                left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint
            )
        }

        return outputImage
    }

    /**
     * Returns the index of the face with the largest clamped area; ties keep the earlier face, and
     * an empty list or all-zero areas give 0. Example: areas 400, 900, 900 give index 1.
     */
    fun findLargestFaceIndex(faceList: List<FaceModel>): Int {
        var maxArea = 0
        var maxIndex = 0

        for ((i, face) in faceList.withIndex()) {
            val width = max(0, face.boundingBox.right - face.boundingBox.left)
            val height = max(0, face.boundingBox.bottom - face.boundingBox.top)
            val area = width * height

            if (area > maxArea) {
                maxArea = area
                maxIndex = i
            }
        }

        return maxIndex
    }

    /**
     * Starts from a fully transparent bitmap and draws solid black at alpha 204 of 255, about 80
     * percent opacity, then drawFaceBoxes clears and outlines every face. The second pass handles
     * only the dominant face, passed as index 0, so it clears any other face's outline that
     * overlaps it and draws its own outline on top. faceList[dominantFaceIndex] throws when the
     * index is outside the list.
     */
    fun createFaceMaskBitmap(
        width: Int,
        height: Int,
        faceList: List<FaceModel>,
        dominantFaceIndex: Int
    ): Bitmap {
        val pixels = IntArray(width * height)
        for (index in pixels.indices) pixels[index] = Color.TRANSPARENT
        val maskBitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        val maskCopy = maskBitmap.copy(maskBitmap.config, true)

        val blackPixels = IntArray(width * height)
        for (index in blackPixels.indices) blackPixels[index] = Color.BLACK
        val blackBitmap1 = Bitmap.createBitmap(blackPixels, width, height, Bitmap.Config.ARGB_8888)
        val blackBitmap = blackBitmap1.copy(blackBitmap1.config, true)

        val canvas = Canvas(maskCopy)
        val alphaPaint = Paint()
        alphaPaint.alpha = 204
        canvas.drawBitmap(blackBitmap, 0f, 0f, alphaPaint)

        val annotatedMask = drawFaceBoxes(maskCopy, faceList, dominantFaceIndex)
        val largestFaceBitmap = drawFaceBoxes(annotatedMask, listOf(faceList[dominantFaceIndex]), 0)

        return largestFaceBitmap
    }

    /**
     * Clamps the box to the bitmap and extends it by 40 percent of its height above and 35 percent
     * below. It then widens the smaller of width and height by half the difference on each side,
     * so the crop is near square unless an edge clips it. Example: a 100 by 100 face at 50,50 in a
     * 400 by 400 bitmap gives top 10, bottom 185, height 175, then 37 added to each side, for a
     * 174 by 175 crop from 13,10.
     */
    fun cropFaceRegion(
        face: FaceModel,
        bitmap: Bitmap
    ): Bitmap {
        val displayBitmap = bitmap.copy(bitmap.config, true)
        var faceLeft = max(face.boundingBox.left, 0)
        var faceRight = min(face.boundingBox.right, displayBitmap.width)
        val faceTop = max(0, face.boundingBox.top)
        val faceBottom = min(face.boundingBox.bottom, displayBitmap.height)

        var faceWidth = faceRight - faceLeft
        val faceHeight = faceBottom - faceTop
        var padTop = 0.4f * faceHeight.toFloat()
        padTop = padTop.toInt().toFloat()
        var padBottom = 0.35f * faceHeight.toFloat()
        padBottom = padBottom.toInt().toFloat()

        var top = max(0, (faceTop - padTop).toInt())
        var bottom = min(displayBitmap.height, (faceBottom + padBottom).toInt())

        val height = bottom - top

        if (height < faceWidth) {
            val topBottomPadding = (faceWidth - height) / 2
            top = max(0, top - topBottomPadding)
            bottom = min(bottom + topBottomPadding, displayBitmap.height)
        } else {
            val leftRightPadding = (height - faceWidth) / 2
            faceLeft = max(0, faceLeft - leftRightPadding)
            faceRight = min(displayBitmap.width, faceRight + leftRightPadding)
        }

        val resultBitmap = Bitmap.createBitmap(
            displayBitmap,
            faceLeft,
            top,
            faceRight - faceLeft,
            bottom - top
        )

        return resultBitmap
    }

    /**
     * Scales the image so its longer side becomes 512, capping each side at 512, and draws it
     * centred on a transparent 512 by 512 bitmap. Smaller images are scaled up. Example: 1024 by
     * 768 scales by 0.5 to 512 by 384 and is drawn at 0,64.
     */
    fun padToSquare(bitmap: Bitmap): Bitmap {
        val displayBitmap = bitmap.copy(bitmap.config, true)

        val float = 512 / (if (displayBitmap.height >= displayBitmap.width) displayBitmap.height else displayBitmap.width).toFloat()
        val scaledBitmap = Bitmap.createScaledBitmap(
            displayBitmap,
            min((displayBitmap.width*float).toInt(), 512),
            min((displayBitmap.height*float).toInt(), 512),
            true
        )

        val squareBitmap1 =
            Bitmap.createBitmap(IntArray(512 * 512) { Color.TRANSPARENT }, 512, 512, Bitmap.Config.ARGB_8888)
        val squareBitmap = squareBitmap1.copy(squareBitmap1.config, true)

        val canvas = Canvas(squareBitmap)
        canvas.drawBitmap(
            scaledBitmap,
            (512 - scaledBitmap.width).div(2).toFloat(),
            (512 - scaledBitmap.height).div(2).toFloat(),
            null
        )

        return squareBitmap
    }

    /**
     * Rotates about the origin. createBitmap with the matrix sizes the output to the rotated
     * bounds, and filter true smooths rotations that are not right angles.
     */
    fun rotateBitmap(bitmap: Bitmap, rotationAngle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(rotationAngle)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
