package nativeads

/**
 * Tells a screen when its native ad has loaded. The screen hands its listener over and is called
 * back once an ad is ready to show.
 */
class NativeAdHelper {

    interface NativeAdListener {
        fun nativeAdLoaded()
    }

    private var nativeAdListener: NativeAdListener? = null

    fun setNativeAdListener(listener: NativeAdListener?) {
        nativeAdListener = listener
    }
}
