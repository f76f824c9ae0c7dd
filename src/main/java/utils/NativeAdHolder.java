/*
 * Single shared holder for a loaded native ad, reached through getInstance.
 */
package utils;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.ads.nativead.NativeAd;

public class NativeAdHolder {
    private static NativeAdHolder instance = new NativeAdHolder();
    /**
     * Static, so getNativeAd returns the same ad from any instance, including ones built with the
     * public constructor.
     */
    public static NativeAd nativeAd;
    private MutableLiveData<NativeAd> adLiveData;


    public static NativeAdHolder getInstance() {

        return instance;

    }

    public NativeAdHolder() {
        adLiveData = new MutableLiveData<>();
    }


    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
