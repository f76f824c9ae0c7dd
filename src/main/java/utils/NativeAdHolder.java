package utils;

import androidx.lifecycle.MutableLiveData;

public class NativeAdHolder {
    /**
     * Created eagerly. The constructor is public, so further instances can exist.
     */
    private static NativeAdHolder instance = new NativeAdHolder();
    /**
     * Static, so every instance reads the same ad.
     */
    public static com.google.android.gms.ads.nativead.b_2 nativeAd;
    private MutableLiveData<com.google.android.gms.ads.nativead.b_2> adLiveData;


    public static NativeAdHolder getInstance() {

        return instance;

    }

    public NativeAdHolder() {
        adLiveData = new MutableLiveData<>();
    }


    public com.google.android.gms.ads.nativead.b_2 getNativeAd() {
        return nativeAd;
    }
}
