package ads

import com.google.android.gms.ads.nativead.NativeAd

/**
 * Posted on the EventBus each time NativeAdManager loads a native ad; code 500 marks a loaded ad.
 */
class NativeAdEvent(val code: Int, val nativeAd: NativeAd?)
