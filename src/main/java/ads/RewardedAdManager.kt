/*
 * Loads one Google rewarded ad into the shared AppConfig.adManager slot. getRewardedAd builds an
 * AdsManager loader for AppConfig.appOpenAdId and passes it to initRewardedAds. That method checks
 * purchase state, the AppConfig flags and consent, then fetches. A fetched ad is stored in the
 * slot and given a click callback that logs to Firebase Analytics. Both lateinit fields are set at
 * the start of initRewardedAds, before the fetch that leads to the callback reading
 * mFirebaseAnalytics.
 */
package ads

import adloader.AdLoadListener
import adloader.AdLoaderBuilder
import adloader.AdRequestConfig
import android.content.Context
import android.os.Bundle
import android.util.Log
import app.util.AppConfig
import com.cookietech.android_ads_library.Manager.AdsManager
import com.cookietech.android_ads_library.Manager.AdsProvider
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.cyvolix.cyretor.GalvoFenApplication
import consent.GoogleMobileAdsConsentManager

object RewardedAdManager {

    private lateinit var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    fun initRewardedAds(rewardedAdsProviderSPCf: AdsManager, purchased: Boolean) {
        // Throws if the application's static context is still null.
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(GalvoFenApplication.mContext!!)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(GalvoFenApplication.mContext!!)
        // Fetching goes ahead only for users who have not purchased and when at least one of the
        // four flags is false. If all four are true, or purchased is true, nothing happens.
        if ((!AppConfig.isWatermarkRemoved || !AppConfig.isAppOpenLoaded || !AppConfig.isBannerLoaded || !AppConfig.isInterstitialLoaded) && !purchased) {
            if (googleMobileAdsConsentManager.canRequestAds) {
                // An ad already in the slot is kept, so this method does not fetch a second one.
                if (AppConfig.adManager == null) {
                    rewardedAdsProviderSPCf.fetchAd(object : AdsProvider.AdFetchListener<RewardedAd> {
                        override fun onAdFetched(ads: RewardedAd) {
                            AppConfig.adManager = ads
                            AppConfig.adManager!!
                                .setFullScreenContentCallback(object : FullScreenContentCallback() {
                                    override fun onAdClicked() {
                                        Log.d("AdClick", "RewardedAd Clicked")
                                        val bundle = Bundle()
                                        bundle.putString("clickedCountRewardedAd", "kgsRewardedAd")

                                        mFirebaseAnalytics.logEvent("googleAdClickCount", bundle)
                                    }
                                })
                        }

                        // A failed fetch leaves the slot null, so a later call will try again.
                        override fun onAdFetchFailed(message: String) {}
                    })
                }
            }
        }
    }

    /**
     * Returns the new loader only when it started a fetch, and returns null when an ad is already
     * held or ads are not wanted. The loader is still returned when consent later stops
     * initRewardedAds from fetching.
     */
    fun getRewardedAd(context: Context, isPurchased: Boolean): AdsManager? {
        if ((!AppConfig.isWatermarkRemoved || !AppConfig.isAppOpenLoaded || !AppConfig.isBannerLoaded || !AppConfig.isInterstitialLoaded) && !isPurchased) {
            if (AppConfig.adManager == null) {
                val adUnitId = AppConfig.appOpenAdId

                val fetchLoader = AdLoaderBuilder
                    .create(context, adUnitId)
                    .listener(object : AdLoadListener {
                        override fun adLoaded(adIndex: Int) {}

                        override fun adLoadFailed(errorMessage: String) {}
                    })
                    .requestConfig(AdRequestConfig())
                    .build() as AdsManager
                initRewardedAds(fetchLoader, isPurchased)
                return fetchLoader
            }
        }
        return null
    }
}
