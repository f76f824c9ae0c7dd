// Stands in for Google Mobile Ads: every ad load fails with no fill unless a test sets testFill.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    /** Test hook, set only by tests: ad loads succeed and a shown rewarded ad grants its reward. */
    public static volatile boolean testFill = false;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MobileAds() {
    }

    /** Runs an SDK callback later on the main thread, as the SDK does. */
    public static void post(Runnable callback) {
        MAIN.post(callback);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }
}
