/*
 * Process-wide mutable settings held in one singleton object: asset name lists paired with index
 * lists, last-used positions, purchase and unlock flags, ad unit IDs and ad load flags. Every
 * field is a plain in-memory var, so any class can change it and values return to these defaults
 * when the process restarts.
 */
package app.util

import com.google.android.gms.ads.rewarded.RewardedAd

object AppConfig {

    const val   DEFAULT_COUNT =8
    var spiralNames =
        arrayOf("spiral_1", "spiral_2", "border_2", "border_7", "border_9")
    /**
     * Paired by position with spiralNames, so both arrays must keep the same length and order; the
     * name at position 2 ("border_2") goes with index 21.
     */
    var spiralIndices = arrayOf(
        0,
        1,
        21,
        26,
        28
    )
    var portraitNames =
        arrayOf("portrait_1", "portrait_14", "portrait_27", "portrait_33", "portrait_47")
    /**
     * Paired by position with portraitNames; each index is the name's number minus one, e.g.
     * "portrait_14" gives 13 and "portrait_47" gives 46.
     */
    var portraitIndices = arrayOf(
        0,
        13,
        26,
        32,
        46
    )
    var lastSubPosition = 0
    var lastPosition = 0


    /**
     * Purchase and unlock state starts false and stays false until some caller sets it.
     */
    var isSubscribed = false
    var isUnlockAllFlag = false
    var isWatermarkRemoved = false
    var isRecolorUnlocked = false
    var isFilterUnlocked = false
    var yearlyFlag = false
    var isMonthlyFlag = false
    var isPremiumUnlocked = false
    var interstitialAdId = "YOUR_AD_UNIT_ID_2"

    var bannerAdId = "YOUR_AD_UNIT_ID_1"
    var testAdId = "ca-app-pub-3940256099942544/5224354917"


    /**
     * Load flags start false; these fields only hold the state, and nothing here updates it.
     */
    var isBannerLoaded = false
    var isInterstitialLoaded = false
    var nativeAdId = "YOUR_AD_UNIT_ID_3"
    var nativeLoaded = false
    var appOpenAdId = "YOUR_AD_UNIT_ID_4"
    var isAppOpenLoaded = false
    var adManager: RewardedAd? = null
    var rewardedAdId ="YOUR_AD_UNIT_ID_1"
    var isRewardedLoaded = false
    var fallbackInterstitialAdId ="YOUR_AD_UNIT_ID_2"
    var editedFlag =false
    var adsDisabled = false
    var isOriginalFlag = false

}
