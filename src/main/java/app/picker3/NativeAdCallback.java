/*
 * Receives the outcome of a native ad load: the ad, or the error.
 */
package app.picker3;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

public interface NativeAdCallback {
    void onAdFailedToLoad(LoadAdError loadAdError);

    void onAdLoaded(NativeAd nativeAd);
}
