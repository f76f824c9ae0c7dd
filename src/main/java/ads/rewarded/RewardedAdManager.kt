/*
 * Loads and shows Google Mobile Ads rewarded ads in two ways. An instance loads into its own
 * rewardedAd field and reports load results and rewards to a RewardedListener. The companion
 * fetches one ad through an AdsManager and caches it in AppConfig.adManager. Both paths check
 * canRequestAds on the consent manager before loading, and both attach a callback that logs ad
 * clicks to Firebase Analytics. The constructor runs loadAd, which must come before loadAdFor
 * because it sets the load callback and the consent manager; showAd then uses up the loaded ad.
 */
package ads.rewarded

import adloader.AdLoadListener
import adloader.AdLoaderBuilder
import adloader.AdRequestConfig
import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.util.Log
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import app.util.AppConfig
import com.cookietech.android_ads_library.Manager.AdsManager
import com.cookietech.android_ads_library.Manager.AdsProvider
import com.cyvolix.cyretor.GalvoFenApplication
import consent.GoogleMobileAdsConsentManager

class RewardedAdManager(private val mContext: Context) {
    /**
     * Set by loadAdFor; loadAd reuses whatever value it holds.
     */
    private var adUnitId: String = ""
    private lateinit var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager
    private lateinit var rewardedAdLoadCallback: RewardedAdLoadCallback

    /**
     * Non-null only between a successful load and the next showAd.
     */
    var rewardedAd: RewardedAd? = null
    private var adsType: AdsType? = null

    private var rewardedListener: RewardedListener? = null

    init {
        loadAd()
    }

    /**
     * The load callbacks read this field when they fire, so a listener set after construction
     * still hears about the load started by init.
     */
    fun setListener(listener: RewardedListener?) {
        this.rewardedListener = listener
    }

    // True when the app is built as debuggable
    private val isTestDevice: Boolean
        get() = mContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    private fun notifyRewarded(reward: RewardItem) {
        rewardedListener?.onRewarded(reward)
    }

    fun loadAd() {
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(mContext)
        val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(mContext)
        // Both lateinit fields are set before the consent check, so loadAdFor can read them even
        // when this load is skipped.
        rewardedAdLoadCallback = object : RewardedAdLoadCallback() {
            override fun onAdLoaded(rewardedAd: RewardedAd) {
                super.onAdLoaded(rewardedAd)
                this@RewardedAdManager.rewardedAd = rewardedAd
                this@RewardedAdManager.rewardedAd!!.fullScreenContentCallback = ClickLoggingCallback(firebaseAnalytics)
                rewardedListener?.onRewardedVideoAdLoaded()
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                rewardedListener?.onRewardedVideoAdFailedToLoad(adError.code)
            }
        }
        if (!googleMobileAdsConsentManager.canRequestAds()) {
            return
        }
        // When called from init, this runs before loadAdFor has set adUnitId.
        RewardedAd.load(
            mContext,
            adUnitId,
            AdRequest.Builder().build(),
            rewardedAdLoadCallback,
        )

    }

    /**
     * Returns without loading when consent forbids requests, and relies on loadAd having run
     * first, which init guarantees.
     */
    fun loadAdFor(adsFor: AdsType) {
        if (!googleMobileAdsConsentManager.canRequestAds()) {
            return
        }
        this.adsType = adsFor
        // RECOLOR picks AppConfig.bannerAdId and FILTER picks AppConfig.interstitialAdId; since
        // the enum has only these two values, one branch always runs.
        if (adsFor === AdsType.RECOLOR) {
            adUnitId = AppConfig.bannerAdId
        } else if (adsFor === AdsType.FILTER) {
            adUnitId = AppConfig.interstitialAdId
        }
        // The debuggable branch only adds a log line before the same load call.
        if (!isTestDevice) {
            RewardedAd.load(
                mContext, adUnitId,
                AdRequest.Builder().build(),
                rewardedAdLoadCallback,
            )
        } else {
            Log.d("dev_debug_rewarded", "loadRewardedVideoTestAd: ")
            RewardedAd.load(
                mContext, adUnitId,
                AdRequest.Builder().build(), rewardedAdLoadCallback
            )
        }
    }

    fun showAd(activity: Activity) {
        rewardedAd?.show(activity) { reward: RewardItem ->
            notifyRewarded(
                reward
            )
        }
        // Cleared right after show is requested, so a second showAd does nothing until a later
        // load sets the field again.
        rewardedAd = null
    }

    private class ClickLoggingCallback(private val analytics: FirebaseAnalytics) :
        FullScreenContentCallback() {
        override fun onAdClicked() {
            Log.d("AdClick", "RewardedAd Clicked")

            val bundle = Bundle()
            bundle.putString("clickedCountRewardedAd", "kgsRewardedAd")
            analytics.logEvent("googleAdClickCount", bundle)
        }
    }

    enum class AdsType {
        RECOLOR, FILTER
    }

    interface RewardedListener {
        fun onRewardedVideoAdLoaded()

        fun onRewardedVideoAdFailedToLoad(i: Int)

        fun onRewarded(rewardItem: RewardItem?)

    }

    // The object form that the pro-lock adapters call; its rewarded ad is cached in AppConfig.adManager.
    companion object {

        private lateinit var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager
        private lateinit var mFirebaseAnalytics: FirebaseAnalytics

        /**
         * Fetches only when not purchased, at least one of the four AppConfig flags is false,
         * consent allows requests and nothing is cached; for example, all four flags true skips
         * the fetch.
         */
        fun initRewardedAds(rewardedAdsProviderSPCf: AdsManager, purchased: Boolean) {
            // The !! throws NullPointerException if the application context has not been set.
            googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(GalvoFenApplication.mContext!!)
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(GalvoFenApplication.mContext!!)
            if ((!AppConfig.isWatermarkRemoved || !AppConfig.isAppOpenLoaded || !AppConfig.isBannerLoaded || !AppConfig.isInterstitialLoaded) && !purchased) {
                if (googleMobileAdsConsentManager.canRequestAds) {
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

                            // A failure leaves AppConfig.adManager null, so a later call fetches
                            // again.
                            override fun onAdFetchFailed(message: String) {}
                        })
                    }
                }
            }
        }

        /**
         * Returns null unless the same purchase and flag gate passes and nothing is cached. The
         * new loader goes through initRewardedAds, whose consent check can still skip the fetch,
         * so a returned loader does not mean a fetch has started.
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
}
