/*
 * Holds an image's pan, zoom and rotation in three Compose Animatables and exposes their current
 * values as read-only properties. Gesture input enters through updateZoomState, which computes a
 * clamped zoom, a pan correction around the touch centroid and a new rotation, then snaps each
 * enabled animatable. The snap methods honour the enabled flags; animatePanTo and animateZoomTo do
 * not, and every mutator suspends.
 */
package app.beforeafter

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.VectorConverter
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.center
import kotlinx.coroutines.coroutineScope
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A state object management zooming state.
 * 缩放状态对象
 *
 * @param initialZoom 初始缩放大小
 * @param initialRotation 初始旋转角度
 * @param minZoom 最小缩放大小
 * @param maxZoom 最大缩放大小
 * @param zoomEnabled 缩放是否开启
 * @param panEnabled 平移是否开启
 * @param rotationEnabled 旋转是否开启
 * @param limitPan 是否限制平移范围
 *
 */
class ZoomState(
    initialZoom: Float = 1f,
    initialRotation: Float = 0f,
    minZoom: Float = 1f,
    maxZoom: Float = 5f,
    private val zoomEnabled: Boolean = true,
    private val panEnabled: Boolean = true,
    val rotationEnabled: Boolean = true,
    private val limitPan: Boolean = false,
) {
    // 定义最小值缩放和最大值缩放
    private val minZoom = minZoom.coerceAtLeast(0.5f)
    /**
     * The floors apply first: minZoom 0.2 becomes 0.5 and maxZoom 0.8 becomes 1, while minZoom 3
     * with maxZoom 2 makes construction throw IllegalArgumentException.
     */
    private val maxZoom = maxZoom.coerceAtLeast(1f)

    // 图片的平移动画状态
    val panAnimatable: Animatable<Offset, AnimationVector2D> = Animatable(Offset.Zero, Offset.VectorConverter)

    // 图片的缩放动画状态
    val zoomAnimatable: Animatable<Float, AnimationVector1D> =
        Animatable(initialZoom.coerceIn(this.minZoom, this.maxZoom))

     // 图片的旋转动画状态
    val rotationAnimatable: Animatable<Float, AnimationVector1D> =
        Animatable(initialRotation % 360)

    // 最大缩放不能小于最小缩放
    init {
        require(this.maxZoom >= this.minZoom)
    }

    val pan: Offset
        get() = panAnimatable.value

    val zoom: Float
        get() = zoomAnimatable.value

    val rotation: Float
        get() = rotationAnimatable.value

    suspend fun animatePanTo(targetOffset: Offset) = coroutineScope {
        panAnimatable.animateTo(targetOffset)
    }


    suspend fun animateZoomTo(targetZoom: Float) = coroutineScope {
        zoomAnimatable.animateTo(targetZoom)
    }

    suspend fun snapPanTo(targetOffset: Offset) = coroutineScope {
        if (panEnabled) panAnimatable.snapTo(targetOffset)
    }

    suspend fun snapRotationTo(targetRotation: Float) = coroutineScope {
        if (rotationEnabled) rotationAnimatable.snapTo(targetRotation)
    }


    suspend fun snapZoomTo(targetZoom: Float) = coroutineScope {
        if (zoomEnabled) zoomAnimatable.snapTo(targetZoom)
    }

     // 图片平移、缩放、旋转。更新缩放状态。
    internal suspend fun updateZoomState(
        centroid: Offset, size: IntSize, gesturePan: Offset, gestureZoom: Float, gestureRotate: Float = 1f
    ) {
        // The old zoom is multiplied by the gesture factor and clamped: zoom 2 with gestureZoom
        // 1.5 gives 3, or 2.5 if maxZoom is 2.5.
        val newZoom: Float = (zoom * gestureZoom).coerceIn(minZoom, maxZoom)

        val zoomCenter = size.center
        val transformationCenter = centroid - Offset(zoomCenter.x.toFloat(), zoomCenter.y.toFloat())
        val transformationVectorLength = sqrt(transformationCenter.x*transformationCenter.x + transformationCenter.y*transformationCenter.y)

        // There is no correction when the zoom sits at either limit or the centroid is exactly at
        // the layout centre. At rotation 0 the result is transformationCenter times (1 -
        // newZoom/zoom): an offset of (100, 0) with zoom 1 and newZoom 2 gives scaledLength 200
        // and a difference of (-100, 0).
        val translatedZoomDifference = if (!(newZoom > minZoom && newZoom < maxZoom) || transformationVectorLength == 0f) Offset.Zero else {
            // atan drops the quadrant, so the sign of x restores the direction, and rotation is
            // converted from degrees to radians.
            val scaledLength = newZoom / zoom * transformationVectorLength * (if (transformationCenter.x > 0) 1f else -1f)
            // 加上当前旋转角度（弧度）后的方向角
            val angle = atan(transformationCenter.y / transformationCenter.x) + rotation * (PI / 180)
            transformationCenter - Offset((cos(angle) * scaledLength).toFloat(), (sin(angle) * scaledLength).toFloat())
        }
        // With the default gestureRotate of 1, each call adds one degree when rotation is enabled.
        val newRotation = rotation + gestureRotate

        if (panEnabled) {
            // The correction is scaled by the old zoom, because zoom is only snapped after the
            // pan.
            var newOffset: Offset = pan + translatedZoomDifference*zoom + gesturePan
            // The bounds are half the extra size the zoom adds: width 1000 at newZoom 3 allows x
            // from -1000 to 1000, and at newZoom 1 or less the pan is pinned to zero.
            if (limitPan && !rotationEnabled) {
                val maxX: Float =  (((size.width * (newZoom - 1)) / 2f)).coerceAtLeast(0f)
                val maxY: Float =  (((size.height * (newZoom - 1)) / 2f)).coerceAtLeast(0f)

                val minX: Float = -maxX
                val minY: Float = -maxY

                newOffset =
                    Offset(
                        newOffset.x.coerceIn(minX, maxX),
                        newOffset.y.coerceIn(minY, maxY),
                    )
            }

            snapPanTo(newOffset)
        }

        if (zoomEnabled) snapZoomTo(newZoom)

        if (rotationEnabled) snapRotationTo(newRotation)
    }

}
