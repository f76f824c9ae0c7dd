/*
 * Requests native ads for one ad unit once consent permits, keeps every delivered ad, and forwards
 * load results to an optional NativeAdCallback. loadAds is the only place the analytics field is
 * set, so ad clicks can be logged only after it has passed the consent check. Delivered ads are
 * appended to loadedAds before the callback sees them. destroyAds releases them in bulk.
 */
package app.picker3;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import consent.GoogleMobileAdsConsentManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class NativeAdLoader {
    /**
     * Fetched again from the application context on each loadAds call.
     */
    private GoogleMobileAdsConsentManager consentManager;
    /**
     * Assigned in loadAds just before the ad request is built, so clicks on ads from that request
     * can reach it.
     */
    private FirebaseAnalytics analytics;
    private final Context context;
    private String nativeAdId;
    /**
     * Grows with every delivered ad; getLoadedAds returns this same list.
     */
    private ArrayList<NativeAd> loadedAds;

    public NativeAdLoader(Context context, String nativeAdId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(nativeAdId, "native_ad_id");

        this.context = context;
        this.nativeAdId = nativeAdId;
        this.loadedAds = new ArrayList<>();
    }

    /**
     * Static accessor the anonymous AdListener uses to reach the private analytics field.
     */
    public static final FirebaseAnalytics getAnalytics(NativeAdLoader loader) {
        return loader.analytics;
    }

    /**
     * Stores the ad before notifying, so the callback can already find it in getLoadedAds; with a
     * null callback the ad is only stored.
     */
    private static final void onNativeAdLoaded(NativeAdLoader loader, NativeAdCallback callback, NativeAd ad) {
        Intrinsics.checkNotNullParameter(loader, "this$0");
        Intrinsics.checkNotNullParameter(ad, "ad");

        loader.loadedAds.add(ad);
        if (callback != null) {
            callback.onAdLoaded(ad);
        }
    }

    /**
     * Calls destroy on every ad collected in loadedAds.
     */
    public final void destroyAds() {
        Iterator iterator = loadedAds.iterator();
        while (iterator.hasNext()) {
            NativeAd ad = (NativeAd) iterator.next();
            ad.destroy();
        }
    }

    public final void loadAds(final NativeAdCallback callback) {
        GoogleMobileAdsConsentManager.Companion companion = GoogleMobileAdsConsentManager.Companion;
        Context applicationContext = this.context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
        this.consentManager = companion.getInstance(applicationContext);

        StringBuilder append = new StringBuilder().append("fetchNativeAds in general image picker: ");
        GoogleMobileAdsConsentManager currentManager = this.consentManager;
        GoogleMobileAdsConsentManager checkedManager = null;
        GoogleMobileAdsConsentManager loggedManager;
        if (currentManager == null) {
            // throwUninitializedPropertyAccessException always throws, so any code after this
            // branch runs with a non-null manager.
            Intrinsics.throwUninitializedPropertyAccessException("googleMobileAdsConsentManager");
            loggedManager = null;
        } else {
            loggedManager = currentManager;
        }
        // Logs whether consent currently permits ad requests, under the tag umpAdCheck.
        Log.d("umpAdCheck", append.append(loggedManager.canRequestAds()).toString());

        GoogleMobileAdsConsentManager latestManager = this.consentManager;
        GoogleMobileAdsConsentManager latestManagerCopy = latestManager;
        if (latestManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("googleMobileAdsConsentManager");
        } else {
            checkedManager = latestManagerCopy;
        }
        // Ads are only requested once consent allows it.
        if (!checkedManager.canRequestAds()) {
            // Returning here leaves analytics unset and makes no callback call at all, neither
            // success nor failure.
            return;
        }

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this.context.getApplicationContext());
        Intrinsics.checkNotNullExpressionValue(firebaseAnalytics, "getInstance(context.applicationContext)");
        this.analytics = firebaseAnalytics;

        // Video assets in the native ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        Intrinsics.checkNotNullExpressionValue(videoOptions, "Builder().setStartMuted(true).build()");
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        Intrinsics.checkNotNullExpressionValue(nativeAdOptions, "Builder().setVideoOptions(videoOptions).build()");

        // Each delivered ad goes through onNativeAdLoaded; clicks are logged to analytics, and
        // load errors go to the callback.
        AdLoader adLoader = new AdLoader.Builder(this.context, this.nativeAdId).forNativeAd(((NativeAd ad) -> onNativeAdLoaded(NativeAdLoader.this, callback, ad))).withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                Log.d("AdClick", "NativeAd Clicked");
                Bundle bundle = new Bundle();
                bundle.putString("clickedCountNativeAd", "appNativeAd");
                FirebaseAnalytics analytics = NativeAdLoader.getAnalytics(NativeAdLoader.this);
                if (analytics == null) {
                    // analytics is assigned before this loader is built, so clicks on ads from
                    // this loader find it set.
                    Intrinsics.throwUninitializedPropertyAccessException("mFirebaseAnalytics");
                    analytics = null;
                }
                // Each click logs the event googleAdClickCount with clickedCountNativeAd set to
                // appNativeAd.
                analytics.logEvent("googleAdClickCount", bundle);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Intrinsics.checkNotNullParameter(error, "p0");
                NativeAdCallback nativeAdCallback = callback;
                // With a null callback the error is dropped.
                if (nativeAdCallback != null) {
                    nativeAdCallback.onAdFailedToLoad(error);
                }
            }
        })
                .withNativeAdOptions(nativeAdOptions).build();
        Intrinsics.checkNotNullExpressionValue(adLoader, "fun fetchNativeAds(liste\u2026.Builder().build())\n    }");

        // Sends one request with a default AdRequest; results arrive later through the listeners
        // above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Returns the live list, not a copy.
     */
    public final ArrayList<NativeAd> getLoadedAds() {
        return this.loadedAds;
    }
}
