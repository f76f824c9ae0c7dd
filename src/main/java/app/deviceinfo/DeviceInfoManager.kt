/*
 * Builds a DeviceInfoView, adds it invisibly to a caller's container at screen size, and after the
 * container's next layout pass saves it as a JPEG at the configured path. Control passes from
 * captureDeviceInfo to a one-shot layout listener, then to a worker thread that waits two seconds.
 * That thread hands the capture, the view's removal and the listener callback back to the UI
 * thread, in that order. Each call adds and later removes its own view.
 */
package app.deviceinfo

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import app.util.AppUtils

class DeviceInfoManager(
    private val activity: FragmentActivity,
    private val deviceInfoImagePath: String,
    private val purchaseInfo: String,

    ) {

    companion object {
        private val TAG = DeviceInfoManager::class.java.name
    }

    fun captureDeviceInfo(
        containerLayout: ViewGroup,
        listener: OnDeviceCapturedListener?,
    ) {
        val deviceInfoPath = deviceInfoImagePath
        val deviceInfo = DeviceInfoView(activity, purchaseInfo, false)
        deviceInfo.visibility = View.INVISIBLE
        containerLayout.addView(deviceInfo)

        deviceInfo.layoutParams.width = (AppUtils.getScreenWidth(activity))
        deviceInfo.layoutParams.height = (AppUtils.getScreenHeight(activity))
        containerLayout.requestLayout()
        // Fires after the tree is laid out at the new size; removing itself at the end keeps this
        // to one capture per call.
        containerLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // A worker thread keeps the two-second wait in captureInBackground off the UI
                // thread.
                Thread {
                    captureInBackground(
                        deviceInfo,
                        deviceInfoPath,
                        listener,
                        containerLayout
                    )
                }.start()
                Log.d(TAG, "onCreate: device info: " + deviceInfoPath)
                containerLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun captureInBackground(
        relativeLayout: RelativeLayout,
        deviceInfoPath: String,
        listener: OnDeviceCapturedListener?,
        containerLayout: ViewGroup,
    ) {
        try {
            Thread.sleep(2000)
            // The view must be captured and removed on the UI thread. The listener runs there
            // too, after the removal.
            activity.runOnUiThread {
                ViewCapturer.saveViewAsJpeg(relativeLayout, deviceInfoPath)
                containerLayout.removeView(relativeLayout)
                listener?.onDeviceCaptured()
            }
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    interface OnDeviceCapturedListener {
        fun onDeviceCaptured()
    }
}
