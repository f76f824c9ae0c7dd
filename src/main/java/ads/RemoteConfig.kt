/*
 * Wraps a single Firebase Remote Config instance that gets its fetch interval and XML defaults the
 * first time the object is used. Callers run fetchRemoteConfig; once the fetch-and-activate task
 * succeeds, applyAdSettings writes derived flags into AppConfig and only then is the listener told
 * the result. Every getter reads the active value at call time, so until an activation finishes it
 * returns defaults or earlier activated values. Most boolean flags count only when the raw string
 * is exactly one character long. The position getters turn one-based config numbers into
 * zero-based indices.
 */
package ads

import android.util.Log
import logging.Logger
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.cyvolix.cyretor.R

object RemoteConfig {
    private val TAG = RemoteConfig::class.java.name
    /**
     * One hour between real network fetches; it is read only in the init block, so changing it
     * later does not alter settings already applied.
     */
    private var fetchIntervalSeconds: Long = 3600

    /**
     * A fun interface, so callers can pass a lambda; it gets true only when the fetch-and-activate
     * task succeeded.
     */
    fun interface FetchListener {
        fun onFetchCompleted(result: Boolean)
    }

    /**
     * Assigned in init, which runs before any member of the object is reached, so the !! reads
     * below rely on that assignment.
     */
    private var remoteConfig: FirebaseRemoteConfig? = null

    init {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(fetchIntervalSeconds)
            .build()

        remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig?.setConfigSettingsAsync(configSettings)
        remoteConfig?.setDefaultsAsync(R.xml.remote_config_defaults)
    }

    /**
     * Success means the task finished without error; the Boolean inside the task, which reports
     * whether new values were activated, is not checked. AppConfig is updated before the listener
     * is called, so the listener already sees the new flags.
     */
    private fun handleFetchResult(
        fetchListener: FetchListener,
        task: Task<Boolean?>
    ) {
        if (task.isSuccessful) {
            Logger.info("Remote config value fetching successful")
            applyAdSettings()
            fetchListener.onFetchCompleted(true)
        } else {
            Logger.error("Remote config value fetching failed")
            fetchListener.onFetchCompleted(false)
        }
    }

    val isSubscriptionPageForLaunch: Boolean
        get() = remoteConfig!!.getBoolean("galvofen_subscription_page_for_launch")

    /**
     * The length check lets a single character such as "1" reach getBoolean, while a longer value
     * like "true", or an empty one, returns false.
     */
    fun shouldShowNativeAdPicker(): Boolean {
       Log.d(TAG, "value found for native ad shouldShownativeadpinpicker: " + remoteConfig?.getString("galvofen_native_ad_picker"))
        return remoteConfig?.getString("galvofen_native_ad_picker")?.length == 1 && remoteConfig!!.getBoolean("galvofen_native_ad_picker")
    }

    fun shouldShowNativeAdShare(): Boolean {
       Log.d(TAG, "value found for native ad SHOULD_SPW_NATIVE_AD_SHARE: " + remoteConfig?.getString("galvofen_native_ad_sharepage"))
        return remoteConfig?.getString("galvofen_native_ad_sharepage")?.length == 1 && remoteConfig!!.getBoolean("galvofen_native_ad_sharepage")
    }

    /**
     * If remoteConfig were null no task is made and the listener is never called.
     */
    fun fetchRemoteConfig(fetchListener: FetchListener) {
        remoteConfig?.fetchAndActivate()
            ?.addOnCompleteListener { task: Task<Boolean?> ->
                handleFetchResult(
                    fetchListener,
                    task
                )
            }
    }

    val neonDatabaseUpdateDate: String
        get() = remoteConfig!!.getString("galvofen_neon_database_update_date")

    val portraitDatabaseUpdateDate: String
        get() = remoteConfig!!.getString("galvofen_portrait_database_update_date")


    /**
     * Turns a one-based setting into an index: "3" gives 2, while "0", "-1", "abc" or an empty
     * string (toInt throws and the catch swallows it) all give -1.
     */
    fun getSponsoredAdThemePosition(): Int {
        val adPositionString = remoteConfig?.getString("galvofen_sponsored_ad_theme_position")
        try {
            val adPosition = adPositionString?.toInt()
            if (adPosition != null && adPosition > 0) {
                return adPosition - 1
            }
        } catch (ignored: NumberFormatException) {
        }
        return -1
    }

    val subscriptionPageForBuyFiltersPress: String
        get() = remoteConfig!!.getString("galvofen_subscription_page_for_buy_filters_press")

    val subscriptionPageForRecolor: String
        get() = remoteConfig!!.getString("galvofen_subscription_page_for_recolor")

    val subscriptionPageForRemoveWatermarkPress: String
        get() = remoteConfig!!.getString("galvofen_subscription_page_for_remove_watermark_press")

    val subscriptionPageForShopPress: String
        get() = remoteConfig!!.getString("galvofen_subscription_page_for_shop_press")


    /**
     * Parses a comma list into sorted zero-based indices. For example "4,2,x,0" gives 3 and 1,
     * skips "x" (not a number) and "0" (not positive), and returns [1, 3]. Entries with spaces
     * such as " 2" fail toInt and are dropped, and duplicates are kept.
     */
    fun getNativeAdThemePositions(): List<Int> {
        val adPositions: MutableList<Int> = ArrayList()
        val positions = remoteConfig!!.getString("galvofen_native_ad_theme_position")!!
        Log.d("Positions", "getThemeAdPositions " + positions.length)
        // An empty value returns an empty list instead of splitting into one empty entry.
        if (positions.isEmpty()) return adPositions
        for (pos in positions.split(",").toList()) {
            try {
                val i = pos.toInt()
                if (i > 0) {
                    adPositions.add(i - 1)
                }
            } catch (ignored: NumberFormatException) {
            }
        }
        adPositions.sort()
        return adPositions
    }

    /**
     * Each AppConfig flag is set to the opposite of a rewarded-ad flag, so a flag that turns the
     * ad on sets its AppConfig field to false.
     */
    fun applyAdSettings() {
        // jodi show hoy tahole false
        app.util.AppConfig.isPremiumUnlocked =
            !shouldShowRewardedAdRemoveWatermark()
        Log.d("RudraRemote", "water: " + app.util.AppConfig.isPremiumUnlocked)
        app.util.AppConfig.isBannerLoaded =
            !shouldShowRewardedAdLayoutBackground()
        // Copies the value set just above, so it must stay after that assignment.
        app.util.AppConfig.isRewardedLoaded = app.util.AppConfig.isBannerLoaded
        app.util.AppConfig.isAppOpenLoaded =
            !shouldShowRewardedAdPortrait()
        app.util.AppConfig.isWatermarkRemoved =
            !shouldShowRewardedAdSpiral()
        app.util.AppConfig.isInterstitialLoaded =
            !shouldShowRewardedAdCartoonArtwork()
    }


    /**
     * Only the exact string "1" counts here; "true" or "t" would give false, unlike the
     * getBoolean-based flags.
     */
    fun isTimeWarpCrossPromotion(): Boolean {
       return remoteConfig?.getString("galvofen_time_warp_cross_promotion") == "1"
    }

    fun isTimeWarpOnboardingPromotion(): Boolean {
       return remoteConfig?.getString("galvofen_time_warp_onboarding_promotion") == "1"
    }

    fun shouldShowBannerAdAll(): Boolean {
        return remoteConfig?.getString("galvofen_banner_ad_all")?.length == 1 && remoteConfig!!.getBoolean("galvofen_banner_ad_all")
    }

    /**
     * No length check here, so any value getBoolean accepts counts; the log shows the raw string,
     * not the result.
     */
    val shouldShowFullscreenAdForFinishProject: Boolean
        get() {
            Log.d(TAG, "value found for ad after sub alert: " + remoteConfig?.getString("galvofen_ad_fullscreen_for_finish_project"))
            return remoteConfig!!.getBoolean("galvofen_ad_fullscreen_for_finish_project")
        }

    val shouldShowFullscreenAdBackFromPicker: Boolean
        get() {
            Log.d(TAG, "value found for ad back from picker: " + remoteConfig?.getString("galvofen_ad_fullscreen_back_from_picker"))
            return remoteConfig!!.getBoolean("galvofen_ad_fullscreen_back_from_picker")
        }

    /**
     * Same one-character check as the other flags, but both reads use !!.
     */
    val shouldShowNativeAdCartoonGenerate: Boolean
        get() = remoteConfig!!.getString("galvofen_native_ad_cartoon_generate")!!.length == 1
                && remoteConfig!!.getBoolean("galvofen_native_ad_cartoon_generate")

    /**
     * Logs the raw string and the final result, and only calls getBoolean when the string is a
     * single character.
     */
    val shouldShowNativeAdForAppExit: Boolean
        get() {
            val adVisibilityString = remoteConfig?.getString("galvofen_native_ad_app_exit")
            Log.d(
                "RemoteConfig",
                "shouldShowNativeAdForAppExit: $adVisibilityString"
            )
            var adVisibility = false
            // A null or multi-character value leaves adVisibility false.
            if (adVisibilityString != null && adVisibilityString.length == 1) {
                adVisibility = remoteConfig!!.getBoolean("galvofen_native_ad_app_exit")
            }
            Log.d(
                "RemoteConfig",
                "shouldShowNativeAdForAppExit: $adVisibility"
            )
            return adVisibility
        }

    /**
     * Read by applyAdSettings to set AppConfig.isInterstitialLoaded.
     */
    fun shouldShowRewardedAdCartoonArtwork(): Boolean {
        return remoteConfig!!.getString("galvofen_rewarded_ad_cartoon_artwork")!!.length == 1
                && remoteConfig!!.getBoolean("galvofen_rewarded_ad_cartoon_artwork")
    }

    /**
     * Read by applyAdSettings to set both isBannerLoaded and isRewardedLoaded.
     */
    fun shouldShowRewardedAdLayoutBackground(): Boolean {
        return remoteConfig?.getString("galvofen_rewarded_ad_layout_background")?.length == 1 && remoteConfig!!.getBoolean(
            "galvofen_rewarded_ad_layout_background"
        )
    }

    /**
     * Logs the computed result rather than the raw string.
     */
    fun shouldShowRewardedAdOnFilter(): Boolean {
        val rewardedAdVisibility = remoteConfig?.getString("galvofen_rewarded_ad_on_filter")?.length == 1 && remoteConfig!!.getBoolean("galvofen_rewarded_ad_on_filter")
        Log.d("RudraRemoteConfig", "Filter: ${rewardedAdVisibility}")
        return rewardedAdVisibility
    }

    /**
     * Read by applyAdSettings to set AppConfig.isAppOpenLoaded.
     */
    fun shouldShowRewardedAdPortrait(): Boolean {
        return remoteConfig?.getString("galvofen_rewarded_ad_portrait")?.length == 1 && remoteConfig!!.getBoolean(
            "galvofen_rewarded_ad_portrait"
        )
    }

    fun shouldShowRewardedAdOnRecolor(): Boolean {
        val adVisibility =
            remoteConfig!!.getString("galvofen_rewarded_ad_on_recolor")!!.length == 1 && remoteConfig!!.getBoolean(
                "galvofen_rewarded_ad_on_recolor"
            )
        // The log reads the raw string a second time, after the result has been computed.
        Log.d(TAG, "value found for REWARDED_AD_FOR_RECOLOR : " + remoteConfig!!.getString("galvofen_rewarded_ad_on_recolor"))
        return adVisibility
    }

    // Rewarded wateermarks
    fun shouldShowRewardedAdRemoveWatermark(): Boolean {
        // Read by applyAdSettings to set AppConfig.isPremiumUnlocked.
        val rewardedAdRemoveWatermarkVisibilityString = remoteConfig?.getString("galvofen_rewarded_ad_remove_watermark")
        Log.d("RudraRemote", "string: $rewardedAdRemoveWatermarkVisibilityString")
        var rewardedAdRemoveWatermarkVisibility = false
        // Same one-character check as the other flags, written out step by step.
        if (rewardedAdRemoveWatermarkVisibilityString != null && rewardedAdRemoveWatermarkVisibilityString.length == 1) {
            rewardedAdRemoveWatermarkVisibility = (remoteConfig!!.getBoolean(
                "galvofen_rewarded_ad_remove_watermark"
            ))
        }
        return rewardedAdRemoveWatermarkVisibility
    }

    /**
     * Read by applyAdSettings to set AppConfig.isWatermarkRemoved; it gives false unless the value
     * is a single character that getBoolean accepts.
     */
    fun shouldShowRewardedAdSpiral(): Boolean {
        val spiralAd = remoteConfig?.getString("galvofen_rewarded_ad_spiral")
        var isSpiralVisible = false
        if (spiralAd != null && spiralAd.length == 1) isSpiralVisible =
            remoteConfig!!.getBoolean("galvofen_rewarded_ad_spiral")
        return isSpiralVisible
    }
}
